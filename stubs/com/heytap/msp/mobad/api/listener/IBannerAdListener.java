package com.heytap.msp.mobad.api.listener;

/** Stand-in for the ad SDK's banner listener. */
public interface IBannerAdListener {
    void onAdReady();

    void onAdFailed(int code, String msg);

    void onAdFailed(String msg);

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
