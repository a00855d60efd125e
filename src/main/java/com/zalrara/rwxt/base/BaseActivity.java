/*
 * Base for plain screens. onCreate injects the subclass's annotated layout, views and click
 * handlers through xUtils, then registers the activity with MainApp. onDestroy removes it again.
 */
package com.zalrara.rwxt.base;

import android.app.Activity;
import android.os.Bundle;

import com.zalrara.rwxt.MainApp;

import org.xutils.x;

/**
 * 所有普通界面的基类：注入子类的 @ContentView 布局、@ViewInject 控件和 @Event 事件，
 * 并在 MainApp 中登记本界面。
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 子类在 super.onCreate 返回后立即使用注入的控件，所以注入必须在这里完成
        x.view().inject(this);
        MainApp.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainApp.getInstance().removeAty(this);
    }
}
