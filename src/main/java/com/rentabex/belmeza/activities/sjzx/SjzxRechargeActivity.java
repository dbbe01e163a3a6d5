/*
 * Lets the user pick one of four server-supplied recharge tiers or type a custom amount, shows how
 * much will be credited and the bonus, and starts a recharge payment through WeChat or Alipay. On
 * creation the screen asks the server for tier data, and successData fills the tier labels and the
 * per-tier rewards, choosing new-user or old-user rewards by userState. Tier clicks and edits to
 * the amount field share chargeMoney, isChargeType, hasCheck and the flag fields, and the next
 * button reads them to decide which amount string to send. The order methods encrypt a JSON
 * request, post it, decrypt the reply, and on returnCode 8 hand the payment data either to the
 * WeChat API as a PayReq or to an Alipay PayTask on a worker thread whose result comes back
 * through mHandler.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.grzx.alipay.PayResult;
import com.rentabex.belmeza.activities.grzx.alipay.SignUtils;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.AESEncoding;
import com.rentabex.belmeza.util.Log;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.util.cryptor.BelmezaToEncryption;
import com.rentabex.belmeza.widget.MyToast;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.belmeza.httpUtil.GetHttpDataUtil;
import com.belmeza.httpUtil.HttpDataInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HttpDataInterface so that the tier request sent from initView reports back through
 * successData and failure.
 */
public class SjzxRechargeActivity extends ActivityFrame implements HttpDataInterface {
    private EditText money;
    /**
     * Each tv_type_N label holds a tier amount followed by "元", and many places cut the text
     * before "元" and parse it as a number, so that character must be present before any such read.
     */
    private TextView tv_type_1, tv_typed_1, tv_type_2, tv_typed_2, tv_type_3, tv_typed_3, tv_type_4, tv_typed_4, tv_recharge_money, tv_recharge_reward;
    private Message msg;
    /**
     * qsrje is the custom-amount area: it is hidden while a tier is selected and shown again when
     * the selected tier is clicked a second time.
     */
    private LinearLayout top_left, charge_type_1, charge_type_2, charge_type_3, charge_type_4,
            qsrje;
    private TextView tv_money;
    /**
     * 1 means WeChat and 2 means Alipay; the next button only tests for 1, so any other value
     * takes the Alipay path.
     */
    private int payStyle = 1;//支付类型，默认微信

