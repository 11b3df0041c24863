/*
 * Shows an adapter's views as a row of squares, each as wide as the list is high, and shifts the
 * row sideways by a pixel offset under a drag. Every touch goes to a GestureDetector: a scroll
 * adds to scrollOffset and asks for layout, and a single tap finds the child under its x and
 * reports it as an item click. The adapter's observer only marks dataChanged, so views are rebuilt
 * at the next onLayout, which also clamps the offset and places every child.
 */
package sellarel.tarkibsowar;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays its adapter's views side by side, each as wide as the list is high, scrolls them sideways
 * with a drag and reports a tap on one to its OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter>
{
    private ListAdapter adapter;
    /**
     * How far in pixels the row is shifted left; onLayout clamps it to between 0 and the row's
     * width minus the list's width.
     */
    private int scrollOffset;
    /**
     * Set by setAdapter and by the observer and cleared by onLayout after rebuilding, so a
     * relayout caused by scrolling keeps the existing children.
     */
    private boolean dataChanged;

    private final DataSetObserver observer = new DataSetObserver()
    {
        @Override
        public void onChanged()
        {
            dataChanged = true;
            requestLayout();
        }
    };

    private final GestureDetector gestures;

    public HorizontalListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDown(MotionEvent e)
            {
                // Returning true consumes the down event, so the rest of the gesture keeps coming
                // to this view and scrolls and taps are seen.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
            {
                // distanceX is the previous x minus the current one, so dragging left from 300 to
                // 200 and then to 20 adds 100 and 180.
                scrollOffset += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e)
            {
                // Child index equals adapter position, since onLayout adds view i at index i; only
                // x is tested because each child spans the full height.
                for (int i = 0; i < getChildCount(); i++)
                {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight())
                        return performItemClick(child, i, adapter.getItemId(i));
                }
                return false;
            }
        });
        // Without double taps, quick taps on two items are two taps.
        gestures.setOnDoubleTapListener(null);
    }

    @Override
    public ListAdapter getAdapter()
    {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        // The new adapter is expected non-null, as it is registered without a check.
        adapter.registerDataSetObserver(observer);
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView()
    {
        return null;
    }

    @Override
    public void setSelection(int position)
    {}

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        if (adapter == null)
            return;

        if (dataChanged)
        {
            dataChanged = false;
            // The InLayout variants, with addViewInLayout's last argument true, change children
            // without requesting another layout during this pass.
            removeAllViewsInLayout();
            for (int i = 0; i < adapter.getCount(); i++)
                addViewInLayout(adapter.getView(i, null, this), i, generateDefaultLayoutParams(), true);
        }

        int size = bottom - top;
        int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        // Worked: 19 items 72 px high in a 300 px wide list allow at most 1368 - 300 = 1068; when
        // the row is narrower than the list the bound goes negative and the outer max makes it 0.
        scrollOffset = Math.max(0, Math.min(scrollOffset, getChildCount() * size - (right - left)));
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            child.measure(spec, spec);
            // With 72 px items and an offset of 100, a tap at x = 50 lies at 150 in the row,
            // inside item 2 (144 to 216).
            child.layout(i * size - scrollOffset, 0, (i + 1) * size - scrollOffset, size);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Children never receive touches themselves; the detector's result is returned as whether
        // the event was handled.
        return gestures.onTouchEvent(event);
    }
}
