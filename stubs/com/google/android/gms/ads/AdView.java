/*
 * Stand-in for the ad SDK's banner view (an ad service, not rebuilt here): the layouts inflate it
 * and the fragments hand it a request; it shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here, unlike the SDK's AdView, which requests and shows an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
