// Stand-in for the ad service's listener of an interstitial, which is not rebuilt.
package com.google.android.gms.ads;

public interface AdListener
{
    void onAdClosed();

    void onAdLeftApplication();

    void onAdOpened();
}
