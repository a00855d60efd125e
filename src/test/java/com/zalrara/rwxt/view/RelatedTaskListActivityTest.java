package com.zalrara.rwxt.view;

import android.content.Intent;

import com.zalrara.rwxt.AppTest;
import com.zalrara.rwxt.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RelatedTaskListActivityTest extends AppTest {

    /** The screen asks for the task it was opened for, and its back button closes it. */
    @Test
    public void asksForItsTaskAndBackCloses() throws Exception {
        RelatedTaskListActivity related;
        // The back button works while the request is unanswered.
        synchronized (server) { // held: the answer, state 99 to a request with no login, closes every screen
            related = Robolectric.buildActivity(RelatedTaskListActivity.class, new Intent().putExtra("task_id", 5)).setup().get();
            related.findViewById(R.id.id_header_left).performClick();
            assertTrue(related.isFinishing());
        }
        // Once released, the request arrives carrying the task_id extra as id.
        assertTrue(await(() -> server.requests("workbench/getTaskTree").size() == 1));
        assertEquals(5, server.requests("workbench/getTaskTree").get(0).get("id").getAsInt());
    }
}
