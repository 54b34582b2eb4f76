package com.example.hongqingting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.example.hongqingting.TestSupport.dialog;
import static com.example.hongqingting.TestSupport.fix;
import static com.example.hongqingting.TestSupport.idle;
import static com.example.hongqingting.TestSupport.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.example.hongqingting.bean.RunDataItem;
import com.example.hongqingting.util.CONSTANT;
import com.example.hongqingting.util.HttpAutoDowPlan;
import com.example.hongqingting.util.TeaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;

/** The teacher's free run: plan check, countdown, track, distance and speed, recovery after a restart, saving, photo. */
@RunWith(RobolectricTestRunner.class)
public class TeacherSportTest {

	@Test
	public void runCountsDownTracksRecoversAfterRestartSavesEncryptedTrackAndStampsPhoto() throws Exception {
		Pedometer main = TestSupport.launchBound("teacher");
		TestSupport.waitUntil(() -> !MainActivity.db.serachrunplanNumber().equals("0"));
		MainActivity.db.deletePlan();
		TestSupport.deleteReloadFiles();
		TeacherFragmentSport sport = open(main);
		TextView action = sport.getView().findViewById(R.id.tv_fragment_sport_action);
		fix(39.9580, 116.2975);
		assertEquals(39.9580, TeacherFragmentSport.lat, 1e-9);
		// The teacher's GPS attendance page answers this fix.
		TMAttByMenu att = Robolectric.buildActivity(TMAttByMenu.class).setup().get();
		att.findViewById(R.id.btn_att_fragment_dingwei).performClick();
		idle(0);
		Fragment gps = att.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof TMAttByGpsTeaFragment).findFirst().get();
		assertEquals("lat=39.958&lon=116.2975", TestSupport.bridge(gps).getlocation());
		action.performClick();
		idle(0);
		assertEquals("您还没有下载运动计划,请先下载运动计划", ShadowToast.getTextOfLatestToast());
		assertEquals("开始", action.getText().toString());

		new HttpAutoDowPlan(main).execute();
		TestSupport.waitUntil(() -> !MainActivity.db.serachrunplanNumber().equals("0"));
		action.performClick();
		AlertDialog counter = dialog();
		assertTrue(counter.isShowing());
		idle(1000);
		assertEquals("2", text(counter.getWindow().getDecorView(), R.id.tv_show_count));
		idle(1000); // a tick at a time: each one redraws the dialog
		idle(1000);
		assertFalse(counter.isShowing());
		assertEquals("结束", action.getText().toString());
		for (int i = 0; i < 5; i++) {
			// Each fix is recorded on the main thread, in the order the fixes come.
			fix(39.9580 + i * 0.0005, 116.2975);
			int n = i + 1;
			TestSupport.waitUntil(() -> sport.pointList.size() == n);
		}
		idle(4000);
		assertEquals("0.22", text(sport, R.id.tv_distance));
		int secs = TestSupport.seconds(text(sport, R.id.chronometer1));
		double speed = Double.parseDouble(text(sport, R.id.tv_recorder_speed));
		// km/h over the meter's time when the recorder last ran (it runs every 2 s), from the untruncated distance.
		assertTrue(speed + " km/h at " + secs + " s", speed >= 0.22 / (secs / 3600.0) && speed <= 0.23 / ((secs - 2) / 3600.0));
		assertTrue(new File(CONSTANT.AppReload).exists());

		// The process dies mid-run; the next start offers the unfinished run back.
		TestSupport.kill(sport.handler, sport.mLocationClient);
		main = Robolectric.buildActivity(Pedometer.class).setup().get();
		TeacherFragmentSport again = open(main);
		TestSupport.press(dialog(), DialogInterface.BUTTON_POSITIVE);
		action = again.getView().findViewById(R.id.tv_fragment_sport_action);
		assertEquals("结束", action.getText().toString());
		assertEquals("0.22", text(again, R.id.tv_distance));
		assertEquals(5, again.pointList.size());
		assertEquals(39.9600, again.pointList.get(4).latitude, 1e-9);
		fix(39.9605, 116.2975);
		TestSupport.waitUntil(() -> again.pointList.size() == 6);
		idle(2000);

		action.performClick();
		idle(0);
		assertEquals("您的跑步记录已经保存,请到我的界面进行上传", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(CONSTANT.AppReload).exists());
		RunDataItem run = MainActivity.db.serachrunAllData().get(0);
		assertEquals(TeacherFragmentSport.begintime, run.getBegintime());
		assertEquals(TeacherFragmentSport.endtime, run.getEndtime());
		assertEquals(text(again, R.id.tv_distance), run.getDistance());
		assertEquals("0.27", run.getDistance());
		String runway = MainActivity.db.serachrunway(run.getBegintime(), run.getEndtime());
		String track = new TeaUtils().decryptByTea(runway.getBytes("ISO-8859-1"));
		assertTrue(track, track.startsWith("39.958|116.2975,39.9585|116.2975,"));
		assertTrue(track, track.endsWith(",39.9605|116.2975"));

		// The camera writes its picture where the app asked; the app stamps it and keeps it under the teacher's number.
		ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("com.example.hongqingting.fileprovider", out.getAuthority());
		Bitmap shot = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.WHITE);
		try (OutputStream os = main.getContentResolver().openOutputStream(out)) {
			shot.compress(Bitmap.CompressFormat.JPEG, 90, os);
		}
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
		fix(39.9606, 116.2975);
		File photo = new File(CONSTANT.IMAGPATH, TestSupport.TEACHER + "-" + TeacherFragmentSport.endtime + ".jpg");
		TestSupport.waitUntil(photo::exists);
		Bitmap stamped = BitmapFactory.decodeFile(photo.getPath());
		assertEquals(800, stamped.getWidth());
		assertEquals(600, stamped.getHeight());
		// One fix stamps the photo; later ones leave it as it is.
		assertTrue(photo.delete());
		fix(39.9607, 116.2975);
		idle(2000);
		assertFalse(photo.exists());

		// A run ended before any fix is kept too, and asks for its photo.
		action.performClick();
		idle(3000);
		action.performClick();
		idle(0);
		assertEquals("您的跑步记录已经保存,请到我的界面进行上传", ShadowToast.getTextOfLatestToast());
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
	}

	/** A failed first fix, as the location client hands it on: no position is kept and the start stays hidden. */
	@Test
	public void aFailedFixKeepsTheStartHidden() throws Exception {
		TeacherFragmentSport sport = open(TestSupport.launchBound("teacher"));
		AMapLocation failed = new AMapLocation(LocationManager.GPS_PROVIDER);
		failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
		sport.new MyGdlocationListener().onLocationChanged(failed);
		idle(0);
		assertEquals("定位失败,请开启定位权限", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, sport.getView().findViewById(R.id.tv_fragment_sport_action).getVisibility());
		assertTrue(sport.aMap.getMarkers().isEmpty());
	}

	/** The run tab, its window shown (the run's meter ticks only then). */
	private static TeacherFragmentSport open(Pedometer main) {
		TeacherFragmentSport sport = TestSupport.tab(main, "跑步");
		TestSupport.shown(main);
		return sport;
	}
}
