/*
 * Feeds a list of CategoryData to an AdapterView and shows each entry as an InterestItemCell. Each
 * cell's text is the category name, and taps on that text go to InterestItemCell.onInterestClick.
 * The list is kept as passed in, not copied, so outside changes to it change what getCount and
 * getView report.
 */
package app.detail.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormevia.nmg.R;
import com.tormevia.nmg.model.CategoryData;
import com.tormevia.nmg.widget.InterestItemCell;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * interest category adapter
 */
public final class InterestAdapter extends BaseAdapter {

    /**
     * Positions index straight into this list, so getItem and getView throw for any position
     * outside 0..size-1.
     */
    public final List<CategoryData> categories;

    public InterestAdapter(List<CategoryData> mDatas) {
        Intrinsics.checkNotNullParameter(mDatas, "mDatas");
        categories = mDatas;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the position, not the category, so an item's id shifts when items are
        // inserted or removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");

        // A cell is built only when none is recycled; text and click listener are set for this
        // position either way.
        if (convertView == null) {
            Context context = parent.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "parent.context");
            convertView = new InterestItemCell(context, null);
        }
        // The cast relies on recycled views coming from this adapter, which only ever creates
        // InterestItemCell views.
        InterestItemCell cell = (InterestItemCell) convertView;
        final CategoryData data = categories.get(position);
        Intrinsics.checkNotNullParameter(data, "data");
        ((TextView) cell.findViewById(R.id.tv_interest)).setText(data.getName());
        ((TextView) cell.findViewById(R.id.tv_interest)).setOnClickListener(view -> {
            // The lambda captures this position's data and cell, and every bind sets a new
            // listener, so a recycled cell never reports the category it showed before.
            InterestItemCell.onInterestClick(data, cell, view);
        });

        return convertView;
    }
}
