/*
 * Lists the run records held in MainActivity.db and uploads them to a server whose base address is
 * also read from that database. Tapping a row opens RunNoteActivity with the row's begin and end
 * times. The upload button starts httpUpdateRunData, which posts each record in turn, writes a
 * status code back into each record's row, and shows the combined result, then starts one Upload
 * task per file in CONSTANT.IMAGPATH. The closing dialog of the upload reloads the adapter from
 * the database so the new statuses appear.
 */
package com.example.hongqingting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.example.hongqingting.bean.RunDataItem;
import com.example.hongqingting.util.BaseActivity;
import com.example.hongqingting.util.CONSTANT;
import com.example.hongqingting.util.HttpUtils;
import com.example.hongqingting.util.SimpAdapter;
import com.example.hongqingting.util.TeaUtils;
import com.example.hongqingting.util.Tools;
import com.example.hongqingting.util.Upload;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 打卡记录列表
 *
 */
public class RunListActivity extends BaseActivity{
	private RecyclerView recyclerView;
	private Context context;
    private ProgressDialog pd;
    private SimpAdapter adapter;
    /**
     * Filled from getData() in onCreate; stays null if that read throws.
     */
    public List<RunDataItem>dataList=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_runlist_item);
		Button btn_upload = (Button) findViewById(R.id.textupload);
		context = RunListActivity.this;
		// With no stored run records the upload button is greyed out and disabled, which the
		// click listener set below does not undo.
		int count=MainActivity.db.serachRundatatimes();
		if(count==0){
			btn_upload.setEnabled(false);
			btn_upload.setTextColor(Color.GRAY);
		}
		findViewById(R.id.header_ib_imagebutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// upload() only starts an AsyncTask, so the photo uploads begin without waiting
				// for the run data to finish.
				try {
					upload();
					uploadPhoto();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		initData();
		initView();
		recyclerView = (RecyclerView) findViewById(R.id.ListView); //必须使用这个类进行加载,声明变量用接口申明就行
        dataList=getData();
        adapter = new SimpAdapter(this,dataList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new SimpAdapter.OnItemClickListener() {
			@Override
			public void onClick(String begintime,String endtime) {
				// Started with Pedometer.instance as the context; the two extras are the keys that
				// identify the record.
				Intent intent = new Intent(Pedometer.instance, RunNoteActivity.class);
				intent.putExtra("begintime", begintime);
				intent.putExtra("endtime", endtime);
				startActivity(intent);		
			}
		});
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);  // 设置为垂直布局
        recyclerView.setLayoutManager(manager);
		}
		
	 /**
	  * Creates the image folder if it is missing, so listFiles() returns an empty array rather
	  * than null in the usual case; each file then gets its own Upload task posting to the same
	  * URL.
	  */
	 protected void uploadPhoto() {
		File file=new File(CONSTANT.IMAGPATH);
	    if(!file.exists()){
		    file.mkdirs();
	    }
        File[] files=file.listFiles();
        if(files!=null && files.length>0){
        	for (int i = 0; i < files.length; i++) {
        		File file2=new File(files[i].getPath());
        		Upload uploadTask=new Upload(file2);
        		String url=MainActivity.db.serachschooladdress()+"Api/webserver/uploadPhoto";
		        uploadTask.execute(url);
    		}
        }

	}

	/**
	 * Returns null instead of throwing when the database read fails, and that null is handed
	 * straight to the adapter.
	 */
	private List<RunDataItem> getData() {
	   List<RunDataItem> result = null;
	   try{
		   result=MainActivity.db.serachrunAllData();   
	   }catch(Exception e){
		   e.printStackTrace();
	   }

	    return result;
	}
	
	/**
	 * Reloads every record from the database into the existing adapter.
	 */
	public void replaceAll() {
		adapter.replaceAll(getData()); 
	}
	private void initData() {
	}

	private void initView() {
		
	}
	/**
	 * A zero count shows a message and starts nothing; any exception from the database read is
	 * reported as a message about the run plan not having been downloaded.
	 */
	protected void upload() {
		try {
			int count=MainActivity.db.serachRundatatimes();
			if(count==0){
				Tools.showInfo(Pedometer.instance, "您没有需要上传的数据,请完成跑步之后再来");
			}else{
					httpUpdateRunData hud = new httpUpdateRunData();
					hud.execute();
				}
			}catch (Exception e) {
				Tools.showInfo(Pedometer.instance, "您还没有下载运动计划");
			}
		}
 
	/**
	 * Inner class, so it uses the outer context for its dialogs and the outer adapter to refresh
	 * the list when done.
	 */
	class httpUpdateRunData extends AsyncTask<String, Integer, String> {

        private ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(context);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage("数据上传中...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = "";
            String failed = "";
			TeaUtils teaUtils = new TeaUtils();
			// Read before the try block; a value other than the first sex label selects the second
			// set of plan thresholds.
			String sex = MainActivity.db.serachsex();

			try {
				String minmeter = "";
				String maxspeed = "";
				String minspeed = "";
				if (sex.equals("男")) {
					minmeter = MainActivity.db.serachrunplan();
					// The stored speed range is text of the form min-max, so "2-5" gives minspeed
					// "2" and maxspeed "5".
					String [] speedRange = MainActivity.db.serachrunspeed().split("-");
					minspeed = speedRange[0];
					maxspeed = speedRange[1];
				} else {
					minmeter = MainActivity.db.serachrunplan2();
					String [] speedRange = MainActivity.db.serachrunspeed2().split("-");
					minspeed = speedRange[0];
					maxspeed = speedRange[1];
				}

				// Expected as "studentno,uid"; a value without a comma throws at tuser[1] and the
				// outer catch ends the task.
				String rungetSegment = MainActivity.db.serachruntimes();
				String[] tuser = rungetSegment.split(",");
				String studentno = tuser[0];
				String uid = tuser[1];
				// Each entry is seven "@"-separated fields in this order: begintime, endtime,
				// distance, usetime, eventno, pointstatus, path; shorter entries are skipped
				// without an upload.
				List<String> list = MainActivity.db.serachrunData();
				if (list == null || list.size() <= 0) {
					return "你还没有跑步记录,快去跑步吧";
				}

					for (String s : list) {
						String[] fields = s.split("@");

						if (fields.length < 7) {
							continue;
						}

						double distances = Double.parseDouble(fields[2]);
						// The stored distance is multiplied by 1000, so "2.5" becomes 2500.0, and
						// speed is that figure divided by usetime, e.g. 2500.0 / 600 = 4.1666….
						double distance=distances*1000;  //m
						String usetimes = fields[3];
						String eventno = fields[4];
						String atttype = MainActivity.db.serachatttype(eventno);
						String schoolno = MainActivity.db.serachschoolno();//学校编号
						String begintime=fields[0];
						String endtime=fields[1];
						String pointstatus=fields[5];
						String path=fields[6];
						double speed=distance/Double.parseDouble(usetimes);
						String location = MainActivity.db.serachrunway(begintime, endtime);
						if(StringUtils.isNotBlank(location)){
							if(!location.equals("null")){
								// A stored route that is not blank and not the literal text "null"
								// is turned back into bytes with ISO-8859-1, which maps each
								// character 0–255 to one byte, and then decrypted with TEA.
								location=teaUtils.decryptByTea(location.getBytes("ISO-8859-1"));
							}
						}
						// The request body is assembled by string concatenation with single
						// quotes; distance and speed appear in Double.toString form, such as
						// 2500.0.
						String params = "{'begintime':'" + begintime + "','endtime':'" + endtime + "'," +
								"'uid':'" + uid + "'," +
								"'schoolno':'" + schoolno + "'," +
								"'distance':'" + distance + "'," +
								"'speed':'" + speed + "'," +
								"'studentno':'" + studentno + "'," +
								"'atttype':'" + atttype + "'," +
								"'eventno':'" + eventno + "'," +
								"'location':'" + location + "'," +
								"'pointstatus':'" + pointstatus + "'," +
								"'usetime':'" + usetimes + "'," +
								"'path':'" + path + "'}";
								try {
                                    // One POST per record. result is overwritten on each pass, so
                                    // the message returned reflects the last record posted, with
                                    // the failures of earlier records appended from failed.
                                    result = HttpUtils.HttpPostGzip(MainActivity.db.serachschooladdress() + "Api/webserver/uploadRunData", params);

                                    // The reply is parsed with fastjson; only when key "r" is "1"
                                    // is result replaced and the record's status updated,
                                    // otherwise result keeps the raw reply.
                                    if (StringUtils.isNotBlank(result)) {
                                        Map<String, String> maps = (Map)JSON.parse(result);
                                        String code = maps.get("r");
                                        if (code.equals("1")) {
                                            String time = maps.get("m");
                                            if(StringUtils.isNotBlank(time)){
												// A non-blank "m" other than "null", "-1", "-100" or
												// "-2" yields the success message; every other value
												// clears result.
												if((!time.equals("null")) && (!time.equals("-1")) && (!time.equals("-100")) && (!time.equals("-2"))){
													result="打卡成功,请稍后查询有效次数";
									            }else{
													result="";
												}
											}else{
												result="";
											}
                                            // The checks are ordered and the first match wins:
                                            // short distance gives status 2, too fast 3, too slow
                                            // 4, otherwise 1. For example, with minmeter 2000 a
                                            // 1800 m run gets 2 even if its speed is also out of
                                            // range.
                                            if (distance < Double.parseDouble(minmeter)) {
                                                //不达标
                                                MainActivity.db.updateRundataStatus(begintime, endtime, 2);
                                                result = "打卡成功,请稍后查询有效次数,您有不达标的记录哦";
                                            } else if (speed > Double.parseDouble(maxspeed)) {
                                                //不达标
                                                MainActivity.db.updateRundataStatus(begintime, endtime, 3);
                                                result = "打卡成功,请稍后查询有效次数,您有不达标的记录哦";
                                            } else if (speed < Double.parseDouble(minspeed)) {
                                                //不达标
                                                MainActivity.db.updateRundataStatus(begintime, endtime, 4);
                                                result = "打卡成功,请稍后查询有效次数,您有不达标的记录哦";
                                            } else {
                                                MainActivity.db.updateRundataStatus(begintime, endtime, 1);
                                            }
                                        }
                                    }
                                }catch (IOException e) {
                                    // An IOException is kept after "@" and the loop moves on
                                    // to the next record. Any other exception ends the whole loop
                                    // through the outer catch.
                                    failed=failed+"@"+e.getMessage();
                                }
							}
					// Failures from IOException follow the last record's message, each one
					// prefixed with "@".
					return result+failed;
				} catch (Exception e) {
					// Any other exception stops the loop; records already posted keep the statuses
					// they received.
					result=result+failed+"@"+e.getMessage();
					return result;
				}
		}

        @Override
        protected void onProgressUpdate(Integer... values) {
        	pd.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(String s) {
        	pd.dismiss();
        	System.out.println("result: "+s);
        	// The first "@"-separated part picks the display: exactly "200" gives a short toast,
        	// anything else, including the success texts set above, opens a dialog.
        	String[] parts=s.split("@");
        	if(parts[0]!=null){
    			if(parts[0].equals("200")){
    				Tools.showInfo(Pedometer.instance,s);
    			}else{
    				new AlertDialog.Builder(context).setTitle("提示")
    				.setMessage(s)
    				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dia, int whichButton) {
    						dia.dismiss();
    						// Reloads from the database so the statuses written during the upload
    						// show in the list.
    						adapter.replaceAll(getData());
    					}
    				}).show();
    			}
        	}else{
        		Tools.showInfo(Pedometer.instance,"链接失败...请检查是否连接在校园网");
        	}
        }

        @Override
        protected void onCancelled() {
        	 System.out.println("cancle");
        }
    }
	
}
