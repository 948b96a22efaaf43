/*
 * The analytics agent: keeps the application's Context and the upload address, opens
 * EventDatabase and owns the one EventUploader of the application.
 */
package com.cocos.analytics;

import android.content.Context;

import com.cocos.analytics.log.AnalyticsLog;
import com.cocos.analytics.queue.EventDatabase;
import com.cocos.analytics.queue.EventUploader;

public class CAAgent {
    private static CAAgent sharedInstance = null;

    private final Context context;
    private final String uploadUrl;
    private EventUploader eventUploader = null;

    private CAAgent(Context context, String uploadUrl) {
        this.context = context;
        this.uploadUrl = uploadUrl;
    }

    /**
     * Runs once per application: a later call with the same application keeps the agent.
     */
    public static synchronized void init(Context context, String uploadUrl) {
        Context appContext = context.getApplicationContext();
        if (sharedInstance != null && sharedInstance.context == appContext) {
            return;
        }
        AnalyticsLog.debug("init, upload to " + uploadUrl);
        sharedInstance = new CAAgent(appContext, uploadUrl);
        EventDatabase.open();
        sharedInstance.eventUploader = new EventUploader();
    }

    public static boolean isInited() {
        return sharedInstance != null;
    }

    public static CAAgent sharedInstance() {
        return sharedInstance;
    }

    public Context getContext() {
        return context;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public EventUploader getEventUploader() {
        return eventUploader;
    }
}
