/*
 * Fills a list with one titled section per entry. Each section holds a grid of modules read from
 * MainActivity.db. An entry is a string "id,title". The id picks the child modules, whose names
 * and web addresses become grid cells. Tapping a cell opens H5Activity with that cell's address.
 */
package com.example.hongqingting.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.example.hongqingting.H5Activity;
import com.example.hongqingting.MainActivity;
import com.example.hongqingting.Pedometer;
import com.example.hongqingting.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpAdapterForList extends BaseAdapter {
    private List<String> mdataItems;
    private Context mcontext;
    private LayoutInflater layoutInflater;
    private ArrayList<Map<String,Object>>dataList;
    private GridView grid_view;

    /**
     * Each string must contain at least one comma. Text after a second comma is not shown in the
     * title.
     */
    public SimpAdapterForList(Context context, List<String> dataItems) {
        mdataItems=dataItems;
        mcontext=context;
        layoutInflater = LayoutInflater.from(mcontext);
    }
    public SimpAdapterForList() {
    }

    @Override
    public int getCount() {
        return mdataItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mdataItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView = layoutInflater.inflate(R.layout.fragment_discover_grid, null);
        }
        TextView tv_title=(TextView)convertView.findViewById(R.id.tv_title);
        // grid_view and dataList are fields overwritten on every getView call, so they always
        // refer to the row bound last; a click reads the grid it came from.
        grid_view = (GridView) convertView.findViewById(R.id.gridViewforMokuai);
        // A new list for each row is needed because the previous row's grid adapter still holds
        // its own list, and clearing a shared one would empty that grid too.
        dataList=new ArrayList<>();
        String id=mdataItems.get(position).split(",")[0];
        String title=mdataItems.get(position).split(",")[1];
        initview2(id);
        SimpAdapterForGrid gridviewAdapter=new SimpAdapterForGrid(Pedometer.instance,
                dataList,R.layout.layout_gridview_item,
                new String[]{"image","text"},
                new int[]{R.id.imageView_ItemImage,R.id.textView_ItemText});
        tv_title.setText(title);
        grid_view.setAdapter(gridviewAdapter);
        // A transparent selector, so pressed cells show no highlight.
        grid_view.setSelector(new ColorDrawable(0));
        grid_view.setOnItemClickListener(new gridView1OnClickListener());
        return convertView;
    }
    /**
     * Each cell gets a fixed drawable under "image", the module name under "text" and its address
     * under "ip". Only "image" and "text" are bound to views; "ip" is read on click.
     */
    private void  initview2(String mokuaiid){
        dataList.clear();
        for (String childId : MainActivity.db.serachMokuaiforid(mokuaiid)) {
            Map<String,Object> item=new HashMap<>();
            byte[] img=MainActivity.db.serachMokuaiforImage(childId);
            BitmapFactory.decodeByteArray(img, 0, img.length);
            String mokuainame=MainActivity.db.serachMokuaiforName(childId);
            String weburl=MainActivity.db.serachMokuaiforip(childId);
            item.put("image",R.drawable.banjiguanli);
            item.put("text",mokuainame);
            item.put("ip",weburl);
            dataList.add(item);
        }
    }
    class gridView1OnClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // SimpleAdapter.getItem returns the row's map, so this is the map built in initview2
            // for that cell.
            Map<String,Object > map=(Map<String,Object >)parent.getAdapter().getItem(position);
            String pre_weburl=(String)map.get("ip");
            Intent intent=new Intent(Pedometer.instance, H5Activity.class);
            intent.putExtra("name", pre_weburl);
            mcontext.startActivity(intent);

        }

    }

    /**
     * Blocks on the network and returns null on any failure, including a bad URL or undecodable
     * data.
     */
    public Bitmap getBitmap(String url) {
        Bitmap bm;
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
            http.connect();
            // 获得图像的字符流
            bm = BitmapFactory.decodeStream(http.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            bm = null;
        }
        return bm;
    }
}
