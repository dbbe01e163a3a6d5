/*
 * Builds a QR code from the "type", "id" and, for type "yyy", "only_number" extras, shows it, and
 * writes it as a JPEG into the share library's cache directory. The share button later attaches
 * that file. initImage runs during onCreate and sets both url and testImage before any tap can
 * read them. Tapping share opens an OnekeyShare dialog with the edit box's text, or a default
 * text, and share links that carry the encoded url.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.util.QrUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

public class SjzxQrcodeActivity extends ActivityFrame{
	
	private LinearLayout top_left;
	private Button fx_btn;
	private ImageView qrImage;
	private String type;
	private Intent intent;
	private EditText yhq_2;
	/**
	 * Base address. initImage appends the type and query parameters to it to form the encoded url.
	 */
	private String path="http://www.qr-app.example/app?type=";
	private String FILE_NAME="/belmeza.jpg";
	private String testImage;
	//分享的链接
	private String	url		= "";
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.sjzx_qrcode);
		appendTopBody(R.layout.activity_default_top);
		setTopBarTitle("二维码");
		intent=this.getIntent();
		type=intent.getStringExtra("type");
		init();
		initImage();
		setTopBarListenter();
	}
	public void init(){
		this.top_left=(LinearLayout) findViewById(R.id.top_left);
		this.fx_btn=(Button) findViewById(R.id.fx_btn);
		this.qrImage=(ImageView) findViewById(R.id.qrImage);
		this.yhq_2=(EditText) findViewById(R.id.yhq_2);
		fx_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getText().toString() does not return null, so in practice only the empty check
				// decides whether the default text is used.
				String contentText=yhq_2.getText().toString();
				if(contentText==null||"".equals(contentText)){
					contentText="动动手指就能赚钱，开心抢红包，看广告挺好玩。吃喝玩乐购，一网打尽。";
				}
				
				// Encoded so the whole link fits as the value of the qr_text query parameter. The
				// one-argument form uses the platform default charset.
				String url1=URLEncoder.encode(url);

				OnekeyShare oks = new OnekeyShare();
				oks.setTitle("鱼鹰");
				oks.setTitleUrl("http://share.qr-service.example/share/qr_code/share?qr_text="+url1);
				oks.setText(contentText);
				// Path written by initImagePath, or null if writing failed. With null, no image is
				// attached.
				oks.setImagePath(testImage);
				oks.setUrl("http://share.qr-service.example/share/qr_code/share?qr_text="+url1);
				oks.setSiteUrl("http://share.qr-service.example/share/qr_code/share?qr_text="+url1);
				oks.setSilent(true);
				oks.show(SjzxQrcodeActivity.this);
			
		
			}
		});
	}
	private void initImagePath(Bitmap pic) {
		try {
			String cachePath = com.mob.tools.utils.R.getCachePath(this, null);

			// The name is type_id.jpg, for example "gg_12.jpg", and "yyy" adds _only_number
			// before ".jpg". It is appended to cachePath without adding a separator.
			FILE_NAME=""+type+"_"+intent.getStringExtra("id")+("yyy".equals(type)?"_"+intent.getStringExtra("only_number"):"")+".jpg";
			testImage = cachePath +FILE_NAME;
			System.out.println("图片存储地址："+testImage);
			File file = new File(testImage);
			// An existing file is kept, so a given file name is written only once.
			if (!file.exists()) {
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch(Throwable t) {
			// Any failure, including an unwritable cache or a null bitmap, clears the path instead
			// of passing a partial file to the share dialog.
			t.printStackTrace();
			testImage = null;
		}
    }
	public void initImage(){
		showProgressDialog();
		// The type extra must be present, since equals is called on it. A type outside these four
		// leaves url empty, so the QR code encodes an empty string. Example: type "yyy", id "7",
		// only_number "3" gives path + "yyy&id=7&only_number=3".
		if(type.equals("hb-sm")){
			url=path+type+"&id="+intent.getStringExtra("id");
			
		}else if(type.equals("yyy")){
			url=path+type+"&id="+intent.getStringExtra("id")+"&only_number="+intent.getStringExtra("only_number");
			
		}else if(type.equals("gg")){
			url=path+type+"&id="+intent.getStringExtra("id");
			
		}else if(type.equals("hb-js")){
			url=path+type+"&id="+intent.getStringExtra("id");
			
		}	
		
		   // 400 by 400 pixel code. It is shown first and then saved, so the on-screen image does
		   // not depend on the file write succeeding.
		   Bitmap bm  = QrUtils.createQRImage(url,400,400);
	       qrImage.setImageBitmap(bm);
	       initImagePath(bm);
	    
	      dismissProgressDialog();
	}
	
	
	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});
	}

}
