/*
 * Checks that AdjustHelper's event calls reach its success and failure callbacks, which it logs
 * under the AdjustHelper tag. It also checks that pausing and resuming the activity is passed on
 * to Adjust, which logs under the Adjust tag.
 */
package com.syviria.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.javascript.AppTest;
import org.junit.Test;

public class AdjustTest extends AppTest {
    @Test
    public void eventsReachSuccessListener() {
        AdjustHelper.postEvent("login01");
        // The first assert argument is the failure message, so a mismatch shows the whole logged
        // line.
        assertTrue(lastLog("AdjustHelper"), lastLog("AdjustHelper").contains("(response){\"event_token\":\"login01\"}, (eventToken)login01"));
        AdjustHelper.postRechargeEvent("pay001", 30, "USD", "order-7");
        assertTrue(lastLog("AdjustHelper").contains("{\"event_token\":\"pay001\",\"revenue\":30,\"currency\":\"USD\",\"order_id\":\"order-7\"}"));
        AdjustHelper.postRechargeEvent("pay001", 4.99f, "USD", "order-8");
        // The float 4.99f widens to a double just below 4.99, so only the logged prefix 4.98999 is
        // matched.
        assertTrue(lastLog("AdjustHelper").contains("\"revenue\":4.98999"));
        AdjustHelper.postEvent("");
        // An empty event token ends in the failure callback, whose log line starts with its name.
        assertTrue(lastLog("AdjustHelper").startsWith("onFinishedEventTrackingFailed"));
    }

    @Test
    public void resumeAndPauseReachAdjust() {
        controller.pause();
        assertEquals("onPause", lastLog("Adjust"));
        controller.resume();
        assertEquals("onResume", lastLog("Adjust"));
    }
}
