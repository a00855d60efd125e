/*
 * Wraps android.util.Log with the fixed tag "rwxt" at debug, info and error levels, and drops each
 * message unless Constants.IS_DEBUG is true.
 */
package com.zalrara.rwxt.utils;

import android.util.Log;

/**
 * 调试日志，统一使用一个 TAG，只在 Constants.IS_DEBUG 为 true 时输出。
 */
public class XLog {

    private static final String TAG = "rwxt";

    public static void d(String msg) {
        if (Constants.IS_DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (Constants.IS_DEBUG) {
            Log.i(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (Constants.IS_DEBUG) {
            Log.e(TAG, msg);
        }
    }
}
