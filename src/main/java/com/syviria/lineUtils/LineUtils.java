/*
 * Runs LINE login, logout, token lookup and text sharing for a Cocos2d-x activity, and reports
 * login results to JavaScript through CallJsUtils. login first tries the stored token on a pool
 * thread: if verification succeeds it reads the token and profile and calls loginSuccess,
 * otherwise it opens the LINE login screen with startActivityForResult. The activity must pass its
 * result on to onLineActivityResult, which reports success, cancel or failure under
 * line_onLoginEvent. The API calls share one LineApiClient that getLineApiClient builds on first
 * use.
 */
package com.syviria.lineUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.syviria.beans.LineTokenInfo;
import com.syviria.beans.NativeMethodErrorCode;
import com.syviria.beans.NativeMethodType;
import com.syviria.myTools.CallJsUtils;

import java.util.Arrays;

import org.cocos2dx.javascript.AppActivity;

public class LineUtils {
    public final static String LINE_CHANNEL_ID = "YOUR_LINE_CHANNEL_ID";
    /**
     * Request code passed to startActivityForResult in login; onLineActivityResult ignores any
     * result that carries a different code.
     */
    private final static int REQUEST_CODE = 10086;
    static private LineApiClient lineApiClient;
    private static LineUtils _instance;
    static String TAG = "LineUtils";

    /**
     * Double-checked creation: once the client exists, the outer test skips the lock, and the
     * inner test stops a second build when two callers pass the outer test together. The lock
     * object is the activity passed in.
     */
    public static LineApiClient getLineApiClient(Activity activity) {
        if (lineApiClient == null) {
            synchronized (activity) {
                if (lineApiClient == null) {
                    final LineApiClientBuilder apiClientBuilder = new LineApiClientBuilder(activity, LINE_CHANNEL_ID);
                    lineApiClient = apiClientBuilder.build();
                }
            }
        }

        return lineApiClient;
    }

    public static LineUtils getInstance() {
        if (_instance == null) {
            _instance = new LineUtils();
        }
        return _instance;
    }


    public static void login(AppActivity activity) {
        // The verify, token and profile calls talk to the LINE server, so they run on AsyncTask's
        // shared pool instead of on the caller's thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                if (getLineApiClient(activity).verifyToken().isSuccess()) {
                    Log.i(TAG, "通过token获取登录成功!");
                    LineApiResponse<LineAccessToken> tokenResponse = getLineApiClient(activity).getCurrentAccessToken();
                    String accessToken = tokenResponse.getResponseData().getTokenString();
                    LineApiResponse<LineProfile> profileResponse = getLineApiClient(activity).getProfile();
                    String uid = profileResponse.getResponseData().getUserId();
                    loginSuccess(activity, uid, accessToken);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Log.i(TAG, "调起line app授权登录");
                // Only the PROFILE scope is requested; the outcome arrives through the activity's
                // onActivityResult, not through this lambda.
                activity.startActivityForResult(LineLoginApi.getLoginIntent(
                        activity,
                        LINE_CHANNEL_ID,
                        new LineAuthenticationParams.Builder()
                                .scopes(Arrays.asList(Scope.PROFILE))
                                .build()),
                        REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * line_onLoginEvent is looked up in NativeMethodType's name list; the success code tells the
     * script the login succeeded and msg carries the JSON.
     */
    public static void loginSuccess(AppActivity activity, String uid, String token) {
        Log.i(TAG, String.format("uid:%s", uid));
        LineTokenInfo lineTokenInfo = new LineTokenInfo(uid, token);
        String jsonResult = lineTokenInfo.object2Jsonstr();
        // 回调Js方法
        CallJsUtils.onNativeCallScript(activity, NativeMethodType.line_onLoginEvent, NativeMethodErrorCode.success, jsonResult);
    }

    /**
     * Returns the token only when verification succeeds and the token string is non-empty, and ""
     * in every other case. Unlike login, it runs on the caller's thread and catches nothing.
     */
    public static String getLineToken(Activity activity) {
        if (getLineApiClient(activity).verifyToken().isSuccess()) {
            LineApiResponse<LineAccessToken> tokenResponse = getLineApiClient(activity).getCurrentAccessToken();
            String accessToken = tokenResponse.getResponseData().getTokenString();

            Log.i(TAG, "getLineToken: token obtained");

            if (accessToken != null && !accessToken.isEmpty()) {
                return accessToken;
            }
        }
        return "";
    }

    /**
     * Results carrying any other request code return at once, so other handlers can share the same
     * onActivityResult.
     */
    public void onLineActivityResult(AppActivity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }

        LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
        switch (result.getResponseCode()) {

            // If reading the credential or profile fails, the exception is only printed and the
            // script receives no event.
            case SUCCESS:
                // 登录成功
                try {
                    LineCredential lineCredential = result.getLineCredential();
                    String accessToken = lineCredential.getAccessToken().getTokenString();
                    String uid = result.getLineProfile().getUserId();
                    loginSuccess(activity, uid, accessToken);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Cancel and every other response code each send a fixed message with its own error
            // code, so the script can tell them apart from success.
            case CANCEL:
                Log.e("ERROR", "LINE Login Canceled by user.");
                CallJsUtils.onNativeCallScript(activity, NativeMethodType.line_onLoginEvent, NativeMethodErrorCode.lineCancel, "用户取消登录!");
                break;

            default:
                Log.e("ERROR", "Login FAILED!");
                Log.e("ERROR", result.getErrorData().toString());
                CallJsUtils.onNativeCallScript(activity, NativeMethodType.line_onLoginEvent, NativeMethodErrorCode.lineUnknownError, "未知错误!");
        }
    }

    /**
     * Logout runs on the pool thread; failures are only printed, and no event is sent to the
     * script.
     */
    public static void logOut(Activity activity) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                getLineApiClient(activity).logout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    // line://msg/text/
    public static void shareByLine(Activity activity, String content) {
        // If no app handles the line scheme, startActivity throws, and the exception is only
        // printed.
        try {
            Uri uri = Uri.parse("line://msg/text/" + content);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
