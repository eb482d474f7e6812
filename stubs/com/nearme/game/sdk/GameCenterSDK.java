package com.nearme.game.sdk;

import android.content.Context;
import android.util.Log;

import com.nearme.game.sdk.callback.GameExitCallback;

/**
 * Stand-in for the channel's game centre (a sign-in and store service, not rebuilt): it logs what
 * it is asked, under the tag "GameCenterSDK", and lets the game exit at once.
 */
public class GameCenterSDK {
    static final String TAG = "GameCenterSDK";
    private static final GameCenterSDK INSTANCE = new GameCenterSDK();

    public static void init(String appSecret, Context context) {
        Log.i(TAG, "init " + appSecret);
    }

    public static GameCenterSDK getInstance() {
        return INSTANCE;
    }

    public void jumpLeisureSubject() {
        Log.i(TAG, "jumpLeisureSubject");
    }

    public void onExit(Context context, GameExitCallback callback) {
        Log.i(TAG, "onExit");
        callback.exitGame();
    }
}
