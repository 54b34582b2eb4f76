/*
 * Tests RegisterActivity: the toast each input check gives, the sex and date pickers, and a
 * successful registration followed by a login with the new account. register() fills all seven
 * fields in the order of FIELDS, taps 注册, runs the main looper and returns the latest toast.
 * TestSupport.launch() runs before each activity is built so that MainActivity.db is ready for
 * checking what was stored.
 */
package com.example.hongqingting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.example.hongqingting.util.DoubleDatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Issue 4, job 2: RegisterActivity's checks, its pickers, and logging in with the new account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	/**
	 * The order of these field IDs is the order of the values passed to register(): user name,
	 * password, confirmation, sex, birthday, height and weight.
	 */
	private static final int[] FIELDS = {R.id.et_username, R.id.et_password, R.id.et_pwd_again, R.id.et_sex,
			R.id.et_age, R.id.et_heigh, R.id.et_weigh};

	/** Fills the seven fields, taps 注册 and answers the toast shown. */
	private static String register(RegisterActivity activity, String... values) {
		// Exactly seven values must be passed; with fewer, the loop throws an index error.
		for (int i = 0; i < FIELDS.length; i++) {
			((EditText) activity.findViewById(FIELDS[i])).setText(values[i]);
		}
		activity.findViewById(R.id.btn_register).performClick();
		// Running the main looper lets any toast the click posts appear before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// If a click shows no toast, this still returns whatever toast came last, so each check
		// depends on the one before it having changed the text.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void eachCheckStopsWithItsToast() {
		TestSupport.launch();
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		assertEquals(r.getString(R.string.toast_error_username_null), register(r, "", "", "", "", "", "", ""));
		// An 11-digit number beginning 128 fails the name check, while 13800138000 passes in the
		// steps that follow.
		assertEquals(r.getString(R.string.toast_error_name_err), register(r, "12800138000", "", "", "", "", "", ""));
		assertEquals(r.getString(R.string.toast_error_password_err), register(r, "13800138000", "abc12", "", "", "", "", ""));
		assertEquals(r.getString(R.string.toast_error_comfirm_password), register(r, "13800138000", "abc123", "abc124", "", "", "", ""));
		assertEquals(r.getString(R.string.toast_error_email_null), register(r, "13800138000", "abc123", "abc123", "", "", "", ""));
		assertEquals(r.getString(R.string.toast_error_birthday_null), register(r, "13800138000", "abc123", "abc123", "男", "", "", ""));
		assertEquals(r.getString(R.string.toast_error_height_err), register(r, "13800138000", "abc123", "abc123", "男", "2000-1-1", "175", ""));
		// Each step corrects the field that failed before: a height of 175 gives the height error,
		// and with 1.75 a weight of 65 still gives the weight error, while 65.5 is accepted.
		assertEquals(r.getString(R.string.toast_error_weight_err), register(r, "13800138000", "abc123", "abc123", "男", "2000-1-1", "1.75", "65"));

		// With no active network, every field passes but the registration stops with the network
		// tip.
		shadowOf((ConnectivityManager) r.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(r.getString(R.string.network_tips), register(r, "13800138000", "abc123", "abc123", "男", "2000-1-1", "1.75", "65.5"));
		// An empty password from getUserPwd shows that nothing was stored, and the activity stays
		// open.
		assertEquals("", MainActivity.db.getUserPwd("13800138000"));
		assertFalse(r.isFinishing());
	}

	@Test
	public void aValidRegistrationStoresTheUserWhoCanThenLogIn() {
		TestSupport.launch();
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		EditText sex = r.findViewById(R.id.et_sex);
		EditText age = r.findViewById(R.id.et_age);

		sex.performClick();
		// The second choice in the sex list fills in 女.
		shadowOf(TestSupport.dialog()).clickOnItem(1);
		assertEquals("女", sex.getText().toString());

		age.performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker instanceof DoubleDatePickerDialog);
		// Confirming the date picker without changing it enters today's date.
		TestSupport.press((AlertDialog) picker, AlertDialog.BUTTON_POSITIVE);
		Calendar today = Calendar.getInstance();
		// The date is expected as year-month-day without zero padding, and Calendar months start
		// at 0, hence the +1.
		assertEquals(today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH),
				age.getText().toString());

		((EditText) r.findViewById(R.id.et_username)).setText("13800138000");
		((EditText) r.findViewById(R.id.et_password)).setText("abc123");
		((EditText) r.findViewById(R.id.et_pwd_again)).setText("abc123");
		((EditText) r.findViewById(R.id.et_heigh)).setText("1.68");
		((EditText) r.findViewById(R.id.et_weigh)).setText("52.5");
		r.findViewById(R.id.btn_register).performClick();
		// A valid registration finishes the activity straight away, without the test running the
		// looper.
		assertTrue(r.isFinishing());
		assertEquals("abc123", MainActivity.db.getUserPwd("13800138000"));
		// Registering stores the user but leaves the login status at 0; only the login below sets
		// it to 1.
		assertEquals(0, MainActivity.db.serachstatus());

		// A separate MainActivity logs in with the new account, and a successful login opens
		// SchoolActivity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) main.findViewById(R.id.et_username)).setText("13800138000");
		((EditText) main.findViewById(R.id.et_password)).setText("abc123");
		main.findViewById(R.id.btn_login).performClick();
		TestSupport.nextStarted(SchoolActivity.class);
		assertEquals(1, MainActivity.db.serachstatus());
	}
}
