/*
 * Checks ScrollListener on a 20-row TaskListAdapter list. onLoadMore runs only while the static
 * load-more switch is on and the last row comes into view. It runs once each time that row is
 * reached, and again after a new page changes the list. The listener gets a null constructor
 * argument, as the app's screens pass it, so it has to use the list's own layout manager.
 */
package com.zalrara.rwxt.recyclerview.listener;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zalrara.rwxt.AppTest;
import com.zalrara.rwxt.adapter.TaskListAdapter;
import com.zalrara.rwxt.model.TaskListItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class ScrollListenerTest extends AppTest {

    /**
     * Twenty empty items, so the last row starts off screen and scrolls have distance to cover.
     */
    private static List<TaskListItem> page() {
        List<TaskListItem> page = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            page.add(new TaskListItem());
        }
        return page;
    }

    @Test
    public void loadsMoreAtTheLastRowOnlyWhileOnAndTakesTheListsLayoutManager() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        TaskListAdapter adapter = new TaskListAdapter(activity);
        adapter.setDataList(page());
        rv.setAdapter(adapter);
        activity.setContentView(rv);
        final int[] loads = {0};
        rv.addOnScrollListener(new ScrollListener(null) { // as the app's screens build it
            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        // Waits until the list has laid out its first rows, so the scrolls below have something to
        // move.
        await(() -> rv.getChildCount() > 0);

        // AppTest's setup turns load-more off before each test, so reaching the end calls nothing.
        rv.scrollBy(0, 100000); // the last row, load-more off
        assertEquals(0, loads[0]);
        rv.scrollBy(0, -100000);
        ScrollListener.setLoadMore(true);
        rv.scrollBy(0, 200); // not yet the last row
        assertEquals(0, loads[0]);
        rv.scrollBy(0, 100000);
        // Reaching the last row with the switch on gives exactly one call.
        assertEquals(1, loads[0]);
        rv.scrollBy(0, -10);
        rv.scrollBy(0, 10); // the same last row again
        assertEquals(1, loads[0]);
        adapter.setDataList(page()); // the next page came
        // Lets the layout requested by the new data run before the next scroll.
        await(() -> !rv.isLayoutRequested());
        rv.scrollBy(0, 100000);
        // The end of the changed list fires load-more a second time.
        assertEquals(2, loads[0]);
    }
}
