/*
 * Drives SchoolActivity under Robolectric and calls its JavaScriptinterface bridge the way the
 * binding page would, then reads back what MainActivity.db stored. Each test prepares its state
 * through TestSupport before it builds the activity. page() is the shared gate: it checks the
 * loaded URL and then hands back the bridge. The tests cover the permission gate, the plain
 * check/finish pair, the sso pair and a refused password.
 */
package com.example.hongqingting;

import static com.example.hongqingting.TestSupport.ADDRESS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.hongqingting.util.JavaScriptinterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Issue 4, job 3: SchoolActivity's page and the bridge calls xuexiaobangding.html makes. */
@RunWith(RobolectricTestRunner.class)
public class SchoolBindingTest {

	/** Checks SchoolActivity shows the binding page and answers its page's bridge. */
	private static JavaScriptinterface page(SchoolActivity school) {
		// The URL is asserted first, so a test running against the wrong page fails here rather
		// than in a later bridge call.
		assertEquals(TestSupport.asset("xuexiaobangding"), TestSupport.url(school.webView));
		return TestSupport.bridge(school.webView);
	}

	@Test
	public void thePageShowsOnlyOnceThePermissionsAreGranted() {
		TestSupport.server();
		ActivityController<SchoolActivity> controller = Robolectric.buildActivity(SchoolActivity.class).setup();
		// Until the permissions are granted the web view is not created, so the field is still
		// null after setup.
		assertNull(controller.get().webView);
		// Request code 100 marks the permission request that SchoolActivity made during setup.
		assertEquals(100, shadowOf(controller.get()).getLastRequestedPermission().requestCode);

		TestSupport.grantPermissions();
		// The pause/resume cycle lets the activity see the grant; after it the page is loaded and
		// getschoolno offers school 10001.
		controller.pause().resume();
		assertTrue(page(controller.get()).getschoolno().contains("<option value='10001'>示范体育大学</option>"));
	}

	@Test
	public void checkThenFinishBindsTheStudentAndTheMyappLinkOpensTheMainScreen() throws Exception {
		TestSupport.launch();
		SchoolActivity school = Robolectric.buildActivity(SchoolActivity.class).setup().get();
		JavaScriptinterface android = page(school);
		// check takes school number, role, student number and password, joined by commas. Its
		// answer is the student's detail string, which finish takes back after the role and a bar,
		// followed by school number, student number and school name.
		String answer = android.check("10001,student,2021001," + TestSupport.STUDENT_PWD);
		assertEquals("姓名:张三,性别:男,班级:体育1班,在校状态:在校", answer);
		android.finish("student|" + answer + ",10001,2021001,示范体育大学");

		// After finish the binding shows only through the database: type, school number, student
		// number, address, uid suffix, the H5 URL under the address, and status 1.
		assertEquals("student", MainActivity.db.serachSysteminfo("type"));
		assertEquals("10001", android.getlocalschoolno());
		assertEquals("2021001", MainActivity.db.serachstudentno());
		assertEquals(ADDRESS, MainActivity.db.serachschooladdress());
		assertTrue(MainActivity.db.serachuid().endsWith(TestSupport.STUDENT_UUID));
		assertEquals(ADDRESS + "h5/index", MainActivity.db.serachschoolh5url());
		assertEquals(1, MainActivity.db.serachstatus());

		// A true return means the app handles the myapp link itself: Pedometer is started and
		// SchoolActivity finishes.
		assertTrue(shadowOf(school.webView).getWebViewClient().shouldOverrideUrlLoading(school.webView, "myapp://pedometer"));
		TestSupport.nextStarted(Pedometer.class);
		assertTrue(school.isFinishing());
	}

	@Test
	public void ssoCheckThenSsoFinishBindsTheStudent() throws Exception {
		TestSupport.launch();
		JavaScriptinterface android = page(Robolectric.buildActivity(SchoolActivity.class).setup().get());
		// The password holds a "+", which reaches the sign-in server as it is.
		String answer = android.ssocheck("10001,student,2021001," + TestSupport.STUDENT_PWD);
		assertEquals("姓名:张三,性别:男", answer);
		android.ssofinish("student|" + answer + ",10001,2021001,示范体育大学");

		assertEquals("student", MainActivity.db.serachSysteminfo("type"));
		// The sso path stores the student number and the UUID together in runtimes, joined by a
		// comma.
		assertEquals("2021001," + TestSupport.STUDENT_UUID, MainActivity.db.serachruntimes());
		assertEquals(ADDRESS, MainActivity.db.serachschooladdress());
	}

	@Test
	public void aWrongPasswordIsRefusedAndNothingIsBound() throws Exception {
		TestSupport.launch();
		JavaScriptinterface android = page(Robolectric.buildActivity(SchoolActivity.class).setup().get());
		// The two check paths refuse differently: check answers "failed" while ssocheck returns a
		// message text.
		assertEquals("failed", android.check("10001,student,2021001,wrong"));
		assertEquals("账号或密码错,请检查您的输后入重试.", android.ssocheck("10001,student,2021001,wrong"));
		// School status 0 and an empty type show that neither refusal left a partial binding.
		assertEquals(0, MainActivity.db.serachschoolstatus());
		assertEquals("", MainActivity.db.serachSysteminfo("type"));
	}
}
