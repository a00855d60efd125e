package com.zalrara.rwxt.base;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zalrara.rwxt.AppTest;
import com.zalrara.rwxt.R;
import com.zalrara.rwxt.user.LoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartActivityTest extends AppTest {

    @Test
    public void startShowsVersionAndGoesToLoginAfterSplash() throws Exception {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        assertEquals("v1.0.0", ((TextView) start.findViewById(R.id.start_version_tv)).getText().toString());
        assertTrue(await(() -> server.requests("sys/queryAppVersion").size() == 1));
        assertEquals("1.0.0", server.requests("sys/queryAppVersion").get(0).get("appVersion").getAsString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }
}
