/*
 * Holds the four text views of one run-list row, found once in the constructor so an adapter can
 * fill each recycled row without searching its view tree again.
 */
package com.example.hongqingting.util;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.hongqingting.R;

/**
 * Row of the run list (layout runlist): start time, distance, duration, status.
 */
public class MyViewHolder extends RecyclerView.ViewHolder {
    public TextView time;
    public TextView distance;
    public TextView total_time;
    public TextView status;

    public MyViewHolder(View itemView) {
        super(itemView);
        // Each cast assumes the row layout puts a TextView under that id.
        time = (TextView) itemView.findViewById(R.id.tv_time);
        distance = (TextView) itemView.findViewById(R.id.tv_distance);
        total_time = (TextView) itemView.findViewById(R.id.tv_total_time);
        status = (TextView) itemView.findViewById(R.id.tv_status);
    }
}
