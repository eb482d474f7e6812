/*
 * A consent screen shown before the SDK starts. Every path that continues ends in start, which
 * calls _xfxsdk.initSuccess and closes this screen. With showPrivacy off, it starts at once.
 * Agreeing starts directly when the "power" preference is "1"; otherwise it starts after a storage
 * permission request, whatever the answer. Disagreeing closes this screen and the main activity.
 */
package org.renvora.sdk.privacy;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.renvora.oppo.R;
import org.renvora.sdk._xfxsdk;

/**
 * Privacy consent, shown before the SDK starts.
 */
public class PrivacyMainActivity extends Activity {
    static final int PERMISSION_REQUEST = 1;
    // The runtime permissions that the manifest declares: saving images to the album writes storage.
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is set before the early return, so it applies on every path.
        setRequestedOrientation(_xfxsdk.SCREEN_ORIENTATION);
        // No layout is inflated on this path; start finishes the activity right away.
        if (!_xfxsdk.showPrivacy) {
            start();
            return;
        }
        setContentView(R.layout.activity_privacy_main);
        findViewById(R.id.privacy_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PrivacyMainActivity.this, PrivacyPolicyActivity.class));
            }
        });
        findViewById(R.id.privacy_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact string "1" skips the request; a missing value reads as the empty
                // string.
                String power = getSharedPreferences("cache", Context.MODE_PRIVATE).getString("power", "");
                if ("1".equals(power)) {
                    start();
                } else {
                    // The answer arrives in onRequestPermissionsResult, which starts the game
                    // either way.
                    requestPermissions(PERMISSIONS, PERMISSION_REQUEST);
                }
            }
        });
        findViewById(R.id.privacy_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // main_activity is cast to Activity, so it must hold one.
                finish();
                ((Activity) _xfxsdk.main_activity).finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The game goes on whether or not the permissions were granted.
        if (requestCode == PERMISSION_REQUEST) {
            start();
        }
    }

    private void start() {
        _xfxsdk.initSuccess();
        finish();
    }
}
