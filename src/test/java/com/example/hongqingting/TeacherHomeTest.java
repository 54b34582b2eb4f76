/*
 * Tests the teacher's home tabs inside Pedometer: the banner and tile grid of tab0, the web home
 * tab, and the module list tab. PostingWebView is a Robolectric shadow, installed only for the web
 * home test, that records each postUrl so the posted fields can be read back. That test drives the
 * myapp scan link through CaptureActivity and result delivery, then sends positions so the
 * StubServer records the QR check-ins. Downloads and uploads finish on other threads, so most
 * checks wait through TestSupport.waitUntil.
 */
package com.example.hongqingting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.example.hongqingting.TestSupport.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.example.hongqingting.stub.StubServer;
import com.karics.library.zxing.android.CaptureActivity;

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
		/**
		 * Posts are kept in call order, each as the URL, a question mark and the body decoded as
		 * UTF-8, e.g. .../h5/index?schoolno=10001&...
		 */
		final List<String> posts = new ArrayList<>();

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			// Recording replaces the platform method entirely, so nothing is loaded into the view.
			posts.add(url + "?" + new String(postData, StandardCharsets.UTF_8));
		}
	}

	@Test
	public void homeGridShowsSchoolTurnsBannerOpensEachTileAndRefiltersOnResume() throws Exception {
		TestSupport.bound("teacher");
		// The time is taken before setup so the test can show that the banner's turn took more
		// than 1.5 s.
		long shown = System.currentTimeMillis();
		ActivityController<Pedometer> controller = Robolectric.buildActivity(Pedometer.class).setup();
		Pedometer main = controller.get();
		View home = main.getSupportFragmentManager().findFragmentByTag("tab0").getView();
		assertEquals(TestSupport.SCHOOLNAME, text(home, R.id.tittle_teacher));
		ViewPager vp = home.findViewById(R.id.vp);
		assertEquals(6, vp.getAdapter().getCount());
		// The banner moves from page 0 to page 1 on its own, and the dots follow: dot_1 now uses
		// btn_yes and dot_0 uses btn_no.
		TestSupport.waitUntil(() -> vp.getCurrentItem() == 1);
		assertTrue(System.currentTimeMillis() - shown > 1500);
		assertEquals(R.drawable.btn_yes, shadowOf(home.findViewById(R.id.dot_1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.btn_no, shadowOf(home.findViewById(R.id.dot_0).getBackground()).getCreatedFromResId());

		GridView grid = home.findViewById(R.id.gridView);
		// Each row holds the label, the expected activity's simple name and the name extra; a null
		// extra means a native menu rather than an H5 page.
		String[][] opens = {{"体质测试", "H5Activity", "TMAttByQrCodeStu2"}, {"身体素质", "TMHealthMenu", null},
				{"专项考试", "TMMajorTestMenu", null}, {"班级管理", "H5Activity", "TMClassManagement"},
				{"学生分组", "H5Activity", "TMStudentGroup"}, {"成绩查询", "TMMajorResultMenu", null}, {"考勤管理", "TMAttByMenu", null}};
		assertEquals(opens.length, grid.getAdapter().getCount());
		for (int i = 0; i < opens.length; i++) {
			assertEquals(opens[i][0], labels(grid).get(i));
			// performItemClick with a null view still runs the grid's item listener, so each
			// tile's intent can be taken from the started activities.
			grid.performItemClick(null, i, i);
			Intent started = TestSupport.nextStarted();
			assertEquals(opens[i][0], "com.example.hongqingting." + opens[i][1], started.getComponent().getClassName());
			assertEquals(opens[i][2], started.getStringExtra("name"));
			if (opens[i][2] != null) {
				H5Activity page = Robolectric.buildActivity(H5Activity.class, started).setup().get();
				assertEquals(TestSupport.asset(opens[i][2]), TestSupport.url(page));
				// Opening the asset confirms the HTML file exists under www, since open throws
				// when it is missing.
				page.getAssets().open("www/" + opens[i][2] + ".html").close();
			}
		}

		// The flags come down with the main screen; a flag turned off leaves its tile out at the next resume's refresh.
		TestSupport.waitUntil(() -> MainActivity.db.serachSysteminfo("xueshengfenzu").equals("1"));
		// The flag is turned off only after the download set it to 1, so the drop in count below
		// comes from the resume's refresh and not from the download.
		MainActivity.db.updateSysteminfo("xueshengfenzu", "0");
		controller.pause().resume();
		// One tile fewer, and the missing label is the group tile.
		TestSupport.waitUntil(() -> grid.getAdapter().getCount() == opens.length - 1);
		assertFalse(labels(grid).contains("学生分组"));
	}

	@Test
	@Config(shadows = PostingWebView.class)
	public void webHomePostsTeacherFieldsReloadsAndScanChecksInWithTheFix() throws Exception {
		StubServer server = TestSupport.server();
		Pedometer main = TestSupport.launchBound("teacher");
		TeacherFragmentH5 h5 = TestSupport.tab(main, "主页");
		// Shadow.extract returns a PostingWebView because of the @Config on this test.
		PostingWebView web = Shadow.extract(h5.web_view);
		String h5url = TestSupport.ADDRESS + "h5/index";
		assertEquals(1, web.posts.size());
		// Stripping the URL and the question mark leaves the post body; the regex fixes the field
		// order and accepts any digits for requesttime.
		String body = web.posts.get(0).substring(h5url.length() + 1);
		assertTrue(body, body.matches("schoolno=10001&userno=T001&role=2&uuid=" + MainActivity.db.serachuid() + "&requesttime=\\d+&usersystem=1"));
		// The main-page button posts the same fields again, which adds a second entry.
		h5.getView().findViewById(R.id.btn_tab_mainpage).performClick();
		assertEquals(2, web.posts.size());
		assertTrue(web.posts.get(1).startsWith(h5url + "?schoolno=10001&userno=T001&role=2&"));

		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(h5.web_view, "myapp://teacher?saoma"));
		ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		// handleDecode with a code under the school's address sets CaptureActivity's result, which
		// is then handed to main as if the scan had returned.
		capture.handleDecode(TestSupport.ADDRESS + "qrAttendance?course=PE101&studentno=");
		shadowOf(main).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		// The check-in goes out only once a position arrives, and its toast confirms success.
		TestSupport.fix(39.9590, 116.2980);
		TestSupport.waitUntil(() -> "李老师 体育(一) 签到成功".equals(ShadowToast.getTextOfLatestToast()));
		// one check-in a scan: the fixes after it send none, and a second scan sends one with its own fix
		TestSupport.fix(39.9591, 116.2980);
		TestSupport.fix(39.9592, 116.2980);
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(h5.web_view, "myapp://teacher?saoma"));
		scan = shadowOf(main).getNextStartedActivityForResult();
		// The second scan reuses the first capture's result code and intent.
		shadowOf(main).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		TestSupport.fix(39.9593, 116.2980);
		// Waiting for the second scan's own coordinates shows that this check-in used the position
		// after the scan, not those sent before it.
		TestSupport.waitUntil(() -> server.checkins().toString().contains("39.9593,116.298"));
		List<Map<String, String>> checkins = TestSupport.where(server.checkins(), "kind", "qr", "studentno", TestSupport.TEACHER);
		// Exactly two QR check-ins by the teacher, so the positions between the scans sent none.
		assertEquals(2, checkins.size());
		assertEquals("39.959,116.298", checkins.get(0).get("location"));
		assertEquals("39.9593,116.298", checkins.get(1).get("location"));

		// A code naming another server is not answered with the teacher's number and fix.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(h5.web_view, "myapp://teacher?saoma"));
		scan = shadowOf(main).getNextStartedActivityForResult();
		capture.handleDecode("http://updates.example:8012/qrAttendance?course=PE101&studentno=");
		shadowOf(main).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		TestSupport.fix(39.9594, 116.2980);
		// The foreign code is refused with a toast instead of a check-in.
		TestSupport.waitUntil(() -> "不是本校的签到二维码".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void moduleListStoresDownloadedModulesAndEachRowOpensItsOwnTile() throws Exception {
		Pedometer main = TestSupport.launchBound("teacher");
		ListView list = TestSupport.tab(main, "模块").getView().findViewById(R.id.ListViewforMokuai);
		// The list fills only after the modules download, so the count is awaited before layout;
		// layout is what gives the list child rows to read.
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 3);
		TestSupport.layout(list);
		String[][] rows = {{"考勤管理", "扫码考勤", "TMAttByQRTea"}, {"成绩查询", "综合成绩", "TMMajorResult2"}, {"班级管理", "学生分组", "TMStudentGroup"}};
		assertEquals(3, list.getChildCount());
		for (int i = 0; i < rows.length; i++) {
			View row = list.getChildAt(i);
			assertEquals(rows[i][0], text(row, R.id.tv_title));
			GridView tiles = row.findViewById(R.id.gridViewforMokuai);
			assertEquals(rows[i][1], text(tiles.getChildAt(0), R.id.textView_ItemText));
			// Clicking the first tile of each row must open H5Activity with that tile's full asset
			// URL as its name extra.
			tiles.performItemClick(tiles.getChildAt(0), 0, 0);
			Intent started = TestSupport.nextStarted(H5Activity.class);
			assertEquals(TestSupport.asset(rows[i][2]), started.getStringExtra("name"));
			// a full URL is loaded as it is
			assertEquals(TestSupport.asset(rows[i][2]), TestSupport.url(Robolectric.buildActivity(H5Activity.class, started).setup().get()));
		}
		// The first row's grid holds two tiles, though only the first is tapped.
		assertEquals(2, ((GridView) list.getChildAt(0).findViewById(R.id.gridViewforMokuai)).getAdapter().getCount());
	}

	private static List<String> labels(GridView grid) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each grid item is a map, and its text entry is the tile's label.
			out.add((String) ((Map<?, ?>) grid.getAdapter().getItem(i)).get("text"));
		}
		return out;
	}
}
