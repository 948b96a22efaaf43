/*
 * Stand-in for Facebook's share dialog (see com.facebook.CallbackManager). show starts the share
 * screen for a result with the link or the photos' uris; its answer is a cancel (RESULT_CANCELED),
 * an error (an "error" extra), or a success with an optional "post_id".
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

/**
 * Starts the share screen with a plain intent and maps its answer to the callback; unlike the
 * Facebook SDK, Mode has only NATIVE, show ignores the mode, and any content other than a link is
 * cast to photo content, so video content throws.
 */
public class ShareDialog {
    public static final String SHARE_ACTION = "com.facebook.SHARE";
    public static final int SHARE_REQUEST_CODE = 64207;

    public enum Mode {
        NATIVE
    }

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(SHARE_REQUEST_CODE, new CallbackManager.ResultCallback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (data != null && data.hasExtra("error")) {
                    callback.onError(new FacebookException(data.getStringExtra("error")));
                } else {
                    callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra("post_id")));
                }
            }
        });
    }

    public void show(Object content, Mode mode) {
        Intent intent = new Intent(SHARE_ACTION);
        if (content instanceof ShareLinkContent) {
            intent.putExtra("link", ((ShareLinkContent) content).getContentUrl());
        } else {
            ArrayList<Uri> photos = new ArrayList<>();
            for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
                photos.add(photo.getImageUrl());
            }
            intent.putParcelableArrayListExtra("photos", photos);
        }
        activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }
}
