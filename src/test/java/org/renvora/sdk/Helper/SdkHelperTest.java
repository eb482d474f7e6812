/*
 * Checks the static SdkHelper entry points that the game calls, and the callbacks that go back to
 * it, each on a freshly started game. Scripts sent to the game show up as log lines under the
 * bridge's tag, so clearing the log in setup leaves only what the test caused. A page opened by
 * the bridge is held in _xfxsdk.webView and its layout, which is how these tests reach the page's
 * JavaScript interface and evaluated scripts.
 */
package org.renvora.sdk.Helper;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvora.oppo.Plugin;
import org.renvora.sdk.GameActivity;
import org.renvora.sdk.TestApp;
import org.renvora.sdk._xfxsdk;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkHelperTest {
    private GameActivity game;

    @Before
    public void start() {
        game = TestApp.start();
        // Drops the startup logs, so scripts() begins empty.
        ShadowLog.clear();
    }

    private static List<String> scripts() {
        return TestApp.logs(Cocos2dxJavascriptJavaBridge.TAG);
    }

    @Test
    public void webPageOpensOnceWithTheBridgeAndClosesFromThePage() {
        SdkHelper.JS_openWebView("https://game.example/page.html");
        WebView page = _xfxsdk.webView;
        // While a page is open, a second open is ignored: the same WebView, one child, the first
        // URL.
        SdkHelper.JS_openWebView("https://game.example/other.html");

        assertSame(page, _xfxsdk.webView);
        assertEquals(1, _xfxsdk.webViewLayout.getChildCount());
        assertEquals("https://game.example/page.html", shadowOf(page).getLastLoadedUrl());
        // The JavaScript interface named JsHelper is the bridge object that the page calls.
        JsHelper bridge = (JsHelper) shadowOf(page).getJavascriptInterface("JsHelper");

        bridge.showNativeBottomAd(150);
        // Closing from the page clears the view and sends the closeWebView event to the game, and
        // the bottom layer ends up hidden even though the page had just asked for a bottom ad.
        bridge.closeWebView();
        assertNull(_xfxsdk.webView);
        assertEquals(0, _xfxsdk.webViewLayout.getChildCount());
        assertEquals(List.of("cc.game.emit('closeWebView')"), scripts());
        View bottom = (View) game.getLayout().getChildAt(1);
        assertEquals(View.GONE, bottom.getVisibility());
    }

    @Test
    public void appInfoComesFromTheManifestAndTheSystem() {
        // A device reads this moved setting from Settings.Secure; Robolectric keeps it where it is put.
        Settings.System.putString(game.getContentResolver(), Settings.System.ANDROID_ID, "android-id-1");

        // These come from manifest meta-data and the package version; the unique id and the
        // Android id both return the Android id.
        assertEquals("pf-placeholder", SdkHelper.JS_getPF());
        assertEquals("adsupport-placeholder", SdkHelper.JS_getAdSupport());
        assertEquals(1, SdkHelper.JS_getVersionCode());
        assertEquals("1.0", SdkHelper.JS_getVersionName());
        assertEquals("android-id-1", SdkHelper.JS_getUniqueId());
        assertEquals("android-id-1", SdkHelper.JS_getAndroidId());
        assertEquals("app-id-placeholder", SdkHelper.getMetaData("_appid"));
        assertEquals("reward-pos-id-placeholder", SdkHelper.getMetaDataWithApplication(game.getApplication(), "_rewardPosId"));
    }

    @Test
    @Config(shadows = FileImageDecoderShadow.class)
    public void saveToAlbumStoresTheImageCatchesAMissingFileAndAsksForScans() throws IOException {
        File dir = game.getFilesDir();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "shot.png"))) {
            // Writes a real 4 by 4 PNG, so decoding succeeds and exactly one image is inserted.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SdkHelper.JS_saveToAlbum(dir.getPath(), "shot.png");
        // The missing file adds no insert but still sends a scan, so the scans hold both files in
        // call order.
        SdkHelper.JS_saveToAlbum(dir.getPath(), "missing.png");

        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(game.getContentResolver()).getInsertStatements();
        assertEquals(1, inserts.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        assertEquals("shot.png", inserts.get(0).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        List<Intent> scans = shadowOf(game.getApplication()).getBroadcastIntents();
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scans.get(0).getAction());
        assertEquals(Uri.fromFile(new File(dir, "shot.png")), scans.get(0).getData());
        assertEquals(Uri.fromFile(new File(dir, "missing.png")), scans.get(1).getData());
    }

    @Test
    public void shareImageSendsAFileProviderUriOnlyWhenAnAppCanTakeIt() throws IOException {
        File image = new File(game.getFilesDir(), "share.png");
        image.createNewFile();
        SdkHelper.JS_shareImage(image.getPath());
        // No app yet answers ACTION_SEND for images, so nothing is started.
        assertNull(shadowOf(game).getNextStartedActivity());

        ResolveInfo share = new ResolveInfo();
        share.activityInfo = new ActivityInfo();
        share.activityInfo.packageName = "com.example.share";
        share.activityInfo.name = "com.example.share.Share";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), share);
        SdkHelper.JS_shareImage(image.getPath());

        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        // The file goes out as a content URI under the app's file provider, built from its path in
        // the files dir, with read permission granted to the receiver.
        assertEquals(Uri.parse("content://org.renvora.oppo.fileprovider/files/share.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void skipOpensTheLinkOrScheme() {
        // A non-http scheme is opened as-is through an ACTION_VIEW intent.
        SdkHelper.JS_skip("market://details?id=org.renvora.oppo");
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("market://details?id=org.renvora.oppo"), view.getData());
    }

    @Test
    public void callbacksReachTheGameEscapedAndTheRewardGoesToAnOpenPage() {
        // Arguments are quoted for JavaScript: a quote becomes \', a newline \n and a backslash
        // \\, so it's, newline, bad, backslash arrives as 'it\'s\nbad\\'.
        SdkHelper.nativeLoadRewardAdError("pos", "it's\nbad\\");
        SdkHelper.nativeShowNativeBottomAd("cdn", "p'1");
        SdkHelper.nativeVerifyRewardAd();
        SdkHelper.nativeCloseRewardAd();
        assertEquals(List.of("mk.Ad.jniLoadRewardVideoAdError('it\\'s\\nbad\\\\')",
                "xfx.GAd.jniShowNativeBottomAd('cdn', 'p\\'1')", "xfx.GAd.jniRewardAdVerify()",
                "mk.Ad.jniRewardAdClose()"), scripts());

        SdkHelper.JS_openWebView("https://game.example/page.html");
        ShadowLog.clear();
        // With a page open, the reward goes to the page instead: no script reaches the game, and
        // once the main looper runs, the page evaluates window.jsRewardCallback.
        Plugin.getInst().showRewardAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), scripts());
        assertEquals("javascript:window.jsRewardCallback()", shadowOf(_xfxsdk.webView).getLastEvaluatedJavascript());
        // Closing the page clears _xfxsdk.webView again.
        SdkHelper.JS_closeWebView();
    }
}
