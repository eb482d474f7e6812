package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x script bridge (the engine is not rebuilt): logs each script it is
 * handed, under the tag "Cocos2dxJs", so that a run can read what the game was told.
 */
public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJs";

    public static void evalString(String script) {
        // Cocos2d-x runs the script in its JavaScript engine; this never runs it.
        Log.i(TAG, script);
    }
}
