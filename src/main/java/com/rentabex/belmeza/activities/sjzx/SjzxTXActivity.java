/*
 * Lets a merchant withdraw money to an Alipay account, either from mall turnover (type "yingyee")
 * or from the fund balance (any other type). onCreate reads the type and the available amount from
 * the launching intent, and init fills the form and wires the amount watcher. getRate then loads
 * the fee rate, minimum fee and minimum amount that the watcher and the submit check both read.
 * Each amount edit is normalised and priced into tixian_money and poundage_money. Submitting
 * validates the form and opens a password dialog; validPassword checks the password, and only when
 * it returns code 8 does getTX send the encrypted withdrawal request.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityBase;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.activities.grzx.GrzxAboutActivity;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.AESEncoding;
import com.rentabex.belmeza.util.MD5;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.util.StringUtil;
import com.rentabex.belmeza.util.cryptor.BelmezaToEncryption;
import com.rentabex.belmeza.widget.ContainsEmojiEditText;
import com.rentabex.belmeza.widget.CustomPasswordDialog;
import com.rentabex.belmeza.widget.MyToast;

import java.math.BigDecimal;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SjzxTXActivity extends ActivityFrame
{

	/**
	 * Kept as a field so the amount watcher can reread the "money" extra, the available amount, on
	 * every edit.
	 */
	Intent intent;
	/**
	 * "yingyee" selects the turnover mode; any other value selects the balance mode. It decides
	 * which rate fields are read, which views are shown and which endpoint getTX posts to.
	 */
	private String type;

	private LinearLayout top_left;
	private Button tx_next;
	private Button zc_next;
	private ContainsEmojiEditText name;
	private ContainsEmojiEditText zfb;
	private EditText money;
	private TextView content;
	private TextView shouxufei;
	private TextView daozhangri;
	private TextView tiaokuan;
	private TextView tiaokuan2;
	private TextView rate_view;
	private TextView moneyget;
	private TextView moneyjian;

	/**
	 * A percentage: a value of 0.6 means a fee of 0.6% of the amount.
	 */
	private Double rate;
	/**
	 * Held as a string so it can be fed straight into BigDecimal without a double conversion.
	 */
	private String min_fee;
	private Double min_money;

	private String tixian_money;
	private String poundage_money;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		appendMainBody(R.layout.sjzx_tx_add);
		appendTopBody(R.layout.activity_default_top);

		intent = getIntent();
		type = intent.getStringExtra("type");
		// Seeded with "0" so that the fee preview run at the end of getRate parses a valid
		// BigDecimal before the user has typed anything.
		tixian_money = "0";

		init();
		setTopBarListenter();
		initData();
	}

	public void initData()
	{
		getRate();
	}

	/**
	 * Posts to the rate endpoint with no parameters and reads only the first element of
	 * resultList. Turnover mode takes rate_shop_revert, the sale_* minimums and a tip line;
	 * balance mode takes rate_shop_tixian and the found_* minimums. A non-8 return code, a JSON
	 * error or a network failure shows a toast and closes the screen, so the form is never left
	 * without a rate.
	 */
	private void getRate()
	{
		showProgressDialog();

		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(FlowConsts.YYW_GET_RATE, new AjaxCallBack<Object>() {
			@Override
			public void onStart()
			{
				super.onStart();
			}

			@Override
			public void onSuccess(Object t)
			{
				super.onSuccess(t);
				System.out.println("success:" + t);
				JSONObject jo;
				try
				{
					jo = new JSONObject(t.toString());
					if (jo.getInt("returnCode") == 8)
					{
						JSONObject obj = jo.getJSONArray("resultList").getJSONObject(0);
						if ("yingyee".equals(type))
						{
							rate = Double.valueOf(obj.getString("rate_shop_revert"));
							min_fee = obj.getString("sale_min_fee");
							min_money = Double.valueOf(obj.getString("sale_min_money"));
							String tip = obj.getString("tip");
							daozhangri.setText(tip);
						}
						else
						{
							rate = Double.valueOf(obj.getString("rate_shop_tixian"));
							min_fee = obj.getString("found_min_fee");
							min_money = Double.valueOf(obj.getString("found_min_money"));
						}
					}
					else
					{
						dismissProgressDialog();
						MyToast.makeText(getApplicationContext(), "网络不给力!", 2000).show();
						finish();
						overridePendingTransition(0, R.anim.push_left_out_0_0100);
						return;
					}

					rate_view.setText("手续费:" + String.valueOf(rate) + "%");

					BigDecimal total = new BigDecimal(tixian_money);
					// Computes fee = amount × rate / 100, rounded half-up to two decimals.
					// Dividing by 100 always terminates, so the unscaled divide cannot throw. For
					// example, rate 0.6 on 150.55 gives 0.9033, which rounds to 0.90.
					BigDecimal rater = total.multiply(BigDecimal.valueOf(rate).divide(new BigDecimal(100))).setScale(2, BigDecimal.ROUND_HALF_UP);

					poundage_money = rater.toString();

					String getmoney = total.subtract(rater).toString();

					moneyget.setText(getmoney + "元");
					moneyjian.setText("-" + poundage_money);

				}
				catch (JSONException e)
				{
					e.printStackTrace();
					dismissProgressDialog();
					MyToast.makeText(getApplicationContext(), "网络不给力!", 2000).show();
					finish();
					overridePendingTransition(0, R.anim.push_left_out_0_0100);
					return;
				}
				// Reached only on the success path; every failure branch dismisses the progress
				// dialog itself before returning.
				dismissProgressDialog();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				MyToast.makeText(getApplicationContext(), "网络不给力!", 2000).show();
				finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
				System.out.println("fail:" + strMsg);
			}
		});

	}

	public void init()
	{
		top_left = (LinearLayout) findViewById(R.id.top_left);
		tx_next = (Button) findViewById(R.id.tx_next);
		zc_next = (Button) findViewById(R.id.zc_next);

		name = (ContainsEmojiEditText) findViewById(R.id.name);
		zfb = (ContainsEmojiEditText) findViewById(R.id.zfb);

		// With shop_type "1" the name field is pre-filled with the owner's name; otherwise it is
		// pre-filled with the merchant name.
		String shop_type = SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "shop_type");

		if ("1".equals(shop_type))
		{
			name.setText(SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "shop_user_name", ""));// 店主姓名
		}
		else
		{
			name.setText(SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "shop_sj_name", ""));// 商家名称
		}

		name.requestFocusFromTouch();
		// Puts the cursor after the pre-filled name so that typing appends to it.
		name.setSelection(name.getText().length());
		zfb.setText(SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "alipay", ""));

		money = (EditText) findViewById(R.id.money);

		String ss = money.getHint().toString();
		SpannableString sm = new SpannableString(ss);
		// The true flag makes 16 a dip size. The span covers only the hint, so the hint size is
		// set apart from the size of the typed text.
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);
		sm.setSpan(ass, 0, sm.length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
		money.setHint(new SpannableString(sm));

		content = (TextView) findViewById(R.id.content);
		shouxufei = (TextView) findViewById(R.id.shouxufei);
		daozhangri = (TextView) findViewById(R.id.daozhangri);
		tiaokuan = (TextView) findViewById(R.id.tiaokuan);
		tiaokuan2 = (TextView) findViewById(R.id.tiaokuan2);
		rate_view = (TextView) findViewById(R.id.rate_view);
		moneyget = (TextView) findViewById(R.id.moneyget);
		moneyjian = (TextView) findViewById(R.id.moneyjian);

		// Turnover mode shows the agreement link. Balance mode hides the fee, terms and
		// registration views and shows the fixed FlowConsts.TX text where turnover mode shows the
		// server's tip.
		if (type.equals("yingyee"))
		{
			setTopBarTitle("商城营业额提现");
			content.setText("可提现" + intent.getStringExtra("money") + "元");
			tiaokuan2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(SjzxTXActivity.this, WebViewActivity.class);
					intent.putExtra("title", "商家注册协议");
					intent.putExtra("url", FlowConsts.YYW_XY_SJ);
					startActivity(intent);
				}
			});

		}
		else
		{
			setTopBarTitle("资金库提现");
			daozhangri.setText(FlowConsts.TX);

			content.setText("当前余额" + intent.getStringExtra("money") + "元");

			shouxufei.setVisibility(View.GONE);
			tiaokuan.setVisibility(View.GONE);
			zc_next.setVisibility(View.GONE);
			tiaokuan2.setVisibility(View.GONE);
		}

		tx_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Checks run in order (name, account, then amount); the first failure shows an
				// alert and focuses that field.
				if (name.getText().toString().equals(""))
				{
					alert("请输入名字!");
					name.requestFocus();
				}
				else if (zfb.getText().toString().equals(""))
				{
					alert("请填写支付宝账号!");
					zfb.requestFocus();
				}
				else
				{
					String mon = money.getText().toString();
					// The empty test must come first: the short-circuit keeps Double.valueOf from
					// parsing "". With min_money 10, an input of "9.5" is rejected.
					if (mon.equals("") || Double.valueOf(mon) < min_money)
					{
						alert("最小提现金额为：" + String.valueOf(min_money) + "元");
						money.requestFocus();
					}
					else
					{
						// Stored in the dialog field because validPassword later dismisses it on
						// success or writes into its warn view on failure.
						dialog = new CustomPasswordDialog(SjzxTXActivity.this, R.style.CustomPasswordDialog, true, new CustomPasswordDialog.LeaveMyDialogListener() {
							@Override
							public void onClick(View view)
							{
								switch (view.getId())
								{
									case R.id.dialog_button_cancel:
										dialog.dismiss();
									break;

									case R.id.dialog_button_ok: {
										// Saved to a field rather than passed as an argument,
										// because validPassword reads password_text directly.
										password_text = ((EditText) dialog.findViewById(R.id.password_text)).getText().toString();
										showProgressDialog();
										validPassword();
									}
									break;

									default:
									break;
								}
							}
						});
						warn = dialog.getWarn();
						dialog.show();

					}
				}
			}
		});

		zc_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{

			}
		});

		// Keeps at most two decimals, drops a leading zero and caps the amount at the available balance
		money.addTextChangedListener(new TextWatcher() {

			// Each setText here fires this watcher again with the corrected text, and that nested
			// pass changes nothing more, so the recursion stops. For example, ".5" becomes "0.",
			// "12.345" becomes "12.34", and "05" becomes "5"; a lone "0" is kept.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				String text = s.toString();
				if (text.contains("."))
				{
					int index = text.indexOf(".");
					if (index == 0)
					{
						text = "0.";
						money.setText(text);
						money.setSelection(2);
					}
					else if ((index + 3) < text.length())
					{
						text = text.substring(0, (index + 3));
						money.setText(text);
						money.setSelection(text.length());
					}
				}
				else
				{
					if (text.startsWith("0") && text.length() >= 2 && !text.contains("."))
					{
						text = text.substring(1);
						money.setText(text);
						money.setSelection(text.length());
					}
				}

				if (!text.equals(""))
				{
					// Caps the amount at the available balance: with 100 available, typing 120
					// replaces the text with "100".
					if (Double.valueOf(text) > Double.valueOf(intent.getStringExtra("money")))
					{
						money.setText(intent.getStringExtra("money"));
						money.setSelection(money.getText().toString().length());
					}

					// Read back from the field rather than from text, because the cap above may
					// have replaced the text.
					tixian_money = money.getText().toString();

					BigDecimal total = new BigDecimal(tixian_money);
					BigDecimal rater = total.multiply(BigDecimal.valueOf(rate).divide(new BigDecimal(100))).setScale(2, BigDecimal.ROUND_HALF_UP);
					BigDecimal mintotal = new BigDecimal(min_fee);

					// A percentage fee below min_fee is raised to min_fee. With rate 0.6 and
					// minimum 2, an amount of 100 gives 0.60, so the fee charged is 2 and the user
					// receives 98.
					if (rater.compareTo(mintotal) == -1)
					{
						poundage_money = min_fee;

						String getmoney = total.subtract(mintotal).toString();

						moneyget.setText(StringUtil.subZeroAndDot(getmoney) + "元");
						moneyjian.setText("-" + StringUtil.subZeroAndDot(mintotal.toString()));
					}
					else
					{
						poundage_money = rater.toString();
						String getmoney = total.subtract(rater).toString();
						moneyget.setText(StringUtil.subZeroAndDot(getmoney) + "元");
						moneyjian.setText("-" + StringUtil.subZeroAndDot(poundage_money));
					}
				}
				else
				{
					// Clearing the field blanks both previews; tixian_money keeps its last value.
					moneyget.setText("");
					moneyjian.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable arg0)
			{
			}
		});

	}

	/**
	 * Replaces the base alert with a centred custom dialog that shows the message. Cancel only
	 * dismisses; OK dismisses and opens GrzxAboutActivity.
	 */
	@Override
	protected Dialog ShowAlertDialog(String p_Title, String p_Message, ActivityBase.MyDialogInterface p_ClickListener)
	{

		final Dialog dialog = new Dialog(SjzxTXActivity.this, R.style.loadingdialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.app_alertdialog_popup, null);
		// A minimum width far larger than any screen makes the popup stretch to the full width the
		// dialog window allows.
		layout.setMinimumWidth(10000);

		TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
		TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
		TextView tv_ok = (TextView) layout.findViewById(R.id.tv_ok);
		tv_content.setText(p_Message);
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();

				Intent intent = new Intent(SjzxTXActivity.this, GrzxAboutActivity.class);

				startActivity(intent);
			}
		});
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;
		dialog.onWindowAttributesChanged(lp);

		// A tap outside the dialog dismisses it, the same as Cancel.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout);
		dialog.show();
		return dialog;
	}

	/**
	 * Builds a JSON body from the stored session values (phone, token and shop number), the
	 * amounts priced by the watcher, and the name and Alipay fields. It AES-encrypts that body
	 * into requestmessage, then passes the params JSON through BelmezaToEncryption into
	 * messageBody. The response is decrypted before parsing. Code 8 confirms the request and
	 * closes the screen; any other code shows the server's returnMessage and leaves the form open.
	 */
	private void getTX()
	{

		showProgressDialog(R.string.hsc_progress);
		JSONObject jo = new JSONObject();

		String encodeStr = "";
		try
		{
			jo.put("current_phone", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "phone"));
			jo.put("token", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "token"));
			jo.put("shop_number", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "shop_number"));
			// Both amounts are the values last set by the amount watcher, not a fresh reading of
			// the input field.
			jo.put("tixian_money", tixian_money);
			jo.put("poundage_money", poundage_money);
			jo.put("name", name.getText().toString());
			jo.put("alipay", zfb.getText().toString());
			encodeStr = AESEncoding.Encrypt(jo.toString(), "YOUR_AES_KEY_16B");
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		AjaxParams params;
		params = new AjaxParams();
		AjaxParams cellComAjaxParams2;
		cellComAjaxParams2 = new AjaxParams();
		params.put("requestmessage", encodeStr);

		System.out.println("params:" + params.toJson());
		try
		{
			cellComAjaxParams2.put("messageBody", BelmezaToEncryption.toEncryption(params.toJson(), this).toString());
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}

		// The same type switch used in init picks the turnover or the balance withdrawal endpoint.
		String url = "";
		if (type.equals("yingyee"))
		{
			url = FlowConsts.YYW_SJ_TX_YYE_ADD;
		}
		else
		{
			url = FlowConsts.YYW_SJ_TX_YE_ADD;
		}

		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(500000);
		finalHttp.post(url, cellComAjaxParams2, new AjaxCallBack<Object>() {
			@Override
			public void onStart()
			{
				super.onStart();
			}

			@Override
			public void onSuccess(Object t)
			{
				super.onSuccess(t);
				// Responses to this endpoint come back encrypted, so they are decrypted before the
				// JSON is parsed.
				String result = BelmezaToEncryption.toDecrypt(t.toString(), SjzxTXActivity.this);
				System.out.println("success:" + result);
				dismissProgressDialog();

				JSONObject jo;
				try
				{
					jo = new JSONObject(result);

					if (jo.getInt("returnCode") == 8)
					{
						MyToast.makeText(getApplicationContext(), "申请已提交", 3000).show();
						finish();
						overridePendingTransition(0, R.anim.push_left_out_0_0100);
					}
					else
					{
						dismissProgressDialog();
						MyToast.makeText(getApplicationContext(), jo.getString("returnMessage"), 3000).show();
					}

				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();

				System.out.println("fail:" + strMsg);
				MyToast.makeText(getApplicationContext(), "服务器异常", 2000).show();
			}
		});

	}

	/**
	 * Shared between the submit click handler, which creates the dialog and fills password_text,
	 * and validPassword, which reads both.
	 */
	private CustomPasswordDialog dialog;
	private String password_text;
	private TextView warn;

	/**
	 * Posts the stored user_id (defaulting to "0") and the MD5 hash of the entered password. On
	 * code 8 it closes the dialog and hands off to getTX, which shows its own progress. Any other
	 * code shows the server message inside the still-open dialog so the user can retry.
	 */
	public void validPassword()
	{
		AjaxParams params;
		params = new AjaxParams();
		params.put("user_id", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "user_id", "0"));
		try
		{
			params.put("pwd", MD5.MD5Encode(password_text));
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}

		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_SJ_VALID_PAY_PWD, params, new AjaxCallBack<Object>() {
			@Override
			public void onStart()
			{
				super.onStart();
			}

			@Override
			public void onSuccess(Object t)
			{
				super.onSuccess(t);
				System.out.println("success:" + t);

				JSONObject jo;
				try
				{
					jo = new JSONObject(t.toString());

					if (jo.getInt("returnCode") == 8)
					{
						dialog.dismiss();
						getTX();
					}
					else
					{
						TextView tv = ((TextView) dialog.findViewById(R.id.warn));
						tv.setText(jo.getString("returnMessage"));
						tv.setVisibility(View.VISIBLE);
						// The progress dialog opened by the OK click is dismissed only on this
						// branch and on network failure; on success getTX takes it over.
						dismissProgressDialog();
					}

				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();

				MyToast.makeText(getApplicationContext(), "验证失败", 2000).show();
			}
		});
	}

	/**
	 * A plain system dialog with a single confirm button, used for the form validation messages.
	 */
	public void alert(String text)
	{
		new AlertDialog.Builder(this).setTitle("系统提示").setMessage(text).setPositiveButton("确定", null).show();
	}

	@Override
	protected void setTopBarListenter()
	{
		// Back closes the screen with the same exit animation used everywhere else it finishes.
		top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});
	}

}
