// Stand-in for the ad service's interstitial, which is not rebuilt: it loads nothing and is never
// ready, so nothing is ever shown.
package unnamed;

import android.content.Context;

public class rq
{
    public rq(Context context)
    {}

    /** The interstitial's unit id. */
    public void a(String unitId)
    {}

    public void a(rk listener)
    {}

    /** Loads an ad for the request: here nothing. */
    public void a(rm request)
    {}

    /** Whether an ad is ready to show. */
    public boolean a()
    {
        return false;
    }

    public void b()
    {}
}
