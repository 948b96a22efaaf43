/*
 * Stand-in for LINE's SDK, a sign-in service that is not rebuilt here. getLoginIntent gives the
 * intent of the LINE login screen; the screen answers with "user_id" and "access_token" extras
 * on success, an "error" extra on an error, and no answer when cancelled.
 * A successful login is kept for the channel, so LineApiClient answers from it until logout.
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;

import java.util.ArrayList;

public class LineLoginApi {
    public static final String LOGIN_ACTION = "com.linecorp.linesdk.LOGIN";

    /**
     * The channel of the login screen started last, whose answer getLoginResultFromIntent reads.
     */
    private static String loginChannelId = null;

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        loginChannelId = channelId;
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : params.scopes) {
            scopes.add(scope.getCode());
        }
        return new Intent(LOGIN_ACTION).putExtra("channel_id", channelId).putStringArrayListExtra("scopes", scopes);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        if (data == null || data.getExtras() == null) {
            return new LineLoginResult(LineLoginResult.ResponseCode.CANCEL, null, null, null);
        }
        if (data.hasExtra("error") || !data.hasExtra("user_id") || !data.hasExtra("access_token")) {
            return new LineLoginResult(LineLoginResult.ResponseCode.INTERNAL_ERROR, null, null, String.valueOf(data.getStringExtra("error")));
        }
        LineCredential credential = new LineCredential(new LineAccessToken(data.getStringExtra("access_token")));
        LineProfile profile = new LineProfile(data.getStringExtra("user_id"));
        LineApiClient.storeLogin(loginChannelId, credential, profile);
        return new LineLoginResult(LineLoginResult.ResponseCode.SUCCESS, credential, profile, null);
    }
}
