package com.heytap.msp.mobad.api.ad;

/** Stand-in for the ad SDK's older native ad, which this channel plugin does not use. */
public class NativeAd {
}
