package com.heytap.msp.mobad.api.listener;

/** Stand-in for the ad SDK's native ad interaction listener. */
public interface INativeAdvanceInteractListener {
    void onShow();

    void onClick();

    void onError(int code, String msg);
}
