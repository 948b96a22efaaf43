/*
 * Buffers analytics events in memory, moves them into EventDatabase and starts uploads of the
 * stored records on a background thread. addEvent appends an event's JSON under eventLock and
 * queues a FlushTask on the single scheduler thread. flushPendingEvents empties that buffer into
 * the database as "userEvent" records. The same scheduler runs HeartbeatTask every 30 seconds and
 * UploadCheckTask every 60 seconds. checkAndUploadLog submits an UploadTask to a separate
 * single-thread executor, but only when records exist and no earlier upload is still pending.
 */
package com.cocos.analytics.queue;

import android.content.Context;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.event.AnalyticsEvent;
import com.cocos.analytics.event.HeartbeatEvent;
import com.cocos.analytics.log.AnalyticsLog;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

public final class EventUploader {

    /**
     * Static, so every instance shares one lock that guards pendingEvents between addEvent and the
     * flush.
     */
    private static final Object eventLock = new Object();

    private ScheduledExecutorService scheduler = null;
    ExecutorService uploadExecutor = null;
    Future uploadTask = null;
    private JSONArray pendingEvents = new JSONArray();
    boolean heartbeatEnabled = false;

    /**
     * When the database is closed, the record is dropped with an error log, and flushPendingEvents
     * still clears its buffer afterwards.
     */
    private synchronized void saveRecord(final String typestr, final String jstr) {
        if (!EventDatabase.isOpen()) {
            AnalyticsLog.error("addRecordToDataBase, database init failed!");
            return;
        }
        EventDatabase.addRecord(typestr, EventUploader.encodeUtf8(jstr));
    }

    /**
     * Null input yields null; any other string yields its UTF-8 bytes.
     */
    private static byte[] encodeUtf8(String string) {
        byte[] bytes = null;
        try {
            if (string != null) {
                bytes = string.getBytes("UTF-8");
            }
        } catch (UnsupportedEncodingException ex) {
        }
        return bytes;
    }

    public EventUploader() {
        // Both periodic tasks share this one thread, so a heartbeat and an upload check never run
        // at the same time; their first runs come 30 and 60 seconds after construction.
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleWithFixedDelay(new HeartbeatTask(this), 30L,
                30L, TimeUnit.SECONDS);
        scheduler.scheduleWithFixedDelay(new UploadCheckTask(this), 60L,
                60L, TimeUnit.SECONDS);
        uploadExecutor = Executors.newSingleThreadExecutor();
    }

    // Stores pending events and starts an upload when the database holds records
    // and no upload is running.
    static void checkAndUploadLog(EventUploader uploader) {
        AnalyticsLog.debug("checkAndUploadLog");
        if (CAAgent.isInited()) {
            // Opening and then re-checking lets a closed database recover on a later tick instead
            // of stopping uploads for good.
            if (!EventDatabase.isOpen()) {
                EventDatabase.open();
            }
            if (!EventDatabase.isOpen()) {
                AnalyticsLog.error("checkAndUploadLog, database is not open!");
                return;
            }
            uploader.flushPendingEvents();
            if (EventDatabase.getRecordCount() != 0) {
                Future task = uploader.uploadTask;
                // Null means no upload was ever started and isDone means the last one finished, so
                // at most one UploadTask is queued or running at a time.
                if (task == null || task.isDone()) {
                    uploader.uploadTask = uploader.uploadExecutor.submit(new UploadTask(uploader));
                }
            }
        }
    }

    static void sendHeartbeat(EventUploader uploader) {
        if (uploader.heartbeatEnabled) {
            AnalyticsLog.debug("send heartbeat event");
            Context context = CAAgent.sharedInstance().getContext();
            if (context != null) {
                uploader.addEvent(new HeartbeatEvent(context));
            }
        }
    }

    final void flushPendingEvents() {
        if (pendingEvents == null) {
            return;
        }
        synchronized (eventLock) {
            int size = pendingEvents.length();
            // An element that fails to read is logged and skipped. With three buffered events, all
            // three become rows and the buffer is then replaced by an empty array.
            for (int i = 0; i < size; i++) {
                try {
                    saveRecord("userEvent", this.pendingEvents.get(i).toString());
                } catch (JSONException e) {
                    AnalyticsLog.exception(e);
                }
            }
            this.pendingEvents = new JSONArray();
        }
    }

    public final void destroy() {
        AnalyticsLog.debug("destroy...");
        this.flushPendingEvents();
    }

    public final void addEvent(AnalyticsEvent event) {
        if (pendingEvents == null) {
            return;
        }
        synchronized (eventLock) {
            pendingEvents.put(event.toJson());
            // The flush runs on the scheduler thread, so callers of addEvent never write to the
            // database themselves.
            this.scheduler.execute(new FlushTask(this));
        }
    }

    public final void stopHeartbeat() {
        heartbeatEnabled = false;
    }

    public final void startHeartbeat() {
        heartbeatEnabled = true;
    }
}
