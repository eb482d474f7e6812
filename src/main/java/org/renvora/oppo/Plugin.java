/*
 * Connects the host SDK's ad and lifecycle calls to the com.heytap mobile ad SDK and the
 * com.nearme game center SDK. init stores the activity and then starts both SDKs. The reward ad,
 * the image loader and the native ad container are only created once the ad SDK reports success,
 * so before that the reward and bottom native show methods do nothing. The banner, bottom native
 * and reward ads each keep one live instance in a field, and the old instance is destroyed before
 * it is replaced. The bottom native ad reloads itself through a shared Timer, 60 s after a valid
 * ad and 10 s after a failure, until closeNativeAd cancels it. View work is posted to the UI
 * thread with runOnUiThread, and timer tasks re-enter through showNativeBottomAd so that their
 * work goes back to that thread.
 */
package org.renvora.oppo;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.renvora.sdk.Helper.SdkHelper;
import org.renvora.sdk.pf.SdkPlugin;
import org.renvora.sdk.xfxsdk;

/**
 * Created lazily on the first getInst call and reused after that. The overrides below share the ad
 * objects, the views and the timer that are held in its fields.
 */
public class Plugin extends SdkPlugin {
    private static Plugin instance = null;
    /**
     * Log tag for most messages in this class; the native video callbacks log under their own
     * "nativeVideo" tag instead.
     */
    String TAG = "xfxsdk";

    /**
     * Current banner. showBannerAd destroys it before building the next one; closeBannerAd
     * destroys it but keeps the reference.
     */
    BannerAd mBannerAd;
    /**
     * Inflated once when the ad SDK init succeeds and then added to bottomLayout.
     * showNativeBottomAd looks up its click targets inside it.
     */
    View oppo_view;
    /**
     * Native ad container inside oppo_view. It is cleared and refilled on each load, and while it
     * is null the ad SDK init has not succeeded.
     */
    NativeAdvanceContainer mRootView;

    /**
     * Returns the same instance on every call after the first, which creates it.
     */
    public static Plugin getInst() {
        if (null == instance) {
            instance = new Plugin();
        }
        return instance;
    }

    private Activity main_activity = null;
    /**
     * Loader for the bottom native ad. It is replaced on each showNativeBottomAd, and
     * closeNativeAd destroys it and sets it to null.
     */
    NativeAdvanceAd mNativeAdvanceAd;
    // 信息流列表数据
    INativeAdvanceData mINativeAdData;

    /**
     * Static, so it can be called without an instance; it passes straight to
     * GameCenterSDK.getInstance().
     */
    public static void openOppoGame() {
        GameCenterSDK.getInstance().jumpLeisureSubject();
    }

    private void initView() {

    }

    /**
     * main_activity must be set before sdkLogin runs, because the reward ad that is created on
     * init success is built from it.
     */
    @Override
    public void init() {
        main_activity = xfxsdk.getContext();
        Log.v(TAG, "初始化广告SDK");
        insertNativeLayout();
        sdkLogin();
    }

