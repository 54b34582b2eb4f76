/*
 * Binds run records to RecyclerView rows showing start time, distance, duration and an upload
 * status. Each row shows a coloured status label and reports its start and end stamps through a
 * listener when tapped. The record list is held by reference and swapped wholesale by replaceAll.
 */
package com.example.hongqingting.util;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.hongqingting.R;
import com.example.hongqingting.bean.RunDataItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SimpAdapter extends RecyclerView.Adapter<MyViewHolder> {
    private List<RunDataItem> mdataItems;
    private Context mcontext;
    private OnItemClickListener mOnItemClickListener;
    private LayoutInflater layoutInflater;
    public SimpAdapter(Context context, List<RunDataItem> dataItems) {
        mdataItems=dataItems;
        mcontext=context;
        layoutInflater = LayoutInflater.from(mcontext);


    }
    /**
     * Keeps the caller's list rather than copying it and redraws every row.
     */
    public void replaceAll(List<RunDataItem> dataItems) {
        mdataItems=dataItems;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return mdataItems.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final int pos=position;
        String begintime=stampToDate(mdataItems.get(pos).getBegintime());
        String pretime=mdataItems.get(pos).getTime();
        //去除最后两个小数点位
        String time=HourMinSec(pretime.substring(0,pretime.length() - 2));
        String pre_status=mdataItems.get(pos).getStatus();
        String status=pre_status;
        // Stays 0, fully transparent, for a status outside 0 to 4, and that row then shows the raw
        // status code.
        int color = 0;
        // Replaces the empty listener set in onCreateViewHolder. setOnItemClickListener must have
        // been called before any row is tapped, or the call below fails.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String endtime=mdataItems.get(pos).getEndtime();
                String starttime=mdataItems.get(pos).getBegintime();
                mOnItemClickListener.onClick(starttime,endtime);
            }
        });
        if(pre_status.equals("0")){
            color=Color.RED;
            status="未上传";
        }else if(pre_status.equals("1")){
            color=Color.GREEN;
            status="已上传";
        }
        else if(pre_status.equals("2")){
            color=Color.GRAY;
            status="路程未达标";
        }
        else if(pre_status.equals("3")){
            color=Color.GRAY;
            status="速度过快";
        }
        else if(pre_status.equals("4")){
            color=Color.GRAY;
            status="速度过慢";
        }

        holder.time.setText(begintime);
        holder.distance.setText(mdataItems.get(pos).getDistance());
        holder.total_time.setText(time);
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
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.runlist, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return holder;
    }
    /**
     * The stamp is in seconds and is multiplied by 1000 for Date. The result is formatted in the
     * device's default time zone. Text that is not a whole number throws NumberFormatException.
     */
    public static String stampToDate(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long lt = new Long(time);
        Date date = new Date();
        date.setTime(lt * 1000);
        return simpleDateFormat.format(date);
    }
    /**
     * 将秒数转换为时分秒格式
     */
    public static String HourMinSec(String time) {
        // For 3725: hours 3725/3600 = 1, minutes 3725/60%60 = 2, seconds 3725%60 = 5. Hours of 100
        // or more print with three digits.
        int allsec=Integer.parseInt(time);
        StringBuffer sb = new StringBuffer();
        int houre = allsec /60/60;
        sb.append((houre<10?"0"+houre:houre+"")+":");
        int min = allsec/60%60;
        sb.append((min<10?"0"+min:min+"")+":");
        int sec = allsec%60%60;
        sb.append(sec<10?"0"+sec:sec+"");
        return sb.toString();
    }
}
