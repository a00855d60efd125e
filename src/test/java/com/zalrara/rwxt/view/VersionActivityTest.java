/*
 * Opens VersionActivity without logging in and checks the version list it requests and shows,
 * newest first, then that a pull asks again and replaces the rows. The second test calls parseJson
 * directly with the text "null" to reach the no-data state without any request.
 */
package com.zalrara.rwxt.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.zalrara.rwxt.AppTest;
import com.zalrara.rwxt.R;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class VersionActivityTest extends AppTest {

    @Test
    public void listsVersionsNewestFirstAndPullRefreshesThem() throws Exception {
        VersionActivity version = Robolectric.setupActivity(VersionActivity.class);
        final ListView list = (ListView) version.findViewById(R.id.version_list);
        assertTrue(await(() -> list.getChildCount() == 3));
        String rows = texts(list);
        // rows doubles as the failure message; the first row is the version, the date, then each
        // update note on its own line.
        assertTrue(rows, rows.startsWith("1.0.0\n2024-05-10\n1. 任务树显示关联任务\n2. 附件支持图片放大查看\n"));
        assertTrue(rows, rows.indexOf("0.9.0") < rows.indexOf("0.8.0"));
        assertFalse(texts(version).contains("暂无版本说明")); // the server always has versions
        // The request names the client's phone type as 1001.
        assertEquals(1001, server.requests("sys/getVersionInfo").get(0).get("clientPhoneType").getAsInt());

        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) version.findViewById(R.id.swipe_refresh);
        // The pull is made only after the first load's spinner has stopped.
        assertTrue(await(() -> !swipe.isRefreshing()));
        pull(swipe);
        // asked again, and the answer replaces the rows instead of adding to them
        assertTrue(await(() -> server.requests("sys/getVersionInfo").size() == 2 && list.getAdapter().getCount() > 0));
        // Three rows, not six, after the second answer shows the rows were replaced.
        assertEquals(3, list.getAdapter().getCount());
    }

    /** An answer with no list (resultInfo null, which HttpUtils hands on as "null") shows the no-data text. */
    @Test
    public void anAnswerWithNoListShowsTheNoDataText() throws Exception {
        VersionActivity version = Robolectric.setupActivity(VersionActivity.class);
        // parseJson is private, so the test reaches it by reflection.
        ReflectionHelpers.callInstanceMethod(version, "parseJson", ReflectionHelpers.ClassParameter.from(String.class, "null"));
        assertTrue(texts(version).contains("暂无版本说明"));
        assertFalse(version.findViewById(R.id.version_list).isShown());
    }
}
