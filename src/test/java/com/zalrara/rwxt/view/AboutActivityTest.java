/*
 * Opens each screen and checks, through one helper, that its first shown line is the expected
 * title and that its back button finishes it.
 */
package com.zalrara.rwxt.view;

import android.app.Activity;

import com.zalrara.rwxt.AppTest;
import com.zalrara.rwxt.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

/** About and the WeChat binding help: their headers' title and back. */
public class AboutActivityTest extends AppTest {

    private static void titleAndBack(Activity screen, String title) {
        // Requiring a newline right after the title makes the title the whole first line, not just
        // a prefix of a longer one.
        assertTrue(texts(screen).startsWith(title + "\n"));
        screen.findViewById(R.id.id_header_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aboutShowsTitleAndBackCloses() {
        titleAndBack(Robolectric.setupActivity(AboutActivity.class), "关于PAAT协作平台");
    }

    @Test
    public void bindWechatShowsTitleAndBackCloses() {
        titleAndBack(Robolectric.setupActivity(BindWechatActivity.class), "微信绑定教程");
    }
}
