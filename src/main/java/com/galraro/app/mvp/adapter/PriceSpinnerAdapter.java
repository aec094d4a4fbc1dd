/*
 * Shows each Price in a spinner. Both the closed view and the drop-down rows go through bind,
 * which overwrites the text from ArrayAdapter's default binding with the size, two spaces and the
 * price range, or with the range alone.
 */
package com.galraro.app.mvp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galraro.app.mvp.model.Price;

import java.util.List;

/**
 * Rows of the detail screen's price spinner: each storage size with its price range.
 */
public class PriceSpinnerAdapter extends ArrayAdapter<Price> {

    public PriceSpinnerAdapter(Context context, List<Price> prices) {
        super(context, android.R.layout.simple_spinner_item, prices);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * Example: size 32GB with range $220 - $280 gives "32GB  $220 - $280", while a null or empty
     * size gives just the range. The platform spinner rows are single TextViews, so the cast
     * holds.
     */
    private View bind(View view, int position) {
        Price price = getItem(position);
        String range = price.getPriceRange(getContext());
        ((TextView) view).setText(TextUtils.isEmpty(price.getSize()) ? range : price.getSize() + "  " + range);
        return view;
    }
}
