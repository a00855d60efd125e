/*
 * Checks NetUtil.getNetworkState against the shadow connectivity manager. With no active network,
 * or one that is still connecting, the state is 0. A connected Wi-Fi network gives 1, and a
 * connected mobile network gives 2.
 */
package com.zalrara.rwxt.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;

import com.zalrara.rwxt.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NetUtilTest extends AppTest {

    @Test
    public void stateIsZeroWithoutAConnectedNetworkAndElseItsKind() {
        Context cxt = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setActiveNetworkInfo(null);
        assertEquals(0, NetUtil.getNetworkState(cxt));
        // A Wi-Fi network that is available but still connecting gives 0, so the result depends on
        // the connected state and not on a network merely being present.
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTING));
        assertEquals(0, NetUtil.getNetworkState(cxt));
        // The same Wi-Fi type, now connected, gives 1. Only the state differs from the previous
        // case.
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
        assertEquals(1, NetUtil.getNetworkState(cxt));
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, State.CONNECTED));
        assertEquals(2, NetUtil.getNetworkState(cxt));
    }
}
