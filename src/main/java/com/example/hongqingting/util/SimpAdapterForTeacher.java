/*
 * Wraps SimpleAdapter around a caller-owned list of row maps so the list can be refilled in place.
 * replaceAll copies new rows into the list given to the constructor and calls
 * notifyDataSetChanged, and getCount reads that same list's size, so the rows SimpleAdapter binds
 * and the count it reports stay in step.
 */
package com.example.hongqingting.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public class SimpAdapterForTeacher extends SimpleAdapter {
    private Context mcontext;
    /**
     * Same list object that super binds from, so replaceAll also changes the caller's list.
     */
    private List<Map<String, Object>> mdataItems;

    public SimpAdapterForTeacher(Context context, List<Map<String, Object>> data, int resource, String[] from, int[] to) {
        super(context,data,resource,from,to);
        mcontext = context;
        mdataItems = data;
    }

    public void replaceAll(List<Map<String, Object>> list) {
        // SimpleAdapter binds rows from the list given to the constructor, so the rows go there.
        if (list != mdataItems) {
            // Skipped when the argument is this list itself, since clearing it first would leave
            // nothing to add.
            mdataItems.clear();
            mdataItems.addAll(list);
        }
        notifyDataSetChanged();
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }
}
