package com.syviria.myTools.io;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.cocos2dx.javascript.Tools;

/**
 * 文件读写工具
 */
public class IoUtils {
    static final String TAG = "IoUtils";

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * Creates the folders on the way to path and path itself as an empty file, so that path can
     * be written and read afterwards.
     */
    public static boolean mkdirp(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        try {
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                return false;
            }
            return file.isFile() || file.createNewFile();
        } catch (IOException e) {
            Log.e(TAG, "mkdirp: " + path, e);
            return false;
        }
    }

    public static boolean writeString(String path, String content) {
        try {
            Files.write(new File(path).toPath(), content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "writeString: " + path, e);
            return false;
        }
    }

    /**
     * Returns null when the file can't be read.
     */
    public static String readString(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "readString: " + path, e);
            return null;
        }
    }

    public static String getSdcardDir() {
        return Tools.getSdcardDir();
    }
}
