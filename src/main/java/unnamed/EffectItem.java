package unnamed;

/**
 * One entry of the effect list: the drawable its thumbnail shows.
 */
public class EffectItem
{
    /**
     * A drawable resource id, fixed at construction.
     */
    public final int drawableId;

    public EffectItem(int drawableId)
    {
        this.drawableId = drawableId;
    }
}
