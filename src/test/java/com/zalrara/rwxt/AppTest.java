package com.zalrara.rwxt;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrara.rwxt.recyclerview.listener.ScrollListener;
import com.zalrara.rwxt.user.LoginActivity;
import com.zalrara.rwxt.utils.Constants;
import com.zalrara.rwxt.utils.HttpUtils;
import com.zalrara.rwxt.utils.SharedPrefsUtil;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in backend from stubs/, which the JVM's proxy
 * setting points the app's addresses at. The user 10001 / 123456 is 张伟 in stubs/data.json.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        // The server is reset before every test; tests read its request log by path, as in
        // requests("tmsUser/login").
        server = BackendServer.start();
        server.reset();
        // the app's statics outlive one test: HttpUtils keeps the first context it was given
        Field http = HttpUtils.class.getDeclaredField("mInstance");
        http.setAccessible(true);
        http.set(null, null);
        // The load-more flag is static as well and is cleared for the same reason.
        ScrollListener.setLoadMore(false);
        // xUtils drops an @Event click within 300 ms of the last one, even one of the last test
        Thread.sleep(300);
    }

    /** Runs the main looper, where xUtils hands the answers, until done holds (5 s at most). */
    protected static boolean await(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 25 ms make the 5 s cap. The last idle runs whatever was posted during the
        // final sleep before the final check.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** Half a second of the main looper: time for an answer that is not to come. */
    protected static void settle() throws InterruptedException {
        // 20 × 25 ms = 500 ms, always waited in full, since nothing ends it early.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    protected interface Step {
        void run() throws Exception;
    }

    /** Takes the step with the stand-in out of reach (nothing listens on the proxy's port), until the app shows its request error. */
    protected static void offline(Step step) throws Exception {
        // Port 1 makes every HTTPS connection through the proxy fail. The old value comes back in
        // finally even if the step or the assertion fails.
        String port = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", "1");
        try {
            step.run();
            // The step must make a request, or this toast never comes and the wait runs its full 5
            // s.
            assertTrue(await(() -> "数据请求失败，请重试！".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            System.setProperty("https.proxyPort", port);
        }
    }

    /** Logs in through LoginActivity, which saves the account in the preferences. */
    protected LoginActivity login(String jobNumber, String password) throws InterruptedException {
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_account_et)).setText(jobNumber);
        ((EditText) login.findViewById(R.id.login_pwd_ed)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        // The wait ends when a token is saved, or when the login request has reached the server
        // and the screen is finishing.
        await(() -> !SharedPrefsUtil.getStringPrefs(login, Constants.PREFS_ACCESS_TOKEN).isEmpty()
                || server.requests("tmsUser/login").size() > 0 && login.isFinishing());
        return login;
    }

    /** Pulls to refresh: a pull's spinner ends by a drawn animation, which never runs here, so
     * this calls the layout's listener as the swipe does. */
    protected static void pull(SwipeRefreshLayout swipe) throws Exception {
        // The listener field is private, so its name must match the support library's.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** The texts of the shown text views under root, one a line, as a person reads them. */
    protected static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        // isShown needs the view and all its ancestors visible, so hidden subtrees add nothing.
        // Each text ends in a newline, as in "工作台\n我\n".
        if (root.isShown()) {
            if (root instanceof TextView) {
                sb.append(((TextView) root).getText()).append('\n');
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    sb.append(texts(((ViewGroup) root).getChildAt(i)));
                }
            }
        }
        return sb.toString();
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
