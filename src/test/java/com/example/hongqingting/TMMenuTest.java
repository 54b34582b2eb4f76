/*
 * Checks the teacher's four menu activities and the Excel export started from the results page.
 * check builds each menu, recreates it, and taps every tab button in turn. After each tap it
 * asserts that exactly one button is selected and exactly one fragment is visible, and that this
 * fragment loads the expected asset page. Where the menu is bridged, it also asserts that the
 * bridge serves the teacher's number and school. fromBridgeThread runs a bridge call on its own
 * looper thread and rethrows any failure on the test thread. The export test waits on toasts
 * because the work finishes off the test thread.
 */
package com.example.hongqingting;

import static com.example.hongqingting.TestSupport.asset;
import static com.example.hongqingting.TestSupport.bridge;
import static com.example.hongqingting.TestSupport.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.example.hongqingting.util.CONSTANT;
import com.example.hongqingting.util.JavaScriptinterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jxl.Sheet;
import jxl.Workbook;

/** The teacher's four menus with their tab pages, and the score export the results pages start. */
@RunWith(RobolectricTestRunner.class)
public class TMMenuTest {

	@Test
	public void eachMenuSwitchesTabsAndEachTabLoadsItsPageWithTheTeachersBridge() throws Exception {
		TestSupport.launchBound("teacher");
		// The last two arguments are the index of the tab selected on opening and whether its
		// pages are checked through the bridge; TMHealthMenu's pages are not.
		check(TMAttByMenu.class, new int[]{R.id.btn_att_fragment_erweima, R.id.btn_att_fragment_kaoqin, R.id.btn_att_fragment_dingwei},
				new String[]{"TMAttByQRTea", "TMAttByManuTea2", "TMAttByGpsTea"}, 1, true);
		check(TMHealthMenu.class, new int[]{R.id.btn_xiangmu_fragment_tianjiachengji, R.id.btn_xiangmu_fragment_xiangmuweihu},
				new String[]{"TMHealthTestResult", "TMHealthTestXM"}, 0, false);
		check(TMMajorTestMenu.class, new int[]{R.id.btn_xiangmu_fragment_tianjiachengji, R.id.btn_xiangmu_fragment_xiangmuweihu},
				new String[]{"TMMajorTestResult", "TMMajorTestXM"}, 0, true);
		check(TMMajorResultMenu.class, new int[]{R.id.btn_chengji_fragment_chengjichaxun, R.id.btn_chengji_fragment_zonghechengjichaxun},
				new String[]{"TMMajorResult", "TMMajorResult2"}, 0, true);
	}

	@Test
	public void excelFromTheResultsPageWritesTheScoreSheetAndAFailedRequestShowsItsText() throws Exception {
		TestSupport.launchBound("teacher");
		FragmentActivity menu = Robolectric.buildActivity(TMMajorResultMenu.class).setup().get();
		JavaScriptinterface android = bridge(shown(menu));
		// Deleting the sheet first means the workbook read below can only be the one this call
		// wrote.
		File sheet = new File(CONSTANT.UPLDPATH, "成绩表.xls");
		sheet.delete();
		fromBridgeThread(() -> android.excel("体育1班"));
		// Waiting for the success toast that names the path orders the export before the workbook
		// is read.
		TestSupport.waitUntil(() -> ("导出Excel成功:" + sheet.getPath()).equals(ShadowToast.getTextOfLatestToast()));
		Workbook book = Workbook.getWorkbook(sheet);
		Sheet rows = book.getSheet(0);
		// Three rows: the header and two students of the class.
		assertEquals(3, rows.getRows());
		assertEquals("学号", rows.getCell(0, 0).getContents());
		assertEquals("总成绩", rows.getCell(6, 0).getContents());
		assertEquals("2021001", rows.getCell(0, 1).getContents());
		// Column 1 holds a score and column 6 the total, e.g. 85 and 87.8 for student 2021001.
		assertEquals("85", rows.getCell(1, 1).getContents());
		assertEquals("87.8", rows.getCell(6, 1).getContents());
		assertEquals("2021002", rows.getCell(0, 2).getContents());
		book.close();

		// A class with no data makes the request fail, and the export shows the failure text as a
		// toast instead of writing a file.
		fromBridgeThread(() -> android.excel("体育9班"));
		TestSupport.waitUntil(() -> "failed".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens the menu and turns the phone, then taps each tab button in turn (the first tap on the tab already shown). */
	private static void check(Class<? extends FragmentActivity> menuClass, int[] buttons, String[] pages, int first, boolean bridged) {
		// recreate() rebuilds the activity as a configuration change does, so every check runs
		// against the rebuilt instance.
		FragmentActivity menu = Robolectric.buildActivity(menuClass).setup().recreate().get();
		// The button selected before any tap must match the tab already shown.
		assertTrue(menu.findViewById(buttons[first]).isSelected());
		assertEquals(asset(pages[first]), url(shown(menu)));
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			for (int j = 0; j < buttons.length; j++) {
				// The button's text is the assertion message, naming which button had the wrong
				// selection state.
				assertEquals(((Button) menu.findViewById(buttons[j])).getText() + "", i == j, menu.findViewById(buttons[j]).isSelected());
			}
			Fragment tab = shown(menu);
			assertEquals(asset(pages[i]), url(tab));
			if (bridged) {
				assertEquals(TestSupport.TEACHER, bridge(tab).getstudentno());
				assertEquals(TestSupport.SCHOOLNO, bridge(tab).getlocalschoolno());
			}
		}
	}

	private static Fragment shown(FragmentActivity menu) {
		List<Fragment> shown = new ArrayList<>();
		for (Fragment f : menu.getSupportFragmentManager().getFragments()) {
			if (!f.isHidden()) {
				shown.add(f);
			}
		}
		// Exactly one visible fragment: a menu that leaves two tabs shown, or none, fails here.
		assertEquals(1, shown.size());
		return shown.get(0);
	}

	/** A page's call arrives on the web view's bridge thread, which has a looper of its own. */
	private static void fromBridgeThread(Runnable call) throws InterruptedException {
		// HandlerThread supplies a looper that a plain thread lacks, like the thread a page's call
		// arrives on.
		HandlerThread bridge = new HandlerThread("JavaBridge");
		bridge.start();
		Throwable[] failed = new Throwable[1];
		CountDownLatch done = new CountDownLatch(1);
		// Any throwable is caught on the bridge thread and stored, because JUnit would not see it
		// there; the latch is counted down either way, so a failing call cannot leave the wait
		// hanging.
		new Handler(bridge.getLooper()).post(() -> {
			try {
				call.run();
			} catch (Throwable e) {
				failed[0] = e;
			}
			done.countDown();
		});
		// A call that takes longer than 20 seconds fails this assertion before the thread is quit.
		assertTrue(done.await(20, TimeUnit.SECONDS));
		bridge.quitSafely();
		if (failed[0] != null) {
			throw new AssertionError("bridge call failed", failed[0]);
		}
	}
}
