/*
 * Hosts a ZqYzmTextView challenge. init cuts the title to its first six characters, hands that
 * text to the view through setYZM and also shows it in number_tv. When the view reports that every
 * upside-down character has been tapped, its callback calls the caller's onClick. That method
 * takes no view, since only one event exists.
 */
package com.rentabex.belmeza.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.rentabex.belmeza.R;

public class ZqYanZMDialog extends Dialog {
	private ZqYzmTextView YZMText;
	private Context context;
	private LeaveMyDialogListener listener;
	private TextView number_tv;
	private String mtitle;
	public interface LeaveMyDialogListener{
		public void onClick();
	}
	public ZqYanZMDialog(Context context,LeaveMyDialogListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		mtitle="";
	}
	
	public ZqYanZMDialog(Context context,int theme,LeaveMyDialogListener listener,String title) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
		mtitle=title;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_zq_yzm);
		init();
	}

	public void init() {
		YZMText = (ZqYzmTextView) findViewById(R.id.yzm_tv);
		number_tv = (TextView) findViewById(R.id.number_tv);
		// A title of 8 characters keeps its first 6; shorter titles pass through whole.
		int length=mtitle.length();
		if(length>6){
			mtitle=mtitle.substring(0, 6);
		}
		YZMText.setYZM(mtitle);
		number_tv.setText(mtitle);
		YZMText.setListern(new ZqYzmTextView.Listern() {
			
			@Override
			public void setLinstern() {
				listener.onClick();
			}
		});
	}
}
