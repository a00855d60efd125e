/*
 * Places a popup under its anchor with right edges aligned, and flips it above the anchor when too
 * little screen remains below.
 */
package com.zalrara.rwxt.utils;

import android.view.View;

/**
 * PopupWindow 位置计算
 */
public class PopupWindowUtil {

    /**
     * 计算弹出框的屏幕坐标：显示在锚点下方、与锚点右边对齐；下方放不下时显示在锚点上方
     * @param anchorView 锚点控件
     * @param contentView 弹出框的内容
     * @return {x, y}
     */
    public static int[] calculatePopWindowPos(View anchorView, View contentView) {
        int[] windowPos = new int[2];
        int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        int anchorHeight = anchorView.getHeight();
        int screenHeight = anchorView.getContext().getResources().getDisplayMetrics().heightPixels;
        // 内容还未显示，先测量出它的宽高
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int windowHeight = contentView.getMeasuredHeight();
        int windowWidth = contentView.getMeasuredWidth();
        // A popup wider than its anchor extends to the anchor's left, so x can go negative when
        // the anchor sits near the left edge.
        windowPos[0] = anchorLoc[0] + anchorView.getWidth() - windowWidth;
        // Example: a 1920 px screen with an anchor top at 1700 and height 100 leaves 120 px below.
        // A 300 px popup therefore goes above, at y 1400.
        if (screenHeight - anchorLoc[1] - anchorHeight < windowHeight) {
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }
}
