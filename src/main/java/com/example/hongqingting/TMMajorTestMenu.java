/*
 * Hosts two tab fragments in one container and switches between them with two buttons. onCreate
 * builds both fragments, adds and shows only the first, and gives both buttons one shared
 * listener. The listener hides the current fragment, adds the clicked one on its first use, shows
 * it and moves the buttons' selected state. currentShowFragmentIndex is the state the listener
 * reads and updates, and fragments[i] pairs with btnArray[i].
 */
package com.example.hongqingting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.hongqingting.util.BaseActivity;

//专业匹配-菜单
public class TMMajorTestMenu extends BaseActivity {

	private long mExitTime;
	/**
	 * Set to the running activity in onCreate so other code can reach it statically.
	 */
	public static TMMajorTestMenu instance = null;

	/**
	 * Index i here matches index i of btnArray and the values 0 and 1 that the click listener
	 * assigns.
	 */
	Fragment[] fragments = new Fragment[2];
	Button[] btnArray = new Button[2];

	int currentShowFragmentIndex = 0; // 当前显示的fragment index
	int clickBtnIndex; // 当前选中的fragment index

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of Back closes the page; auto-repeat events while the key is held
		// go to the default handler.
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

	/** 关闭当前页面 */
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

			Fragment tmMajorTestResultFragment = new TMMajorTestResultFragment();// 专业匹配结果
			Fragment tmMajorTestXMFragment = new TMMajorTestXMFragment();//专业匹配-项目
			fragments[0] = tmMajorTestResultFragment;
			fragments[1] = tmMajorTestXMFragment;

			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();

			fragmentTransaction.add(R.id.fragment_container, tmMajorTestResultFragment);
			fragmentTransaction.show(tmMajorTestResultFragment);
			fragmentTransaction.commit();

			btnArray[0] = (Button) findViewById(R.id.btn_xiangmu_fragment_tianjiachengji);
			btnArray[1] = (Button) findViewById(R.id.btn_xiangmu_fragment_xiangmuweihu);
			MyListener myListener = new MyListener();
			for (Button element : btnArray) {
				element.setOnClickListener(myListener);
				// Marks the button of the tab shown at start, index 0, as selected.
				btnArray[currentShowFragmentIndex].setSelected(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.btn_xiangmu_fragment_tianjiachengji:
					clickBtnIndex = 0;
					break;
				case R.id.btn_xiangmu_fragment_xiangmuweihu:
					clickBtnIndex = 1;
					break;
				// An unknown id leaves clickBtnIndex at its last value, so nothing switches.
				default:
					break;
				}
				// Example: tab 0 is shown and the second button gives 1, so fragment 0 is hidden,
				// fragment 1 is added on its first click and then shown; clicking the tab already
				// shown skips the transaction.
				if (clickBtnIndex != currentShowFragmentIndex) {
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					ft.hide(fragments[currentShowFragmentIndex]);
					Fragment instanceFragment = fragments[clickBtnIndex];
					if (!instanceFragment.isAdded()) { // 先判断是否被add过
						ft.add(R.id.fragment_container, instanceFragment); // 未add过则先add到Activity中
					}
					ft.show(instanceFragment); // 隐藏当前的fragment，显示下一个
					ft.commit();
				}
				btnArray[currentShowFragmentIndex].setSelected(false);
				btnArray[clickBtnIndex].setSelected(true);
				currentShowFragmentIndex = clickBtnIndex;

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

}
