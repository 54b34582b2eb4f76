/*
 * Teacher check-in screen with three tabs: QR, manual and location. Only the manual fragment is
 * added at start. The others are added on their first click, and switching hides the current
 * fragment and shows the chosen one, so added fragments are not recreated.
 * currentShowFragmentIndex links the fragments array, the selected button and the visible tab. A
 * first press of the back key finishes the screen.
 */
package com.example.hongqingting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.hongqingting.util.BaseActivity;

public class TMAttByMenu extends BaseActivity {
    private long mExitTime;
	/**
	 * Static reference, set on every onCreate.
	 */
	public static TMAttByMenu instance;
	/**
	 * Index order is 0 QR, 1 manual, 2 location, the same as btnArray.
	 */
	Fragment fragments[] = new Fragment[3];
	Button[] btnArray = new Button[3];
	/**
	 * Starts at 1 because onCreate adds and shows the manual fragment.
	 */
	int currentShowFragmentIndex = 1;
	int clickBtnIndex;
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        // Only the first press is handled. Key-repeat events from holding the key fall through to
        // the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK && 
                event.getRepeatCount() == 0) 
        { 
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
    private void exit() 
    {  
    		finish(); 
    } 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Saved tabs are not restored: onCreate adds its own first tab and the others on their
		// first click.
		super.onCreate(null);
		instance = this;
		try {
			setContentView(R.layout.att_fragment);
			
			Fragment manuFragment = new TMAttByManuTeaFragment(); 
			Fragment qrFragment = new TMAttByQRTeaFragment();
			Fragment gpsFragment = new TMAttByGpsTeaFragment();
		

			fragments[0] = qrFragment;
			fragments[1] = manuFragment;
			fragments[2] = gpsFragment;
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.fragment_container, manuFragment);
			fragmentTransaction.show(manuFragment);
			fragmentTransaction.commit();
			
			btnArray[0] = (Button) findViewById(R.id.btn_att_fragment_erweima);
			btnArray[1] = (Button) findViewById(R.id.btn_att_fragment_kaoqin);
			btnArray[2] = (Button) findViewById(R.id.btn_att_fragment_dingwei);
			
			MyListener myListener = new MyListener();
			for ( Button btn:btnArray) {
				btn.setOnClickListener(myListener);
				// Marks the manual tab's button as selected. It runs once per loop pass, but the
				// result is the same.
				btnArray[currentShowFragmentIndex].setSelected(true);// 第一次设置按钮为默认选中状态
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
	}
	
	
	
	class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				
				FragmentTransaction fragmentTransaction;
				// An id outside these three leaves clickBtnIndex at its last value, which starts
				// at 0.
				switch (v.getId()) {
				case R.id.btn_att_fragment_erweima:
					clickBtnIndex = 0;
					break;
				case R.id.btn_att_fragment_kaoqin:
					clickBtnIndex = 1;
					break;
				case R.id.btn_att_fragment_dingwei:
					clickBtnIndex = 2;
					break;
					}
					// Clicking the visible tab skips the transaction, and only the selection state
					// below is reapplied.
					if (clickBtnIndex != currentShowFragmentIndex) {
						
						fragmentTransaction = getSupportFragmentManager().beginTransaction();
						fragmentTransaction.hide(fragments[currentShowFragmentIndex]);
						
						Fragment fragment = fragments[clickBtnIndex];
						// The isAdded check stops a fragment from being added twice, which the
						// fragment manager rejects with an exception.
						if (!fragment.isAdded()) {
							fragmentTransaction.add(R.id.fragment_container, fragment);
						}
						fragmentTransaction.show(fragment);
						fragmentTransaction.commit();
					}
					// The old button is cleared before the new one is set, so when both indices
					// match, the button ends up selected.
					btnArray[currentShowFragmentIndex].setSelected(false);
					btnArray[clickBtnIndex].setSelected(true);
					currentShowFragmentIndex = clickBtnIndex;
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}
	}
}
