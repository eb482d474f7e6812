package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

/**
 * Stand-in for the ad SDK's reward video (an ad service, not rebuilt): a position id loads a
 * placeholder video, which plays through at once when shown, earns the reward and closes; an
 * empty one fails to load.
 */
public class RewardVideoAd {
    private final String posId;
    private final IRewardVideoAdListener listener;
    private boolean ready;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd(RewardVideoAdParams params) {
        if (posId == null || posId.isEmpty()) {
            listener.onAdFailed("empty position id");
        } else {
            ready = true;
            listener.onAdSuccess();
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        listener.onVideoPlayStart();
        listener.onVideoPlayComplete();
        listener.onReward();
        listener.onVideoPlayClose(0);
    }

    public void destroyAd() {
        ready = false;
    }
}
