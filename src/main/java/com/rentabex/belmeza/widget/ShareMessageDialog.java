/*
 * Displays a title and four read-only values (name, money, number, time) with OK and cancel
 * buttons. Both buttons go through onClick to the listener, which tells them apart by the view it
 * receives; only the close icon dismisses the dialog directly. The values are copied into the text
 * views once, in init, which onCreate calls after inflating the layout.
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

import java.util.List;

public class ShareMessageDialog extends Dialog implements View.OnClickListener {
	Context context;

	private ImageView close;

	private TextView name;
	private TextView money;
	private TextView number;
	private TextView time;
	private TextView title;
	private Button dialog_button_ok;
	private Button dialog_button_cancel;
	
	private LeaveMyDialogListener listener;
	private List<String> tips;
	private String titleStr;
	private String nameStr;
	private String moneyStr;
	private String numberStr;
	private String timeStr;

	public ShareMessageDialog(Context context, LeaveMyDialogListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
	}

	public ShareMessageDialog(Context context, int theme,
			LeaveMyDialogListener listener, List<String> tips, String title) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
		this.tips = tips;
		this.titleStr = title;
	}
	
	/**
	 * Only this constructor sets the four display values and the title together; with the others,
	 * the values stay null when init passes them to setText.
	 */
	public ShareMessageDialog(Context context, int theme,
			LeaveMyDialogListener listener, String nameStr,String moneyStr,String numberStr, String timeStr,String titleStr) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
		this.nameStr = nameStr;
		this.moneyStr = moneyStr;
		this.numberStr = numberStr;
		this.timeStr = timeStr;
		this.titleStr = titleStr;
	}

	public ShareMessageDialog(Context context, int theme,
			LeaveMyDialogListener listener, List<String> tips) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
		this.tips = tips;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.share_message_dialog);
		init();
	}

	private void init() {
		close = (ImageView) findViewById(R.id.close);
		name= (TextView) findViewById(R.id.name);
		money= (TextView) findViewById(R.id.money);
		number= (TextView) findViewById(R.id.number);
		time= (TextView) findViewById(R.id.time);
		title = (TextView) findViewById(R.id.title);
		name.setText(nameStr);
		money.setText(moneyStr);
		number.setText(numberStr);
		time.setText(timeStr);
		title.setText(titleStr);
		dialog_button_ok = (Button) findViewById(R.id.dialog_button_ok);
		dialog_button_cancel = (Button) findViewById(R.id.dialog_button_cancel);
		// Both buttons share this dialog's onClick, so dismissing after OK or cancel is left to
		// the listener.
		dialog_button_ok.setOnClickListener(this);
		dialog_button_cancel.setOnClickListener(this);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareMessageDialog.this.dismiss();
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Forwards the tapped OK or cancel button to the listener given at construction.
		listener.onClick(view);
	}

	public interface LeaveMyDialogListener {
		public void onClick(View view);
	}
}
