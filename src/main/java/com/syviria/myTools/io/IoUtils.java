package com.syviria.myTools.io;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;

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
     * Creates the folder path and the folders on the way to it, like mkdir -p.
     */
    public static boolean mkdirp(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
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
     * Returns null when the file is missing or can't be read; only the latter is logged.
     */
    public static String readString(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (NoSuchFileException e) {
            return null;
        } catch (IOException e) {
            Log.e(TAG, "readString: " + path, e);
            return null;
        }
    }

    public static String getSdcardDir() {
        return Tools.getSdcardDir();
    }
}
