/*
 * Shows a dialog with a title and body text passed to the longer constructor, plus a close icon
 * whose taps go to the caller's listener. The text fields default to empty strings, so the
 * two-argument constructor gives a blank title and body. init runs from onCreate after
 * setContentView, because the views cannot be found before the layout is set.
 */
package com.rentabex.belmeza.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentabex.belmeza.R;

public class WjsDetialDialog extends Dialog implements android.view.View.OnClickListener {
	private ImageView discount_cancel_iv;
	private TextView wjs_title_tv, wjs_content_tv;
	private String wjstitle="", wjscontent="";
	private Context context;
	private LeaveMyDialogListener listener;
	public interface LeaveMyDialogListener{
		public void onClick(View view);
	}
	public WjsDetialDialog(Context context,LeaveMyDialogListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
	}
	public WjsDetialDialog(String wjstitle, String wjscontent,
			Context mContext, int theme,
			LeaveMyDialogListener listener) {
		super(mContext, theme);
		this.context = mContext;
		this.listener = listener;
		this.wjstitle = wjstitle;
		this.wjscontent = wjscontent;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_wjs_detail);
		init();
	}

	public void init() {
		discount_cancel_iv = (ImageView) findViewById(R.id.discount_cancel_iv);
		discount_cancel_iv.setOnClickListener(this);
		
		wjs_title_tv = (TextView) findViewById(R.id.wjs_title_tv);
		wjs_content_tv = (TextView) findViewById(R.id.wjs_content_tv);
		
		wjs_title_tv.setText(wjstitle);
		wjs_content_tv.setText(wjscontent);
	}

	@Override
	public void onClick(View v) {
		// Only the close icon is registered, so the listener sees that view alone and must dismiss
		// the dialog itself.
		listener.onClick(v);
	}
}
