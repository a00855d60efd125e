/*
 * Splash screen that shows the app version, posts a version check request and routes the user
 * after a fixed three-second delay. Handler message 1 and the request callbacks coordinate through
 * checkVersionFinished, mLoadingDlg and versionData. If the check is still pending when the delay
 * ends, a loading dialog is shown and the request's finish callback sends message 1 again. Once a
 * result exists, a no-update answer routes to the guide, login or main screen through jump(), and
 * an update answer shows a dialog that can download and install a new package.
 */
package com.zalrara.rwxt.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalrara.rwxt.MainApp;
import com.zalrara.rwxt.R;
import com.zalrara.rwxt.inter.DownloadStatusListener;
import com.zalrara.rwxt.inter.IHttpInterface;
import com.zalrara.rwxt.model.VersionCheck;
import com.zalrara.rwxt.user.LoginActivity;
import com.zalrara.rwxt.utils.Constants;
import com.zalrara.rwxt.utils.DownLoadFile;
import com.zalrara.rwxt.utils.HttpUtils;
import com.zalrara.rwxt.utils.MD5Utils;
import com.zalrara.rwxt.utils.NetUtil;
import com.zalrara.rwxt.utils.PermissionUtils;
import com.zalrara.rwxt.utils.SharedPrefsUtil;
import com.zalrara.rwxt.utils.URLConstants;
import com.zalrara.rwxt.utils.Utils;
import com.zalrara.rwxt.widget.LoadingDialog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_start)
public class StartActivity extends BaseActivity {


    @ViewInject(R.id.start_version_tv)
    private TextView mVersionTv;
    private VersionCheck versionData;
    private LoadingDialog mLoadingDlg;
    private boolean checkVersionFinished = false;

