package com.heytap.msp.mobad.api.params;

import android.content.Context;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;

import java.util.List;

/** Stand-in for the data of one loaded native ad. */
public interface INativeAdvanceData {
    String getTitle();

    String getDesc();

    String getClickBnText();

    List<INativeAdFile> getImgFiles();

    int getCreativeType();

    boolean isAdValid();

    void setInteractListener(INativeAdvanceInteractListener listener);

    void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews);

    void bindMediaView(Context context, MediaView mediaView, INativeAdvanceMediaListener listener);

    void release();
}
