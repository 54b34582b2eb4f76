/*
 * Robolectric tests for the teacher's Me tab, each starting from a fresh launch with the teacher
 * account bound. The first checks the profile fields and that the run-records button opens
 * RunListActivity. It then confirms the unbind dialog, which must clear the stored school status
 * and go back to SchoolActivity. The second sets the installed version code through the shadow
 * package manager, then presses update twice. It waits on the UpdateThread each press starts, and
 * on the shared static UpdateThread.pBar, before checking the dialogs, the install intent and the
 * downloaded archive.
 */
package com.example.hongqingting;

import static com.example.hongqingting.MeFragmentTest.meTab;
import static com.example.hongqingting.TestSupport.click;
import static com.example.hongqingting.TestSupport.dialog;
import static com.example.hongqingting.TestSupport.message;
import static com.example.hongqingting.TestSupport.nextStarted;
import static com.example.hongqingting.TestSupport.press;
import static com.example.hongqingting.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.example.hongqingting.util.UpdateThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipInputStream;

/** The teacher's Me tab (TeacherforMeFragment): profile, run records, unbind and the update check. */
@RunWith(RobolectricTestRunner.class)
public class TeacherMeTest {

	/** Waits for the UpdateThreads started since {@code before} to end. */
	private static void joinUpdateThreads(Set<Thread> before) throws InterruptedException {
		// Only live threads are listed, so a thread that has already ended needs no join. A thread
		// that was already in the snapshot is skipped.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof UpdateThread && !before.contains(t)) {
				// Waits at most 20 s; the assert then fails the test if the thread is still
				// running.
				t.join(20000);
				assertFalse(t.isAlive());
			}
		}
	}

	@Test
	public void profileRunRecordsAndUnbind() throws Exception {
		TeacherforMeFragment me = meTab(TestSupport.launchBound("teacher"));
		assertEquals("李老师", text(me, R.id.rl_name));
		assertEquals("女", text(me, R.id.rl_sex));
		assertEquals(TestSupport.SCHOOLNAME, text(me, R.id.rl_school));
		assertEquals(TestSupport.TEACHER, text(me, R.id.rl_studentno));
		assertEquals(View.GONE, me.getView().findViewById(R.id.rl_heightandweight).getVisibility());

		// Clears earlier starts so the next check sees only what this click opens.
		TestSupport.dropStarted();
		click(me, R.id.btn_runupdate);
		nextStarted(RunListActivity.class);

		click(me, R.id.btn_me_exit);
		assertEquals("全部锻炼数据将会清空,请确保跑步记录已上传!", message(dialog()));
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, MainActivity.db.serachschoolstatus());
		nextStarted(SchoolActivity.class);
	}

	@Test
	public void updateCheckDownloadsAndOpensTheInstaller() throws Exception {
		TeacherforMeFragment me = meTab(TestSupport.launchBound("teacher"));
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// Kept so the second half can restore this lower version after the first check.
		int installed = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(pkg, 0).versionCode;

		// The server's version installed: no dialog.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionCode = 20230101;
		// Cleared so any dialog found afterwards must come from this click.
		ShadowDialog.reset();
		// Snapshot taken before the click, so joinUpdateThreads waits only for the thread this
		// click starts.
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		click(me, R.id.btn_me_update);
		joinUpdateThreads(before);
		assertNull(ShadowDialog.getLatestDialog());

		// An older version installed: the dialog offers the new one; 更新 downloads it and opens the installer.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionCode = installed;
		TestSupport.dropStarted();
		// pBar is static; clearing it makes the wait below see only a bar shown by this download.
		UpdateThread.pBar = null;
		click(me, R.id.btn_me_update);
		TestSupport.waitUntil(() -> message(dialog()).contains("发现新版本:2.0.0 Code:20230101"));
		assertEquals("软件更新", String.valueOf(shadowOf(dialog()).getTitle()));
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		TestSupport.waitUntil(() -> UpdateThread.pBar != null && UpdateThread.pBar.isShowing());
		Intent[] install = new Intent[1];
		// A one-element array lets the lambda keep the intent it takes; nextStarted removes it
		// from the queue.
		TestSupport.waitUntil(() -> (install[0] = nextStarted()) != null);
		// The progress dialog was made on the update thread, so its dismissal runs there.
		TestSupport.waitUntil(() -> shadowOf(UpdateThread.pBar).hasBeenDismissed());
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals("content", install[0].getData().getScheme());
		assertEquals("com.example.hongqingting.file", install[0].getData().getAuthority());
		try (ZipInputStream zip = new ZipInputStream(me.getActivity().getContentResolver().openInputStream(install[0].getData()))) {
			// Skips entries up to the manifest; if none exists, getNextEntry returns null and the
			// test fails.
			while (!zip.getNextEntry().getName().equals("AndroidManifest.xml")) {
			}
			String manifest = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(manifest.contains("android:versionCode=\"20230101\""));
		}
	}
}
