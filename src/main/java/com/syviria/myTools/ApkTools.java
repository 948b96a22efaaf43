package com.syviria.myTools;

import android.content.Context;

import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Reads what the build wrote into the comment of the app's own APK zip.
 */
public class ApkTools {
    /**
     * Returns the comment, "" when the zip has none; throws when the APK can't be read as a zip.
     */
    public static String readPropertyInComment(Context context) throws IOException {
        try (ZipFile apk = new ZipFile(context.getPackageCodePath())) {
            String comment = apk.getComment();
            return comment == null ? "" : comment;
        }
    }
}
