/*
 * Classifies the active network for callers that need to know whether a connection exists and
 * whether it is Wi-Fi.
 */
package com.zalrara.rwxt.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtil {

    /**
     * 获取当前网络状态
     * @param cxt context
     * @return 0 没有连接的网络，1 wifi，2 移动网络等其他网络
     */
    public static int getNetworkState(Context cxt) {
        ConnectivityManager cm = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is not yet connected counts as no network.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
