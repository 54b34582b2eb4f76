/*
 * Shows one recorded run, found by the begin and end times passed in the launching Intent. Through
 * MainActivity.db it reads the stored distance, the recorded seconds and an encrypted track, and
 * fills the distance, time and speed text views. The track is decrypted and parsed by
 * getRunPointGps. When it has at least two points, the map view is started and the smoothed route
 * is drawn with start and end markers. mMapView stays null otherwise, which is why each lifecycle
 * override checks it before forwarding.
 */
package com.example.hongqingting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.example.hongqingting.util.BaseActivity;
import com.example.hongqingting.util.PathSmoothTool;
import com.example.hongqingting.util.TeaUtils;
import com.example.hongqingting.util.Tools;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class RunNoteActivity extends BaseActivity{
	MapView mMapView;
	AMap aMap;
	AMapLocationClient mLocationClient;
	Context context;
	private PathSmoothTool mpathSmoothTool;
	TeaUtils teaUtils = new TeaUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.runnote_sport);
		Intent getintent = getIntent();
		String begintime = getintent.getStringExtra("begintime");
		String endtime = getintent.getStringExtra("endtime");
		// The view is hidden at once, so the bottom dialog wired to it below only opens if
		// something makes this view visible again.
		findViewById(R.id.aaaa).setVisibility(View.GONE);
		context = this;
		mpathSmoothTool = new PathSmoothTool();
		String runWay = MainActivity.db.serachrunway(begintime, endtime);
		String distanceAndTime = MainActivity.db.serachdistance(begintime, endtime);
		// distanceAndTime must hold "distance,seconds". With no comma, the index 1 read throws,
		// and this line sits outside the try block.
		String dis = distanceAndTime.split(",")[0];
		String recorder_time = distanceAndTime.split(",")[1];
		
		try {
			findViewById(R.id.aaaa).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						final Dialog dialog;
						dialog = new Dialog(context, R.style.dialog_bottom_full);
						dialog.setCanceledOnTouchOutside(true);
						dialog.setCancelable(true);
						Window window = dialog.getWindow();
						window.setGravity(Gravity.BOTTOM);
						window.setWindowAnimations(R.style.share_animation);
						View view = View.inflate(context, R.layout.lay_share1, null);
						view.findViewById(R.id.sport_run).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
							
							}
						});
						
						view.findViewById(R.id.sport_playground).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								
							}
						});
						
						view.findViewById(R.id.sport_school).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								
							}
						});
						window.setContentView(view);
						// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the
						// full width and takes its content's height.
						window.setLayout(-1, -2);
						dialog.show();
						
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
		
			((TextView) findViewById(R.id.tv_distance)).setText(dis);
			((TextView) findViewById(R.id.tv_recorder_time)).setText(recorder_time);
			// 速度 = 距离 / (秒数 / 3600)
			((TextView) findViewById(R.id.tv_recorder_speed)).setText(String.format("%.1f", Double.parseDouble(dis)/(Double.parseDouble(recorder_time)/ 60/ 60)));
			((TextView) findViewById(R.id.tv_recorder_speeds)).setText(String.format("%.1f", Double.parseDouble(dis)*1.036*Double.parseDouble("60")));
			// The literal text "null" is rejected like a blank value. For example, "3.0" km over
			// "1800" s shows a speed of 3.0 / 0.5 = 6.0.
			if (StringUtils.isNotBlank(runWay) && !runWay.equals("null")) {
				
				List<LatLng> startLatLngs = getRunPointGps(runWay);
				
				// A single point cannot form a line. With fewer than two points, a toast is shown
				// and the map is never created.
				if (startLatLngs != null && startLatLngs.size() > 1) {
					mMapView = (MapView) findViewById(R.id.cmapView);
					mMapView.onCreate(savedInstanceState);
					aMap = mMapView.getMap();

					LatLngBounds bounds = Tools.getLatLngBounds(startLatLngs);
					// A zoom-17 move to the first point, then the camera is fitted to the raw points
					// with 50 px padding, so the whole route is on screen.
					aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(startLatLngs.get(0), 17));
					aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));

					// Smoothing runs after the camera is fitted, so the bounds come from the raw
					// points. The markers and the line use the smoothed list.
					startLatLngs = mpathSmoothTool.pathOptimize(startLatLngs);
					aMap.addMarker(new MarkerOptions()
							.position(startLatLngs.get(0))
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.img_point_start)));
					
					aMap.addMarker(new MarkerOptions()
							.position(startLatLngs.get(startLatLngs.size()-1))
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.img_point_end)));

					// The colour is ARGB: alpha 0xaa, roughly two-thirds opaque, over a green RGB.
					aMap.addPolyline(new PolylineOptions().addAll(startLatLngs).color(0xaa1ec08c));
					

				} else {
					// Both toasts use Pedometer.instance as their Context instead of this
					// activity.
					Tools.showInfo(Pedometer.instance, "您的路径点位过少,无法显示");
				}
			} else {
				Tools.showInfo(Pedometer.instance, "无点位信息，无法回放路径");

			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Smooths the list, appends the last original point to the result, draws it on aMap and
	 * returns it. Any exception returns originlist unchanged. That includes an empty list
	 * (get(-1)) and aMap still being null, which happens when onCreate drew no map.
	 */
	public List<LatLng> pathOptimize(List<LatLng> originlist) {
		try {
			List<LatLng> path = mpathSmoothTool.pathOptimize(originlist);
			path.add(originlist.get(originlist.size() - 1));
			aMap.addPolyline(new PolylineOptions().addAll(path).color(0xaa1ec08c));
			return path;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return originlist;
	}

	/**
	 * Decrypts a stored track and parses it into points. The format is picked by which separator
	 * appears. '@' is checked before ';' because those points contain ';' and ','; a one-point
	 * track of that form has no '@' and no ':', so it is told apart from the "lat:lon;" form.
	 */
	private List<LatLng> getRunPointGps(String runWay) throws UnsupportedEncodingException {
		List<LatLng> mylatlnglist = new ArrayList<>();

		// ISO-8859-1 maps each char 0–255 to exactly one byte, so the stored string becomes the
		// raw bytes that decryptByTea expects.
		String plaintext = teaUtils.decryptByTea(runWay.getBytes("ISO-8859-1"));
		String[] runpoint;
		String field1 = ",";
		String field2 = null;
		if (plaintext.contains("@") || plaintext.contains(";") && !plaintext.contains(":")) {
			runpoint = plaintext.split("@");
			field1 = ";";
			field2 = ",";
		} else if (plaintext.contains(";")) {
			// Here a point looks like "30.1:120.2,extra". It is cut on ',', and field 0 is cut on
			// ':' into lat 30.1 and lng 120.2.
			runpoint = plaintext.split(";");
			field1 = ",";
			field2 = ":";
		} else {
			runpoint = plaintext.split(",");
			// The pipe is escaped because String.split takes a regex. The form is
			// "lat|lng,lat|lng".
			field1 = "\\|";
			field2 = null;
		}
		for (String point : runpoint) {
			double lng;
			double lat;
			if(field2 == null){
				 lat = Double.parseDouble(point.split(field1)[0]);
				 lng = Double.parseDouble(point.split(field1)[1]);
			}else {
				 // Only field 0 is read, and any later fields are ignored. A point that is not
				 // numeric or lacks a separator throws, and the exception leaves getRunPointGps
				 // and onCreate.
				 lat = Double.parseDouble(point.split(field1)[0].split(field2)[0]);
				 lng = Double.parseDouble(point.split(field1)[0].split(field2)[1]);
			}
			
			mylatlnglist.add(new LatLng(lat, lng));
		}
		return mylatlnglist;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mMapView is only set when a route was drawn, so each lifecycle call is skipped when no
		// map exists.
		if (mMapView != null) { mMapView.onResume(); }
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mMapView != null) { mMapView.onPause(); }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMapView != null) { mMapView.onDestroy(); }
	}
}
