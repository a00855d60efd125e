/*
 * Zoom is off after construction, including when inflated from XML through the two-argument
 * constructor, and stays off until enable() is called.
 */
package com.zalrara.rwxt.widget.photo;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 查看大图用的 ImageView，缩放交给 PhotoView 库（uk.co.senab.photoview）。
 * 默认不能缩放，调用 enable() 后支持双指缩放、双击缩放和拖动。
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setZoomable(false);
    }

    /**
     * 启用缩放
     */
    public void enable() {
        setZoomable(true);
    }
}
