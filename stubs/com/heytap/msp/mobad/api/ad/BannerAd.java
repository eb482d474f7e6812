package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;

/**
 * Stand-in for the ad SDK's banner (an ad service, not rebuilt): for a position id it gives a
 * plain placeholder banner view; an empty position id gives no view and fails to load.
 */
public class BannerAd {
    private final Activity activity;
    private final String posId;
    private IBannerAdListener listener;
    private TextView adView;

    public BannerAd(Activity activity, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public View getAdView() {
        if (posId == null || posId.isEmpty()) {
            return null;
        }
        if (adView == null) {
            adView = new TextView(activity);
            adView.setText("Banner ad " + posId);
            adView.setGravity(Gravity.CENTER);
            adView.setTextColor(Color.BLACK);
            adView.setBackgroundColor(Color.rgb(255, 224, 130));
        }
        return adView;
    }

    public void loadAd() {
        if (listener == null) {
            return;
        }
        if (posId == null || posId.isEmpty()) {
            listener.onAdFailed(-1, "empty position id");
        } else {
            listener.onAdReady();
            listener.onAdShow();
        }
    }

    public void destroyAd() {
        listener = null;
        adView = null;
    }
}
