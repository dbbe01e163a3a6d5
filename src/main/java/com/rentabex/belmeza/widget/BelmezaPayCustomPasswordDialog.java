/*
 * Shows a payment-password dialog, or a plain prompt panel with the same two buttons, depending on
 * type. In the password panel, six ImageViews act as masked dots over a hidden EditText. onCreate
 * inflates the layout and calls init, which binds every view, wires both buttons to this dialog's
 * onClick and attaches mTextWatcher. The views exist only after that, so getWarn and getSetpwd
 * return null before the dialog is created. Each edit passes through mTextWatcher, which fills
 * dots through setSrcOK and blanks the rest through setSrcNO, while button presses go unchanged to
 * the caller's LeaveMyDialogListener.
 */
package com.rentabex.belmeza.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.grzx.GrzxForgetPayPwdActivity;

public class BelmezaPayCustomPasswordDialog extends Dialog implements android.view.View.OnClickListener {
	private EditText password;
	private ImageView p1;
	private ImageView p2;
	private ImageView p3;
	private ImageView p4;
	private ImageView p5;
	private ImageView p6;
	private LinearLayout belmeza_pay_ll, no_password_ll;
	private Button dialog_button_cancel, dialog_button_ok;
	private TextView setpwd;
	private TextView title_tv,tip_tv;
	public TextView getSetpwd() {
		return setpwd;
	}

	/**
	 * init reassigns this field from the layout, so a view passed in before onCreate runs is
	 * replaced; the same holds for setWarn.
	 */
	public void setSetpwd(TextView setpwd) {
		this.setpwd = setpwd;
	}
	Context context;
	private LeaveMyDialogListener listener;
	private String type;
	private TextView warn;//支付密码错误信息

	public TextView getWarn() {
		return warn;
	}

	public void setWarn(TextView warn) {
		this.warn = warn;
	}

	/**
	 * Receives clicks from both the cancel and OK buttons; nothing in this dialog calls dismiss,
	 * so the callback must check the view id and close the dialog as needed.
	 */
	public interface LeaveMyDialogListener{
		public void onClick(View view);
	}
	public BelmezaPayCustomPasswordDialog(Context context,LeaveMyDialogListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
	}
	/**
	 * type picks the layout variant in init: "1" and "2" show the prompt panel, and any other
	 * value, including null from the shorter constructor, leaves visibility as the layout declares
	 * it.
	 */
	public BelmezaPayCustomPasswordDialog(Context context,int theme, String type ,LeaveMyDialogListener listener) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
		this.type = type;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.belmeza_pay_dialog_password);
		init();
	}

	private void init() {
		password = (EditText) findViewById(R.id.password_text);
		p1 = (ImageView) findViewById(R.id.p1);
		p2 = (ImageView) findViewById(R.id.p2);
		p3 = (ImageView) findViewById(R.id.p3);
		p4 = (ImageView) findViewById(R.id.p4);
		p5 = (ImageView) findViewById(R.id.p5);
		p6 = (ImageView) findViewById(R.id.p6);
		no_password_ll = (LinearLayout) findViewById(R.id.no_password_ll);
		belmeza_pay_ll = (LinearLayout) findViewById(R.id.belmeza_pay_ll);
		dialog_button_cancel = (Button) findViewById(R.id.dialog_button_cancel);
		dialog_button_ok = (Button) findViewById(R.id.dialog_button_ok);
		warn=(TextView)findViewById(R.id.warn);
		setpwd=(TextView)findViewById(R.id.setpwd);
		tip_tv=(TextView)findViewById(R.id.tip_tv);
		title_tv=(TextView)findViewById(R.id.title_tv);
		dialog_button_cancel.setOnClickListener(this);
		dialog_button_ok.setOnClickListener(this);
		password.addTextChangedListener(mTextWatcher);
		// Both prompt variants hide the dot panel and relabel the OK button; "2" also hides the
		// tip line and replaces the title.
		if("1".equals(type)){
			no_password_ll.setVisibility(View.VISIBLE);
			belmeza_pay_ll.setVisibility(View.GONE);
			
			dialog_button_ok.setText("去设置");
		}
		if("2".equals(type)){
			no_password_ll.setVisibility(View.VISIBLE);
			belmeza_pay_ll.setVisibility(View.GONE);
			tip_tv.setVisibility(View.GONE);
			title_tv.setText("是否放弃本次交易");
			dialog_button_ok.setText("确认");
		}
		setpwd.setOnClickListener(new View.OnClickListener() {
			//设置支付密码
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						GrzxForgetPayPwdActivity.class);// 设置支付密码
				context.startActivity(intent);
			}
		});
	}

	TextWatcher mTextWatcher = new TextWatcher() {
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
			String str = s.toString();
			// Any edit hides the error line, so a wrong-password message disappears as soon as the
			// user retypes.
			warn.setVisibility(View.INVISIBLE); 
			// Length n fills dots p1..pn and blanks the rest, so 3 characters fill p1-p3 and clear
			// p4-p6; lengths above six match no branch and leave the dots as they were.
			if (str.length() == 0) {
				ImageView[] imgs = {p1, p2,p3, p4, p5, p6};
				setSrcNO(imgs);
			} else if (str.length() == 1) {
				ImageView[] img = {p1};
				setSrcOK(img);
				ImageView[] imgs = {p2,p3, p4, p5, p6};
				setSrcNO(imgs);
			} else if (str.length() == 2) {
				ImageView[] img = {p1,p2};
				setSrcOK(img);
				ImageView[] imgs = {p3, p4, p5, p6};
				setSrcNO(imgs);
			} else if (str.length() == 3) {
				ImageView[] img = {p1,p2,p3};
				setSrcOK(img);
				ImageView[] imgs = {p4, p5, p6};
				setSrcNO(imgs);
			} else if (str.length() == 4) {
				ImageView[] img = {p1,p2,p3,p4};
				setSrcOK(img);
				ImageView[] imgs = {p5,p6};
				setSrcNO(imgs);
			} else if (str.length() == 5) {
				ImageView[] img = {p1,p2,p3,p4, p5};
				setSrcOK(img);
				ImageView[] imgs = {p6};
				setSrcNO(imgs);
			} else if (str.length() == 6) {
				ImageView[] img = {p1,p2,p3,p4, p5, p6};
				setSrcOK(img);
			}
		}
	};
	 
	public void setSrcOK(ImageView[] views) {
		for (ImageView view : views) {
			view.setImageResource(R.drawable.pay_m);
		}
	}
	
	public void setSrcNO(ImageView[] views) {
		for (ImageView view : views) {
			// A null bitmap empties the ImageView, which is how an unfilled position is shown.
			view.setImageBitmap(null);
		}
	}  

	@Override
	public void onClick(View v) {
		listener.onClick(v);
	}
}
