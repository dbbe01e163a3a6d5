package com.rentabex.belmeza.activities.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.util.LoginUtil;

/**
 * Opened by LoginActivity when it is started without the "login" extra: the user picks log in
 * (LoginActivity with "login") or register (RegisterActivity, then on to log in).
 */
public class ChoseLoginActivity extends ActivityFrame implements View.OnClickListener {

	private static final int RegisterCode = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginUtil.getInstance().addActivity(this);
		appendTopDefaultBody("登录");
		appendMainBody(R.layout.login_chose);
		findViewById(R.id.chose_login_btn).setOnClickListener(this);
		findViewById(R.id.chose_register_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chose_login_btn:
			toLogin();
			break;
		case R.id.chose_register_btn:
			Intent intent = new Intent(this, RegisterActivity.class);
			intent.putExtra("tag", "regist");
			startActivityForResult(intent, RegisterCode);
			overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
			break;
		default:
			break;
		}
	}

	/** LoginActivity with the extras this screen was started with (e.g. isLogout) plus "login". */
	private void toLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		if (getIntent().getExtras() != null) {
			intent.putExtras(getIntent().getExtras());
		}
		intent.putExtra("login", "login");
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Registered: go on to log in with the new account.
		if (requestCode == RegisterCode && resultCode == RESULT_OK) {
			toLogin();
		}
	}
}
