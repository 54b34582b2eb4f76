/*
 * Robolectric tests of start-up: what MainActivity opens for each stored state, the login checks,
 * which tabs Pedometer shows for each role, and the dialog shown when the server rejects a
 * binding. Each test sets its state through MainActivity.db and TestSupport, then follows the
 * intents the code starts.
 */
package com.example.hongqingting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 4, jobs 1 and 4: the launcher's routing and login, and the main screen by role. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchRoutesByWhatIsStoredAndFinishActivityClosesAll() throws Exception {
		MainActivity fresh = TestSupport.launch();
		// With nothing stored, launching starts no other activity and the login button is shown.
		assertNull(TestSupport.nextStarted());
		assertTrue(fresh.findViewById(R.id.btn_login).isShown());

		// The last argument is the login status: "1" here routes straight to SchoolActivity and
		// finishes the launcher, while a later binding routes to Pedometer.
		MainActivity.db.insertUsers("13800138000", "abc123", "男", "2000-1-1", "1.75", "65.5", "1");
		MainActivity loggedIn = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.nextStarted(SchoolActivity.class);
		assertTrue(loggedIn.isFinishing());

		TestSupport.bind("student", TestSupport.STUDENT, TestSupport.STUDENT_PWD);
		Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.nextStarted(Pedometer.class);

		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((MyApplication) fresh.getApplication()).finishActivity();
		// finishActivity finishes every activity the application holds, so both the launcher and
		// the register screen end up finishing.
		assertTrue(fresh.isFinishing());
		assertTrue(register.isFinishing());

		// The network flags follow the active network on each connectivity change (Robolectric starts on mobile).
		assertTrue(MyApplication.networkIsMobile);
		ConnectivityManager manager = (ConnectivityManager) fresh.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		fresh.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Running the main looper delivers the broadcast, so the receiver has updated both flags
		// before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(MyApplication.networkIsWifi);
		assertFalse(MyApplication.networkIsMobile);
	}

	@Test
	public void loginNeedsBothFieldsAndTheStoredPassword() {
		MainActivity main = TestSupport.launch();
		// Stored with status "0", so the test can see the successful login raise it to 1.
		MainActivity.db.insertUsers("13800138000", "abc123", "男", "2000-1-1", "1.75", "65.5", "0");
		main.findViewById(R.id.btn_register).performClick();
		TestSupport.nextStarted(RegisterActivity.class);

		EditText username = main.findViewById(R.id.et_username);
		EditText password = main.findViewById(R.id.et_password);
		password.setText("abc123");
		main.findViewById(R.id.btn_login).performClick();
		// idle() runs the work queued on the main looper, so a posted toast is visible to
		// getTextOfLatestToast.
		shadowOf(Looper.getMainLooper()).idle();
		// An empty account is reported first, even though a password is filled in.
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());

		username.setText("13800138000");
		password.setText("");
		main.findViewById(R.id.btn_login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		password.setText("abc124");
		main.findViewById(R.id.btn_login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		// A wrong password leaves the status at 0 and starts nothing.
		assertEquals(0, MainActivity.db.serachstatus());
		assertNull(TestSupport.nextStarted());

		password.setText("abc123");
		main.findViewById(R.id.btn_login).performClick();
		// A correct login writes status 1 during the click itself, so no idle() is needed before
		// reading it.
		assertEquals(1, MainActivity.db.serachstatus());
		TestSupport.nextStarted(SchoolActivity.class);
		assertTrue(main.isFinishing());
	}

	/** Taps every tab and answers the fragments they show, in tab order. */
	private static List<Class<?>> tabs(Pedometer main) {
		ViewGroup bar = main.findViewById(R.id.ll_tab_bar);
		List<Class<?>> classes = new ArrayList<>();
		for (int i = 0; i < bar.getChildCount(); i++) {
			// Tabs are selected by each button's text, so the classes come back in the order of
			// the bar's buttons.
			classes.add(TestSupport.tab(main, ((Button) bar.getChildAt(i)).getText().toString()).getClass());
		}
		return classes;
	}

	@Test
	public void aStudentGetsTheStudentTabsAndTheSchoolDataIsDownloaded() throws Exception {
		Pedometer main = TestSupport.launchBound("student");
		assertEquals(Arrays.asList(SportFragmentGD.class, DiscoverFragment.class, MeFragment.class), tabs(main));
		// Waits until the downloaded school data is stored: a nonzero run plan count, grounds,
		// points for event 101 and the ranking flag.
		TestSupport.waitUntil(() -> !MainActivity.db.serachrunplanNumber().equals("0")
				&& !MainActivity.db.serachGroundName("").isEmpty()
				&& !MainActivity.db.serachPointsByEventno("101").isEmpty()
				&& MainActivity.db.serachSysteminfo("paihangbang").equals("1"));
	}

	@Test
	public void aTeacherGetsTheSixTeacherTabs() throws Exception {
		Pedometer main = TestSupport.launchBound("teacher");
		assertEquals(Arrays.asList(TeacherFragment.class, TeacherFragmentH5.class, TeacherFragmentTest.class,
				TeacherFragmentSport.class, DiscoverFragment.class, TeacherforMeFragment.class), tabs(main));
	}

	@Test
	public void aBindingTheServerRejectsEndsInTheDialogWithTheBindingCleared() throws Exception {
		TestSupport.bound("student");
		// Storing the UUID "revoked" for the student makes the server refuse the binding when
		// Pedometer starts.
		MainActivity.db.insertUUID("revoked", TestSupport.STUDENT);
		Robolectric.buildActivity(Pedometer.class).setup();
		// The check is asynchronous, so the test polls until the dialog carries the rebinding
		// message.
		TestSupport.waitUntil(() -> "您的绑定信息有误,请重新进行绑定".equals(TestSupport.message(TestSupport.dialog())));
		AlertDialog dialog = TestSupport.dialog();
		assertTrue(dialog.isShowing());
		// The dialog cannot be dismissed, and the school status is already cleared to 0 by the
		// time it shows.
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals(0, MainActivity.db.serachschoolstatus());
	}
}
