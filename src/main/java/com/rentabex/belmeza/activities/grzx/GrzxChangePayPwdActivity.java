/*
 * Lets the user change their 6-digit payment password. onCreate builds the screen and then wires
 * fields and listeners, in that order, because the listeners attach to views found in initView.
 * One shared TextWatcher shows or hides each field's clear icon. The next button checks the three
 * inputs locally, then calls setpaypasswd. That method hashes both passwords, packs them with the
 * stored phone into JSON, AES-encrypts the JSON and posts it as one form field. The response
 * handler closes the screen on success. A separate link opens GrzxForgetPayPwdActivity.
 */
package com.rentabex.belmeza.activities.grzx;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.AESEncoding;
import com.rentabex.belmeza.util.MD5;
import com.rentabex.belmeza.util.SharepreferenceUtil;

import java.security.NoSuchAlgorithmException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心修改支付密码
 */
public class GrzxChangePayPwdActivity extends ActivityFrame implements
        View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Back area in the top bar; setTopBarListenter makes it close the screen with a slide-out
     * animation.
     */
    private LinearLayout top_left;
    private Button register_next_btn;
    /**
     * In order: old payment password, new password, and confirmation of the new password.
     */
    private EditText register_password, register_password2, register_password3;
    /**
     * pwd_xx, pwd_xx2 and pwd_xx3 are the clear icons for the first, second and third field; tw
     * toggles their visibility and onClick empties the matching field.
     */
    private ImageView pwd_, pwd_2, pwd_3, pwd_xx, pwd_xx2, pwd_xx3;
    private TextView forget_paypwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(R.layout.grzx_change_pay_pwd_activity);
        appendTopBody(R.layout.activity_top_text);
        setTopBarTitle("修改支付密码");
        // initView must run before initListener and setTopBarListenter, since both dereference the
        // views it looks up.
        initView();
        initListener();
        setTopBarListenter();
    }

    public void initView() {
        top_left = (LinearLayout) findViewById(R.id.top_left);
        register_next_btn = (Button) findViewById(R.id.register_next_btn);
        register_password = (EditText) findViewById(R.id.register_password);
        pwd_ = (ImageView) findViewById(R.id.pwd_);
        pwd_xx = (ImageView) findViewById(R.id.pwd_xx);
        register_password2 = (EditText) findViewById(R.id.register_password2);
        pwd_2 = (ImageView) findViewById(R.id.pwd_2);
        pwd_xx2 = (ImageView) findViewById(R.id.pwd_xx2);
        register_password3 = (EditText) findViewById(R.id.register_password3);
        pwd_3 = (ImageView) findViewById(R.id.pwd_3);
        pwd_xx3 = (ImageView) findViewById(R.id.pwd_xx3);
        forget_paypwd = (TextView) findViewById(R.id.forget_paypwd);
    }

    public void initListener() {
        register_password2.setOnFocusChangeListener(this);
        register_password3.setOnFocusChangeListener(this);
        register_password.setOnFocusChangeListener(this);
        pwd_xx.setOnClickListener(this);
        pwd_xx2.setOnClickListener(this);
        pwd_xx3.setOnClickListener(this);
        register_next_btn.setOnClickListener(this);
        // The same watcher instance serves all three fields; afterTextChanged works out which
        // field changed by comparing Editable references.
        register_password.addTextChangedListener(tw);
        register_password2.addTextChangedListener(tw);
        register_password3.addTextChangedListener(tw);
        forget_paypwd.setOnClickListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        // Emptying the field triggers tw.afterTextChanged with empty text, which hides this same
        // icon again.
        case R.id.pwd_xx:
            register_password.setText("");
            break;
        case R.id.pwd_xx2:
            register_password2.setText("");
            break;
        case R.id.pwd_xx3:
            register_password3.setText("");
            break;
        case R.id.register_next_btn:
            // ssymmettxt is read from the first field (old password) and ssxmmettxt from the
            // second (new password).
            String ssymmettxt = register_password.getText().toString();
            String ssxmmettxt = register_password2.getText().toString();
            // The checks run in a fixed order and stop at the first failure, so only one message
            // is shown. Example: an empty old field reports that first, even if the new fields are
            // also wrong.
            if (TextUtils.isEmpty(ssymmettxt)) {
                showMsg("请输入原密码");
                return;
            }
            // The length must be exactly 6 characters. For example "12345" and "1234567" are both
            // rejected; characters are not checked to be digits.
            if (ssymmettxt.length() != 6) {
                showMsg("密码长度必须为6位");
                return;
            }
            if (TextUtils.isEmpty(ssxmmettxt)) {
                showMsg("请输入新密码");
                return;
            }
            if (ssxmmettxt.length() != 6) {
                showMsg("新密码长度必须为6位");
                return;
            }
            // Only the new field's length is checked. Because the confirmation must equal it
            // exactly, a passing confirmation is also 6 characters.
            if (!ssxmmettxt.equals(register_password3.getText().toString())) {
                showMsg("两次支付密码输入不一致");
                return;
            }
            // Argument order is new password first, old password second, matching setpaypasswd's
            // parameters.
            setpaypasswd(ssxmmettxt, ssymmettxt);
            break;
        case R.id.forget_paypwd:
            Intent intent = new Intent(this, GrzxForgetPayPwdActivity.class);
            startActivity(intent);
            break;
        }
    }

    /**
     * 修改支付密码
     */
    private void setpaypasswd(String paypasswdtxt, String oldpasswdtxt) {
        // The account is identified by the phone number saved in shared preferences, not by
        // anything typed on this screen.
        String phone = SharepreferenceUtil.readString(
                GrzxChangePayPwdActivity.this, SharepreferenceUtil.fileName,
                "phone");
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("phone", phone);
        try {
            // Both passwords are sent only as MD5Encode hashes. If hashing throws, the failing
            // field and any field after it are left out of the JSON, and the request is still
            // sent.
            ajaxParams.put("paypwd_old", MD5.MD5Encode(oldpasswdtxt));
            ajaxParams.put("paypwd_new", MD5.MD5Encode(paypasswdtxt));
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }

        String params = null;
        try {
            // The whole parameter set is serialized to JSON and AES-encrypted with a fixed key
            // string. If encryption throws, params stays null and that null is what gets posted.
            params = AESEncoding.Encrypt(ajaxParams.toJson(),
                    "AES_KEY_PLACEHOLDER");
        } catch (Exception e) {
            e.printStackTrace();
        }
        AjaxParams cellComAjaxParams1 = new AjaxParams();
        // The server receives a single form field, requestmessage, holding the encrypted JSON.
        cellComAjaxParams1.put("requestmessage", params);
        FinalHttp fl = new FinalHttp();
        fl.configTimeout(50000);
        fl.post(FlowConsts.YYW_UPDATE_PAY_PWD, cellComAjaxParams1,
                new AjaxCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The progress dialog opened here is dismissed in both onSuccess and
                        // onFailure, so each finished request closes it.
                        showProgressDialog(R.string.hsc_progress);
                    }

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        dismissProgressDialog();
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(t);
                            String returnCode = obj.getString("returnCode");
                            String returnMessage = obj
                                    .getString("returnMessage");
                            // Only a returnCode string equal to "8" counts as success. Any other
                            // code shows the server's returnMessage and keeps the screen open, so
                            // the user can correct the input and resubmit.
                            if (!"8".equals(returnCode)) {
                                showMsg(returnMessage);
                            } else {
                                // finish() does not end this method, so the success message below
                                // is still issued as the screen closes.
                                finish();
                                showMsg("修改成功");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not JSON, or lacks returnCode or returnMessage, ends
                            // here with a generic failure message and the screen stays open.
                            showMsg("修改失败");
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                            String strMsg) {
                        dismissProgressDialog();
                        // Shown on any transport-level failure such as a timeout; no server
                        // message is available in this path.
                        Toast.makeText(GrzxChangePayPwdActivity.this,
                                "服务器连接失败", Toast.LENGTH_SHORT).show();
                        super.onFailure(t, errorNo, strMsg);
                    }

                });

    }

    @Override
    protected void setTopBarListenter() {
        top_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
                // Passing 0 as the enter animation and a slide-out exit animation must follow
                // finish() to take effect for this closing transition.
                overridePendingTransition(0, R.anim.push_left_out_0_0100);
            }
        });

    }

    // 输入框内容变化时，显示或隐藏对应的清除按钮
    TextWatcher tw = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String qs = s.toString();
            // EditText.getText() returns the Editable backing that field, so reference equality
            // identifies the source. Anything not matching the first two fields is treated as the
            // third.
            int id = s == register_password.getText() ? R.id.register_password
                    : s == register_password2.getText() ? R.id.register_password2
                            : R.id.register_password3;
            // Example: typing "1" into the second field makes pwd_xx2 visible; deleting back to ""
            // hides it again. The other icons are untouched.
            if (qs.equals("")) {
                if (id == R.id.register_password) {
                    pwd_xx.setVisibility(View.INVISIBLE);
                } else if (id == R.id.register_password2) {
                    pwd_xx2.setVisibility(View.INVISIBLE);
                } else {
                    pwd_xx3.setVisibility(View.INVISIBLE);
                }
            } else {
                if (id == R.id.register_password) {
                    pwd_xx.setVisibility(View.VISIBLE);
                } else if (id == R.id.register_password2) {
                    pwd_xx2.setVisibility(View.VISIBLE);
                } else {
                    pwd_xx3.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
