/*
 * Bridges the Cocos2d-x game script and the embedded WebView to native code through static methods
 * that all read the shared fields of _xfxsdk. The JS_ methods are called from script. Ad requests
 * go straight to _xfxsdk.plugin, while the rest read manifest meta-data and version data, open or
 * close the single WebView, or start share, album, privacy and link intents. The native methods go
 * the other way: each posts a JavaScript string to the Cocos2d-x GL thread so the game's ad and
 * login handlers run there. Everything assumes xfxsdk.init has set _xfxsdk.main_activity to an
 * activity that the Activity and Cocos2dxActivity casts accept.
 */
package org.renvora.sdk.Helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.renvora.sdk._xfxsdk;
import org.renvora.sdk.privacy.PrivacyPolicyActivity;
import org.renvora.sdk.xfxsdk;

public class SdkHelper {
    /**
     * JsHelper logs under the same tag text, so both classes can be filtered together.
     */
    public static String TAG = "xfxsdk";

    /**
     * The ad entry points here and below only log and delegate to _xfxsdk.plugin. None of them
     * checks plugin for null, so xfxsdk.init must have been given a plugin before any of them
     * runs.
     */
    public static void JS_clickNativeAd() {
        Log.v(TAG, "点击原生广告");
        _xfxsdk.plugin.clickNativeAd();
    }

    public static void JS_closeBannerAd() {
        Log.v(TAG, "关闭banner");
        _xfxsdk.plugin.closeBannerAd();
    }

    public static void JS_closeNativeAd() {
        Log.v(TAG, "关闭原生广告");
        _xfxsdk.plugin.closeNativeAd();
    }

