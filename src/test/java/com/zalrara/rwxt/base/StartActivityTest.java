/*
 * Exercises StartActivity against the test server. Each case sets the app version in the shadow
 * package manager, and the screen sends that version to sys/queryAppVersion. After the 3 s splash
 * it routes by the answer and saved state: the update dialog when the server holds a newer
 * version, otherwise the guide on first use, main when a token is saved, or login. The start
 * helper waits for the version answer to be handled and then advances the clock past the splash,
 * so each case begins with both done.
 */
package com.zalrara.rwxt.base;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.zalrara.rwxt.AppTest;
import com.zalrara.rwxt.R;
import com.zalrara.rwxt.user.LoginActivity;
import com.zalrara.rwxt.utils.Constants;
import com.zalrara.rwxt.utils.DownLoadFile;
import com.zalrara.rwxt.utils.SharedPrefsUtil;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartActivityTest extends AppTest {

    /** A first start, with the app up to date, shows the guide; later starts go to login. */
    @Test
    public void firstStartShowsVersionAndTheGuideAfterSplashLaterStartsGoToLogin() throws Exception {
        StartActivity first = start("1.0.0");
        assertEquals("v1.0.0", ((TextView) first.findViewById(R.id.start_version_tv)).getText().toString());
        // The second start in the same test goes to login, so this first start must have left the
        // first-use flag cleared.
        assertEquals(AdActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());
        StartActivity second = start("1.0.0");
        assertEquals(LoginActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue(second.isFinishing());
    }

    /** An answer later than the 3 s splash is waited for under the loading dialog, then offers the update. */
    @Test
    public void aLateVersionAnswerIsAwaitedThenOffersTheUpdate() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Set below the server's version, so the answer offers an update.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.5";
        StartActivity start;
        Dialog loading;
        synchronized (server) { // the stand-in answers nothing while the test holds it
            start = Robolectric.setupActivity(StartActivity.class);
            // Advancing 3 s ends the splash while the version answer is still held back. The
            // screen then shows its loading dialog instead of moving on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            assertFalse(start.isFinishing());
        }
        // Leaving the synchronized block lets the server answer, and await pumps the main looper
        // until the update dialog appears.
        assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals("1. 任务树显示关联任务\n2. 附件支持图片放大查看", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The loading dialog closes once the answer arrives, and the screen stays open under the
        // update dialog.
        assertFalse(loading.isShowing());
        assertFalse(start.isFinishing());
    }

    @Test
    public void noNetworkToastsAndCloses() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a DISCONNECTED active network the screen's connectivity check fails, so it toasts
        // and finishes before routing.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        assertTrue(start.isFinishing());
        // the splash's end neither shows the loading dialog nor opens a screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(start).getNextStartedActivity().getComponent()); // the latest is the permission request
    }

    @Test
    public void savedTokenGoesToMain() throws Exception {
        login("10001", "123456");
        // With first use set to false, only the saved token decides where this start goes.
        SharedPrefsUtil.setBooleanSharedPrefs(RuntimeEnvironment.getApplication(), Constants.PREFS_IS_FIRST_USE, false);
        StartActivity start = start("1.0.0");
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void declinedUpdateShowsGuideOnFirstStartOnly() throws Exception {
        StartActivity first = start("0.9.5");
        // Declining an update that is not forced (0.9.5) lets the usual routing continue, which is
        // the guide on a first start.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AdActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());
        // The stored map is read directly, so the assertion sees the Boolean actually saved and
        // not a getter's default.
        assertEquals(false, first.getSharedPreferences(Constants.SHARED_PREF_NAME, 0).getAll().get(Constants.PREFS_IS_FIRST_USE));
        StartActivity second = start("0.9.5");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the first start, the second start still offers the update, and declining it now
        // leads to login.
        assertEquals(LoginActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    /** Back leaves a forced update with its notes (0.8.0, under 0.9.0's forcedUpd 1) on screen. */
    @Test
    public void backKeepsTheForcedUpdateDialog() throws Exception {
        start("0.8.0");
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1. 任务树显示关联任务\n2. 附件支持图片放大查看", shadowOf(dlg).getMessage().toString());
        // onBackPressed is called on the dialog itself. A forced update's dialog stays up.
        dlg.onBackPressed();
        assertTrue(dlg.isShowing());
    }

    /** A forced update (0.8.0, under 0.9.0's forcedUpd 1) ends both buttons in MainApp.AppExit's System.exit(0): not followed. */
    @Test
    public void updateOkDownloadsApkAndOpensInstaller() throws Exception {
        // With storage writes granted, the download can run without a permission prompt for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final StartActivity start = start("0.9.5");
        assertEquals("v0.9.5", ((TextView) start.findViewById(R.id.start_version_tv)).getText().toString());
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1. 任务树显示关联任务\n2. 附件支持图片放大查看", shadowOf(dlg).getMessage().toString());
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the latest started is the READ_PHONE_STATE request until the installer's
        assertTrue(await(() -> Intent.ACTION_VIEW.equals(shadowOf(start).peekNextStartedActivity().getAction())));
        assertTrue(await(() -> !ShadowDialog.getLatestDialog().isShowing())); // 下载中... closes
        Intent install = shadowOf(start).getNextStartedActivity();
        // The APK is handed to the installer as a FileProvider content URI, not as a raw file
        // path.
        assertEquals("content://com.zalrara.rwxt.fileprovider/rwxt/rwxt.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Exactly one request for the APK reached the server.
        assertEquals(1, server.requests("files/rwxt.apk").size());
        File apk = new File(DownLoadFile.downloadDir + Constants.APK_NAME);
        // The file saved under DownLoadFile.downloadDir holds the body the server sent for
        // files/rwxt.apk.
        assertEquals("stand-in file files/rwxt.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    /** The start screen of an app at this version, past its 3 s splash, once it has the server's answer. */
    private StartActivity start(String version) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
        final StartActivity start = Robolectric.setupActivity(StartActivity.class);
        // checkVersionFinished is a private field of the screen, read here by reflection. It
        // becomes true once the version answer has been handled.
        assertTrue(await(() -> ReflectionHelpers.<Boolean>getField(start, "checkVersionFinished")));
        // get(0) is the first version request since the server's reset. When one test calls start
        // twice with the same version, this checks the first call's request.
        assertEquals(version, server.requests("sys/queryAppVersion").get(0).get("appVersion").getAsString());
        // idleFor moves the looper clock forward 3 s, which runs the splash's delayed step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return start;
    }
}
