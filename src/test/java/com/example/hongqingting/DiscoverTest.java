/*
 * Robolectric tests of the discover tab for bound student and teacher accounts: each entry must
 * open its expected page or activity, page bridges must return what the StubServer holds, and
 * check-ins, notifications and entry visibility must follow the stored data and school flags.
 * TestSupport launches the bound account, catches the intents that clicks start and polls until
 * background work has stored its results.
 */
package com.example.hongqingting;

import static com.example.hongqingting.TestSupport.asset;
import static com.example.hongqingting.TestSupport.bridge;
import static com.example.hongqingting.TestSupport.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.hongqingting.stub.StubServer;
import com.example.hongqingting.util.HttpCheckMessages;
import com.example.hongqingting.util.HttpUtils;
import com.example.hongqingting.util.JavaScriptinterface;
import com.karics.library.zxing.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
	/**
	 * Finds the discover fragment by selecting the tab whose button carries that label.
	 */
	private static DiscoverFragment discover(Pedometer main) {
		return TestSupport.tab(main, "发现");
	}

	/** Clicks the tab's entry and opens the activity it starts, which must be of the type. */
	private static <T extends Activity> T open(Class<T> type, DiscoverFragment discover, int id) {
		discover.getView().findViewById(id).performClick();
		// setup() takes the started activity through create, start and resume, so its views can be
		// read straight away.
		return Robolectric.buildActivity(type, TestSupport.nextStarted(type)).setup().get();
	}

	/**
	 * Counts the server's check-ins of one kind for the test student; tests take a count first and
	 * compare against it, since other records may already be stored.
	 */
	private static int count(StubServer server, String kind) {
		return TestSupport.where(server.checkins(), "kind", kind, "studentno", TestSupport.STUDENT).size();
	}

	@Test
	public void rankingListsWhatTheServerComputedFromStoredRuns() throws Exception {
		Pedometer main = TestSupport.launchBound("student");
		// The stored value is comma separated: index 0 goes into the upload as studentno and index
		// 1 as uid.
		String[] runtimes = MainActivity.db.serachruntimes().split(",");
		// Times are Unix seconds; endtime is 600 s later, matching usetime, and the 2400.0 m is
		// what makes the listed distance at least 2.4 km below.
		long begin = System.currentTimeMillis() / 1000;
		HttpUtils.HttpPostGzip(MainActivity.db.serachschooladdress() + "Api/webserver/uploadRunData",
				"{'begintime':'" + begin + "','endtime':'" + (begin + 600) + "','uid':'" + runtimes[1]
						+ "','schoolno':'10001','distance':'2400.0','speed':'4.0','studentno':'" + runtimes[0]
						+ "','eventno':'101','usetime':'600'}");

		ChatActivity chat = open(ChatActivity.class, discover(main), R.id.ll_discover_friend);
		assertEquals(asset("paihangbang"), url(chat));
		String answer = bridge(chat).phb("class,week");
		// The answer is a JSON array and a JSON object joined by '|'; splitting at the last bar
		// keeps any bar inside the array part.
		JSONArray ranking = JSON.parseArray(answer.substring(0, answer.lastIndexOf('|')));
		JSONObject mine = JSON.parseObject(answer.substring(answer.lastIndexOf('|') + 1));
		assertEquals("张三", ranking.getJSONObject(0).getString("name"));
		assertEquals("1", mine.getString("rank"));
		// The distance text carries a unit suffix that is stripped first; the check uses at least
		// 2.4 because other stored runs can add to the total.
		assertTrue(Double.parseDouble(mine.getString("distance").replace("公里", "")) >= 2.4);
	}

	@Test
	public void healthWeatherOpensForTheLastFixOrTheDefaultPlace() throws Exception {
		DiscoverFragment discover = discover(TestSupport.launchBound("student"));
		SportFragmentGD.lat = 30.52;
		SportFragmentGD.lon = 117.04;
		assertEquals("http://e.healthweather.cn/p/run?lat=30.52&lon=117.04",
				url(open(TaoBaoActivity.class, discover, R.id.ll_discover_mall)));
		// With both static coordinates at 0.0, the URL uses fixed default coordinates instead.
		SportFragmentGD.lat = 0.0;
		SportFragmentGD.lon = 0.0;
		assertEquals("http://e.healthweather.cn/p/run?lat=39.95933&lon=116.29845",
				url(open(TaoBaoActivity.class, discover, R.id.ll_discover_mall)));
	}

	@Test
	public void studentWebPagesOpenTheirAssets() throws Exception {
		DiscoverFragment discover = discover(TestSupport.launchBound("student"));
		int[] entries = {R.id.ll_attknowledge, R.id.ll_attqiandao, R.id.ll_discover_1l};
		String[] pages = {"TMSportKnow", "kechengqiandao", "MajorMessage"};
		for (int i = 0; i < entries.length; i++) {
			H5Activity page = open(H5Activity.class, discover, entries[i]);
			assertEquals(asset(pages[i]), url(page));
			// Opening the asset throws IOException if the HTML file is absent from www, so this
			// proves the page exists, not just that its URL was built.
			page.getAssets().open("www/" + pages[i] + ".html").close();
		}
	}

	@Test
	public void courseCheckInPostsOnceWithinRangeAndRefusesFarAway() throws Exception {
		StubServer server = TestSupport.server();
		DiscoverFragment discover = discover(TestSupport.launchBound("student"));
		JavaScriptinterface android = bridge(open(H5Activity.class, discover, R.id.ll_attqiandao));
		int before = count(server, "gps");

		// The fix supplied next is about 14 m from the centre 39.9590,116.2980, which counts as
		// within range, so one gps check-in carrying atttype 2 and scheduleid S101 is posted.
		android.qiandao("39.9590,116.2980", "200", "2", "S101");
		TestSupport.fix(39.9591, 116.2981);
		TestSupport.waitUntil(() -> count(server, "gps") == before + 1 && ShadowToast.showedToast("打卡成功"));
		Map<String, String> checkin = TestSupport.where(server.checkins(), "kind", "gps", "studentno", TestSupport.STUDENT).get(before);
		assertEquals("2", checkin.get("atttype"));
		assertEquals("S101", checkin.get("scheduleid"));

		// One check-in per call: a later fix posts nothing more (a post would be queued before this wait's end).
		TestSupport.fix(39.9592, 116.2982);
		TestSupport.tasksDone();
		assertEquals(before + 1, count(server, "gps"));

		// This centre is 0.021 degrees of latitude north of the fix, about 2.3 km, so the check-in
		// is refused with the far-away toast.
		android.qiandao("39.9800,116.2980", "200", "2", "S102");
		TestSupport.fix(39.9591, 116.2981);
		TestSupport.waitUntil(() -> ShadowToast.showedToast("距离过远,打卡失败"));
	}

	@Test
	public void qrCheckInSendsTheScannedUrlWithTheStudentNumber() throws Exception {
		StubServer server = TestSupport.server();
		Pedometer main = TestSupport.launchBound("student");
		int before = count(server, "qr");
		discover(main).getView().findViewById(R.id.ll_attsaoma).performClick();
		Intent scan = TestSupport.nextStarted(CaptureActivity.class);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		// The scanned URL is built from the stored school address so its host and port match, the
		// only case in which Tools.isSchoolServer lets a scanned code be answered.
		capture.handleDecode(MainActivity.db.serachschooladdress() + "qrAttendance?course=PE101&studentno=");
		shadowOf(main).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		TestSupport.waitUntil(() -> ShadowToast.showedToast("张三 体育(一) 签到成功"));
		assertEquals(before + 1, count(server, "qr"));
	}

	@Test
	public void newMessagesBecomeNotificationsOnlyOnce() throws Exception {
		Pedometer main = TestSupport.launchBound("student");
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits until the stored message count reaches "2", by which point both messages have been
		// turned into notifications.
		TestSupport.waitUntil(() -> MainActivity.db.serachMessages().equals("2"));
		assertEquals(2, shadowOf(nm).size());
		assertEquals("跑步计划已发布", shadowOf(nm).getNotification(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("免跑申请", shadowOf(nm).getNotification(1).extras.getString(Notification.EXTRA_TITLE));

		nm.cancelAll();
		// Running the check again must post nothing, because the stored count already covers the
		// messages the server returns.
		HttpCheckMessages again = new HttpCheckMessages(main);
		again.execute();
		TestSupport.waitUntil(() -> again.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(0, shadowOf(nm).size());
		assertEquals("2", MainActivity.db.serachMessages());
	}

	private static void assertShown(DiscoverFragment discover, boolean shown, int... ids) {
		for (int id : ids) {
			// The entry's resource name is the assertion message, so a failure names the view with
			// the wrong visibility.
			assertEquals(discover.getResources().getResourceEntryName(id), shown ? View.VISIBLE : View.GONE,
					discover.getView().findViewById(id).getVisibility());
		}
	}

	/** Builds the tab's views again, as after a configuration change. */
	private static void rebuild(DiscoverFragment discover) {
		// Detaching and attaching with commitNow destroys and recreates the view synchronously, so
		// the flags are read again before the next assertion.
		discover.getParentFragmentManager().beginTransaction().detach(discover).commitNow();
		discover.getParentFragmentManager().beginTransaction().attach(discover).commitNow();
	}

	@Test
	public void studentEntriesFollowTheSchoolFlags() throws Exception {
		Pedometer main = TestSupport.launchBound("student");
		// The flags come from the school server after launch, so the test waits for the ranking
		// flag before checking visibility.
		TestSupport.waitUntil(() -> MainActivity.db.serachSysteminfo("paihangbang").equals("1"));
		DiscoverFragment discover = discover(main);
		assertShown(discover, true, R.id.ll_discover_friend, R.id.ll_discover_mall, R.id.ll_attknowledge,
				R.id.ll_discover_1l, R.id.ll_attsaoma, R.id.ll_attqiandao, R.id.ll_attmianpao);
		assertShown(discover, false, R.id.ll_discover_fankui, R.id.ll_sportdata, R.id.ll_attgps, R.id.ll_resultcheck);

		// Setting the ranking flag to "0" hides only the ranking entry; the tianqiyubao flag then
		// hides the weather entry that opens TaoBaoActivity.
		MainActivity.db.updateSysteminfo("paihangbang", "0");
		rebuild(discover);
		assertShown(discover, false, R.id.ll_discover_friend);
		assertShown(discover, true, R.id.ll_discover_mall, R.id.ll_attknowledge);
		MainActivity.db.updateSysteminfo("tianqiyubao", "0");
		rebuild(discover);
		assertShown(discover, false, R.id.ll_discover_mall);
	}

	@Test
	public void teacherSeesItsOwnSetWithSportDataAndResults() throws Exception {
		DiscoverFragment discover = discover(TestSupport.launchBound("teacher"));
		assertShown(discover, true, R.id.ll_discover_friend, R.id.ll_discover_mall, R.id.ll_sportdata,
				R.id.ll_attknowledge, R.id.ll_resultcheck);
		assertShown(discover, false, R.id.ll_discover_fankui, R.id.ll_discover_1l, R.id.ll_attsaoma,
				R.id.ll_attmianpao, R.id.ll_attgps, R.id.ll_attqiandao);

		// The sportdata bridge answers with the school name, the class list and the course list
		// joined by '|'.
		H5Activity data = open(H5Activity.class, discover, R.id.ll_sportdata);
		assertEquals(asset("sportdata"), url(data));
		// the stand-in answers only for a known account's number
		assertEquals("示范体育大学|01,02,03|篮球,足球,健美操", bridge(data).sportdata());
		assertEquals(asset("chengjichaxun"), url(open(H5Activity.class, discover, R.id.ll_resultcheck)));
	}
}
