package com.cocos.analytics.event;

import android.content.Context;

import com.cocos.analytics.log.AnalyticsLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sent while the app is in front, to tell that the app is still in use.
 */
public class HeartbeatEvent extends AnalyticsEvent {
    private final String packageName;

    public HeartbeatEvent(Context context) {
        super("heartbeat");
        this.packageName = context.getPackageName();
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("app", packageName);
        } catch (JSONException e) {
            AnalyticsLog.exception(e);
        }
        return json;
    }
}
