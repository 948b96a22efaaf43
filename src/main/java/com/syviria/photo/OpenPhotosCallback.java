package com.syviria.photo;

import android.net.Uri;

/**
 * The answer to PhotoHelper.openPhotos: the picked image's Uri, or a failed or cancelled pick.
 */
public interface OpenPhotosCallback {
    void onSuccess(Uri uri);

    void onFail();
}
