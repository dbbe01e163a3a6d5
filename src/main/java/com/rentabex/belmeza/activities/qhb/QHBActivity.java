/*
 * Runs the red-envelope grab screen for the HBGG bean passed in the intent. On every resume it
 * posts to the detail endpoint and, by returnCode, shows the grab button, a sorry message or the
 * amount already claimed. Tapping grab sends an encrypted claim request. While that request is
 * pending, MyAsyncTask posts random amounts through the handler so the money field rolls. The
 * isRun flag, set by the network callbacks on the main thread, tells the task when to stop and
 * whether to show the real amount. Leaving through the top-left button or the back key broadcasts
 * "updatehb" before finishing.
 */
package com.rentabex.belmeza.activities.qhb;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.grzx.GrzxQBActivity;
import com.rentabex.belmeza.bean.HBGG;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.ImgLoadUtil;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.util.cryptor.BelmezaToEncryption;
import com.rentabex.belmeza.widget.MyToast;

import java.util.Random;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class QHBActivity extends ActivityFrame {
	private TextView title;
	private Button qiang;
	private Button hbk;
	private LinearLayout top_left;
	private RelativeLayout qiang_result_layout;
	private RelativeLayout money_layout;
	private TextView money;
	private ImageView gg;
	private TextView sorry;
	private ScrollView scrollview;
	private HBGG hbBean;
	/**
	 * The claim callbacks write this flag and the background loop in MyAsyncTask reads it, so it
	 * is the only signal between the request and the animation.
	 */
	public int isRun = 0;//0为请求中，1为请求成功，-1为请求失败
	MyAsyncTask mTask;
	private String hblist=null;
	/**
	 * This is set only when the claim returns code 8. Handler message 2 displays it; otherwise it
	 * stays null.
	 */
	private String lingquMoney;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.qhb_qiang);
		appendTopBody(R.layout.activity_default_top);
		// Later steps assume the bean is present, because init, qiangHB and initData all
		// dereference it.
		hbBean = (HBGG) getIntent().getSerializableExtra("hbBean");
		init();
		setTopBarTitle("抢红包");
		setTopBarListenter();
	}
	
	public void init(){
		top_left = (LinearLayout) findViewById(R.id.top_left);
		title=(TextView)findViewById(R.id.title);
		money=(TextView)findViewById(R.id.money);
		qiang_result_layout = (RelativeLayout)findViewById(R.id.qiang_result);
		money_layout=(RelativeLayout)findViewById(R.id.money_layout);
		qiang=(Button)findViewById(R.id.qiang);
		hbk=(Button)findViewById(R.id.hbk);
		gg=(ImageView)findViewById(R.id.gg);
		sorry=(TextView)findViewById(R.id.sorry);
		scrollview=(ScrollView)findViewById(R.id.scrollview);
		ImgLoadUtil.displayEspImage(hbBean.getUrl_1(), gg);
		System.out.println("抢红包："+hbBean.getUrl_1());
		// Tapping the advert image opens the preview screen with the same bean.
		gg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QHBActivity.this,QhbPreviewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("hbBean",hbBean);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		title.setText(hbBean.getTitle());
		qiang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The button is hidden and the money area shown before the request, so the rolling
				// numbers are visible at the bottom of the scroll view.
				qiang.setVisibility(View.GONE);
				money_layout.setVisibility(View.VISIBLE);
				title.setVisibility(View.GONE);
				qiang_result_layout.setVisibility(View.GONE);
				scrollview.fullScroll(ScrollView.FOCUS_DOWN);
				qiangHB();//抢红包		
			}
		});
		hbk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent qb = new Intent(QHBActivity.this,GrzxQBActivity.class);
				// This forwards whatever text the money field currently shows.
				qb.putExtra("today_money", money.getText().toString());
				startActivity(qb);
			}
		});
	}
	
	private void qiangHB() {
        AjaxParams params = new AjaxParams();
        // user_id falls back to an empty string here, while initData falls back to "0".
        params.put("lingqu_user_id",SharepreferenceUtil.readString(QHBActivity.this,SharepreferenceUtil.fileName, "user_id",""));
        params.put("only_number", hbBean.getOnlynumber());
        params.put("current_phone", SharepreferenceUtil.readString(QHBActivity.this,SharepreferenceUtil.fileName, "phone"));
        params.put("token", SharepreferenceUtil.readString(QHBActivity.this,SharepreferenceUtil.fileName, "token"));
        // Only the encrypted JSON of params is sent, as the single messageBody field. If
        // encryption throws, prs stays empty and the post still goes out.
        AjaxParams prs = new AjaxParams();
        try {
        	prs.put("messageBody", BelmezaToEncryption.toEncryption(params.toJson(),
                    QHBActivity.this).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.configTimeout(50000);
        finalHttp.post(FlowConsts.YYW_USER_HB_QIANG, prs, new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                // The animation starts when the request starts, so it covers the whole time the
                // request is pending.
                mTask = new MyAsyncTask();
				mTask.execute();
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
				// The claim response is decrypted before parsing, unlike the detail response,
				// which is parsed as plain text.
				String jsonString = BelmezaToEncryption.toDecrypt(
						(t).toString(), QHBActivity.this);
				System.out.println("successwocao:" + jsonString);
				// isRun becomes 1 before the returnCode is checked, so any decrypted reply ends
				// the animation through message 2, whatever its code.
				isRun = 1;
				try {
					JSONObject jo = new JSONObject(jsonString);
					// Code 8 means the claim was granted. The amount is stored and "gethb" is
					// broadcast; the result layout appears later, when the handler receives
					// message 2.
					if (jo.getInt("returnCode") == 8) {
						lingquMoney = jo.getDouble("lingqu_money")+"";
						Intent updateVisiting = new Intent();
						updateVisiting.setAction("gethb");
						QHBActivity.this.sendBroadcast(updateVisiting);
					}else if(jo.getInt("returnCode") == 2){
						sorry.setVisibility(View.VISIBLE);
						title.setVisibility(View.VISIBLE);
						qiang.setVisibility(View.GONE);
						money_layout.setVisibility(View.GONE);
					} else {
						sorry.setVisibility(View.VISIBLE);
						title.setVisibility(View.VISIBLE);
						qiang.setVisibility(View.GONE);
						money_layout.setVisibility(View.GONE);
						MyToast.makeText(getApplicationContext(),
								jo.getString("returnMessage"), 2000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				System.out.println("抢红包失败了返回:" + strMsg);
				sorry.setVisibility(View.VISIBLE);
				title.setVisibility(View.VISIBLE);
				qiang.setVisibility(View.GONE);
				money_layout.setVisibility(View.GONE);
				MyToast.makeText(getApplicationContext(), "服务器出错了", 2000)
						.show();
				// Setting isRun to -1 below also makes the loop break on its next pass.
				if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
					mTask.cancel(true); // 如果Task还在运行，则先取消它
				}
				isRun = -1;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	private void initData(){
		showProgressDialog();
		AjaxParams params = new AjaxParams();
		// The detail request sends its params unencrypted.
		params.put("user_id", SharepreferenceUtil.readString(QHBActivity.this,SharepreferenceUtil.fileName, "user_id","0"));
		params.put("only_number", hbBean.getOnlynumber());
		System.out.println("params:" + params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_USER_HB_DETAIL, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						System.out.println("success:" + t);
						JSONObject jo;
						try {
							jo = new JSONObject(t.toString());
							// Code 8 shows the grab button and code 4 the sorry message. Code 7
							// means the envelope was already claimed: it shows the stored amount
							// and swaps the button image when open_type is "2". Any other code
							// falls back to the sorry state.
							if(jo.getInt("returnCode") == 8){
								title.setVisibility(View.VISIBLE);
								qiang.setVisibility(View.VISIBLE);
							}else if(jo.getInt("returnCode") == 4){
								sorry.setVisibility(View.VISIBLE);
								title.setVisibility(View.VISIBLE);
							}else if(jo.getInt("returnCode") == 7){
								qiang_result_layout.setVisibility(View.VISIBLE);
								if("2".equals(jo.getString("open_type"))){
									hbk.setBackgroundResource(R.drawable.icon_shou2);
								}
								money_layout.setVisibility(View.VISIBLE);
								money.setText(jo.getDouble("lingqu_money")+"");
							}else{
								qiang.setVisibility(View.GONE);
								money_layout.setVisibility(View.GONE);
								sorry.setVisibility(View.VISIBLE);
								title.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The dialog is dismissed after the JSON is handled, including when
						// parsing throws.
						dismissProgressDialog();
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissProgressDialog();
						sorry.setVisibility(View.VISIBLE);
						title.setVisibility(View.VISIBLE);
						qiang.setVisibility(View.GONE);
						money_layout.setVisibility(View.GONE);
						MyToast.makeText(getApplicationContext(), "服务器出错了", 2000).show();
					}
				});
	}
	
	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Listeners of "updatehb" are told to refresh before the screen closes with the
				// slide-out animation.
				Intent updateVisiting = new Intent();
				updateVisiting.setAction("updatehb");
				QHBActivity.this.sendBroadcast(updateVisiting);
				finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent updateVisiting = new Intent();
			updateVisiting.setAction("updatehb");
			QHBActivity.this.sendBroadcast(updateVisiting);
			finish();
			overridePendingTransition(0, R.anim.push_left_out_0_0100);
		}
		// The key event still reaches the superclass after finish().
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mTask!=null){
			// The task is cancelled only while it is running, and mTask is cleared only in that
			// case.
			if(mTask.getStatus() == AsyncTask.Status.RUNNING) { 
				mTask.cancel(true); //如果Task还在运行，则先取消它
				mTask = null;
			}
		}
	}

	private class MyAsyncTask extends AsyncTask<String, Integer, String> {
		private int count = 0;
		private Random random = new Random();

		@Override
		protected void onProgressUpdate(Integer... progresses) {
			super.onProgressUpdate(progresses);
		}

		/*
		 * 滚动显示随机金额，直到抢红包请求成功或失败
		 */
		@Override
		protected String doInBackground(String... params) {
			// Each pass sleeps 100 ms and posts one random amount. At count 20 (about 2 s) the
			// loop exits if the claim succeeded; otherwise count drops back to 19, so it keeps
			// ticking every 100 ms until isRun changes. For example, a reply at 0.5 s still rolls
			// for the full 2 s, while a reply at 3 s stops on the next tick. A failure breaks out
			// on any tick.
			while (count < 20) {
				try {
					Thread.sleep(100);
					// nextInt(99) gives 0 to 98 on each side, and the fraction is not zero-padded,
					// so "57.3" is possible.
					String rr = ""+random.nextInt(99)+"."+random.nextInt(99);
					Message m = handler.obtainMessage();
					m.what = 1;
					m.obj = rr;
					handler.sendMessage(m);
					count++;
					System.out.println("count:"+count);
					if(count==20 && isRun==1){
						break;
					}else if(isRun==-1){
						break;
					}else if(count==20){
						System.out.println("count--");
						count--;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// The loop exits only through a break, and at that point isRun is 1 or -1, so exactly
			// one of these messages is sent.
			if(isRun==1){
				Message m = handler.obtainMessage();
				m.what = 2;
				handler.sendMessage(m);
			}else if(isRun==-1){
				Message m = handler.obtainMessage();
				m.what = 3;
				handler.sendMessage(m);
			}
			return null;
		}

	}

	/**
	 * The handler is created as a field of the activity, so its messages are handled on the main
	 * thread where the views can be touched. The background loop sends its messages here for that
	 * reason.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String content = (String) msg.obj;
				money.setText(content);
				break;
			case 2:
				// The result layout appears only if a granted amount was received.
				if(lingquMoney!=null){
					qiang_result_layout.setVisibility(View.VISIBLE);
				}
				money.setText(lingquMoney);
				break;
			}
		}
	};

}
