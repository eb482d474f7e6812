package com.heytap.msp.mobad.api.params;

/** Stand-in for an image file of a native ad. */
public interface INativeAdFile {
    String getUrl();
}
