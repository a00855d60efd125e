/*
 * Checks the workspace rows for user 10001. They show unread counts fetched from
 * workbench/workbench and open TaskListActivity with the row index as task_type. After a task is
 * opened and marked read, the counts are fetched again when the screen comes back.
 */
package com.zalrara.rwxt.fragment;

import android.content.Intent;
import android.view.ViewGroup;

import com.zalrara.rwxt.AppTest;
import com.zalrara.rwxt.R;
import com.zalrara.rwxt.base.MainActivity;
import com.zalrara.rwxt.view.TaskInfoActivity;
import com.zalrara.rwxt.view.TaskListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WorkspaceFragmentTest extends AppTest {

    @Test
    public void rowsShowUnreadCountsAndOpenTheirTaskLists() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                shadowOf(login("10001", "123456")).getNextStartedActivity()).setup();
        MainActivity main = controller.get();
        final ViewGroup rows = (ViewGroup) main.findViewById(R.id.workspace_item_container);
        // 张伟 (userId 1) has unread: to execute tasks 1 3 5 7 8 10 12, to approve 15, to view 17 18,
        // to archive (he published) 19; the last three rows show no count
        String counted = "待执行\n7\n待审批\n1\n待查看\n2\n待归档\n1\n已归档\n已关闭\n我发布的任务\n";
        // await polls until the counts are drawn. Matching the full text also proves the last
        // three rows show no number.
        assertTrue(await(() -> texts(rows).equals(counted)));
        // The count request carries the logged-in user's id, 1.
        assertEquals("1", server.requests("workbench/workbench").get(0).get("userId").getAsString());

        rows.getChildAt(0).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(TaskListActivity.class.getName(), list.getComponent().getClassName());
        // The first row passes task_type 0 and the seventh row passes 6, the same as its index.
        assertEquals(0, list.getIntExtra("task_type", -1));
        rows.getChildAt(6).performClick();
        assertEquals(6, shadowOf(main).getNextStartedActivity().getIntExtra("task_type", -1));

        // opening unread task 1 marks it read; back on the workspace the count is asked again
        controller.pause().stop();
        Robolectric.buildActivity(TaskInfoActivity.class, new Intent().putExtra("task_id", 1)).setup();
        assertTrue(await(() -> server.requests("workbench/readTask").size() == 1));
        // restart, start and resume bring the activity back to the front, and that path asks for
        // the counts again.
        controller.restart().start().resume();
        // Task 1 was one of seven tasks to execute, so the first count drops from 7 to 6.
        assertTrue(await(() -> texts(rows).startsWith("待执行\n6\n待审批\n1\n")));
        assertEquals(2, server.requests("workbench/workbench").size());
    }
}
