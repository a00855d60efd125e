/*
 * Drives MainActivity after a real login as user 10001. The activity is built from the intent
 * LoginActivity started, so it gets whatever that intent carries. Two tabs switch a two-page
 * NoScrollViewPage and swap each tab's on and off icons. A back press shows the exit tip, and a
 * second press more than 2 s later only shows the tip again.
 */
package com.zalrara.rwxt.base;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrara.rwxt.AppTest;
import com.zalrara.rwxt.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    /**
     * Returns the resource id that Robolectric records as the source of the tab icon's drawable,
     * so the on and off mipmaps can be told apart.
     */
    private static int icon(ViewGroup tabs, int i) {
        return shadowOf(((ImageView) tabs.getChildAt(i).findViewById(R.id.tab_icon)).getDrawable()).getCreatedFromResId();
    }

    /**
     * A back press sent as a key-down followed by a key-up, the pair a hardware key produces.
     */
    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void tabsSwitchPagesAndIconsAndBackAsksAgain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(login("10001", "123456")).getNextStartedActivity()).setup().get();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tab_container);
        // texts reads the shown tab labels in view order, one per line.
        assertEquals("工作台\n我\n", texts(tabs));
        NoScrollViewPage page = (NoScrollViewPage) main.findViewById(R.id.maim_view_page);
        assertEquals(2, page.getAdapter().getCount());
        assertEquals(0, page.getCurrentItem());
        assertEquals(R.mipmap.ic_tab_workspace_on, icon(tabs, 0));
        assertEquals(R.mipmap.ic_tab_me_off, icon(tabs, 1));

        tabs.getChildAt(1).performClick();
        assertEquals(1, page.getCurrentItem());
        assertEquals(R.mipmap.ic_tab_workspace_off, icon(tabs, 0));
        assertEquals(R.mipmap.ic_tab_me_on, icon(tabs, 1));
        tabs.getChildAt(0).performClick();
        assertEquals(0, page.getCurrentItem());
        assertEquals(R.mipmap.ic_tab_workspace_on, icon(tabs, 0));

        back(main);
        assertEquals(main.getString(R.string.main_exit_tip), ShadowToast.getTextOfLatestToast());
        // a second back more than 2 s (real time) later only asks again; within 2 s it calls
        // System.exit(0), which would end the test's JVM, so that end is not followed here
        Thread.sleep(2100);
        // Clears the toast record so the next assertion can only pass on a toast from the second
        // back press.
        ShadowToast.reset();
        back(main);
        assertEquals(main.getString(R.string.main_exit_tip), ShadowToast.getTextOfLatestToast());
        // The second press came after the 2 s window, so the screen is still open.
        assertFalse(main.isFinishing());
    }
}
