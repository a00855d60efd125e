/*
 * Subclasses can use their injected views from onViewCreated onward, because onCreateView returns
 * the view xUtils inflated and bound; a subclass overriding onCreateView without calling super
 * loses this.
 */
package com.zalrara.rwxt.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

/**
 * Fragment 基类：按子类的 @ContentView 创建布局，并注入 @ViewInject 控件和 @Event 事件。
 */
public class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }
}
