/*
 * Stand-in for Facebook Audience Network's InterstitialAd: ad services are not rebuilt here.
 * It reaches no network and never has an ad, so isAdLoaded() is false and show() does nothing.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    /**
     * The listener is dropped; the SDK calls it.
     */
    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
