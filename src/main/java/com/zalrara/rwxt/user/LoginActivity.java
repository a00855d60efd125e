/*
 * Runs the login screen: a button click checks the trimmed account and password text, hides the
 * soft keyboard and posts them through the shared HttpUtils instance together with a timestamp,
 * device id and signature. When the request layer hands back the result string, parseJson turns it
 * into an AccountInfo, stores six of its fields in shared preferences and replaces this screen
 * with MainActivity, or shows a failure toast when nothing was parsed. checkInput writes
 * accountStr and pwdStr and login reads them, so login must only run after a passing check.
 * clearCacheInfo overwrites the same six preference keys so they can be reset from elsewhere.
 */
package com.zalrara.rwxt.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalrara.rwxt.MainApp;
import com.zalrara.rwxt.R;
import com.zalrara.rwxt.base.BaseActivity;
import com.zalrara.rwxt.base.MainActivity;
import com.zalrara.rwxt.inter.IHttpInterface;
import com.zalrara.rwxt.model.AccountInfo;
import com.zalrara.rwxt.test.WebViewActivity;
import com.zalrara.rwxt.utils.Constants;
import com.zalrara.rwxt.utils.HttpUtils;
import com.zalrara.rwxt.utils.MD5Utils;
import com.zalrara.rwxt.utils.SharedPrefsUtil;
import com.zalrara.rwxt.utils.URLConstants;
import com.zalrara.rwxt.utils.Utils;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.login_view_pwd_img) private ImageView viewPwdImg;
    @ViewInject(R.id.login_account_et) private EditText accountEt;
    @ViewInject(R.id.login_pwd_ed) private EditText pwdEt;

    /**
     * Starts false, so the field first shows masked text; pwdVisibleClick reads it before flipping
     * it.
     */
    private boolean isPwdVisible = false;
    /**
     * Trimmed field text captured by checkInput and sent by login; they keep the last checked
     * values between clicks.
     */
    private String accountStr, pwdStr;

    /**
     * Holds the most recent parseJson result, which is null when the response could not be parsed
     * into an object.
     */
    private AccountInfo accountInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 是否可见密码的点击事件
     * @param v view
     */
    @Event(R.id.login_view_pwd_img)
    private void pwdVisibleClick(View v){
        // The branch follows the state before this click: visible goes back to the masking
        // transformation and plain icon, while hidden switches to HideReturnsTransformationMethod,
        // which shows the characters, and the highlighted icon.
        if(isPwdVisible){
            pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            viewPwdImg.setImageResource(R.mipmap.ic_login_view_pwd);
        }else {
            pwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            viewPwdImg.setImageResource(R.mipmap.ic_login_view_pwd_on);
        }
        // Flipped after the branch so the next click takes the other path.
        isPwdVisible = !isPwdVisible;
    }

    /**
     * 登录的点击事件
     * @param v 登录按钮的点击事件
     */
    @Event(R.id.login_btn)
    private void loginClick(View v){
        // Nothing is sent when either field is empty; checkInput has already shown the matching
        // toast.
        if(checkInput()){
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Toggles the soft keyboard state before the request goes out.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            login();
        }
    }

    /**
     * 阅读注册服务与协议
     * @param v view
     */
    @Event(R.id.read_service_rule_tv)
    private void viewServiceRule(View v){
        Intent it = new Intent(this, WebViewActivity.class);
        // WebViewActivity reads the start_type extra; WEB_START_TYPE_RULE is 1 in Constants.
        it.putExtra("start_type", Constants.WEB_START_TYPE_RULE);
        startActivity(it);
    }

    /**
     * 检查输入内容
     * @return boolean
     */
    private boolean checkInput(){
        boolean isPass = false;
        // trim() means input made only of spaces counts as empty and fails the check, and the
        // trimmed values are what login later sends.
        accountStr = accountEt.getText().toString().trim();
        pwdStr = pwdEt.getText().toString().trim();

        // The account is checked first, so with both fields empty only the account toast appears.
        if(TextUtils.isEmpty(accountStr)){
            Toast.makeText(this, "请输入您的工号", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(pwdStr)){
            Toast.makeText(this, "请输入您的密码", Toast.LENGTH_SHORT).show();
        }else {
            isPass = true;
        }
        return isPass;
    }

    /**
     * 判断工号格式是否正確
     * @param job 工号
     * @return
     */
    private boolean isJobNumber(String job){

        return true;
    }

    /**
     * 判断密码的格式是否正確
     * @param pwd 密码
     * @return
     */
    private boolean isPwdValid(String pwd){

        return true;
    }
    /**
     * 登录
     */
    private void login(){
        String url = URLConstants.USER_LOGIN;
        // The same millisecond timestamp goes into sendTime and into the sign, so both describe
        // one request.
        long mTime = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sendTime", mTime);
            jsonObject.put("deviceId", Utils.getDeviceID(this));
            jsonObject.put("sign", MD5Utils.getSignKey(this, mTime));
            jsonObject.put("password", pwdStr);
            jsonObject.put("userName", accountStr);
            //请求
            HttpUtils.getInstance(this).httpRequest(jsonObject, url, new IHttpInterface() {
                @Override
                public void getData(String result) {
                    // result is the resultInfo string that HttpUtils passes on when the server
                    // state is 0.
                    parseJson(result);
                }

                @Override
                public void networkErr(int code) {

                }

                @Override
                public void cancel() {

                }

                @Override
                public void finish() {

                }
            });

        } catch (Exception e) {
            // Exceptions from building the body or starting the request end up here and are only
            // printed, so no request goes out.
            e.printStackTrace();
        }
    }

    /**
     * 对返回的结果进行解析
     * @param result
     */
    private void parseJson(String result){
        Gson gson = new Gson();

        //保存到对象
        accountInfo = gson.fromJson(result, AccountInfo.class);
        // Gson returns null for a null or empty result, which takes the failure branch.
        if(accountInfo != null){
            //保存信息
            saveLoginInfo(accountInfo);
            //关闭登录界面，并调到主页面
            MainApp.getInstance().removeAndFinish(LoginActivity.class);
            // MainActivity starts after MainApp has removed and finished this activity.
            Intent it = new Intent(this, MainActivity.class);
            startActivity(it);
        }else {
            Toast.makeText(this, "登录失败，请重试。", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 储存登录信息
     * @param info 登录信息
     */
    private void saveLoginInfo(AccountInfo info){
        // Each of the six fields is committed separately; the key list in clearCacheInfo below
        // must stay in step with this one.
        SharedPrefsUtil.setStringSharedPrefs(this,Constants.PREFS_USER_ID, info.getUserId());
        SharedPrefsUtil.setStringSharedPrefs(this,Constants.PREFS_ACCESS_TOKEN, info.getAccessToken());
        SharedPrefsUtil.setStringSharedPrefs(this,Constants.PREFS_USER_PIC, info.getUserPict());
        SharedPrefsUtil.setStringSharedPrefs(this,Constants.PREFS_USER_NAME, info.getName());
        SharedPrefsUtil.setStringSharedPrefs(this,Constants.PREFS_USER_TEL, info.getTel());
        SharedPrefsUtil.setStringSharedPrefs(this,Constants.PREFS_USER_JOB_NUMBER, info.getStaffId());
    }

    /**
     * 清除登录信息
     * @param cxt context
     */
    public static void clearCacheInfo(Context cxt){
        // Writes empty strings rather than removing the keys; the keys match saveLoginInfo one for
        // one.
        SharedPrefsUtil.setStringSharedPrefs(cxt,Constants.PREFS_USER_ID, "");
        SharedPrefsUtil.setStringSharedPrefs(cxt,Constants.PREFS_ACCESS_TOKEN, "");
        SharedPrefsUtil.setStringSharedPrefs(cxt,Constants.PREFS_USER_PIC, "");
        SharedPrefsUtil.setStringSharedPrefs(cxt,Constants.PREFS_USER_NAME, "");
        SharedPrefsUtil.setStringSharedPrefs(cxt,Constants.PREFS_USER_TEL, "");
        SharedPrefsUtil.setStringSharedPrefs(cxt,Constants.PREFS_USER_JOB_NUMBER, "");
    }


}
