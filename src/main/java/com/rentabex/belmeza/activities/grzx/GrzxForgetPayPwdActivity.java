/*
 * Lets a user reset a six-digit payment password using a phone verification code. Tapping the
 * send-code control checks the phone number, picks a device IP based on the network type, and
 * posts the phone and IP to request a code. A success reply disables the control for a 60-second
 * countdown. The next button checks the code and both password entries, then posts phone, MD5
 * password, code and IP as one AES-encrypted JSON string. Both requests treat returnCode "8" as
 * success, and the reset request reuses the phone and IP stored by the last send-code tap.
 */
package com.rentabex.belmeza.activities.grzx;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.AESEncoding;
import com.rentabex.belmeza.util.MD5;
import com.rentabex.belmeza.util.RegExpValidator;
import com.rentabex.belmeza.util.SharepreferenceUtil;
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

public class GrzxForgetPayPwdActivity extends ActivityFrame implements View.OnClickListener,View.OnFocusChangeListener{
    

    private EditText login_username,login_code;
    private Button register_next_btn;
    private TextView login_send_code;
    private ImageView username_xx,username_,code_;
    
    private EditText register_password,register_password2;
    private ImageView pwd_,pwd_xx,pwd_2,pwd_xx2;
    
    /**
     * Set on each send-code tap from the Wi-Fi or mobile helper. It keeps its previous value when
     * the active network is neither type, and it is sent with both requests.
     */
    private String ip = null;
    /**
     * Phone number captured at the send-code tap. The reset request sends this value rather than
     * the field's current text, so editing the number after a code was requested does not change
     * what is submitted.
     */
    private String countettxt = null;
    
