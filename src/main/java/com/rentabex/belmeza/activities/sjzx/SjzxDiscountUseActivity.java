/*
 * Lets a shop look up a coupon by its 10-character code and then redeem it, using two server
 * calls. search() posts the code and the shop_number stored through SharepreferenceUtil, fills the
 * result card from the reply and keeps the coupon id in a field. use() later sends that id with
 * the stored phone and token, encrypted into messageBody, and decrypts the reply. setDefault()
 * hides every result view, both at startup and before each search, so only the views picked for
 * the latest reply are visible. The top-right text opens SjzxDiscountUselistActivity.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.util.cryptor.BelmezaToEncryption;
import com.rentabex.belmeza.widget.MyToast;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠验证
 */
public class SjzxDiscountUseActivity extends ActivityFrame {

	private LinearLayout top_left;
	private TextView top_right_text;
	private LinearLayout card;
	private EditText code;
	private Button search;
	private Button use_bt;

	private TextView error,title,code_return,discount,context,username,phone,
	tv_used,tv_off;

	private TextView tv_ok;

	/**
	 * Coupon id from the last search whose returnCode was 8; use() sends it, and a later search
	 * that fails keeps the old value while hiding the button.
	 */
	private String id;

	/**
	 * Status string from the last successful lookup; only "1", "2" and "3" reveal the card, and
	 * any other value leaves it hidden by setDefault().
	 */
	private String type;

