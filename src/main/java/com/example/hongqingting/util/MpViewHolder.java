/*
 * Holds the time and status text views of one exemption-list row, looked up once when the row view
 * is created so binding can set them directly.
 */
package com.example.hongqingting.util;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.hongqingting.R;

/**
 * Row of the exemption list (layout mianpaolist): request time, status.
 */
public class MpViewHolder extends RecyclerView.ViewHolder {
    public TextView time;
    public TextView status;

    public MpViewHolder(View itemView) {
        super(itemView);
        time = (TextView) itemView.findViewById(R.id.tv_time);
        status = (TextView) itemView.findViewById(R.id.tv_status);
    }
}
