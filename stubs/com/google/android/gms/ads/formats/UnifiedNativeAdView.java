/*
 * Stand-in for Google's UnifiedNativeAdView (Google Mobile Ads, not served here): the container
 * for an AdMob native ad, a plain FrameLayout.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {

    public UnifiedNativeAdView(Context context) {
        super(context);
    }
}
