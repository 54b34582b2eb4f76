package com.example.hongqingting.util;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of the exemption list (layout mianpaolist). The row's TextViews are taken in layout order:
 * request time, status.
 */
public class MpViewHolder extends RecyclerView.ViewHolder {
    public TextView time;
    public TextView status;

    public MpViewHolder(View itemView) {
        super(itemView);
        List<TextView> texts = new ArrayList<>();
        MyViewHolder.collectTextViews(itemView, texts);
        time = texts.get(0);
        status = texts.get(1);
    }
}