    private ImageView grzx_zfb_iv, grzx_wx_iv;
    private RelativeLayout grzx_zfb_rl, grzx_wx_rl;
    private IWXAPI api;
    private Button next;
    /**
     * True while a tier is selected; successData reads it to decide whether the summary labels
     * show tier 1 values or zeros.
     */
    private boolean hasCheck = false;
    /**
     * Filled in successData as tier amount plus the reward for this user's state, for example
     * amount "100" with reward "50" gives 150.0.
     */
    private float rechargeMoney1;
    /**
     * The bonus for tier 1 for this user's state, taken from the new-user or old-user reward field
     * in successData.
     */
    private float rechargeReward1;
    private float rechargeMoney2;
    private float rechargeReward2;
    private float rechargeMoney3;
    private float rechargeReward3;
    private float rechargeMoney4;
    private float rechargeReward4;
    /**
     * Amount sent when a tier is chosen: set on each tier click to tier amount minus its reward,
     * for example "200元" with reward 20 gives 180.0, and set in successData to the tier 1 amount.
     */
    private float chargeMoney;
    /**
     * True after any edit of the amount field and false after any tier click, so whichever
     * happened last decides whether next sends the typed text or chargeMoney.
     */
    private boolean isChargeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The body and top bar layouts must be appended before initView runs, because every
        // findViewById call there depends on them.
        super.onCreate(savedInstanceState);
        appendMainBody(R.layout.sjzx_recharge_main);
        appendTopBody(R.layout.activity_default_top);
        setTopBarTitle("广告金充值");
        initView();
        initListener();
        initData();
        // Runs after initView because it uses top_left, which initView looks up.
        setTopBarListenter();
    }


    public void initView() {
        msg = new Message();
        // A flag of true means the next click on that tier selects it; false means it is selected
        // and the next click deselects it.
        flag1 = true;
        flag2 = true;
        flag3 = true;
        flag4 = true;
        top_left = (LinearLayout) findViewById(R.id.top_left);
        charge_type_1 = (LinearLayout) findViewById(R.id.charge_type_1);
        charge_type_2 = (LinearLayout) findViewById(R.id.charge_type_2);
        charge_type_3 = (LinearLayout) findViewById(R.id.charge_type_3);
        charge_type_4 = (LinearLayout) findViewById(R.id.charge_type_4);
        qsrje = (LinearLayout) findViewById(R.id.qsrje);

        tv_type_1 = (TextView) findViewById(R.id.tv_type_1);
        tv_typed_1 = (TextView) findViewById(R.id.tv_typed_1);
        tv_type_2 = (TextView) findViewById(R.id.tv_type_2);
        tv_typed_2 = (TextView) findViewById(R.id.tv_typed_2);
        tv_type_3 = (TextView) findViewById(R.id.tv_type_3);
        tv_typed_3 = (TextView) findViewById(R.id.tv_typed_3);
        tv_type_4 = (TextView) findViewById(R.id.tv_type_4);
        tv_typed_4 = (TextView) findViewById(R.id.tv_typed_4);
        tv_recharge_money = (TextView) findViewById(R.id.tv_recharge_money);
        tv_recharge_reward = (TextView) findViewById(R.id.tv_recharge_reward);
        // "实际到账：0" is the marker the next button checks to see that no amount has been chosen yet.
        tv_recharge_money.setText("实际到账：0");
        tv_recharge_reward.setText("赠送金额：0");
        money = (EditText) findViewById(R.id.money);
        next = (Button) findViewById(R.id.next);

        tv_money = (TextView) findViewById(R.id.tv_money);
        grzx_zfb_iv = (ImageView) findViewById(R.id.grzx_zfb_iv);
        grzx_zfb_rl = (RelativeLayout) findViewById(R.id.grzx_zfb_rl);
        grzx_wx_iv = (ImageView) findViewById(R.id.grzx_wx_iv);
        grzx_wx_rl = (RelativeLayout) findViewById(R.id.grzx_wx_rl);
        // Asynchronous tier request keyed by the shop number stored in preferences; the reply
        // arrives in successData or failure on this activity.
        GetHttpDataUtil.getData(SjzxRechargeActivity.this,
                FlowConsts.GET_RECHARGE_REWARD,
                SjzxRechargeActivity.this,
                new String[]{"shopNumber"},
                new String[]{SharepreferenceUtil.readString(
                        getApplicationContext(),
                        SharepreferenceUtil.fileName, "shop_number")
                });
        money.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Normalises the typed amount; each setText below fires this watcher again, and
                // the second pass sees text it leaves unchanged.
                String temp = s.toString();
                // 限制小数位数并去掉多余的前导0
                if (temp.contains(".")) {
                    int posDot = temp.indexOf(".");
                    // Any text beginning with a dot is replaced by "0.", and the cursor is put
                    // after it at position 2.
                    if (posDot == 0) {
                        money.setText("0.");
                        money.setSelection(2);
                    } else if (posDot + 3 < temp.length()) {
                        temp = temp.substring(0, posDot + 3);
                        money.setText(temp);
                        money.setSelection(temp.length());
                    }
                } else {
                    // Removes one leading zero from a whole number, so "05" becomes "5" and "00"
                    // becomes "0"; a single "0" stays.
                    if (temp.startsWith("0") && temp.length() >= 2 && !temp.contains(".")) {
                        temp = temp.substring(1);
                        money.setText(temp);
                        money.setSelection(temp.length());
                    }
                }
                // Every edit clears the highlight on all four tiers and marks the typed text as
                // the amount to send.
                chargeNoMoney();
                isChargeType = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Shows a tier's reward only when the typed text equals that tier's amount text
                // exactly, for example "100" matches "100元" but "100.0" does not; any other
                // non-empty text shows the typed amount with a zero bonus.
                if (money.getText().toString()
                        .equals(tv_type_1.getText().toString().substring(0, tv_type_1.getText().toString().indexOf("元")))) {
                    tv_recharge_money.setText("实际到账：" + tv_type_1.getText().toString().substring(0, tv_type_1.getText().toString().indexOf("元")));
                    tv_recharge_reward.setText("赠送金额：" + rechargeReward1);
                } else if (money.getText().toString()
                        .equals(tv_type_2.getText().toString().substring(0, tv_type_2.getText().toString().indexOf("元")))) {
                    tv_recharge_money.setText("实际到账：" + tv_type_2.getText().toString().substring(0, tv_type_2.getText().toString().indexOf("元")));
                    tv_recharge_reward.setText("赠送金额：" + rechargeReward2);
                } else if (money.getText().toString()
                        .equals(tv_type_3.getText().toString().substring(0, tv_type_3.getText().toString().indexOf("元")))) {
                    tv_recharge_money.setText("实际到账：" + tv_type_3.getText().toString().substring(0, tv_type_3.getText().toString().indexOf("元")));
                    tv_recharge_reward.setText("赠送金额：" + rechargeReward3);
                } else if (money.getText().toString()
                        .equals(tv_type_4.getText().toString().substring(0, tv_type_4.getText().toString().indexOf("元")))) {
                    tv_recharge_money.setText("实际到账：" + tv_type_4.getText().toString().substring(0, tv_type_4.getText().toString().indexOf("元")));
                    tv_recharge_reward.setText("赠送金额：" + rechargeReward4);
                } else {
                    // An empty field puts back the zero marker, which makes next refuse to start a
                    // payment.
                    if (TextUtils.isEmpty(money.getText().toString().trim())) {
                        tv_recharge_money.setText("实际到账：0");
                        tv_recharge_reward.setText("赠送金额：0");
                    } else {
                        tv_recharge_money.setText("实际到账：" + money.getText().toString().trim());
                        tv_recharge_reward.setText("赠送金额：0");
                    }
                }
            }
        });
    }

    private void initData() {

    }

    public void initListener() {
        // Tier 1 click; the four tier handlers follow the same steps with their own views, flag
        // and reward.
        charge_type_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Set before the branch and cleared again in the deselect branch, so it ends true
                // only when this click selects the tier.
                hasCheck = true;
                tv_recharge_money.setText("实际到账：" + tv_type_1.getText().toString().substring(0, tv_type_1.getText().toString().indexOf("元")));
                tv_recharge_reward.setText("赠送金额：" + rechargeReward1);
                // First click on a tier selects it and hides the custom-amount area; a second
                // click on the same tier deselects it, clears the amount field and shows the
                // custom area.
                if (flag1) {
                    qsrje.setVisibility(View.GONE);
                    chargeHowMoney(charge_type_1, tv_type_1, tv_typed_1);
                } else {//点击的是自定义充值
                    hasCheck = false;
                    qsrje.setVisibility(View.VISIBLE);
                    // On deselect the summary shows these fixed values until the amount field is
                    // edited again.
                    tv_recharge_money.setText("实际到账：100");
                    tv_recharge_reward.setText("赠送金额：50");
                    money.setText("");
                    chargeHowMoney2(charge_type_1, tv_type_1, tv_typed_1);
                }
                // The other three flags are reset so that clicking a different tier always selects
                // it, which keeps at most one flag false.
                flag2 = true;
                flag3 = true;
                flag4 = true;
                // Toggles this tier's flag, so clicks on the same tier alternate between select
                // and deselect.
                flag1 = flag1 ? false : true;
                //实际充值金额
                chargeMoney = Float.parseFloat(tv_type_1.getText().toString().substring(0, tv_type_1.getText().toString().indexOf("元"))) - rechargeReward1;
                // Set last so it overrides the true set by the text watcher when money.setText("")
                // ran above.
                isChargeType = false;
            }
        });
        charge_type_2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hasCheck = true;
                tv_recharge_money.setText("实际到账：" + tv_type_2.getText().toString().substring(0, tv_type_2.getText().toString().indexOf("元")));
                tv_recharge_reward.setText("赠送金额：" + rechargeReward2);
                if (flag2) {
                    qsrje.setVisibility(View.GONE);
                    chargeHowMoney(charge_type_2, tv_type_2, tv_typed_2);
                } else {
                    hasCheck = false;
                    qsrje.setVisibility(View.VISIBLE);
                    chargeHowMoney2(charge_type_2, tv_type_2, tv_typed_2);
                    tv_recharge_money.setText("实际到账：100");
                    tv_recharge_reward.setText("赠送金额：50");
                    money.setText("");
                }
                flag1 = true;
                flag3 = true;
                flag4 = true;
                flag2 = flag2 ? false : true;
                chargeMoney = Float.parseFloat(tv_type_2.getText().toString().substring(0, tv_type_2.getText().toString().indexOf("元"))) - rechargeReward2;
                isChargeType = false;
            }
        });
        charge_type_3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hasCheck = true;
                tv_recharge_money.setText("实际到账：" + tv_type_3.getText().toString().substring(0, tv_type_3.getText().toString().indexOf("元")));
                tv_recharge_reward.setText("赠送金额：" + rechargeReward3);
                if (flag3) {
                    qsrje.setVisibility(View.GONE);
                    chargeHowMoney(charge_type_3, tv_type_3, tv_typed_3);
                } else {
                    hasCheck = false;
                    tv_recharge_money.setText("实际到账：100");
                    tv_recharge_reward.setText("赠送金额：50");
                    money.setText("");

                    qsrje.setVisibility(View.VISIBLE);
                    chargeHowMoney2(charge_type_3, tv_type_3, tv_typed_3);
                }
                flag1 = true;
                flag2 = true;
                flag4 = true;
                flag3 = flag3 ? false : true;
                chargeMoney = Float.parseFloat(tv_type_3.getText().toString().substring(0, tv_type_3.getText().toString().indexOf("元"))) - rechargeReward3;
                isChargeType = false;
            }
        });
        charge_type_4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hasCheck = true;
                tv_recharge_money.setText("实际到账：" + tv_type_4.getText().toString().substring(0, tv_type_4.getText().toString().indexOf("元")));
                tv_recharge_reward.setText("赠送金额：" + rechargeReward4);
                if (flag4) {
                    qsrje.setVisibility(View.GONE);
                    chargeHowMoney(charge_type_4, tv_type_4, tv_typed_4);
                } else {
                    hasCheck = false;
                    tv_recharge_money.setText("实际到账：100");
                    tv_recharge_reward.setText("赠送金额：50");
                    money.setText("");
                    qsrje.setVisibility(View.VISIBLE);
                    chargeHowMoney2(charge_type_4, tv_type_4, tv_typed_4);
                }
                flag1 = true;
                flag2 = true;
                flag3 = true;
                flag4 = flag4 ? false : true;
                chargeMoney = Float.parseFloat(tv_type_4.getText().toString().substring(0, tv_type_4.getText().toString().indexOf("元"))) - rechargeReward4;
                isChargeType = false;
            }
        });

        grzx_zfb_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to Alipay and swaps the checked and unchecked icons between the two
                // methods.
                payStyle = 2;
                grzx_zfb_iv.setBackgroundResource(R.drawable.ssdk_oks_skyblue_platform_checked);
                grzx_wx_iv.setBackgroundResource(R.drawable.ssdk_oks_skyblue_platform_checked_disabled);
            }
        });

        grzx_wx_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches back to WeChat, the default set in the field declaration.
                payStyle = 1;
                grzx_wx_iv.setBackgroundResource(R.drawable.ssdk_oks_skyblue_platform_checked);
                grzx_zfb_iv.setBackgroundResource(R.drawable.ssdk_oks_skyblue_platform_checked_disabled);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            // Held in the listener and reassigned on every click, so a value from a previous click
            // is never reused.
            String tykettxt = "";

            @Override
            public void onClick(View v) {
                if (isChargeType) {
                    // Typed text is sent as entered, while chargeMoney is turned into float text
                    // such as "180.0".
                    tykettxt = money.getText().toString();
                } else {
                    tykettxt = chargeMoney + "";
                }
                // The summary label still showing zero means neither a tier nor a typed amount has
                // been chosen.
                if ("实际到账：0".equals(tv_recharge_money.getText().toString().trim())) {
                    Toast.makeText(SjzxRechargeActivity.this, "请选择或输入充值金额", Toast.LENGTH_SHORT).show();
                } else {
                    // Rejects an amount ending in a dot and the zero forms "0", "0.0" and "0.00";
                    // "0.0" also covers chargeMoney being 0 after float-to-text conversion.
                    if (tykettxt.endsWith(".") || "0".equals(tykettxt) || "0.0".equals(tykettxt) || "0.00".equals(
                            tykettxt)) {
                        Log.e(tykettxt);
                        showMsg("请输入正确的充值金额");
                    } else {
                        if (payStyle == 1) {
                            // The button stays disabled until the order request's callback enables
                            // it again, so another tap cannot start a second order while one is
                            // pending.
                            next.setEnabled(false);
                            createWxOrder(tykettxt);
                        } else {
                            next.setEnabled(false);
                            createZfbOrder(tykettxt);
                        }

                    }
                }
            }
        });
    }

    /**
     * @param appid      微信分配的公众号ID（开通公众号之后可以获取到）
     * @param noncestr   随机字符串，不长于32位。推荐随机数生成算法
     * @param partnerid  微信支付分配的商户号（开通公众号的微信支付功能之后可以获取到）
     * @param prepayid   微信返回的支付交易会话ID
     * @param timestamp  时间戳，请见接口规则-参数规定
     * @param sign,      请见接口规则-签名生成算法
     */
    public void wxpay(String appid, String noncestr, String partnerid, String prepayid, String
            timestamp, String sign) {
        // Both branches build the same PayReq; the else branch first creates and registers the API
        // with this appid, which sets api for later calls.
        if (api != null) {
            PayReq req = new PayReq();
            req.appId = appid;
            req.partnerId = partnerid;
            req.prepayId = prepayid;
            req.nonceStr = noncestr;
            req.timeStamp = timestamp;
            // Fixed package value the WeChat payment request carries alongside the server-supplied
            // fields.
            req.packageValue = "Sign=WXPay";
            req.sign = sign;
            api.sendReq(req);
            // Closes this screen right after the request is handed to WeChat, so the payment
            // result is not shown here.
            finish();
        } else {
            createappid(appid);
            PayReq req = new PayReq();
            req.appId = appid;
            req.partnerId = partnerid;
            req.prepayId = prepayid;
            req.nonceStr = noncestr;
            req.timeStamp = timestamp;
            req.packageValue = "Sign=WXPay";
            req.sign = sign;
            api.sendReq(req);
            finish();
        }
    }

    public void createappid(String appid) {
        // The API is created with a null app id and then registered with the appid taken from the
        // order reply.
        api = WXAPIFactory.createWXAPI(SjzxRechargeActivity.this, null);
        api.registerApp(appid);
    }

    //商城微信支付
    private void createWxOrder(String moneynum) {
        showProgressDialog(R.string.hsc_progress);
        JSONObject jo = new JSONObject();
        String encodeStr = "";
        try {
            // Session values come from preferences; the server checks them together with the
            // amount.
            jo.put("current_phone", SharepreferenceUtil.readString(SjzxRechargeActivity.this, SharepreferenceUtil.fileName, "phone"));
            jo.put("token", SharepreferenceUtil.readString(SjzxRechargeActivity.this, SharepreferenceUtil.fileName, "token"));
            jo.put("user_id", SharepreferenceUtil.readString(SjzxRechargeActivity.this, SharepreferenceUtil.fileName, "user_id"));
            jo.put("recharge_money", moneynum);
            jo.put("type", "2");
            // Saves the recharge type under wx_cz_type before the request is sent, for code that
            // reads it after the WeChat payment.
            SharepreferenceUtil.write(SjzxRechargeActivity.this, SharepreferenceUtil.fileName, "wx_cz_type", "2");
            jo.put("pay_way", "2");//1支付宝2微信支付
            // If building or encrypting the JSON throws, encodeStr stays empty and the request is
            // still posted with that empty value.
            encodeStr = AESEncoding.Encrypt(jo.toString(), "AES_KEY_PLACEHOLDER");
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        AjaxParams params = new AjaxParams();
        AjaxParams cellComAjaxParams2 = new AjaxParams();
        params.put("requestmessage", encodeStr);
        System.out.println("params:" + params.toJson());
        try {
            // The AES text is wrapped in a requestmessage JSON and encrypted a second time into
            // messageBody, the only field posted.
            cellComAjaxParams2.put("messageBody", BelmezaToEncryption.toEncryption(params.toJson(), SjzxRechargeActivity.this).toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        FinalHttp finalHttp = new FinalHttp();
        // Timeout value passed to FinalHttp for this order request.
        finalHttp.configTimeout(500000);
        finalHttp.post(FlowConsts.YYW_SJ_CZ_CREATE_ORDER, cellComAjaxParams2, new AjaxCallBack<Object>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(Object t) {
                Log.e("t.toString", t.toString() + "");
                super.onSuccess(t);
                // Re-enabled as soon as any reply arrives, before the reply is parsed.
                next.setEnabled(true);
                // The reply is decrypted with the same helper that built messageBody before it is
                // read as JSON.
                String result = BelmezaToEncryption.toDecrypt(t.toString(), SjzxRechargeActivity.this);
                System.out.println("success:" + result);
                JSONObject jo = null;
                try {
                    jo = new JSONObject(result);
                    // Return code 8 is treated as success, as in successData.
                    if (jo.getInt("returnCode") == 8) {
                        String payInfo = jo.getString("payInfo");
                        String out_trade_no = jo.getString("out_trade_no");
                        SharepreferenceUtil.write(SjzxRechargeActivity.this, SharepreferenceUtil.fileName, "out_trade_no", out_trade_no);
                        // payInfo is split on "&" and read by position: elements 0, 1, 3, 4, 5 and
                        // 6 are used and element 2 is skipped, so the server must keep this field
                        // order.
                        String[] prarms = payInfo.split("&");
                        // split("=")[1] keeps only the text between the first and second "=", for
                        // example "sign=ab=c" gives "ab".
                        String appid = prarms[0].split("=")[1];
                        // appid and out_trade_no are kept in preferences so they outlast this
                        // screen, which wxpay closes.
                        SharepreferenceUtil.write(SjzxRechargeActivity.this, SharepreferenceUtil.fileName, "wxappid", appid);
                        String noncestr = prarms[1].split("=")[1];
                        String partnerid = prarms[3].split("=")[1];
                        String prepayid = prarms[4].split("=")[1];
                        String timestamp = prarms[5].split("=")[1];
                        String sign = prarms[6].split("=")[1];
                        wxpay(appid,//appId
                                noncestr,//随机串
                                partnerid,//商户号
                                prepayid,//预支付交易会话ID
                                timestamp,//时间戳
                                sign//签名
                        );//微信支付
                    } else {
                        // Any other return code shows the server's returnMessage for three seconds
                        // and leaves the screen open.
                        MyToast.makeText(getApplicationContext(), jo.getString("returnMessage"), 3000).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    MyToast.makeText(getApplicationContext(), "服务器异常", 2000).show();
                    next.setEnabled(true);
                }
                // Runs after wxpay has already called finish on the success path.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Log.e("onFailure", " errorNo: " + errorNo + " strMsg: " + strMsg);
                dismissProgressDialog();
                System.out.println("fail:" + strMsg);
                // Network failure shows a generic server error and makes next usable again.
                MyToast.makeText(getApplicationContext(), "服务器异常", 2000).show();
                next.setEnabled(true);
            }
        });
    }

    //商城支付宝支付
    private void createZfbOrder(String moneynum) {
        showProgressDialog(R.string.hsc_progress);
        JSONObject jo = new JSONObject();
        String encodeStr = "";
        try {
            jo.put("current_phone", SharepreferenceUtil.readString(SjzxRechargeActivity.this, SharepreferenceUtil.fileName, "phone"));
            jo.put("token", SharepreferenceUtil.readString(SjzxRechargeActivity.this, SharepreferenceUtil.fileName, "token"));
            jo.put("user_id", SharepreferenceUtil.readString(SjzxRechargeActivity.this, SharepreferenceUtil.fileName, "user_id"));
            jo.put("recharge_money", moneynum);
            jo.put("type", "2");
            jo.put("pay_way", "1");//1支付宝2微信支付
            // Same request as the WeChat order except pay_way "1" and no wx_cz_type write.
            encodeStr = AESEncoding.Encrypt(jo.toString(), "AES_KEY_PLACEHOLDER");
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        AjaxParams params = new AjaxParams();
        AjaxParams cellComAjaxParams2 = new AjaxParams();
        params.put("requestmessage", encodeStr);
        try {
            cellComAjaxParams2.put("messageBody", BelmezaToEncryption.toEncryption(params.toJson(), SjzxRechargeActivity.this).toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.configTimeout(500000);
        finalHttp.post(FlowConsts.YYW_SJ_CZ_CREATE_ORDER, cellComAjaxParams2, new AjaxCallBack<Object>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(Object t) {
                Log.e("t.toString", t.toString() + "");
                super.onSuccess(t);
                next.setEnabled(true);
                String result = BelmezaToEncryption.toDecrypt(t.toString(), SjzxRechargeActivity.this);
                System.out.println("success:" + result);
                JSONObject jo = null;
                try {
                    jo = new JSONObject(result);
                    if (jo.getInt("returnCode") == 8) {
                        String payInfo = jo.getString("payInfo");
                        // payInfo is passed unchanged to the Alipay SDK through pay(String).
                        pay(payInfo);
                    } else {
                        MyToast.makeText(getApplicationContext(), jo.getString("returnMessage"), 3000).show();
                    }

                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged; no message is shown to the
                    // user.
                    next.setEnabled(true);
                    e.printStackTrace();
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.e("onFailure", " errorNo: " + errorNo + " strMsg: " + strMsg);
                super.onFailure(t, errorNo, strMsg);
                next.setEnabled(true);
                dismissProgressDialog();
                System.out.println("fail:" + strMsg);
                MyToast.makeText(getApplicationContext(), " ！", 2000).show();
            }
        });
    }

    /**
     * What codes mHandler dispatches on: SDK_PAY_FLAG carries an Alipay result string,
     * SDK_CHECK_FLAG a value shown in a toast.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    public void pay(String payInfo) {
        // Copied into a final local so the anonymous Runnable can capture it.
        final String payInfo1 = payInfo;

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(SjzxRechargeActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo1, true);

                // A new Message is built on the worker thread and sent to mHandler, which handles
                // it on the main thread where toasts and finish are allowed.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        // PayTask.pay blocks until the Alipay flow ends, so it runs on this new thread rather than
        // the main thread.
        payThread.start();
    }


    /**
     * Builds and signs the Alipay order on the device from values the server returns to getPrize,
     * then starts the same worker-thread payment as pay(String).
     */
    public void pay(String price, String PARTNER, String SELLER, String TradeNo, String RSA_PRIVATE, String notify_url) {
        // 订单
        String subjectString = "充值";
        String bodyString = "鱼鹰充值";
        String orderInfo = getOrderInfo(subjectString, bodyString, price, PARTNER, SELLER, TradeNo, notify_url);

        // 对订单做RSA 签名
        String sign = sign(orderInfo, RSA_PRIVATE);
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(SjzxRechargeActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                // Same result hand-off to mHandler as in pay(String).
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 获取签名方式
     */
    public String getSignType() {
        // Appended after the signature in the final payInfo string.
        return "sign_type=\"RSA\"";
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    public String sign(String content, String RSA_PRIVATE) {
        // Passes the content and key to SignUtils and returns its result unchanged.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * Builds the order string as key="value" pairs joined by "&"; the values are inserted as
     * given, with no escaping.
     */
    public String getOrderInfo(String subject, String body, String price, String PARTNER, String SELLER, String
            TradeNo, String notify_url) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + TradeNo + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + notify_url + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        // 默认30分钟，一旦超时，该笔交易就会自动被关闭。
        // 取值范围：1m～15d。
        // m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
        // 该参数数值不接受小数点，如1.5h，可转换为90m。
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
        return orderInfo += "&return_url=\"m.alipay.com\"";

    }

    private void getPrize(final String moneynum) {
        // Like the order methods but with one AES layer: params are posted directly and the reply
        // is decrypted with AESEncoding.
        showProgressDialog(R.string.hsc_progress);
        JSONObject jo = new JSONObject();
        String encodeStr = "";
        try {
            jo.put("user_id", SharepreferenceUtil.readString(SjzxRechargeActivity.this, SharepreferenceUtil.fileName, "user_id"));
            jo.put("recharge_money", moneynum);
            jo.put("type", "2");
            // Maps payStyle to the server's pay_way: WeChat (1) sends "2", anything else sends
            // "1".
            jo.put("pay_way", payStyle == 1 ? "2" : "1");//1支付宝2微信支付
            encodeStr = AESEncoding.Encrypt(jo.toString(), "AES_KEY_PLACEHOLDER");
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        AjaxParams params = new AjaxParams();
        params.put("requestmessage", encodeStr);
        System.out.println("params:" + params.toJson());
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.configTimeout(500000);
        finalHttp.post(FlowConsts.YYW_SJ_CZ_CREATE_ORDER, params, new AjaxCallBack<Object>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(Object t) {
                Log.e("t.toString", t.toString() + "");
                super.onSuccess(t);
                System.out.println("success:" + t);
                String de = "";
                try {
                    // If decryption fails, de stays empty, the JSONObject constructor below
                    // throws, and the catch just logs it.
                    de = AESEncoding.Decrypt(t.toString(), "AES_KEY_PLACEHOLDER");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JSONObject jo = null;
                try {
                    jo = new JSONObject(de);
                    if (jo.getInt("returnCode") == 8) {
                        // On code 8 the reply supplies partner id, seller account, trade number,
                        // signing key and notify URL for the client-side pay overload.
                        pay(moneynum, jo.getString("pid"), jo.getString("seller_account"), jo.getString("only_number"), jo.getString("alipaykey"), jo.getString("notifyurl"));
                    } else {
                        MyToast.makeText(getApplicationContext(), jo.getString("returnMessage"), 3000).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Log.e("onFailure", " errorNo: " + errorNo + " strMsg: " + strMsg);
                dismissProgressDialog();
                System.out.println("fail:" + strMsg);
                MyToast.makeText(getApplicationContext(), " ！", 2000).show();
            }
        });
    }

    /**
     * Created with the main thread's looper at field initialisation, so handleMessage runs on the
     * UI thread even though results are sent from worker threads.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw result string that PayTask returned.
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(SjzxRechargeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        SharepreferenceUtil.write(SjzxRechargeActivity.this, SharepreferenceUtil.fileName, "updatemoney", "yes");
                        finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(SjzxRechargeActivity.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(SjzxRechargeActivity.this, "支付失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Shows whatever object the message carries as text.
                    Toast.makeText(SjzxRechargeActivity.this, "检查结果为：" + msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void setTopBarListenter() {
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Closes the screen and replaces the exit animation: no enter animation and a
                // push-left exit.
                finish();
                overridePendingTransition(0, R.anim.push_left_out_0_0100);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * Selection flags for the four tiers, set true in initView and toggled by the tier click
     * handlers.
     */
    private boolean flag1;
    private boolean flag2;
    private boolean flag3;
    private boolean flag4;

    /**
     * Puts all four tiers back to the unselected background with yellow text; called on every text
     * edit and at the start of both highlight helpers.
     */
    private void chargeNoMoney() {
        charge_type_1.setBackgroundResource(R.drawable.sjzx_recharge_uncharge_back);
        tv_type_1.setTextColor(
                getResources().getColor(R.color.yellow));
        tv_typed_1.setTextColor(
                getResources().getColor(R.color.yellow));

        charge_type_2.setBackgroundResource(R.drawable.sjzx_recharge_uncharge_back);
        tv_type_2.setTextColor(
                getResources().getColor(R.color.yellow));
        tv_typed_2.setTextColor(
                getResources().getColor(R.color.yellow));

        charge_type_3.setBackgroundResource(R.drawable.sjzx_recharge_uncharge_back);
        tv_type_3.setTextColor(
                getResources().getColor(R.color.yellow));
        tv_typed_3.setTextColor(
                getResources().getColor(R.color.yellow));

        charge_type_4.setBackgroundResource(R.drawable.sjzx_recharge_uncharge_back);
        tv_type_4.setTextColor(
                getResources().getColor(R.color.yellow));
        tv_typed_4.setTextColor(
                getResources().getColor(R.color.yellow));
    }

    private void chargeHowMoney(LinearLayout charge_type, TextView tv_type, TextView
            tv_typed) {
        // Clears all tiers first, then gives only the clicked tier the selected background and
        // white text.
        chargeNoMoney();
        charge_type.setBackgroundResource(R.drawable.sjzx_recharge_charge_back);
        tv_type.setTextColor(
                getResources().getColor(R.color.white));
        tv_typed.setTextColor(
                getResources().getColor(R.color.white));
    }

    private void chargeHowMoney2(LinearLayout charge_type, TextView tv_type, TextView
            tv_typed) {
        // Clears all tiers, then applies the unselected style to the clicked tier again, so every
        // tier ends unselected.
        chargeNoMoney();
        charge_type.setBackgroundResource(R.drawable.sjzx_recharge_uncharge_back);
        tv_type.setTextColor(
                getResources().getColor(R.color.yellow));
        tv_typed.setTextColor(
                getResources().getColor(R.color.yellow));
    }

    @Override
    public void successData(Object Packet) {
        Log.e("message", Packet.toString());
        try {
            // Any parse error in this method goes to the empty catch at the end, leaving the
            // labels and rewards filled only up to the point of failure.
            JSONObject jsonObject = new JSONObject(Packet.toString());
            String returnCode = jsonObject.getString("returnCode");
            String returnMessage = jsonObject.getString("returnMessage");
            // A non-8 return code shows the server message, but parsing carries on.
            if (!returnCode.equals("8")) {
                MyToast.makeText(SjzxRechargeActivity.this, returnMessage, Toast.LENGTH_SHORT).show();
            }
            JSONArray array = jsonObject.getJSONArray("resultList");
            // The literal text "null" for capitalMoney is shown as ￥0.
            tv_money.setText("￥" + (jsonObject.getString("capitalMoney").equals("null") || jsonObject == null ? 0 : jsonObject.getString("capitalMoney")));
            // Each pass writes the same four tiers from indexes 0 to 3 without using i, so the
            // list must hold at least four items; with fewer, getJSONObject throws and the catch
            // stops the update.
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                tv_type_1.setText(array.getJSONObject(0).getString
                        ("newShopRechargeMoney") + "元");
                tv_type_2.setText(array.getJSONObject(1).getString
                        ("newShopRechargeMoney") + "元");
                tv_type_3.setText(array.getJSONObject(2).getString
                        ("newShopRechargeMoney") + "元");
                tv_type_4.setText(array.getJSONObject(3).getString
                        ("newShopRechargeMoney") + "元");
                tv_typed_1.setText("赠送金额：新" + array.getJSONObject(0).getString
                        ("newShopRechargeReward") + "/老" + array.getJSONObject(0)
                        .getString
                                ("oldShopRechargeReward"));

                tv_typed_2.setText("赠送金额：新" + array.getJSONObject(1).getString
                        ("newShopRechargeReward") + "/老" + array.getJSONObject
                        (1).getString
                        ("oldShopRechargeReward"));
                tv_typed_3.setText("赠送金额：新" + array.getJSONObject(2).getString
                        ("newShopRechargeReward") + "/老" + array.getJSONObject
                        (2).getString
                        ("oldShopRechargeReward"));
                tv_typed_4.setText("赠送金额：新" + array.getJSONObject(3).getString
                        ("newShopRechargeReward") + "/老" + array.getJSONObject
                        (3).getString
                        ("oldShopRechargeReward"));
                // chargeMoney starts as the tier 1 amount, with no reward subtracted.
                chargeMoney = Float.parseFloat(array.getJSONObject(0).getString
                        ("newShopRechargeMoney"));
                // userState "0" selects the new-user rewards; any other value selects the old-user
                // rewards.
                if (jsonObject.getString("userState").equals("0")) {
                    //新用户
                    rechargeReward1 = Float.parseFloat(array.getJSONObject(0).getString
                            ("newShopRechargeReward"));
                    rechargeReward2 = Float.parseFloat(array.getJSONObject(1).getString
                            ("newShopRechargeReward"));
                    rechargeReward3 = Float.parseFloat(array.getJSONObject(2).getString
                            ("newShopRechargeReward"));
                    rechargeReward4 = Float.parseFloat(array.getJSONObject(3).getString
                            ("newShopRechargeReward"));
                    // Parses the label just set above, so it reads the same number as
                    // newShopRechargeMoney at index 0.
                    rechargeMoney1 = Float.parseFloat(tv_type_1.getText().toString()
                            .substring(0, tv_type_1.getText().toString().indexOf("元"))) + Float.parseFloat(array.getJSONObject(0)
                            .getString
                                    ("newShopRechargeReward"));
                    rechargeMoney2 = Float.parseFloat(tv_type_2.getText().toString()
                            .substring(0, tv_type_2.getText().toString().indexOf("元"))) + Float.parseFloat(array.getJSONObject(1)
                            .getString
                                    ("newShopRechargeReward"));
                    rechargeMoney3 = Float.parseFloat(tv_type_3.getText().toString()
                            .substring(0, tv_type_3.getText().toString().indexOf("元"))) + Float.parseFloat(array.getJSONObject(2)
                            .getString
                                    ("newShopRechargeReward"));
                    rechargeMoney4 = Float.parseFloat(tv_type_4.getText().toString()
                            .substring(0, tv_type_4.getText().toString().indexOf("元"))) + Float.parseFloat(array.getJSONObject(3)
                            .getString
                                    ("newShopRechargeReward"));
                    // An empty amount field forces hasCheck off so the summary shows zeros.
                    if (TextUtils.isEmpty(money.getText().toString().trim())) {
                        hasCheck = false;//防止赠送金额界面回显
                    }
                    // Only the new-user branch updates the summary: with a selection it shows tier
                    // 1 amount plus reward, for example 100 and 50 give "实际到账：150.0" and
                    // "赠送金额：50.0".
                    if (hasCheck) {
                        tv_recharge_money.setText("实际到账：" + (Float.parseFloat(tv_type_1.getText().toString()
                                .substring(0, tv_type_1.getText().toString().indexOf("元"))) + Float.parseFloat
                                (array.getJSONObject(0)
                                        .getString
                                                ("newShopRechargeReward"))));
                        tv_recharge_reward.setText("赠送金额：" + Float.parseFloat(array.getJSONObject(0)
                                .getString
                                        ("newShopRechargeReward")));
                    } else {
                        tv_recharge_money.setText("实际到账：0");
                        tv_recharge_reward.setText("赠送金额：0");
                    }
                } else {
                    //旧用户
                    rechargeReward1 = Float.parseFloat(array.getJSONObject(0).getString
                            ("oldShopRechargeReward"));
                    rechargeReward2 = Float.parseFloat(array.getJSONObject(1).getString
                            ("oldShopRechargeReward"));
                    rechargeReward3 = Float.parseFloat(array.getJSONObject(2).getString
                            ("oldShopRechargeReward"));
                    rechargeReward4 = Float.parseFloat(array.getJSONObject(3).getString
                            ("oldShopRechargeReward"));
                    rechargeMoney1 = Float.parseFloat(tv_type_1.getText().toString()
                            .substring(0, tv_type_1.getText().toString().indexOf("元"))) + Float.parseFloat(array.getJSONObject(0)
                            .getString
                                    ("oldShopRechargeReward"));
                    rechargeMoney2 = Float.parseFloat(tv_type_2.getText().toString()
                            .substring(0, tv_type_2.getText().toString().indexOf("元"))) + Float.parseFloat(array.getJSONObject(1)
                            .getString
                                    ("oldShopRechargeReward"));
                    rechargeMoney3 = Float.parseFloat(tv_type_3.getText().toString()
                            .substring(0, tv_type_3.getText().toString().indexOf("元"))) + Float.parseFloat(array.getJSONObject(2)
                            .getString
                                    ("oldShopRechargeReward"));
                    rechargeMoney4 = Float.parseFloat(tv_type_4.getText().toString()
                            .substring(0, tv_type_4.getText().toString().indexOf("元"))) + Float.parseFloat(array.getJSONObject(3)
                            .getString
                                    ("oldShopRechargeReward"));
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void failure(int errorCode, String errorMsg) {
        // Only logs the error; the tier labels keep their layout text and the rewards stay 0.
        Log.e("message", "failure : errorCode: " + errorCode + "errorMsg: " + errorMsg);
    }

    //使EditText可编辑
    private void EditOnTouch() {
        // Makes the amount field focusable by touch and moves focus to it.
        money.setFocusable(true);
        money.setFocusableInTouchMode(true);
        money.requestFocus();
    }
}
