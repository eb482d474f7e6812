package com.heytap.msp.mobad.api.listener;

/** Stand-in for the ad SDK's reward video listener. */
public interface IRewardVideoAdListener {
    void onAdSuccess();

    void onAdFailed(String msg);

    void onAdFailed(int code, String msg);

    void onAdClick(long time);

    void onVideoPlayStart();

    void onVideoPlayError(String code);

    void onVideoPlayComplete();

    void onVideoPlayClose(long time);

    void onLandingPageOpen();

    void onLandingPageClose();

    void onReward(Object... args);
}