    private boolean isGotoInstall = false;
    /**
     * Message 1 is sent once after the delay, and again from finish() if the loading dialog was
     * waiting.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what ==1) {
                if (!checkVersionFinished) {
                    mLoadingDlg = new LoadingDialog(StartActivity.this, R.style.dialog_anim_style, getResources().getString(R.string.loading), true, false);
                    mLoadingDlg.show();
                    // 版本检查还没有结果：等 finish() 拿到结果后再跳转
                    return;
                }
                // Values other than 0 and 1 fall through to the superclass with no navigation.
                if(versionData.getHaveNewVersion() == 0){
                    jump();
                    return;
                }else if(versionData.getHaveNewVersion() == 1){
                    showUpdateDlg(versionData);
                }

            }
            super.handleMessage(msg);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVersionTv.setText("v" + Utils.getVersionName(this));
        checkVersionFinished = false;
        checkVersion();
        PermissionUtils.instance().applyPermission(this, android.Manifest.permission.READ_PHONE_STATE);
        Message msg = Message.obtain();
        msg.what = 1;
        // The 3000 ms delay is the shortest time the splash stays before routing.
        handler.sendMessageDelayed(msg,3000);
        versionData = new VersionCheck();

        // When NetUtil reports state 0, the pending routing message is removed and the activity is
        // finished, so no screen follows.
        if(NetUtil.getNetworkState(this) == 0){
            Toast.makeText(this,"请检查网络",Toast.LENGTH_LONG).show();
            handler.removeMessages(1);
            MainApp.getInstance().removeAndFinish(StartActivity.class);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set only after an optional update hands off to the installer; when the user returns, the
        // app continues to login or main instead of staying on the splash.
        if (isGotoInstall) {
            noupdateJump();
            isGotoInstall = false;
        }
    }

    private void noupdateJump(){
        // Unlike jump(), this route checks the stored access token rather than the user id and
        // never opens the guide.
        String token = SharedPrefsUtil.getStringPrefs(this,Constants.PREFS_ACCESS_TOKEN);
        if (TextUtils.isEmpty(token)){
            // If login is already the current activity, none is started and the method returns
            // before finishing this one.
            if(MainApp.getInstance().pollCurAty() instanceof LoginActivity){
                return;
            }
            Intent it = new Intent(this, LoginActivity.class);
            startActivity(it);
        } else {
            Intent it = new Intent(this, MainActivity.class);
            startActivity(it);
        }
        MainApp.getInstance().removeAndFinish(StartActivity.class);
    }

    private void checkVersion() {
        String url = URLConstants.CHECK_VERION;
        long mTime = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        // A JSONException is only printed; the request still goes out with the fields added before
        // the failure.
        try {
            jsonObject.put("sendTime",mTime);
            jsonObject.put("deviceId",Utils.getDeviceID(this));
            // The sign is derived from the same timestamp that is sent as sendTime, so both come
            // from mTime.
            jsonObject.put("sign",MD5Utils.getSignKey(this,mTime));
            jsonObject.put("appVersion",Utils.getVersionName(this));
            jsonObject.put("clientPhoneType",1001);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.getInstance(this).httpRequest(jsonObject,url, new IHttpInterface() {
            @Override
            public void getData(String json) {
                Gson gson = new Gson();
                // Replaces the placeholder created in onCreate with the parsed response.
                versionData = gson.fromJson(json, VersionCheck.class);
            }

            @Override
            public void networkErr(int msg) {

            }

            @Override
            public void cancel() {

            }

            @Override
            public void finish() {
                // 3 秒已过、正在等待结果时，按结果提示更新或跳转
                if (mLoadingDlg != null) {
                    if (mLoadingDlg.isShowing()) {
                        mLoadingDlg.dismiss();
                    }
                    mLoadingDlg = null;
                    handler.sendEmptyMessage(1);
                }
                checkVersionFinished = true;
            }
        });
    }

    public static void createRwxtDir() {
        File dir = Environment.getExternalStorageDirectory();
        File file = new File(dir, Constants.LOCAL_SD_PATH);
        // mkdir creates only the last path component under the external storage root.
        if (!file.exists()) {
            file.mkdir();
        }
    }

    private void jump(){
        // The flag defaults to true and is cleared before the guide opens, so the guide shows only
        // on first use.
        boolean isFirstUse = SharedPrefsUtil.getBooleanPrefs(this,Constants.PREFS_IS_FIRST_USE,true);
        if (isFirstUse){
            SharedPrefsUtil.setBooleanSharedPrefs(this,Constants.PREFS_IS_FIRST_USE,false);
            Intent it = new Intent(this,AdActivity.class);
            startActivity(it);
        }else {
            String uid = SharedPrefsUtil.getStringPrefs(this,Constants.PREFS_USER_ID);
            boolean isLogined = false;
            // A non-empty stored user id counts as logged in.
            if (!TextUtils.isEmpty(uid)){
                isLogined = true;
            }
            if (!isLogined) {
                if(MainApp.getInstance().pollCurAty() instanceof LoginActivity){
                    return;
                }
                Intent it = new Intent(this, LoginActivity.class);
                startActivity(it);
                MainApp.getInstance().removeAndFinish(StartActivity.class);
            } else {
                Intent it = new Intent(this, MainActivity.class);
                startActivity(it);
            }
        }
        MainApp.getInstance().removeAndFinish(StartActivity.class);
    }

    private void showUpdateDlg(final VersionCheck data) {
        String title = "应用更新";
        String msg = data.getUpdContent();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Supplies fallback text when the server sends none, with a stronger message for a forced
        // update.
        if (TextUtils.isEmpty(msg) && data.getForcedUpd() == 1) {
            msg = "应用需要强制更新，不更新将无法提供服务！";
        } else if (TextUtils.isEmpty(msg)) {
            msg = "有新版本可更新！";
        }
        // 只能点确定或取消：返回键关掉对话框时既不跳转也不退出
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setIcon(R.mipmap.ic_dlg_icon);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Without storage permission, the permission is requested and this update is
                // dropped: a forced update exits the app, and an optional one continues to jump().
                boolean granted = PermissionUtils.instance().hasPermission(StartActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!granted) {
                    PermissionUtils.instance().applyPermission(StartActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    Toast.makeText(StartActivity.this, "无存储权限，无法下载更新，请授权后再试!", Toast.LENGTH_SHORT).show();
                    if (data.getForcedUpd() == 1){
                        MainApp.getInstance().AppExit(StartActivity.this);
                    }else {
                        jump();
                    }
                }else {
                    if (data.getForcedUpd() == 1) {
                        // Forced and optional downloads differ only in the loading dialog's fourth
                        // argument and in the isForced flag passed to downFile.
                        mLoadingDlg = new LoadingDialog(StartActivity.this, R.style.MyDialog, "下载中...",false,false);
                        downFile(data.getDownloadFileUrl(), true);
                    } else {
                        mLoadingDlg = new LoadingDialog(StartActivity.this, R.style.MyDialog, "下载中...",true,false);
                        downFile(data.getDownloadFileUrl(), false);
                    }
                    // The dialog is shown only while the activity is not finishing.
                    if(!StartActivity.this.isFinishing()){
                        if (mLoadingDlg != null && !mLoadingDlg.isShowing())
                            mLoadingDlg.show();
                    }
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling a forced update exits the app; cancelling an optional one continues
                // as if no update existed.
                if (data.getForcedUpd() == 1) {
                    MainApp.getInstance().AppExit(StartActivity.this);
                } else {
                    jump();
                }
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void downFile(String url,final boolean isForced) {
        DownLoadFile downFile = new DownLoadFile(this,url,new DownloadStatusListener() {

            @Override
            public void callback(int status) {
                Log.i("StartPage","devuser - isForced: "+ isForced);
                if (isForced) {
                    // SDK levels above 23 use installApk and lower ones use installApkLow; both
                    // take downloadDir plus APK_NAME, and the app exits once the install starts.
                    if (Build.VERSION.SDK_INT > 23) {
                        Utils.installApk(StartActivity.this, DownLoadFile.downloadDir + Constants.APK_NAME);
                    }else {
                        Utils.installApkLow(StartActivity.this, DownLoadFile.downloadDir + Constants.APK_NAME);
                    }
                    MainApp.getInstance().AppExit(StartActivity.this);
                } else {
                    // Set before the installer starts, so onResume routes onward when the user
                    // comes back.
                    isGotoInstall = true;
                    Utils.install(StartActivity.this, DownLoadFile.downloadDir + Constants.APK_NAME);
                }
                if(mLoadingDlg != null && mLoadingDlg.isShowing())
                {
                    mLoadingDlg.dismiss();
                    mLoadingDlg = null;
                }
            }
        });
        downFile.downloadFile();

    }
}
