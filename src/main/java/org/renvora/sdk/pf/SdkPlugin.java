/*
 * The abstract base for a channel plugin. Subclasses implement the init, exit and ad calls made by
 * the SDK's bridge, and may call insertNativeLayout to get two bottom layers. That method reads
 * the activity's overlay layout, so it must run after the activity's onCreate.
 */
package org.renvora.sdk.pf;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.renvora.sdk.xfxsdk;

/**
 * A channel's plugin: its ads, game centre and exit, called by the SDK's bridge.
 */
public abstract class SdkPlugin {
    /**
     * Both layers stay null until insertNativeLayout runs.
     */
    protected FrameLayout bannerLayout;
    protected FrameLayout bottomLayout;

    /**
     * Creates the banner and native bottom layers at the bottom of the screen, over the game.
     */
    protected void insertNativeLayout() {
        RelativeLayout layout = xfxsdk.getContext().getLayout();
        bottomLayout = new FrameLayout(layout.getContext());
        bannerLayout = new FrameLayout(layout.getContext());
        // bottomLayout is added first and bannerLayout second, so the banner draws on top wherever
        // they overlap.
        for (FrameLayout layer : new FrameLayout[]{bottomLayout, bannerLayout}) {
            // Each layer gets its own params: full width, its content's height, pinned to the
            // parent's bottom.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layout.addView(layer, params);
        }
    }

    public abstract void init();

    public abstract void onExit();

    public abstract void createBannerAd();

    public abstract void loadBannerAd();

    public abstract void showBannerAd();

    public abstract void showBannerAdByPosId(String posId);

    public abstract void closeBannerAd();

    public abstract void createInterstitialAd();

    public abstract void loadInterstitialAd();

    public abstract void showInterstitialAd();

    public abstract void createNativeAd();

    public abstract void loadNativeAd();

    public abstract void showNativeAd();

    public abstract void showNativeTopAd();

    public abstract void clickNativeAd();

    public abstract void closeNativeAd();

    public abstract void showNativeBottomAd(int height);

    public abstract void showNativeBottomAdByPosId(String posId);

    public abstract void createRewardAd();

    public abstract void loadRewardAd();

    public abstract void showRewardAd();

    public abstract void showAllScreenVideoAd();
}
