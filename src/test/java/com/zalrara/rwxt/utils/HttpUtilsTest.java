/*
 * Checks that a request answered with an expired-login state tears down the whole app. Every open
 * activity finishes, the app's activity list empties, a toast appears, and StartActivity is
 * launched from the application context.
 */
package com.zalrara.rwxt.utils;

import android.app.Application;

import com.zalrara.rwxt.AppTest;
import com.zalrara.rwxt.MainApp;
import com.zalrara.rwxt.base.MainActivity;
import com.zalrara.rwxt.base.StartActivity;
import com.zalrara.rwxt.view.UserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HttpUtilsTest extends AppTest {

    @Test
    public void expiredLoginClosesEveryScreenAndStartsTheAppAgain() throws Exception {
        login("10001", "123456");
        Application app = RuntimeEnvironment.getApplication();
        // Overwriting the saved token after a real login makes the next request carry a token that
        // the server rejects.
        SharedPrefsUtil.setStringSharedPrefs(app, Constants.PREFS_ACCESS_TOKEN, "expired");
        final MainActivity main = Robolectric.setupActivity(MainActivity.class);
        final UserInfoActivity info = Robolectric.setupActivity(UserInfoActivity.class);
        // Both screens are opened before the answer is handled. The wait also requires exactly one
        // workbench request.
        assertTrue(await(() -> main.isFinishing() && info.isFinishing() && server.requests("workbench/workbench").size() == 1));
        assertEquals("expired", server.requests("workbench/workbench").get(0).get("accessToken").getAsString());
        assertTrue(MainApp.getInstance().getAllAtys().isEmpty());
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        // The restart is read from the application's shadow rather than an activity's, because
        // every activity has finished.
        assertEquals(StartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
