/*
 * Shows the countdown page of a red-packet flow. onCreate reads the RedPacket from the host intent
 * and inflates the layout once, and onCreateView returns that same view. Each time the fragment
 * becomes visible, setUserVisibleHint binds the views, asks the server for its current time and
 * shows the start time. A successful reply seeds nowtime and starts a Timer whose ticks go to
 * handler. The handler advances nowtime by a second and refreshes the countdown. Once the start
 * time is reached, it broadcasts a page switch with CurrentId 3 and stops the timer.
 */
package com.rentabex.belmeza.activities.zq;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.fragment.FragmentBase;
import com.rentabex.belmeza.bean.zhf.RedPacket;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.ImgLoadUtil;
import com.rentabex.belmeza.util.SharepreferenceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包的第3个页面
 */
public class YiyHBFragment3 extends FragmentBase {
    public static String TIME_STATE ="com.rentabex.belmeza.activity.dhb.DhbHBFragment3";
	private TextView tvDefaultTimes;
	private TextView tvTimes;
	private TextView tvNumberPeople;
	private ImageView qhb_gg_iv;
	private FinalHttp http;
	private RedPacket packet;
	private String time;
	private long nowtime;
	private Timer timer;
	private String renzhenNumber;
	private String begintime;
	private View inflate;
	public YiyHBFragment3(FinalHttp http) {
		this.http = http;
	}

