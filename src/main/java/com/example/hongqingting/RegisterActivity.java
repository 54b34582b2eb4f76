/*
 * Registration screen that collects a phone-style username, password and confirmation, sex,
 * birthday, height and weight. Sex and birthday are filled by tapping their fields, which open a
 * two-item list and a date picker. The register button runs register(), which checks the fields in
 * a fixed order, stops at the first failure with a toast, and, when CommonUtils.isNetworkAvailable
 * reports a connection, writes the user through MainActivity.db.insertUsers. On a successful
 * insert the activity finishes.
 */
package com.example.hongqingting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.example.hongqingting.bean.User;
import com.example.hongqingting.util.BaseActivity;
import com.example.hongqingting.util.CommonUtils;
import com.example.hongqingting.util.DoubleDatePickerDialog;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册界面
 *
 */
public class RegisterActivity extends BaseActivity{
	Button btn_register;
	/**
	 * Set to this activity in onCreate and used as the context for every dialog the screen opens.
	 */
	Context context;
	EditText et_username;
	EditText et_password;
	EditText et_pwd_again;
	EditText et_sex;  //性别
	EditText et_birthday;   //日期
	EditText et_height;  //身高
	EditText et_weight;  //体重
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		context = this;
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		et_pwd_again = (EditText) findViewById(R.id.et_pwd_again);
		et_sex = (EditText) findViewById(R.id.et_sex);
		et_birthday = (EditText) findViewById(R.id.et_age);
		et_height = (EditText) findViewById(R.id.et_heigh);
		et_weight = (EditText) findViewById(R.id.et_weigh);
		et_birthday.setOnClickListener(new View.OnClickListener() {
			// Created once with the listener, so each time the picker opens it starts at the date
			// when onCreate ran, not at the date already in the field.
			Calendar calendar = Calendar.getInstance();			
			@Override
			public void onClick(View v) {
				DoubleDatePickerDialog dialog = new DoubleDatePickerDialog(
						context, 0, new DoubleDatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker startDatePicker,
					                                    int startYear, int startMonthOfYear, int startDayOfMonth) {
								// The month arrives zero-based, like the Calendar.MONTH value
								// passed in below, hence the +1; there is no zero padding, so 5
								// March 2000 becomes 2000-3-5.
								String date = String.format("%d-%d-%d", 
										startYear,startMonthOfYear+1, startDayOfMonth);	
								et_birthday.setText(date);
							}
					    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
		                calendar.get(Calendar.DAY_OF_MONTH), true);
				 dialog.show();
			}
		});
		et_sex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				change_sex();
			}
		});
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				register();
			}
		});
	}
	protected void change_birthday() {
		
	}
    private void change_sex() {
    	// Index 0 of the list writes the first label and any other index writes the second, so a
    	// pick always replaces the field's text with one of these two values.
    	AlertDialog.Builder builder =new AlertDialog.Builder(context);
    	String[] sexs = {"男","女"};
    	builder.setItems(sexs, new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface arg0, int which) {
				if (which==0){
					et_sex.setText("男");}
				else{
					et_sex.setText("女");
				}
			}
		});
    	builder.show();
		}
	/**
	 * 注册已经验证输入信息
	 * */
	private void register() {
		// Each check below shows one toast and returns, so the user sees only the first problem
		// and nothing is saved until every check passes.
		String username = et_username.getText().toString();
		String password = et_password.getText().toString();
		String pwd_again = et_pwd_again.getText().toString();
		String sex = et_sex.getText().toString();
		String birthday=et_birthday.getText().toString();
		String height=et_height.getText().toString();
		String weight=et_weight.getText().toString();
		// 验证账户信息
		// 用户名非空
		if (TextUtils.isEmpty(username)) {
			ShowToast(R.string.toast_error_username_null);
			return;
		}
		// 用户名输入错误
		if (!TextUtils.isEmpty(username)) {
			// For example 13812345678 passes, while 12812345678 fails on its second digit and a
			// 10-digit number fails on length.
			Pattern pattern = Pattern.compile("^1[3|4|5|7|8][0-9]{9}?$"); // 以1开头 "3","4","5","7","8"]
			// ,数字0到9,长度为11
			Matcher matcher = pattern.matcher(username);
			if (!matcher.matches()) {
				ShowToast(R.string.toast_error_name_err);
				return;
			}
		}
		// 密码非空
		if (TextUtils.isEmpty(password)) {
			ShowToast(R.string.toast_error_password_null);
			return;
		}
		// 密码输入错误
		if (!TextUtils.isEmpty(password)) {
			Pattern pattern = Pattern.compile("^[a-zA-Z0-9]{6,18}$"); // 密码输入错误,由字母,数字组成,长度为6到18
			Matcher matcher = pattern.matcher(password);
			if (!matcher.matches()) {
				ShowToast(R.string.toast_error_password_err);
				return;
			}
		}
		// 验证密码
		if (!pwd_again.equals(password)) {
			ShowToast(R.string.toast_error_comfirm_password);
			return;
		}
		// 性别非空
		if (TextUtils.isEmpty(sex)) {
			ShowToast(R.string.toast_error_email_null);
			return;
		}
		// The birthday field holds the text produced by the date picker.
		if(TextUtils.isEmpty(birthday)){
			ShowToast(R.string.toast_error_birthday_null);
		return;
			}
		if(TextUtils.isEmpty(height)){
			ShowToast(R.string.toast_error_height_null);		    
		    return;
		     }
		if(!TextUtils.isEmpty(height)){
			// Exactly four characters: a 1 or 2, any single character, then two digits; 1.75
			// passes, 175 fails.
			Pattern pattern = Pattern.compile("^[1-2]{1}.[0-9]{2}?$");
			Matcher matcher = pattern.matcher(height);
			if (!matcher.matches()) {
				ShowToast(R.string.toast_error_height_err);
				return;
			}
		}
		if(TextUtils.isEmpty(weight)){
			ShowToast(R.string.toast_error_weight_null);		    
		    return;
		     }
		if(!TextUtils.isEmpty(weight)){
			// Two or three digits, any one character, then an optional digit: 65.5 and 120.0 pass,
			// while 65 fails because the middle character is required.
			Pattern pattern = Pattern.compile("^[0-9]{2,3}.[0-9]{0,1}?$");
			Matcher matcher = pattern.matcher(weight);
			if (!matcher.matches()) {
				ShowToast(R.string.toast_error_weight_err);
				return;
			}
		}

		// 验证网络
		if (CommonUtils.isNetworkAvailable(context)) {

			// Touching outside cannot close the dialog; both insert branches below dismiss it
			// themselves.
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage("正在注册...");
			dialog.setCanceledOnTouchOutside(false);

			dialog.show();
			
			User user = new User();
			user.setUsername(username);
			user.setPassword(password);
			user.setSex(sex);
			user.setBirthday(birthday);
			user.setHeight(height);
			// Depends on MainActivity.db already being set; on success the screen closes, on
			// failure the form stays filled so the user can try again.
			if(MainActivity.db.insertUsers(username, password, sex, birthday, height,weight,"0")){
				 dialog.dismiss();
				 finish();
			}
			else{
				 ShowToast("注册失败");
				 dialog.dismiss();
			}			

		} else {			
			// No row is written in this case.
			ShowToast(R.string.network_tips);
		}
	}
}
