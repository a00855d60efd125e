/*
 * Wraps runtime permission checks and requests for an Activity through the support library's
 * ActivityCompat and ContextCompat. Requests carry request code 1000, so the calling activity's
 * onRequestPermissionsResult receives their results under that code. applyPermission asks only
 * when the permission is not already granted.
 */
package com.zalrara.rwxt.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * @ Description: 权限的申请.
 */
public class PermissionUtils {

    /**
     * Public and non-final, so callers can replace or clear the instance that instance() returns.
     */
    public static PermissionUtils mInstance = null;

    private PermissionUtils() {
    }

    public static PermissionUtils instance(){
        synchronized (PermissionUtils.class){
            if(mInstance == null){
                mInstance = new PermissionUtils();
            }
        }
        return mInstance;
    }

    /**
     * The single request code used for every request made here.
     */
    private static final int PERMISSION_REQ_CODE = 1000;

    /**
     * 申请多个权限
     * @param cxt cxt
     * @param permissionsStr 指定的权限数组列表
     */
    public void applyPermissions(Activity cxt, String[] permissionsStr){
        List<String> permissionList = new ArrayList<>();
        for(String permission : permissionsStr){
            if(ContextCompat.checkSelfPermission(cxt, permission) != PackageManager.PERMISSION_GRANTED){
                permissionList.add(permission);
            }
        }
        // Returns at once; the user's answer arrives later through the activity's result callback.
        ActivityCompat.requestPermissions(cxt, permissionsStr, PERMISSION_REQ_CODE);
    }

    /**
     * 申请指定的一个权限
     * @param cxt cxt
     * @param permission 指定的权限
     */
    public void applyPermission(Activity cxt, String permission){
        if(ContextCompat.checkSelfPermission(cxt, permission) != PackageManager.PERMISSION_GRANTED){
            applyPermissions(cxt, new String[]{permission});
        }
    }

    /**
     * 判断指定权限是否获得
     * @param cxt cxt
     * @param permission 指定的权限
     * @return
     */
    public boolean hasPermission(Activity cxt, String permission){
        return ContextCompat.checkSelfPermission(cxt, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
