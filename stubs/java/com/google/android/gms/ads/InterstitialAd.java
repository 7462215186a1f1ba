// Stand-in for the Google Mobile Ads full-screen ad, which no registry here serves: nothing is fetched,
// and show() stands for an ad shown and closed, so the listener hears onAdClosed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
    }

    public void show() {
        if (listener != null) listener.onAdClosed();
    }
}
