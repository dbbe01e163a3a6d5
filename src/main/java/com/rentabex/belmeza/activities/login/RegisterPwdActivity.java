/*
 * Password step of registration: the clear icon is visible only while the field has text, and the
 * pwd_show label switches the field between masked and visible input. onCreate builds the layout
 * and then wires the views in order, and onClick handles the back icon, clear icon and show/hide
 * toggle.
 */
package com.rentabex.belmeza.activities.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;

public class RegisterPwdActivity extends ActivityFrame implements
		android.view.View.OnClickListener {

	private ImageView top_left_icon;  // 返回按钮

	private EditText register_password;  // 密码输入框
	private ImageView pwd_xx;  // 清除密码
	private TextView pwd_show;  // 显示密码
	private Button register_finish_btn;  // 完成按钮



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.register_pwd_activity);
		appendTopBody(R.layout.activity_default_top);
		initView();
		setTopBarListenter();
		initListener();
	}

	public void initView() {
		register_password = (EditText) findViewById(R.id.register_password);
		pwd_xx = (ImageView) findViewById(R.id.pwd_xx);
		pwd_show = (TextView) findViewById(R.id.pwd_show);
		top_left_icon = (ImageView) findViewById(R.id.top_left_icon);
		register_finish_btn = (Button) findViewById(R.id.register_finish_btn);
	}

	public void initListener() {
		register_password.addTextChangedListener(tw);
		pwd_xx.setOnClickListener(this);
		pwd_show.setOnClickListener(this);
		register_finish_btn.setOnClickListener(this);
		top_left_icon.setOnClickListener(this);
	}

	/**
	 * Unlike the login screen's watcher there is no focus check, so every edit updates pwd_xx.
	 */
	TextWatcher tw = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String content = s.toString();

			if (content.equals("")) {
				pwd_xx.setVisibility(View.INVISIBLE);
			} else {
				pwd_xx.setVisibility(View.VISIBLE);
			}

		}
	};

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
			case R.id.top_left_icon:
				finish();

				break;
			case R.id.pwd_xx:
				register_password.setText("");
				break;
			case R.id.pwd_show:
				// The current mode is kept as a string in the view's tag: "0" means masked, so
				// this branch reveals the text and sets "1"; any other tag value masks it again
				// and resets the tag to "0".
				if(pwd_show.getTag().equals("0")){
					pwd_show.setTag("1");
					pwd_show.setText("隐藏密码");
					// TYPE_CLASS_TEXT with the visible-password variation shows the characters;
					// with TYPE_TEXT_VARIATION_PASSWORD they are masked.
					register_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
				}else{
					pwd_show.setTag("0");
					pwd_show.setText("显示密码");
					register_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				}
				break;
			default:
				break;
		}

	}

	/**
	 * The back action is wired to top_left_icon in initListener and handled in onClick, so nothing
	 * is added here.
	 */
	@Override
	protected void setTopBarListenter() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
