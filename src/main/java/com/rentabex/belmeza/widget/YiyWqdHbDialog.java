/*
 * Shows a fixed-content dialog with no data passed in; its layout is inflated in onCreate before
 * init binds the views. Taps on the yiy_wei_hb_ll container and on the button both reach the
 * caller's listener. The listener must tell them apart by view id and dismiss the dialog itself,
 * since nothing here calls dismiss.
 */
package com.rentabex.belmeza.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rentabex.belmeza.R;

public class YiyWqdHbDialog extends Dialog implements android.view.View.OnClickListener {

	private LinearLayout yiy_wei_get_hb_ll, yiy_wei_hb_ll;
	
	Context context;
	private LeaveMyDialogListener listener;
	public interface LeaveMyDialogListener{
		public void onClick(View view);
	}
	public YiyWqdHbDialog(Context context,LeaveMyDialogListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
	}
	/**
	 * theme is handed to Dialog to style the window; the two-argument form uses the context's
	 * default dialog theme.
	 */
	public YiyWqdHbDialog(Context context,int theme,LeaveMyDialogListener listener) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.zhf_hb_fragment_weihuojiang_alertdialog);

		init();
	}

	private void init() {
		yiy_wei_get_hb_ll = (LinearLayout) findViewById(R.id.yiy_wei_get_hb_ll);
		yiy_wei_hb_ll = (LinearLayout) findViewById(R.id.yiy_wei_hb_ll);
		yiy_wei_hb_ll.setOnClickListener(this);
		
		Button os_dhb_yhb_weihuojiang_btn = (Button) findViewById(R.id.os_dhb_yhb_weihuojiang_btn);
		os_dhb_yhb_weihuojiang_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		listener.onClick(v);
	}
}
