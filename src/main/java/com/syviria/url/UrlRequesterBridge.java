/*
 * Static GET and POST entry points log each request and send it through the UrlRequester
 * singleton. Every outcome becomes a RequestResult, which CallJsUtils delivers back to script code
 * under the caller's funcCode. A transport failure reports errCode -1. An error while reading or
 * forwarding a response reports -2. A readable response reports errCode 0 with the HTTP status and
 * a Base64 copy of the body.
 */
package com.syviria.url;

import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.syviria.myTools.CallJsUtils;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.cocos2dx.javascript.AppActivity;

public class UrlRequesterBridge {
    static final String TAG = UrlRequesterBridge.class.getSimpleName();

    /**
     * funcCode is passed back unchanged, so the script side can match each reply to its request.
     */
    static void doGet(String url, final int funcCode) {
        Log.i(TAG, "doGet: " + url);

        UrlRequester.instance().doGet(url, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Only transport-level failures such as no connection or a timeout arrive here;
                // HTTP error statuses go to onResponse.
                e.printStackTrace();
                try {
                    CallJsUtils.callJsWithFunctionCode(AppActivity.getContext(), funcCode, RequestResult.createErrorResult(-1, "Request failed."));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    Log.i(TAG, "onResponse");
                    // A 404 or 500 still lands here, as errCode 0 with httpCode set; only an
                    // exception produces the -2 result below.
                    RequestResult result = response2result(response);
                    CallJsUtils.callJsWithFunctionCode(AppActivity.getContext(), funcCode, result);
                } catch (Exception e) {
                    e.printStackTrace();
                    // This call has no try around it, so an exception it throws propagates out of
                    // onResponse.
                    CallJsUtils.callJsWithFunctionCode(AppActivity.getContext(), funcCode, RequestResult.createErrorResult(-2, "Read response failed."));
                }
            }
        });
    }

    static void doPost(String url, String content, String contentType, final int funcCode) {
        // The log line includes the full request body as well as the URL and content type.
        Log.i(TAG, String.format(Locale.US, "doPost: %s | %s | %s", url, content, contentType));

        UrlRequester.instance().doPost(url, content, contentType, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                e.printStackTrace();
                try {
                    CallJsUtils.callJsWithFunctionCode(AppActivity.getContext(), funcCode, RequestResult.createErrorResult(-1, "Request failed."));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    Log.i(TAG, "onResponse");
                    // Same handling as the GET path: any HTTP status counts as a response, and
                    // only an exception leads to -2.
                    RequestResult result = response2result(response);
                    CallJsUtils.callJsWithFunctionCode(AppActivity.getContext(), funcCode, result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CallJsUtils.callJsWithFunctionCode(AppActivity.getContext(), funcCode, RequestResult.createErrorResult(-2, "Read response failed."));
                }
            }
        });
    }

    /**
     * Encodes the body's bytes, as they arrived, in Base64 with NO_WRAP, so the result is one line
     * without newlines. If the body is null, responseB64 stays null.
     * bytes() consumes the body, so it can be read only once.
     */
    static RequestResult response2result(Response response) throws IOException {
        RequestResult result = new RequestResult();
        result.errCode = 0;
        result.httpCode = response.code();
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            result.responseB64 = Base64.encodeToString(responseBody.bytes(), Base64.NO_WRAP);
            Log.i(TAG, "responseB64:" + result.responseB64);
        }
        return result;
    }

    /**
     * Fields stay null where a case does not set them. Error results carry only errCode and
     * errMsg; success results carry errCode, httpCode and, when there is a body, responseB64.
     */
    static class RequestResult {
        Integer errCode = null;
        String errMsg = null;
        Integer httpCode = null;
        String responseB64 = null;

        public static RequestResult createErrorResult(int errCode, String errMsg) {
            RequestResult result = new RequestResult();
            result.errCode = errCode;
            result.errMsg = errMsg;
            return result;
        }
    }
}
