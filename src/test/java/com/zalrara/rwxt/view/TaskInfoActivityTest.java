/*
 * Exercises the task info screen against the test server. The tests cover opening it from the
 * list, marking the task read, the header menu with back and close, paged replies with load-more
 * and refresh, a retry after a failed page, and an adapter row rebound to another reply. The
 * helpers open and menu share the info and rv fields, so open must run before menu or any use of
 * rv.
 */
package com.zalrara.rwxt.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.zalrara.rwxt.AppTest;
import com.zalrara.rwxt.R;
import com.zalrara.rwxt.adapter.TaskInfoAdapter;
import com.zalrara.rwxt.model.TaskReplayList;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskInfoActivityTest extends AppTest {

    /**
     * The replies request path in the server's log. Its currentPage field shows which page was
     * asked for.
     */
    private static final String REPLIES = "tmsAppserve/myTaskDetail/lookDetails";

    private TaskInfoActivity info;
    private RecyclerView rv;

    private void open(Intent it) throws InterruptedException {
        // Each call replaces info and rv, so the earlier screen is no longer reachable through
        // them.
        info = Robolectric.buildActivity(TaskInfoActivity.class, it).setup().get();
        rv = (RecyclerView) info.findViewById(R.id.refresh_recycler_view);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) info.findViewById(R.id.swipe_refresh);
        // until the request has finished (spinner off), a load-more is ignored
        await(() -> rv.getChildCount() > 0 && !refresh.isRefreshing());
    }

    /** Taps a menu entry of the header's popup; xUtils drops @Event clicks closer than 300 ms. */
    private Intent menu(int item) throws InterruptedException {
        Thread.sleep(300);
        info.findViewById(R.id.id_header_right).performClick();
        // The popup is found through the application's shadow, which records the latest popup
        // window shown.
        PopupWindow popup = shadowOf(info.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
        // Picking an entry must also dismiss the popup.
        assertFalse(popup.isShowing());
        return shadowOf(info).getNextStartedActivity();
    }

    @Test
    public void openedFromTheListShowsTheTaskMarksItReadAndOpensDetailTreeBackAndClose() throws Exception {
        login("10001", "123456");
        TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.task_list_listview);
        await(() -> rows.getChildCount() > 0);
        // Clicking the first row yields the intent that is later reused to open the screen twice.
        rows.getChildAt(0).performClick();
        Intent it = shadowOf(list).getNextStartedActivity();
        open(it);
        // Opening the task sends exactly one readTask request, carrying id 1.
        assertTrue(await(() -> server.requests("workbench/readTask").size() == 1));
        assertEquals(1, server.requests("workbench/readTask").get(0).get("id").getAsInt());
        // the people are publisher, executor and approver (the viewer 刘洋 is left out);
        // a short reply offers no "展开更多" (no reply in the data is long enough to reach it)
        assertTrue(texts(info).startsWith("任务信息\n新版考勤系统上线部署\n状态：\n待执行\n耗时：\n3天2小时\n"
                + "李娜\n发布人\n张伟\n执行人\n王芳\n审批人\n"
                + "张伟\n(执行人)\n2024-05-20 10:05\n收到，已看过部署方案，今天先准备服务器。\n机房照片.jpg\n服务器清单.xlsx\n"));
        assertFalse(texts(info).contains("展开更多"));

        Intent detail = menu(R.id.menu_item1);
        assertEquals(TaskInfoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("task_id", 0));
        Intent tree = menu(R.id.menu_item2);
        assertEquals(TaskTreeActivity.class.getName(), tree.getComponent().getClassName());
        assertEquals(1, tree.getIntExtra("task_id", 0));

        Thread.sleep(300);
        // Back finishes only this screen, while the close button used further down also finishes
        // the list.
        info.findViewById(R.id.id_header_left).performClick();
        assertTrue(info.isFinishing());
        assertFalse(list.isFinishing());
        // Reopens with the same intent, which rebinds info and rv to the new screen.
        open(it);
        Thread.sleep(300);
        info.findViewById(R.id.id_header_close).performClick();
        assertTrue(info.isFinishing());
        assertTrue(list.isFinishing());
    }

    @Test
    public void repliesLoadPageTwoOnScrollAndARefreshShowsPageOneAgain() throws Exception {
        login("10001", "123456");
        open(new Intent().putExtra("task_id", 1));
        // One scroll far past the end triggers a single load-more. Page 1 gives 12 items (header,
        // 10 replies, footer), and page 2 adds 2 replies, making 14.
        rv.scrollBy(0, 100000);
        assertTrue(await(() -> server.requests(REPLIES).size() == 2 && rv.getAdapter().getItemCount() == 14));
        assertEquals(2, server.requests(REPLIES).get(1).get("currentPage").getAsInt());
        // A second scroll to the end sends nothing, since the refresh below is only the third
        // request.
        rv.scrollBy(0, 100000);
        assertTrue(await(() -> texts(rv).endsWith("部署报告已上传，请审阅。\n部署报告.pdf\n没有更多了\n")));

        // the refresh starts again from page 1 (header, 10 replies, footer)
        info.onRefresh();
        // The count drops back to 12, so the refresh replaces the list rather than appending to
        // it.
        assertTrue(await(() -> server.requests(REPLIES).size() == 3 && rv.getAdapter().getItemCount() == 12));
        assertEquals(1, server.requests(REPLIES).get(2).get("currentPage").getAsInt());
        rv.scrollToPosition(0);
        assertTrue(await(() -> texts(rv).contains("收到，已看过部署方案，今天先准备服务器。")));
    }

    /** After page 2 fails to load, the next load-more asks for page 2 again. */
    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        login("10001", "123456");
        open(new Intent().putExtra("task_id", 1));
        // The offline load-more never reaches the server, so the log's second entry is the retry.
        // The scroll up and down is what starts that retry.
        offline(() -> rv.scrollBy(0, 100000));
        rv.scrollBy(0, -100000);
        rv.scrollBy(0, 100000);
        assertTrue(await(() -> server.requests(REPLIES).size() == 2 && rv.getAdapter().getItemCount() == 14));
        assertEquals(2, server.requests(REPLIES).get(1).get("currentPage").getAsInt());
    }

    /** A reply's row that showed a reply with no files shows the files of the next reply bound to it. */
    @Test
    public void aReusedReplyRowShowsTheFilesOfItsNewReply() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The adapter is driven directly, with no RecyclerView, so one holder can be bound twice.
        TaskInfoAdapter adapter = new TaskInfoAdapter(activity);
        adapter.setDataList(Arrays.asList(new Gson().fromJson("[{\"replyContent\": \"收到\"},"
                + "{\"replyContent\": \"见附件\", \"fileDetails\": [{\"fileName\": \"a.txt\", \"fileFormat\": \"txt\"}]}]",
                TaskReplayList[].class)));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        // Position 0 is the header, so position 1 is the first reply. Position 2 is the reply with
        // a file.
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.task_info_item_annex_rl).getVisibility());
        adapter.onBindViewHolder(holder, 2);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.task_info_item_annex_rl).getVisibility());
    }
}
