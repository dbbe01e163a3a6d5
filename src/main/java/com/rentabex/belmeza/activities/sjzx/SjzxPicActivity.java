/*
 * Edits the link attached to one picture: the picture's "url" and its current "link" come in as
 * intent extras. The image is displayed, and the text field starts with the link, or with a
 * default shop address built from preferences when the link is empty. Reset puts the default back,
 * and update opens a bottom dialog whose callback replaces the field. Save and the back arrow
 * return RESULT_OK with tag "1" and the field's text, while the top-right "删除" returns
 * SjzxHBaddActivity.EDIT_PIC_ONE with tag "0".
 */
package com.rentabex.belmeza.activities.sjzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.util.ImgLoadUtil;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.ContainsEmojiEditText;
import com.rentabex.belmeza.widget.SjzxUrlDialog;

public class SjzxPicActivity extends ActivityFrame implements View.OnClickListener {
	private LinearLayout top_left;
	private TextView top_right;
	private SjzxUrlDialog urldialog;
	private ImageView pic;
	private LinearLayout sjzx_url_update_ll;
	private LinearLayout sjzx_url_chongzhi_ll;
	private ContainsEmojiEditText sjzx_url_edt;
	private TextView sjzx_url_update_tv;
	private Button hb_add_save;
	private String defaut_url;
	private String url,link;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.sjzx_pic_edit);// 引用根布局
		appendTopBody(R.layout.activity_top_text);// 引用顶部布局

		Intent intent = getIntent();
		// The "link" extra must be present, because init calls equals on it.
		url = intent.getStringExtra("url");
		link = intent.getStringExtra("link");

		// init assigns top_left, top_right and sjzx_url_edt, which the listeners set in
		// setTopBarListenter use, so it has to run first.
		init();
		initData();
		setTopBarListenter();
	}

	public void initData() {
		showProgressDialog();
		// The picture and link come with the intent and nothing is requested, so nothing else
		// would close the dialog.
		dismissProgressDialog();
	}

	public void init() {
		defaut_url = "http://"+SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "shop_domin")+
		SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "domain_suffix");
		
		top_left = (LinearLayout) findViewById(R.id.top_left);
		top_right = (TextView) findViewById(R.id.top_right_text);
		pic = (ImageView) findViewById(R.id.pic);
		ImgLoadUtil.displayEspImage(url, pic);
		top_right.setText("删除");
		sjzx_url_edt = (ContainsEmojiEditText) findViewById(R.id.sjzx_url_edt);
		sjzx_url_edt.setText(link.equals("")?defaut_url:link);
		sjzx_url_update_ll = (LinearLayout) findViewById(R.id.sjzx_url_update_ll);
		sjzx_url_chongzhi_ll = (LinearLayout) findViewById(R.id.sjzx_url_chongzhi_ll);
		sjzx_url_update_tv = (TextView) findViewById(R.id.sjzx_url_update_tv);
		hb_add_save = (Button) findViewById(R.id.hb_add_save);

		

		sjzx_url_chongzhi_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sjzx_url_edt.setText(defaut_url);
			}
		});

		sjzx_url_update_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog starts with the field's current text. Its click listener does
				// nothing, and results come back only through the URL callback set next.
				urldialog = new SjzxUrlDialog(SjzxPicActivity.this,
						R.style.DiscountDialog, new SjzxUrlDialog.LeaveMyDialogListener() {

							@Override
							public void onClick(View v) {
							} 
						}, sjzx_url_edt.getText().toString(), "", "");
				urldialog.setUrlCallBack(new SjzxUrlDialog.UrlCallBack() {

					@Override
					public void callback(String url) {
						sjzx_url_edt.setText(url);
					}
				});
				Window window = urldialog.getWindow();
				window.setGravity(Gravity.BOTTOM);
				window.setWindowAnimations(R.style.mystyle); // 添加动画
				// The width is set after show, making the dialog span the full display width along
				// the bottom edge.
				urldialog.show();

				WindowManager windowManager = getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				WindowManager.LayoutParams lp = urldialog.getWindow()
						.getAttributes();
				lp.width = display.getWidth(); // 设置宽度
				urldialog.getWindow().setAttributes(lp);
				urldialog.setCanceledOnTouchOutside(false);
			}
		});
		
		hb_add_save.setOnClickListener(new View.OnClickListener() {
		

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(); 
				String val="";
				// Both branches yield the field's text, so an empty field returns an empty link
				// rather than defaut_url.
				if(sjzx_url_edt.getText().toString().equals(""))
					val="";
				else
					val=sjzx_url_edt.getText().toString();
				
				intent.putExtra("tag", "1");
				intent.putExtra("link", val);
	        	setResult(RESULT_OK, intent); 
	        	finish();
			}
		});
		
		
		
	}

	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back returns the same result as save, with the current text, and then plays the
				// exit animation.
				Intent intent = new Intent(); 
				intent.putExtra("tag", "1");
				intent.putExtra("link", sjzx_url_edt.getText().toString());
				setResult(RESULT_OK, intent); 
				finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
				
			}
		});
		
		top_right.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(); 
				intent.putExtra("tag", "0");
				intent.putExtra("link", sjzx_url_edt.getText().toString());
				// Uses a distinct result code instead of RESULT_OK, which tells the caller the
				// picture was removed.
				setResult(SjzxHBaddActivity.EDIT_PIC_ONE, intent); 
				finish();
				
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		// Every id falls to the default case, so this handler does nothing.
		switch (v.getId()) {
		
		default:
			break;
		}

	}

	

}
