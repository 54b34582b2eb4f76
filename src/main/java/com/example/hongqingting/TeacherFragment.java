/*
 * Builds a teacher home screen with an auto-advancing image pager, six indicator dots and a grid
 * of feature entries. initview2 reads one flag per feature from MainActivity.db and adds an
 * image/text map to dataList for each flag not equal to "0"; SimpAdapterForTeacher shows those
 * maps. On every resume a background POST asks the school server for the module list, and a reply
 * whose r field is "1" makes change() reread the flags and refresh the grid. Between onStart and
 * onStop a single-thread scheduler advances currentItem every two seconds, and a main-thread
 * Handler moves the pager to it.
 */
package com.example.hongqingting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.example.hongqingting.util.SimpAdapterForTeacher;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

public class TeacherFragment extends Fragment {

    private ViewPagerAdapter  adapter;				//适配器
    private List<ImageView> images;					//图片组
    private List<View> dots;							//点组
    /**
     * Written by the scheduler thread and by the page listener after a swipe; both keep it within
     * 0..imageIds.length-1, so the timer carries on from the page the user chose.
     */
    private int currentItem  = 0;					//当前图片的索引号
    private GridView gridView;
    /**
     * Root layout inflated in onCreateView; initViews finds every child through it, so it must be
     * set before initViews runs.
     */
    View view;
    /**
     * Grid rows, each a map with key image (a drawable id) and key text (the label); initview2
     * rebuilds it in place.
     */
    private List<Map<String, Object>> dataList;
    private SimpAdapterForTeacher gridAdapter;
    private TextView title;
    protected Bitmap bm;
    private ViewPager mViewPaper;
    private ScheduledExecutorService scheduledExecutorService;
    private int oldPosition=0;//记录上一次点的位置
    //放图片地址的集合
    private int[] imageIds=new int[]{
            R.drawable.lbt1,
            R.drawable.lbt2,
            R.drawable.lbt3,
            R.drawable.lbt4,
            R.drawable.lbt5,
            R.drawable.lbt6,
    };
    //放标题的集合
    private String[]titles=new String[]{
            "轮播1",
            "轮播2",
            "轮播3",
            "轮播4",
            "轮播5",
            "轮播6",
    };
    /**
     * The order of steps matters: the view must be inflated before initViews and the grid lookup,
     * and dataList must exist before initview2 fills it and the adapter is built on it. Any
     * exception is printed and its text passed to SportFragmentGD.appendText, and whatever view
     * was built is returned, null if inflation itself failed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        //布局xml文件id
        try {
            // Inflated with no parent, so layout parameters on the XML root element are not
            // applied.
            view = inflater.inflate(R.layout.fragment_viewpageauto, null);
            gridView = (GridView) view.findViewById(R.id.gridView);
            initViews();
            dataList = new ArrayList<Map<String, Object>>();
            initview2();
            // The two arrays are paired by position: the map key image goes to the item image view
            // and the key text goes to the item text view.
            gridAdapter = new SimpAdapterForTeacher(Pedometer.instance,dataList,R.layout.layout_gridview_item,
                    new String[]{"image", "text"},new int[]{R.id.imageView_ItemImage,R.id.textView_ItemText});

            gridView.setAdapter(gridAdapter);
            // A ColorDrawable of colour 0 is fully transparent, which hides the default highlight
            // on a pressed grid item.
            gridView.setSelector(new ColorDrawable(0));
            // Clicks are matched by label text, so labels added in initview2 must equal those
            // tested in gridView1OnClickListener exactly.
            gridView.setOnItemClickListener(new gridView1OnClickListener());
        } catch (Exception e) {
            e.printStackTrace();
            SportFragmentGD.appendText(e.toString());
        }

        return view;
    }

    /**
     * Seven features are checked in a fixed order; each is shown unless its stored flag is exactly
     * "0". Example: if only banjiguanli returns "0", the grid holds six entries in the listed
     * order with that one left out.
     */
    private void initview2() {
        // Cleared first so that repeated calls from change() do not add duplicate entries.
        dataList.clear();
        String flag="";
        flag=MainActivity.db.serachSysteminfo("tizhiceshi");
        if(!flag.equals("0")){
            Map<String,Object> map = new HashMap<>();
            map.put("image", R.drawable.kewaiduanlian);
            map.put("text", "体质测试");
            dataList.add(map);
        }
        flag=MainActivity.db.serachSysteminfo("shentisuzhi");
        if(!flag.equals("0")){
            Map<String,Object> map = new HashMap<>();
            map.put("image", R.drawable.shentisuzhi);
            map.put("text", "身体素质");
            dataList.add(map);
        }
        flag=MainActivity.db.serachSysteminfo("zhuanxiangkaoshi");
        if(!flag.equals("0")){
            Map<String,Object> map = new HashMap<>();
            map.put("image", R.drawable.zhuanxiangkaoshi);
            map.put("text", "专项考试");
            dataList.add(map);
        }

        flag=MainActivity.db.serachSysteminfo("banjiguanli");
        if(!flag.equals("0")){
            Map<String,Object> map = new HashMap<>();
            map.put("image", R.drawable.banjiguanli);
            map.put("text", "班级管理");
            dataList.add(map);
        }

        flag=MainActivity.db.serachSysteminfo("xueshengfenzu");
        if(!flag.equals("0")){
            Map<String,Object> map = new HashMap<>();
            map.put("image", R.drawable.xueshengfenzu);
            map.put("text", "学生分组");
            dataList.add(map);
        }

        flag=MainActivity.db.serachSysteminfo("chengjichaxun");
        if(!flag.equals("0")){
            Map<String,Object> map = new HashMap<>();
            map.put("image", R.drawable.chengjichaxun);
            map.put("text", "成绩查询");
            dataList.add(map);
        }

        flag=MainActivity.db.serachSysteminfo("kaoqinguanli");
        if(!flag.equals("0")){
            Map<String,Object> map = new HashMap<>();
            map.put("image", R.drawable.kaoqinguanli);
            map.put("text", "考勤管理");
            dataList.add(map);
        }
    }

