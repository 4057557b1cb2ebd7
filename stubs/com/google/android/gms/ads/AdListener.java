// Stand-in for Google Mobile Ads' AdListener: ad events, which the stand-in ads never fire.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
