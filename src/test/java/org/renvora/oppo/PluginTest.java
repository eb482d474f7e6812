/*
 * Runs the ad plugin inside the test game and checks what its ads put on screen, the scripts and
 * logs they leave, and how failures and retries behave. TestApp.start gives a started game;
 * Plugin.getInst is the instance it uses, and its mRootView, timer and ad fields are read
 * directly. Meta-data edits and the static switches on NativeAdvanceAd change what the next start
 * or load sees, which is why each switch is restored in finally. Retry checks sleep in real time
 * and then idle the main looper, so that delayed work now due gets run.
 */
package org.renvora.oppo;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvora.sdk.GameActivity;
import org.renvora.sdk.Helper.JsHelper;
import org.renvora.sdk.Helper.SdkHelper;
import org.renvora.sdk.TestApp;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    private GameActivity game;

    // over the game: the web layer, then the bottom and banner layers
    private ViewGroup bottom() {
        return (ViewGroup) game.getLayout().getChildAt(1);
    }

    private ViewGroup banner() {
        return (ViewGroup) game.getLayout().getChildAt(2);
    }

    /**
     * Edits the installed package's meta-data in place, so anything reading it later, such as the
     * next start, sees the new value.
     */
    private static void setMetaData(String key, String value) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("org.renvora.oppo").applicationInfo.metaData.putString(key, value);
    }

    @Test
    public void adInitSetsUpTheRewardAdAndTheNativeContainerOrNothingOnFailure() {
        game = TestApp.start();
        Plugin plugin = Plugin.getInst();
        // The single child in the bottom layer is the native container set up by a successful
        // init.
        assertEquals(1, bottom().getChildCount());
        assertNotNull(plugin.mRootView);
        assertTrue(TestApp.logs("GameCenterSDK").contains("init app-secret-placeholder"));

        // An empty app id makes init fail, and the restart leaves the bottom layer empty.
        setMetaData("_appid", "");
        game = TestApp.start();
        assertEquals(0, bottom().getChildCount());
        // A plugin whose init failed must take show calls without throwing and without creating a
        // root view.
        Plugin failed = new Plugin();
        failed.init();
        failed.showRewardAd();
        failed.showNativeBottomAd(120);
        assertNull(failed.mRootView);
    }

    @Test
    public void bannerShowsInItsLayerReplacesTheLastOneAndCloses() {
        game = TestApp.start();
        Plugin plugin = Plugin.getInst();
        SdkHelper.JS_showBannerAd();
        View first = banner().getChildAt(0);
        // Showing a second time replaces rather than stacks: there is still one child, and it is a
        // different view from the first.
        SdkHelper.JS_showBannerAd();

        assertEquals(View.VISIBLE, banner().getVisibility());
        assertEquals(1, banner().getChildCount());
        assertFalse(first == banner().getChildAt(0));
        assertEquals("Banner ad banner-pos-id-placeholder", ((TextView) banner().getChildAt(0)).getText().toString());

        new JsHelper().closeBannerAd();
        assertEquals(0, banner().getChildCount());
    }

    @Test
    public void nativeBottomAdShowsAtTheHeightBindsClicksAndVideoAndCloses() {
        game = TestApp.start();
        Plugin plugin = Plugin.getInst();
        // Sets the creative type of the next native ad; with this value the test expects the video
        // container and a video-start log, and 6 is put back whatever happens.
        NativeAdvanceAd.placeholderCreativeType = 13;
        try {
            new JsHelper().showNativeBottomAd(180);
        } finally {
            NativeAdvanceAd.placeholderCreativeType = 6;
        }

        assertEquals(View.VISIBLE, bottom().getVisibility());
        assertEquals(1, plugin.mRootView.getChildCount());
        ViewGroup adView = (ViewGroup) plugin.mRootView.getChildAt(0);
        assertEquals(180, adView.getLayoutParams().height);
        assertEquals("Placeholder ad", ((TextView) adView.findViewById(R.id.desc_tv)).getText().toString());
        assertEquals(View.VISIBLE, adView.findViewById(R.id.video_container).getVisibility());
        assertTrue(TestApp.logs("nativeVideo").contains("MobListener=> onVideoPlayStart"));
        adView.findViewById(R.id.click_bn).performClick();
        assertTrue(TestApp.logs("xfxsdk").contains("MobListener=> onClick"));
        // A timer is running after a show, and showing again marks the earlier ad data invalid.
        assertNotNull(plugin.timer);
        INativeAdvanceData first = plugin.mINativeAdData;
        SdkHelper.JS_showNativeBottomAd(180);
        assertFalse(first.isAdValid());

        // Closing hides the bottom layer and drops both ad references.
        SdkHelper.JS_closeNativeAd();
        assertEquals(View.GONE, bottom().getVisibility());
        assertNull(plugin.mNativeAdvanceAd);
        assertNull(plugin.mINativeAdData);
    }

    @Test
    public void nativeBottomAdTriesAgainTenSecondsAfterAFailure() throws InterruptedException {
        game = TestApp.start();
        Plugin plugin = Plugin.getInst();
        // An empty native position id makes the first load fail, so nothing is added.
        setMetaData("_nativePosId", "");
        SdkHelper.JS_showNativeBottomAd(120);
        assertEquals(0, plugin.mRootView.getChildCount());

        setMetaData("_nativePosId", "native-pos-id-placeholder");
        // Sleeps a little past the ten-second retry delay; idle then runs the due retry, which
        // finds the id restored.
        Thread.sleep(10500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, plugin.mRootView.getChildCount());
        // Closing at the end stops further retries, as the next test checks.
        SdkHelper.JS_closeNativeAd();
    }

    @Test
    public void anInvalidNativeAdIsNotShownAndItsRetryStopsOnClose() throws InterruptedException {
        game = TestApp.start();
        Plugin plugin = Plugin.getInst();
        // Loaded ads now report themselves invalid, so the one loaded here is not shown.
        NativeAdvanceAd.placeholderValid = false;
        try {
            SdkHelper.JS_showNativeBottomAd(120);
        } finally {
            NativeAdvanceAd.placeholderValid = true;
        }
        assertEquals(0, plugin.mRootView.getChildCount());

        // After close, waiting past the retry delay must add nothing and keep the bottom layer
        // hidden.
        SdkHelper.JS_closeNativeAd();
        Thread.sleep(10500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, plugin.mRootView.getChildCount());
        assertEquals(View.GONE, bottom().getVisibility());
    }

    @Test
    public void rewardVideoRewardsTheGameAndLoadsTheNextOne() {
        game = TestApp.start();
        ShadowLog.clear();
        SdkHelper.JS_showRewardAd();
        // Both entry points show a reward ad, and each ends in one verify script sent to the game.
        new JsHelper().showRewardAd();

        List<String> scripts = TestApp.logs(Cocos2dxJavascriptJavaBridge.TAG);
        assertEquals(List.of("xfx.GAd.jniRewardAdVerify()", "xfx.GAd.jniRewardAdVerify()"), scripts);
    }

    @Test
    public void rewardVideoStartsALoadWhenNoneIsReady() {
        // Set before start so that no reward ad is ready; showing then starts a load and sends no
        // script.
        setMetaData("_rewardPosId", "");
        game = TestApp.start();
        ShadowLog.clear();
        SdkHelper.JS_showRewardAd();

        assertTrue(TestApp.logs("xfxsdk").contains("loadRewardAd"));
        assertTrue(TestApp.logs(Cocos2dxJavascriptJavaBridge.TAG).isEmpty());
    }

    @Test
    public void backKeyExitsThroughTheGameCentreAndOpenOppoGameJumps() {
        game = TestApp.start();
        Plugin.openOppoGame();
        assertTrue(TestApp.logs("GameCenterSDK").contains("jumpLeisureSubject"));

        SecurityManager previous = System.getSecurityManager();
        // Turns System.exit into an exception that carries the status, so the back key's exit can
        // be caught; checkPermission allows everything else, including putting the previous
        // manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            SecurityException exit = assertThrows(SecurityException.class, game::onBackPressed);
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // Because exit threw, finish must have been called before it.
        assertTrue(game.isFinishing());
    }
}
