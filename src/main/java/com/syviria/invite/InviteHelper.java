/*
 * Captures a Firebase Dynamic Link once and keeps it in the app's private SharedPreferences so it
 * can be read later through getFirebaseLink. init must run first with an Activity, because it
 * stores the Activity that loadFirebaseLink reads from. When a link is already saved, init skips
 * the Firebase lookup. Otherwise the lookup reads the link from the Activity's launch Intent and,
 * on success, saves it through saveFirebaseLink, so later reads return that string.
 */
package com.syviria.invite;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public class InviteHelper {
    static final String TAG = InviteHelper.class.getSimpleName();
    static InviteHelper _instance = null;
    static final String DB_NAME = "invite";
    static final String SAVE_KEY = "firebase_link";

    protected InviteHelper () {
    }

    Activity _cxt = null;


    /**
     * Creates the single shared instance on first call; getFirebaseLink relies on it to reach the
     * Activity stored by init.
     */
    public static InviteHelper instance() {
        if (_instance == null) {
            _instance = new InviteHelper();
        }
        return _instance;
    }


    /**
     * Storing ctx in _cxt must come first, because loadFirebaseLink returns "" whenever _cxt is
     * null.
     */
    public void init(Activity ctx) {
        _cxt = ctx;

        // 判断是否已经保存过链接
        String link = loadFirebaseLink();
        // Empty means nothing is saved yet, since loadFirebaseLink returns "" both for a missing
        // key and for an unset context.
        if (!link.isEmpty()) {
            Log.i(TAG, "已经有保存的 link " + link);
            return;
        }

        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(ctx.getIntent())
                .addOnSuccessListener(new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        Log.i(TAG, "deepLink onSuccess");
                        // The data is null when the Intent carries no dynamic link; nothing is
                        // saved then, so a later init runs the lookup again.
                        if (pendingDynamicLinkData != null) {
                            Uri deepLink = pendingDynamicLinkData.getLink();
                            Log.i(TAG, "deepLink " + deepLink.toString());
                            if (!deepLink.toString().isEmpty()) {
                                saveFirebaseLink(ctx, deepLink.toString());
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "getDynamicLink:onFailure", e);
                    }
                });
    }

    void saveFirebaseLink(Context context, String link) {
        Log.i(TAG, "保存链接 " + link);
        // apply() writes asynchronously, so a load right after may still see the old value in the
        // file but sees the new one in memory.
        SharedPreferences pref = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(SAVE_KEY, link);
        editor.apply();
    }

    /**
     * Returns "" rather than null in both the uninitialized and the not-yet-saved case, so callers
     * can test with isEmpty.
     */
    String loadFirebaseLink() {
        if (_cxt == null) {
            Log.e(TAG, "context 还没初始化");
            return "";
        }
        SharedPreferences pref = _cxt.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        return pref.getString(SAVE_KEY, "");
    }

    /**
     * If init has not run, this logs an error and returns "".
     */
    public static String getFirebaseLink() {
        return instance().loadFirebaseLink();
    }
}
