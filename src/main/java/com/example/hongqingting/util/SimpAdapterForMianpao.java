/*
 * Binds application records to RecyclerView rows showing the submission time and a coloured review
 * status. Status codes 0, 1, 2 and 9 map to labels; any other code is shown as raw text. The
 * record list is held by reference and swapped wholesale by replaceAll.
 */
package com.example.hongqingting.util;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.hongqingting.R;
import com.example.hongqingting.bean.MianpaoItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SimpAdapterForMianpao extends RecyclerView.Adapter<MpViewHolder> {
    private List<MianpaoItem> mdataItems;
    private Context mcontext;
    private OnItemClickListener mOnItemClickListener;
    private LayoutInflater layoutInflater;
    public SimpAdapterForMianpao(Context context, List<MianpaoItem> dataItems) {
        mdataItems=dataItems;
        mcontext=context;
        layoutInflater = LayoutInflater.from(mcontext);


    }
    /**
     * Keeps the caller's list rather than copying it and redraws every row.
     */
    public void replaceAll(List<MianpaoItem> dataItems) {
        mdataItems=dataItems;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return mdataItems.size();
    }

    @Override
    public void onBindViewHolder(MpViewHolder holder, int position) {
        // getInserttime is a seconds stamp; a value that is not numeric throws here.
        String intime=stampToDate(mdataItems.get(position).getInserttime());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        String allstatus=mdataItems.get(position).getStatus();
        String status=allstatus;
        // Stays 0, fully transparent, when the status is not one of the four codes below.
        int color = 0;
        if(allstatus.equals("0")){
            color=Color.BLACK;
            status="审核中";
        }else if(allstatus.equals("1")){
            color=Color.GREEN;
            status="已通过";
        }
        else if(allstatus.equals("2")){
            color=Color.RED;
            status="已拒绝";
        }
        else if(allstatus.equals("9")){
            color=Color.GRAY;
            status="已撤销";
        }

        holder.time.setText(intime);
        holder.status.setText(status);
        holder.status.setTextColor(color);

    }
    public void setOnItemClickListener(OnItemClickListener Listener){
        this.mOnItemClickListener=Listener;
    }
    public interface OnItemClickListener {
        void onClick(String starttime,String endtime);
    }
    @Override
    public MpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.mianpaolist, parent, false);
        MpViewHolder holder = new MpViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return holder;
    }
    /**
     * Seconds are multiplied by 1000 for Date and formatted in the device's default time zone.
     */
    public static String stampToDate(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long lt = new Long(time);
        Date date = new Date();
        date.setTime(lt * 1000);
        return simpleDateFormat.format(date);
    }
}