	public YiyHBFragment3() {
		// Uses a fresh FinalHttp when none is supplied.
		this(new FinalHttp());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		packet = (RedPacket) getActivity().getIntent().getSerializableExtra(
				"redpacket");
		// The view is built once and kept in inflate, so onCreateView and setUserVisibleHint work
		// on the same instance.
		inflate = LayoutInflater.from(getActivity()).inflate(
				R.layout.zhf_hb_fragment3, null);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		return inflate;
	}
	//setUserVisibleHint 方法，可以在在viewpager 显示这个碎片的时候自动调用这个的方法
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Runs on every change to visible, so the views are bound again and the server time is
		// fetched again each time.
		if (isVisibleToUser) {
			mInitView(inflate);
			getSysTime();
			mInitData();
		}
	}
	public void getSysTime() {
		String user_id = SharepreferenceUtil.readString(getActivity(),SharepreferenceUtil.fileName,"user_id");
		AjaxParams params = new AjaxParams();
		params.put("user_id", user_id);
		params.put("only_number", packet.getOnly_number());
		http.configTimeout(50000);
		http.post(FlowConsts.YYW_YIY_HB_GET_SYS_TIME, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(R.string.hsc_progress);
					}
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						System.out.println("获取系统时间返回："+t.toString());
						dismissProgressDialog();
						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							String returnCode = jsonObject
									.getString("returnCode");
							// Only returnCode "8" continues. Any other code shows a short toast
							// (duration 0), and no countdown starts.
							if (!"8".equals(returnCode)) {
								Toast.makeText(getActivity(), "未认证", 0).show();
							} else {
								time = jsonObject.getString("time");
								// isNull is true when rezheng_number is absent or JSON null; the
								// count then falls back to the packet's robsum.
								if (jsonObject.isNull("rezheng_number")) {
									renzhenNumber = packet.getmRobsum();
								}else {
									renzhenNumber = jsonObject.getString("rezheng_number");
								}
								tvNumberPeople.setText(renzhenNumber+"人参与");
								SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date date;
								try {
									// nowtime becomes the server time in epoch milliseconds. If
									// parsing fails, it keeps its previous value, which is 0 on a
									// first load.
									date = simpleDateFormat.parse(time);
									nowtime = date.getTime();
								} catch (ParseException e) {
									e.printStackTrace();
								}
								// Cancelling any earlier timer keeps repeated visibility changes
								// from stacking several tickers that each advance nowtime.
								if (timer != null) {
									timer.cancel();
								}
								// A daemon Timer fires after 10 ms and then every 1000 ms. Its
								// thread only posts message 1 and leaves view updates to handler.
								timer = new Timer(true);
								timer.schedule(new TimerTask() {
									@Override
									public void run() {
										Message me = new Message();
										me.what = 1;
										handler.sendMessage(me);
									}
								}, 10, 1000);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(Throwable t, int errorNo,String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissProgressDialog();
						Toast.makeText(getActivity(), "网络请求失败...", 0)
								.show();
					}
				});
	}

	private void mInitData() {
		begintime = packet.getmBegintime();
		String begintime2 = packet.getmBegintime();
		// Cuts the begin time, expected as yyyy-MM-dd HH:mm:ss, into month, day, hour and minute;
		// a string without those separators throws from the array indexing.
		String changebeginTime_yue1 = begintime2.split(" ")[0].split("-")[1];
		String changebeginTime_ri1 = begintime2.split(" ")[0].split("-")[2];
		String changebeginTime_0 = begintime2.split(" ")[1].split(":")[0] ;
		String changebeginTime_1 = begintime2.split(" ")[1].split(":")[1] ;
		String changebeginTime = changebeginTime_0+":"+changebeginTime_1;
		// One leading zero is dropped from month and day, so "03" becomes "3月" and "12" becomes
		// "12日"; hour and minute keep theirs.
		if (changebeginTime_yue1.startsWith("0")) {
			changebeginTime_yue1 = changebeginTime_yue1.substring(1)+"月";
		}else {
			changebeginTime_yue1 = changebeginTime_yue1+"月";
		}
		if (changebeginTime_ri1.startsWith("0")) {
			changebeginTime_ri1 = changebeginTime_ri1.substring(1)+"日";
		}else {
			changebeginTime_ri1 = changebeginTime_ri1+"日";
		}
		String begintime_new = changebeginTime_yue1+changebeginTime_ri1+" "+changebeginTime;
		tvTimes.setText(begintime_new + "准时抢！");
	}

	/**
	 * Created at field initialisation, so it delivers on the looper of the thread that constructs
	 * the fragment. Each message with what 1 is one countdown tick.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				SimpleDateFormat simpleDateFormat =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date begindate = null;
				try {
					begindate = simpleDateFormat.parse(begintime);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				// Skips the tick when nowtime equals the start time exactly.
				if (begindate.getTime()==nowtime) {
					return;
				}
				try {
					// Rounds nowtime up to the next whole second, and adds a full second when it
					// is already whole: 5250 becomes 6000, and 5000 becomes 6000.
					nowtime = nowtime +(1000L-nowtime%1000);
					long differencetime = begindate.getTime()-nowtime;
					if (differencetime>0) {
						// The string is days, 天, then HH:mm:ss. Under one day only the clock part
						// shows, otherwise only the day count: 3661000 ms shows "01:01:01", and
						// 90061000 ms shows "1天".
						String difference = Djs.getDifference(differencetime);
						String[] split = difference.split("天");
						String t = split[0];
						String f = split[1];
						if ("0".equals(t)) {
							tvDefaultTimes.setText(f);
						}else {
							tvDefaultTimes.setText(t+"天");
						}
					}else {
						// At or past the start time, broadcasts the page-switch action with
						// CurrentId 3 and cancels the timer so no further ticks are scheduled.
						Intent intent = new Intent("com.rentabex.belmeza.activity.zhf.ZjbQhbFragmentActivity");
						intent.putExtra("CurrentId", 3);
						getActivity().sendBroadcast(intent);
						if (timer != null) {
							timer.cancel();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	@Override
	public void onDestroy() {
		// Cancels the ticker so its thread stops posting to handler once the fragment is
		// destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	private void mInitView(View inflate) {

		tvDefaultTimes = (TextView) inflate
				.findViewById(R.id.tv_default_time_os_dhb_hb_fragment3);
		tvTimes = (TextView) inflate
				.findViewById(R.id.tv_time_os_dhb_hb_fragment3);
		tvNumberPeople = (TextView) inflate
				.findViewById(R.id.tv_number_people_os_dhb_hb_fragment3);
		qhb_gg_iv = (ImageView) inflate
				.findViewById(R.id.qhb_gg_iv);
		// Tapping the image opens YiydetailActivity with the same RedPacket under "redpacket".
		qhb_gg_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						YiydetailActivity.class);
				intent.putExtra("redpacket", packet);
				startActivity(intent);
			}
		});
		ImgLoadUtil.displayEspImage(packet.getmSmallpic(),qhb_gg_iv);
	}
}
