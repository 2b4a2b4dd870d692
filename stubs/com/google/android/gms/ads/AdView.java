/*
 * Stand-in for AdMob's banner (no ad server here): a load shows a plain placeholder that says
 * whether the request asked for non-personalized ads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        boolean nonPersonalized = request.getNetworkExtrasBundle(AdMobAdapter.class) != null;
        setText(nonPersonalized ? "Ad (non-personalized)" : "Ad");
    }
}
