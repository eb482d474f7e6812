/*
 * Prints the first screen the app shows under Robolectric as an indented view tree. main runs the
 * show test through JUnitCore and exits with 0 on success and 1 on failure.
 */
package org.renvora.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric and prints what the screen shows: run by the README's start
 * command.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowScreen {
    public static void main(String[] args) {
        System.exit(new JUnitCore().run(ShowScreen.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void show() {
        // The activity that the game starts first is the one printed.
        Activity top = TestApp.nextActivity(Robolectric.buildActivity(GameActivity.class).setup().get());
        System.out.println("Screen: " + top.getClass().getSimpleName());
        print(top.findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView gets its text in quotes, and each level adds two spaces, so a TextView
        // showing Agree inside a FrameLayout prints one line deeper as TextView "Agree".
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
