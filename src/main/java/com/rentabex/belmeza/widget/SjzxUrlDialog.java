/*
 * Lets the user edit a link, reports it through UrlCallBack and then posts the shop id and domain
 * to the server. The constructor keeps only the part of the given URL before the first 【, and init
 * prefills the field with it. On OK the link must be non-empty and pass RegExpValidator.IsUrl. The
 * callback then runs, the request is sent, and the dialog is dismissed without waiting for the
 * reply. The reply is decrypted and parsed as JSON, its message is toasted, and its code is
 * broadcast.
 */
package com.rentabex.belmeza.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.Log;
import com.rentabex.belmeza.util.RegExpValidator;
import com.rentabex.belmeza.util.cryptor.BelmezaToEncryption;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SjzxUrlDialog extends Dialog implements View.OnClickListener{
	
	private Context context;
	
	public ContainsEmojiEditText sjzx_url_edt;
	private LinearLayout sjzx_url_cancel_iv;
	private Button dialog_button_ok;
	
	private InputMethodManager imm;
	
	private LeaveMyDialogListener listener;
	
	private UrlCallBack UrlCallBack;
	
	private String url;
	private String shop_id;
	private String domin;

	public SjzxUrlDialog(Context context, LeaveMyDialogListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
	}

	public SjzxUrlDialog(Context context, int theme, LeaveMyDialogListener listener, String url, String shop_id, String domin) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
		this.url = url.split("【")[0];
		this.shop_id = shop_id;
		this.domin = domin;
	}

	public void setUrlCallBack(UrlCallBack UrlCallBack) {
		this.UrlCallBack = UrlCallBack;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_sj_url_update);
		init();
	}
	
	public void init() {
		
		//取消关闭输入法
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		sjzx_url_edt = (ContainsEmojiEditText) findViewById(R.id.sjzx_url_edt);
		sjzx_url_edt.setText(url);
		// Places the caret after the prefilled text. This needs url, which only the six-argument
		// constructor sets.
		sjzx_url_edt.setSelection(url.length());
		sjzx_url_cancel_iv = (LinearLayout) findViewById(R.id.sjzx_url_cancel_iv);
		dialog_button_ok = (Button) findViewById(R.id.dialog_button_ok);
		
		sjzx_url_cancel_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏软键盘
				SjzxUrlDialog.this.dismiss();
			}
		});
		
		dialog_button_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击确定按钮时，获取用户输入值
				final String url = sjzx_url_edt.getText().toString();
				if ("".equals(url)) {
					alert("链接地址不能为空");
				} else if(!RegExpValidator.IsUrl(url)){
					alert("链接地址格式错误，请确认是否以'http://'或'https://'开头,是否含有www是否以.shopsite.example结尾");
				}else if(!RegExpValidator.IsUrl(url)){
					alert("链接地址格式错误，请确认是否以'http://'或'https://'开头,是否含有www是否以.shopsite.example结尾");
				} else {
					// UrlCallBack must be set through setUrlCallBack before OK, because it is
					// called without a null check; it runs before the network request is made.
					UrlCallBack.callback(url);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏软键盘
					AjaxParams params=new AjaxParams();
					// The request carries shop_id and domin from the constructor; the edited link
					// goes only to the callback.
					params.put("id", shop_id);
					params.put("domain", domin);
					System.out.println("setting params:"+params.toJson());
					FinalHttp finalHttp = new FinalHttp();
					finalHttp.configTimeout(50000);
					// The handlers below run when the request completes, after the dismiss that
					// follows this call has already closed the dialog; they use context, not the
					// dialog's views.
					finalHttp.post(FlowConsts.YYW_SJ_UPDATE_MSG, params,
							new AjaxCallBack<Object>() {

								@Override
								public void onStart() {
									
									super.onStart();
								}

								@Override
								public void onSuccess(Object t) {
									super.onSuccess(t);
									Log.e("修改地址成功", t.toString());
									// The body is decrypted before JSON parsing. A reply missing
									// returnCode or returnMessage throws JSONException, which is
									// only printed, so neither the toast nor the broadcast
									// happens.
									String result=BelmezaToEncryption.toDecrypt(t.toString(),context);//解密
									try {
										JSONObject json=new JSONObject(result);
										String returnCode=json.getString("returnCode");
										String returnMessage=json.getString("returnMessage");
										// A duration of 0 is Toast.LENGTH_SHORT.
										Toast.makeText(context, returnMessage, 0).show();
										// The "fbgg" broadcast carries returnCode under the key
										// ischange for any receiver registered for that action.
										Intent intent=new Intent("fbgg");
										intent.putExtra("ischange", returnCode);
										context.sendBroadcast(intent);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(Throwable t, int errorNo, String strMsg) {
									super.onFailure(t, errorNo, strMsg);
									// A failed request is only logged, and the user gets no
									// message.
									Log.e("修改地址失败", strMsg.toString());
								}
							});
					SjzxUrlDialog.this.dismiss();
				}
			}
		});
	}
	
	//弹出警告框
	public void alert(String content) {
		// Shows a single-button modal alert over the dialog, which stays open so the link can be
		// corrected.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("系统提示")
				.setMessage(content).setPositiveButton("确定", null).show();
	}
	
	@Override
	public void onClick(View view) {
		listener.onClick(view);
	}
	
	/**
	 * 点击发送表单内容后返回的数据
	 * 
	 */
	public interface UrlCallBack {
		public void callback(String url);
	}
	
	public interface LeaveMyDialogListener {
		public void onClick(View view);
	}
}
