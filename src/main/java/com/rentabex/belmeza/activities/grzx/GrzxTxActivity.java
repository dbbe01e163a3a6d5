/*
 * Shows the personal wallet withdrawal screen. It loads the user's profile, explanation text,
 * application state and fee settings from the server, lets the user pick an amount from a grid,
 * and computes the fee and net amount. It then checks the payment password and submits an
 * encrypted withdrawal request. onCreate reads the balance and withdrawal type from the launching
 * intent before init binds the views, because init and the submit checks read both. The load
 * requests are asynchronous and write into fields and views shared with the click handlers.
 * Submitting runs in a fixed order: local checks, the password dialog, validPassword, then getTX
 * on success.
 */
package com.rentabex.belmeza.activities.grzx;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxTXlistActivity;
import com.rentabex.belmeza.bean.GrzxTxBean;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.AESEncoding;
import com.rentabex.belmeza.util.MD5;
import com.rentabex.belmeza.util.NoScroolGridView;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.util.cryptor.BelmezaToEncryption;
import com.rentabex.belmeza.widget.CustomPasswordDialog;
import com.rentabex.belmeza.widget.MyToast;
import com.rentabex.belmeza.widget.WjsDetialDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on ActivityFrame, whose appendMainBody, appendTopBody, progress dialog helpers and
 * setTopBarListenter hook this activity uses.
 */
public class GrzxTxActivity extends ActivityFrame {

	private NoScroolGridView grzx_tx_gv;
	private GrzxTxAdapter adapter;
	/**
	 * A percentage that is divided by 100 before use, so 0.6 means 0.6 percent of the amount. It
	 * stays null until getRate succeeds.
	 */
	private Double rate;  // 手续费
	/**
	 * Fee floor, kept as the server's decimal string. When the percentage fee comes out smaller,
	 * this value is charged instead.
	 */
	private String min_fee;
	/**
	 * Smallest amount the submit check accepts on the path where tixian_type is not "2".
	 */
	private Double min_money;
	/**
	 * Amount choices split from the comma-separated tixian_moneys field of the fee settings.
	 */
	private String[] monenumber;
	
	
	private LinearLayout top_left;
	private TextView top_right_text;
	private Button tx_next;
	private Button zc_next;
	
	private TextView wjs_tv;
	private EditText name;
	private EditText zfb;
	private TextView content;
	/**
	 * The selected amount as a decimal string. Empty means nothing is selected, and the submit
	 * check rejects that.
	 */
	private String tixian_money = "";
	private String alipay_name = "";
	private String alipay = "";
	/**
	 * Balance passed in by the caller as a string. It is displayed in content and compared against
	 * the chosen amount before the password dialog opens.
	 */
	private String moneyleft;
	
	/**
	 * Grid items shared with the adapter. A choose value of "2" marks the selected amount and "1"
	 * marks all the others.
	 */
	private List<GrzxTxBean> list = new ArrayList<GrzxTxBean>();
	
	/**
	 * Cleared once alter has shown the explanation dialog.
	 */
	private boolean isfirst = true;
	private String wjstitle = "";
	private String wjscontent = "";
	private WjsDetialDialog wjsdialog;
	
	private TextView daozhangri;
	private TextView tiaokuan;
	private TextView tiaokuan2;
	private TextView moneyget;
	private TextView shouxufei;
	private TextView tx_content_tv;
	private TextView rate_view;
	
	/**
	 * Withdrawal type from the intent, or from GrzxTxTypeActivity after a change. With "2" the
	 * submit check only requires a chosen amount.
	 */
	private String tixian_type;
	private LinearLayout tx_type_ll;
	private ImageView tx_type_iv;
	private TextView tx_type_tv;
	private LinearLayout zfb_ll;
	
	private String wjs_tixian_tip = "";
	private String wjs_tixian_apply_tip = "";
	private String wjs_state;
	private String wjs_statemsg;
	/**
	 * Fee for the last clicked or preselected amount. It is sent with the request in getTX.
	 */
	private String poundage_money;
	