    /**
     * Rebuilds the feature list from the current flags and hands it to the grid adapter;
     * onPostExecute calls it on the main thread after the server returns "1".
     */
    public void change(){
        initview2();
        gridAdapter.replaceAll(dataList);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new download task starts on each resume, and its result may refresh the grid through
        // change().
        new httpUpdateRunData().execute();

    }

    /**
     * 初始化相关View
     */
    private void initViews() {
        // Needs view already inflated. It builds one ImageView per entry of imageIds and collects
        // six dot views; the dot count must match imageIds because onPageSelected indexes dots by
        // page position.
        mViewPaper = (ViewPager) view.findViewById(R.id.vp);
        TextView schoolTitle =(TextView) view.findViewById(R.id.tittle_teacher);
        // The header shows the school name stored in the database.
        schoolTitle.setText(MainActivity.db.serachschoolname());
        images = new ArrayList<ImageView>();
        //加载轮播图
        for (int i = 0; i < imageIds.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setBackgroundResource(imageIds[i]);
            images.add(imageView);
        }

        dots = new ArrayList<View>();
        dots.add(view.findViewById(R.id.dot_0));
        dots.add(view.findViewById(R.id.dot_1));
        dots.add(view.findViewById(R.id.dot_2));
        dots.add(view.findViewById(R.id.dot_3));
        dots.add(view.findViewById(R.id.dot_4));
        dots.add(view.findViewById(R.id.dot_5));

        title = (TextView) view.findViewById(R.id.title);
        title.setText("");
        adapter=new ViewPagerAdapter();
        mViewPaper.setAdapter(adapter);
        // On each page change, the new page's dot is highlighted and the previous one is reset,
        // then the position is stored both as oldPosition for the next change and as currentItem
        // for the timer.
        mViewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {

                title.setText("");
                // Example: going from page 2 to page 3 sets dot 3 to btn_yes and dot 2 to btn_no,
                // then oldPosition and currentItem both become 3.
                dots.get(position).setBackgroundResource(R.drawable.btn_yes);
                dots.get(oldPosition).setBackgroundResource(R.drawable.btn_no);
                oldPosition = position;
                currentItem = position;
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * The scheduler exists only from onStart to onStop; a new one is made on every start because
     * onStop shuts the old one down and clears the field.
     */
    @Override
    public void onStart() {
        super.onStart();
        //开启一个线程池 发送定时任务
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first advance comes after two seconds, and each later one two seconds after the
        // previous run ends. Runs happen on the scheduler thread, so the pager is moved only
        // through mHandler.
        scheduledExecutorService.scheduleWithFixedDelay(new ViewPageTask(), 2, 2,	TimeUnit.SECONDS);
    }
    @Override
    public void onStop() {
        super.onStop();
        if (scheduledExecutorService != null) {
            //一定要关闭线程
            scheduledExecutorService.shutdown();
            // Nulled so the check above skips a second shutdown; after shutdown the periodic task
            // is not run again.
            scheduledExecutorService = null;
        }
    }


    /**
     * Built without a Looper argument, so it binds to the looper of the thread that creates the
     * fragment, normally the main thread. It ignores the message contents and just applies
     * currentItem to the pager.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            mViewPaper.setCurrentItem(currentItem);

        }

        ;
    };

    /**
     * 轮播图切换任务
     */
    private class ViewPageTask implements Runnable {
        @Override
        public void run() {
            // Wraps around: with six images, index 5 becomes (5 + 1) % 6 = 0, going back to the
            // first page.
            currentItem = (currentItem + 1) % imageIds.length;
            // An empty message is enough; the handler reads currentItem itself and never checks
            // the what value.
            mHandler.sendEmptyMessage(0);
        }
    }
    /**
     * 填充ViewPager页面的适配器
     *
     */
    public  class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One page per prebuilt ImageView, so the page count is fixed at the length of
            // imageIds.
            return images.size();
        }

        /**
         * Pages are reused ImageViews kept in images, so destroying a page only detaches its view,
         * and instantiateItem can attach the same view again later.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(images.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view itself is returned as the page key, which isViewFromObject matches by
            // identity.
            container.addView(images.get(position));
            return images.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    private void initview() {
    }

    /**
     * Runs the module download off the main thread. The result is "1" for an HTTP 200 reply whose
     * JSON field r is "1", "error" if the body is exactly error, and an empty string otherwise,
     * including non-200 codes and any exception.
     */
    class httpUpdateRunData extends AsyncTask<String, Integer, String> {
        public httpUpdateRunData() {
            super();
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... key) {
            String response="";
            try {
                // The path is appended straight to the stored school address, so that address
                // needs its own trailing slash.
                String urlPath = MainActivity.db.serachschooladdress() + "Api/webserver/downloadMokuai";
                URL url = new URL(urlPath);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setUseCaches(false);
                conn.setRequestMethod("POST"); //提交模式
                // Read and connect limits are five seconds each; a timeout throws, and the catch
                // turns it into an empty result.
                conn.setReadTimeout(5000); // 读取超时 单位毫秒
                conn.setConnectTimeout(5000);//连接超时 单位毫秒
                conn.setDoOutput(true);        // 设置可输出
                conn.setDoInput(true);
                // The body is a single-quoted JSON-like string, for example {'schoolno':'1001'}
                // for school number 1001.
                String str="{'schoolno':'"+MainActivity.db.serachschoolno()+"'}";
                byte[] postDataBytes = str.getBytes("UTF-8");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Charset", "UTF-8");
                conn.connect();
                OutputStream os = conn.getOutputStream();
                URLEncoder.encode(str, "UTF-8");

                // 请求体用gzip压缩后发送
                ByteArrayOutputStream bos = new ByteArrayOutputStream(str.length());
                // Compresses the body in memory; gzip must be closed before toByteArray so the
                // gzip trailer is written into bos.
                GZIPOutputStream gzip = new GZIPOutputStream(bos);
                byte [] bytes = str.getBytes();
                gzip.write(bytes);
                gzip.close();
                byte[] gzipByte =bos.toByteArray();
                os.write(gzipByte);
                os.flush();
                os.close();


                // getResponseCode waits for the server's status; the body is read only on 200.
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    // Copies the reply in 1 KB chunks until read returns -1 at end of stream.
                    while ((len = is.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                    is.close();
                    baos.close();
                    response = new String(baos.toByteArray());

                    if(response.equals("error")){
                        response = "error";
                    }else{
                        // A reply that is not a JSON object, or that has no r field, throws here
                        // and ends in the catch with an empty result.
                        Map map = (Map) JSON.parse(response);
                        String r=(String)(map.get("r"));
                        if(r.equals("1")){
                            response=r;
                        }else{ response = "";}
                    }
                }

            } catch (Exception e) {
                response = "";
            }
            return response;
        }
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onCancelled() {
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so change() may update the adapter; "error" and empty
            // results leave the grid as it is.
            if(result.equals("1")){
                change();
            }
        }
    }


    /**
     * Reads the clicked row's text from the adapter and opens the matching screen. Three labels
     * open H5Activity with a name extra that picks the page; the other four open their own
     * activities.
     */
    class gridView1OnClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String clickText = "";
            // Assumes each adapter item is one of the maps built in initview2, with the label
            // under key text.
            clickText = (String)((Map<String,Object>)parent.getAdapter().getItem(position)).get("text");
            if (clickText.equals("体质测试")) {

                Intent intent = new Intent(Pedometer.instance,H5Activity.class);
                intent.putExtra("name","TMAttByQrCodeStu2");
                startActivity(intent);
            }
            if (clickText.equals("身体素质")) {

                Intent intent = new Intent(Pedometer.instance,TMHealthMenu.class);
                startActivity(intent);
            }

            if (clickText.equals("专项考试")) {

                Intent intent = new Intent(Pedometer.instance,TMMajorTestMenu.class);
                startActivity(intent);
            }
            if (clickText.equals("班级管理")) {

                Intent intent = new Intent(Pedometer.instance,H5Activity.class);
                intent.putExtra("name","TMClassManagement");
                startActivity(intent);
            }

            if (clickText.equals("学生分组")) {

                Intent intent = new Intent(Pedometer.instance,H5Activity.class);
                intent.putExtra("name","TMStudentGroup");
                startActivity(intent);
            }

            if (clickText.equals("成绩查询")) {

                Intent intent = new Intent(Pedometer.instance,TMMajorResultMenu.class);
                startActivity(intent);
            }
            if (clickText.equals("考勤管理")) {

                Intent intent = new Intent(Pedometer.instance,TMAttByMenu.class);
                startActivity(intent);
            }



        }
    }



}
