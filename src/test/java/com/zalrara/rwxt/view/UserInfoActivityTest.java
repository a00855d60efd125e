/*
 * Logs in as a given user, opens UserInfoActivity and checks the account rows filled from the
 * server, what a tap on the WeChat row starts, and what the logout button clears and opens.
 * account() holds the shared steps and returns the activity only after its rows match the expected
 * text.
 */
package com.zalrara.rwxt.view;

import android.view.ViewGroup;

import com.zalrara.rwxt.AppTest;
import com.zalrara.rwxt.MainApp;
import com.zalrara.rwxt.R;
import com.zalrara.rwxt.user.LoginActivity;
import com.zalrara.rwxt.utils.Constants;
import com.zalrara.rwxt.utils.SharedPrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserInfoActivityTest extends AppTest {

    /**
     * rows holds every label followed by its value, one per line, in screen order; the test fails
     * if await reports false.
     */
    private UserInfoActivity account(String jobNumber, String password, String rows) throws Exception {
        // Robolectric keeps started intents in one queue for the application, so taking the
        // login's intent here stops it from being the one read later on info's shadow.
        shadowOf(login(jobNumber, password)).getNextStartedActivity(); // MainActivity
        final UserInfoActivity info = Robolectric.setupActivity(UserInfoActivity.class);
        final ViewGroup items = (ViewGroup) info.findViewById(R.id.account_info_item);
        assertTrue(await(() -> texts(items).equals(rows)));
        return info;
    }

    @Test
    public void showsAccountOpensWechatHelpAndLogsOut() throws Exception {
        UserInfoActivity info = account("10001", "123456", "工号\n10001\n姓名\n张伟\n所属部门\n信息技术部\n"
                + "直接上级\n王芳\n手机号\n13800000001\n邮箱\nzhangwei@example.com\n微信\n未绑定\n");
        ViewGroup items = (ViewGroup) info.findViewById(R.id.account_info_item);
        // Child 6 is the seventh row, WeChat; when WeChat is not bound, its tap opens
        // BindWechatActivity.
        items.getChildAt(6).findViewById(R.id.name_info).performClick();
        assertEquals(BindWechatActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        Thread.sleep(300); // xUtils drops an @Event click within 300 ms of the login's
        // Logout empties the stored token, user id and user name, finishes the activity and clears
        // the app's activity list, then opens LoginActivity.
        info.findViewById(R.id.logout_btn).performClick();
        assertEquals("", SharedPrefsUtil.getStringPrefs(info, Constants.PREFS_ACCESS_TOKEN));
        assertEquals("", SharedPrefsUtil.getStringPrefs(info, Constants.PREFS_USER_ID));
        assertEquals("", SharedPrefsUtil.getStringPrefs(info, Constants.PREFS_USER_NAME));
        assertTrue(info.isFinishing());
        assertTrue(MainApp.getInstance().getAllAtys().isEmpty());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldShowsNoneAndBoundWechatOpensNothing() throws Exception {
        // 李娜 has no email and a bound WeChat (weChatFlag 1002)
        UserInfoActivity info = account("10002", "abc123", "工号\n10002\n姓名\n李娜\n所属部门\n信息技术部\n"
                + "直接上级\n王芳\n手机号\n13800000002\n邮箱\n暂无\n微信\n已绑定\n");
        ((ViewGroup) info.findViewById(R.id.account_info_item)).getChildAt(6).findViewById(R.id.name_info).performClick();
        // A bound account's WeChat row starts nothing; this check holds only because account()
        // already took the login's intent from the queue.
        assertNull(shadowOf(info).getNextStartedActivity());
    }
}
