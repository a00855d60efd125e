package com.zalrara.rwxt.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All types share one private file and one key space, so reading a key as the wrong type throws
 * ClassCastException.
 */
public class SharedPrefsUtil {
    /**
     * 通过SharedPreferences储存String类型的值
     *
     * @param cxt
     * @param key
     * @param value
     */
    public static void setStringSharedPrefs(Context cxt, String key, String value) {
        // Only this setter ignores a null context; the other setters and all getters need a
        // non-null one.
        if (cxt != null) {
            //存储信息
            SharedPreferences sharedPreferences = cxt.getSharedPreferences(
                    Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE); // 实例化SharedPreferences对象
            SharedPreferences.Editor e = sharedPreferences.edit();    //获得SharedPreferences的编辑器
            e.putString(key, value);//存入键值（key-value）对
            // commit writes synchronously, so a call from the main thread waits for the disk.
            e.commit();//提交
        }
    }

    /**
     * 通过SharedPreferences储存Boolean类型的值
     *
     * @param cxt
     * @param key
     * @param value
     */
    public static void setBooleanSharedPrefs(Context cxt, String key,
                                             boolean value) {
        SharedPreferences sharedPreferences = cxt.getSharedPreferences(
                Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE); // 实例化SharedPreferences对象
        SharedPreferences.Editor e = sharedPreferences.edit(); // 获得SharedPreferences的编辑器
        e.putBoolean(key, value); // 存入键值（key-value）对
        e.commit(); // 提交
    }

    /**
     * 通过SharedPreferences储存Int类型的值
     *
     * @param cxt
     * @param key
     * @param value
     */
    public static void setIntSharedPrefs(Context cxt, String key, int value) {
        SharedPreferences sharedPreferences = cxt.getSharedPreferences(
                Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE); // 实例化SharedPreferences对象
        SharedPreferences.Editor e = sharedPreferences.edit(); // 获得SharedPreferences的编辑器
        e.putInt(key, value); // 存入键值（key-value）对
        e.commit(); // 提交
    }

    /**
     * 通过SharedPreferences储存Long类型的值
     *
     * @param cxt
     * @param key
     * @param value
     */
    public static void setLongSharedPrefs(Context cxt, String key, long value) {
        SharedPreferences sharedPreferences = cxt.getSharedPreferences(
                Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE); // 实例化SharedPreferences对象
        SharedPreferences.Editor e = sharedPreferences.edit(); // 获得SharedPreferences的编辑器
        e.putLong(key, value); // 存入键值（key-value）对
        e.commit(); // 提交
    }

    /**
     * 通过key值在SharedPreferences拿到Long类型的数据
     *
     * @param cxt
     * @param key
     * @param defValue
     * @return
     */
    public static long getLongPrefs(Context cxt, String key, long defValue) {
        SharedPreferences sharedPreferences = cxt.getSharedPreferences(
                Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE); // 实例化SharedPreferences对象
        // defValue is returned only when the key is absent.
        return sharedPreferences.getLong(key, defValue);
    }

    /**
     * 通过key值在SharedPreferences拿到String类型的数据
     *
     * @param cxt
     * @param key
     * @return
     */
    public static String getStringPrefs(Context cxt, String key) {
        SharedPreferences sharedPreferences = cxt.getSharedPreferences(
                Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE); // 实例化SharedPreferences对象
        // A missing key reads as "", so "never stored" and "stored empty" look the same.
        return sharedPreferences.getString(key, "");
    }

    /**
     * 通过key值在SharedPreferences拿到Boolean类型的数据
     *
     * @param cxt
     * @param key
     * @param defValue
     * @return
     */
    public static boolean getBooleanPrefs(Context cxt, String key,
                                          boolean defValue) {
        SharedPreferences sharedPreferences = cxt.getSharedPreferences(
                Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE); // 实例化SharedPreferences对象
        return sharedPreferences.getBoolean(key, defValue);
    }

    /**
     * 通过key值在SharedPreferences拿到Int类型的数据
     *
     * @param cxt
     * @param key
     * @param defValue
     * @return
     */
    public static int getIntPrefs(Context cxt, String key, int defValue) {
        SharedPreferences sharedPreferences = cxt.getSharedPreferences(
                Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE); // 实例化SharedPreferences对象
        return sharedPreferences.getInt(key, defValue);
    }


}
