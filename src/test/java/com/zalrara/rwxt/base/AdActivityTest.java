/*
 * Checks the guide screen AdActivity. Its pager holds four pages with one indicator dot per page,
 * and a separate selected-dot view follows the current page. Only the last page shows the start
 * button, and clicking it opens MainActivity and finishes the guide.
 */
package com.zalrara.rwxt.base;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zalrara.rwxt.AppTest;
import com.zalrara.rwxt.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdActivityTest extends AppTest {

    @Test
    public void fourPagesWithMovingDotAndStartOnTheLast() throws Exception {
        AdActivity ad = Robolectric.setupActivity(AdActivity.class);
        ViewPager pager = (ViewPager) ad.findViewById(R.id.ad_viewpager);
        ViewGroup dots = (ViewGroup) ad.findViewById(R.id.ad_indicator_container);
        View dot = ad.findViewById(R.id.ad_indicator_selected);
        View start = ad.findViewById(R.id.ad_page_start_tv);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());
        assertFalse(start.isShown());
        pager.setCurrentItem(2, false);
        // idle runs the main looper so the page-change callbacks that move the selected dot have
        // run before its position is read.
        shadowOf(Looper.getMainLooper()).idle();
        // the selected dot now sits on the third dot (no smooth scroll: Robolectric draws no frames)
        assertTrue(dot.getLeft() > 0);
        // The selected dot's left edge equals the third indicator's left edge, so at page index 2
        // it sits over dots.getChildAt(2).
        assertEquals(dots.getChildAt(2).getLeft(), dot.getLeft());
        assertFalse(start.isShown());
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(start.isShown());
        // On page index 3 the start button shows and the whole dot row is hidden.
        assertFalse(dots.isShown());
        assertTrue(texts(ad).contains("开始使用"));
        start.performClick();
        // getNextStartedActivity removes the newest started intent from the shadow, so it can be
        // read only once.
        assertEquals(MainActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }
}
