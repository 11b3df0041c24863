// Stand-in for the ad service's interstitial, which is not rebuilt: it loads nothing and is never
// ready, so nothing is ever shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
    public InterstitialAd(Context context)
    {}

    public void setAdUnitId(String unitId)
    {}

    public void setAdListener(AdListener listener)
    {}

    /** Loads an ad for the request: here nothing. */
    public void loadAd(AdRequest request)
    {}

    /** Whether an ad is ready to show. */
    public boolean isLoaded()
    {
        return false;
    }

    public void show()
    {}
}
