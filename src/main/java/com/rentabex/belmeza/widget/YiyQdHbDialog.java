/*
 * Shows a reward dialog reporting a cash amount and the company that gave it. Both values are
 * passed to the longer constructor and written into the layout by init during onCreate. The amount
 * line is money followed by the suffix 元, so money "5" shows "5元", and a null money shows nothing.
 * Two views, the yiy_hb_ll container and the button, send their clicks to the caller's listener,
 * which tells them apart by view id and handles dismissal.
 */
package com.rentabex.belmeza.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;

public class YiyQdHbDialog extends Dialog implements android.view.View.OnClickListener {
	
	private LinearLayout yiy_get_hb_ll, yiy_hb_ll;
	
	Context context;
	private LeaveMyDialogListener listener;
	  private String money ;
	  private String company ;
	public interface LeaveMyDialogListener{
		public void onClick(View view);
	}
	/**
	 * Leaves money and company null, so the amount and company lines stay empty.
	 */
	public YiyQdHbDialog(Context context,LeaveMyDialogListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
	}
	public YiyQdHbDialog(Context context,int theme,String money, String company,LeaveMyDialogListener listener) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
		this.money=money;
		this.company=company;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.zhf_hb_fragment_alertdialog);

		init();
	}

	private void init() {
		yiy_get_hb_ll = (LinearLayout) findViewById(R.id.yiy_get_hb_ll);
		yiy_hb_ll = (LinearLayout) findViewById(R.id.yiy_hb_ll);
		yiy_hb_ll.setOnClickListener(this);
		TextView os_dhb_hb_company = (TextView) findViewById(R.id.os_dhb_hb_company);
		TextView os_dhb_hb_moneytype = (TextView) findViewById(R.id.os_dhb_hb_moneytype);
		TextView os_dhb_hb_hbsize = (TextView) findViewById(R.id.os_dhb_hb_hbsize);
		Button os_dhb_yhb_paihangb_btn = (Button) findViewById(R.id.os_dhb_yhb_paihangb_btn);
		os_dhb_hb_company.setText(company);
		// This label is fixed here and does not depend on any constructor argument.
		os_dhb_hb_moneytype.setText("获得现金");
		os_dhb_hb_hbsize.setText(money == null ? "" : money+"元");
		os_dhb_yhb_paihangb_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		listener.onClick(v);
	}
}
