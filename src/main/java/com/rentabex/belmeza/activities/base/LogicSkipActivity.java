/*
 * A pass-through activity that routes an incoming intent to another screen and then closes without
 * showing anything of its own. onCreate reads the integer "type" extra and picks a handler.
 * Hot-item intents go through remenSkip, which turns the Remen object into string extras (ggtype,
 * url, ggid, spid, title) on the same intent and then calls ggSkip. Ad and push intents go
 * straight to ggSkip. ggSkip takes the target from an AdBean "adv" extra if there is one,
 * otherwise from those string extras, and starts GrzxActivity or a WebViewActivity set up with a
 * WebviewUrls type.
 */
package com.rentabex.belmeza.activities.base;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.grzx.GrzxActivity;
import com.rentabex.belmeza.bean.AdBean;
import com.rentabex.belmeza.bean.main.Remen;
import com.rentabex.belmeza.constant.WebviewUrls;

public class LogicSkipActivity extends ActivityFrame {

	/**
	 * Values of the "type" extra. Any other value, including the default 0 when the extra is
	 * missing, matches no case, so the activity simply finishes.
	 */
	public static final int REMEN = 1;
	public static final int GG = 2;
	public static final int BAIDU_PUSH = 3;

	@Override
	protected void setTopBarListenter() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Processing starts the target before finish removes this activity, so pressing back from
		// the target skips straight past it.
		Processing();
		finish();
	}

	public void Processing() {
		Intent it = getIntent();
		int type = it.getIntExtra("type", 0);
		switch (type) {
		case REMEN:
			remenSkip(it);
			break;

		case GG:
			ggSkip(it);
			break;
		case BAIDU_PUSH:
			baiduPushSkip(it);
			break;
		default:
			break;
		}
	}

	/**
	 * 加工热门数据-->GG数据跳转
	 * 
	 * @param it
	 */
	public void remenSkip(Intent it) {
		// The remen extra is required here, because getTargettype is called on it without a null
		// check.
		Remen remen = (Remen) it.getSerializableExtra("remen");
		String ggtype = null;
		String url = null;
		String ggid = null;
		String spid = null;
		String title = null;
		String targettype = remen.getTargettype();
		String targetpage = remen.getTargetpage();
		if ("1".equals(targettype)) {

		}
		if ("2".equals(targettype)) {
			ggtype = "";
			String url1 = remen.getTargetpage();
			if (!url1.startsWith("http://") && !url1.startsWith("https://")) {
				url = "http://" + url1;
			} else {
				url = remen.getTargetpage();
			}
			title = remen.getTitle();
		}
		// Targettype "3" maps targetpage codes "1" to "11" to a ggtype label, and only some pages
		// also carry an id (dataid, or spid for code "9"). An unlisted code leaves ggtype null, so
		// ggSkip opens nothing.
		if ("3".equals(targettype)) {
			if ("1".equals(targetpage)) {
				ggtype = "赚话费";
				ggid = remen.getDataid();
			}
			if ("2".equals(targetpage)) {
				ggtype = "赚现金";
				ggid = remen.getDataid();
			}
			if ("3".equals(targetpage)) {
				ggtype = "摇话费";
			}
			if ("4".equals(targetpage)) {
				ggtype = "摇现金";
				ggid = remen.getDataid();
			}
			if ("5".equals(targetpage)) {
				ggtype = "个人中心";
			}
			if ("6".equals(targetpage)) {
				ggtype = "家生活播放界面";
			}
			if ("7".equals(targetpage)) {
				ggtype = "电话煲";
			}
			if ("8".equals(targetpage)) {
				ggtype = "商家优惠";
				ggid = remen.getDataid();
			}
			if ("9".equals(targetpage)) {
				ggtype = "商城";
				spid = remen.getSpid();
			}
			if ("10".equals(targetpage)) {
				ggtype = "发广告页面";
			}
			if ("11".equals(targetpage)) {
				ggtype = "商家注册界面";
			}
		}
		// The results are written back onto the incoming intent because ggSkip reads them from
		// there. The remen extra is still attached, so ggSkip takes its remen branch.
		it.putExtra("ggtype", ggtype);
		it.putExtra("url", url);
		it.putExtra("ggid", ggid);
		it.putExtra("spid", spid);
		it.putExtra("title", title);
		ggSkip(it);
	}

	/**
	 * 百度推送
	 * 
	 * @param it
	 */
	public void baiduPushSkip(Intent it) {
		ggSkip(it);
	}

	/**
	 * GG跳转
	 * 
	 * @param it
	 */
	public void ggSkip(Intent it) {
		// An ad extra takes priority: ggtype becomes "" and the ad's link and title are used, and
		// the string extras are ignored except for spid.
		AdBean adv = (AdBean) it.getSerializableExtra("adv");
		Remen remen = (Remen) it.getSerializableExtra("remen");
		String ggtype = null;
		String url = null;
		String ggid = null;
		String spid = null;
		String orderid = null;
		String title = null;
		String number = null;
		String id = null;
		if (adv != null) {
			ggtype = "";
			url = adv.getImage_href_url();
			title = adv.getTitle();
		} else {
			if (remen != null) {// 热门

				ggtype = it.getStringExtra("ggtype");
				url = it.getStringExtra("url");
				ggid = it.getStringExtra("ggid");
				title = it.getStringExtra("title");
			} else {
				ggtype = it.getStringExtra("ggtype");
				ggid = it.getStringExtra("ggid");
				url = it.getStringExtra("url");
				title = it.getStringExtra("title");
			}
		}
		// spid is read from the extras in every case, including when an ad was supplied.
		spid = it.getStringExtra("spid");

		// 个人中心
		if ("个人中心".equals(ggtype)) {
			Intent intent2 = new Intent(this, GrzxActivity.class);
			startActivityFrame(intent2);
			overridePendingTransition(R.anim.push_right_in_0100_0,
					R.anim.push_no_out);
		}
		// 发广告
		if ("发广告页面".equals(ggtype)) {
			Intent intent2 = new Intent(this, WebViewActivity.class);
			intent2.putExtra("url", "");
			intent2.putExtra("type", WebviewUrls.WEBVIEW_SJZC);
			intent2.putExtra("title", "发广告");
			startActivityFrame(intent2);
		}
		// 商家注册界面
		if ("商家注册界面".equals(ggtype)) {
			Intent intent3 = new Intent(this, WebViewActivity.class);
			intent3.putExtra("url", "");
			intent3.putExtra("type", WebviewUrls.WEBVIEW_SJZC);
			intent3.putExtra("title", "商家注册");
			startActivityFrame(intent3);
		}
		// 赚话费
		if ("赚话费".equals(ggtype)) {
			if (ggid != null && !"".equals(ggid.trim())) {
			} else {

			}
		}
		// 摇话费
		if ("摇话费".equals(ggtype)) {

		}
		// 家生活播放界面
		if ("家生活播放界面".equals(ggtype)) {

		}

		// 商家优惠详情
		if ("商家优惠".equals(ggtype)) {
			// Only an empty ggid opens the offers list. Any other value, including null, opens the
			// detail page and passes ggid along.
			if ("".equals(ggid)) {
				Intent intent1 = new Intent(this, WebViewActivity.class);
				intent1.putExtra("url", "");
				intent1.putExtra("type", WebviewUrls.WEBVIEW_SJYH);
				intent1.putExtra("title", "商家优惠");
				startActivityFrame(intent1);
				overridePendingTransition(R.anim.push_left_in_100_0,
						R.anim.push_no_out);
			} else {
				Intent intent1 = new Intent(this, WebViewActivity.class);
				intent1.putExtra("url", "");
				intent1.putExtra("type", WebviewUrls.WEBVIEW_YHXQ);
				intent1.putExtra("title", "优惠详情");
				intent1.putExtra("ggid", ggid);
				startActivityFrame(intent1);
				overridePendingTransition(R.anim.push_left_in_100_0,
						R.anim.push_no_out);
			}

		}
		// 商城
		if ("商城".equals(ggtype)) {
			// The same rule applies to spid: "" opens the mall home page, and anything else,
			// including null, opens the product detail page with spid as "cid".
			if ("".equals(spid)) {
				Intent intent1 = new Intent(this, WebViewActivity.class);
				intent1.putExtra("url", "");
				intent1.putExtra("type", WebviewUrls.WEBVIEW_SC);
				intent1.putExtra("title", "商城");
				startActivityFrame(intent1);
				overridePendingTransition(R.anim.push_left_in_100_0,
						R.anim.push_no_out);
			} else {
				Intent intent1 = new Intent(this, WebViewActivity.class);
				intent1.putExtra("url", "");
				intent1.putExtra("type", WebviewUrls.WEBVIEW_SPXQ);
				intent1.putExtra("title", "商品详情");
				intent1.putExtra("cid", spid);
				intent1.putExtra("city", number);
				intent1.putExtra("vid", id);
				startActivityFrame(intent1);
				overridePendingTransition(R.anim.push_left_in_100_0,
						R.anim.push_no_out);
			}

		}
		// 电话煲
		if ("电话煲".equals(ggtype)) {
			Toast.makeText(this, "该功能不存在", Toast.LENGTH_SHORT).show();
		}
		// 我的订单
		if ("我的订单".equals(ggtype)) {
			Intent intent7 = new Intent(this, WebViewActivity.class);
			intent7.putExtra("url", "");
			intent7.putExtra("type", WebviewUrls.WEBVIEW_DDXQ);
			intent7.putExtra("orderid", orderid);
			intent7.putExtra("title", "商品订单详情");
			startActivityFrame(intent7);
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
		}
		// An empty ggtype means "open url directly in the web view"; both the ad path and
		// targettype "2" produce it.
		if ("".equals(ggtype)) {// url

			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", url);
			// A title longer than 10 characters keeps its first 9 plus "...", so a 12-character
			// title becomes 9 characters and "...". A null title, or one of 10 characters or
			// fewer, is replaced by the fixed title.
			if (title != null && title.length() > 10) {
				title = title.substring(0, 9) + "...";
			} else {
				title = "鱼鹰";
			}
			intent.putExtra("title", title);
			// This branch uses plain startActivity with no transition override, unlike the other
			// branches.
			startActivity(intent);
		}
	}

}
