/*
 * Shows the result screen after something has been published, driven by the intent extras "type",
 * "hb_type" and the friend lists. init labels the close button by type and, for a scan-type red
 * packet, builds a QR payload URL, renders it, caches it as a JPEG and reveals the share section.
 * The share button sends that payload through the share SDK, and the SMS button invites selected
 * friends who are not yet users. The close button opens the matching list screen, then finishes
 * this one.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.bean.ContactsInfo;
import com.rentabex.belmeza.util.QrUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SjzxHBResultActivity extends ActivityFrame {

	private LinearLayout top_left;
	private Button hb_sendMessage,hb_close,fx_btn;
	private ListView xListView;
	private SjzxHBFriendAdapter adapter;
	private String type,hb_type;
	private LinearLayout layout1,layout2,sm_hb_result_fx;
	private String sm_hb_id;
	private ImageView qrImage;
	private EditText yhq_2;
	
	/**
	 * Base for the QR payload; it ends in a query key, so appending "hb-sm&id=<id>" completes the
	 * query.
	 */
	private String path = "http://www.merchant.example/app?type=";
	private String FILE_NAME = "/belmeza_sm_fx.jpg";
	/**
	 * Stays empty unless the scan-packet branch in init fills it; the share button encodes
	 * whatever it holds.
	 */
	private String url = "";
	private String feiyuyingfriends_phone = null;
	private List<ContactsInfo> NoYuyingselectListFriend = new ArrayList<ContactsInfo>();
	private List<ContactsInfo> saveFriend= new ArrayList<ContactsInfo>();
	/**
	 * Absolute path of the cached QR JPEG, or null when writing it failed; handed to the share
	 * sheet as its image.
	 */
	private String testImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.sjzx_hb_result);
		appendTopBody(R.layout.activity_default_top);
		setTopBarTitle("成功");
		type = getIntent().getStringExtra("type");
		hb_type = getIntent().getStringExtra("hb_type");
		feiyuyingfriends_phone = getIntent().getStringExtra("feiyuyingfriends_phone");
		// Both lists arrive serialized through the intent; either may be null when the caller did
		// not add it, which init checks before use.
		NoYuyingselectListFriend = (List<ContactsInfo>) getIntent().getSerializableExtra("NoYuyingselectListFriend");
		saveFriend = (List<ContactsInfo>) getIntent().getSerializableExtra("saveListFriend");

		init();
		setTopBarListenter();
	}
	public void init(){
		top_left = (LinearLayout) findViewById(R.id.top_left);
		hb_sendMessage = (Button) findViewById(R.id.hb_sendMessage);
		xListView = (ListView) findViewById(R.id.xListView);
		// The friend list and SMS button appear only when there is a phone string and at least one
		// selected non-user friend; otherwise both are hidden.
		if(feiyuyingfriends_phone!=null&&NoYuyingselectListFriend!=null&&NoYuyingselectListFriend.size()>0){
			adapter = new SjzxHBFriendAdapter(this, NoYuyingselectListFriend,"2");
			xListView.setAdapter(adapter);
		}else{
			xListView.setVisibility(View.GONE);
			hb_sendMessage.setVisibility(View.GONE);
		}
		hb_close = (Button) findViewById(R.id.hb_close);
		hb_sendMessage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_SENDTO with an smsto URI opens the messaging app addressed to the phone
				// string with the body prefilled; nothing is sent until the user confirms there.
				Uri smsToUri = Uri.parse("smsto:"+feiyuyingfriends_phone);// 收件人号码
				Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,smsToUri);
				intent.putExtra("sms_body", "我给你发了一个鱼鹰红包，快下载鱼鹰去领取吧！http://www.packet-app.example");// 短信内容
				startActivity(intent);
			}
		});
		
		sm_hb_result_fx = (LinearLayout) findViewById(R.id.sm_hb_result_fx);
		fx_btn = (Button) findViewById(R.id.fx_btn);
		qrImage = (ImageView) findViewById(R.id.qrImage);
		yhq_2 = (EditText) findViewById(R.id.yhq_2);
		// type must be present, since equals is called on the extra directly. Values 1 to 7 only
		// relabel the close button, and any other value keeps the layout's text.
		if(type.equals("1")){//红包
			hb_close.setText("查看红包列表");
			if("sm".equals(hb_type)){// show a shareable QR code for this red packet
				sm_hb_id = getIntent().getStringExtra("hb_id");
				// For id 42 this yields path + "hb-sm&id=42", so the query reads type=hb-sm&id=42.
				url = path+"hb-sm"+"&id="+sm_hb_id;
				Bitmap bm =QrUtils.createQRImage(url, 400, 400);
			    qrImage.setImageBitmap(bm);
			    // The image is written before the share section becomes visible, so testImage is
			    // already set or null when fx_btn can first be pressed.
			    initImagePath(bm);
			    sm_hb_result_fx.setVisibility(View.VISIBLE);
			}
		}else if(type.equals("2")){//广告
			hb_close.setText("查看广告列表");
		}else if(type.equals("3")){//会员卡
			hb_close.setText("查看会员卡列表");
		}else if(type.equals("4")){//优惠券
			hb_close.setText("查看优惠券列表");
		}else if(type.equals("5")){//动态
			hb_close.setText("查看动态列表");
		}else if(type.equals("6")){//商品
			hb_close.setText("查看商品列表");
		}else if(type.equals("7")){//订单
			hb_close.setText("查看订单列表");
		}
		fx_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String contentText = yhq_2.getText().toString();
				if(contentText==null||"".equals(contentText)){
					contentText = "动动手指就能赚钱，开心抢红包，看广告挺好玩。吃喝玩乐购，一网打尽。";
				}
				// The payload is itself a URL containing & and =, so it is percent-encoded before
				// being embedded as the qr_text parameter of the share links.
				String url2 = URLEncoder.encode(url);
				OnekeyShare oks = new OnekeyShare();
				oks.setTitle("鱼鹰");
				oks.setTitleUrl("http://share.merchant-tech.example/merchant/qr_code/share?qr_text="+url2);
				oks.setText(contentText);
				
				
				oks.setImagePath(testImage);
				oks.setUrl("http://share.merchant-tech.example/merchant/qr_code/share?qr_text="+url2);
				
				oks.setSiteUrl("http://share.merchant-tech.example/merchant/qr_code/share?qr_text="+url2);
				oks.setSilent(true);
				oks.show(SjzxHBResultActivity.this);
			}
		});
		hb_close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Red packets from the friend flow ("hy") open the list on page_type 2; every
				// other red-packet kind opens page_type 1.
				if(type.equals("1")){//红包
					if("hy".equals(hb_type)){
						Intent intent = new Intent(SjzxHBResultActivity.this, SjzxHBlistActivity.class);
						intent.putExtra("page_type", "2");
						startActivity(intent);
					}else{
						Intent intent = new Intent(SjzxHBResultActivity.this, SjzxHBlistActivity.class);
						intent.putExtra("page_type", "1");
						startActivity(intent);
					}
				}else if(type.equals("2")){//广告
					Intent intent = new Intent(SjzxHBResultActivity.this, SjzxGGlistActivity.class);
					startActivity(intent);
				}else if(type.equals("3")){//会员卡
					
				}else if(type.equals("4")){//优惠券
					
					Intent intent = new Intent(SjzxHBResultActivity.this, SjzxDiscountListActivity.class);
					startActivity(intent);
				}else if(type.equals("5")){//动态
					Intent intent = new Intent(SjzxHBResultActivity.this, SjzxDynamicListActivity.class);
					startActivity(intent);
				}
				// Runs for every type, so types 3, 6, 7 and unknown values just close this screen
				// without opening a list.
				finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});
	}
	private void initImagePath(Bitmap pic) {  
		  try {  
			  String path = com.mob.tools.utils.R.getCachePath(this, null);  
			  // The name depends only on the packet id, e.g. id 42 gives hb-sm_42.jpg inside the
			  // share SDK's cache directory.
			  FILE_NAME="hb-sm_"+sm_hb_id+".jpg";
			  testImage = path + FILE_NAME;  
			  System.out.println("图片存储地址："+testImage);
			  File file = new File(testImage);  
			  // An existing file is reused as is, so a packet's image is written at most once per
			  // cache.
			  if (!file.exists()) {  
			   file.createNewFile();  
			   FileOutputStream fos = new FileOutputStream(file);  
			   try {  
			    if (!pic.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {  
			     throw new IOException("compress failed");  
			    }  
			    fos.flush();  
			   } catch (Throwable e) {  
			    file.delete();  
			    throw e;  
			   } finally {  
			    fos.close();  
			   }  
			  }  
		 } catch (Throwable t) {  
		  t.printStackTrace();   
		  testImage = null;  
		 }  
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
