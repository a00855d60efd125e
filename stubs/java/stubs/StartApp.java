/*
 * The README's start command, beside the stand-in for the app's backend: starts BackendServer and
 * the app's launcher (StartActivity, with MainApp) under Robolectric, runs the main looper through
 * the splash and the version check, and prints the screen the app lands on. It asserts nothing.
 */
package stubs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrara.rwxt.base.StartActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

public class StartApp {

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(Phone.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Robolectric plays the phone: its runner gives the app its Android. */
    @RunWith(RobolectricTestRunner.class)
    public static class Phone {
        @Test
        public void start() throws Exception {
            // inside Robolectric's sandbox, beside the app, as in the tests
            BackendServer.start();
            Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            print(start);
            // the version check answers on the main looper, the splash waits 3 s
            for (int i = 0; i < 200 && BackendServer.start().requests("sys/queryAppVersion").isEmpty(); i++) {
                Thread.sleep(25);
            }
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(start).getNextStartedActivity();
            if (next == null) {
                System.out.println("The app stayed on StartActivity.");
                return;
            }
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            print(Robolectric.buildActivity(screen, next).setup().get());
        }

        private static void print(Activity activity) {
            System.out.println("== " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView());
        }

        private static void print(View v) {
            if (!v.isShown()) {
                return;
            }
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                CharSequence text = tv.length() > 0 ? tv.getText() : tv.getHint() == null ? null : "[" + tv.getHint() + "]";
                if (text != null) {
                    System.out.println("   " + tv.getClass().getSimpleName() + ": " + text);
                }
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    print(((ViewGroup) v).getChildAt(i));
                }
            }
        }
    }
}
