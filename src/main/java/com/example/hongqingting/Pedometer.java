package com.example.hongqingting;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.hongqingting.util.BaseActivity;
import com.example.hongqingting.util.HttpAutoDowGround;
import com.example.hongqingting.util.HttpAutoDowMokuai;
import com.example.hongqingting.util.HttpAutoDowPlan;
import com.example.hongqingting.util.HttpAutoDowType;
import com.example.hongqingting.util.HttpCheckLogin;
import com.example.hongqingting.util.HttpCheckMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面. The tabs follow the bound account's type: a teacher gets the teacher screens, anyone
 * else the student ones. Each tab's fragment is added the first time it is shown and afterwards
 * only hidden and shown, so a run in progress survives a tab switch.
 */
public class Pedometer extends BaseActivity {
	public static Pedometer instance;

	private final List<Fragment> fragments = new ArrayList<Fragment>();
	private final List<Button> tabs = new ArrayList<Button>();
	private LinearLayout ll_tab_bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pedometer);
		ll_tab_bar = (LinearLayout) findViewById(R.id.ll_tab_bar);

		if (MainActivity.db.serachSysteminfo("type").equals("teacher")) {
			addTab("首页", new TeacherFragment());
			addTab("主页", new TeacherFragmentH5());
			addTab("模块", new TeacherFragmentTest());
			addTab("跑步", new TeacherFragmentSport());
			addTab("发现", new DiscoverFragment());
			addTab("我的", new TeacherforMeFragment());
		} else {
			addTab("运动", new SportFragmentGD());
			addTab("发现", new DiscoverFragment());
			addTab("我的", new MeFragment());
		}
		showTab(0);

		// 下载跑步计划、场地、打卡点、模块参数,校验绑定,查询消息
		new HttpAutoDowPlan(this).execute();
		new HttpAutoDowGround(this).execute();
		new HttpAutoDowType(this).execute();
		new HttpAutoDowMokuai(this).execute();
		new HttpCheckLogin(this).execute();
		new HttpCheckMessages(this).execute();
	}

	/**
	 * A fragment the system restored under the tab's tag is used instead of the new one.
	 */
	private void addTab(String label, Fragment fragment) {
		final int index = fragments.size();
		Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + index);
		fragments.add(restored != null ? restored : fragment);
		Button button = new Button(this);
		button.setText(label);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(index);
			}
		});
		ll_tab_bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		tabs.add(button);
	}

	private void showTab(int index) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			if (i == index) {
				if (fragment.isAdded()) {
					ft.show(fragment);
				} else {
					ft.add(R.id.fl_content, fragment, "tab" + i);
				}
			} else if (fragment.isAdded()) {
				ft.hide(fragment);
			}
			tabs.get(i).setTextColor(i == index ? Color.RED : Color.DKGRAY);
		}
		// Run at once, so that isAdded() is current for the next tap.
		ft.commitNow();
	}
}
