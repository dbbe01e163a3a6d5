/*
 * Shows a text input with up to four tappable suggestion labels and an optional title; tapping a
 * label copies its text into the input. onCreate inflates the layout, and init fills the labels
 * from tips and wires the clicks. The OK button goes through onClick to the listener, while the
 * close icon only dismisses.
 */
package com.rentabex.belmeza.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentabex.belmeza.R;

import java.util.List;

public class InputMessageDialog extends Dialog implements View.OnClickListener{
	Context context;
	
	private EditText input_text;
	private ImageView close;
	
	private Button dialog_button_ok;
	private LeaveMyDialogListener listener;
	private TextView tip1;
	private TextView tip2;
	private TextView tip3;
	private TextView tip4;
	private TextView title;
	/**
	 * Suggestion texts; null when the two-argument constructor is used.
	 */
	private List<String> tips;
	/**
	 * Title override, left null by the two- and four-argument constructors, in which case the
	 * layout's own title text stays.
	 */
	private String titleStr;
	
	public InputMessageDialog(Context context, LeaveMyDialogListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
	}

	public InputMessageDialog(Context context, int theme, LeaveMyDialogListener listener,List<String> tips,String title) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
		this.tips = tips;
		this.titleStr = title;
	}
	
	public InputMessageDialog(Context context, int theme, LeaveMyDialogListener listener,List<String> tips) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
		this.tips = tips;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.input_message_dialog);
		init();
	}
	
	private void init(){
		input_text=(EditText) findViewById(R.id.input_text);
		close=(ImageView) findViewById(R.id.close);
		tip1=(TextView) findViewById(R.id.tip1);
		tip2=(TextView) findViewById(R.id.tip2);
		tip3=(TextView) findViewById(R.id.tip3);
		tip4=(TextView) findViewById(R.id.tip4);
		title=(TextView) findViewById(R.id.title);
		TextView[] texs=new TextView[]{tip1,tip2,tip3,tip4};
		// tips may be null here, since only the constructors taking a list set it. The loop
		// stops after index 3, so at most four tips show and extras are ignored. With fewer tips,
		// the remaining views keep their layout visibility.
		for(int i=0;tips!=null&&i<tips.size();i++){
			// List positions map to tip1..tip4 in order, so tips.get(0) fills tip1.
			texs[i].setText(tips.get(i));
			texs[i].setVisibility(View.VISIBLE);
			//只取4个
			if(i>=3){
				break;
			}
		}
		// TextUtils.isEmpty treats null and "" alike, so either one keeps the layout's title.
		if (!TextUtils.isEmpty(titleStr)) {
			title.setText(titleStr);
		}
		dialog_button_ok = (Button) findViewById(R.id.dialog_button_ok);
		// OK goes through this dialog's onClick, so the listener decides what to do with the input
		// and whether to dismiss; the dialog does not close itself on OK.
		dialog_button_ok.setOnClickListener(this);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMessageDialog.this.dismiss();
			}
		});
		tip1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Replaces, rather than appends to, any text already typed; the other three labels
				// behave the same way.
				input_text.setText(tip1.getText());
			}
		});
		tip2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				input_text.setText(tip2.getText());
			}
		});
		tip3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				input_text.setText(tip3.getText());
			}
		});
		tip4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				input_text.setText(tip4.getText());
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		// Hands the OK button view to the listener given at construction.
		listener.onClick(view);
	}
	
	
	public interface LeaveMyDialogListener {
		public void onClick(View view);
	}
}
