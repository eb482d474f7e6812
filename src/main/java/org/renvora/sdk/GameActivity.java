/*
 * The game's activity. After the engine's onCreate builds mFrameLayout, it lays a full-size
 * RelativeLayout over the game view and starts the SDK with the channel plugin. getLayout hands
 * that layer to plugins, so it is null until onCreate has run.
 */
package org.renvora.sdk;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.renvora.oppo.Plugin;

/**
 * The app's start: the game's activity, with a layout laid over the game view for the SDK's layers.
 */
public class GameActivity extends Cocos2dxActivity {
    private RelativeLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new RelativeLayout(this);
        // Added after super.onCreate, so it sits above the game view in the frame's drawing order.
        mFrameLayout.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        xfxsdk.init(this, true, Plugin.getInst(), new XfxCallback() {
            @Override
            public void run() {
                Log.v("xfxsdk", "SDK started");
            }
        });
    }

    public RelativeLayout getLayout() {
        return layout;
    }

    @Override
    public void onBackPressed() {
        // Back is not passed to super; the plugin's onExit decides what happens.
        _xfxsdk.plugin.onExit();
    }
}
