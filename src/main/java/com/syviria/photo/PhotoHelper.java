/*
 * Requests permission to read images and launches the gallery picker, each time storing the
 * caller's callback in a field. The activity forwards onRequestPermissionsResult and
 * onActivityResult here; those methods match request codes 300 and 301 and answer the stored
 * callback. A later call replaces the stored callback, so results go to the latest caller.
 */
package com.syviria.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 相册: asks for the permission to read images, and opens the gallery picker for a result. The
 * activity hands its permission and activity results to this helper.
 */
public class PhotoHelper {
    public static String TAG = "PhotoHelper";

    //请求状态码
    private int REQUEST_PERMISSIONS = 300;
    private int REQUEST_OPEN_PHOTOS = 301;

    private final Activity activity;
    private RequestPermissionsCallback requestPermissionsCallback;
    private OpenPhotosCallback openPhotosCallback;

    public PhotoHelper(Activity activity) {
        this.activity = activity;
    }

    public void initPermission(RequestPermissionsCallback callback) {
        requestPermissionsCallback = callback;
        if (Build.VERSION.SDK_INT >= 23) {
            // From API 33, images are read with READ_MEDIA_IMAGES; versions from 23 up to 32 use
            // READ_EXTERNAL_STORAGE.
            String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "initPermission: 已经有了读图片权限");
                // When the permission is already granted, the callback is answered at once and
                // synchronously, with no dialog shown.
                callback.onSuccess();
            } else {
                Log.i(TAG, "initPermission: 需要请求读图片权限");
                // The answer arrives later through onRequestPermissionsResult, carrying
                // REQUEST_PERMISSIONS.
                ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_PERMISSIONS);
            }
        } else {
            Log.i(TAG, "initPermission: Android6.0- 不处理权限");
            // Below API 23 permissions are granted at install time, so success is reported
            // directly.
            callback.onSuccess();
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The activity routes every permission result here, so codes from other requests are
        // ignored, as are results that arrive with no callback stored.
        if (requestCode != REQUEST_PERMISSIONS || requestPermissionsCallback == null) {
            return;
        }
        // Only one permission is requested, so its result is grantResults[0]. An empty array,
        // which Android gives for an interrupted request, counts as refused.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "onRequestPermissionsResult: 申请权限成功");
            requestPermissionsCallback.onSuccess();
        } else {
            Log.i(TAG, "onRequestPermissionsResult: 用户拒绝权限");
            requestPermissionsCallback.onFail();
        }
    }

    public void openPhotos(OpenPhotosCallback callback) {
        openPhotosCallback = callback;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_OPEN_PHOTOS);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_OPEN_PHOTOS || openPhotosCallback == null) {
            return;
        }
        // A cancelled pick, or a result with no Uri, goes to onFail.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Log.i(TAG, "onActivityResult: 选择图片成功");
            openPhotosCallback.onSuccess(data.getData());
        } else {
            Log.i(TAG, "onActivityResult: 取消或没有选择图片");
            openPhotosCallback.onFail();
        }
    }
}
