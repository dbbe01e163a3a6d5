/*
 * Lets the user change their login password. Layout set-up, listener wiring, the per-field clear
 * icons and the shared TextWatcher follow the same pattern as the payment-password screen. The
 * submit button checks that the old and new fields are filled and that the confirmation matches,
 * then calls modifyPwd. modifyPwd posts MD5 hashes of the old and new passwords, with the stored
 * phone, as one AES-encrypted requestmessage. On success it saves the new password, AES-encrypted,
 * under the "pwd" preference before closing. Tapping grzx_change_pwd opens ForgetPwdActivity
 * instead.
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
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.login.ForgetPwdActivity;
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
 * 个人中心修改登录密码
 */
public class GrzxChangePwdActivity extends ActivityFrame implements
        View.OnClickListener, View.OnFocusChangeListener {

    /**
     * grzx_change_pwd is a clickable row that leads to ForgetPwdActivity; top_left is the back
     * area in the top bar.
     */
    private LinearLayout top_left,grzx_change_pwd;
    private Button register_next_btn;
    /**
     * In order: current login password, new password, and confirmation of the new password.
     */
    private EditText register_password, register_password2, register_password3;
    /**
     * pwd_xx, pwd_xx2 and pwd_xx3 are the clear icons for the first, second and third field
     * respectively.
     */
    private ImageView pwd_, pwd_2, pwd_3, pwd_xx, pwd_xx2, pwd_xx3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(R.layout.grzx_change_pwd_activity);
        appendTopBody(R.layout.activity_top_text);
        setTopBarTitle("修改登录密码");

        // The view lookups must come first, because initListener and setTopBarListenter call
        // methods on those fields.
        initView();
        initListener();
        setTopBarListenter();
    }

    public void initView() {
        top_left = (LinearLayout) findViewById(R.id.top_left);
        grzx_change_pwd = (LinearLayout) findViewById(R.id.grzx_change_pwd);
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
    }

    public void initListener() {
        register_password2.setOnFocusChangeListener(this);
        register_password3.setOnFocusChangeListener(this);
        register_password.setOnFocusChangeListener(this);
        pwd_xx.setOnClickListener(this);
        pwd_xx2.setOnClickListener(this);
        pwd_xx3.setOnClickListener(this);
        register_next_btn.setOnClickListener(this);
        // This activity is itself the click handler for the forgot-password row, routed through
        // the grzx_change_pwd case in onClick.
        grzx_change_pwd.setOnClickListener(this);
        register_password.addTextChangedListener(tw);
        register_password2.addTextChangedListener(tw);
        register_password3.addTextChangedListener(tw);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id=v.getId();
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch (id) {
        // Clearing a field fires tw, which then hides the icon that was just tapped.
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
            // All three fields are read up front so the later comparison uses the same snapshot of
            // text.
            String oldpwdtxt=register_password.getText().toString();
            String newpwdettxt=register_password2.getText().toString();
            String newnewpwd=register_password3.getText().toString();
            // Unlike the payment-password screen, there is no length rule here: any non-empty old
            // and new password passes these checks.
            if (TextUtils.isEmpty(oldpwdtxt)) {
                showMsg("请输入原密码");
                return;
            }
            if (TextUtils.isEmpty(newpwdettxt)) {
                showMsg("请输入新密码");
                return;
            }
            // An empty confirmation fails here whenever the new password is non-empty. For
            // example, new "abc" with confirm "" gives the mismatch message.
            if (!newpwdettxt.equals(newnewpwd)) {
                showMsg("两次密码输入不一致");
                return;
            }
            // Argument order is old password first, then new, matching modifyPwd's parameters.
            modifyPwd(oldpwdtxt,newpwdettxt);
            break;
        case R.id.grzx_change_pwd:
            Intent pwdintnet=new Intent(GrzxChangePwdActivity.this,ForgetPwdActivity.class);
            startActivity(pwdintnet);
            break;
        }
    }

    /**
     * 个人中心修改密码
     */
    private void modifyPwd(String oldpwdtxt,String newpwdettxt) {
        // The phone number saved in preferences identifies the account; the screen asks only for
        // passwords.
        String phone = SharepreferenceUtil.readString(GrzxChangePwdActivity.this,
                SharepreferenceUtil.fileName, "phone");
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("phone",phone);
        try {
            // The old password goes under "userpwd" and the new one under "newpaypwd", each as an
            // MD5Encode hash. If hashing throws, the failing key and any after it are missing from
            // the request.
            ajaxParams.put("userpwd", MD5.MD5Encode(oldpwdtxt));
            ajaxParams.put("newpaypwd", MD5.MD5Encode(newpwdettxt));
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        
        String params = null;
        try {
            // The parameters become JSON, which is AES-encrypted with a fixed key string. On an
            // encryption exception, params remains null and is still posted.
            params = AESEncoding.Encrypt(ajaxParams.toJson(),
                    "AES_KEY_PLACEHOLDER");
        } catch (Exception e) {
            e.printStackTrace();
        }
        AjaxParams ajaxParams1 = new AjaxParams();
        // The only field the server receives is requestmessage, containing the encrypted JSON.
        ajaxParams1.put("requestmessage",params);
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.configTimeout(50000);
        // Posts to the login-password endpoint with a timeout of 50000, set on the FinalHttp
        // instance just above.
        finalHttp.post(FlowConsts.YYW_UPDATE_LOGIN_PWD, ajaxParams1,
                new AjaxCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Opened when the request starts and dismissed at the top of both
                        // onSuccess and onFailure.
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
                                String returnMessage = obj.getString("returnMessage");
                                // Any returnCode other than the string "8" shows the server's
                                // message and returns early. The screen then stays open and
                                // nothing is saved locally.
                                if(!"8".equals(returnCode)){
                                    showMsg(returnMessage);
                                    return;
                                }
                                
                                try {
                                    // The stored value is the plain new password AES-encrypted
                                    // with the same fixed key, not the MD5 hash that was sent. If
                                    // this write throws, the exception is only printed and the
                                    // success path below still runs.
                                    SharepreferenceUtil.write(GrzxChangePwdActivity.this,
                                            SharepreferenceUtil.fileName, "pwd",
                                            AESEncoding.Encrypt(newpwdettxt,"AES_KEY_PLACEHOLDER"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An unparsable response or one missing returnCode or returnMessage
                            // reports failure and returns before finish, leaving the form open.
                            showMsg("密码修改失败");
                            return;
                        }
                        
                        // Reached only when returnCode was "8". finish() does not stop execution,
                        // so the success message is still shown.
                        finish();
                        showMsg("密码修改成功");
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                            String strMsg) {
                        // Transport failures such as a timeout end here; the dialog is closed and
                        // a connection-failure toast is shown.
                        super.onFailure(t, errorNo, strMsg);
                        dismissProgressDialog();
                        Toast.makeText(GrzxChangePwdActivity.this, "服务器连接失败", Toast.LENGTH_SHORT).show();
                    }

                });
    }

    @Override
    protected void setTopBarListenter() {
        top_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
                // The custom exit animation has to be applied right after finish() to replace the
                // default closing transition.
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
            // getText() returns each EditText's own Editable, so comparing references picks out
            // the field that changed. Any Editable not matching the first two is assumed to be the
            // third.
            int id = s == register_password.getText() ? R.id.register_password
                    : s == register_password2.getText() ? R.id.register_password2 : R.id.register_password3;
            // Empty text hides the matching clear icon and any other text shows it. For example,
            // pasting into the third field shows pwd_xx3.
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
