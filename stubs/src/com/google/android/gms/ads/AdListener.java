// Stand-in for the ad SDK: ad events that the app can override; none is ever fired.
package com.google.android.gms.ads;

public class AdListener {

    /**
     * The SDK's AdListener also has callbacks such as onAdLoaded; only this one exists here.
     */
    public void onAdClosed() {
    }
}
