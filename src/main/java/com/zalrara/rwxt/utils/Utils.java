package com.zalrara.rwxt.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.util.UUID;

/**
 * 通用工具类
 */
public class Utils {

    /** 本机生成的设备号在 SharedPreferences 中的 key */
    private static final String PREFS_DEVICE_ID = "device_id";

    /** 图片格式 */
    private static final String[] PIC_FORMATS = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

    /**
     * 获取设备号：优先使用 ANDROID_ID，取不到时使用第一次生成并保存的随机号，保证不为空且不变
     * @param cxt context
     * @return 设备号
     */
    public static String getDeviceID(Context cxt) {
        // ANDROID_ID wins whenever present, so the stored random id is read only when it is empty.
        String deviceId = Settings.Secure.getString(cxt.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = SharedPrefsUtil.getStringPrefs(cxt, PREFS_DEVICE_ID);
            if (TextUtils.isEmpty(deviceId)) {
                // 32 hex characters without dashes, saved so that later calls and signs use the
                // same id.
                deviceId = UUID.randomUUID().toString().replace("-", "");
                SharedPrefsUtil.setStringSharedPrefs(cxt, PREFS_DEVICE_ID, deviceId);
            }
        }
        return deviceId;
    }

    /**
     * 获取当前应用的版本名
     * @param cxt context
     * @return 版本名，取不到时为空字符串
     */
    public static String getVersionName(Context cxt) {
        try {
            return cxt.getPackageManager().getPackageInfo(cxt.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Empty only when the package lookup fails.
            return "";
        }
    }

    /**
     * dp 转 px
     * @param cxt context
     * @param dpValue dp 值
     * @return px 值
     */
    public static int dp2px(Context cxt, float dpValue) {
        float scale = cxt.getResources().getDisplayMetrics().density;
        // +0.5f rounds to the nearest pixel: 10 dp at density 1.5 gives 15, and 1 dp at 2.75 gives
        // 3.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 判断文件格式是否为图片，不区分大小写
     * @param fileFormat 文件格式，如 jpg
     * @return 是否为图片
     */
    public static boolean isPic(String fileFormat) {
        for (String format : PIC_FORMATS) {
            // Called on the constant, so a null fileFormat returns false instead of throwing.
            if (format.equalsIgnoreCase(fileFormat)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 用浏览器打开指定地址
     * @param cxt context
     * @param url 地址
     */
    public static void openUrl(Context cxt, String url) {
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Throws ActivityNotFoundException if no app can handle the Uri.
        cxt.startActivity(it);
    }

    /**
     * 安装 apk，7.0 及以上通过 FileProvider，以下直接用文件 Uri
     * @param cxt context
     * @param filePath apk 路径
     */
    public static void install(Context cxt, String filePath) {
        if (Build.VERSION.SDK_INT > 23) {
            installApk(cxt, filePath);
        } else {
            installApkLow(cxt, filePath);
        }
    }

    /**
     * 通过 FileProvider 安装 apk（7.0 及以上）
     * @param cxt context
     * @param filePath apk 路径
     */
    public static void installApk(Context cxt, String filePath) {
        // The authority must equal the one the FileProvider is declared with, and the file must
        // lie under its configured paths, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(cxt, "com.zalrara.rwxt.fileprovider", new File(filePath));
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setDataAndType(uri, "application/vnd.android.package-archive");
        // Lets the installer read the content Uri; without it the installer cannot open the file.
        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Needed when cxt is not an Activity, e.g. an application or service context.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cxt.startActivity(it);
    }

    /**
     * 通过文件 Uri 安装 apk（7.0 以下）
     * @param cxt context
     * @param filePath apk 路径
     */
    public static void installApkLow(Context cxt, String filePath) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cxt.startActivity(it);
    }
}
