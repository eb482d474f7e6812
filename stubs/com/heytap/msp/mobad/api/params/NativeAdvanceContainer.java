package com.heytap.msp.mobad.api.params;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for the ad SDK's container that a native ad's views are bound in. */
public class NativeAdvanceContainer extends FrameLayout {
    public NativeAdvanceContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
