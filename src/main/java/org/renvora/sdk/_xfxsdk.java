/*
 * Holds the static state shared across the SDK. xfxsdk.init sets the activity, plugin, callback
 * and privacy flag, and SdkHelper reads these fields on every bridge call.
 */
package org.renvora.sdk;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.renvora.sdk.pf.SdkPlugin;

public class _xfxsdk {

    public static Context main_activity;
    public static XfxCallback initCallback;
    public static Boolean showPrivacy = false;
    public static SdkPlugin plugin = null;
    public static WebView webView = null;
    public static FrameLayout webViewLayout = null;
    public static int SCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;


    /**
     * 回调
     */
    static public void initSuccess(){
        // The full-screen overlay is built before plugin.init and initCallback, so both may
        // already open a WebView. Each call to initSuccess adds another overlay.
        webViewLayout = new FrameLayout(main_activity);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ((GameActivity)main_activity).getLayout().addView(webViewLayout, param);
        if (plugin != null) {
            plugin.init();
        }
        if (initCallback != null) {
            initCallback.run();
        }
    }

}
