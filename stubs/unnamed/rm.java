// Stand-in for the ad service's ad request, which is not rebuilt: it carries nothing.
package unnamed;

public class rm
{
    public static class a
    {
        public rm a()
        {
            return new rm();
        }
    }
}
