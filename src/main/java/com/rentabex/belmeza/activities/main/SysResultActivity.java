/*
 * Shows the result of a scan and hands the user on to the matching red packet or ad screen.
 * onCreate reads the "type" extra, and initData uses it to choose one server lookup. Each lookup
 * posts with FinalHttp and parses the JSON reply. When returnCode is 8 and resultList is not
 * empty, it fills one of rPacket, zhfSeeAdvList or smhb and shows the matching button, whose click
 * handler passes that bean on and finishes. "yyy" first runs getYYYstate, which sets the state
 * fields and then calls getYYY. "smxz_hd" runs getsyshd, which gets an id from the server and then
 * calls getHb.
 */
package com.rentabex.belmeza.activities.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.qhb.QHBActivity;
import com.rentabex.belmeza.activities.zq.YiyHBFragmentActivity;
import com.rentabex.belmeza.activities.zq.ZQAdvDetailActivity;
import com.rentabex.belmeza.bean.HBGG;
import com.rentabex.belmeza.bean.zhf.RedPacket;
import com.rentabex.belmeza.bean.zhf.ZqSeeAdvNewList;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.MyToast;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//扫一扫结果
public class SysResultActivity extends ActivityFrame{
	/**
	 * Kept so initData can read the "id" and "only_number" extras after onCreate.
	 */
	Intent intent;
	private LinearLayout top_left;
	private TextView text;
	private TextView result;
	private Button go_hb;
	private Button go_gg;
	private Button go_yyy;
	/**
	 * Each of these three beans stays null until its own lookup succeeds, and the click handlers
	 * ignore taps while it is null.
	 */
	private RedPacket rPacket;
	private ZqSeeAdvNewList zhfSeeAdvList;
	private HBGG smhb;
	/**
	 * Routing key from the launching intent; initData compares it against fixed strings.
	 */
	String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.sys_result);
		appendTopBody(R.layout.activity_default_top);
		setTopBarTitle("扫一扫结果");
		intent = getIntent();
		type = intent.getStringExtra("type");
		// init must run before initData, because the network callbacks write into the views and
		// buttons that init looks up.
		init();
		initData();
		setTopBarListenter();
	}
	/**
	 * Maps type to a label and a lookup: "hb-js" and "hb-sm" both call getHb with the "id" extra,
	 * and only the label text differs. A type matching no branch sends no request and leaves the
	 * screen as laid out.
	 */
	public void initData(){
		if(type.equals("hb-js")){
			result.setText("即时红包");
			getHb(intent.getStringExtra("id"));
		}else if(type.equals("hb-sm")) {
			result.setText("扫码红包");
			getHb(intent.getStringExtra("id"));
		}else if(type.equals("yyy")){
			result.setText("摇一摇红包");
			getYYYstate(intent.getStringExtra("only_number"), intent.getStringExtra("id"));
		}else if(type.equals("gg")){
			result.setText("赚钱广告");
			getGG(intent.getStringExtra("id"));
		}else if("smxz_hd".equals(type)){
			result.setText("扫码红包");
			getsyshd();
		}
	}
	//初始化控件
	public void init(){
		top_left = (LinearLayout) findViewById(R.id.top_left);
		text = (TextView) findViewById(R.id.text);
		result = (TextView) findViewById(R.id.result);
		go_hb = (Button) findViewById(R.id.go_hb);
		go_gg = (Button) findViewById(R.id.go_gg);
		go_yyy = (Button) findViewById(R.id.go_yyy);
		go_yyy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// rPacket is set only by a successful getYYY, which is also the only place that
				// makes this button visible.
				if(rPacket != null){
					Intent intent = new Intent(SysResultActivity.this,YiyHBFragmentActivity.class);
					// These four values come from getYYYstate. open_type and lingqu_money are only
					// read when state was "7"; otherwise they keep their earlier value, which is
					// null if nothing set them.
					intent.putExtra("state", state);
					intent.putExtra("open_type", open_type);
					intent.putExtra("lingqu_money", lingqu_money);
					Bundle bundle = new Bundle();
					intent.putExtra("renzheng_type", renzheng_type);
					bundle.putSerializable("redpacket", rPacket);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in_0100_0,R.anim.push_no_out);
					// Finishing removes this result screen, so Back from the next screen skips it.
					finish();
				}
			}
		});
		go_hb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(smhb != null){
					Intent intent = new Intent(SysResultActivity.this,QHBActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("hbBean",smhb);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in_0100_0,R.anim.push_no_out);
					finish();
				}
			}
		});
		go_gg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(zhfSeeAdvList != null){
					Intent intent = new Intent(SysResultActivity.this,ZQAdvDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("zhfList",zhfSeeAdvList);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in_0100_0,R.anim.push_no_out);
					finish();
				}
			}
		});
	}
	
    /**
     * 扫码红包接口
     */
    public void getsyshd(){
	    // Posts with no parameters. On returnCode "8" it chains into getHb with the reply's id and
	    // leaves the progress dialog open, because getHb shows it again and dismisses it later.
	    // Any other code shows returnMessage and blanks both text views.
	    FinalHttp finalHttp = new FinalHttp();
	    // Timeout in milliseconds, so a stalled request ends in onFailure after 50 seconds.
	    finalHttp.configTimeout(50000);
	    finalHttp.post(FlowConsts.YYW_SYS_HD, new AjaxCallBack<Object>() {
	    	@Override
	    	public void onStart() {
	    		super.onStart();
	    		showProgressDialog(R.string.hsc_progress);
	    	}
	    	@Override
	    	public void onSuccess(Object t) {
	    		super.onSuccess(t);
	    		System.out.println("活动状态："+t.toString());
	    		JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(t.toString());
					// getString throws JSONException when a key is missing. The catch then
					// dismisses the dialog and shows the network toast instead of the reply
					// message.
					String returnCode = jsonObject.getString("returnCode");
		    		String returnMessage = jsonObject.getString("returnMessage");
					if ("8".equals(returnCode)) {
						getHb(jsonObject.getString("id"));
					}else{
						dismissProgressDialog();
						showMsg(returnMessage);
						text.setText("");
						result.setText("");
					}
				} catch (JSONException e) {
					dismissProgressDialog();
					MyToast.makeText(SysResultActivity.this, "网络不给力!", 2000).show();
					e.printStackTrace();
				}
	    	}
	    	@Override
	    	public void onFailure(Throwable t, int errorNo, String strMsg) {
	    		super.onFailure(t, errorNo, strMsg);
	    		dismissProgressDialog();
	    		 MyToast.makeText(SysResultActivity.this, "网络不给力!",2000).show();
	 		}
	
	    });
  }
	
	
	
	
	/**
	 * Carries the shake-packet status from getYYYstate into the go_yyy click handler.
	 */
	private String state;
	private String open_type;
	private String lingqu_money;
	private String renzheng_type;
	/**
	 * 摇一摇
	 */
	public void getYYYstate(String only_number,final String id) {
		// Reads the logged-in user id from shared preferences and sends it with only_number, so
		// the server answers for this user.
		String user_id = SharepreferenceUtil.readString(SysResultActivity.this,SharepreferenceUtil.fileName, "user_id");
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("only_number", only_number);
		ajaxParams.put("user_id", user_id);
				System.out.println("params:" + ajaxParams.toJson().toString());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_YIY_HB_STATE, ajaxParams, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				 showProgressDialog(R.string.hsc_progress);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("红包状态：" + t.toString());
			    try {
			    	 JSONObject jsonObject = new JSONObject(t.toString());
			    	 // The raw returnCode is kept as state and passed on unchanged to
			    	 // YiyHBFragmentActivity.
			    	 state = jsonObject.getString("returnCode");
			    	 // Codes "1" and "2" stop here with the server message, and no detail request
			    	 // is made.
			    	 if("1".equals(state) || "2".equals(state)){
			    		 dismissProgressDialog();
			    		 showMsg(jsonObject.getString("returnMessage"));
				     }else{
			    		 // "7" forces renzheng_type to "1" and reads open_type and lingqu_money.
			    		 // "4" forces "1" only. Any other code takes renzheng_type from the reply.
			    		 // For example, a reply {"returnCode":"3","renzheng_type":"0"} stores "0".
			    		 if("7".equals(state)){
			    			 renzheng_type = "1";
			    			 open_type = jsonObject.getString("open_type");
			    			 lingqu_money =  jsonObject.getString("lingqu_money");
			    		 }else if("4".equals(state)){
			    			 renzheng_type = "1";
			    		 }else{
			    			  renzheng_type = jsonObject.getString("renzheng_type");
			    		 }
			    		 // Saved to preferences before the detail request, so the value persists
			    		 // even if getYYY later fails.
			    		 SharepreferenceUtil.write(SysResultActivity.this,SharepreferenceUtil.fileName, "renzheng_type", renzheng_type);
			    		// getYYY opens the progress dialog itself; this callback does not dismiss
			    		// it on this path.
			    		getYYY(id);
				     }
			    	 } catch (JSONException e) {
			    		 dismissProgressDialog();
			    		 MyToast.makeText(SysResultActivity.this, "网络不给力!", 2000).show();
							e.printStackTrace();
					}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				 dismissProgressDialog();
				 MyToast.makeText(SysResultActivity.this, "网络不给力!", 2000).show();
			}

		});
	}
	
	
	
	/**
     * 摇一摇红包详情
     */
    public void getYYY(String id) {
   	 // Posts the id to the same detail endpoint as getHb, but maps the first result into a
   	 // RedPacket for the shake flow. getInt also accepts a numeric string, so a returnCode of 8 or
   	 // "8" both pass the check.
   	 showProgressDialog();
   	 AjaxParams params = new AjaxParams();
   	 params.put("id",id);
   	 System.out.println("params:" + params.toJson());
   	 FinalHttp finalHttp = new FinalHttp();
   	 finalHttp.configTimeout(50000);
   	 finalHttp.post(FlowConsts.YYW_SJ_HB_DETAIL, params, new AjaxCallBack<Object>() {

   		 @Override
   		 public void onStart() {
   			 super.onStart();
   		 }

   		 @Override
   		 public void onSuccess(Object t) {
   			 super.onSuccess(t);
   			 System.out.println("success:"+t);
   			 JSONArray ja;
   			 JSONObject jo;
   			 JSONObject gg;
   			 try {
   				 jo = new JSONObject(t.toString());
   				 // resultList is read before returnCode is checked. A reply without it throws to
   				 // the catch, which leaves the text unchanged, even for a non-8 code.
   				 ja = jo.getJSONArray("resultList");
   				 if(jo.getInt("returnCode")==8){
					// Only the first element of resultList is used, and any others are ignored.
					if (ja.length()>0) {
						gg = ja.getJSONObject(0);	
						rPacket = new RedPacket();
						rPacket.setmSmallpic(gg.getString("title_url_1"));
						rPacket.setShop_name(gg.getString("shop_name"));
						rPacket.setmRobsum(gg.getString("rezheng_number"));
						rPacket.setmTitle(gg.getString("title_1"));
						rPacket.setmBegintime(gg.getString("begin_time"));
						rPacket.setOnly_number(gg.getString("only_number"));
						rPacket.setUser_id(gg.getString("user_id"));
						rPacket.setTitle_2(gg.getString("title_2"));
						rPacket.setTitle_3(gg.getString("title_3"));
						rPacket.setTitle_4(gg.getString("title_4"));
						rPacket.setTitle_url_2(gg.getString("title_url_2"));
						rPacket.setTitle_url_3(gg.getString("title_url_3"));
						rPacket.setTitle_url_4(gg.getString("title_url_4"));
						rPacket.setDomain(gg.getString("domain"));
						rPacket.setCreat_time(gg.getString("creat_time"));
						go_yyy.setVisibility(View.VISIBLE);
						text.setText(gg.getString("title_1"));
					}else{
						text.setText("很遗憾，红包已过期");
					}
   				 }else{
   					 text.setText("很遗憾，红包已过期");
   				 }
   			 } catch (JSONException e) {
   			 	e.printStackTrace();
   			 }
   			 // Placed after the try, so the dialog is dismissed whether parsing succeeded or
   			 // threw.
   			 dismissProgressDialog();
   		 }

   		 @Override
   		 public void onFailure(Throwable t, int errorNo, String strMsg) {
   			 super.onFailure(t, errorNo, strMsg);
   			 dismissProgressDialog();
   			 MyToast.makeText(SysResultActivity.this.getApplicationContext(), " ", 2000).show();
   		 }
   	 });
    }
	
	
	/**
     * 广告方法
     */
    public void getGG(String id) {
   	 // Same request-and-parse pattern as getYYY, against the ad detail endpoint. content_1..4
   	 // become titles 1..4, url_1 becomes the small picture, url_2..4 become the large pictures,
   	 // and shengyu_money becomes leftnum.
   	 showProgressDialog();
   	 AjaxParams params = new AjaxParams();
   	 params.put("id",id);
   	 System.out.println("params:" + params.toJson());
   	 FinalHttp finalHttp = new FinalHttp();
   	 finalHttp.configTimeout(50000);
   	 finalHttp.post(FlowConsts.YYW_SJ_GG_DETAIL, params, new AjaxCallBack<Object>() {

   		 @Override
   		 public void onStart() {
   			 super.onStart();
   		 }

   		 @Override
   		 public void onSuccess(Object t) {
   			 super.onSuccess(t);
   			 System.out.println("success:"+t);
   			 JSONArray ja;
   			 JSONObject jo;
   			 JSONObject gg;
   			 try {
   				 jo = new JSONObject(t.toString());
   				 ja = jo.getJSONArray("resultList");
   				 // Any returnCode other than 8 is shown as an expired ad, whatever the reason the
   				 // server gave.
   				 if(jo.getInt("returnCode")==8){
   					if (ja.length()>0) {
   						gg = ja.getJSONObject(0);
						zhfSeeAdvList = new ZqSeeAdvNewList();
					    zhfSeeAdvList.setGgid(gg.getString("id"));
					    zhfSeeAdvList.setMoney1(gg.getString("lingqu_money"));
					    zhfSeeAdvList.setLogtime(gg.getString("begin_time"));
					    zhfSeeAdvList.setTitle1(gg.getString("content_1"));
					    zhfSeeAdvList.setTitle2(gg.getString("content_2"));
					    zhfSeeAdvList.setTitle3(gg.getString("content_3"));
					    zhfSeeAdvList.setTitle4(gg.getString("content_4"));
					    zhfSeeAdvList.setLeftnum(gg.getString("shengyu_money"));
					    zhfSeeAdvList.setSmallpic(gg.getString("url_1"));
					    zhfSeeAdvList.setInfo(gg.getString("shop_name"));
					    zhfSeeAdvList.setLargepic1(gg.getString("url_2"));
					    zhfSeeAdvList.setLargepic2(gg.getString("url_3"));
					    zhfSeeAdvList.setLargepic3(gg.getString("url_4"));
					    zhfSeeAdvList.setDomain(gg.getString("domain"));
						go_gg.setVisibility(View.VISIBLE);
						// The first content line doubles as the visible summary under the result
						// label.
						text.setText(gg.getString("content_1"));
					}else{
						text.setText("很遗憾，广告已过期");
					}
   				 }else{
   					text.setText("很遗憾，广告已过期");
   				 }
   			 } catch (JSONException e) {
   			 	e.printStackTrace();
   			 }
   			 dismissProgressDialog();
   		 }

   		 @Override
   		 public void onFailure(Throwable t, int errorNo, String strMsg) {
   			 super.onFailure(t, errorNo, strMsg);
   			 dismissProgressDialog();
   			 MyToast.makeText(SysResultActivity.this.getApplicationContext(), " ", 2000).show();
   		 }
   	 });
    }
	
	
	/**
     * 抢红包方法
     */
    public void getHb(String id) {
   	 // Serves both the direct "hb-" types and the getsyshd chain. It fetches the packet detail and
   	 // builds the HBGG bean that QHBActivity receives.
   	 showProgressDialog();
   	 AjaxParams params = new AjaxParams();
   	 params.put("id",id);
   	 System.out.println("params:" + params.toJson());
   	 FinalHttp finalHttp = new FinalHttp();
   	 finalHttp.configTimeout(50000);
   	 finalHttp.post(FlowConsts.YYW_SJ_HB_DETAIL, params, new AjaxCallBack<Object>() {

   		 @Override
   		 public void onStart() {
   			 super.onStart();
   		 }

   		 @Override
   		 public void onSuccess(Object t) {
   			 super.onSuccess(t);
   			 System.out.println("success:"+t);
   			 JSONArray ja;
   			 JSONObject jo;
   			 JSONObject gg;
   			 try {
   				 jo = new JSONObject(t.toString());
   				 ja = jo.getJSONArray("resultList");
   				 if(jo.getInt("returnCode")==8){
					 if (ja.length()>0) {
						 gg = ja.getJSONObject(0);
						 smhb = new HBGG();
						 smhb.setTitle(gg.getString("title_1"));
						 smhb.setUrl_1(gg.getString("title_url_1"));
						 // The id is read as a number and turned back into text, so 42 becomes
						 // "42". A non-numeric id throws JSONException and falls to the catch,
						 // leaving go_hb hidden.
						 smhb.setId(gg.getLong("id") + "");
						 smhb.setShopname(gg.getString("shop_name"));
						 smhb.setPubtime(gg.getString("publish_time"));
						 smhb.setOnlynumber(gg.getString("only_number"));
						 smhb.setContent(gg.getString("title_2"));
						 smhb.setUrl_2(gg.getString("title_url_2"));
						 smhb.setUrl_3(gg.getString("title_url_3"));
						 smhb.setDomain(gg.getString("domain"));
						 go_hb.setVisibility(View.VISIBLE);
						 // The prefix is added here, so every successful getHb shows the
						 // scan-packet wording even when initData labelled the result as an
						 // instant packet.
						 text.setText("扫码红包:" + gg.getString("title_1"));
					}else{
						text.setText("很遗憾，红包已过期");
					}
   				 }else{
   					text.setText("很遗憾，红包已过期");
   				 }
   			 } catch (JSONException e) {
   			 	e.printStackTrace();
   			 }
   			 dismissProgressDialog();
   		 }

   		 @Override
   		 public void onFailure(Throwable t, int errorNo, String strMsg) {
   			 super.onFailure(t, errorNo, strMsg);
   			 dismissProgressDialog();
   			 MyToast.makeText(SysResultActivity.this.getApplicationContext(), " ", 2000).show();
   		 }
   	 });
    }
	
	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SysResultActivity.this.finish();
			overridePendingTransition(0,R.anim.push_left_out_0_0100);
			}
		});
	}
}
