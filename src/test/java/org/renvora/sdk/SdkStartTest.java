/*
 * Follows the game's start through the privacy consent screen. Launching GameActivity starts the
 * consent activity, and only going on from it, with or without permission, adds the web, banner
 * and bottom layers to the game's layout. TestApp.nextActivity returns the activity that the given
 * one started, so the consent and policy screens can be driven by clicking their views. The xfxsdk
 * settings for orientation and permission are static and are set before launch.
 */
package org.renvora.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvora.oppo.Plugin;
import org.renvora.oppo.R;
import org.renvora.sdk.Helper.SdkHelper;
import org.renvora.sdk.privacy.PrivacyMainActivity;
import org.renvora.sdk.privacy.PrivacyPolicyActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @Test
    public void startShowsConsentInTheSetOrientationAndAgreeStartsTheSdk() {
        // Set before launch so the consent screen takes it, and put back to portrait right after,
        // since the setting is static.
        xfxsdk.setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        xfxsdk.disablePermission(org.robolectric.RuntimeEnvironment.getApplication());
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Activity consent = TestApp.nextActivity(game);
        xfxsdk.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        assertTrue(consent instanceof PrivacyMainActivity);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, consent.getRequestedOrientation());
        // The consent text is the app's privacy_consent string.
        assertEquals(consent.getString(R.string.privacy_consent), ((TextView) consent.findViewById(R.id.privacy_text)).getText().toString());

        consent.findViewById(R.id.privacy_agree).performClick();
        // power = 1: no permission is asked for
        assertNull(shadowOf(consent).getLastRequestedPermission());
        assertTrue(consent.isFinishing());
        // web layer, then the plugin's banner and bottom layers, over the game
        assertSame(_xfxsdk.webViewLayout, game.getLayout().getChildAt(0));
        assertEquals(3, game.getLayout().getChildCount());
        assertSame(Plugin.getInst(), _xfxsdk.plugin);
    }

    @Test
    public void agreeAsksForPermissionsAndGoesOnWhenTheyAreRefused() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Activity consent = TestApp.nextActivity(game);
        // Without disablePermission, agreeing asks for storage write permission and waits: nothing
        // is added and the screen stays open.
        consent.findViewById(R.id.privacy_agree).performClick();

        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(consent).getLastRequestedPermission().requestedPermissions);
        assertEquals(0, game.getLayout().getChildCount());
        assertFalse(consent.isFinishing());

        // A refusal still lets the start go on: the three layers are added and consent finishes.
        consent.onRequestPermissionsResult(shadowOf(consent).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(3, game.getLayout().getChildCount());
        assertTrue(consent.isFinishing());
    }

    @Test
    public void disagreeClosesConsentAndGame() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Activity consent = TestApp.nextActivity(game);
        // Disagree finishes both activities, and the layers are never added.
        consent.findViewById(R.id.privacy_disagree).performClick();

        assertTrue(consent.isFinishing());
        assertTrue(game.isFinishing());
        assertEquals(0, game.getLayout().getChildCount());
    }

    @Test
    public void withoutConsentScreenTheSdkStartsAtOnce() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        final boolean[] called = {false};
        // With false, init runs the callback at once; the consent activity it starts finishes
        // straight away and shows no agree button.
        xfxsdk.init(game, false, Plugin.getInst(), new XfxCallback() {
            @Override
            public void run() {
                called[0] = true;
            }
        });
        // Takes the activity started by the launch off the queue, so that nextActivity returns the
        // one started by init.
        shadowOf(game).getNextStartedActivity();
        Activity consent = TestApp.nextActivity(game);

        assertTrue(called[0]);
        assertTrue(consent.isFinishing());
        assertNull(consent.findViewById(R.id.privacy_agree));
    }

    @Test
    public void policyPageOpensFromTheBridgeAndTheConsentLinkAndCloses() {
        GameActivity game = TestApp.start();
        // The bridge opens the policy page, and its close button finishes it; the consent screen's
        // link opens the same page.
        SdkHelper.JS_openPrivacy();
        Activity policy = TestApp.nextActivity(game);
        assertTrue(policy instanceof PrivacyPolicyActivity);
        policy.findViewById(R.id.policy_close).performClick();
        assertTrue(policy.isFinishing());

        Activity consent = TestApp.nextActivity(Robolectric.buildActivity(GameActivity.class).setup().get());
        consent.findViewById(R.id.privacy_link).performClick();
        assertTrue(TestApp.nextActivity(consent) instanceof PrivacyPolicyActivity);
    }
}
