/*
 * Holds a Facebook user id and token for the login callback.
 */
package com.syviria.beans;

public class FaceBookTokenInfo extends BaseInfo {
    public FaceBookTokenInfo(String facebookUid, String facebookToken) {
        this.facebookUid = facebookUid;
        this.facebookToken = facebookToken;
    }

    String facebookUid = null;
    String facebookToken = null;
}
