package com.example.hongqingting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.hongqingting.util.BaseActivity;
import com.example.hongqingting.util.DatabaseHelper;

/**
 * The launcher. It opens the database for every other class, then goes to the main screen when a
 * school is bound, to the school binding when a user is logged in, and otherwise shows its own
 * login and registration screen (登录注册界面).
 */
public class MainActivity extends BaseActivity {
	public static DatabaseHelper db;
	public static MainActivity instance;
	public static String versionName;

	EditText et_username;
	EditText et_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		db = new DatabaseHelper(this);
		versionName = BuildConfig.VERSION_NAME;

		if (db.serachschoolstatus() > 0) {
			// 已绑定学校,进入主界面
			startAnimActivity(Pedometer.class);
			finish();
			return;
		}
		if (db.serachstatus() > 0) {
			// 已登录,进入学校绑定
			startAnimActivity(SchoolActivity.class);
			finish();
			return;
		}

		setContentView(R.layout.activity_main);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		Button btn_login = (Button) findViewById(R.id.btn_login);
		Button btn_register = (Button) findViewById(R.id.btn_register);
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		btn_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startAnimActivity(RegisterActivity.class);
			}
		});
	}

	/**
	 * The account is compared as typed, the same way RegisterActivity stores it.
	 */
	private void login() {
		String username = et_username.getText().toString();
		String password = et_password.getText().toString();
		if (TextUtils.isEmpty(username)) {
			ShowToast("请输入账号");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			ShowToast("请输入密码");
			return;
		}
		if (!password.equals(db.getUserPwd(username))) {
			ShowToast("账号或密码错误");
			return;
		}
		db.updateUserStatus(username, "1");
		startAnimActivity(SchoolActivity.class);
		finish();
	}
}
