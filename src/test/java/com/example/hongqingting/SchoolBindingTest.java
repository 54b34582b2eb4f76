package com.example.hongqingting;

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
import org.robolectric.shadows.ShadowWebView;

/** Issue 4, job 3: SchoolActivity's page and the bridge calls xuexiaobangding.html makes. */
@RunWith(RobolectricTestRunner.class)
public class SchoolBindingTest {
	private static final String SCHOOL_ADDRESS = "http://school-server.example:8080/school/";
	private static final String STUDENT_UUID = "5f1c2d7e-8a41-4b6e-9c3a-2b7d4e6f8a10";

	/** Opens SchoolActivity with its permissions granted and answers its page's bridge. */
	private static JavaScriptinterface page(SchoolActivity school) {
		ShadowWebView web = shadowOf(school.webView);
		assertEquals("file:///android_asset/www/xuexiaobangding.html", web.getLastLoadedUrl());
		return (JavaScriptinterface) web.getJavascriptInterface("android");
	}

	@Test
	public void thePageShowsOnlyOnceThePermissionsAreGranted() {
		TestSupport.server();
		ActivityController<SchoolActivity> controller = Robolectric.buildActivity(SchoolActivity.class).setup();
		assertNull(controller.get().webView);
		assertEquals(100, shadowOf(controller.get()).getLastRequestedPermission().requestCode);

		TestSupport.grantPermissions();
		controller.pause().resume();
		assertTrue(page(controller.get()).getschoolno().contains("<option value='10001'>示范体育大学</option>"));
	}

	@Test
	public void checkThenFinishBindsTheStudentAndTheMyappLinkOpensTheMainScreen() throws Exception {
		TestSupport.launch();
		SchoolActivity school = Robolectric.buildActivity(SchoolActivity.class).setup().get();
		JavaScriptinterface android = page(school);
		String answer = android.check("10001,student,2021001,run2021");
		assertEquals("姓名:张三,性别:男,班级:体育1班,在校状态:在校", answer);
		android.finish("student|" + answer + ",10001,2021001,示范体育大学");

		assertEquals("student", MainActivity.db.serachSysteminfo("type"));
		assertEquals("10001", android.getlocalschoolno());
		assertEquals("2021001", MainActivity.db.serachstudentno());
		assertEquals(SCHOOL_ADDRESS, MainActivity.db.serachschooladdress());
		assertTrue(MainActivity.db.serachuid().endsWith(STUDENT_UUID));
		assertEquals(SCHOOL_ADDRESS + "h5/index", MainActivity.db.serachschoolh5url());
		assertEquals(1, MainActivity.db.serachstatus());

		assertTrue(shadowOf(school.webView).getWebViewClient().shouldOverrideUrlLoading(school.webView, "myapp://pedometer"));
		assertEquals(Pedometer.class.getName(), shadowOf(school).getNextStartedActivity().getComponent().getClassName());
		assertTrue(school.isFinishing());
	}

	@Test
	public void ssoCheckThenSsoFinishBindsTheStudent() throws Exception {
		TestSupport.launch();
		JavaScriptinterface android = page(Robolectric.buildActivity(SchoolActivity.class).setup().get());
		String answer = android.ssocheck("10001,student,2021001,run2021");
		assertEquals("姓名:张三,性别:男", answer);
		android.ssofinish("student|" + answer + ",10001,2021001,示范体育大学");

		assertEquals("student", MainActivity.db.serachSysteminfo("type"));
		assertEquals("2021001,5f1c2d7e-8a41-4b6e-9c3a-2b7d4e6f8a10", MainActivity.db.serachruntimes());
		assertEquals(SCHOOL_ADDRESS, MainActivity.db.serachschooladdress());
	}

	@Test
	public void aWrongPasswordIsRefusedAndNothingIsBound() throws Exception {
		TestSupport.launch();
		JavaScriptinterface android = page(Robolectric.buildActivity(SchoolActivity.class).setup().get());
		assertEquals("failed", android.check("10001,student,2021001,wrong"));
		assertEquals("账号或密码错,请检查您的输后入重试.", android.ssocheck("10001,student,2021001,wrong"));
		assertEquals(0, MainActivity.db.serachschoolstatus());
		assertEquals("", MainActivity.db.serachSysteminfo("type"));
	}
}
