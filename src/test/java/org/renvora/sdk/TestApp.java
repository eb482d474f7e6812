/*
 * Launches the game inside Robolectric and gets it past consent, then reads what was logged. start
 * clears a static field, calls xfxsdk.disablePermission, builds GameActivity, asks nextActivity
 * for the activity it opened, and clicks privacy_agree there. nextActivity turns the last intent
 * recorded by the shadow into a running activity. logs collects ShadowLog messages for one tag in
 * the order they were written.
 */
package org.renvora.sdk;

import android.app.Activity;
import android.content.Intent;

import org.renvora.oppo.R;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a player does: the game's activity, then consent, then Agree.
 */
public class TestApp {
    public static GameActivity start() {
        // A static field outlives a single test, so it is cleared here before every start.
        _xfxsdk.webView = null;
        xfxsdk.disablePermission(org.robolectric.RuntimeEnvironment.getApplication());
        // setup() drives the activity through create, start and resume, so any activity it opens
        // on startup is already recorded by its shadow.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // A NullPointerException follows if the game opened no activity, or if the opened activity
        // has no privacy_agree view.
        nextActivity(game).findViewById(R.id.privacy_agree).performClick();
        return game;
    }

    /** Builds and shows the activity that the given one started last. */
    public static Activity nextActivity(Activity from) {
        // Robolectric also removes this intent, so a second call gives the one started before it,
        // or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            // The class is found by the component's name, so the intent must be explicit;
            // asSubclass throws ClassCastException for a class that is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Passing the intent lets the new activity's getIntent() return the intent it was
            // started with, extras included.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            // Rethrown as an error so the test fails outright and callers declare no checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /** The messages logged under the tag; the engine stand-in logs each script under its tag. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
