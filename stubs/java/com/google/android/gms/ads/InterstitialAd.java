/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: there is no ad network,
 * so every load fails with ERROR_CODE_NO_FILL and nothing is ever loaded or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final AdLoader loader = new AdLoader();

    public InterstitialAd(Context context) {
    }

    /**
     * The ID is ignored here, unlike the SDK, whose loadAd throws IllegalStateException when no ad
     * unit ID was set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loader.load();
    }

    public void setAdListener(AdListener listener) {
        loader.listener = listener;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
