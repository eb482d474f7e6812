/*
 * Shows the privacy policy layout and closes itself when its close view is tapped, which reveals
 * the activity below it.
 */
package org.renvora.sdk.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import org.renvora.oppo.R;

/**
 * The privacy policy page.
 */
public class PrivacyPolicyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        findViewById(R.id.policy_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
