/*
 * Feeds filter options to a single-choice list, one text row per option showing its name. setItems
 * swaps the backing list and tells the list to redraw, and a null list yields no rows at all.
 */
package com.galraro.app.mvp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galraro.app.mvp.model.FilterOption;

import java.util.List;

/**
 * Rows of the single-choice filter dialog, each an option's name.
 */
public class FilterOptionAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    /**
     * Not final because setItems replaces it; getCount treats null as empty, while getItem assumes
     * a non-null list.
     */
    private List<FilterOption> mItems;

    public FilterOptionAdapter(Context context, List<FilterOption> items) {
        mInflater = LayoutInflater.from(context);
        mItems = items;
    }

    public void setItems(List<FilterOption> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public FilterOption getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given. The platform single-choice row layout has a
        // checked text view as its root, which is why the cast to TextView holds.
        TextView view = (TextView) (convertView != null ? convertView
                : mInflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        view.setText(getItem(position).getName());
        return view;
    }
}
