package com.cocos.analytics.queue;

/**
 * Moves the uploader's pending events into the database, on the scheduler thread.
 */
final class FlushTask implements Runnable {
    private final EventUploader uploader;

    FlushTask(EventUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void run() {
        uploader.flushPendingEvents();
    }
}
