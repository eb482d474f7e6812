package com.heytap.msp.mobad.api;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.IInitListener;

/**
 * Stand-in for the ad SDK (an ad service, not rebuilt): init fails for an empty app id and
 * succeeds for any other.
 */
public class MobAdManager {
    private static final MobAdManager INSTANCE = new MobAdManager();

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitParams params, IInitListener listener) {
        if (appId == null || appId.isEmpty()) {
            listener.onFailed("empty app id");
        } else {
            listener.onSuccess();
        }
    }
}
