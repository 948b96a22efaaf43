/*
 * Stand-in for Facebook's login (see com.facebook.CallbackManager). logIn starts the login screen
 * for a result; its answer is a cancel (RESULT_CANCELED), an error (an "error" extra), or a
 * "user_id" and "access_token" with "expires_in" seconds, which become the current token.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class LoginManager {
    public static final String LOGIN_ACTION = "com.facebook.LOGIN";
    public static final int LOGIN_REQUEST_CODE = 64206;
    private static final long DEFAULT_LIFETIME_SECONDS = 60L * 24 * 3600;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.ResultCallback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (data == null || data.getStringExtra("user_id") == null || data.getStringExtra("access_token") == null) {
                    callback.onError(new FacebookException(data == null ? "no answer" : String.valueOf(data.getStringExtra("error"))));
                } else {
                    long lifetime = data.getLongExtra("expires_in", DEFAULT_LIFETIME_SECONDS);
                    AccessToken token = new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"),
                            new Date(System.currentTimeMillis() + lifetime * 1000));
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    public void logIn(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(LOGIN_ACTION).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        // An activity must handle LOGIN_ACTION, or Android throws ActivityNotFoundException;
        // Facebook's SDK instead falls back to a web login.
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    /**
     * Only clears the token; Facebook's SDK also clears the current profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
