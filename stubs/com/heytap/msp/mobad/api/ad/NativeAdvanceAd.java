/*
 * Answers loadAd before it returns, with one placeholder ad whose type and validity come from the
 * two static fields below, whereas the ad SDK's class fetches its ads from the ad server and calls
 * back later, so any code that relies on the callback coming after loadAd returns sees a different
 * order here.
 */
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the ad SDK's native ad (an ad service, not rebuilt): a position id loads one
 * placeholder ad, of the creative type {@link #placeholderCreativeType} and valid as
 * {@link #placeholderValid} says, with no image; an empty one fails.
 */
public class NativeAdvanceAd {
    public static int placeholderCreativeType = 6;
    public static boolean placeholderValid = true;

    private final String posId;
    private INativeAdvanceLoadListener listener;

    public NativeAdvanceAd(Context context, String posId, INativeAdvanceLoadListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        if (listener == null) {
            return;
        }
        if (posId == null || posId.isEmpty()) {
            listener.onAdFailed(-1, "empty position id");
        } else {
            PlaceholderData data = new PlaceholderData(posId, placeholderCreativeType);
            data.valid = placeholderValid;
            listener.onAdSuccess(Collections.<INativeAdvanceData>singletonList(data));
        }
    }

    public void destroyAd() {
        listener = null;
    }

    static class PlaceholderData implements INativeAdvanceData {
        private final String posId;
        private final int creativeType;
        private boolean valid = true;
        private INativeAdvanceInteractListener interactListener;

        PlaceholderData(String posId, int creativeType) {
            this.posId = posId;
            this.creativeType = creativeType;
        }

        public String getTitle() {
            return "Placeholder ad";
        }

        public String getDesc() {
            return "Stand-in native ad for " + posId;
        }

        public String getClickBnText() {
            return "Open";
        }

        public List<INativeAdFile> getImgFiles() {
            return Collections.emptyList();
        }

        public int getCreativeType() {
            return creativeType;
        }

        public boolean isAdValid() {
            return valid;
        }

        public void setInteractListener(INativeAdvanceInteractListener listener) {
            interactListener = listener;
        }

        public void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews) {
            for (View view : clickViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (interactListener != null) {
                            interactListener.onClick();
                        }
                    }
                });
            }
            if (interactListener != null) {
                interactListener.onShow();
            }
        }

        public void bindMediaView(Context context, MediaView mediaView, INativeAdvanceMediaListener listener) {
            if (mediaView == null) {
                listener.onVideoPlayError(-1, "no media view");
            } else {
                listener.onVideoPlayStart();
            }
        }

        public void release() {
            valid = false;
            interactListener = null;
        }
    }
}
