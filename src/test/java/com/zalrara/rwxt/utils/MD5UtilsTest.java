/*
 * Checks the request signature. The sign must equal the lowercase hex MD5 of the device id
 * followed by the send time, recomputed by the local md5 helper. A sign made for a different send
 * time is turned away by the server, and its message is shown as a toast.
 */
package com.zalrara.rwxt.utils;

import android.content.Context;

import com.google.gson.JsonObject;
import com.zalrara.rwxt.AppTest;
import com.zalrara.rwxt.inter.IHttpInterface;

import java.security.MessageDigest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MD5UtilsTest extends AppTest {

    @Test
    public void signIsLowercaseHexMd5OfDeviceIdAndSendTime() throws Exception {
        login("10001", "123456");
        JsonObject sent = server.requests("tmsUser/login").get(0);
        assertEquals(md5(sent.get("deviceId").getAsString() + sent.get("sendTime").getAsLong()), sent.get("sign").getAsString());
        // a digest with a leading zero keeps it
        Context cxt = RuntimeEnvironment.getApplication();
        // Counts send times up from 0 until the digest starts with a 0 digit. A hex encoding that
        // dropped leading zeros would then give a shorter, unequal string.
        long t = 0;
        while (!md5(Utils.getDeviceID(cxt) + t).startsWith("0")) {
            t++;
        }
        assertEquals(md5(Utils.getDeviceID(cxt) + t), MD5Utils.getSignKey(cxt, t));
        // a sign made for another sendTime is refused, and the app shows the server's msg
        JSONObject wrong = new JSONObject().put("sendTime", t + 1).put("deviceId", Utils.getDeviceID(cxt))
                .put("sign", MD5Utils.getSignKey(cxt, t));
        // The callbacks are empty because the outcome is observed only through the toast.
        HttpUtils.getInstance(cxt).httpRequest(wrong, URLConstants.CHECK_VERION, new IHttpInterface() {
            public void getData(String json) { }
            public void networkErr(int errCode) { }
            public void cancel() { }
            public void finish() { }
        });
        assertTrue(await(() -> "签名错误".equals(ShadowToast.getTextOfLatestToast())));
    }

    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            // %02x pads each byte to two lowercase digits, so 0x0a prints as 0a and not a. A
            // negative byte such as -1 prints as ff, using the byte's own width.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
