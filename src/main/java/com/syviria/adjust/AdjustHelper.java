/*
 * Starts the Adjust SDK for an activity's application and sends simple and revenue events to it.
 * init must run first. It builds the config with APP_TOKEN, the production environment and WARN
 * logging, and attaches listeners that only log each tracking outcome. It then starts the SDK with
 * Adjust.onCreate and registers lifecycle callbacks so session tracking follows every activity's
 * resume and pause. The post methods only build an AdjustEvent from a token and hand it to
 * Adjust.trackEvent.
 */
package com.syviria.adjust;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;

public class AdjustHelper {
    private static final String TAG = "AdjustHelper";

    private static final String APP_TOKEN = "YOUR_ADJUST_APP_TOKEN";
    private static final String DIST_ENV = "production";

    private static final LogLevel LOG_LEVEL = LogLevel.WARN;

    /**
     * Only resume and pause are forwarded to Adjust; the other callbacks are empty because the
     * interface requires them.
     */
    private static final class AdjustLifecycleCallbacks implements
            Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(@NonNull Activity activity,
                                      @Nullable Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity,
                                                @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }
    }

    public static void init(Activity activity) {
        AdjustConfig config = new AdjustConfig(activity, APP_TOKEN, DIST_ENV);
        config.setLogLevel(LOG_LEVEL);
        config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
            @Override
            public void onFinishedEventTrackingFailed(AdjustEventFailure eventFailure) {
                // Tracking outcomes are only written to the log; nothing is returned to the caller
                // of postEvent or postRechargeEvent.
                Log.e(TAG,
                        String.format("onFinishedEventTrackingFailed (response)%s (eventToken)%s (msg)%s",
                                eventFailure.jsonResponse.toString(), eventFailure.eventToken, eventFailure.message));
            }
        });

        config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
            @Override
            public void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccess) {
                Log.i(TAG,
                        String.format("onFinishedEventTrackingSucceeded (adid)%s (response)%s, (eventToken)%s  (msg)%s",
                                eventSuccess.adid, eventSuccess.jsonResponse.toString(), eventSuccess.eventToken, eventSuccess.message));
            }
        });
        Adjust.onCreate(config);
        // Registered after onCreate, so an activity that is already resumed when init runs is
        // first reported at its next resume. Calling init twice would register a second set of
        // callbacks, and each resume and pause would then be forwarded twice.
        activity.getApplication().registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    /**
     * 上报事件
     *
     * @param eventToken 事件的token
     */
    public static void postEvent(String eventToken) {
        Log.v(TAG, String.format("postEvent  %s", eventToken));
        Adjust.trackEvent(new AdjustEvent(eventToken));
    }

    /**
     * 上报充值事件
     *
     * @param eventToken 事件的token
     * @param amount     充值金额
     * @param currency   充值货币
     * @param rechargeID 充值Id。 产生的订单ID
     */
    public static void postRechargeEvent(String eventToken, int amount, String currency, String rechargeID) {
        // Widens the whole amount to float, so 30 becomes 30.0, and then reuses the float
        // overload.
        postRechargeEvent(eventToken, (float) amount, currency, rechargeID);
    }

    /**
     * 上报充值事件
     *
     * @param eventToken 事件的token
     * @param amount     充值金额
     * @param currency   充值货币
     * @param rechargeID 充值Id。 产生的订单ID
     */
    public static void postRechargeEvent(String eventToken, float amount, String currency, String rechargeID) {
        // %f prints six decimals, so an amount of 30 is logged as 30.000000.
        Log.v(TAG, String.format("postRechargeEvent  %s %f %s %s", eventToken, amount, currency, rechargeID));
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        // Amount and currency are sent together, and the order id passed in goes out unchanged
        // with them.
        adjustEvent.setRevenue(amount, currency);
        adjustEvent.setOrderId(rechargeID);
        Adjust.trackEvent(adjustEvent);
    }
}
