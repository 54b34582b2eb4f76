/*
 * Hosts two fragments in one container and switches between them with two buttons, keeping just
 * one visible at a time. fragments and btnArray are parallel arrays: index 0 pairs the test-result
 * fragment with its button, and index 1 pairs the other fragment with the second button.
 * currentShowFragmentIndex records which index is on screen. onCreate adds only the first
 * fragment; the second is added on its first click and afterwards is only hidden and shown.
 * Pressing back finishes the activity.
 */
package com.example.hongqingting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.hongqingting.util.BaseActivity;

public class TMHealthMenu extends BaseActivity {
	/**
	 * Set to the most recent instance in onCreate, before the try block, so it is assigned even if
	 * setting the layout fails.
	 */
	public static TMHealthMenu instance;

	Fragment fragments[] = new Fragment[2];// 保存fragment对象
	Button btnArray[] = new Button[2]; // 保存按钮对象
	int currentShowFragmentIndex = 0; // 保存当前正在显示的fragment对象索引
	int clickBtnIndex;// 保存当前被点击的Button索引


	/**
	 * Only the first back press (repeat count 0) finishes the activity; repeats from a held key
	 * fall through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private long mExitTime;

	private void exit() {

		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Saved tabs are not restored: onCreate adds its own first tab and the others on their
		// first click.
		super.onCreate(null);
		instance = this;
		try {
			setContentView(R.layout.xiangmu_fragment);
			TMHealthTestResultFragment tmHealthTestResultFragment = new TMHealthTestResultFragment();
			TMHealthTestXMFragment tmHealthTestXMFragment = new TMHealthTestXMFragment();
			fragments[0] = tmHealthTestResultFragment;
			fragments[1] = tmHealthTestXMFragment;

			FragmentManager fragmentManager = getSupportFragmentManager();
			// Only fragment 0 is added here; fragment 1 stays unattached until the listener adds
			// it.
			FragmentTransaction ft = fragmentManager.beginTransaction(); // 第一次使用要进行初始化
			ft.add(R.id.fragment_container, tmHealthTestResultFragment);
			ft.show(tmHealthTestResultFragment); // 默认显示第一个fragment
			ft.commit(); // 最后结束加上commit
			btnArray[0] = (Button) findViewById(R.id.btn_xiangmu_fragment_tianjiachengji);
			btnArray[1] = (Button) findViewById(R.id.btn_xiangmu_fragment_xiangmuweihu);
			MyListener clickListener = new MyListener();

			// All buttons share one listener. Each pass marks the button at index 0 as selected,
			// because the index is still 0 at this point.
			for (Button button : btnArray) {
				button.setOnClickListener(clickListener); // 当点击底部按钮时触发事件
				btnArray[currentShowFragmentIndex].setSelected(true); // 默认第一个按钮开启选中效果
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	class MyListener implements View.OnClickListener // 实现OnClickListener 接口
	{
		@Override
		public void onClick(View v) {
			try {

				// An unmatched id keeps the previous clickBtnIndex, which equals the shown index
				// after any earlier click, so nothing switches.
				switch (v.getId()) {
				case R.id.btn_xiangmu_fragment_tianjiachengji:
					clickBtnIndex = 0;
					break;

				case R.id.btn_xiangmu_fragment_xiangmuweihu:
					clickBtnIndex = 1;
					break;
				default:
					break;
				}

				// 判断当前点击的按钮和当前显示的按钮是否一样
				if (clickBtnIndex != currentShowFragmentIndex) {
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction ft = fragmentManager.beginTransaction(); // 开启事务
					// 隐藏当前显示的fragment对象
					ft.hide(fragments[currentShowFragmentIndex]);

					// 获取到当前点击的fragment对象
					Fragment member = fragments[clickBtnIndex];
					// 判断当前fragment对象是否已经加载
					if (!member.isAdded()) {
						ft.add(R.id.fragment_container, member); // 将fragment添加到Acitvity界面
					}
					ft.show(member);// 显示对应的fragment
					ft.commit();// 提交事务
				}
				// 反转按钮状态
				btnArray[currentShowFragmentIndex].setSelected(false); // 上次点击的按钮选中状态取反
				btnArray[clickBtnIndex].setSelected(true); // 当前点击的设置为选中状态
				// 记录当前显示的fragment对象
				currentShowFragmentIndex = clickBtnIndex;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