    private MyCount myCount;
    private LinearLayout top_left;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(R.layout.grzx_forget_pay_pwd_activity);
        appendTopBody(R.layout.activity_top_text);
        setTopBarTitle("找回支付密码");
        initView();
        initListener();
        setTopBarListenter();
    }
    
    public void initView() {
    	// Sixty seconds with one tick per second. It is created once here and started again after
    	// each successful code request.
    	myCount = new MyCount(60 * 1000, 1000);
    	top_left = (LinearLayout) findViewById(R.id.top_left);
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
    	
    	// The same watcher is attached to three fields. It picks which clear icon to toggle from
    	// the currently focused view, not from the field that fired.
    	login_username.addTextChangedListener(tw);
    	login_username.setOnFocusChangeListener(this);
    	login_code.setOnFocusChangeListener(this);
    	register_password2.setOnFocusChangeListener(this);
    	register_password.setOnFocusChangeListener(this);
    	
    	username_xx.setOnClickListener(this);
    	pwd_xx2.setOnClickListener(this);
    	login_send_code.setOnClickListener(this);
    	register_next_btn.setOnClickListener(this);
    	
    	register_password.addTextChangedListener(tw);
    	register_password2.addTextChangedListener(tw);
    	pwd_xx.setOnClickListener(this);
	}
    

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
    	v.getId();
	}
    
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.pwd_xx2:
			register_password2.setText("");
			break;
			
		case R.id.username_xx:
			login_username.setText("");
			break;
			
		case R.id.pwd_xx:
			register_password.setText("");
			break;
			
		// Checks run in a fixed order and stop at the first failure: code present, password
		// present, length exactly 6, then both entries equal. For example "12345" stops at the
		// length check, and "123456" against "123465" stops at the match check.
		case R.id.register_next_btn:
			String yzmettxt = login_code.getText().toString();
			String ssxmmettxt = register_password.getText().toString();
			String ssxmm2ettxt = register_password2.getText().toString();
			
			if(TextUtils.isEmpty(yzmettxt)) {
				showMsg("请输入验证码");
				return;
			}
			if(TextUtils.isEmpty(ssxmmettxt)) {
				showMsg("请输入新密码");
				return;
			}
			if(ssxmmettxt.length() != 6) {
				showMsg("密码长度必须为6位");
				return;
			}
			if(!ssxmmettxt.equals(ssxmm2ettxt)) {
				showMsg("两次支付密码输入不一致");
				return;
			}
			setpaypasswd(ssxmmettxt,yzmettxt);
			break;
			
		case R.id.login_send_code:
			
			countettxt = login_username.getText().toString();
			if(TextUtils.isEmpty(countettxt)) {
				showMsg("请输入手机号码");
				return;
			}
			if(!RegExpValidator.IsHandset(countettxt)) {//是否匹配手机号
			    showMsg("手机号码格式错误");
			    return;
			}
			
			// Wi-Fi reads the address from WifiManager, mobile scans the network interfaces, and
			// no active network shows a toast and sends nothing. Any other connected type goes
			// ahead with whatever ip already holds.
			ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo(); 
            if(info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            	ip = getLocalIpAddress();
            }else if(info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            	ip = getIpAddress();
            }else if(info == null) {
            	Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show();
            	return;
            }
			
			getYzm(countettxt);
			break;

		}
	}
	
	/**
	 * Builds the plain parameters, serializes them to JSON and encrypts the whole string. The
	 * result is posted as the single field requestmessage, so the endpoint receives only the
	 * encrypted blob.
	 */
	private void setpaypasswd(String paypasswdtxt, String yzmtxt) {
		AjaxParams cellComAjaxParams = new AjaxParams();
		cellComAjaxParams.put("phone", countettxt);
		try {
			// The password is sent only as its MD5 digest. If the algorithm is unavailable, the
			// exception is printed and userpwd is left out of the parameters.
			cellComAjaxParams.put("userpwd", MD5.MD5Encode(paypasswdtxt));
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}
		cellComAjaxParams.put("code", yzmtxt);
		cellComAjaxParams.put("ip", ip);
		
		String params = null;
		try {
			// The JSON of every inner parameter is AES-encrypted with a fixed key held in the
			// code. If encryption throws, params stays null and is still posted.
			params = AESEncoding.Encrypt(cellComAjaxParams.toJson(), "AES_KEY_16_BYTES");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		AjaxParams cellComAjaxParams1 = new AjaxParams();
		cellComAjaxParams1.put("requestmessage",params);
		
		FinalHttp fl = new FinalHttp();
		fl.configTimeout(50000);
		fl.post(FlowConsts.YYW_ZH_PAY_PWD, cellComAjaxParams1, new AjaxCallBack<String>() {
			
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(R.string.hsc_progress);
			}
			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				dismissProgressDialog();
				System.out.println("成功："+t);
				
				JSONObject obj;
				try {
					obj = new JSONObject(t);
					String returnCode = obj.getString("returnCode");
					String returnMessage = obj.getString("returnMessage");
					// Any code other than "8" shows the server's own returnMessage and leaves the
					// screen open.
					if(!"8".equals(returnCode)) {
						showMsg(returnMessage);
					}else {
						
						// On success this records paytype "1" in shared preferences before closing
						// the screen.
						SharepreferenceUtil.write(GrzxForgetPayPwdActivity.this, SharepreferenceUtil.fileName, "paytype", "1");
						
						finish();
						showMsg("支付密码设置成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Reached when the reply is not JSON or lacks returnCode or returnMessage,
					// because getString throws on a missing key.
					showMsg("密码设置失败");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dismissProgressDialog();
				Toast.makeText(GrzxForgetPayPwdActivity.this, "服务器连接失败", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	/**
	 * Unlike the reset request, these parameters go out unencrypted as ordinary form fields.
	 */
	public void getYzm(final String acount) {
		AjaxParams cellComAjaxParams = new AjaxParams();
		cellComAjaxParams.put("phone", acount);
		cellComAjaxParams.put("ip", ip);
		
		FinalHttp fl = new FinalHttp();
		fl.configTimeout(50000);
		fl.post(FlowConsts.YYW_GET_PAY_YZM, cellComAjaxParams, new AjaxCallBack<String>() {
			@SuppressLint("ShowToast")
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(R.string.hsc_progress);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				MyToast.makeText(GrzxForgetPayPwdActivity.this, " ！", 2000).show();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				dismissProgressDialog();
				
				JSONObject obj;
				try {
					obj = new JSONObject(t);
					String returnCode = obj.getString("returnCode");
					String returnMessage = obj.getString("returnMessage");
					if(!"8".equals(returnCode)) {
						showMsg(returnMessage);
					}else {
						// The control stays disabled until MyCount.onFinish enables it again,
						// which blocks repeated code requests for the 60 seconds.
						login_send_code.setEnabled(false);
						myCount.start();
						showMsg("验证码获取成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showMsg("验证码获取失败");
				}
			}
			
		});
    }
    /*定义一个倒计时的内部类*/
    public class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        
        @Override
        public void onFinish() {
        	// Re-enables the control and restores its label from the string resource, replacing
        	// the seconds text left by the last tick.
        	login_send_code.setEnabled(true);
        	login_send_code.setText(GrzxForgetPayPwdActivity.this.getResources().getString(R.string.hsc_welcom_forgetpwdregyzmbtn));
        }
        
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 59,400 ms left shows "59秒".
            int second = (int) (millisUntilFinished / 1000);
            login_send_code.setText(String.valueOf(second) + "秒");
        }
    }
    
    @Override
    protected void setTopBarListenter() {
    	top_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// Plays a slide-out animation for this screen in place of the default exit
				// transition.
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});
    }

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
            String content = s.toString();
            View focus = GrzxForgetPayPwdActivity.this.getCurrentFocus();
            // Without a focused view there is no way to tell which icon belongs to the edit, so
            // nothing changes.
            if(focus == null) {
                return;
            }
            int current = focus.getId();
            
            if(content.equals("")) {
            	if(current == R.id.login_username) {
            		username_xx.setVisibility(View.INVISIBLE);
            	}else if(current == R.id.register_password) {
            		pwd_xx.setVisibility(View.INVISIBLE);
            	}else {
            		pwd_xx2.setVisibility(View.INVISIBLE);
            	}
            }else {
            	if(current == R.id.login_username) {
            		username_xx.setVisibility(View.VISIBLE);
            	}else if(current == R.id.register_password) {
            		pwd_xx.setVisibility(View.VISIBLE);
            	}else {
            		pwd_xx2.setVisibility(View.VISIBLE);
            	}
            }
        }
    };
    
    /**
     * 获取本机IP地址
     */
    private String getLocalIpAddress() {
    	WifiManager wifiManager = (WifiManager) this.getSystemService(WIFI_SERVICE);
    	WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    	int ipAddress = wifiInfo.getIpAddress();
    	// WifiInfo returns the address with the first octet in the lowest byte, so each octet is
    	// taken by shifting 8 more bits and masking. For example, 0x0101A8C0 gives 192.168.1.1.
    	String wifiIp= String.format("%d.%d.%d.%d", 
		    	(ipAddress & 0xff),
		    	(ipAddress >> 8 & 0xff),
		    	(ipAddress >> 16 & 0xff),
		    	(ipAddress >> 24 & 0xff));
    	return wifiIp;
    }
    
    /**
     * *得到本地移动网络ip地址
     */
    public static String getIpAddress() {
        String G3ip = null;
        try {
            // Walks every address of every interface and keeps overwriting the result. It returns
            // the last non-loopback IPv4 address found, or null if there is none or the
            // enumeration throws.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        G3ip=(inetAddress.getHostAddress().toString());
                    }
                }
            }
            
            return G3ip;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return G3ip;
    }
    
    @Override
    protected void onDestroy() {
        // Cancels the countdown so that onTick and onFinish do not update views after the activity
        // is gone.
        myCount.cancel();
        super.onDestroy();
    }
}
