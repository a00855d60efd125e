/*
 * Keeps app-wide state: onCreate records the shared instance, creates the list of open activities
 * and sets up xUtils and Umeng analytics. Activities are appended to the list, so the last entry
 * counts as the top one. Lookup, removal and finishing all walk this list, and AppExit finishes
 * every activity before ending the process.
 */
package com.zalrara.rwxt;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.LinkedList;

import org.xutils.x;

public class MainApp extends Application {
    private static MainApp instance = null;
    /**
     * Open activities in the order they were added, with the last one on top.
     */
    private LinkedList<Activity> mActivityStack;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (mActivityStack == null) {
            mActivityStack = new LinkedList<Activity>();
        }
        x.Ext.init(this);
        x.Ext.setDebug(false);
        initUmeng();
    }

    public static MainApp getInstance() {
        synchronized (MainApp.class) {
            if (instance == null) {
                instance = new MainApp();
            }
        }
        return instance;
    }

    private void initUmeng() {
        MobclickAgent.setCatchUncaughtExceptions(true);
        MobclickAgent.setDebugMode( true );
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    public void addActivity(Activity aty) {
        if (mActivityStack == null) {
            mActivityStack = new LinkedList<Activity>();
        }
        mActivityStack.addLast(aty);
    }

    /**
     * 获取栈中最顶部的activity
     *
     * @return 最顶部的activity
     */
    public Activity pollCurAty() {
        // Reads the top activity without removing it, and returns null when the list is missing or
        // empty.
        return mActivityStack != null && mActivityStack.size() > 0 ? mActivityStack.getLast() : null;
    }

    /**
     * 获取栈中对应class的Activity
     *
     * @param clazz
     *            对应的类
     * @return 该类对应的activity
     */
    public Activity getActivityByClass(Class clazz) {
        // Matches the exact runtime class only, and the first hit wins; activity is reset after
        // each miss, so a pass with no match returns null.
        Activity activity = null;
        Iterator<Activity> iterator = mActivityStack.iterator();
        while (iterator.hasNext()) {
            activity = iterator.next();
            if (activity.getClass().equals(clazz)) {
                break;
            }
            activity = null;
        }
        return activity;
    }

    /**
     * 获取所有的Activity
     *
     * @return mActivityStack
     */
    public LinkedList<Activity> getAllAtys() {
        return mActivityStack;
    }

    /**
     * Each class finishes and removes at most its first matching activity; classes with no match
     * are skipped.
     */
    public void removeAndFinish(Class... clazzs) {
        for (int i = 0; i < clazzs.length; i++) {
            Activity aty = getActivityByClass(clazzs[i]);
            if (aty != null) {
                mActivityStack.remove(aty);
                aty.finish();
            }
        }
    }

    public boolean removeAty(Activity aty) {
        // Only the top activity is removed; for any other activity the list is left unchanged and
        // false is returned.
        if (pollCurAty() != null && pollCurAty().equals(aty)) {
            mActivityStack.remove(aty);
            return true;
        }
        return false;
    }

    /**
     * 退出所有的Activity
     *
     */
    public void finishAllActivity() {
        // The list is cleared only after the loop has called finish on every non-null entry.
        for (int i = 0, size = mActivityStack.size(); i < size; i++) {
            if (mActivityStack.get(i) != null) {
                mActivityStack.get(i).finish();
            }
        }
        mActivityStack.clear();
    }

    /**
     * 退出应用程序
     */
    public void AppExit(Context context) {
        // If any step throws, the stack trace is printed and System.exit is not reached.
        try {
            finishAllActivity();
            ActivityManager activityMgr = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            activityMgr.restartPackage(context.getPackageName());
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
