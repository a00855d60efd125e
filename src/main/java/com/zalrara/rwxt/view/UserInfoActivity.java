/*
 * Shows the signed-in user's account page: a header with a back button, an avatar from the cached
 * picture URL, and a column of label and value rows filled from a server response. onCreate fills
 * the label arrays, sets up the header and avatar, then sends the account request. When a response
 * arrives, parseJson turns it into a UserInfo, builds the display values and calls initItems,
 * which inflates one row per label. Rows are built only from that callback, because initItems
 * reads both userInfo and valueList. The logout button clears cached login data, has MainApp
 * finish its activities and opens LoginActivity.
 */
package com.zalrara.rwxt.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalrara.rwxt.MainApp;
import com.zalrara.rwxt.R;
import com.zalrara.rwxt.base.BaseActivity;
import com.zalrara.rwxt.inter.IHttpInterface;
import com.zalrara.rwxt.model.UserInfo;
import com.zalrara.rwxt.user.LoginActivity;
import com.zalrara.rwxt.utils.Constants;
import com.zalrara.rwxt.utils.HttpUtils;
import com.zalrara.rwxt.utils.MD5Utils;
import com.zalrara.rwxt.utils.SharedPrefsUtil;
import com.zalrara.rwxt.utils.URLConstants;
import com.zalrara.rwxt.utils.Utils;
import com.zalrara.rwxt.widget.Avatar;
import com.zalrara.rwxt.widget.BaseHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 *用户信息页
 */
@ContentView(R.layout.activity_user_info)
public class UserInfoActivity extends BaseActivity {
    /** 账户信息只是头部 */
    private String[] accountTitle;
    /** 账户信息只是属性 */
    private String[] accountValue;
    /** 头部导航栏 */
    @ViewInject(R.id.header)
    private BaseHeader header;

    @ViewInject(R.id.avatar)
    private Avatar avatar;

    /** 账户信息属性 */
    @ViewInject(R.id.account_info_item)
    private LinearLayout containerLl;

    /** 行信息用户信息集合 */
    private List<TextView> valueTvList;

