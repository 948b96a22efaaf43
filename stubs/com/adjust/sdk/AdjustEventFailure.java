/* Stand-in for Adjust's SDK (see Adjust): an event that could not be tracked. */
package com.adjust.sdk;

import org.json.JSONObject;

public class AdjustEventFailure {
    public String message;
    public String eventToken;
    public JSONObject jsonResponse;
}
