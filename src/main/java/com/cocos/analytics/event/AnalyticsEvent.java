/*
 * Serializes an event as a JSON object with its name and time; subclasses call this toJson and add
 * their own keys to the object it returns.
 */
package com.cocos.analytics.event;

import com.cocos.analytics.log.AnalyticsLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One analytics event: its name and the time it happened, in milliseconds.
 */
public class AnalyticsEvent {
    private final String name;
    /**
     * Stamped when the object is constructed, so a queued event keeps the time it was made, not
     * the time it is serialized or stored.
     */
    private final long time = System.currentTimeMillis();

    public AnalyticsEvent(String name) {
        this.name = name;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("time", time);
        } catch (JSONException e) {
            AnalyticsLog.exception(e);
        }
        return json;
    }
}
