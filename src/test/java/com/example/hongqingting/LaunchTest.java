package com.example.hongqingting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void bindingAStudentDownloadsPlanFencesPointsAndFlags() throws Exception {
		Pedometer main = TestSupport.launchBound("student");
		assertEquals("student", MainActivity.db.serachSysteminfo("type"));
		assertTrue(MainActivity.db.serachschoolstatus() > 0);
		TestSupport.waitUntil(() -> !MainActivity.db.serachrunplanNumber().equals("0")
				&& !MainActivity.db.serachSysteminfo("paihangbang").equals(""));
		assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof SportFragmentGD);
	}
}
