/*
 * Supplies font names to the reader's font spinner from its own copy of the given list, showing
 * each name in its own typeface from FontManager. getView builds the closed spinner's row from the
 * selected-item layout and getDropDownView builds the open list rows. Both reuse a recycled view
 * when one is given and fill it through bindView.
 */
package com.talmelin.core.ui.reader.accessibility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.android.material.textview.MaterialTextView;
import com.talmelin.core.R;
import com.talmelin.core.managers.FontManager;

import java.util.ArrayList;
import java.util.List;

public class FontListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<String> items= new ArrayList<>();

    public FontListAdapter(Context context, List<String> fonts) {
        items.addAll(fonts);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every row reports id 0, so positions, not ids, identify entries.
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        if (view==null) view = inflater.inflate(R.layout.font_spinner_item_selected, null);
        bindView(view,pos);
        return view;
    }

    @Override
    public View getDropDownView(int pos, View view, ViewGroup parent) {
        if (view==null) view = inflater.inflate(R.layout.font_spinner_item, null);
        bindView(view,pos);
        return view;
    }

    /**
     * Returns -1 when the name is not in the list.
     */
    public int getPosition(String name) {
        return items.indexOf(name);
    }

    private void bindView(View v, int pos) {
        // The cast requires each inflated layout's root view to be a MaterialTextView.
        MaterialTextView textView = (MaterialTextView)v;
        String item = getItem(pos);
        textView.setText(item);
        FontManager fontManager = FontManager.getInstance();
        textView.setTypeface(fontManager.getTypeFace( inflater.getContext(),item));
    }
}
