/* Stand-in for LINE's SDK (see auth.LineLoginApi): the signed-in user. */
package com.linecorp.linesdk;

public class LineProfile {
    private final String userId;

    public LineProfile(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
