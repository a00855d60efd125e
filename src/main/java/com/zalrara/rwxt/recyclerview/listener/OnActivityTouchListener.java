package com.zalrara.rwxt.recyclerview.listener;

import android.view.MotionEvent;

/**
 * Passes the raw MotionEvent on to the listener so it can read the touch coordinates.
 */
public interface OnActivityTouchListener {
    /**
     * the touch point coordinates
     * @param ev the touch point coordinates
     */
    void getTouchCoordinates(MotionEvent ev);
}
