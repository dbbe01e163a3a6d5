/*
 * Runs one shake-to-grab page for a red packet. It reads the packet, an open type and an amount
 * from the host activity's intent. Each time the page becomes visible, it either shows a result
 * dialog at once (open_type "1") or waits for a shake. A shake plays a sound, vibrates and, two
 * seconds later, posts an encrypted claim whose decrypted reply picks the won or not-won dialog.
 * initView must run before initListner and getHttp, because it sets mShakeListener, qhb_yiy_gg_iv
 * and company, which they use; the listeners share isShaken, isgone, dialog, wqddialog and player.
 */
package com.rentabex.belmeza.activities.zq;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.fragment.FragmentBase;
import com.rentabex.belmeza.bean.zhf.RedPacket;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.ImgLoadUtil;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.util.cryptor.BelmezaToEncryption;
import com.rentabex.belmeza.widget.ShakeListener;
import com.rentabex.belmeza.widget.YiyQdHbDialog;
import com.rentabex.belmeza.widget.YiyWqdHbDialog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class YiyHBFragment4 extends FragmentBase {

	/** 声音线程 */
	private MediaPlayer player;
	
	/**
	 * Won dialog, built either in initView from the intent amount or in getHttp from the server
	 * amount; its click listener reads this field to cancel it and to find its child views.
	 */
	private YiyQdHbDialog dialog;
	
	/**
	 * open_type extra; any non-null value stops the shake listener in initView, and "1" shows a
	 * dialog without any shaking.
	 */
	private String opentype;
	private String company;
	/**
	 * Amount from the intent; with open_type "1", its presence picks the won dialog and its
	 * absence the not-won one.
	 */
	private String lingqu_money;
	private YiyWqdHbDialog wqddialog;

	private SharedPreferences spp;
	
	private View view;
	// 摇一摇监听
	private ShakeListener mShakeListener;

	public ProgressDialog mDownLoad;
	private FinalHttp mHttp;
	private Vibrator mVibrator;
	private AnimationDrawable animationDrawable;
	private ImageView os_dhb_hb_yaoyiyao_img;
	/**
	 * Once true, getHttp posts nothing; it is set by both open_type "1" paths and by any
	 * successful reply, so a later shake after a reply sends no second claim.
	 */
	private boolean isShaken = false;
	private ImageView qhb_yiy_gg_iv;
	private RedPacket packet;
	/**
	 * Set to 1 by a dialog's button before cancel(), so the dismiss listener, which cancel() also
	 * fires, skips its broadcast; it stays 0 for touch-outside or back dismissals.
	 */
	private int isgone=0;
	/**
	 * Static, so its value is shared by every instance; only the dialog button handlers write it,
	 * setting it to 2.
	 */
	private static int shakeState=1;

	/**
	 * Takes the FinalHttp client that getHttp posts through; the no-argument constructor supplies
	 * a new one.
	 */
	public YiyHBFragment4(FinalHttp mHttp) {
		this.mHttp = mHttp;
	}

	public YiyHBFragment4() {
		this(new FinalHttp());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The redpacket extra is required: initView and getHttp dereference packet without a null
		// check.
		packet = (RedPacket) getActivity().getIntent().getSerializableExtra("redpacket");
		opentype =getActivity().getIntent().getStringExtra("open_type");
		lingqu_money = getActivity().getIntent().getStringExtra("lingqu_money");
		// Inflated once with no parent and reused by onCreateView, so every initView call binds to
		// the same widgets.
		view=LayoutInflater.from(getActivity()).inflate(R.layout.zhf_hb_fragment4, null);
		
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Runs on every switch to visible, so dialogs, vibrator and a fresh ShakeListener are set
		// up again each time; initListner must follow, since it attaches to that new listener.
		if (isVisibleToUser) {
			initView();
			initListner();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cached view may still hang in the container of an earlier onCreateView; a view can
		// have only one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@SuppressLint("InlinedApi")
	public void initView() {

		// Stored in a field because getHttp's won dialog also shows the shop name.
		company = packet.getShop_name();
		
		if(opentype!=null){
			// open_type "1" with an amount shows the won dialog at once with the amount from the
			// intent and marks the page as shaken, so getHttp sends no request.
			if ("1".equals(opentype)&&lingqu_money!=null) {
				this.isShaken=true;
				this.dialog = new YiyQdHbDialog(getActivity(),
						R.style.DhbHuojiangDialog,lingqu_money,company,
						new YiyQdHbDialog.LeaveMyDialogListener() {

							@Override
							public void onClick(View view) {
								switch (view.getId()) {
								case R.id.os_dhb_yhb_paihangb_btn:
									isgone=1;
									dialog.cancel();
									releasePlayer();
									shakeState = 2;
									Intent intent = new Intent();
									intent.setAction("com.rentabex.belmeza.activity.zhf.ZjbQhbFragmentActivity");
									intent.putExtra("CurrentId", 5);
									getActivity().sendBroadcast(intent);
									break;
								// Tapping the packet reveals the amount panel and plays the cheer
								// sound; the packet is then made unclickable, so the sound plays
								// only once.
								case R.id.yiy_hb_ll:
									LinearLayout yiy_get_hb_ll = (LinearLayout) dialog
											.findViewById(R.id.yiy_get_hb_ll);
									LinearLayout yiy_hb_ll = (LinearLayout) dialog
											.findViewById(R.id.yiy_hb_ll);
									yiy_get_hb_ll.setVisibility(View.VISIBLE);
									startMusic(R.raw.huanhuzhangshen_yhb);
									yiy_hb_ll.setClickable(false);
									break;
								}

							}

						});
				dialog.show();
				dialog.setCanceledOnTouchOutside(true);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Only dismissals not started by the button, such as touch outside or
						// back, send the yiy action.
						if(isgone==0){
						Intent intent = new Intent();
						intent.setAction("com.rentabex.belmeza.activity.zhf.yiy");
						getActivity().sendBroadcast(intent);
						}
					}
				});
			}else if("1".equals(opentype)&&lingqu_money==null){
				this.isShaken=true;
				wqddialog = new YiyWqdHbDialog(getActivity(),
						R.style.DhbHuojiangDialog, new YiyWqdHbDialog.LeaveMyDialogListener() {

							@Override
							public void onClick(View view) {
								switch (view.getId()) {
								case R.id.os_dhb_yhb_weihuojiang_btn:
									isgone=1;
									wqddialog.cancel();
									releasePlayer();
									shakeState = 2;
									Intent intent = new Intent();
									intent.setAction("com.rentabex.belmeza.activity.zhf.ZjbQhbFragmentActivity");
									intent.putExtra("CurrentId", 5);
									getActivity().sendBroadcast(intent);
									
									break;
									
								case R.id.yiy_wei_hb_ll:
									LinearLayout yiy_wei_get_hb_ll = (LinearLayout) wqddialog
											.findViewById(R.id.yiy_wei_get_hb_ll);
									// The GONE check limits the reveal and its sound to the first
									// tap.
									if(yiy_wei_get_hb_ll.getVisibility()==View.GONE){
									 yiy_wei_get_hb_ll.setVisibility(View.VISIBLE);
									startMusic(R.raw.weiqiangdao_yhb);
									}
									break;
								}

							}

						});
				wqddialog.show();
				wqddialog.setCanceledOnTouchOutside(true);
				wqddialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						if(isgone==0){
						Intent intent = new Intent();
						intent.setAction("com.rentabex.belmeza.activity.zhf.yiy");
						getActivity().sendBroadcast(intent);
						}
					}
				});
			}
		}

		mVibrator = (Vibrator) getActivity().getApplication().getSystemService(getActivity().VIBRATOR_SERVICE);
		// A new listener replaces the previous one on each visible call; with any open_type set it
		// is stopped at once, so shaking cannot trigger a claim.
		mShakeListener = new ShakeListener(getActivity());
		
		if(opentype!=null){
			mShakeListener.stop();
		}
		
		qhb_yiy_gg_iv=(ImageView) view.findViewById(R.id.qhb_yiy_gg_iv);
		
		 // Loads the packet's small picture into the image that opens the detail page.
		 ImgLoadUtil.displayEspImage(packet.getmSmallpic(), qhb_yiy_gg_iv);
	}

	
	public void initListner() {

		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {

			@Override
			public void onShake() {

				// Stopping first keeps further shakes from restarting the animation, sound and
				// delayed claim while this one is handled.
				mShakeListener.stop();
				
				os_dhb_hb_yaoyiyao_img = (ImageView) view.findViewById(R.id.os_dhb_hb_yaoyiyao_img);
				// 摇一摇页面动画
				os_dhb_hb_yaoyiyao_img.setImageResource(R.anim.animation_list);
				animationDrawable = (AnimationDrawable) os_dhb_hb_yaoyiyao_img.getDrawable();
				animationDrawable.start();
				
				startVibrato(R.raw.shake_sound_male);
				
				// After 2000 ms the vibration is cut short and getHttp posts the claim, which does
				// nothing if isShaken is already true.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mVibrator.cancel();

						getHttp();
					}
				}, 2000);

			}
		});

		qhb_yiy_gg_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shaking is paused while the detail page is open and resumes when that page
				// returns (request code 123).
				mShakeListener.stop();
				
				Intent intent = new Intent(getActivity(), YiydetailActivity.class);
				intent.putExtra("redpacket", packet);
				startActivityForResult(intent, 123);
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The detail page was started with request code 123; whatever it returns, shaking comes back.
		if(requestCode ==123) {
			mShakeListener.start();

		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 开启音乐线程
	 */
	public void startMusic(int res) {
		// Any earlier player is released first, so only one MediaPlayer is held and a new sound
		// stops the old one.
		releasePlayer();
		player = MediaPlayer.create(getActivity(), res);
		player.setLooping(false);
		player.start();
	}
	
	public void startVibrato(int res) {

		releasePlayer();
		player = MediaPlayer.create(getActivity(), res);

		player.setLooping(false);

		player.start();

		// The pattern alternates off and on times: wait 500 ms, vibrate 200 ms, wait 500 ms,
		// vibrate 200 ms; repeat index -1 plays it once.
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1);

	}

	/**
	 * Nulling the field after release makes a second call, for example from onDestroy after a
	 * button, do nothing.
	 */
	private void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
	
	

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // mShakeListener stays null if the page never became visible, since only initView creates
	    // it.
	    if (mShakeListener != null) {
	    	mShakeListener.stop();
	    }
	    releasePlayer();
	}

	/**
	 * Posts the claim for this packet unless isShaken is true; it relies on initView having set
	 * company for the won dialog.
	 */
	public void getHttp() {
		
		if (!this.isShaken) {

				String user_id = SharepreferenceUtil.readString(
						getActivity(), SharepreferenceUtil.fileName, "user_id");

				String only_number = packet.getOnly_number();

				// Plain parameters: phone and token from shared preferences, the stored user id as
				// lingqu_user_id and the packet's only_number.
				AjaxParams params = new AjaxParams();
				
				params.put("current_phone", SharepreferenceUtil.readString(
						getActivity(), SharepreferenceUtil.fileName, "phone"));
				params.put("token", SharepreferenceUtil.readString(
						getActivity(), SharepreferenceUtil.fileName, "token"));
				
				params.put("lingqu_user_id", user_id);
				params.put("only_number", only_number);
				
				AjaxParams param=new AjaxParams();
				
				// The parameters are serialized to JSON, encrypted and sent as the single
				// messageBody field; if encryption throws, the trace is printed and the post goes
				// out without messageBody.
				try {
					param.put(
							"messageBody",
							BelmezaToEncryption.toEncryption(
									params.toJson(), getActivity())
									.toString());
								} catch (Exception e1) {
								e1.printStackTrace();
								}

				mHttp.configTimeout(50000);
				mHttp.post(FlowConsts.YYW_YIY_HB_GET_HB, param,
						new AjaxCallBack<Object>() {

							@Override
							public void onStart() {
								super.onStart();
								showProgressDialog(R.string.hsc_progress);
								// The animation only exists once a shake has set it, hence the
								// null check here and in the other callbacks.
								if (animationDrawable != null) {
									animationDrawable.start();
								}
							}
							@Override
							public void onSuccess(Object t) {
								super.onSuccess(t);
								if (animationDrawable != null) {
									animationDrawable.stop();
								}
								dismissProgressDialog();
								
								// Set before parsing, so even a reply that fails to parse blocks
								// later claims from this instance.
								isShaken = true;
								
									try {
										String result = BelmezaToEncryption.toDecrypt(t.toString(),getActivity());
										System.out.println("success:"+result);
										JSONObject jsonObject= new JSONObject(result);
										String returnCode = jsonObject.getString("returnCode");						
									
										// returnCode "8" shows the won dialog with the server's
										// lingqu_money; any other code shows the not-won dialog. A
										// missing returnCode or lingqu_money throws JSONException,
										// which is only printed, so no dialog appears.
										if("8".equals(returnCode)){
											String lingqu_money=jsonObject.getString("lingqu_money");
											dialog = new YiyQdHbDialog(getActivity(),
													R.style.DhbHuojiangDialog,lingqu_money,company,
													new YiyQdHbDialog.LeaveMyDialogListener() {

														@Override
														public void onClick(View view) {
															switch (view.getId()) {
															case R.id.os_dhb_yhb_paihangb_btn:
																isgone=1;
																dialog.cancel();
																releasePlayer();
																shakeState = 2;
																Intent intent = new Intent();
																intent.setAction("com.rentabex.belmeza.activity.zhf.ZjbQhbFragmentActivity");
																intent.putExtra("CurrentId", 5);
																getActivity().sendBroadcast(intent);
																break;
															case R.id.yiy_hb_ll:
																LinearLayout yiy_get_hb_ll = (LinearLayout) dialog
																		.findViewById(R.id.yiy_get_hb_ll);
																LinearLayout yiy_hb_ll = (LinearLayout) dialog
																		.findViewById(R.id.yiy_hb_ll);
																yiy_get_hb_ll.setVisibility(View.VISIBLE);
																startMusic(R.raw.huanhuzhangshen_yhb);
																yiy_hb_ll.setClickable(false);
																break;
															}

														}

													});
											dialog.show();
											dialog.setCanceledOnTouchOutside(true);
											dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
												
												@Override
												public void onDismiss(DialogInterface dialog) {
													if(isgone==0){
													Intent intent = new Intent();
													intent.setAction("com.rentabex.belmeza.activity.zhf.yiy");
													getActivity().sendBroadcast(intent);
													}
												}
											});
										}else{
											wqddialog = new YiyWqdHbDialog(getActivity(),
													R.style.DhbHuojiangDialog, new YiyWqdHbDialog.LeaveMyDialogListener() {

														@Override
														public void onClick(View view) {
															switch (view.getId()) {
															case R.id.os_dhb_yhb_weihuojiang_btn:
																isgone=1;
																wqddialog.cancel();
																releasePlayer();
																shakeState = 2;
																Intent intent = new Intent();
																intent.setAction("com.rentabex.belmeza.activity.zhf.ZjbQhbFragmentActivity");
																intent.putExtra("CurrentId", 5);
																getActivity().sendBroadcast(intent);
																break;
															case R.id.yiy_wei_hb_ll:
																LinearLayout yiy_wei_get_hb_ll = (LinearLayout) wqddialog
																		.findViewById(R.id.yiy_wei_get_hb_ll);
																if(yiy_wei_get_hb_ll.getVisibility()==View.GONE){
																yiy_wei_get_hb_ll.setVisibility(View.VISIBLE);
																startMusic(R.raw.weiqiangdao_yhb);
																}
																break;
															}

														}

													});
											wqddialog.show();
											wqddialog.setCanceledOnTouchOutside(true);
											wqddialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
												
												@Override
												public void onDismiss(DialogInterface dialog) {
													if(isgone==0){
													Intent intent = new Intent();
													intent.setAction("com.rentabex.belmeza.activity.zhf.yiy");
													getActivity().sendBroadcast(intent);
													}
												}
											});
										}
										
									} catch (JSONException e) {
										e.printStackTrace();
									}
								
							}

							// On failure isShaken stays false, so a later shake, once the listener
							// is running again, can post the claim again.
							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								if (animationDrawable != null) {
									animationDrawable.stop();
								}

								dismissProgressDialog();

								Toast.makeText(getActivity(), "网络请求失败", 0)
										.show();
							}
						});
			}
		}
}
