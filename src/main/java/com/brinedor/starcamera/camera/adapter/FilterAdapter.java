/*
 * Adapts a list of FilterInfo to text tiles 64dp wide. FilterListView asks for each tile once,
 * with no convertView, and afterwards only calls setSelected on it. The selected look therefore
 * depends on the filter_item_bg background responding to that state.
 */
package com.brinedor.starcamera.camera.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.analog.palette.instant.R;

import java.util.List;

import unnamed.DensityUtils;
import unnamed.FilterInfo;

/**
 * One tile per filter, showing its name; the tile's colour follows its selected state.
 */
public class FilterAdapter extends BaseAdapter {

    private final Context context;

    /**
     * Held by reference; FilterListView builds its tiles once in setAdapter, so later list changes
     * do not reach existing tiles.
     */
    private final List<FilterInfo> filters;

    public FilterAdapter(Context context, List<FilterInfo> filters) {
        this.context = context;
        this.filters = filters;
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public FilterInfo getItem(int position) {
        return filters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the filter's own id field, not from its position.
        return filters.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuse works only when a caller passes back a tile made here. Anything other than a
        // TextView would fail this cast.
        TextView tile = (TextView) convertView;
        if (tile == null) {
            tile = new TextView(context);
            // dip2px scales 64dp to pixels for the screen density. The height fills the parent
            // strip.
            tile.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dip2px(context, 64), ViewGroup.LayoutParams.MATCH_PARENT));
            tile.setGravity(Gravity.CENTER);
            tile.setTextColor(0xFFFFFFFF);
            tile.setBackgroundResource(R.drawable.filter_item_bg);
        }
        tile.setText(getItem(position).name);
        return tile;
    }
}
