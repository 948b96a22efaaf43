/*
 * Tests the analytics queue on the activity set up by AppTest. Events are added through the
 * agent's uploader and stored by the scheduler. They are then uploaded to a local mock server on
 * the configured address's port and deleted only after a successful answer. The last test checks
 * that heartbeats stop adding records once the activity is paused.
 */
package com.cocos.analytics.queue;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.event.AnalyticsEvent;
import com.syviria.lucky.casino.R;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.cocos2dx.javascript.AppTest;
import org.json.JSONArray;
import org.junit.Test;

public class AnalyticsTest extends AppTest {
    /** A server where the upload address setting points. */
    private MockWebServer uploadServer(MockResponse response) throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(response);
        // The server listens on the port of the configured upload address, so uploads sent during
        // the test reach it.
        server.start(Uri.parse(activity.getString(R.string.analytics_upload_url)).getPort());
        return server;
    }

    private static EventUploader addTwoEvents() throws Exception {
        EventUploader uploader = CAAgent.sharedInstance().getEventUploader();
        uploader.addEvent(new AnalyticsEvent("spin"));
        uploader.addEvent(new AnalyticsEvent("win"));
        // Waits because addEvent only queues the events; the records reach the database when the
        // scheduler flushes them.
        await(() -> EventDatabase.getRecordCount() == 2);
        return uploader;
    }

    private static void upload(EventUploader uploader) throws Exception {
        EventUploader.checkAndUploadLog(uploader);
        // Blocks up to five seconds for the upload to finish, so the assertions that follow see
        // its result.
        uploader.uploadTask.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void eventsAreStoredThenUploadedAndRemoved() throws Exception {
        EventUploader uploader = addTwoEvents();
        try (MockWebServer server = uploadServer(new MockResponse())) {
            upload(uploader);
            JSONArray sent = new JSONArray(server.takeRequest().getBody().readUtf8());
            // Index 1 is the second record in id order, which is the "win" event added after
            // "spin".
            assertEquals("win", sent.getJSONObject(1).getJSONObject("event").getString("name"));
            assertEquals("userEvent", sent.getJSONObject(1).getString("type"));
        }
        // A default mock answer is 200, so both uploaded rows have been deleted.
        assertEquals(0, EventDatabase.getRecordCount());
    }

    @Test
    public void recordsStayWhenServerRefuses() throws Exception {
        EventUploader uploader = addTwoEvents();
        try (MockWebServer server = uploadServer(new MockResponse().setResponseCode(500))) {
            upload(uploader);
            // The request was sent, but the 500 answer keeps both rows for a later check.
            assertEquals(1, server.getRequestCount());
        }
        assertEquals(2, EventDatabase.getRecordCount());
    }

    @Test
    public void heartbeatOnlyWhileInFront() {
        EventUploader uploader = CAAgent.sharedInstance().getEventUploader();
        EventUploader.sendHeartbeat(uploader);
        uploader.flushPendingEvents();
        // While the activity is in front, one heartbeat gives one record. After controller.pause,
        // sendHeartbeat adds none, so the count stays at 1.
        assertEquals(1, EventDatabase.getRecordCount());
        controller.pause();
        EventUploader.sendHeartbeat(uploader);
        uploader.flushPendingEvents();
        assertEquals(1, EventDatabase.getRecordCount());
    }
}
