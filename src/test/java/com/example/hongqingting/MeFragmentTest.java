package com.example.hongqingting;

import static com.example.hongqingting.TestSupport.ADDRESS;
import static com.example.hongqingting.TestSupport.click;
import static com.example.hongqingting.TestSupport.dialog;
import static com.example.hongqingting.TestSupport.message;
import static com.example.hongqingting.TestSupport.press;
import static com.example.hongqingting.TestSupport.text;
import static com.example.hongqingting.TestSupport.where;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.example.hongqingting.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The student's Me tab (MeFragment): profile, height and weight, server address, binding refresh, buttons. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
	/** The 我的 tab, once the start-up downloads Pedometer queues have run. */
	static <T extends androidx.fragment.app.Fragment> T meTab(Pedometer main) {
		TestSupport.tasksDone();
		return TestSupport.tab(main, "我的");
	}

	/** Types into the dialog's text field and presses its positive button. */
	static void enter(String value) {
		EditText input = (EditText) shadowOf(dialog()).getView();
		input.setText(value);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void profileShowsBindingAndStoresHeightAndWeight() throws Exception {
		MeFragment me = meTab(TestSupport.launchBound("student"));
		assertEquals("张三", text(me, R.id.rl_name));
		assertEquals("男", text(me, R.id.rl_sex));
		assertEquals(TestSupport.SCHOOLNAME, text(me, R.id.rl_school));
		assertEquals(TestSupport.STUDENT, text(me, R.id.rl_studentno));

		click(me, R.id.rl_hight);
		assertEquals("请输入身高", String.valueOf(shadowOf(dialog()).getTitle()));
		enter("1.75");
		click(me, R.id.rl_weight);
		assertEquals("请输入体重", String.valueOf(shadowOf(dialog()).getTitle()));
		enter("65");
		assertEquals("1.75", text(me, R.id.rl_hight));
		assertEquals("65", text(me, R.id.rl_weight));

		// A new Me screen reads them back from the database.
		MeFragment again = new MeFragment();
		Pedometer.instance.getSupportFragmentManager().beginTransaction().add(again, "again").commitNow();
		assertEquals("1.75", text(again, R.id.rl_hight));
		assertEquals("65", text(again, R.id.rl_weight));
	}

	@Test
	public void addressEditRunSummaryAndBindingRefresh() throws Exception {
		MeFragment me = meTab(TestSupport.launchBound("student"));

		// A long press on the name edits the school-server address; here one whose server answers "error".
		me.getView().findViewById(R.id.rl_name).performLongClick();
		assertEquals(ADDRESS, ((EditText) shadowOf(dialog()).getView()).getText().toString());
		enter(" " + ADDRESS + "wrong/ ");
		assertEquals(ADDRESS + "wrong/", MainActivity.db.serachschooladdress());

		click(me, R.id.btn_me_recommend);
		TestSupport.waitUntil(() -> ShadowToast.showedToast("查询失败，请确认连接到校园网内"));
		assertFalse(message(dialog()).startsWith("本学期已锻炼"));

		// A tap on the version line binds again: address, uuid and h5url come back from bangdingschool.
		MainActivity.db.insertUUID("stale", TestSupport.STUDENT);
		MainActivity.db.insertH5url("stale", TestSupport.STUDENT);
		StubServer server = TestSupport.server();
		int bindings = where(server.bindings(), "account", TestSupport.STUDENT).size();
		click(me, R.id.curversion);
		assertTrue(ShadowToast.showedToast("更新绑定信息"));
		TestSupport.waitUntil(() -> ShadowToast.showedToast("更新绑定信息成功@" + TestSupport.STUDENT + "@" + ADDRESS));
		assertEquals(ADDRESS, MainActivity.db.serachschooladdress());
		assertEquals(ADDRESS + "h5/index", MainActivity.db.serachschoolh5url());
		assertTrue(MainActivity.db.serachuid().endsWith(TestSupport.STUDENT_UUID));
		assertEquals(bindings + 1, where(server.bindings(), "account", TestSupport.STUDENT).size());

		List<Map<String, String>> runs = where(server.runs(), "studentno", TestSupport.STUDENT);
		String summary = "本学期已锻炼" + runs.size() + "次,其中有效" + where(runs, "valid", "1").size() + "次";
		click(me, R.id.btn_me_recommend);
		TestSupport.waitUntil(() -> message(dialog()).equals(summary));
	}

	@Test
	public void planNoticeSettingAndUnbind() throws Exception {
		MeFragment me = meTab(TestSupport.launchBound("student"));

		// The plan download replaces the stored plan rows with the server's (those the start-up download stored).
		String served = MainActivity.db.serachrunplanNumber();
		MainActivity.db.deletePlan();
		MainActivity.db.insertPlan("1-2", "1", "1-2", "1", "1", "999", "1", "旧计划", "2000-01-01", "2099-12-31", "00:00", "24:00", "0", "");
		click(me, R.id.btn_me_class);
		TestSupport.waitUntil(() -> message(dialog()).equals("跑步计划已下载,您现在可以开始跑步啦"));
		assertEquals(served, MainActivity.db.serachrunplanNumber());
		assertEquals("", MainActivity.db.serachatttype("999"));
		assertEquals("3", MainActivity.db.serachatttype("102"));

		// Location notice: the second choice (关闭) is stored as 1.
		click(me, R.id.btn_me_setting);
		assertEquals("关闭前台定位通知", String.valueOf(shadowOf(dialog()).getItems()[1]));
		shadowOf(dialog()).clickOnItem(1);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, MainActivity.db.serachLocNoteStatus());
		// Opened again, the dialog shows the stored choice.
		click(me, R.id.btn_me_setting);
		assertEquals(1, dialog().getListView().getCheckedItemPosition());
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, MainActivity.db.serachLocNoteStatus());

		// Unbind: after the warning, the binding and the downloaded data are gone and the binding screen opens.
		TestSupport.dropStarted();
		click(me, R.id.btn_me_exit);
		assertEquals("全部锻炼数据将会清空,请确保跑步记录已上传!", message(dialog()));
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, MainActivity.db.serachschoolstatus());
		assertEquals("0", MainActivity.db.serachrunplanNumber());
		TestSupport.nextStarted(SchoolActivity.class);
	}
}
