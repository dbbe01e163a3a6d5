/*
 * Lets the user type an address, longitude and latitude, prefilling the two coordinates from
 * values kept in SharepreferenceUtil, and on confirm checks them before handing the trimmed
 * strings to the static callback and finishing. Nothing is returned through setResult; the caller
 * only hears back through the callback.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.MyToast;

/**
 * 选择发布位置: the user enters an address and its coordinates (prefilled with the last located
 * position) and confirms; the static callback gets them and the screen closes.
 */
public class SjzxMapActivity extends ActivityFrame {
	private LinearLayout top_left;
	private EditText map_address, map_jingdu, map_weidu;
	private Button map_ok;

	/** Set by the caller right after starting this screen; read when the user confirms. */
	private static ResutCallback resutCallback;

	public static void setResutCallback(ResutCallback callback) {
		resutCallback = callback;
	}

	public interface ResutCallback {
		public void setresult(String address, String jingdu, String weidu);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.sjzx_hb_map_add);
		appendTopBody(R.layout.activity_default_top);
		setTopBarTitle("选择发布位置");
		// init looks up the views both listeners use, so it must run before setTopBarListenter.
		init();
		setTopBarListenter();
	}

	private void init() {
		top_left = (LinearLayout) findViewById(R.id.top_left);
		map_address = (EditText) findViewById(R.id.map_address);
		map_jingdu = (EditText) findViewById(R.id.map_jingdu);
		map_weidu = (EditText) findViewById(R.id.map_weidu);
		map_ok = (Button) findViewById(R.id.map_ok);
		String jingdu = SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "belmeza_jingzhun_jingdu");
		String weidu = SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "belmeza_jingzhun_weidu");
		// A missing or blank stored value leaves the field empty rather than filling it with
		// spaces.
		if (jingdu != null && !"".equals(jingdu.trim())) {
			map_jingdu.setText(jingdu.trim());
		}
		if (weidu != null && !"".equals(weidu.trim())) {
			map_weidu.setText(weidu.trim());
		}
		map_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String address = map_address.getText().toString().trim();
				String jingdu = map_jingdu.getText().toString().trim();
				String weidu = map_weidu.getText().toString().trim();
				if ("".equals(address)) {
					MyToast.makeText(SjzxMapActivity.this, "请输入地址", 2000).show();
					return;
				}
				// E.g. longitude "200" parses but exceeds 180, so it is turned into a
				// NumberFormatException and gets the same message as text that doesn't parse.
				try {
					double lon = Double.parseDouble(jingdu);
					double lat = Double.parseDouble(weidu);
					if (lon < -180 || lon > 180 || lat < -90 || lat > 90) {
						throw new NumberFormatException();
					}
				} catch (NumberFormatException e) {
					MyToast.makeText(SjzxMapActivity.this, "请输入正确的经纬度", 2000).show();
					return;
				}
				// The callback receives the trimmed strings, not the parsed numbers; with no
				// callback set the screen just closes.
				if (resutCallback != null) {
					resutCallback.setresult(address, jingdu, weidu);
				}
				finish();
			}
		});
	}

	@Override
	protected void setTopBarListenter() {
		// Back closes the screen without calling the callback, using the left-out exit animation.
		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});
	}
}
