/*
 * Resets a forgotten password using the phone number and an SMS code. Tapping send-code validates
 * the phone, picks an IPv4 address by network type and posts phone and ip. On success it disables
 * the button and starts a 60-second countdown that re-enables it. Tapping next validates every
 * field and calls modifyPwd. modifyPwd hashes the password, AES-encrypts the JSON of all
 * parameters into one requestmessage field, and on success returns the account and password to the
 * caller and finishes. The ip field set by send-code is reused by modifyPwd, so the reset request
 * carries the address found at the last code request.
 */
package com.rentabex.belmeza.activities.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.AESEncoding;
import com.rentabex.belmeza.util.MD5;
import com.rentabex.belmeza.util.RegExpValidator;
import com.rentabex.belmeza.widget.MyToast;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends ActivityFrame implements View.OnClickListener,
        View.OnFocusChangeListener {
    private EditText login_username;
    private EditText register_password, login_code, register_password2;
    private Button register_next_btn;
    private ImageView username_;
    private ImageView username_xx, pwd_, pwd_xx, pwd_2, pwd_xx2,code_;
    private TextView login_send_code;
    /**
     * One timer instance is reused for every countdown; getYzm starts it only after the server
     * accepts a code request, and onDestroy cancels it.
     */
    private MyCount myCount;
    /**
     * Stays null until a send-code tap finds an address; modifyPwd sends whatever value it holds
     * at that moment.
     */
    private String ip = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(R.layout.register_pwd_activity);
        String title = getString(R.string.hsc_welcom_forgetpwd);
        appendTopDefaultBody(title);
        initView();
        initListener();
        setTopBarListenter();
    }

    public void initView() {
        // A 60-second total with 1-second ticks drives the send-code button's countdown text.
        myCount = new MyCount(60000, 1000);
        login_username = (EditText) findViewById(R.id.login_username);
        login_code = (EditText) findViewById(R.id.login_code);
        register_next_btn = (Button) findViewById(R.id.register_next_btn);
        login_send_code = (TextView) findViewById(R.id.login_send_code);
        username_xx = (ImageView) findViewById(R.id.username_xx);
        username_ = (ImageView) findViewById(R.id.username_);
        code_ = (ImageView) findViewById(R.id.code_);
        register_password = (EditText) findViewById(R.id.register_password);
        pwd_ = (ImageView) findViewById(R.id.pwd_);
        pwd_xx = (ImageView) findViewById(R.id.pwd_xx);
        register_password2 = (EditText) findViewById(R.id.register_password2);
        pwd_2 = (ImageView) findViewById(R.id.pwd_2);
        pwd_xx2 = (ImageView) findViewById(R.id.pwd_xx2);
    }

    public void initListener() {
        // 给输入框添加监听器
        login_username.addTextChangedListener(tw);
        login_username.setOnFocusChangeListener(this);
        login_code.setOnFocusChangeListener(this);
        register_password2.setOnFocusChangeListener(this);
        register_password.setOnFocusChangeListener(this);

        // 给清空按钮添加监听器
        username_xx.setOnClickListener(this);
        pwd_xx2.setOnClickListener(this);
        login_send_code.setOnClickListener(this);
        register_next_btn.setOnClickListener(this);
        register_password.addTextChangedListener(tw);
        register_password2.addTextChangedListener(tw);
        pwd_xx.setOnClickListener(this);

    }

    // 设置EditText文本输入框的刷新
    TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The Editable is compared by identity with each field's text. Anything that is not
            // the phone or first password field counts as the second password field, which is safe
            // only because these three fields are the only ones watched. Empty text hides that
            // field's clear icon and any other text shows it.
            String content = s.toString();
            // 按内容所属的输入框区分
            int current = s == login_username.getText() ? R.id.login_username
                    : s == register_password.getText() ? R.id.register_password : R.id.register_password2;
            if (content.equals("")) {
                if (current == R.id.login_username) {
                    username_xx.setVisibility(View.INVISIBLE);
                } else {
                    if (current == R.id.register_password) {
                        pwd_xx.setVisibility(View.INVISIBLE);
                    } else {
                        pwd_xx2.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                if (current == R.id.login_username) {
                    username_xx.setVisibility(View.VISIBLE);
                } else {
                    if (current == R.id.register_password) {
                        pwd_xx.setVisibility(View.VISIBLE);
                    } else {
                        pwd_xx2.setVisibility(View.VISIBLE);
                    }
                }
            }


        }

    };

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        switch (id) {
            case R.id.login_username:
                break;
            case R.id.login_code:
                break;
            case R.id.register_password:
                break;
            case R.id.register_password2:
                break;
            default:
                break;
        }
    }

    // 监听事件处理
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        String countettxt, pwdettxt, pwdettxt2, yamettxt;
        switch (vid) {
            // The phone must be non-empty and pass RegExpValidator.IsHandset before any network
            // check; each failed check shows a message and stops.
            case R.id.login_send_code:
                countettxt = login_username.getText().toString();
                if (TextUtils.isEmpty(countettxt)) {
                    showMsg("请输入手机号码");
                    return;
                } else {
                    boolean flag = RegExpValidator.IsHandset(countettxt);
                    if (flag) {

                    } else {
                        showMsg("手机号码格式错误");
                        return;
                    }
                }

                ConnectivityManager connMgr = (ConnectivityManager) getSystemService(ForgetPwdActivity.this.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

                // Wi-Fi takes the address from WifiManager and mobile data scans the network
                // interfaces. With no active network the tap stops with a toast. Any other
                // connection type leaves ip at its previous value, which is null if no address was
                // ever found.
                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
//                    wi-fi 的 ip
                    ip = getLocalIpAddress();

                } else if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
//                    手机网络 的 IP
                    ip = getIpAddress();
                } else if (networkInfo == null) {
                    Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The request goes out even when ip is null, for example when no interface has a
                // non-loopback IPv4 address.
                getYzm(countettxt, ip);
                break;
            // The checks run in a fixed order: phone empty, phone format, new password empty, the
            // two passwords differ, code empty. The first one that fails shows its message and
            // returns, so modifyPwd runs only when all five pass.
            case R.id.register_next_btn:
                countettxt = login_username.getText().toString();
                pwdettxt = register_password.getText().toString();
                yamettxt = login_code.getText().toString();
                pwdettxt2 = register_password2.getText().toString();
                if (TextUtils.isEmpty(countettxt)) {
                    showMsg("请输入手机号码");
                    return;
                } else {
                    boolean flag = RegExpValidator.IsHandset(countettxt);
                    if (flag) {

                    } else {
                        showMsg("手机号码格式错误");
                        return;
                    }
                }
                if (TextUtils.isEmpty(pwdettxt)) {
                    showMsg("请输入新密码");
                    return;
                }
                // The second password field is not checked for emptiness on its own; a blank
                // second field fails here because it differs from the non-empty first one.
                if (!pwdettxt.equals(pwdettxt2)) {
                    showMsg("两次密码输入不一致");
                    return;
                }
                if (TextUtils.isEmpty(yamettxt)) {
                    showMsg("请输入验证码");
                    return;
                } else {

                }
//                					设置新密码
                modifyPwd(countettxt, pwdettxt, yamettxt);
                break;

            // Clearing a field sets its text to empty, which fires the watcher and hides that
            // field's clear icon again.
            case R.id.username_xx:
                login_username.setText("");
                break;

            case R.id.pwd_xx:
                register_password.setText("");
                break;
            case R.id.pwd_xx2:
                register_password2.setText("");
                break;

            default:
                break;
        }

    }

    /**
     * 获取验证码
     *
     * @param countettxt
     */
    public void getYzm(String countettxt, String ip) {
        // The phone and ip are posted as plain form fields; nothing here is hashed or encrypted,
        // unlike modifyPwd.
        AjaxParams cellComAjaxParams = new AjaxParams();
        cellComAjaxParams.put("phone", countettxt);
        cellComAjaxParams.put("ip", ip);
        FinalHttp fl = new FinalHttp();
        fl.configTimeout(50000);
        fl.post(FlowConsts.YYW_GET_LOGIN_YZM, cellComAjaxParams,
                new AjaxCallBack<String>() {

                    @Override
                    @SuppressLint("ShowToast")
                    public void onStart() {
                        super.onStart();
                        showProgressDialog(R.string.hsc_progress);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        dismissProgressDialog();
                        MyToast.makeText(ForgetPwdActivity.this, " ！", 2000).show();
                    }

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        dismissProgressDialog();
                        try {
                            JSONObject obj = new JSONObject(t);
                            String returnCode = obj.getString("returnCode");
                            String returnMessage = obj
                                    .getString("returnMessage");
                            // Only returnCode "8" counts as success. Any other code shows the
                            // server's returnMessage, and the button stays enabled so the user can
                            // retry at once.
                            if ("8".equals(returnCode)) {
                                //第二步 防止多次按钮点击  只让第一次点击发送验证码生效
                                login_send_code.setEnabled(false);
                                // Starting the timer while the button is disabled means it turns
                                // back on only in MyCount.onFinish, 60 seconds later.
                                myCount.start();
                                showMsg("验证码获取成功");
                            } else {
                                showMsg(returnMessage);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showMsg("验证码获取失败");
                        }

                    }


                });

    }


    /**
     * 手机重置密码
     *
     * @param countettxt
     * @param pwdettxt
     * @param yamettxt
     */
    public void modifyPwd(final String countettxt, final String pwdettxt,
                          String yamettxt) {
        // The parameters are built, turned into JSON and encrypted as a whole, so the server
        // receives one requestmessage field instead of the separate phone, userpwd, code and ip
        // fields.
        AjaxParams cellComAjaxParams = new AjaxParams();
        cellComAjaxParams.put("phone", countettxt);
        try {
            // Only the MD5 hash of the new password goes into the request. If MD5 is unavailable,
            // the exception is printed and userpwd is left out of the parameters.
            cellComAjaxParams.put("userpwd", MD5.MD5Encode(pwdettxt));
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        cellComAjaxParams.put("code", yamettxt);
        cellComAjaxParams.put("ip", ip);
        String params = null;
        try {
            // If encryption throws, params stays null and that null is what goes into
            // requestmessage.
            params = AESEncoding.Encrypt(cellComAjaxParams.toJson(), "AES_KEY_16_BYTES");
        } catch (Exception e) {
            e.printStackTrace();
        }

        AjaxParams cellComAjaxParams1 = new AjaxParams();
        cellComAjaxParams1.put("requestmessage", params);

        FinalHttp fl = new FinalHttp();
        fl.configTimeout(50000);

        fl.post(FlowConsts.YYW_GET_LOGIN_PWD, cellComAjaxParams1,
                new AjaxCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog(R.string.hsc_progress);
                    }

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        dismissProgressDialog();
                        System.out.println("成功：" + t);
                        try {
                            JSONObject obj = new JSONObject(t);
                            String returnCode = obj.getString("returnCode");
                            String returnMessage = obj
                                    .getString("returnMessage");
                            // On returnCode "8" the caller receives the phone as account and the
                            // typed password, not its hash, as pwd with RESULT_OK, then the screen
                            // closes.
                            if ("8".equals(returnCode)) {
                                Intent intent = new Intent();
                                intent.putExtra("account", countettxt);
                                intent.putExtra("pwd", pwdettxt);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                showMsg(returnMessage);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyToast.makeText(ForgetPwdActivity.this, "密码重置失败", 2000).show();
                        }

                    }

                    // A network failure only closes the progress dialog; the user gets no message
                    // and the form stays as it was.
                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        dismissProgressDialog();
                        super.onFailure(t, errorNo, strMsg);
                    }
                });
    }


    @Override
    protected void setTopBarListenter() {

    }

    /**
     * 获取本机 wifi ip
     */
    private String getLocalIpAddress() {
        // WifiInfo.getIpAddress packs the IPv4 address into an int with the first octet in the
        // lowest byte.
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int i = wifiInfo.getIpAddress();
        String ip = String.format("%d.%d.%d.%d",
                (i & 0xff),
                (i >> 8 & 0xff),
                (i >> 16 & 0xff),
                (i >> 24 & 0xff));

        return ip;
    }

    /**
     * 获取手机网络的ip
     *
     * @return
     */
    public static String getIpAddress() {
        // Every interface and every address is scanned. Each non-loopback IPv4 address overwrites
        // the previous one, so the last match in enumeration order wins. The result is null if
        // there is no match or if the enumeration throws.
        String G3ip = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {
                        String ipaddress = inetAddress.getHostAddress()
                                .toString(); // 得到IPV4地址
                        // 就是用户的ip
                        G3ip = ipaddress;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return G3ip;
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops pending ticks, so they cannot update login_send_code after the
        // activity is gone.
        myCount.cancel();
        super.onDestroy();
    }

    /************************************************************/
    //倒计时快速点击按钮失效
//第一步
    public class MyCount extends CountDownTimer {
        /**
         * The caller chooses the total duration and tick interval; initView passes 60000 and 1000.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * When the countdown ends, the button is enabled again and its text is reset from the
         * string resource, replacing the last seconds value.
         */
        @Override

        public void onFinish() {
            // 计时完毕时触发
            //在倒计时完成后button显示
            login_send_code.setEnabled(true);
            //设置button显示
            login_send_code.setText(getResources().getString(R.string.hsc_welcom_forgetpwdregyzmbtn));
        }

        /**
         * Integer division drops the remainder, so 59,990 ms remaining shows as 59 seconds.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // 计时过程显示
            int second = (int) (millisUntilFinished / 1000);
            //在倒计时中button显示
            login_send_code.setText(second + "秒");
        }
    }


}
