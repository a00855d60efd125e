package com.zalrara.rwxt.test;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zalrara.rwxt.AppTest;
import com.zalrara.rwxt.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TestRecyclerActivityTest extends AppTest {

    private TestRecyclerActivity screen;
    private RecyclerView rv;

    /** 张伟's 待执行 tasks, 12 of them: the first page of 10 is shown. */
    private void open() throws Exception {
        login("10001", "123456");
        screen = Robolectric.setupActivity(TestRecyclerActivity.class);
        rv = (RecyclerView) screen.findViewById(R.id.test_recycler_view);
        await(() -> rv.getAdapter().getItemCount() == 10);
    }

    private List<JsonObject> requests() {
        return server.requests("workbench/workbenchList");
    }

    /** After page 2, a failed refresh stops its spinner, and the next pull asks for page 1. */
    @Test
    public void aFailedRefreshStopsItsSpinnerAndTheNextPullAsksForPageOne() throws Exception {
        open();
        rv.scrollBy(0, 100000);
        // Page 2 brings the last two tasks. 12 tasks plus the footer make 13 items.
        assertTrue(await(() -> requests().size() == 2 && rv.getAdapter().getItemCount() == 13)); // 12 and the end footer
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen.findViewById(R.id.test_swipe_refresh);
        // Offline, the refresh request fails, and its spinner must still be turned off.
        offline(() -> {
            swipe.setRefreshing(true); // as the pull shows it
            pull(swipe);
        });
        assertFalse(swipe.isRefreshing());
        pull(swipe);
        // The failed refresh still reset paging: the next pull asks for page 1 again, giving 10
        // tasks and the footer.
        assertTrue(await(() -> requests().size() == 3 && rv.getAdapter().getItemCount() == 11)); // 10 and the footer
        assertEquals(1, requests().get(2).get("pageNum").getAsInt());
    }

    /** A page's answer without its list ends the paging instead of crashing. */
    @Test
    public void aPageWithoutItsListEndsThePaging() throws Exception {
        open();
        // parseJson is private, so it is called by reflection with an answer that has a count but
        // no list. Idling the main looper runs whatever it posted.
        ReflectionHelpers.callInstanceMethod(screen, "parseJson", ReflectionHelpers.ClassParameter.from(String.class, "{\"taskNum\": 12}"));
        shadowOf(Looper.getMainLooper()).idle();
        rv.scrollBy(0, 100000);
        // Reaching the end shows the end footer instead of asking for another page.
        assertTrue(texts(rv).endsWith("没有更多了\n"));
    }

    /** The filter toggled while the first page is on its way cancels that request, so its rows don't join the new list. */
    @Test
    public void theFilterCancelsTheRequestStillRunning() throws Exception {
        login("10001", "123456");
        // The filter is toggled before the first request is answered.
        synchronized (server) { // the stand-in answers nothing while the test holds it
            screen = Robolectric.buildActivity(TestRecyclerActivity.class, new Intent().putExtra("task_type", 4)).setup().get();
            screen.findViewById(R.id.header_filter_tv).performClick();
        }
        rv = (RecyclerView) screen.findViewById(R.id.test_recycler_view);
        assertTrue(await(() -> texts(rv).startsWith("官网内容改版\n中\n发布人：张伟\n2024-04-28 10:00\n")));
        // A late answer to the cancelled request must not add its rows.
        settle(); // time for a late answer to the first request
        assertFalse(texts(rv).contains("合同模板修订")); // a task of 张伟's that another published
    }
}
