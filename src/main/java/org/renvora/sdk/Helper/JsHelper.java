/*
 * Exposes methods to JavaScript running in the SDK's WebView, where SdkHelper.JS_openWebView
 * registers an instance under the name JsHelper. Each method logs under the shared tag and
 * forwards to the matching static SdkHelper call, so page scripts can drive ads and close the
 * page. Android invokes these methods on a WebView background thread, not the UI thread.
 */
package org.renvora.sdk.Helper;

import android.util.Log;
import android.webkit.JavascriptInterface;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.renvora.sdk.xfxsdk;

public class JsHelper {
    String TAG = "xfxsdk";
    @JavascriptInterface
    public void Log(String message) {
        Log.v(TAG, "["+getClass().getName()+"] Log: "+message);
    }

    @JavascriptInterface
    public void closeBannerAd() {
        Log.v(TAG, "["+getClass().getName()+"] closeBannerAd");
        SdkHelper.JS_closeBannerAd();
    }

    @JavascriptInterface
    public void closeNativeAd() {
        Log.v(TAG, "["+getClass().getName()+"] closeNativeAd");
        SdkHelper.JS_closeNativeAd();
    }

    @JavascriptInterface
    public void closeWebView() {
        Log.v(TAG, "["+getClass().getName()+"] closeWebView");
        SdkHelper.JS_closeBannerAd();
        SdkHelper.JS_closeNativeAd();
        SdkHelper.JS_closeWebView();
        // Ads are closed and the WebView teardown is queued on the UI thread before the game is
        // told through a closeWebView event on the GL thread. These are two different threads, so
        // the game may handle the event before the view is actually removed.
        xfxsdk.getContext().runOnGLThread(new Runnable(){
            @Override
            public void run(){
                Cocos2dxJavascriptJavaBridge.evalString("cc.game.emit('closeWebView')");
            }
        });
    }

    @JavascriptInterface
    public void showBannerAdByPosId(String posId) {
        Log.v(TAG, "["+getClass().getName()+"] showBannerAdByPosId " + posId);
        SdkHelper.JS_showBannerAdByPosId(posId);
    }

    @JavascriptInterface
    public void showNativeBottomAd(int height) {
        Log.v(TAG, "["+getClass().getName()+"] showNativeBottomAd");
        SdkHelper.JS_showNativeBottomAd(height);
    }

    @JavascriptInterface
    public void showNativeBottomAdByPosId(String posId) {
        Log.v(TAG, "["+getClass().getName()+"] showNativeBottomAdByPosId " + posId);
        SdkHelper.JS_showNativeBottomAdByPosId(posId);
    }

    @JavascriptInterface
    public void showRewardAd() {
        Log.v(TAG, "["+getClass().getName()+"] showRewardAd");
        SdkHelper.JS_showRewardAd();
    }
}
