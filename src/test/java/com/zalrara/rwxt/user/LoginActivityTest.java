/*
 * Drives the login screen against the test server set up by the shared base: a correct login,
 * rejected inputs, and the password eye and rules link. Each test builds a fresh LoginActivity,
 * directly or through the inherited login helper, then reads what the screen left behind: the
 * server's request log, the saved preferences, the next started activity and the latest toast.
 * Clicks on one screen are spaced by 300 ms sleeps, since quicker repeats are dropped.
 */
package com.zalrara.rwxt.user;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalrara.rwxt.AppTest;
import com.zalrara.rwxt.R;
import com.zalrara.rwxt.base.MainActivity;
import com.zalrara.rwxt.test.WebViewActivity;
import com.zalrara.rwxt.utils.Constants;
import com.zalrara.rwxt.utils.SharedPrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    @Test
    public void rightLoginSavesAccountAndOpensMain() throws Exception {
        LoginActivity login = login("10001", "123456");
        // The password reaches the server exactly as typed. Only the first logged login request is
        // read.
        assertEquals("123456", server.requests("tmsUser/login").get(0).get("password").getAsString());
        // 张伟's account in stubs/data.json, with the token the server issued
        assertEquals("1", SharedPrefsUtil.getStringPrefs(login, Constants.PREFS_USER_ID));
        // Only the token's length, 32 characters, is checked, because the server issues its value
        // rather than the test fixing it.
        assertEquals(32, SharedPrefsUtil.getStringPrefs(login, Constants.PREFS_ACCESS_TOKEN).length());
        assertEquals("张伟", SharedPrefsUtil.getStringPrefs(login, Constants.PREFS_USER_NAME));
        assertEquals("10001", SharedPrefsUtil.getStringPrefs(login, Constants.PREFS_USER_JOB_NUMBER));
        assertEquals("https://api-prd.example:82/files/avatar-10001.png",
                SharedPrefsUtil.getStringPrefs(login, Constants.PREFS_USER_PIC));
        // A successful login both starts MainActivity and finishes the login screen, so back
        // cannot return to it.
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyFieldsAndWrongPasswordToastAndStay() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.login_btn).performClick();
        // The account is checked before the password, so with both fields blank the account toast
        // is the one shown.
        assertEquals("请输入您的工号", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.login_account_et)).setText("10001");
        // Waits 300 ms so the next click on the button is not dropped as too close to the previous
        // one.
        Thread.sleep(300);
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入您的密码", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.login_pwd_ed)).setText("654321");
        Thread.sleep(300);
        login.findViewById(R.id.login_btn).performClick();
        // The wrong password is refused by the server asynchronously, so the toast is awaited
        // rather than read at once.
        assertTrue(await(() -> "工号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        // Only the third click reaches the server, because the two clicks with an empty field are
        // refused locally.
        assertEquals(1, server.requests("tmsUser/login").size());
        // An unsaved token reads back as an empty string, not null.
        assertEquals("", SharedPrefsUtil.getStringPrefs(login, Constants.PREFS_ACCESS_TOKEN));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void eyeTogglesPasswordAndRulesLinkOpensWebView() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        EditText pwd = (EditText) login.findViewById(R.id.login_pwd_ed);
        ImageView eye = (ImageView) login.findViewById(R.id.login_view_pwd_img);
        // The field starts masked. Each eye click flips both the transformation and the icon.
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        eye.performClick();
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals(R.mipmap.ic_login_view_pwd_on, shadowOf(eye.getDrawable()).getCreatedFromResId());
        Thread.sleep(300);
        eye.performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.mipmap.ic_login_view_pwd, shadowOf(eye.getDrawable()).getCreatedFromResId());
        Thread.sleep(300);
        login.findViewById(R.id.read_service_rule_tv).performClick();
        Intent web = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // getIntExtra returns the default 0 when the extra is absent.
        assertEquals(Constants.WEB_START_TYPE_RULE, web.getIntExtra("start_type", 0));
    }
}
