/*
 * Wraps SimpleAdapter so its rows can be refilled in place. Because getCount and the superclass
 * read the same list object, refilling that list keeps the count and the bound rows in step.
 */
package com.example.hongqingting.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public class SimpAdapterForGrid extends SimpleAdapter {
    private List<Map<String, Object>> mdataItems;
    private Context mcontext;

    public SimpAdapterForGrid(Context context, List<Map<String, Object>> list, int resource, String[] from, int[] to) {
        super(context, list, resource, from, to);
        this.mcontext=context;
        this.mdataItems=list;
    }

    @Override
    public int getCount() {
        return mdataItems.size();
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Copies the rows into the list given to the constructor, which both getCount and SimpleAdapter
     * read, then asks the view to refresh.
     */
    public void replaceAll(List<Map<String, Object>> dataItems) {
        // When the caller passes the adapter's own list, clearing it first would empty the source
        // before the copy, so only the refresh runs.
        if (dataItems != mdataItems) {
            mdataItems.clear();
            mdataItems.addAll(dataItems);
        }
        notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

}
