/*
 * Turns each EffectItem into an ImageView of its drawable and gives the position set by
 * setSelected a custom_main background.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import sellarel.tarkibsowar.R;

/**
 * Shows each item's drawable. The selected item stands on the chosen tool's colour.
 */
public class EffectAdapter extends BaseAdapter
{
    private final Context context;
    private final ArrayList<EffectItem> items;
    /**
     * -1 matches no position, so nothing is highlighted until setSelected is called.
     */
    private int selected = -1;

    public EffectAdapter(Context context, ArrayList<EffectItem> items)
    {
        this.context = context;
        this.items = items;
    }

    public void setSelected(int position)
    {
        // Only views built afterwards show the change; with HorizontalListView,
        // notifyDataSetChanged makes it rebuild every view.
        selected = position;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A reused ImageView is refilled; any other convertView is ignored and a new view made.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        view.setImageResource(items.get(position).drawableId);
        // The 8 px padding leaves a band of the background colour around the drawable, which is
        // how the selection shows.
        view.setPadding(8, 8, 8, 8);
        view.setBackgroundColor(position == selected ? context.getResources().getColor(R.color.custom_main) : Color.TRANSPARENT);
        return view;
    }
}
