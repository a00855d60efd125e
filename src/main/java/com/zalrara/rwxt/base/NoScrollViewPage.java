/*
 * Pager that ignores user swipes. It never intercepts touches, so child views get them, and it
 * reports every touch it receives as unhandled, so pages change only through setCurrentItem from
 * code.
 */
package com.zalrara.rwxt.base;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能左右滑动的 ViewPager，只能通过 setCurrentItem 切换页面（主界面的底部标签）。
 */
public class NoScrollViewPage extends ViewPager {

    public NoScrollViewPage(Context context) {
        super(context);
    }

    public NoScrollViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 不拦截，触摸事件交给页面内的控件
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
