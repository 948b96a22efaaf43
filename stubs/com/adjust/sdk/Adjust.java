/*
 * Stand-in for Adjust's SDK, an attribution service that is not rebuilt here. It tracks only after
 * onCreate: each event is reported to the config's success listener with the event's own token,
 * revenue and order id in its JSON, and an event without a token to the failure listener. Resume
 * and pause are logged.
 */
package com.adjust.sdk;

import android.util.Log;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Adjust {
    static final String TAG = "Adjust";

    private static AdjustConfig config = null;
    private static String adid = null;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        adid = UUID.randomUUID().toString().replace("-", "");
        Log.i(TAG, "onCreate: " + config.appToken + " " + config.environment);
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }

    public static void trackEvent(AdjustEvent event) {
        if (config == null) {
            Log.w(TAG, "trackEvent before onCreate: " + event.eventToken);
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("event_token", event.eventToken);
            json.put("revenue", event.revenue);
            json.put("currency", event.currency);
            json.put("order_id", event.orderId);
        } catch (JSONException e) {
            Log.e(TAG, "trackEvent", e);
        }
        if (event.eventToken == null || event.eventToken.isEmpty()) {
            AdjustEventFailure failure = new AdjustEventFailure();
            failure.message = "Event token missing";
            failure.eventToken = event.eventToken;
            failure.jsonResponse = json;
            if (config.failedListener != null) {
                config.failedListener.onFinishedEventTrackingFailed(failure);
            }
            return;
        }
        AdjustEventSuccess success = new AdjustEventSuccess();
        success.adid = adid;
        success.message = "Event tracked";
        success.eventToken = event.eventToken;
        success.jsonResponse = json;
        if (config.succeededListener != null) {
            config.succeededListener.onFinishedEventTrackingSucceeded(success);
        }
    }
}
