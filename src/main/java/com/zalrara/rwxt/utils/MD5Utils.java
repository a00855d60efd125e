/*
 * Signs requests by hashing the device id and the send time with MD5 into lowercase hex.
 */
package com.zalrara.rwxt.utils;

import android.content.Context;

import java.security.MessageDigest;

/**
 * 请求签名
 */
public class MD5Utils {

    /**
     * 生成请求的 sign：设备号 + 发送时间 的 MD5（小写十六进制）
     * @param cxt context
     * @param sendTime 请求中的 sendTime
     * @return sign
     */
    public static String getSignKey(Context cxt, long sendTime) {
        return md5(Utils.getDeviceID(cxt) + sendTime);
    }

    private static String md5(String str) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff turns the byte into 0 to 255, so -1 prints as "ff" and 10 prints as
                // "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, the sign is an empty string instead of an exception.
            return "";
        }
    }
}
