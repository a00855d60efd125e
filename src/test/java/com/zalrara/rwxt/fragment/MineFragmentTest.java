/*
 * Logs in as 10002 and taps the second tab, then checks the 我 page. It shows the saved user's name
 * and job number, and the default avatar when the user has no picture. Its rows are no taller than
 * a workspace row, and the last row ends inside the pager. Each of the three rows opens its own
 * screen.
 */
package com.zalrara.rwxt.fragment;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrara.rwxt.AppTest;
import com.zalrara.rwxt.R;
import com.zalrara.rwxt.base.MainActivity;
import com.zalrara.rwxt.view.AboutActivity;
import com.zalrara.rwxt.view.UserInfoActivity;
import com.zalrara.rwxt.view.VersionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineFragmentTest extends AppTest {

    @Test
    public void showsSavedUserAndRowsOpenTheirScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(login("10002", "abc123")).getNextStartedActivity()).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_tab_container)).getChildAt(1).performClick();
        // The name and job number come from what the login saved, followed by the three row labels
        // in order.
        assertTrue(texts(main).contains("李娜\n工号：10002\n我的账户\n版本说明\n关于\n"));
        // 李娜 has no picture: the default avatar
        ImageView avatar = (ImageView) main.findViewById(R.id.avatar).findViewById(R.id.avatar_img);
        // getCreatedFromResId gives the resource the avatar drawable was made from.
        assertEquals(R.mipmap.ic_default_avatar_big, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        ViewGroup rows = (ViewGroup) main.findViewById(R.id.mine_item_container);
        // laid out, each row keeps a workspace row's height and the last one stands inside the page
        shadowOf(Looper.getMainLooper()).idle();
        // The workspace page's first row is the height reference for the 我 rows.
        View workspaceRow = ((ViewGroup) main.findViewById(R.id.workspace_item_container)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertTrue(rows.getChildAt(i).getHeight() <= workspaceRow.getHeight());
        }
        // Window bottoms are compared, so the third row may end no lower than the pager's own
        // bottom edge.
        assertTrue(bottom(rows.getChildAt(2)) <= bottom(main.findViewById(R.id.maim_view_page)));
        Class[] screens = {UserInfoActivity.class, VersionActivity.class, AboutActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Each click starts one activity, and getNextStartedActivity removes it, so each loop
            // round sees only its own row's intent.
            rows.getChildAt(i).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Bottom edge in window coordinates, the top from getLocationInWindow plus the height. For
     * example, a view at y 400 that is 120 tall ends at 520.
     */
    private static int bottom(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1] + view.getHeight();
    }
}