    /**
     * Initializes the game center SDK with the _appsecret metadata value, then the ad SDK with
     * _appid. The ad init result comes back in the listener.
     */
    private void sdkLogin() {
        GameCenterSDK.init(SdkHelper.getMetaData("_appsecret"), xfxsdk.getContext());

        InitParams params = new InitParams.Builder()
                .setDebug(false)
                .build();
        // The reward ad, oppo_view and mRootView are created only in onSuccess. showNativeBottomAd
        // and showRewardAd rely on them, so they do nothing until this init succeeds.
        MobAdManager.getInstance().init(xfxsdk.getContext(), SdkHelper.getMetaData("_appid"), params, new IInitListener() {
            @Override
            public void onSuccess() {
                // createNativeAd only logs and createBannerAd is empty, so the reward ad is the
                // only ad built up front, and it starts loading at once.
                createRewardAd();
                createNativeAd();
                createBannerAd();

                // ImageLoader has to be initialized here before showImage or any other
                // displayImage call can use it.
                ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(xfxsdk.getContext()));
                // Inflated with a null parent, so the layout attributes of its root are not
                // applied; addView gives it bottomLayout's default layout parameters.
                oppo_view = xfxsdk.getContext().getLayoutInflater().inflate(R.layout.activity_native_advance_mix, null);
                mRootView = oppo_view.findViewById(R.id.native_ad_container);
                bottomLayout.addView(oppo_view);
            }

            // Failure is not retried, so mRewardVideoAd and mRootView stay null and the reward and
            // bottom native ads stay inert for the rest of the run.
            @Override
            public void onFailed(String s) {

            }
        });
    }

    /**
     * Loads the URL into img asynchronously through ImageLoader, which must already have been
     * initialized in the ad init callback.
     */
    private void showImage(String imgUrl, ImageView img) {
        ImageLoader.getInstance().displayImage(imgUrl, img);
    }


    private String _nativeAdPosId = "";
    private String _rewardPosId = "";
    private boolean isNativeCanShow = true;

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {

    }

    /**
     * The game center SDK decides whether the exit goes ahead. Only when it calls exitGame is the
     * activity finished and the process ended.
     */
    @Override
    public void onExit() {
        GameCenterSDK.getInstance().onExit(xfxsdk.getContext(), new GameExitCallback() {
            @Override
            public void exitGame() {
                // 在这里做游戏退出处理，开发者停止游戏中的所有活动，并结束当前 Activity。
                xfxsdk.getContext().finish();
                // Ends the whole process right after finish is requested, so later lifecycle
                // callbacks of the activity cannot be relied on.
                System.exit(0);
            }
        });
    }

    @Override
    public void createBannerAd() {

    }

    @Override
    public void loadBannerAd() {

    }

    @Override
    public void showBannerAd() {
        Log.v(TAG, "showBannerAd");
        // Runs on the UI thread because it creates and attaches views. Every call builds a new
        // BannerAd and position id, destroying the previous one.
        xfxsdk.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The layout is made visible at once, before the new banner has loaded.
                bannerLayout.setVisibility(View.VISIBLE);
                String bannerPosId = SdkHelper.getMetaData("_bannerPosId");
                if (mBannerAd != null) {
                    mBannerAd.destroyAd();
                }
                mBannerAd = new BannerAd(xfxsdk.getContext(), bannerPosId);
                mBannerAd.setAdListener(new IBannerAdListener() {
                    @Override
                    public void onAdReady() {

                    }

                    @Override
                    public void onAdFailed(int code, String msg) {
                        // Only the code-and-message failure is logged; the other callbacks ignore
                        // their events.
                        Log.v(TAG, msg);
                    }

                    @Override
                    public void onAdFailed(String msg) {
                    }

                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdClick() {
                    }

                    @Override
                    public void onAdClose() {
                    }
                });

                // The banner view is placed before loadAd. When the SDK returns no view, the old
                // children are left as they are and nothing is attached.
                View maskView = mBannerAd.getAdView();
                if (maskView != null) {
                    bannerLayout.removeAllViews();
                    bannerLayout.addView(maskView);
                }
                mBannerAd.loadAd();
            }
        });
    }

    @Override
    public void showBannerAdByPosId(String posId) {

    }

    @Override
    public void closeBannerAd() {
        // destroyAd runs on the caller's thread, while the view removal is posted to the UI
        // thread. mBannerAd keeps pointing at the destroyed ad until showBannerAd replaces it.
        if (mBannerAd != null) {
            mBannerAd.destroyAd();
        }
        xfxsdk.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerLayout.removeAllViews();
            }
        });
    }

    @Override
    public void createInterstitialAd() {
    }

    @Override
    public void loadInterstitialAd() {
    }

    @Override
    public void showInterstitialAd() {
    }

    private NativeAd mNativeAd;

    /**
     * Only logs; the bottom native ad is built in showNativeBottomAd instead.
     */
    @Override
    public void createNativeAd() {
        Log.v(TAG, "NativeAd, createNativeAd");
    }

    @Override
    public void loadNativeAd() {
    }

    @Override
    public void showNativeAd() {
        Log.v(TAG, "NativeAd, showNativeAd");
    }

    @Override
    public void showNativeTopAd() {
    }

    @Override
    public void clickNativeAd() {
        Log.v(TAG, "NativeAd, clickNativeAd");
    }

    @Override
    public void closeNativeAd() {
        Log.v(TAG, "NativeAd, closeNativeAd");
        // Cancelling first stops a pending 60 s reload or 10 s retry from bringing the ad back after
        // it has been closed.
        if (timer != null) {
            timer.cancel();
        }

        xfxsdk.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hiding bottomLayout is what takes the ad off the screen. mRootView keeps its
                // children until the next successful load clears it.
                bottomLayout.setVisibility(View.GONE);

                if (mNativeAdvanceAd != null) {
                    mNativeAdvanceAd.destroyAd();
                    // Both references are set to null so that a later showNativeBottomAd starts
                    // fresh and does not destroy or release them a second time.
                    mNativeAdvanceAd = null;
                }
                if (mINativeAdData != null) {
                    mINativeAdData.release();
                    mINativeAdData = null;
                }
            }
        });
    }

    /**
     * Shared by the 60 s reload and the 10 s retry. Each new schedule cancels the old Timer first,
     * so at most one task created here is pending.
     */
    Timer timer;

    /**
     * height is passed unchanged to NativeAdapter.createViewByData, on this call and on every
     * rescheduled call. Each call destroys the previous loader and starts a new load, and the
     * SDK's answer arrives in the load listener below.
     */
    @Override
    public void showNativeBottomAd(final int height) {
        Log.v(TAG, "NativeAd, showNativeBottomAd");
        xfxsdk.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without a successful ad SDK init there is no container to show the ad in.
                if (mRootView == null) {
                    return;
                }
                // The position id is read from metadata again on every call, including the
                // timer-driven reloads.
                String posId = SdkHelper.getMetaData("_nativePosId");
                if (mNativeAdvanceAd != null) {
                    mNativeAdvanceAd.destroyAd();
                }
                mNativeAdvanceAd = new NativeAdvanceAd(xfxsdk.getContext(), posId,
                        new INativeAdvanceLoadListener() {
                            @Override
                            public void onAdSuccess(List<INativeAdvanceData> list) {
                                Log.v(TAG, "MobListener=> onAdSuccess");
                                // A null or empty list leaves the current view in place and
                                // schedules nothing, so the reload cycle stops there.
                                if (list != null && list.size() > 0) {
                                    if (mINativeAdData != null) {
                                        // The previous ad data is released before the first item
                                        // replaces it; only the first item of the list is used.
                                        mINativeAdData.release();
                                    }
                                    mINativeAdData = list.get(0);
                                    if (mINativeAdData != null && mINativeAdData.isAdValid()) {
                                        mRootView.removeAllViews();
                                        bottomLayout.setVisibility(View.VISIBLE);
                                        if (timer != null) {
                                            timer.cancel();
                                        }
                                        // The 60 s reload is scheduled before the view is built,
                                        // so it still fires even if createViewByData returns null
                                        // below.
                                        timer = new Timer();
                                        // reload the bottom ad periodically
                                        timer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                // TimerTask.run executes on the Timer's own thread;
                                                // showNativeBottomAd posts its work back to the UI
                                                // thread.
                                                showNativeBottomAd(height);
                                            }
                                        }, 60000);
                                    } else {
                                        // An ad that is not valid is not shown; the previous one
                                        // is cleared, and the load is retried as a failed load is.
                                        mRootView.removeAllViews();
                                        onAdFailed(-1, "invalid ad");
                                        return;
                                    }

                                    // Builds the ad view for the given height inside mRootView.
                                    // Its close callback is empty, so a close from the ad view
                                    // changes nothing in this class.
                                    ViewGroup adView = NativeAdapter.createViewByData(height, xfxsdk.getContext(), mRootView,
                                            mINativeAdData,
                                            new NativeAdapter.ICloseListener() {
                                                @Override
                                                public void onClose() {
                                                }
                                            }
                                    );
                                    if (adView == null) {
                                        Log.d(TAG, "null view");
                                        return;
                                    }
                                    mRootView.addView(adView);
                                    adView.setVisibility(View.VISIBLE);
                                    mINativeAdData.setInteractListener(new INativeAdvanceInteractListener() {
                                        @Override
                                        public void onShow() {
                                            Log.i(TAG, "MobListener=> onAdShow");
                                        }

                                        @Override
                                        public void onClick() {
                                            Log.i(TAG, "MobListener=> onClick");
                                        }

                                        @Override
                                        public void onError(int code, String msg) {
                                            Log.i(TAG, "MobListener=> onError code =" + code + ",msg =" + msg);
                                        }
                                    });

                                    // Click targets are looked up in the whole oppo_view, which
                                    // contains mRootView and so the new adView. click_bn is added
                                    // unconditionally; the other three are added only when the
                                    // layout has them.
                                    List<View> clickList = new ArrayList<>();
                                    clickList.add(oppo_view.findViewById(R.id.click_bn));
                                    if (oppo_view.findViewById(R.id.img_iv) != null) {
                                        clickList.add(oppo_view.findViewById(R.id.img_iv));
                                    }
                                    if (oppo_view.findViewById(R.id.top_rl) != null) {
                                        clickList.add(oppo_view.findViewById(R.id.top_rl));
                                    }
                                    if (oppo_view.findViewById(R.id.desc_tv) != null) {
                                        clickList.add(oppo_view.findViewById(R.id.desc_tv));
                                    }
                                    // Registers mRootView and the click targets with the SDK,
                                    // which reports shows, clicks and errors through the interact
                                    // listener set above.
                                    mINativeAdData.bindToView(xfxsdk.getContext(), mRootView, clickList);
                                    // Only video creatives get a media view, which is taken from
                                    // the video_container inside adView.
                                    if (mINativeAdData.getCreativeType() == NativeAdapter.VIDEO_CREATIVE_TYPE) {
                                        MediaView videoView = adView.findViewById(R.id.video_container);
                                        mINativeAdData.bindMediaView(adView.getContext(), videoView,
                                                new INativeAdvanceMediaListener() {
                                                    @Override
                                                    public void onVideoPlayStart() {
                                                        Log.i("nativeVideo", "MobListener=> onVideoPlayStart");
                                                    }

                                                    @Override
                                                    public void onVideoPlayComplete() {
                                                        Log.i("nativeVideo", "MobListener=> onVideoPlayComplete");
                                                    }

                                                    @Override
                                                    public void onVideoPlayError(int code, String msg) {
                                                        Log.i("nativeVideo", "MobListener=> onVideoPlayError :code = " + code + ",msg = " + msg);
                                                    }
                                                });
                                    }

                                }
                            }

                            @Override
                            public void onAdFailed(int code, String msg) {
                                // Also reached from the invalid-ad branch with code -1. For
                                // example, a failure now starts a new load in 10 s, and each
                                // further failure schedules another try 10 s later, for as long as
                                // loads keep failing.
                                Log.e(TAG, msg);
                                // retry after a delay; kept in timer so that closeNativeAd cancels it
                                if (timer != null) {
                                    timer.cancel();
                                }
                                timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        showNativeBottomAd(height);
                                    }
                                }, 10000);
                            }
                        });
                if (null != mNativeAdvanceAd) {
                    mNativeAdvanceAd.loadAd();
                }
            }
        });
    }

    @Override
    public void showNativeBottomAdByPosId(String posId) {
    }

    /**
     * Null until the ad SDK init succeeds. After that it is replaced when an ad closes, and this
     * class never sets it back to null.
     */
    private RewardVideoAd mRewardVideoAd;

    /**
     * Built from main_activity, so init must have run first. Destroying and rebuilding here lets
     * this method also act as the reset after a close.
     */
    @Override
    public void createRewardAd() {
        Log.v(TAG, "createRewardAd");

        String posId = SdkHelper.getMetaData("_rewardPosId");
        if (mRewardVideoAd != null) {
            mRewardVideoAd.destroyAd();
        }

        mRewardVideoAd = new RewardVideoAd(main_activity, posId, new IRewardVideoAdListener() {
            @Override
            public void onAdSuccess() {
                Log.v(TAG, "RewardVideoAd, onAdSuccess");
            }

            @Override
            public void onAdFailed(String msg) {
                Log.v(TAG, "RewardVideoAd, onAdFailed: " + msg);
            }

            @Override
            public void onAdFailed(int code, String msg) {
            }

            @Override
            public void onAdClick(long time) {
            }

            @Override
            public void onVideoPlayStart() {
            }

            @Override
            public void onVideoPlayError(String code) {
            }

            @Override
            public void onVideoPlayComplete() {
            }

            // A closed reward ad is destroyed and replaced by a new instance, which loads right
            // away, so the next showRewardAd can find it ready.
            @Override
            public void onVideoPlayClose(long time) {
                createRewardAd();
            }

            @Override
            public void onLandingPageOpen() {
            }

            @Override
            public void onLandingPageClose() {
            }

            @Override
            public void onReward(Object... args) {
                // The reward is passed on through SdkHelper.nativeVerifyRewardAd. Apart from
                // onVideoPlayClose, this is the only callback here that does more than log or
                // ignore its event.
                SdkHelper.nativeVerifyRewardAd();
            }
        });
        // Loading starts right after construction, so a fresh reward ad is already fetching before
        // any show request.
        loadRewardAd();
    }

    /**
     * Expects mRewardVideoAd to exist. It is called from createRewardAd and from showRewardAd
     * after that method's null check.
     */
    @Override
    public void loadRewardAd() {
        Log.v(TAG, "loadRewardAd");
        RewardVideoAdParams params = new RewardVideoAdParams.Builder()
                // 拉取广告超时时间
                .setFetchTimeout(3000)
                .build();
        // Success or failure of this load arrives in the listener built in createRewardAd.
        mRewardVideoAd.loadAd(params);
    }

    @Override
    public void showRewardAd() {
        Log.v(TAG, "showRewardAd");
        // When no ad is ready, this call only starts a load and shows nothing. The caller must
        // call again later. Before a successful ad SDK init there is no reward ad to load.
        if (mRewardVideoAd == null) {
            return;
        }
        // isReady chooses between showing and reloading. For example, a call right after a close
        // finds the new ad still loading and sends a second load request.
        if (mRewardVideoAd.isReady()) {
            mRewardVideoAd.showAd();
        } else {
            loadRewardAd();
        }
    }


    @Override
    public void showAllScreenVideoAd() {

    }
}
