/* Stand-in for LINE's SDK (see LineLoginApi): the answer of the login screen. */
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

/**
 * Unlike LINE's SDK, ResponseCode has only three codes and getErrorData gives a plain string, not
 * an error object.
 */
public class LineLoginResult {
    public enum ResponseCode {
        SUCCESS, CANCEL, INTERNAL_ERROR
    }

    private final ResponseCode responseCode;
    private final LineCredential lineCredential;
    private final LineProfile lineProfile;
    private final String errorData;

    LineLoginResult(ResponseCode responseCode, LineCredential lineCredential, LineProfile lineProfile, String errorData) {
        this.responseCode = responseCode;
        this.lineCredential = lineCredential;
        this.lineProfile = lineProfile;
        this.errorData = errorData;
    }

    public ResponseCode getResponseCode() {
        return responseCode;
    }

    public LineCredential getLineCredential() {
        return lineCredential;
    }

    public LineProfile getLineProfile() {
        return lineProfile;
    }

    public String getErrorData() {
        return errorData;
    }
}
