/*
 * Stand-in for CMSAd of the maker's ad-mediation SDK (com.cms): a native ad that only shows a
 * title and a call-to-action saying that it is a stand-in.
 */
package com.cms.models.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.CMSMain;

import java.util.List;

public class CMSAd {
    private final String adID;
    private final String actionID;

    public CMSAd(String adID, String actionID) {
        this.adID = adID;
        this.actionID = actionID;
    }

    public String getAdID() {
        return adID;
    }

    /**
     * Puts the ad's title and call-to-action into their views; a click on any of the clickable
     * views is reported to the resumed activity as nativeDidClick.
     */
    public void prepareNativeAdView(Activity activity, ViewGroup adHolder, ImageView iconView, ViewGroup mediaContainer, TextView titleView, TextView ctaView, ViewGroup adLabelContainer, ViewGroup mustIncludeContainer, List<View> clickableViews) {
        titleView.setText(adID);
        ctaView.setText("Open");
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CMSMain.nativeAdClicked(adID, actionID);
                }
            });
        }
    }
}
