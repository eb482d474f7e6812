/*
 * Entry points for the host game. init stores its arguments in _xfxsdk and then starts
 * PrivacyMainActivity, so everything that runs afterwards finds them set. getContext casts the
 * stored activity back to GameActivity.
 */
package org.renvora.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.renvora.sdk.pf.SdkPlugin;
import org.renvora.sdk.privacy.PrivacyMainActivity;

public class xfxsdk  {

    public static void init(Context activity, boolean show, SdkPlugin plugin, XfxCallback callback) {
        _xfxsdk.main_activity = activity;
        _xfxsdk.initCallback = callback;
        _xfxsdk.showPrivacy = show;
        _xfxsdk.plugin = plugin;
        activity.startActivity(new Intent(activity, PrivacyMainActivity.class));
    }

    public static void setOrientation(int orientation) {
        _xfxsdk.SCREEN_ORIENTATION = orientation;
    }

    public static void disablePermission(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("cache", Context.MODE_PRIVATE);
        // commit writes synchronously and returns only once the value is stored, unlike apply.
        sharedPreferences.edit().putString("power", "1").commit();
    }

    /**
     * Returns null before init, and throws ClassCastException if init was given a Context that is
     * not a GameActivity.
     */
    public static GameActivity getContext() {
        return (GameActivity)_xfxsdk.main_activity;
    }
}
