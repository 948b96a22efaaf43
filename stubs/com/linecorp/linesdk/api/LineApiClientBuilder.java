/* Stand-in for LINE's SDK (see com.linecorp.linesdk.auth.LineLoginApi). */
package com.linecorp.linesdk.api;

import android.content.Context;

/**
 * Ignores the context, which LINE's SDK uses to keep the token on the device.
 */
public class LineApiClientBuilder {
    private final String channelId;

    public LineApiClientBuilder(Context context, String channelId) {
        this.channelId = channelId;
    }

    public LineApiClient build() {
        return new LineApiClient(channelId);
    }
}
