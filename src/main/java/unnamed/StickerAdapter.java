package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * Shows each sticker of the grid, as the effect list shows its items.
 */
public class StickerAdapter extends EffectAdapter
{
    public StickerAdapter(Context context, ArrayList<Integer> stickerIds)
    {
        super(context, toItems(stickerIds));
    }

    /**
     * Builds a new list in the same order at construction, so later changes to stickerIds do not
     * reach the adapter.
     */
    private static ArrayList<EffectItem> toItems(ArrayList<Integer> stickerIds)
    {
        ArrayList<EffectItem> items = new ArrayList<>();
        for (int id : stickerIds)
            items.add(new EffectItem(id));
        return items;
    }
}