    /**
     * Views may only be touched on the UI thread, and callers such as JsHelper run elsewhere, so
     * the teardown is posted. The null check makes a second close a no-op. Clearing the field lets
     * JS_openWebView build a fresh page and makes nativeVerifyRewardAd fall back to the game
     * script.
     */
    public static void JS_closeWebView() {
        ((Activity)_xfxsdk.main_activity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_xfxsdk.webView != null) {
                    _xfxsdk.webViewLayout.removeView(_xfxsdk.webView);
                    _xfxsdk.webView.destroy();
                    _xfxsdk.webView = null;
                }
            }
        });
    }

    public static void JS_createBannerAd() {
        Log.v(TAG, "创建banner");
        _xfxsdk.plugin.createBannerAd();
    }
    public static void JS_createNativeAd(String posId) {
        Log.v(TAG, "创建原生广告" + posId);
        _xfxsdk.plugin.createNativeAd();
    }

    public static void JS_createRewardAd(String posId) {
        Log.v(TAG, "创建激励广告, " +  posId);
        _xfxsdk.plugin.createRewardAd();
    }

    /**
     * Reads the adsupport entry from the application's manifest meta-data. The result is the empty
     * string only when the package lookup fails, and null when the key is absent, since
     * Bundle.getString returns null for a missing key.
     */
    public static String JS_getAdSupport() {
        String appMetaData = "";
        try {
            ApplicationInfo info = _xfxsdk.main_activity.getPackageManager().getApplicationInfo(_xfxsdk.main_activity.getPackageName(), PackageManager.GET_META_DATA);
            appMetaData = info.metaData.getString("adsupport");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appMetaData;
    }

    /**
     * Returns the same value as JS_getUniqueId under a second name.
     */
    public static String JS_getAndroidId(){
        return JS_getUniqueId();
    }

    /**
     * Same lookup as JS_getAdSupport, for the pf key.
     */
    public static String JS_getPF() {
        String appMetaData = "";
        try {
            ApplicationInfo info = _xfxsdk.main_activity.getPackageManager().getApplicationInfo(_xfxsdk.main_activity.getPackageName(), PackageManager.GET_META_DATA);
            appMetaData = info.metaData.getString("pf");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appMetaData;
    }

    /**
     * 使用 AndroidId 作为设备标识。
     *
     * @return AndroidId 字符串
     */
    @SuppressLint("MissingPermission")
    public static String JS_getUniqueId() {
        // Queried on every call rather than cached, and the value is written to the verbose log
        // each time.
        String uniqueId = Settings.System.getString(_xfxsdk.main_activity.getContentResolver(), Settings.System.ANDROID_ID);
        Log.v(TAG, uniqueId);
        return uniqueId;
    }

    /**
     * 获取版本号
     *
     * @return int
     */
    public static int JS_getVersionCode() {
        int version = 0;
        try {
            PackageManager packageManager = _xfxsdk.main_activity.getApplicationContext().getPackageManager();//获取packagemanager
            PackageInfo packInfo = packageManager.getPackageInfo(_xfxsdk.main_activity.getPackageName(), 0);//获取package的信息
            // From API 28 the long version code is read and narrowed to int, which keeps only its
            // low 32 bits. For example, 0x100000005 becomes 5.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                version = (int) packInfo.getLongVersionCode();
            } else {
                version = packInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the result stays 0.
            Log.e("", e.getMessage());
        }
        return version;
    }

    /**
     * 获取版本名称
     *
     * @return String
     */
    public static String JS_getVersionName() {
        String version = "";
        try {
            PackageManager packageManager = _xfxsdk.main_activity.getApplicationContext().getPackageManager();//获取packagemanager
            PackageInfo packInfo = packageManager.getPackageInfo(_xfxsdk.main_activity.getPackageName(), 0);//获取package的信息
            // Returns the empty string if the lookup fails. versionName itself is null when the
            // manifest declares none.
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return version;
    }

    public static void JS_loadRewardAd() {
        Log.v(TAG, "加载激励广告");
    }

    public static void JS_login(String data) {
        Log.v(TAG, "Login === plugin " + data);
    }

    /**
     * Started from the GameActivity returned by xfxsdk.getContext, so this needs xfxsdk.init to
     * have run first.
     */
    public static void JS_openPrivacy() {
        Intent intent = new Intent(xfxsdk.getContext(), PrivacyPolicyActivity.class);
        xfxsdk.getContext().startActivity(intent);
    }

    /**
     * A page is created and loaded only if none exists. While a WebView is open, further calls are
     * ignored and their url is never loaded, so callers must close the current page first.
     */
    public static void JS_openWebView(final String url) {
        ((Activity)_xfxsdk.main_activity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_xfxsdk.webView == null) {
                    _xfxsdk.webView = new WebView(_xfxsdk.main_activity);
                    // A plain WebViewClient keeps link navigation inside this view instead of
                    // handing it to an external browser.
                    _xfxsdk.webView.setWebViewClient(new WebViewClient());
                    _xfxsdk.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                    _xfxsdk.webView.getSettings().setDomStorageEnabled(true);
                    _xfxsdk.webView.getSettings().setDatabaseEnabled(true);
                    _xfxsdk.webView.getSettings().setAllowFileAccess(true);
                    _xfxsdk.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
                    _xfxsdk.webView.getSettings().setJavaScriptEnabled(true);
                    // The view is added to webViewLayout, the full-screen overlay that
                    // _xfxsdk.initSuccess places over the game layout. This therefore needs
                    // initSuccess to have run.
                    _xfxsdk.webViewLayout.addView(_xfxsdk.webView);

                    // Registered before loadUrl so that window.JsHelper already exists when the
                    // first page loads. An interface added later only appears after the next load.
                    _xfxsdk.webView.addJavascriptInterface(new JsHelper(), "JsHelper");
                    Log.v(TAG, "加载web : " + url);
                    _xfxsdk.webView.loadUrl(url);
                }
            }
        });
    }

    /**
     * Malformed json is caught and printed here, so no JSONException reaches the caller.
     */
    public static void JS_postEvent(String data, String json) {
        Log.v("XFXGame_MKHelper", "JS_postEvent");
        try {
            JSONObject jsonObject = new JSONObject(json);
            Map<String, Object> params = new HashMap<>();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                params.put(key, jsonObject.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The file is path joined with fileName. For example, /sdcard/pics and a.png give
     * /sdcard/pics/a.png, which insertImage copies into the MediaStore image collection with
     * fileName as its title.
     */
    public static void JS_saveToAlbum(final String path, final String fileName) {
        Log.v(TAG, path);
        Log.v(TAG, fileName);
        // 创建要保存到相册的目标文件路径
        File imageFile = new File(path, fileName);
        // 将目标文件的路径转换为字符串格式
        String imagePath = imageFile.getAbsolutePath();
        // 将图片文件保存到系统相册
        try {
            // If the file is missing, the error is only printed and the media-scan broadcast below
            // is still sent for the same file.
            MediaStore.Images.Media.insertImage(_xfxsdk.main_activity.getContentResolver(), imagePath, fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 更新相册
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(imageFile);
        intent.setData(uri);
        _xfxsdk.main_activity.sendBroadcast(intent);
    }

    public static void JS_shareImage(final String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // From API 24, handing a file URI to another app throws FileUriExposedException. Instead,
        // a content URI is taken from the FileProvider whose authority is the package name plus
        // .fileprovider, and read permission is granted with it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(_xfxsdk.main_activity,
                    _xfxsdk.main_activity.getPackageName() + ".fileprovider", file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        intent.setType("image/*");
        Intent chooser = Intent.createChooser(intent, "分享到");
        if (intent.resolveActivity(_xfxsdk.main_activity.getPackageManager()) != null) {
            _xfxsdk.main_activity.startActivity(chooser);
        }
    }

    public static void JS_showAllScreenVideoAd() {
        Log.v(TAG, "显示全屏视频");
        _xfxsdk.plugin.showAllScreenVideoAd();
    }

    public static void JS_showBannerAd() {
        Log.v(TAG, "显示banner");
        _xfxsdk.plugin.showBannerAd();
    }

    public static void JS_showBannerAdByPosId(String posId) {
        Log.v(TAG, "显示 " + posId + " Banner广告");
        _xfxsdk.plugin.showBannerAdByPosId(posId);
    }

    public static void JS_showInterstitialAd() {
        Log.v(TAG, "显示插屏");
        _xfxsdk.plugin.showInterstitialAd();
    }

    public static void JS_showNativeAd() {
        Log.v(TAG, "显示原生中间广告");
        _xfxsdk.plugin.showNativeAd();
    }

    public static void JS_showNativeBottomAd(int height) {
        Log.v(TAG, "显示原生底部广告");
        _xfxsdk.plugin.showNativeBottomAd(height);
    }

    public static void JS_showNativeBottomAdByPosId(String posId) {
        Log.v(TAG, "显示 " + posId + " 原生广告");
        _xfxsdk.plugin.showNativeBottomAdByPosId(posId);
    }

    public static void JS_showNativeTopAd() {
        Log.v(TAG, "显示原生顶部广告");
        _xfxsdk.plugin.showNativeTopAd();
    }

    public static void JS_showRewardAd() {
        Log.v(TAG, "显示激励广告");
        _xfxsdk.plugin.showRewardAd();
    }

    /**
     * The scheme is parsed as any URI, such as an http link or an app scheme, and opened with
     * ACTION_VIEW on the UI thread. If no app handles it, startActivity throws inside the posted
     * runnable rather than to this caller.
     */
    public static void JS_skip(final String scheme) {
        Log.v(TAG, scheme);
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(scheme));
        ((Activity)_xfxsdk.main_activity).runOnUiThread(new Runnable(){
            @Override
            public void run(){
                _xfxsdk.main_activity.startActivity(intent);
            }
        });
    }

    /**
     * Same lookup as JS_getAdSupport for any key. It goes through xfxsdk.getContext, so it also
     * needs main_activity to be a GameActivity.
     */
    public static String getMetaData(String key) {
        String appMetaData = "";
        try {
            ApplicationInfo info = xfxsdk.getContext().getPackageManager().getApplicationInfo(_xfxsdk.main_activity.getPackageName(), PackageManager.GET_META_DATA);
            appMetaData = info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appMetaData;
    }

    /**
     * Uses the given Context instead of the shared activity, so it works before xfxsdk.init has
     * set main_activity.
     */
    public static String getMetaDataWithApplication(Context ctx, String key) {
        String appMetaData = "";
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            appMetaData = info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appMetaData;
    }

    // 转义后可安全放入单引号包裹的 JS 字符串
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    /**
     * Calls into the game script must run on the Cocos2d-x GL thread, so each native method queues
     * its evalString there. The script runs later, not before the method returns.
     */
    public static void nativeAdError(final String msg) {
        ((Cocos2dxActivity) _xfxsdk.main_activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("mk.Ad.jniAdError('" + escapeJs(msg) + "')");
            }
        });
    }

    public static void nativeCloseRewardAd() {
        Log.v(TAG, "关闭广告");
        ((Cocos2dxActivity) _xfxsdk.main_activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("mk.Ad.jniRewardAdClose()");
            }
        });
    }
    public static void nativeCreateRewardAdSuccess() {
        Log.v(TAG, "广告创建成功");
        ((Cocos2dxActivity) _xfxsdk.main_activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("mk.Ad.jniCreateRewardAdSuccess()");
            }
        });
    }
    /**
     * posId only goes to the log; only errmsg is passed to the script.
     */
    public static void nativeLoadRewardAdError(String posId, final String errmsg) {
        Log.v(TAG, "广告加载失败 = "+posId);

        ((Cocos2dxActivity) _xfxsdk.main_activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("mk.Ad.jniLoadRewardVideoAdError('" + escapeJs(errmsg) + "')");
            }
        });
    }
    public static void nativeLoadRewardAdSuccess() {
        Log.v(TAG, "广告加载成功");
        ((Cocos2dxActivity) _xfxsdk.main_activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("mk.Ad.jniLoadRewardVideoAdSuccess()");
            }
        });
    }

    public static void nativeLoginCallback(final String result) {
        Log.v(TAG, "登录"+result);
        ((Cocos2dxActivity) _xfxsdk.main_activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("mk.Sdk.loginCallback('" + escapeJs(result) + "')");
            }
        });
    }
    public static void nativeRewardVideoAdError(final String errmsg) {
        Log.v(TAG, errmsg);
        ((Cocos2dxActivity) _xfxsdk.main_activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("mk.Ad.jniRewardVideoAdError('" + escapeJs(errmsg) + "')");
            }
        });
    }

    /**
     * Both values become single-quoted arguments. For example, cdnurl u and keyword k produce
     * xfx.GAd.jniShowNativeAd('u', 'k').
     */
    public static void nativeShowNativeAd(final String cdnurl, final String keyword) {
        Log.v(TAG, "显示原生广告");
        ((Cocos2dxActivity) _xfxsdk.main_activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("xfx.GAd.jniShowNativeAd('" + escapeJs(cdnurl) + "', '"+ escapeJs(keyword) +"')");
            }
        });
    }

    public static void nativeShowNativeBottomAd(final String cdnurl, final String posId) {
        Log.v(TAG, "显示原生广告");
        ((Cocos2dxActivity) _xfxsdk.main_activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("xfx.GAd.jniShowNativeBottomAd('" + escapeJs(cdnurl) + "', '"+ escapeJs(posId) +"')");
            }
        });
    }

    /**
     * Delivers the reward to whichever surface is active. If a WebView is open, the page's
     * window.jsRewardCallback is called; otherwise the game's xfx.GAd.jniRewardAdVerify is called.
     */
    public static void nativeVerifyRewardAd() {
        Log.v(TAG, "奖励广告");
        ((Cocos2dxActivity) _xfxsdk.main_activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Read once: the page may be closed on the UI thread before the posted call runs.
                final WebView webView = _xfxsdk.webView;
                if (webView != null) {
                    Log.v(TAG, "当前网页状态");
                    // The check runs on the GL thread, but evaluateJavascript must run on the
                    // WebView's thread, hence the post. The value the page returns is ignored.
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.evaluateJavascript("javascript:window.jsRewardCallback()", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                }
                            });
                        }
                    });
                } else {
                    Log.v(TAG, "当前原生状态");
                    Cocos2dxJavascriptJavaBridge.evalString("xfx.GAd.jniRewardAdVerify()");
                }
            }
        });
    }

    public static void postException(String heading,String event) {
        Log.v(TAG, heading);
    }
}