	/**
	 * Password dialog, created anew on each submit. validPassword's callback reads it and
	 * dismisses it.
	 */
	CustomPasswordDialog dialog;
	/**
	 * Typed payment password. It is only sent as its MD5 hash, both in validPassword and in getTX.
	 */
	private String password_text;
	private TextView warn;
	private String exchange_state;
	/*dialog listener*/
	DialogInterface.OnClickListener setListener = new DialogInterface.OnClickListener() {
		
		// Opens the screen for setting the payment password. This is the only button on the prompt
		// that isSetpay shows.
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent(GrzxTxActivity.this, GrzxSetPayPwdActivity.class);
			startActivity(intent);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The body and top layouts must be appended before init looks up views inside them.
		appendMainBody(R.layout.grzx_tx_add);
		appendTopBody(R.layout.activity_top_text);
		setTopBarTitle("钱包提现");
		
		Intent intent = getIntent();
		// Extras are read first because init displays moneyleft and branches on tixian_type.
		moneyleft = intent.getStringExtra("moneyleft");
		tixian_type = intent.getStringExtra("tixian_type");
		exchange_state = intent.getStringExtra("exchange_state");
		// isSetpay only shows a prompt; the loads and view setup below still run behind it.
		isSetpay();
		// getGrzl returns at once, and its callback later writes into the name and zfb fields that
		// init binds.
		getGrzl();
		getWjs();
		init();
		initData();
		setTopBarListenter();
	}
	
	/**
	 * Also rerun from onActivityResult after a type change, so that getRate refills the amount
	 * list cleared there.
	 */
	public void initData() {
		getWJSstate();
		getRate();
	}
	
	public void isSetpay() {
		// Reads the stored paytype flag, which defaults to "0" when missing. Any value other than
		// "1" means no password is set. The prompt cannot be dismissed by back or outside taps,
		// because setCancelable(false) is applied to the dialog that show() returns.
		if (!SharepreferenceUtil.readString(GrzxTxActivity.this, SharepreferenceUtil.fileName, "paytype", "0").equals("1")) {
			new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage("请设置支付密码！")
			.setNegativeButton("前往设置", setListener)
			.show()
			.setCancelable(false);
		}
	}

