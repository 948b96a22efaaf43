/*
 * Stand-in for the Cocos script engine's bridge, which is not rebuilt here: evalString logs the
 * script it was given instead of running it.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
