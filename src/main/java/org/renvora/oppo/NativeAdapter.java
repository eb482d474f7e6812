/*
 * Turns a native ad's data into an inflated view. The text comes from the title or, failing that,
 * the description, and the button takes the click text. The view shows either a video container or
 * the first image, loaded by Universal Image Loader. A creative type equal to VIDEO_CREATIVE_TYPE
 * shows the video container and hides the image view; any other type does the reverse.
 */
package org.renvora.oppo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Builds the view of a native ad from its data.
 */
public class NativeAdapter {
    static final int VIDEO_CREATIVE_TYPE = 13;

    public interface ICloseListener {
        void onClose();
    }

    /**
     * Inflates the ad view at the given height (in pixels), filled from the ad data: the title, or
     * the description when there is no title, the first image and the click button's text. Gives
     * null for missing data.
     */
    public static ViewGroup createViewByData(int height, Activity activity, ViewGroup container,
                                             INativeAdvanceData data, final ICloseListener closeListener) {
        // Null data gives null before anything is inflated, so the caller must check the result.
        if (data == null) {
            return null;
        }
        // The view is inflated against the container to get its layout params but is not attached,
        // so the caller must add it.
        ViewGroup adView = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.native_ad_view, container, false);
        // Inflating with a parent gives the root non-null layout params, so the given pixel height
        // overrides the layout's own.
        adView.getLayoutParams().height = height;

        // A null or empty title falls back to the description, which may itself be null.
        String title = data.getTitle();
        ((TextView) adView.findViewById(R.id.desc_tv)).setText(title == null || title.isEmpty() ? data.getDesc() : title);
        String clickText = data.getClickBnText();
        // Without click text, the button keeps the text from the layout.
        if (clickText != null && !clickText.isEmpty()) {
            ((Button) adView.findViewById(R.id.click_bn)).setText(clickText);
        }

        boolean video = data.getCreativeType() == VIDEO_CREATIVE_TYPE;
        adView.findViewById(R.id.video_container).setVisibility(video ? View.VISIBLE : View.GONE);
        ImageView image = adView.findViewById(R.id.img_iv);
        image.setVisibility(video ? View.GONE : View.VISIBLE);
        List<INativeAdFile> images = data.getImgFiles();
        // Images are loaded only for non-video ads with at least one file; otherwise the image
        // view shows whatever the layout gives it.
        if (!video && images != null && !images.isEmpty()) {
            // The image loads asynchronously, so the view is returned before the image arrives.
            ImageLoader.getInstance().displayImage(images.get(0).getUrl(), image);
        }
        return adView;
    }
}
