// Stand-in for the ad service's listener of an interstitial, which is not rebuilt.
package unnamed;

public interface rk
{
    void a();

    void b();

    void c();
}
