package com.syviria.myTools;

import android.app.Activity;
import android.util.Log;

import com.syviria.myTools.io.IoUtils;

import java.io.File;

/**
 * 本地文件缓存
 */
public class LocalStorage {
    private final String TAG = "LocalStorage";

    private final Activity mActivity;
    private String mFilePath;
    private boolean usable = false;

    public LocalStorage(final Activity activity, final String filePath) {
        this.mActivity = activity;
        // The path is under the app's private files directory; filePath is relative, e.g. "a/b"
        // gives <filesDir>/a/b.
        this.mFilePath = mActivity.getFilesDir() + "/" + filePath;

        try {
            if (!IoUtils.exists(mFilePath)) {
                // mkdirp creates the file's folder; the first write creates the file itself.
                if (!IoUtils.mkdirp(new File(mFilePath).getParent())) {
                    Log.e(TAG, "saveConsumeRequestStatusRecord: 窗口沙盒文件失败" + " path:" + mFilePath);
                    return;
                }
            }
            // Only set when the path or its folder exists or was created; on failure every read
            // returns null and every write returns false.
            usable = true;
        } catch (Exception e) {
            Log.e(TAG, "saveConsumeRequestStatusRecord: file operation error", e);
        }
    }

    public boolean isUseable() {
        return usable;
    }

    public boolean writeContent(final String str) {
        if (!isUseable()) {
            return false;
        }
        return IoUtils.writeString(mFilePath, str);
    }

    public String readContent() {
        if (!isUseable()) {
            return null;
        }
        return IoUtils.readString(mFilePath);
    }
}
