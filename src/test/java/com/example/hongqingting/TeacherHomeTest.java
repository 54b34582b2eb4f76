package com.example.hongqingting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.hongqingting.stub.StubServer;
import com.karics.library.zxing.android.CaptureActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Teacher home tabs: the tile grid, the school's web home with its QR check-in, and the module list. */
@RunWith(RobolectricTestRunner.class)
public class TeacherHomeTest {

	/** The platform WebView under Robolectric drops postUrl; this one keeps each post as url?body. */
	@Implements(android.webkit.WebView.class)
	public static class PostingWebView extends ShadowWebView {
		final List<String> posts = new ArrayList<>();

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			posts.add(url + "?" + new String(postData, StandardCharsets.UTF_8));
		}
	}

	@Test
	public void homeGridShowsSchoolTurnsBannerOpensEachTileAndRefiltersOnResume() throws Exception {
		TestSupport.launch();
		TestSupport.bind("teacher", TestSupport.TEACHER, TestSupport.TEACHER_PWD);
		ActivityController<Pedometer> controller = Robolectric.buildActivity(Pedometer.class).setup();
		Pedometer main = controller.get();
		View home = main.getSupportFragmentManager().findFragmentByTag("tab0").getView();
		assertEquals(TestSupport.SCHOOLNAME, ((TextView) home.findViewById(R.id.tittle_teacher)).getText().toString());
		ViewPager vp = home.findViewById(R.id.vp);
		assertEquals(6, vp.getAdapter().getCount());
		long shown = System.currentTimeMillis();
		TestSupport.waitUntil(() -> vp.getCurrentItem() == 1);
		assertTrue(System.currentTimeMillis() - shown > 1500);
		assertEquals(R.drawable.btn_yes, shadowOf(home.findViewById(R.id.dot_1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.btn_no, shadowOf(home.findViewById(R.id.dot_0).getBackground()).getCreatedFromResId());

		GridView grid = home.findViewById(R.id.gridView);
		String[][] opens = {{"体质测试", "H5Activity", "TMAttByQrCodeStu2"}, {"身体素质", "TMHealthMenu", null},
				{"专项考试", "TMMajorTestMenu", null}, {"班级管理", "H5Activity", "TMClassManagement"},
				{"学生分组", "H5Activity", "TMStudentGroup"}, {"成绩查询", "TMMajorResultMenu", null}, {"考勤管理", "TMAttByMenu", null}};
		assertEquals(opens.length, grid.getAdapter().getCount());
		for (int i = 0; i < opens.length; i++) {
			assertEquals(opens[i][0], labels(grid).get(i));
			grid.performItemClick(null, i, i);
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(opens[i][0], "com.example.hongqingting." + opens[i][1], started.getComponent().getClassName());
			assertEquals(opens[i][2], started.getStringExtra("name"));
			if (opens[i][2] != null) {
				Activity page = Robolectric.buildActivity(H5Activity.class, started).setup().get();
				String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.chatWebView)).getLastLoadedUrl();
				assertEquals("file:///android_asset/www/" + opens[i][2] + ".html", url);
				page.getAssets().open("www/" + opens[i][2] + ".html").close();
			}
		}

		// The flags come down with the main screen; a flag turned off leaves its tile out at the next resume's refresh.
		TestSupport.waitUntil(() -> MainActivity.db.serachSysteminfo("xueshengfenzu").equals("1"));
		MainActivity.db.updateSysteminfo("xueshengfenzu", "0");
		controller.pause().resume();
		TestSupport.waitUntil(() -> grid.getAdapter().getCount() == opens.length - 1);
		assertFalse(labels(grid).contains("学生分组"));
	}

	@Test
	@Config(shadows = PostingWebView.class)
	public void webHomePostsTeacherFieldsReloadsAndScanChecksInWithTheFix() throws Exception {
		StubServer server = TestSupport.server();
		Pedometer main = TestSupport.launchBound("teacher");
		tab(main, 1).performClick();
		TeacherFragmentH5 h5 = (TeacherFragmentH5) main.getSupportFragmentManager().findFragmentByTag("tab1");
		PostingWebView web = Shadow.extract(h5.web_view);
		String h5url = "http://school-server.example:8080/school/h5/index";
		assertEquals(1, web.posts.size());
		String body = web.posts.get(0).substring(h5url.length() + 1);
		assertTrue(body, body.matches("schoolno=10001&userno=T001&role=2&uuid=" + MainActivity.db.serachuid() + "&requesttime=\\d+&usersystem=1"));
		// The stand-in's home page knows the teacher by the posted fields.
		assertTrue(post(h5url, body).contains("教师 李老师"));
		h5.getView().findViewById(R.id.btn_tab_mainpage).performClick();
		assertEquals(2, web.posts.size());
		assertTrue(web.posts.get(1).startsWith(h5url + "?schoolno=10001&userno=T001&role=2&"));

		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(h5.web_view, "myapp://teacher?saoma"));
		ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		capture.handleDecode("http://school-server.example:8080/school/qrAttendance?course=PE101&studentno=");
		shadowOf(main).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		fix(main, 39.9590, 116.2980);
		TestSupport.waitUntil(() -> "李老师 体育(一) 签到成功".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> checkin = server.checkins().get(server.checkins().size() - 1);
		assertEquals("qr", checkin.get("kind"));
		assertEquals(TestSupport.TEACHER, checkin.get("studentno"));
		assertEquals("39.959,116.298", checkin.get("location"));
	}

	@Test
	public void moduleListStoresDownloadedModulesAndEachRowOpensItsOwnTile() throws Exception {
		Pedometer main = TestSupport.launchBound("teacher");
		tab(main, 2).performClick();
		ListView list = main.getSupportFragmentManager().findFragmentByTag("tab2").getView().findViewById(R.id.ListViewforMokuai);
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 3);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		String[][] rows = {{"考勤管理", "扫码考勤", "TMAttByQRTea"}, {"成绩查询", "综合成绩", "TMMajorResult2"}, {"班级管理", "学生分组", "TMStudentGroup"}};
		assertEquals(3, list.getChildCount());
		for (int i = 0; i < rows.length; i++) {
			View row = list.getChildAt(i);
			assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
			GridView tiles = row.findViewById(R.id.gridViewforMokuai);
			assertEquals(rows[i][1], ((TextView) tiles.getChildAt(0).findViewById(R.id.textView_ItemText)).getText().toString());
			tiles.performItemClick(tiles.getChildAt(0), 0, 0);
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(H5Activity.class.getName(), started.getComponent().getClassName());
			assertEquals("file:///android_asset/www/" + rows[i][2] + ".html", started.getStringExtra("name"));
		}
		assertEquals(2, ((GridView) list.getChildAt(0).findViewById(R.id.gridViewforMokuai)).getAdapter().getCount());
	}

	private static View tab(Pedometer main, int index) {
		return ((LinearLayout) main.findViewById(R.id.ll_tab_bar)).getChildAt(index);
	}

	private static List<String> labels(GridView grid) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			out.add((String) ((Map<?, ?>) grid.getAdapter().getItem(i)).get("text"));
		}
		return out;
	}

	static void fix(Context context, double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(5);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	private static String post(String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
