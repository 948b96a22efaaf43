/*
 * Stand-in for LINE's API client (see com.linecorp.linesdk.auth.LineLoginApi). It knows the token
 * of the last successful login for its channel until logout, and answers from it.
 */
package com.linecorp.linesdk.api;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers from static per-channel maps filled by LineLoginApi rather than from LINE's servers, so
 * verifyToken only checks that a login is kept and logout just forgets it.
 */
public class LineApiClient {
    private static final Map<String, LineCredential> credentials = new ConcurrentHashMap<>();
    private static final Map<String, LineProfile> profiles = new ConcurrentHashMap<>();

    private final String channelId;

    LineApiClient(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Keeps a successful login of the channel; called by LineLoginApi.
     */
    public static void storeLogin(String channelId, LineCredential credential, LineProfile profile) {
        credentials.put(channelId, credential);
        profiles.put(channelId, profile);
    }

    public LineApiResponse<LineCredential> verifyToken() {
        LineCredential credential = credentials.get(channelId);
        return credential == null ? LineApiResponse.createAsError("not logged in") : LineApiResponse.createAsSuccess(credential);
    }

    public LineApiResponse<LineAccessToken> getCurrentAccessToken() {
        LineCredential credential = credentials.get(channelId);
        return credential == null ? LineApiResponse.createAsError("not logged in") : LineApiResponse.createAsSuccess(credential.getAccessToken());
    }

    public LineApiResponse<LineProfile> getProfile() {
        LineProfile profile = profiles.get(channelId);
        return profile == null ? LineApiResponse.createAsError("not logged in") : LineApiResponse.createAsSuccess(profile);
    }

    public LineApiResponse<?> logout() {
        boolean loggedIn = credentials.remove(channelId) != null;
        profiles.remove(channelId);
        return loggedIn ? LineApiResponse.createAsSuccess(null) : LineApiResponse.createAsError("not logged in");
    }
}
