/*
 * Shows a payment's amount, transaction number and description, taken from Intent extras, and pays
 * it from the user's wallet balance after the pay password is checked. onCreate starts a balance
 * request whose callback fills leftmoney, and the pay button compares that balance with the amount
 * before opening a password dialog in one of three modes. In mode "3", OK stores the typed
 * password in password_text and calls validPassword; a returnCode of 8 there leads to belmezaPay.
 * belmezaPay sends an encrypted request and reports the outcome to a web page through a javascript
 * call. The fields dialog, password_text and leftmoney are shared across these asynchronous
 * callbacks.
 */
package com.rentabex.belmeza.activities.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.grzx.GrzxSetPayPwdActivity;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.LoginUtil;
import com.rentabex.belmeza.util.MD5;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.util.cryptor.BelmezaToEncryption;
import com.rentabex.belmeza.widget.MyToast;
import com.rentabex.belmeza.widget.BelmezaPayCustomPasswordDialog;

import java.security.NoSuchAlgorithmException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渔鹰支付页面 鱼鹰钱包方式付款
 */
public class BelmezaPayActivity extends ActivityFrame {
    private LinearLayout top_left;//返回
    private TextView belmeza_paymoney;//渔鹰支付金额
    private TextView belmeza_jyh_tv;//渔鹰支付交易号
    private Button tx_next;
    private TextView yuyingpay_info_tv;//渔鹰支付描述
    private String money;//渔鹰支付金额
    private String transaction_number;//渔鹰支付交易号
    private String belmeza_info;//渔鹰支付描述
    /**
     * Balance as the server's string; it stays null until the balance request succeeds, and the
     * pay button treats null or empty as insufficient.
     */
    private String leftmoney;//渔鹰余额
    /**
     * Replaced on every alert call; the callbacks in validPassword always act on the most recently
     * created dialog.
     */
    private BelmezaPayCustomPasswordDialog dialog;
    /**
     * Set only when OK is pressed in mode "3", then read by both validPassword and belmezaPay.
     */
    private String password_text;//支付密码
    private TextView warn;//提醒字体
    private TextView setpwd;//设置字体


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts are added before initView, which looks up its views in them.
        appendMainBody(R.layout.belmeza_pay);// 中间主体
        appendTopBody(R.layout.activity_yuyingpay_top_white);

        setTopBarTitle("鱼鹰钱包付款");//设置标题