	/**
	 * Binds views and attaches every listener. It is called again from onActivityResult, so it
	 * must stay able to run twice.
	 */
	public void init() {
		top_left = (LinearLayout) findViewById(R.id.top_left);
		wjs_tv = (TextView) findViewById(R.id.wjs_tv);
		zfb_ll = (LinearLayout) findViewById(R.id.zfb_ll);
		tx_type_ll = (LinearLayout) findViewById(R.id.tx_type_ll);
		top_right_text = (TextView) findViewById(R.id.top_right_text);
		tx_content_tv = (TextView) findViewById(R.id.tx_content_tv);
		tx_type_tv = (TextView) findViewById(R.id.tx_type_tv);
		top_right_text.setText("提现进度");
		tx_next = (Button) findViewById(R.id.tx_next);
		zc_next = (Button) findViewById(R.id.zc_next);
		tx_type_iv = (ImageView) findViewById(R.id.tx_type_iv);
		grzx_tx_gv = (NoScroolGridView) findViewById(R.id.grzx_tx_gv);
		
		adapter = new GrzxTxAdapter(GrzxTxActivity.this, list);
		grzx_tx_gv.setAdapter(adapter);
		
		name = (EditText) findViewById(R.id.name);
		zfb = (EditText) findViewById(R.id.zfb);
		
		// For either value of tixian_type this shows the Alipay row and an enabled submit button.
		// getWJSstate may later gray the button out.
		if ("2".equals(tixian_type)) {// 提现
			wjs_tv.setVisibility(View.GONE);
			
			zfb_ll.setVisibility(View.VISIBLE);
			tx_type_iv.setBackgroundResource(R.drawable.img_tx_zfb);
			tx_type_tv.setText("支付宝");
			tx_next.setEnabled(true);
			tx_next.setBackgroundResource(R.drawable.button_yellow_radius_layout);
			tx_next.setText("提现申请");
		} else {
			wjs_tv.setVisibility(View.GONE);
			zfb_ll.setVisibility(View.VISIBLE);
			tx_type_iv.setBackgroundResource(R.drawable.img_tx_zfb);
			tx_type_tv.setText("支付宝");
			tx_next.setEnabled(true);
			tx_next.setBackgroundResource(R.drawable.button_yellow_radius_layout);
			tx_next.setText("提现申请");
		}
		
		content = (TextView) findViewById(R.id.content);
		content.setText(moneyleft + "元");
		shouxufei = (TextView) findViewById(R.id.shouxufei);
		daozhangri = (TextView) findViewById(R.id.daozhangri);
		tiaokuan = (TextView) findViewById(R.id.tiaokuan);
		tiaokuan2 = (TextView) findViewById(R.id.tiaokuan2);
		rate_view = (TextView) findViewById(R.id.rate_view);
		moneyget = (TextView) findViewById(R.id.moneyget);
		
		tiaokuan2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GrzxTxActivity.this, WebViewActivity.class);
				intent.putExtra("title", "用户服务条款");
				intent.putExtra("url", FlowConsts.YYW_XY_GR);
				startActivity(intent);
			}
		});
		
		// Does nothing until getWjs has filled both the title and the content.
		wjs_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!"".equals(wjstitle) && !"".equals(wjscontent)) {
					alter();
				}
			}
		});
		
		// Uses request code 1. The chosen type comes back through onActivityResult, which acts
		// only when the result code is 1.
		tx_type_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GrzxTxActivity.this, GrzxTxTypeActivity.class);
				intent.putExtra("tixian_type", tixian_type);
				intent.putExtra("content_tv", wjs_tixian_tip);
				intent.putExtra("rate", rate);
				
				startActivityForResult(intent, 1);
			}
		});
		
		top_right_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the list of past withdrawals with type "gr", sliding it in from the right.
				Intent intent = new Intent(GrzxTxActivity.this, SjzxTXlistActivity.class);
				intent.putExtra("type", "gr");
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
			}
		});
		
		grzx_tx_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The fee is computed before the selection is toggled, so the net amount shown
				// always belongs to the clicked item.
				tixian_money = list.get(position).getMoney();
				
				BigDecimal total = new BigDecimal(tixian_money);
				// Dividing by exactly 100 always terminates, so the unbounded BigDecimal divide
				// cannot throw. The product is rounded half-up to cents. For example, an amount of
				// 100 at rate 0.6 gives 0.600, which rounds to 0.60.
				BigDecimal rater = total.multiply(BigDecimal.valueOf(rate).divide(new BigDecimal(100))).setScale(2, BigDecimal.ROUND_HALF_UP);
				BigDecimal mintotal = new BigDecimal(min_fee);
				// compareTo returns -1 when the percentage fee is below the floor. With a floor of
				// 2, the 0.60 fee is replaced by 2 and 98元 is shown. An amount of 1000 gives a fee
				// of 6.00 and shows 994.00元.
				if(rater.compareTo(mintotal) == -1) {
					// 小于
					poundage_money = min_fee;
					String getmoney = total.subtract(mintotal).toString();
					moneyget.setText(getmoney+"元");
				} else {
					poundage_money = rater.toString();
					String getmoney = total.subtract(rater).toString();
					moneyget.setText(getmoney+"元");
				}
				
				// Clicking an unselected item clears every mark and selects only that item.
				// Clicking the selected item deselects it, empties tixian_money and shows 0.00元,
				// while poundage_money keeps the value just computed.
				if ("1".equals(list.get(position).getChoose())) {
					for (int i = 0; i < list.size(); i++) {
						list.get(i).setChoose("1");
					}
					list.get(position).setChoose("2");
				} else {
					list.get(position).setChoose("1");
					tixian_money = "";
					moneyget.setText("0.00元");
					
				}
				adapter.notifyDataSetChanged();
			}
		});
		
		tx_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type "2" only requires a chosen amount. Other types also require a name, an
				// account, and an amount of at least min_money.
				if ("2".equals(tixian_type)){
					if ("".equals(tixian_money)) {
						alert("请选择提现金额");
						return;
					}
				} else {
					if (name.getText().toString().equals("")) {
						alert("请输入名字!");
						name.requestFocus();
						return;
					} else if (zfb.getText().toString().equals("")) {
						alert("请填写支付宝账号!");
						zfb.requestFocus();
						return;
					} else if ("".equals(tixian_money) || Double.valueOf(tixian_money) < min_money){
						alert("最小提现金额为："+String.valueOf(min_money) + "元");
						return;
					}
				}
				
				// Here the amounts are compared as doubles, not with the BigDecimal fee math. A
				// null balance counts as insufficient.
				if (moneyleft == null || Double.valueOf(moneyleft) < Double.valueOf(tixian_money)) {
					alert("您的余额不足!");
				} else {
					// OK stores the typed password, shows the progress dialog and starts
					// validPassword. Cancel only closes the dialog.
					dialog = new CustomPasswordDialog(GrzxTxActivity.this, R.style.CustomPasswordDialog, true, new CustomPasswordDialog.LeaveMyDialogListener(){
						public void onClick(View view) {
							switch (view.getId()) {
								case R.id.dialog_button_cancel:
									dialog.dismiss();
									break;
								case R.id.dialog_button_ok:{
									password_text = ((EditText)dialog.findViewById(R.id.password_text)).getText().toString();
									showProgressDialog();
									validPassword();
									break;
								}
							}
						}
					});
					// Keeps the dialog's warning view. validPassword looks up the same view by id
					// to show error text.
					warn = dialog.getWarn();
					dialog.show();
				}
			}
		});
	}
	
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		// The list is cleared so that getRate, through initData, does not append a second copy of
		// the amounts. init then reapplies the layout for the new type.
		if(resultCode == 1){
		    tixian_type = data.getStringExtra("tixian_type");
		    list.clear();
		    getGrzl();
			init();
			initData();
		}
	}
	
	public void alter() {
		// Shows the explanation from getWjs in a dialog anchored to the bottom of the screen with
		// its own window animation. Only the close icon dismisses it.
		wjsdialog = new WjsDetialDialog(wjstitle, wjscontent, this, R.style.DiscountDialog, new WjsDetialDialog.LeaveMyDialogListener(){
			public void onClick(View view) {
				switch (view.getId()) {
					case R.id.discount_cancel_iv:
						wjsdialog.dismiss();
						break;
					default:
						break;
				}
			}
		});
		
		Window window = wjsdialog.getWindow();  
		window.setGravity(Gravity.BOTTOM);  
		window.setWindowAnimations(R.style.mystyle);
		wjsdialog.show();
		
		// The width is widened to the full display width after show() has been called, by writing
		// it back into the window attributes.
		WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = wjsdialog.getWindow().getAttributes();  
        p.width = d.getWidth();
        wjsdialog.getWindow().setAttributes(p);
        
		isfirst = false;
	}
	
	//获取配置
	private void getRate() {
		
		// Loads the fee settings; returnCode 8 means success. On success it fills rate, min_fee
		// and min_money and builds one grid item per listed amount, with the first one
		// preselected. It computes the first item's fee exactly as the grid click does. Any HTTP
		// failure closes the activity.
		showProgressDialog();
    	FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(FlowConsts.YYW_GET_RATE, new AjaxCallBack<Object>(){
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
					if (jo.getInt("returnCode") == 8) {
						// Only the first element of resultList is read.
						jo = jo.getJSONArray("resultList").getJSONObject(0);
						rate = Double.valueOf(jo.getString("rate_personal_tixian"));
						min_fee = jo.getString("personal_min_fee");
						min_money = Double.valueOf(jo.getString("personal_min_money"));
						String tip = jo.getString("tip");
						// split always yields at least one element, so list.get(0) below has an
						// item to read.
						monenumber = jo.getString("tixian_moneys").split(",");
						for (int i = 0; i < monenumber.length; i++){
							GrzxTxBean tx = new GrzxTxBean();
							tx.setMoney(monenumber[i]);
							if (i == 0) {
								tx.setChoose("2");
							} else {
								tx.setChoose("1");
							}
							list.add(tx);
						}
						
						tixian_money = list.get(0).getMoney();
						
						BigDecimal total = new BigDecimal(tixian_money);
						BigDecimal rater = total.multiply(BigDecimal.valueOf(rate).divide(new BigDecimal(100))).setScale(2, BigDecimal.ROUND_HALF_UP);
						BigDecimal mintotal = new BigDecimal(min_fee);
						if(rater.compareTo(mintotal) == -1) {
							// 小于
							poundage_money = min_fee;
							String getmoney = total.subtract(mintotal).toString();
							moneyget.setText(getmoney+"元");
						} else {
							poundage_money = rater.toString();
							String getmoney = total.subtract(rater).toString();
							moneyget.setText(getmoney+"元");
						}
						
						// Shows the server's tip text and writes the rate into both rate labels.
						daozhangri.setVisibility(View.VISIBLE);
						daozhangri.setText(tip);
						rate_view.setText("提现手续费:"+String.valueOf(rate)+"%");
						tx_content_tv.setText("提现手续费"+String.valueOf(rate)+"%");
						
					} 
					// The grid refresh runs even when returnCode is not 8.
					adapter.notifyDataSetChanged();
				} catch (JSONException e){
					e.printStackTrace();
				}
				// The progress dialog is closed only after parsing, including when a JSONException
				// occurs.
				dismissProgressDialog();
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				MyToast.makeText(getApplicationContext(), "服务器异常", 2000).show();
				// Without fee settings the screen cannot compute fees, so it shows a toast and
				// closes.
				finish();
				System.out.println("fail:"+strMsg);
			}
		});
	}
	
	/**
	 * 获取说明标题及内容
	 */
	private void getWjs() {
		
    	// Fetches the explanation title and content used by the wjs_tv click. returnCode is read
    	// but not checked, and a missing key lands in the JSONException branch.
    	FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
        finalHttp.post(FlowConsts.YYW_GET_WJS, new AjaxCallBack<String>(){
        	@Override
        	public void onStart() {
        		super.onStart();
        		showProgressDialog(R.string.hsc_progress);
        	}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				dismissProgressDialog();
				System.out.println("grzx:"+t.toString());
				try {
				    JSONObject jsonObject = new JSONObject(t);
					String returnCode = jsonObject.getString("returnCode");
					String returnMessage = jsonObject.getString("returnMessage");
					
					wjstitle = jsonObject.getString("title");
					wjscontent = jsonObject.getString("content");
					
					if (isfirst && !"".equals(wjstitle) && !"".equals(wjscontent)) {
						if ("2".equals(tixian_type)) {
						}
					}
				} catch (JSONException e){
					e.printStackTrace();
					Toast.makeText(GrzxTxActivity.this, "服务器异常", 0).show();
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				Toast.makeText(GrzxTxActivity.this, "服务器连接失败", 0).show();
			}
		});
	}
	
	/** 
	 * 个人资料查询
	 */
	private void getGrzl() {
		// Prefills the name and Alipay account from the user's profile. A returnCode other than
		// "8" shows returnMessage instead.
		AjaxParams params = new AjaxParams();
		String id = SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "user_id");
		params.put("id", id);
		
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
        finalHttp.post(FlowConsts.YYW_GET_GRZL, params, new AjaxCallBack<String>(){
        	@Override
        	public void onStart() {
        		super.onStart();
        		showProgressDialog(R.string.hsc_progress);
        	}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				dismissProgressDialog();
				System.out.println("grzx:"+t.toString());
				try {
				      JSONObject jsonObject = new JSONObject(t);
					String returnCode = jsonObject.getString("returnCode");
					String returnMessage = jsonObject.getString("returnMessage");
					
					if (!"8".equals(returnCode)) {
					     //请求出错
					    Toast.makeText(GrzxTxActivity.this, returnMessage, 0).show();
					    
					} else {
					    JSONObject resultList = jsonObject.getJSONObject("resultList");
					    alipay_name = resultList.getString("name");
					    alipay = resultList.getString("alipay");
					    
					    name.setText(alipay_name);
					    zfb.setText(alipay);
					}
				} catch (JSONException e){
					e.printStackTrace();
					Toast.makeText(GrzxTxActivity.this, "服务器异常", 0).show();
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				Toast.makeText(GrzxTxActivity.this, "服务器连接失败", 0).show();
			}
		});
	}
	
	/**
	 * 网库申请状态查询
	 */
	private void getWJSstate() {
		// Queries the application state. sub_state "3" disables the submit button and shows
		// sub_msg as its label. Other states are only stored in wjs_state and wjs_statemsg.
		AjaxParams params = new AjaxParams();
		String id = SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "user_id");
		params.put("user_id", id);
		
    	FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
        finalHttp.post(FlowConsts.YYW_GET_WJS_STATE, params, new AjaxCallBack<String>(){
        	@Override
        	public void onStart() {
        		super.onStart();
        		showProgressDialog(R.string.hsc_progress);
        	}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				dismissProgressDialog();
				System.out.println("grzx:"+t.toString());
				try {
				    JSONObject jsonObject = new JSONObject(t);
					String returnCode = jsonObject.getString("returnCode");
					String returnMessage = jsonObject.getString("returnMessage");
					// All four keys are read before returnCode is checked, so a reply missing any
					// of them goes to the exception branch, even an error reply.
					String sub_state = jsonObject.getString("sub_state");
					String sub_msg = jsonObject.getString("sub_msg");
					
					if (!"8".equals(returnCode)) {
					     //请求出错
					    Toast.makeText(GrzxTxActivity.this, returnMessage, 0).show();
					} else {
					    // 修改按钮内容
						if ("3".equals(sub_state)) {
							tx_next.setEnabled(false);
							tx_next.setBackgroundResource(R.drawable.button_gray_radius);
							tx_next.setText(sub_msg);
						} else {
							wjs_state = sub_state;
							wjs_statemsg = sub_msg;
						}
					}
				} catch (JSONException e){
					e.printStackTrace();
					Toast.makeText(GrzxTxActivity.this, "服务器异常", 0).show();
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				System.out.println("exception:"+strMsg);
				Toast.makeText(GrzxTxActivity.this, "服务器连接失败", 0).show();
			}
		});
	}
	
	/**
	 * 申请提现接口
	 */
	private void getTX() {
		// Runs only after validPassword gets returnCode 8. It builds the request from session
		// values in preferences, the selected amount, the computed fee, the name and account
		// fields and the MD5 of the password, then AES-encrypts the JSON text.
		showProgressDialog(R.string.hsc_progress);
		String encodeStr = "";
		String url = "";
		
		JSONObject jo = new JSONObject();
		// Both branches send the same fields to the same URL. If building or encrypting throws,
		// encodeStr and url keep their empty starting values.
		if("2".equals(tixian_type)) {
			try {
				jo.put("current_phone", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "phone"));
				jo.put("token", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "token"));
				jo.put("user_id", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "user_id"));
				jo.put("tixian_money", tixian_money);
				jo.put("poundage_money", poundage_money);
				jo.put("name", name.getText().toString());
				jo.put("alipay", zfb.getText().toString());
				jo.put("paypwd", MD5.MD5Encode(password_text));
				jo.put("phone", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "phone"));
				
				encodeStr = jo.toString();
				encodeStr = AESEncoding.Encrypt(encodeStr, "AES_KEY_16_BYTES");
				url = FlowConsts.YYW_USER_TX_ADD;
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				jo.put("current_phone", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "phone"));
				jo.put("token", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "token"));
				jo.put("user_id", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "user_id"));
				jo.put("tixian_money", tixian_money);
				jo.put("poundage_money", poundage_money);
				jo.put("name", name.getText().toString());
				jo.put("alipay", zfb.getText().toString());
				jo.put("paypwd", MD5.MD5Encode(password_text));
				jo.put("phone", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "phone"));
				
				encodeStr = jo.toString();
				encodeStr = AESEncoding.Encrypt(encodeStr, "AES_KEY_16_BYTES");
				url = FlowConsts.YYW_USER_TX_ADD;
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// The encrypted string is wrapped as requestmessage. That map is serialized to JSON,
		// encrypted again by BelmezaToEncryption, and posted as messageBody.
		AjaxParams params = new AjaxParams();
		params.put("requestmessage", encodeStr);
		AjaxParams cellComAjaxParams2 = new AjaxParams();
		try {
			cellComAjaxParams2.put("messageBody", BelmezaToEncryption.toEncryption(params.toJson(), this).toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
    	FinalHttp finalHttp = new FinalHttp();
    	// This timeout is ten times the one used by the other requests in this class.
    	finalHttp.configTimeout(500000);
        finalHttp.post(url, cellComAjaxParams2, new AjaxCallBack<Object>(){
        	@Override
        	public void onStart() {
        		super.onStart();
        	}
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// The reply is decrypted with the same helper before it is parsed as JSON.
				String result = BelmezaToEncryption.toDecrypt(t.toString(), GrzxTxActivity.this);
				System.out.println("success:"+result);
				try {
					JSONObject jo = new JSONObject(result);
					// On success it shows a toast and closes the screen. Any other code shows the
					// server's returnMessage and leaves the screen open for another try.
					if("8".equals(jo.getString("returnCode"))) {
						MyToast.makeText(getApplicationContext(), "申请已提交", 3000).show();
						dismissProgressDialog();
						finish();
					} else {
						dismissProgressDialog();
						MyToast.makeText(getApplicationContext(), jo.getString("returnMessage"), 3000).show();
					}
				} catch (Exception e){
					e.printStackTrace();
					dismissProgressDialog();
					MyToast.makeText(getApplicationContext(), "服务器异常", 2000).show();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			    dismissProgressDialog();
			    System.out.println("fail:"+strMsg);
				MyToast.makeText(getApplicationContext(), "服务器异常", 2000).show();
			}
		});
	}
	
	/**
	 * 支付密码验证
	 */
	public void validPassword() {
		// Sends user_id, defaulting to "0", and the MD5 of the typed password. On returnCode 8 it
		// closes the password dialog and calls getTX, leaving the progress dialog from the OK
		// click for getTX to close. Otherwise it shows returnMessage in the dialog's warning view
		// and keeps the dialog open.
		AjaxParams params = new AjaxParams();
		params.put("user_id", SharepreferenceUtil.readString(GrzxTxActivity.this, SharepreferenceUtil.fileName, "user_id", "0"));
		
		try {
			params.put("pwd", MD5.MD5Encode(password_text));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
        finalHttp.post(FlowConsts.YYW_SJ_VALID_PAY_PWD, params, new AjaxCallBack<Object>(){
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
					if (jo.getInt("returnCode") == 8) {
						dialog.dismiss();
						getTX();
					} else {
						TextView tv = (TextView)dialog.findViewById(R.id.warn);
						tv.setText(jo.getString("returnMessage"));
						tv.setVisibility(View.VISIBLE);
						dismissProgressDialog();
					}
				} catch (JSONException e){
					e.printStackTrace();
					dismissProgressDialog();
					MyToast.makeText(getApplicationContext(), "验证失败", 2000).show();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			    dismissProgressDialog();
				MyToast.makeText(getApplicationContext(), "验证失败", 2000).show();
			}
		});
	}
	
	public void alert(String text) {
		// Plain message box with one button that only closes it.
		new AlertDialog.Builder(this).setTitle("系统提示").setMessage(text).setPositiveButton("确定", null).show();
	}
	
	@Override
    protected void setTopBarListenter() {
    	// Back button on the top bar closes the screen with a slide-out animation.
    	top_left.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			finish();
    			overridePendingTransition(0,R.anim.push_left_out_0_0100);
    		}
    	});
    }

}
