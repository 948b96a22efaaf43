/*
 * File copies, JSON helpers and the named script callback used by Tools and the data backups.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syviria.myTools.io.IoUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class Utils {
    static final String TAG = "Utils";

    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public static void copyFile(String src, String dst) {
        try {
            Files.copy(new File(src).toPath(), new File(dst).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Log.e(TAG, "copyFile: " + src + " -> " + dst, e);
        }
    }

    /**
     * Copies src's files and folders into dst, creating dst and its sub-folders as needed.
     */
    public static void copyFolder(String src, String dst) {
        File[] children = new File(src).listFiles();
        if (children == null || !IoUtils.mkdirp(dst)) {
            Log.e(TAG, "copyFolder: " + src + " -> " + dst);
            return;
        }
        for (File child : children) {
            String target = dst + File.separator + child.getName();
            if (child.isDirectory()) {
                copyFolder(child.getPath(), target);
            } else {
                copyFile(child.getPath(), target);
            }
        }
    }

    /**
     * Calls window[name] with arg as a single-quoted script string, or with no argument when arg
     * is null. Like CallJsUtils, the script runs on the GL thread.
     */
    public static void onNativeCallScript(final String name, final String arg) {
        AppActivity.getContext().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String argument = arg == null ? "" : "'" + arg.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n") + "'";
                String script = String.format(Locale.US, "if(window['%s']){window['%s'](%s)}", name, name, argument);
                Log.i(TAG, script);
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    public static String map2json(Map map) {
        return gson.toJson(map);
    }

    public static String list2json(List list) {
        return gson.toJson(list);
    }
}
