package com.renrenor.player.music.android.musixdc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The search results: the names of the current folder's entries. filter narrows the list it was
 * given in place, so the item-click handler reads the same rows that are shown.
 */
public class ListViewAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<Model> modelslist;
    private final List<Model> all;

    public ListViewAdapter(Context context, List<Model> modelslist) {
        this.mContext = context;
        this.modelslist = modelslist;
        this.all = new ArrayList<>(modelslist);
    }

    @Override
    public int getCount() {
        return modelslist.size();
    }

    @Override
    public Object getItem(int position) {
        return modelslist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(modelslist.get(position).getData());
        return view;
    }

    /**
     * Keeps the entries whose name holds the text, ignoring case; "" brings all of them back.
     */
    public void filter(String text) {
        String query = text.toLowerCase(Locale.getDefault());
        modelslist.clear();
        for (Model model : all) {
            if (model.getData().toLowerCase(Locale.getDefault()).contains(query)) {
                modelslist.add(model);
            }
        }
        notifyDataSetChanged();
    }
}
