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
import com.zalrara.rwxt.adapter.TaskInfoDetailAdapter;
import com.zalrara.rwxt.model.TaskInfoDetail;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskInfoDetailActivityTest extends AppTest {

    private static final String DETAILS = "tmsAppserve/myTaskDetail/taskDetails";

    private TaskInfoDetailActivity detail;
    private RecyclerView rv;

    /** 张伟 opens task 1's detail, and its first page has come. */
    private void open() throws InterruptedException {
        login("10001", "123456");
        detail = Robolectric.buildActivity(TaskInfoDetailActivity.class, new Intent().putExtra("task_id", 1)).setup().get();
        rv = (RecyclerView) detail.findViewById(R.id.task_info_detail_recycler_view);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) detail.findViewById(R.id.task_info_detail_refresh);
        // A load-more is ignored until the first request has finished, so this waits for the
        // spinner to stop.
        await(() -> rv.getChildCount() > 0 && !refresh.isRefreshing());
    }

    @Test
    public void showsTheTaskAndItsPagedLogRefreshesAndOpensTheTree() throws Exception {
        open();
        // The first request asks for page 1.
        assertEquals(1, server.requests(DETAILS).get(0).get("currentPage").getAsInt());
        // the log's first entry is the publishing, then task 1's 11 logs: page 2 holds the last two
        assertTrue(texts(detail).startsWith("任务详情\n任务编号：\nRW20240520001\n新版考勤系统上线部署\n状态：\n待执行\n耗时：\n3天2小时\n"
                + "发布时间：\n2024-05-20 09:30\n李娜\n发布人\n张伟\n执行人\n王芳\n审批人\n刘洋\n查看人\n任务内容\n发布人\n李娜\n2024-05-20 09:30\n"
                + "请在周五前完成考勤系统生产环境部署，部署后核对各部门打卡数据，并提交部署报告。\n考勤系统架构图.png\n部署方案.docx\n"));

        rv.scrollBy(0, 100000);
        // Page 2 adds the last two logs, so 12 items become 14.
        assertTrue(await(() -> server.requests(DETAILS).size() == 2 && rv.getAdapter().getItemCount() == 14));
        assertEquals(2, server.requests(DETAILS).get(1).get("currentPage").getAsInt());
        rv.scrollBy(0, 100000);
        assertTrue(await(() -> texts(rv).endsWith("张伟\n(执行人)\n2024-05-23 10:00\n上传了部署报告\n"
                + "李娜\n(发布人)\n2024-05-23 11:00\n调整了截止时间\n没有更多了\n")));

        // A pull starts again from page 1, back to 12 items.
        pull((SwipeRefreshLayout) detail.findViewById(R.id.task_info_detail_refresh));
        assertTrue(await(() -> server.requests(DETAILS).size() == 3 && rv.getAdapter().getItemCount() == 12));
        assertEquals(1, server.requests(DETAILS).get(2).get("currentPage").getAsInt());

        Thread.sleep(300); // xUtils drops an @Event click within 300 ms of the last one
        detail.findViewById(R.id.id_header_right).performClick();
        PopupWindow popup = shadowOf(detail.getApplication()).getLatestPopupWindow();
        // The second menu entry opens the tree for the same task.
        popup.getContentView().findViewById(R.id.menu_item2).performClick();
        Intent tree = shadowOf(detail).getNextStartedActivity();
        assertEquals(TaskTreeActivity.class.getName(), tree.getComponent().getClassName());
        assertEquals(1, tree.getIntExtra("task_id", 0));
    }

    /** Scrolling to the end again while page 2 is on its way asks for nothing more. */
    @Test
    public void scrollingAgainWhileAPageLoadsAsksNothingMore() throws Exception {
        open();
        synchronized (server) { // the stand-in answers nothing while the test holds it
            rv.scrollBy(0, 100000);
            // Leaving and returning to the end while page 2 is unanswered must not send another
            // request.
            rv.scrollBy(0, -100000);
            rv.scrollBy(0, 100000);
        }
        // Once released, page 2 arrives.
        assertTrue(await(() -> rv.getAdapter().getItemCount() == 14));
        settle(); // time for a further request to reach the stand-in
        // Exactly two requests were sent: page 1 and a single page 2.
        assertEquals(2, server.requests(DETAILS).size());
        assertEquals(2, server.requests(DETAILS).get(1).get("currentPage").getAsInt());
    }

    /** As in the task info: after the log's page 2 fails to load, the next load-more asks for page 2 again. */
    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        open();
        // The request sent while offline fails, and the next load-more must retry page 2.
        offline(() -> rv.scrollBy(0, 100000));
        rv.scrollBy(0, -100000);
        rv.scrollBy(0, 100000);
        assertTrue(await(() -> server.requests(DETAILS).size() == 2 && rv.getAdapter().getItemCount() == 14));
        assertEquals(2, server.requests(DETAILS).get(1).get("currentPage").getAsInt());
    }

    /** The header rebound with a task that has attachments shows them. */
    @Test
    public void aReboundHeaderShowsTheNewTasksAttachments() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TaskInfoDetailAdapter adapter = new TaskInfoDetailAdapter(activity);
        // View type 2 builds the header holder, which is bound at position 0.
        RecyclerView.ViewHolder header = adapter.onCreateViewHolder(new FrameLayout(activity), 2);
        adapter.setData(new Gson().fromJson("{\"taskContentList\": {\"taskContent\": \"无附件\"}}", TaskInfoDetail.class));
        // The first task has no files, so the attachment area is hidden. Rebinding the same holder
        // must show it again.
        adapter.onBindViewHolder(header, 0);
        assertEquals(View.GONE, header.itemView.findViewById(R.id.task_info_item_annex_rl).getVisibility());
        adapter.setData(new Gson().fromJson("{\"taskContentList\": {\"taskContent\": \"见附件\", "
                + "\"fileDetails\": [{\"fileName\": \"a.txt\", \"fileFormat\": \"txt\"}]}}", TaskInfoDetail.class));
        adapter.onBindViewHolder(header, 0);
        assertEquals(View.VISIBLE, header.itemView.findViewById(R.id.task_info_item_annex_rl).getVisibility());
    }
}
