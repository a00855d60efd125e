/*
 * Exercises the task list screen against the test server. The tests cover paged loading with
 * unread dots, opening a task, load-more and pull-to-refresh, sorting and the only-mine filter on
 * archived tasks, cancelling a request still running, failure handling, and the empty state. The
 * open helper logs in, starts the list for a task_type and waits for rows, then sets the list and
 * rv fields that title and the tests read. The requests helper returns the server's ordered log of
 * list requests.
 */
package com.zalrara.rwxt.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalrara.rwxt.AppTest;
import com.zalrara.rwxt.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskListActivityTest extends AppTest {

    private TaskListActivity list;
    private RecyclerView rv;

    private void open(String jobNumber, String password, int type) throws Exception {
        login(jobNumber, password);
        list = Robolectric.buildActivity(TaskListActivity.class, new Intent().putExtra("task_type", type)).setup().get();
        rv = (RecyclerView) list.findViewById(R.id.task_list_listview);
        // Waits only for rows to appear, not for the spinner to stop.
        await(() -> rv.getChildCount() > 0);
    }

    private List<JsonObject> requests() {
        return server.requests("workbench/workbenchList");
    }

    /** The shown title view of a task, or null. */
    private TextView title(String theme) {
        ArrayList<View> found = new ArrayList<>();
        rv.findViewsWithText(found, theme, View.FIND_VIEWS_WITH_TEXT);
        // Only the first view whose text matches is returned. A null result means the task is not
        // laid out, which the load-more waits rely on.
        return found.isEmpty() ? null : (TextView) found.get(0);
    }

    @Test
    public void pagedTasksWithUnreadDotsOpenATaskLoadPageTwoAndRefreshFromPageOne() throws Exception {
        open("10001", "123456", 0);
        // 张伟 executes tasks 1..12 (待执行), newest first; task 1 is unread, task 2 read
        assertEquals(1001, requests().get(0).get("taskState").getAsInt());
        assertEquals(1, requests().get(0).get("pageNum").getAsInt());
        assertTrue(texts(list).startsWith("待执行\n新版考勤系统上线部署\n高\n发布人：李娜\n2024-05-20 09:30\n会议室预订接口联调\n"));
        // An unread task's title carries a red circle as its start compound drawable, and a read
        // task's title carries none.
        assertEquals(R.drawable.shape_circle_red,
                shadowOf(title("新版考勤系统上线部署").getCompoundDrawablesRelative()[0]).getCreatedFromResId());
        assertNull(title("会议室预订接口联调").getCompoundDrawablesRelative()[0]);

        rv.getChildAt(0).performClick();
        Intent info = shadowOf(list).getNextStartedActivity();
        assertEquals(TaskInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(1, info.getIntExtra("task_id", 0));
        // Opening the task clears its dot, possibly after the click returns, hence the wait.
        assertTrue(await(() -> title("新版考勤系统上线部署").getCompoundDrawablesRelative()[0] == null));

        rv.scrollBy(0, 100000);
        // Page 2 is known to have arrived once one of its tasks is on screen.
        assertTrue(await(() -> requests().size() == 2 && title("机房温湿度监控接入") != null));
        assertEquals(2, requests().get(1).get("pageNum").getAsInt());
        rv.scrollBy(0, 100000);
        // Idling the main looper lets the second scroll finish laying out before the text is read.
        // The footer then counts all 12 tasks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(rv).endsWith("机房温湿度监控接入\n低\n发布人：王芳\n2024-05-09 14:20\n共12个任务\n"));

        pull((SwipeRefreshLayout) list.findViewById(R.id.swipe_refresh));
        // An item count of 12 again shows that the refresh replaced the list rather than appending
        // to it.
        assertTrue(await(() -> requests().size() == 3 && rv.getAdapter().getItemCount() == 12));
        assertEquals(1, requests().get(2).get("pageNum").getAsInt());
        // Scrolls back to the top so the first task is laid out before the text is read.
        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(rv).startsWith("新版考勤系统上线部署\n"));
    }

    @Test
    public void sortReordersAndOnlyMineFiltersTheArchivedTasks() throws Exception {
        open("10001", "123456", 4);
        // 已归档: 21 (published by 张伟, 04-28) and 22 (executed by him, 04-25), newest first
        assertEquals("官网内容改版\n中\n发布人：张伟\n2024-04-28 10:00\n"
                + "合同模板修订\n低\n发布人：李娜\n2024-04-25 15:00\n共2个任务\n", texts(rv));

        // The sort icon opens a dialog listing four orders. Its second child switches the list to
        // oldest first.
        list.findViewById(R.id.header_right_img).performClick();
        Dialog sort = ShadowDialog.getLatestDialog();
        assertEquals("按发布时间倒序\n按发布时间正序\n按优先级由高到低\n将未读消息排列在前\n", texts(sort.getWindow().getDecorView()));
        ((ViewGroup) sort.findViewById(R.id.sort_container)).getChildAt(1).performClick();
        assertTrue(await(() -> texts(rv).equals("合同模板修订\n低\n发布人：李娜\n2024-04-25 15:00\n"
                + "官网内容改版\n中\n发布人：张伟\n2024-04-28 10:00\n共2个任务\n")));
        // The re-sort is the second logged request and carries orderBy 1002.
        assertEquals(1002, requests().get(1).get("orderBy").getAsInt());

        list.findViewById(R.id.header_filter_tv).performClick();
        assertTrue(await(() -> texts(rv).equals("官网内容改版\n中\n发布人：张伟\n2024-04-28 10:00\n共1个任务\n")));
        // The filter keeps the chosen order, so the third request carries both onlyMyself 1001 and
        // orderBy 1002.
        assertEquals(1001, requests().get(2).get("onlyMyself").getAsInt());
        assertEquals(1002, requests().get(2).get("orderBy").getAsInt());
        assertTrue(texts(list).contains("只看我的任务"));
    }

    /** The filter toggled while the first page is on its way cancels that request, so its rows don't join the new list. */
    @Test
    public void theFilterCancelsTheRequestStillRunning() throws Exception {
        login("10001", "123456");
        synchronized (server) { // the stand-in answers nothing while the test holds it
            list = Robolectric.buildActivity(TaskListActivity.class, new Intent().putExtra("task_type", 4)).setup().get();
            // The filter is toggled before the first request can be answered.
            list.findViewById(R.id.header_filter_tv).performClick();
        }
        rv = (RecyclerView) list.findViewById(R.id.task_list_listview);
        String mine = "官网内容改版\n中\n发布人：张伟\n2024-04-28 10:00\n共1个任务\n";
        // The list must settle on the filtered task alone. The comparison after settle then shows
        // that the earlier request's rows never join it.
        assertTrue(await(() -> texts(rv).equals(mine)));
        settle(); // time for a late answer to the first request
        assertEquals(mine, texts(rv));
    }

    /** A refresh whose request fails stops the spinner, and the next pull asks again. */
    @Test
    public void aFailedRefreshStopsTheSpinnerAndTheNextPullAsksAgain() throws Exception {
        open("10001", "123456", 0);
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.findViewById(R.id.swipe_refresh);
        offline(() -> {
            swipe.setRefreshing(true); // as the pull shows it
            pull(swipe);
        });
        // The spinner is off once offline returns, and the next pull sends a new page 1 request.
        assertFalse(swipe.isRefreshing());
        pull(swipe);
        assertTrue(await(() -> requests().size() == 2 && texts(rv).startsWith("新版考勤系统上线部署\n")));
        assertEquals(1, requests().get(1).get("pageNum").getAsInt());
    }

    /** As in the task info: after page 2 fails to load, the next load-more asks for page 2 again. */
    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        open("10001", "123456", 0);
        // The failed request is not logged, so the retried load-more is the second entry and still
        // asks for page 2.
        offline(() -> rv.scrollBy(0, 100000));
        rv.scrollBy(0, -100000);
        rv.scrollBy(0, 100000);
        assertTrue(await(() -> requests().size() == 2 && title("机房温湿度监控接入") != null));
        assertEquals(2, requests().get(1).get("pageNum").getAsInt());
    }

    @Test
    public void aStateWithNoTasksShowsTheEmptyPage() throws Exception {
        open("10003", "wf2024", 0); // 王芳 executes no task
        // With no tasks, only the footer shows, counting 0.
        assertEquals("共0个任务\n", texts(rv));
    }
}
