/* Stand-in for Adjust's SDK (see Adjust): a tracked event. */
package com.adjust.sdk;

import org.json.JSONObject;

public class AdjustEventSuccess {
    public String adid;
    public String message;
    public String eventToken;
    public JSONObject jsonResponse;
}
