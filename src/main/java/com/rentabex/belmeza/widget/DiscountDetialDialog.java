/*
 * A coupon-detail dialog that shows an amount, a minimum spend, an end date and a count passed
 * into the constructor. onCreate inflates the layout and init fills the labels by string
 * concatenation; the close icon and OK button both forward to the caller's listener, which must
 * dismiss the dialog.
 */
package com.rentabex.belmeza.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentabex.belmeza.R;

//优惠券详情
public class DiscountDetialDialog extends Dialog implements android.view.View.OnClickListener{
	private TextView money_tv;
	private TextView moneySize_tv;
	private TextView endtime_tv;
	private TextView number_tv;
	private ImageView discount_cancel_iv;
	private Button dialog_button_ok;
	private Context context;
	private String money;
	private String moneySize;
	private String endtime;
	private String number;
	/**
	 * Leaves all four strings null, so the labels show the text "null" inside their fixed wording.
	 */
	public DiscountDetialDialog(Context context, LeaveMyDialogListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
	}
	public DiscountDetialDialog(Context context, int theme,LeaveMyDialogListener listener,String money,String moneySize,String endtime,String number) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
		this.money = money;
		this.moneySize = moneySize;
		this.endtime =endtime;
		this.number = number;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_discount_detail);
		init();
	}
	/**
	 * The fields are read here once, so they must be set through the constructor before the dialog
	 * is shown.
	 */
	public void init(){
		money_tv = (TextView) findViewById(R.id.money_tv);
		moneySize_tv = (TextView) findViewById(R.id.moneySize_tv);
		endtime_tv = (TextView) findViewById(R.id.endtime_tv);
		number_tv = (TextView) findViewById(R.id.number_tv);
		discount_cancel_iv = (ImageView) findViewById(R.id.discount_cancel_iv);
		dialog_button_ok = (Button) findViewById(R.id.dialog_button_ok);
		discount_cancel_iv.setOnClickListener(this);
		dialog_button_ok.setOnClickListener(this);
		money_tv.setText("￥"+money);
		moneySize_tv.setText("消费满"+moneySize+"使用");
		endtime_tv.setText("有效期至"+endtime);
		number_tv.setText("总计"+number+"张");
	}
	private LeaveMyDialogListener listener;
	public interface LeaveMyDialogListener {
		public void onClick(View v);
	}
	@Override
	public void onClick(View v) {
		// The listener tells the close icon from OK by view id.
		listener.onClick(v);
	}

}
