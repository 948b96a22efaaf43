package com.cocos.analytics.queue;

/**
 * The periodic heartbeat; it adds an event only while the uploader's heartbeat is on.
 */
final class HeartbeatTask implements Runnable {
    private final EventUploader uploader;

    HeartbeatTask(EventUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void run() {
        EventUploader.sendHeartbeat(uploader);
    }
}