        money = getIntent().getStringExtra("yuyingmoney");
        transaction_number = getIntent().getStringExtra("transaction_number");
        belmeza_info = getIntent().getStringExtra("belmeza_info");
        // Runs before the views exist, which works because its callbacks only write leftmoney and
        // show toasts.
        getYingyuanInfos();//获取渔鹰钱包余额
        initView();
        initListener();
        // Needs top_left, so it must run after initView has looked it up.
        setTopBarListenter();
    }

    public void initView() {
        top_left = (LinearLayout) findViewById(R.id.top_left);//返回
        tx_next = (Button) findViewById(R.id.tx_next);
        belmeza_paymoney = (TextView) findViewById(R.id.belmeza_paymoney);
        belmeza_jyh_tv = (TextView) findViewById(R.id.belmeza_jyh_tv);
        yuyingpay_info_tv = (TextView) findViewById(R.id.yuyingpay_info_tv);

        // The amount is shown exactly as received, for example "12.5" becomes "￥12.5".
        belmeza_paymoney.setText("￥" + money);
        belmeza_jyh_tv.setText(transaction_number);
        yuyingpay_info_tv.setText(belmeza_info);
    }

    public void initListener() {
        tx_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With a missing or empty amount, the click does nothing.
                if (money != null && !"".equals(money)) {
                    // Example: leftmoney "50.00" and money "80" give 50.0 < 80.0, so the
                    // insufficient-balance message is shown and no dialog opens.
                    if (leftmoney == null || "".equals(leftmoney) || Double.parseDouble(leftmoney) < Double.parseDouble(money)) {
                        showMsg("鱼鹰钱包余额不足");
                    } else {
                        // The stored value defaults to "0". Only "1" leads to password entry (mode
                        // "3"); any other value opens the set-password prompt (mode "1").
                        String paytype = SharepreferenceUtil.readString(BelmezaPayActivity.this, SharepreferenceUtil.fileName, "paytype", "0");
                        if (!paytype.equals("1")) {
                            alert("1");
                        } else {
                            alert("3");
                        }
                    }
                }

            }
        });
    }

    /**
     * The type picks what OK does: "1" opens the set-password screen, "2" closes this activity,
     * "3" validates the entered password. Cancel only dismisses the dialog.
     */
    public void alert(final String type) {
        dialog = new BelmezaPayCustomPasswordDialog(BelmezaPayActivity.this,
                R.style.CustomPasswordDialog, type,
                new BelmezaPayCustomPasswordDialog.LeaveMyDialogListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.dialog_button_ok: {
                                //验证密码
                                if ("3".equals(type)) {
                                    EditText editText = (EditText) dialog.findViewById(R.id.password_text);
                                    password_text = editText.getText().toString();
                                    // In the non-8 and error paths, validPassword's callbacks
                                    // dismiss this progress dialog. On code 8, belmezaPay shows it
                                    // again and dismisses it in its own callbacks.
                                    showProgressDialog();
                                    validPassword();
                                }
                                //退出支付页面
                                if ("2".equals(type)) {
                                    finish();
                                }
                                //设置密码
                                if ("1".equals(type)) {
                                    Intent intent = new Intent(BelmezaPayActivity.this, GrzxSetPayPwdActivity.class);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            }
                            break;
                            case R.id.dialog_button_cancel: {
                                dialog.dismiss();
                            }
                            break;
                            default:
                                break;
                        }
                    }
                });
        // These are the dialog's own views, but validPassword later reassigns setpwd by looking it
        // up in the dialog again.
        warn = dialog.getWarn();
        setpwd = dialog.getSetpwd();

        dialog.show();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // The dialog's window is widened to the full display width after it is shown.
        p.width = d.getWidth(); //宽度设置为屏幕
        dialog.getWindow().setAttributes(p);
    }

    public void validPassword() {
        AjaxParams params = new AjaxParams();
        // The user id falls back to "0" when none is stored.
        params.put("user_id", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "user_id", "0"));
        try {
            // Only the MD5 digest of the password is sent. If encoding throws, the request is
            // still posted without a pwd field.
            params.put("pwd", MD5.MD5Encode(password_text));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        FinalHttp finalHttp = new FinalHttp();
        // Timeout of 50000 ms, that is 50 seconds.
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
                /**
                 * {
                 * 	'returnCode':	'String',					// 如果返回8为验证成功，其他验证失败  returnMessage 为空为验证成功，其他为验证失败信息
                 *  'returnMessage':'String',
                 * }
                 */
                JSONObject jo;
                try {
                    jo = new JSONObject(t.toString());
                    // Code 8 means success, code 4 means no pay password is set, and any other
                    // code shows the server's returnMessage with a forgot-password hint.
                    if (jo.getInt("returnCode") == 8) {
                        //验证成功
                        dialog.dismiss();
                        belmezaPay();//鱼鹰钱包支付
                    } else if (jo.getInt("returnCode") == 4) {
                        //没有设置支付密码
                        setpwd = (TextView) dialog.findViewById(R.id.setpwd);
                        setpwd.setText("没有设置支付密码？");
                        setpwd.setTextColor(getResources().getColor(R.color.red_deep));
                        dismissProgressDialog();
                    } else {
                        //其他
                        TextView warn1 = (TextView) dialog.findViewById(R.id.warn);
                        warn1.setText(jo.getString("returnMessage"));
                        warn1.setVisibility(View.VISIBLE);
                        setpwd = (TextView) dialog.findViewById(R.id.setpwd);
                        setpwd.setText("忘记支付密码？");
                        setpwd.setTextColor(getResources().getColor(R.color.blue));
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
                System.out.println("exception:" + strMsg);
                dismissProgressDialog();
                MyToast.makeText(getApplicationContext(), "验证失败", 2000).show();
            }
        });
    }

    /*获取渔鹰钱包余额*/
    private void getYingyuanInfos() {
        showProgressDialog();
        AjaxParams params = new AjaxParams();
        // Unlike validPassword, no default is given for user_id here.
        params.put("user_id", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "user_id"));
        System.out.println("params:" + params.toJson());
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.configTimeout(50000);
        finalHttp.post(FlowConsts.YYW_USER_HB_JIESUAN, params, new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                System.out.println("success:" + t);
                /**
                 * {
                 * 	'returnCode':	'String',		// 返回8为成功，其他为失败
                 * 	'paymoney':	'String'		// 渔鹰钱包金额
                 * }
                 */
                JSONObject jo;
                try {
                    jo = new JSONObject(t.toString());
                    // Any other code leaves leftmoney unset, so every later pay attempt reports an
                    // insufficient balance.
                    if (jo.getInt("returnCode") == 8) {
                        leftmoney = jo.getString("paymoney");
                    } else {
                        MyToast.makeText(getApplicationContext(), "获取鱼鹰钱包金额失败", 2000).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after both a parsed response and a JSON error, so the spinner from the
                // start of this method always closes on success.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dismissProgressDialog();
                MyToast.makeText(getApplicationContext(), "获取鱼鹰钱包金额失败", 2000).show();
            }
        });
    }

    /**
     * 渔鹰钱包付款
     */
    private void belmezaPay() {
        showProgressDialog();
        AjaxParams params = new AjaxParams();
/**
 * {
 * 	'current_phone':	'String',	// 登录手机号码
 * 	'token':	'String',			// token
 * 	'user_id':	'String',			// 登录用户id
 * 	'prepayid':	'String',			// 创建预付单订单，返回预付单号
 * 	'paypwd':	'String'			// 支付密码
 * }
 */
        params.put("current_phone", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "phone"));
        params.put("token", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "token"));
        params.put("user_id", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "user_id"));
        // The transaction number from the Intent serves as the prepay order id.
        params.put("prepayid", transaction_number);
        try {
            // The same MD5 digest that passed validPassword is sent again with the payment.
            params.put("paypwd", MD5.MD5Encode(password_text));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // The whole parameter set is serialized to JSON, encrypted, and posted as one messageBody
        // field. If encryption throws, the post goes out without that field.
        AjaxParams ajaxParams = new AjaxParams();
        try {
            ajaxParams.put("messageBody", BelmezaToEncryption.toEncryption(params.toJson() , this).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.configTimeout(50000);
        finalHttp.post(FlowConsts.YYW_BELMEZA_WALLET_PAY, ajaxParams, new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                dismissProgressDialog();

                // The response body is encrypted too, so it is decrypted before parsing.
                String str = BelmezaToEncryption.toDecrypt(t.toString() , BelmezaPayActivity.this);
                System.out.println("success:" + str);
                /**
                 * {
                 * 	'returnCode':	'String'	// 返回码   8表示请求成功    其他表示失败
                 * }
                 */
                JSONObject jo;
                try {
                    jo = new JSONObject(str);
                    // A returnCode of "-1" triggers no callback and does not finish, so the user
                    // stays on this screen. Any other code reports success only for 8 and false
                    // otherwise, then closes the activity.
                    if(!"-1".equals(jo.getString("returnCode"))){
                        if (jo.getInt("returnCode") == 8) {
                            // The result goes to the page held by the object that LoginUtil's
                            // getcontext returns, by running its
                            // window.yuyingpay.appToPayWhetherSuccess function.
                            LoginUtil.getInstance().getcontext().loadUrl("javascript:window.yuyingpay.appToPayWhetherSuccess(true)");
                            finish();
                        } else {
                            LoginUtil.getInstance().getcontext().loadUrl("javascript:window.yuyingpay.appToPayWhetherSuccess(false)");
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dismissProgressDialog();
                // A network failure neither notifies the web page nor closes the activity.
                MyToast.makeText(getApplicationContext(), "连接服务器失败", 2000).show();
            }
        });
    }

    @Override
    protected void setTopBarListenter() {
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button does not leave at once; it opens the mode "2" dialog, whose OK
                // finishes the activity.
                alert("2");
            }
        });
    }
}
