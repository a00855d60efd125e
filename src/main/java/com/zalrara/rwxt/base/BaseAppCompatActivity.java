/*
 * Same lifecycle as BaseActivity, on an AppCompatActivity. Views are injected right after
 * super.onCreate, so subclasses can use them once that call returns, and the activity stays
 * registered with MainApp until onDestroy.
 */
package com.zalrara.rwxt.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zalrara.rwxt.MainApp;

import org.xutils.x;

/**
 * 与 BaseActivity 相同，基于 AppCompatActivity，供需要 support Fragment 的界面使用。
 */
public class BaseAppCompatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        MainApp.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainApp.getInstance().removeAty(this);
    }
}
