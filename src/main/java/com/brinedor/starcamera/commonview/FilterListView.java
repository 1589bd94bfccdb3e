/*
 * Turns each adapter item into a tile inside a horizontal LinearLayout and tracks one
 * selectedIndex. Taps, setSelectedByIndex and nextOneSelected all go through select(), which marks
 * a single tile and scrolls to centre it, and then through report(), which tells the listener.
 * setAdapter must come first, because select and report read the tiles and the adapter.
 */
package com.brinedor.starcamera.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.brinedor.starcamera.camera.adapter.FilterAdapter;

import unnamed.FilterInfo;

/**
 * A horizontal strip of filter tiles with one selected tile. Taps report the item and whether it
 * was already selected; selecting from code reports it as newly selected.
 */
public class FilterListView extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onItemClicked(int pos, FilterInfo info, boolean alreadySelected);
    }

    private final LinearLayout strip;

    private FilterAdapter adapter;

    private OnItemClickListener listener;

    /**
     * -1 means no selection; setAdapter resets it to -1.
     */
    private int selectedIndex = -1;

    public FilterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(FilterAdapter adapter) {
        this.adapter = adapter;
        // Rebuilding drops the old tiles along with their click listeners, so the previous
        // selection no longer applies.
        strip.removeAllViews();
        selectedIndex = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int pos = i;
            View tile = adapter.getView(i, null, strip);
            tile.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read before select() updates selectedIndex; reading it afterwards would
                    // always give true.
                    boolean alreadySelected = pos == selectedIndex;
                    select(pos);
                    report(pos, alreadySelected);
                }
            });
            strip.addView(tile);
        }
    }

    public void setCommonListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedByIndex(int index) {
        // Out-of-range indexes are ignored, including -1 and every index while no tiles exist.
        if (index < 0 || index >= strip.getChildCount()) {
            return;
        }
        select(index);
        report(index, false);
    }

    /** Selects the next (forward) or previous filter; nothing happens past either end. */
    public void nextOneSelected(boolean forward) {
        // From -1, forward selects 0, and backward gives -2, which is ignored. At the last tile,
        // forward gives the tile count, which is also ignored.
        setSelectedByIndex(selectedIndex + (forward ? 1 : -1));
    }

    private void select(int index) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setSelected(i == index);
        }
        selectedIndex = index;
        View tile = strip.getChildAt(index);
        // Scrolls so the tile sits in the middle. With a 720 px viewport, a 128 px tile and left
        // 640, the scroll is 344, placing the tile at 296..424 on screen.
        smoothScrollTo(tile.getLeft() - (getWidth() - tile.getWidth()) / 2, 0);
    }

    private void report(int index, boolean alreadySelected) {
        if (listener != null) {
            // The position is turned back into its FilterInfo through the adapter.
            listener.onItemClicked(index, adapter.getItem(index), alreadySelected);
        }
    }
}
