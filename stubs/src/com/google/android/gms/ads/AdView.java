// Stand-in for the ad SDK: a banner view that takes up its place in the layout and never shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * This extends View, whereas the SDK's AdView is a ViewGroup, so this one can hold no child views.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // There is no ad service, so a request loads nothing and the view stays empty.
    public void loadAd(AdRequest request) {
    }
}
