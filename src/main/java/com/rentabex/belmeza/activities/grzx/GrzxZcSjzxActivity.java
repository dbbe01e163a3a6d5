/*
 * Submits an amount from the user's personal wallet to the advertising fund endpoint after a
 * payment-password check. On create it fetches the balance into moneyleft, and both the amount
 * field's watcher and the next button use it as the upper limit. Pressing next checks a stored
 * real-name flag and validates the amount, then opens a password dialog. Confirming posts the MD5
 * of the password, and only returnCode 8 from that check leads to zcSjzx, which double-encrypts
 * the request and decrypts the reply. The dialog, password_text and moneyleft are shared between
 * the click handler and the network callbacks.
 */
package com.rentabex.belmeza.activities.grzx;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.AESEncoding;
import com.rentabex.belmeza.util.MD5;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.util.cryptor.BelmezaToEncryption;
import com.rentabex.belmeza.widget.CustomPasswordDialog;
import com.rentabex.belmeza.widget.MyToast;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人钱包转入广告资金库
 */
public class GrzxZcSjzxActivity extends ActivityFrame {

	private EditText zc_sjzjk_money;
	private LinearLayout top_left;
	private Button next;
	/**
	 * Balance as the server's string. It is null until getYingyuanInfos succeeds, and while null
	 * the watcher applies no cap and the next button reports insufficient balance.
	 */
	private String moneyleft;
	/**
	 * Set by the dialog's OK handler just before validPassword reads it.
	 */
	private String password_text;
	private TextView warn;
	/**
	 * A new dialog is created on each valid press. The password callbacks reach it through this
	 * field.
	 */
	private CustomPasswordDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.grzx_zc_sjzx);
		appendTopBody(R.layout.activity_top_text);
		setTopBarTitle("个人钱包转入广告资金库");
		initView();
		// The request is asynchronous, so the user can type before moneyleft is known.
		getYingyuanInfos();
		initListern();
		setTopBarListenter();
	}

	public void initView() {
		top_left = (LinearLayout) findViewById(R.id.top_left);
		zc_sjzjk_money = (EditText) findViewById(R.id.zc_sjzjk_money);
		next = (Button) findViewById(R.id.next);
		
		
		/**
		 * 此处只能输入到小数点后两位
		 */
		zc_sjzjk_money.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each setText inside this method fires the watcher again. The repeat pass finds
				// nothing left to change, and that ends the cycle.
				String txt = s.toString();
				if(txt.contains(".")){
					int pos = txt.indexOf(".");
					// A leading point becomes "0.", and any digits typed after it are dropped. For
					// example, ".5" becomes "0.".
					if(pos==0){
						txt="0.";
						zc_sjzjk_money.setText("0.");
						zc_sjzjk_money.setSelection("0.".length());
					}else{
						// Keeps at most two digits after the point: "12.345" has pos 2, 5 < 6, so
						// it is cut to "12.34".
						if(pos+3<txt.length()){
							txt = txt.substring(0,pos+3);
							zc_sjzjk_money.setText(txt);
							zc_sjzjk_money.setSelection(txt.length());
						}
					}
				}else{
					// Removes one leading zero per pass. Because setText re-enters the watcher,
					// "007" becomes "07" and then "7".
					if(txt.startsWith("0")&&txt.length()>=2&&!txt.contains(".")){
						txt = txt.substring(1);
						zc_sjzjk_money.setText(txt);
						zc_sjzjk_money.setSelection(txt.length());
					}
				}
				//不能超过账号余额
				if(!txt.equals("")&&moneyleft!=null&&(Double.valueOf(txt)>Double.valueOf(moneyleft))){
					txt=moneyleft;
					zc_sjzjk_money.setText(moneyleft);
					zc_sjzjk_money.setSelection(moneyleft.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	public void initListern() {
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//判断是否已经实名认证，1 为需要实名认证
				String grzx_smrz_cert_type = SharepreferenceUtil.readString(GrzxZcSjzxActivity.this, SharepreferenceUtil.fileName,"grzx_smrz_cert_type");
				// Only "1" sends the user to identity verification. Any other stored value,
				// including a missing one, continues to the transfer.
				if ("1".equals(grzx_smrz_cert_type)) {
					// 未实名认证跳转
					Intent intent = new Intent(GrzxZcSjzxActivity.this,
							GrzxIDCardActivity2.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
				} else {
					// 已实名认证跳转
					String moneytxt = zc_sjzjk_money.getText().toString();
					String user_id = SharepreferenceUtil.readString(GrzxZcSjzxActivity.this, SharepreferenceUtil.fileName, "user_id");
					if ("".equals(moneytxt)) {
						showMsg("请输入金额");
					} else if (!("0.00".equals(moneytxt)|| "0".equals(moneytxt)|| "0.".equals(moneytxt)|| "0.0".equals(moneytxt))){
						if (moneyleft == null || Double.valueOf(moneyleft) < Double.valueOf(moneytxt)) {
							showMsg("您的余额不足");
						}else{
							if(Double.valueOf(moneytxt)!=0){
								int startType=1;
								dialog  = new CustomPasswordDialog(GrzxZcSjzxActivity.this,
									            startType, R.style.CustomPasswordDialog,
									            new CustomPasswordDialog.LeaveMyDialogListener() {
									                @Override
									                public void onClick(View view) {
									                    switch (view.getId()) {
									                        case R.id.dialog_button_ok: {
									                        	String txt = ((EditText) dialog.findViewById(R.id.password_text)).getText().toString();
									                        	password_text = txt;
									                            // The progress dialog is shown here because
									                            // validPassword's onStart shows none.
									                            showProgressDialog();
									                        	// moneytxt is the value captured when next was
									                        	// pressed, not a fresh read of the field.
									                        	validPassword(user_id,moneytxt);
									                            break;
									                        }
									                        case R.id.dialog_button_cancel:
									                            dialog.dismiss();
									                            break;
									                    }
									                }
									            });
			    						warn = dialog.getWarn();
									    dialog.show();
							}
						}
					} else {
						showMsg("转移金额需大于0元");
					}
				}
			}
		});
	}
	
	/**
	 * The request body takes user_id from preferences, with a default of "0". The user_id argument
	 * is only passed on to zcSjzx.
	 */
	public void validPassword(String user_id,String money) {   
        AjaxParams params = new AjaxParams();
        params.put("user_id", SharepreferenceUtil.readString(this,SharepreferenceUtil.fileName, "user_id","0"));
        try {
			// If hashing throws, "pwd" is left out and the request is still sent.
			params.put("pwd", MD5.MD5Encode(password_text));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.configTimeout(50000);
        finalHttp.post(FlowConsts.YYW_SJ_VALID_PAY_PWD, params, new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                System.out.println("success:" + t);
                try {
                    JSONObject jo = new JSONObject(t.toString());
                    // getInt accepts both a number and a numeric string, so 8 and "8" both match.
                    if (jo.getInt("returnCode") == 8) {
                       dialog.dismiss();
                       zcSjzx(user_id,money);
                    } else {
                    	// On a rejected password, the server message goes into the dialog's warn
                    	// view and the dialog stays open for another try.
                    	TextView tv = (TextView) dialog.findViewById(R.id.warn);
                    	tv.setText(jo.getString("returnMessage"));
                        tv.setVisibility(View.VISIBLE);
                        dismissProgressDialog();
                    }
                } catch (JSONException e) {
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
	
	/**
	 * Wraps the request in two layers. The inner JSON of phone, token, user_id and money is
	 * AES-encrypted into "requestmessage", and that JSON is passed to BelmezaToEncryption into
	 * "messageBody". If either step throws, the error is only printed and the post still goes out
	 * with whatever was added.
	 */
	public void zcSjzx(String user_id,String money){
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("current_phone", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "phone"));
		ajaxParams.put("token", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "token"));
		ajaxParams.put("user_id", user_id);
		ajaxParams.put("money", money);
		AjaxParams params = new AjaxParams();
		try {
			params.put("requestmessage",
					AESEncoding.Encrypt(ajaxParams.toJson(),
							FlowConsts.AESKey));
		} catch (Exception e) {
			e.printStackTrace();
		}
		AjaxParams cellComAjaxParams2 = new AjaxParams();
		try {
			cellComAjaxParams2.put("messageBody",
					BelmezaToEncryption.toEncryption(params.toJson(), this)
							.toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_GRZXZJK_SJZJK, cellComAjaxParams2,
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(R.string.hsc_progress);

					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						dismissProgressDialog();
						// The reply uses the same wrapping, so it is decrypted before being parsed
						// as JSON.
						String result = BelmezaToEncryption.toDecrypt(
								t.toString(), GrzxZcSjzxActivity.this);
						System.out.println("success:" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							String returnCode = jsonObject
									.getString("returnCode");
							String returnMessage = jsonObject
									.getString("returnMessage");
							if (!"8".equals(returnCode)) {
								showMsg(returnMessage);
							} else {
								showMsg("转移成功");
								// Closes only on success, so after a failure message the user can
								// retry with the same amount.
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(GrzxZcSjzxActivity.this,
									"服务器连接失败", 0).show();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissProgressDialog();
						Toast.makeText(GrzxZcSjzxActivity.this, "服务器连接失败",
								0).show();
					}
				});
	}

	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});
	}
	
	/**
	 * Shows progress before the request, because this callback's onStart shows none. A code other
	 * than 8 closes the screen. A parse error leaves moneyleft null, which blocks transfers as
	 * insufficient balance.
	 */
	private void getYingyuanInfos() {
        showProgressDialog();
        AjaxParams params = new AjaxParams();
        params.put("id",SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "user_id"));
        System.out.println("params:" + params.toJson());
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.configTimeout(50000);
        finalHttp.post(FlowConsts.YYW_USER_GET_XX, params, new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }
 
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                System.out.println("success:" + t);
                try {
                    JSONObject jo = new JSONObject(t.toString());
                    if (jo.getInt("returnCode") == 8) {
                        JSONObject msg = jo.getJSONObject("resultList");
                        // Kept as a string. The watcher and the next button parse it with
                        // Double.valueOf each time.
                        moneyleft = msg.getString("paymoney");
                    } else {
                        MyToast.makeText(getApplicationContext(), "数据加载失败", 2000).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both the success and the error branch, so the dialog opened above
                // always closes once a reply arrives.
                dismissProgressDialog();
            }
 
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dismissProgressDialog();
                MyToast.makeText(getApplicationContext(), "数据加载失败", 2000).show();
            }
        });
    }
}
