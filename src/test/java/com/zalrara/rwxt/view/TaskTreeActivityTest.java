/*
 * Logs in, opens TaskTreeActivity for task 1 and checks the tree it draws: the rows' titles and
 * the total line, each title's colour, the indentation by depth, and what tapping a title does. A
 * tap on a title opens the task or shows a refusal toast, while an item click on a row folds or
 * unfolds its branch. A pull on the SwipeRefreshLayout asks for the tree again. The tree field is
 * set once the activity is built, and title() reads it, so it must be set first.
 */
package com.zalrara.rwxt.view;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrara.rwxt.AppTest;
import com.zalrara.rwxt.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskTreeActivityTest extends AppTest {

    private ListView tree;

    private TextView title(int row) {
        // getChildAt indexes the views on screen, counted from the first visible row, not adapter
        // positions.
        return (TextView) tree.getChildAt(row).findViewById(R.id.tree_title);
    }

    @Test
    public void showsTheColouredTreeOpensTasksByRightCollapsesAndRefreshes() throws Exception {
        shadowOf(login("10001", "123456")).getNextStartedActivity(); // login's MainActivity
        TaskTreeActivity activity = Robolectric.buildActivity(TaskTreeActivity.class,
                new Intent().putExtra("task_id", 1)).setup().get();
        tree = (ListView) activity.findViewById(R.id.tree_list);
        await(() -> tree.getChildCount() > 0);
        // The id sent to the server is the task_id extra.
        assertEquals(1, server.requests("workbench/getTaskTree").get(0).get("id").getAsInt());
        // task 1 holds 13 (which holds 25) and 14; 张伟 has no part in 25
        String all = "新版考勤系统上线部署\n考勤移动端登录页改版\n考勤机固件升级\n考勤数据导出脚本\n共 4 个任务\n";
        // Rows run depth-first (1, 13, 25, 14), and the last line is the total.
        assertEquals(all, texts(tree));
        // the asked task dark, the others blue where the user may open them, grey where not
        int[] colours = {R.color.color_333, R.color.main_blue, R.color.color_999, R.color.main_blue};
        // Row 2 is task 25, grey because the user has no part in it.
        for (int i = 0; i < 4; i++) {
            assertEquals(activity.getResources().getColor(colours[i]), title(i).getCurrentTextColor());
        }
        assertEquals(0, tree.getChildAt(0).getPaddingLeft());
        // Task 25 sits one level below 13, so it is indented further.
        assertTrue(tree.getChildAt(2).getPaddingLeft() > tree.getChildAt(1).getPaddingLeft());

        // A title tap, not an item click, is what opens a task; on the grey row it only shows the
        // toast.
        title(2).performClick();
        assertEquals("您无权查看该任务！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        title(1).performClick();
        assertEquals(13, shadowOf(activity).getNextStartedActivity().getIntExtra("task_id", 0));

        // closing 13 hides 25; the row below it now opens 14
        tree.performItemClick(tree.getChildAt(1), 1, 1);
        assertTrue(await(() -> texts(tree).equals("新版考勤系统上线部署\n考勤移动端登录页改版\n考勤数据导出脚本\n共 4 个任务\n")));
        title(2).performClick();
        Intent it = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaskInfoActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(14, it.getIntExtra("task_id", 0));

        pull((SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh));
        // A refresh rebuilds the tree, so the folded 13 shows 25 again.
        assertTrue(await(() -> server.requests("workbench/getTaskTree").size() == 2 && texts(tree).equals(all)));
    }
}
