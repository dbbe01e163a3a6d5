/*
 * Wallet screen that shows the balance and today's income from the server and hosts "未收"/"已收" tabs
 * as child activities in a TabHost driven by a LocalActivityManager. onCreate builds the views and
 * tabs and picks the starting tab from the "tag" extra. It then asks the server whether the user
 * is a merchant, which can reveal the merchant-transfer button, and wires the buttons. Every
 * onResume passes the lifecycle on to the child activities and sends two requests to the same
 * settlement endpoint, one filling the balance and one today's income. The withdraw and merchant
 * buttons set buttontype and fetch the profile; its cert_type then chooses between the target
 * screen and the ID-card screen.
 */
package com.rentabex.belmeza.activities.grzx;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.sjzx.SjzxMoneyDetailActivity;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.MyToast;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class GrzxQBActivity extends ActivityFrame {

    private String cert_state = "";
    private Button cz_btn, tx_btn, zc_sjzjk_btn;
    private RelativeLayout hbkwsTab, hbkysTab;
    private TabHost mHost;
    private TextView hbkwsTabLable, hbkysTabLable, jbk_lb, jbk_today;
    private View hbkwsTabLine, hbkysTabLine;
    private GrzxHbkWSFragmentActivity HbkWS;
    private GrzxHbkYSFragmentActivity HbkYS;
    private LinearLayout top_left, top_right;
    /**
     * Both are filled from the "paymoney" and "today_income" fields of a settlement response and
     * stay null until one succeeds. moneyleft is passed as an extra to the withdraw, transfer and
     * ID-card screens, so a tap before the first response sends null.
     */
    private String moneyleft, today_income;
    /**
     * Owns the two tab child activities. It must receive this activity's create, resume, pause and
     * destroy calls, which initView, onResume, onPause and onDestroy pass on.
     */
    private LocalActivityManager lam;
    private String tag;
    /**
     * 1 means the withdraw button was tapped and 2 the merchant-transfer button. The field is set
     * just before getIDcardType, and its callback reads it to choose where to go, because the
     * response itself does not say which button started the request.
     */
    private int buttontype = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(R.layout.grzx_jbk_main);
        appendTopBody(R.layout.activity_xjk_top_white);
        setTopBarTitle("钱包");
        // The saved state is passed in so the LocalActivityManager can be created with it before
        // the tabs are added.
        initView(savedInstanceState);
        // If this request fails to connect, its callback finishes the whole wallet screen.
        isShangjia();//查询是否为商家
        initListener();
        // Sets only a "0元" placeholder, which getYingyuanInfos replaces once the settlement
        // request succeeds in onResume.
        initData();
        setTopBarListenter();
    }

    public void initView(Bundle InstanceState) {
        jbk_lb = (TextView) findViewById(R.id.jbk_lb);
        top_right = (LinearLayout) findViewById(R.id.top_right);
        jbk_today = (TextView) findViewById(R.id.jbk_today);
        cz_btn = (Button) findViewById(R.id.cz_btn);
        tx_btn = (Button) findViewById(R.id.tx_btn);
        zc_sjzjk_btn = (Button) findViewById(R.id.zc_sjzjk_btn);
        top_left = (LinearLayout) findViewById(R.id.top_left);
        mHost = (TabHost) findViewById(android.R.id.tabhost);
        // Both tab indicators come from the same item layout, so each keeps its own label and
        // underline references for recoloring later.
        hbkwsTab = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.zhf_main_tab_item, null);
        hbkwsTabLable = (TextView) hbkwsTab.findViewById(R.id.tab_label);
        hbkwsTabLine = hbkwsTab.findViewById(R.id.tab_line);
        hbkwsTabLable.setText("未收");
        hbkysTab = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.zhf_main_tab_item, null);
        hbkysTabLable = (TextView) hbkysTab.findViewById(R.id.tab_label);
        hbkysTabLine = hbkysTab.findViewById(R.id.tab_line);
        hbkysTabLable.setText("已收");
        // singleMode false lets both tab activities stay alive at the same time instead of one
        // replacing the other.
        lam = new LocalActivityManager(this, false);
        // dispatchCreate must come before mHost.setup(lam), because a TabHost needs an attached
        // manager to start tabs whose content is an Intent.
        lam.dispatchCreate(InstanceState);
        mHost.setup(lam);
        mHost.addTab(mHost.newTabSpec("hbkws").setIndicator(hbkwsTab).setContent(
                new Intent(this, GrzxHbkWSFragmentActivity.class)));
        mHost.setup(lam);
        mHost.addTab(mHost.newTabSpec("hbkys").setIndicator(hbkysTab).setContent(
                new Intent(this, GrzxHbkYSFragmentActivity.class)));
        // Maps the incoming tag to a tab id. Null or empty becomes "hbkws", and "qhb" becomes
        // "hbkys", so a tag of "qhb" selects tab 1 and colors its line and label orange. Any other
        // value matches neither branch, so no tab is styled orange and the TabHost stays on the
        // tab it selected when tabs were added.
        tag = getIntent().getStringExtra("tag");
        if (tag == null || tag.isEmpty()) {
            tag = "hbkws";
        }
        if ("qhb".equals(tag)) {
            tag = "hbkys";
        }
        if ("hbkws".equals(tag)) {    //未收
            mHost.setCurrentTab(0);
            // Only the chosen tab is styled here, and the other tab keeps its colors from the item
            // layout.
            hbkwsTabLine.setBackgroundResource(R.color.orange);
            hbkwsTabLable.setTextColor(getResources().getColor(R.color.orange));
        } else if ("hbkys".equals(tag)) {  //已收
            mHost.setCurrentTab(1);
            hbkysTabLine.setBackgroundResource(R.color.orange);
            hbkysTabLable.setTextColor(getResources().getColor(R.color.orange));
        }
    }

    private void initData() {
        // Placeholder shown until the settlement response arrives.
        jbk_lb.setText("0元");
    }

    /**
     * Posts the stored user_id to the settlement endpoint. On returnCode 8 it stores paymoney in
     * moneyleft and shows today_income in jbk_today; any other code shows "数据加载失败". A JSON parse
     * error is only printed, and the progress dialog is dismissed after the try block in both
     * cases.
     */
    private void getShouYi() {
        showProgressDialog();
        AjaxParams params = new AjaxParams();
        params.put("user_id", SharepreferenceUtil.readString(GrzxQBActivity.this, SharepreferenceUtil.fileName, "user_id"));
        System.out.println("params:" + params.toJson());
        FinalHttp finalHttp = new FinalHttp();
        // Timeout of 50000 ms, as also used by getIDcardType and getYingyuanInfos; isShangjia sets
        // none.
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
                JSONObject jo = null;
                try {
                    jo = new JSONObject(t.toString());
                    // The server signals success with returnCode 8 here; getIDcardType compares
                    // the same code as the string "8".
                    if (jo.getInt("returnCode")==8) {
                        moneyleft = jo.getString("paymoney");
                        today_income = jo.getString("today_income");
                        // The label update is posted with runOnUiThread, whereas getYingyuanInfos
                        // sets jbk_lb directly in its callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                jbk_today.setText(today_income);
                            }
                        });
                        System.out.println(today_income);
                    } else {
                        MyToast.makeText(getApplicationContext(), "数据加载失败", 2000).show();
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
                MyToast.makeText(getApplicationContext(), "数据加载失败", 2000).show();
            }

        });
    }

    public void initListener() {

        cz_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GrzxQBActivity.this, GrzxXJKRechargeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
            }
        });

        zc_sjzjk_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type must be set before the request, because the asynchronous callback reads
                // it to pick the merchant-transfer route.
                buttontype = 2;
                getIDcardType();

            }
        });

        tx_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 makes the profile callback pass tixian_type and exchange_state on, to
                // either the withdraw screen or the ID-card screen.
                buttontype = 1;
                getIDcardType();
            }
        });

        hbkwsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Switches to tab 0 and sends a broadcast with the action
                // "com.rentabex.belmeza.hbk.ws". It then swaps colors so the selected tab's line
                // and label turn orange, while the other tab gets a white line and a deep-gray
                // label.
                mHost.setCurrentTab(0);
                //发送广播
                Intent intent = new Intent("com.rentabex.belmeza.hbk.ws");
                sendBroadcast(intent);
                hbkysTabLine.setBackgroundResource(R.color.white);
                hbkwsTabLine.setBackgroundResource(R.color.orange);
                hbkysTabLable.setTextColor(getResources().getColor(R.color.deep_gray));
                hbkwsTabLable.setTextColor(getResources().getColor(R.color.orange));
            }
        });

        hbkysTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Mirror of the other tab's handler for tab 1, with the action
                // "com.rentabex.belmeza.hbk.ys".
                mHost.setCurrentTab(1);
                //发送广播
                Intent intent = new Intent("com.rentabex.belmeza.hbk.ys");
                sendBroadcast(intent);
                hbkwsTabLine.setBackgroundResource(R.color.white);
                hbkysTabLine.setBackgroundResource(R.color.orange);
                hbkwsTabLable.setTextColor(getResources().getColor(R.color.deep_gray));
                hbkysTabLable.setTextColor(getResources().getColor(R.color.orange));

            }
        });


    }

    /**
     * 是否为商家
     */
    public void isShangjia() {
        // Posts user_id, with "" as the read default, to the merchant-check endpoint. A returnCode
        // of 8 makes the merchant-transfer button visible; any other code leaves its visibility as
        // the layout set it.
        showProgressDialog();
        AjaxParams params = new AjaxParams();
        params.put("user_id", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "user_id", ""));
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(FlowConsts.YYW_ISSHANGJIA, params, new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                System.out.println("success:" + t);
                JSONObject js = null;

                try {
                    js = new JSONObject(t.toString());

                    if(js.getInt("returnCode")==8){
                        zc_sjzjk_btn.setVisibility(View.VISIBLE);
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
                MyToast.makeText(getApplicationContext(), " ！",
                        2000).show();
                // A connection failure closes the wallet screen after showing the toast, so the
                // screen is never left open without the merchant check.
                finish();
                System.out.println("fail:" + strMsg);
            }
        });
    }

    /**
     * Fetches the profile, sending the stored user_id under the key "id". A returnCode other than
     * "8" shows the server's returnMessage. On success it caches the name, alipay, id_url, idcard,
     * cert_type and error_message fields in preferences, then opens the screen chosen by cert_type
     * and buttontype.
     */
    public void getIDcardType() {
        showProgressDialog();
        AjaxParams params = new AjaxParams();
        String id = SharepreferenceUtil.readString(GrzxQBActivity.this, SharepreferenceUtil.fileName, "user_id");
        params.put("id", id);
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.configTimeout(50000);
        finalHttp.post(FlowConsts.YYW_GET_GRZL, params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // The dialog is dismissed first, so every later path, including a parse error,
                // leaves it closed.
                dismissProgressDialog();
                System.out.println("个人资料：" + t);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(t);
                    String returnCode = jsonObject.getString("returnCode");
                    String returnMessage = jsonObject.getString("returnMessage");
                    if (!"8".equals(returnCode)) {
                        Toast.makeText(GrzxQBActivity.this, returnMessage, Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject resultList = jsonObject.getJSONObject("resultList");
                        String rezhentype = resultList.getString("cert_type");
                        String tixian_type = resultList.getString("tixian_type");
                        String exchange_state = resultList.getString("exchange_state");
                        // Each getString throws JSONException if its key is missing. That skips
                        // the routing and shows "服务器异常", while the preference writes already made
                        // stay stored.
                        SharepreferenceUtil.write(GrzxQBActivity.this, SharepreferenceUtil.fileName, "grzx_smrz_name",
                                resultList.getString("name"));
                        SharepreferenceUtil.write(GrzxQBActivity.this, SharepreferenceUtil.fileName, "grzx_smrz_alipay",
                                resultList.getString("alipay"));
                        SharepreferenceUtil.write(GrzxQBActivity.this, SharepreferenceUtil.fileName, "grzx_smrz_id_url",
                                resultList.getString("id_url"));
                        SharepreferenceUtil.write(GrzxQBActivity.this, SharepreferenceUtil.fileName, "grzx_smrz_idcard",
                                resultList.getString("idcard"));
                        SharepreferenceUtil.write(GrzxQBActivity.this, SharepreferenceUtil.fileName, "grzx_smrz_cert_type",
                                resultList.getString("cert_type"));
                        SharepreferenceUtil.write(GrzxQBActivity.this, SharepreferenceUtil.fileName, "grzx_smrz_error_message",
                                resultList.getString("error_message"));

                        // cert_type "4" goes straight to the target: for example, with buttontype
                        // 1 it opens GrzxTxActivity with moneyleft, tixian_type and
                        // exchange_state, and with buttontype 2 it opens GrzxZcSjzxActivity with
                        // moneyleft only.
                        if ("4".equals(rezhentype)) {
                            if (buttontype == 1) {
                                Intent intent = new Intent(GrzxQBActivity.this, GrzxTxActivity.class);
                                intent.putExtra("moneyleft", moneyleft);
                                intent.putExtra("tixian_type", tixian_type);
                                intent.putExtra("exchange_state", exchange_state);
                                startActivity(intent);
                                overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
                            } else if (buttontype == 2) {
                                Intent intent = new Intent(GrzxQBActivity.this, GrzxZcSjzxActivity.class);
                                intent.putExtra("moneyleft", moneyleft);
                                startActivity(intent);
                                overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
                            }

                        } else {
                            // Any other cert_type opens GrzxIDCardActivity2 with "target" set to 1
                            // or 2 from buttontype. The tixian_type and exchange_state extras are
                            // added only for target 1.
                            Intent intent = new Intent(GrzxQBActivity.this, GrzxIDCardActivity2.class);
                            if (buttontype == 1) {
                                intent.putExtra("target", 1);
                                intent.putExtra("tixian_type", tixian_type);
                                intent.putExtra("exchange_state", exchange_state);
                            } else if (buttontype == 2) {
                                intent.putExtra("target", 2);
                            }
                            intent.putExtra("moneyleft", moneyleft);
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(GrzxQBActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dismissProgressDialog();
                Toast.makeText(GrzxQBActivity.this, "服务器连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same endpoint and user_id as getShouYi, but this request shows the balance: a paymoney of
     * "12.5" becomes "12.5元" in jbk_lb and is also stored in moneyleft.
     */
    private void getYingyuanInfos() {
        showProgressDialog();
        AjaxParams params = new AjaxParams();
        params.put("user_id", SharepreferenceUtil.readString(GrzxQBActivity.this, SharepreferenceUtil.fileName, "user_id"));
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
                JSONObject jo = null;
                try {
                    jo = new JSONObject(t.toString());
                    if (jo.getInt("returnCode")==8) {
                        jbk_lb.setText("" + jo.getString("paymoney") + "元");
                        moneyleft = jo.getString("paymoney");
                    } else {
                        MyToast.makeText(getApplicationContext(), "数据加载失败", 2000).show();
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
                MyToast.makeText(getApplicationContext(), "数据加载失败", 2000).show();
            }

        });
    }

    @Override
    protected void setTopBarListenter() {
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GrzxQBActivity.this.finish();
                overridePendingTransition(0, R.anim.push_left_out);
            }
        });
        // The top-right button opens the money-detail screen with type "geren".
        top_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GrzxQBActivity.this, SjzxMoneyDetailActivity.class);
                intent.putExtra("type", "geren");
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // The child tab activities are destroyed before this activity, and isFinishing tells them
        // whether it is really finishing.
        lam.dispatchDestroy(isFinishing());
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Child activities pause after this activity's own onPause, with the same isFinishing
        // flag.
        lam.dispatchPause(isFinishing());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the child tabs, then looks them up by the ids used in addTab ("hbkws", "hbkys").
        lam.dispatchResume();
        HbkWS = (GrzxHbkWSFragmentActivity) lam.getActivity("hbkws");
        HbkYS = (GrzxHbkYSFragmentActivity) lam.getActivity("hbkys");

        // Both settlement requests run on every resume, including the first start, so the balance
        // and today's income reload on every return to the screen, for example after recharging or
        // withdrawing.
        getYingyuanInfos();
        getShouYi();

    }
}