    /** 用户信息对象 */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any request so that initItems can append each row's value TextView to it.
        valueTvList = new ArrayList<>();
        // The arrays must exist before the response callback runs, because initItems reads
        // accountTitle and the length of accountValue.
        initData();
        init();
        getUserInfo();
    }

    /**
     * 初始化基本数据
     */
    private void initData() {
        accountTitle = new String[]{"工号", "姓名", "所属部门", "直接上级", "手机号", "邮箱", "微信"};
        // initItems reads only the length of this array, which sets the row count and makes the
        // last index the WeChat row; the shown values come from valueList.
        accountValue = new String[]{"111", "姓名", "所属部门", "直接上级", "手机号", "邮箱", "微信"};
    }

    /**
     * 初始化
     */
    private void init(){
        header.setTitle("我的账户");
        header.setLeftImgVisibility(View.VISIBLE);
        header.setHeaderColor(getResources().getColor(R.color.main_blue));
        header.setTitleTvColor(getResources().getColor(R.color.white));
        header.setLeftClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                MainApp.getInstance().removeAndFinish(UserInfoActivity.class);
            }
        });
        header.setRightTextVisibility(View.INVISIBLE);
        header.setRightImgVisibility(View.INVISIBLE);

        // The URL was cached by an earlier parseJson; when none is stored, the avatar is left
        // untouched.
        String avatarUrl = SharedPrefsUtil.getStringPrefs(this, Constants.PREFS_USER_PIC);
        if (!TextUtils.isEmpty(avatarUrl)) {
            avatar.setImage(avatarUrl);
        }
    }

    /**
     * 开始绑定数据
     */
    private void initItems(){
        // There are seven rows: indexes 0 to 5 take valueList.get(i), and index 6 is the WeChat
        // row, so valueList needs at least six items, which parseJson always adds.
        for (int i = 0; i< accountValue.length; i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Inflated without a parent, so the layoutParams passed to addView give the row full
            // width and wrapped height.
            View mView = LayoutInflater.from(this).inflate(R.layout.account_item, null);

            TextView nameText = (TextView) mView.findViewById(R.id.name_tv);

            TextView nameInfoText = (TextView) mView.findViewById(R.id.name_info);

            if (i == accountValue.length - 1) {
                // A flag of 1001 shows a blue 未绑定 link that opens BindWechatActivity; any other
                // value shows a grey 已绑定 with no click handler.
                if (userInfo.getWeChatFlag() == 1001) {
                    String html = "<font color='#1e77eb'>未绑定</font>";
                    nameInfoText.setText(Html.fromHtml(html));
                    nameInfoText.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View view) {
                            //跳转到绑定页面
                            Intent it = new Intent(UserInfoActivity.this, BindWechatActivity.class);
                            startActivity(it);
                        }
                    });
                } else {
                    String html = "<font color='#999999'>已绑定</font>";
                    nameInfoText.setText(Html.fromHtml(html));
                }
            } else {
                nameInfoText.setText(valueList.get(i));
            }

            nameText.setText(accountTitle[i]);
            // Kept in row order, so valueTvList.get(i) is the value shown under accountTitle[i].
            valueTvList.add(nameInfoText);
            containerLl.addView(mView, layoutParams);
        }
    }

    /**
     * 退出登录
     */
    @Event(R.id.logout_btn)
    private void logout(View v) {
        // Cached login data is cleared first, then MainApp finishes its activities before the
        // login screen is started.
        LoginActivity.clearCacheInfo(this);
        MainApp.getInstance().finishAllActivity();
        Intent it = new Intent(this, LoginActivity.class);
        startActivity(it);
    }

    /**
     * 从服务器端获取用户信息
     */
    private void getUserInfo(){
        String url = URLConstants.GET_ACCOUNT_INFO;
        // The same millisecond value is sent as sendTime and used to build the sign, so both must
        // come from mTime.
        long mTime = System.currentTimeMillis();
        String token = SharedPrefsUtil.getStringPrefs(this, Constants.PREFS_ACCESS_TOKEN);
        String userId = SharedPrefsUtil.getStringPrefs(this, Constants.PREFS_USER_ID);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sendTime", mTime);
            jsonObject.put("deviceId", Utils.getDeviceID(this));
            jsonObject.put("sign", MD5Utils.getSignKey(this, mTime));
            jsonObject.put("accessToken", token);
            jsonObject.put("userId", userId);

            // Only getData acts, passing the body to parseJson; networkErr, cancel and finish do
            // nothing, so rows appear only after a successful response.
            HttpUtils.getInstance(this).httpRequest(
                    jsonObject,
                    url,
                    new IHttpInterface() {
                        @Override
                        public void getData(String json) {
                            parseJson(json);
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
            // A JSONException from put, or any exception from the request call, is caught here and
            // no request result follows.
            e.printStackTrace();
        }
    }

    /**
     * Display strings for the first six rows, rebuilt on every parseJson call.
     */
    private List<String> valueList;
    private void parseJson(String json){
        Gson gson = new Gson();
        userInfo = gson.fromJson(json, UserInfo.class);

        valueList = new ArrayList<>();
        // TextUtils.isEmpty treats null and "" alike, so any missing field shows 暂无; the order
        // must match accountTitle: staff ID, name, group, superior, phone, email.
        valueList.add(TextUtils.isEmpty(userInfo.getStaffId()) ? "暂无" : userInfo.getStaffId());
        valueList.add(TextUtils.isEmpty(userInfo.getUserName()) ? "暂无" : userInfo.getUserName());
        valueList.add(TextUtils.isEmpty(userInfo.getGroupName()) ? "暂无" : userInfo.getGroupName());
        valueList.add(TextUtils.isEmpty(userInfo.getTopUserName()) ? "暂无" : userInfo.getTopUserName());
        valueList.add(TextUtils.isEmpty(userInfo.getTel()) ? "暂无" : userInfo.getTel());
        valueList.add(TextUtils.isEmpty(userInfo.getEmail()) ? "暂无" : userInfo.getEmail());


        // The picture URL is cached only when present, so an empty value keeps any earlier cached
        // URL for init to use on the next visit.
        if (!TextUtils.isEmpty(userInfo.getUserPict())) {
            SharedPrefsUtil.setStringSharedPrefs(this, Constants.PREFS_USER_PIC, userInfo.getUserPict());
        }

        // Rows are built here, after userInfo and valueList are both set.
        initItems();
    }

}
