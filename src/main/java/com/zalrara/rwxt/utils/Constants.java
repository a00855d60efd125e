/*
 * Holds app-wide constant values: the shared preferences file name and its keys, read-count keys,
 * a debug flag, the local folder and APK file names, and the start type passed to WebViewActivity.
 * LoginActivity, SharedPrefsUtil, HttpUtils and DownLoadFile read these values.
 */
package com.zalrara.rwxt.utils;

public class Constants {

    /**
     * Every SharedPrefsUtil read and write goes to this one private preferences file.
     */
    public static final String SHARED_PREF_NAME = "rwxt_prefs";
    public static final String PREFS_ACCESS_TOKEN = "access_token";
    public static final String PREFS_CODE_BASE = "base_code";
    public static final String PREFS_IS_FIRST_USE = "first_start";
    public static final String PREFS_USER_ID = "user_id";
    public static final String PREFS_USER_JOB_NUMBER = "job_number";
    public static final String PREFS_USER_NAME = "user_name";
    public static final String PREFS_USER_PIC = "user_pic";
    public static final String PREFS_USER_TEL = "user_tel";

    public static final String READ_COUNT_DAICHULI = "daichuli";
    public static final String READ_COUNT_DAICHAKAN = "daichakan";
    public static final String READ_COUNT_DAIGUIDANG = "daiguidang";
    public static final String READ_COUNT_DAISHENPI = "daishenpi";

    public static final boolean IS_DEBUG = true;

    public static final String LOCAL_SD_PATH = "rwxt";

    public static final String APK_NAME = "rwxt.apk";

    public static final int WEB_START_TYPE_RULE = 1;
}
