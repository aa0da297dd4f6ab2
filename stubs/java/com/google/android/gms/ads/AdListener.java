// Stand-in for Google Mobile Ads' AdListener. The stand-in ad service never loads an ad.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
