/*
 * Builds a SearchHeader in a bare activity and checks that a click on its right image calls the
 * set listener exactly once.
 */
package com.zalrara.rwxt.widget;

import android.app.Activity;

import com.zalrara.rwxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchHeaderTest {

    /** A tap on the right image runs the listener set for it. */
    @Test
    public void tappingTheRightImageRunsItsListener() {
        SearchHeader header = new SearchHeader(Robolectric.setupActivity(Activity.class));
        // The count is a one-element array because a lambda can change a captured local only
        // through an object.
        final int[] taps = {0};
        header.setRightImgClickListener(v -> taps[0]++);
        header.findViewById(R.id.search_header_img).performClick();
        assertEquals(1, taps[0]);
    }
}
