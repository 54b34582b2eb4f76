package com.example.hongqingting.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of the run list (layout runlist). The row's TextViews are taken in layout order: start time,
 * distance, duration, status.
 */
public class MyViewHolder extends RecyclerView.ViewHolder {
    public TextView time;
    public TextView distance;
    public TextView total_time;
    public TextView status;

    public MyViewHolder(View itemView) {
        super(itemView);
        List<TextView> texts = new ArrayList<>();
        collectTextViews(itemView, texts);
        time = texts.get(0);
        distance = texts.get(1);
        total_time = texts.get(2);
        status = texts.get(3);
    }

    /**
     * Adds the TextViews under view, depth first in layout order.
     */
    static void collectTextViews(View view, List<TextView> out) {
        if (view instanceof TextView) {
            out.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTextViews(group.getChildAt(i), out);
            }
        }
    }
}