	private ImageView iv_state;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.sjzx_discount_use_activity); // 在屏幕内容主体部分加入布局
		appendTopBody(R.layout.activity_top_text); // 在头部视图内容主体部分加入布局
		setTopBarTitle("优惠验证");
		// init() must run first, because setDefault() and setTopBarListenter() use the views it
		// looks up and would throw a NullPointerException on null fields otherwise.
		init();
		setDefault();
		setTopBarListenter();
	}

	

	public void init() {

		top_left = (LinearLayout) findViewById(R.id.top_left);

		top_right_text = (TextView) findViewById(R.id.top_right_text);
		top_right_text.setText("统计");
		
		
		
		card = (LinearLayout) findViewById(R.id.card);
		
		
		code = (EditText) findViewById(R.id.code);
		search = (Button) findViewById(R.id.search);
		use_bt = (Button) findViewById(R.id.use_bt);
		
		error = (TextView) findViewById(R.id.error);
		title = (TextView) findViewById(R.id.title);
		code_return = (TextView) findViewById(R.id.code_return);
		discount = (TextView) findViewById(R.id.discount);
		context = (TextView) findViewById(R.id.context);
		username = (TextView) findViewById(R.id.username);
		phone = (TextView) findViewById(R.id.phone);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		
		tv_used = (TextView) findViewById(R.id.tv_used);
		tv_off = (TextView) findViewById(R.id.tv_off);
		iv_state = (ImageView) findViewById(R.id.iv_state);
		
		
		// The length check runs on the trimmed text, so " ABCDEFGHIJ " with spaces passes and is
		// sent without them, while a 9-character code only gets a toast.
		search.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 券码必须为10位
				if(code.getText().toString().trim().length()!=10)
				{
					MyToast.makeText(SjzxDiscountUseActivity.this, "券码长度不正确",2000).show();
					
				}
				else{
				search();
				}
			}
		});

		
		use_bt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				use();
			}
		});
		
		// The "统计" text set above opens the list of used coupons with the slide transition.
		top_right_text.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent it = new Intent(SjzxDiscountUseActivity.this, SjzxDiscountUselistActivity.class);
				startActivitySlide(it);
			}
		});
		
	}

	protected void setTopBarListenter() {
		top_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});

	}

	public void search() {
		showProgressDialog();
		// Clears the previous result before the reply arrives, so a failed or unrecognised reply
		// never leaves the old coupon card on screen.
		setDefault();
			AjaxParams params = new AjaxParams();
			// Sent as plain form params, unlike use(), which encrypts its body.
			params.put("coupon_code", code.getText().toString().trim());
			params.put("shop_number", SharepreferenceUtil.readString(SjzxDiscountUseActivity.this,
					SharepreferenceUtil.fileName,
					"shop_number"));
			System.out.println("params:" + params.toJson());
			String url = FlowConsts.YYW_SJ_SEARCH_DISCOUNT_BY_CODE;
			FinalHttp finalHttp = new FinalHttp();
			// 50 * 1000 ms gives a 50-second timeout.
			finalHttp.configTimeout(50 * 1000);
			finalHttp.post(url, params,
					new AjaxCallBack<Object>() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							System.out.println("success:"+t);
							
							try {
								 JSONObject jo = new JSONObject(t.toString());
								  // returnCode 8 is the only case that fills the card; 1 shows the
								  // error view and any other code toasts returnMessage.
								  if(jo.getInt("returnCode") == 8){
									  
									    JSONObject dis = jo.getJSONObject("resultList");
									    
									    id = dis.getString("id");
									    title.setText(dis.getString("title"));
									    code_return.setText(code.getText().toString().trim());
									    // With jian_money "20" and man_money "100" this shows
									    // "￥20" and then "消费满100元，" followed by end_time and
									    // "前使用".
									    discount.setText("￥"+dis.getString("jian_money"));
									    context.setText("消费满"+dis.getString("man_money")+"元，"+dis.getString("end_time")+"前使用");
									    username.setText("用户:"+dis.getString("lingqu_user_name"));
									    phone.setText("电话:"+dis.getString("lingqu_user_phone"));
									  type = dis.getString("type");
									  // Only type "1" reveals use_bt, so use() can be reached only
									  // after such a lookup has set id.
									  if(type.equals("1")){
										  use_bt.setVisibility(View.VISIBLE);
										  
										  card.setVisibility(View.VISIBLE);
									  }
									  else if(type.equals("2")){
										  card.setVisibility(View.VISIBLE);
										  tv_used.setVisibility(View.VISIBLE);
										  tv_used.setText(dis.getString("use_time")+",已使用.");
										  iv_state.setVisibility(View.VISIBLE);
										  iv_state.setBackgroundResource(R.drawable.icon_list_ysy_big);
									  }
									  else if(type.equals("3")){
										  card.setVisibility(View.VISIBLE);
										  tv_off.setVisibility(View.VISIBLE);
										  iv_state.setVisibility(View.VISIBLE);
										  iv_state.setBackgroundResource(R.drawable.icon_list_ygq_big);
									  }
									  
								  }
								  else{
									  if(jo.getInt("returnCode") == 1){
										  error.setVisibility(View.VISIBLE); 
									  }
									  else{
									  MyToast.makeText(
												getApplicationContext(),
												jo.getString("returnMessage"), 2000).show();
									  }
								  }
							} catch (JSONException e) {
								// A missing key or malformed reply stops parsing here; views
								// already set stay as they are, and the dialog is still dismissed
								// below.
								e.printStackTrace();
							}
							dismissProgressDialog();
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// On a network failure the dialog closes and the views stay as
							// setDefault() left them.
							dismissProgressDialog();
						}
					});

	}

	/**
	 * Hides the button before the request so a second tap cannot send the same id again. Only a
	 * failed request or a later search that returns type "1" brings it back.
	 */
	public void use() {
		showProgressDialog();
		use_bt.setVisibility(View.GONE);
			AjaxParams params = new AjaxParams();
			params.put("current_phone", SharepreferenceUtil.readString(
					SjzxDiscountUseActivity.this, SharepreferenceUtil.fileName,
					"phone"));
			params.put("token", SharepreferenceUtil.readString(
					SjzxDiscountUseActivity.this, SharepreferenceUtil.fileName,
					"token"));
			// The id stored by the last successful search identifies which coupon is redeemed.
			params.put("id", id);
			params.put("shop_number", SharepreferenceUtil.readString(SjzxDiscountUseActivity.this,
					SharepreferenceUtil.fileName,
					"shop_number"));
			// 请求体加密后放入 messageBody
			AjaxParams pc = new AjaxParams();
			try {
				// The JSON of the plain params is encrypted with this activity as context; if that
				// throws, the request is still posted with pc holding no messageBody.
				String str = BelmezaToEncryption.toEncryption(params.toJson(), SjzxDiscountUseActivity.this)
						.toString();
				pc.put("messageBody", str);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			String url = FlowConsts.YYW_SJ_USE_DISCOUNT_BY_CODE;
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(50 * 1000);
			finalHttp.post(url, pc,
					new AjaxCallBack<Object>() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							// The reply is decrypted before parsing, mirroring the encrypted
							// request.
							String result = BelmezaToEncryption.toDecrypt(t.toString(), SjzxDiscountUseActivity.this);
							System.out.println("success:"+result);
							
							try {
								 JSONObject jo = new JSONObject(result);
								  // Success only shows tv_ok; use_bt stays hidden, so the same
								  // coupon cannot be sent again without a new search.
								  if(jo.getInt("returnCode") == 8){
									  tv_ok.setVisibility(View.VISIBLE);
									  
							    }
								  else{
									  
									  MyToast.makeText(
												getApplicationContext(),
												jo.getString("returnMessage"), 2000).show();
								  }
							} catch (JSONException e) {
								e.printStackTrace();
							}
							dismissProgressDialog();
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							use_bt.setVisibility(View.VISIBLE);
							dismissProgressDialog();
						}
					});

	}

	/**
	 * Hides the error text, card, use button, confirmation, both state labels and the state icon;
	 * text contents are left unchanged and show again only after a search sets the views it
	 * reveals.
	 */
	public void setDefault() {

		error.setVisibility(View.GONE);

		card.setVisibility(View.GONE);
		use_bt.setVisibility(View.GONE);
		
		tv_ok.setVisibility(View.GONE);
		
		tv_used.setVisibility(View.GONE);
		tv_off.setVisibility(View.GONE);
		iv_state.setVisibility(View.GONE);
	}
}
