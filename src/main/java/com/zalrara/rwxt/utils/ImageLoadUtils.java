package com.zalrara.rwxt.utils;

import android.widget.ImageView;

import com.zalrara.rwxt.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 通过 xUtils 加载网络图片，加载失败时显示默认图片
 */
public class ImageLoadUtils {

    /**
     * 加载图片（缩略图），失败时显示 ic_load_failed
     * @param img 显示的控件
     * @param url 图片地址
     */
    public static void display(ImageView img, String url) {
        // Not circular, with the default failure image, since failedResId 0 selects
        // ic_load_failed.
        display(img, url, false, 0);
    }

    /**
     * 加载完整图片（查看大图），按控件大小居中显示，失败时显示 ic_load_failed
     * @param img 显示的控件
     * @param url 图片地址
     * @param tag 调用方的标记，这里不使用
     */
    public static void display(ImageView img, String url, String tag) {
        // Only the scale type and the failure image are set; tag has no effect.
        ImageOptions options = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setFailureDrawableId(R.mipmap.ic_load_failed)
                .build();
        x.image().bind(img, url, options);
    }

    /**
     * 加载图片
     * @param img 显示的控件
     * @param url 图片地址
     * @param round 是否显示为圆形
     * @param failedResId 加载失败时显示的图片，0 时显示 ic_load_failed
     */
    public static void display(ImageView img, String url, boolean round, int failedResId) {
        ImageOptions options = new ImageOptions.Builder()
                .setCircular(round)
                .setFailureDrawableId(failedResId == 0 ? R.mipmap.ic_load_failed : failedResId)
                .build();
        x.image().bind(img, url, options);
    }
}
