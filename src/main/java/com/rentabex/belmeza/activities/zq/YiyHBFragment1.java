/*
 * Shows the opening page of a red-packet flow. It takes the RedPacket from the host intent, starts
 * a frame animation and a one-shot sound, and shows the packet's image and start time. A button
 * press broadcasts a page switch. onCreateView runs mInitView first because it binds the view
 * fields that mInitData and mInitLitener use. The MediaPlayer is kept in a field so both the click
 * and onDestroyView can release it.
 */
package com.rentabex.belmeza.activities.zq;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.zhf.RedPacket;
import com.rentabex.belmeza.util.ImgLoadUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalHttp;

/**
 * 红包的第一个页面 动画界面
 * 
 */
public class YiyHBFragment1 extends Fragment {
	private FinalHttp mHttp;
	private RedPacket packet;
	private ImageView ivGolo;
	private AnimationDrawable mAnimationDrawable;
	private TextView tvTimes;
	private Button ivBtn;
	private SharedPreferences spp;
	private MediaPlayer player;

	public YiyHBFragment1() {
	}

	/**
	 * Stores the given FinalHttp; the no-argument constructor leaves mHttp null.
	 */
	public YiyHBFragment1(FinalHttp http) {
		this.mHttp = http;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The intent must carry a Serializable RedPacket under "redpacket", since mInitData reads
		// its fields directly.
		packet = (RedPacket) getActivity().getIntent().getSerializableExtra(
				"redpacket");
		View inflate = LayoutInflater.from(getActivity()).inflate(
				R.layout.zhf_hb_fragment1, null);
		mInitView(inflate);
		mInitData();
		mInitLitener();
		return inflate;
	}

	public void startVibrato(int res) {
			// 初始化音乐资源
			player = MediaPlayer.create(getActivity(), res);
			player.setLooping(false); // 不循环播放
			player.start();
	}

	private void mInitData() {
		ImgLoadUtil.displayEspImage(packet.getmSmallpic(),ivGolo);
		// The begin time is expected as yyyy-MM-dd HH:mm:ss and is shown as yyyy年MM月dd日 HH:mm:ss
		// followed by 准时抢. If parsing fails, the stack trace is printed and tvTimes keeps its
		// layout text.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
		try {
			date = sdf.parse(packet.getmBegintime());
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
			String format = sdf1.format(date);
			tvTimes.setText(format+ " 准时抢");
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	private void mInitLitener() {
		ivBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Stops and releases the sound before leaving the page, and nulls the field so
				// onDestroyView skips a second release.
				if (player != null) {
					player.stop();
					player.release();
					player = null;
				}
				// Only the action string and CurrentId 1 are sent; this fragment switches no page
				// itself.
				Intent intent2 = new Intent();
				intent2.setAction("com.rentabex.belmeza.activity.zhf.ZjbQhbFragmentActivity");
				intent2.putExtra("CurrentId", 1);
				getActivity().sendBroadcast(intent2);
			}
		});
	}

	private void mInitView(View inflate) {
		ivGolo = (ImageView) inflate
				.findViewById(R.id.iv_os_dhb_hb_fragment1);
		ivBtn = (Button) inflate.findViewById(R.id.btn_os_dhb_hb_fragment1);
		tvTimes = (TextView) inflate
				.findViewById(R.id.tv_times_os_dhb_hv_fragmnt1);
		LinearLayout os_dhb_hb_bg_liner = (LinearLayout) inflate.findViewById(R.id.os_dhb_hb_bg_liner);
		// getBackground yields the AnimationDrawable built from the animation list resource, and
		// its frames start as soon as the view is built.
		os_dhb_hb_bg_liner.setBackgroundResource(R.anim.animation_bg_list);
		mAnimationDrawable = (AnimationDrawable) os_dhb_hb_bg_liner.getBackground();
		mAnimationDrawable.start();
		startVibrato(R.raw.welcom_yhb);
	}

	@Override
	public void onDestroyView() {
		// Releases the player only if the click has not already done so.
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
