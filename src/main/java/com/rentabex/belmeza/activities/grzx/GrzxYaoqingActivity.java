/*
 * Invite screen that shows a 400×400 QR code for the stored "website" preference, falling back to
 * a default address. Its button opens ShareSDK's OnekeyShare dialog with a fixed title, text,
 * links and a local image. onCreate initializes ShareSDK before initImagePath asks the mob tools
 * library for a cache path, and onDestroy stops the SDK. initImagePath writes a bundled drawable
 * to that cache as a JPEG once and reuses the file on later visits. If that step fails, testImage
 * is left null.
 */
package com.rentabex.belmeza.activities.grzx;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.util.QrUtils;
import com.rentabex.belmeza.util.SharepreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GrzxYaoqingActivity extends ActivityFrame {
	/**
	 * The leading slash is needed because this is appended directly to the cache path.
	 */
	private static final String FILE_NAME = "/yaoqing.jpg";
	private LinearLayout top_left;
	private Button fx_btn;
	private ImageView imageview;
	/**
	 * Local path of the share image, passed to setImagePath as is, even when null after a failure.
	 */
	private String testImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.grzx_yaoqing_main);
		appendTopBody(R.layout.activity_top_text);
		setTopBarTitle("邀请朋友");
		initView();
		ShareSDK.initSDK(this);
		initImagePath();
		initListener();
		setTopBarListenter();
	}

	public void initView() {
		top_left = (LinearLayout) findViewById(R.id.top_left);
		fx_btn = (Button) findViewById(R.id.fx_btn);
		imageview = (ImageView) findViewById(R.id.yhq_1);
		Bitmap bm = QrUtils.createQRImage(SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "website",
				"http://www.vendor.example/"), 400, 400);
		imageview.setImageBitmap(bm);
	}

	public void initListener() {
		fx_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OnekeyShare oks = new OnekeyShare();
				oks.setTitle("鱼鹰");
				oks.setTitleUrl("http://www.shareapp.example/");
				oks.setText("动动手指就能赚钱，开心抢红包，看广告挺好玩。");
				// 分享图片的本地路径
				oks.setImagePath(testImage);
				oks.setUrl("http://www.shareapp.example/");
				oks.setSiteUrl("http://www.shareapp.example/");
				oks.setSilent(true);

				// 启动分享GUI
				oks.show(GrzxYaoqingActivity.this);
			}
		});
	}

	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});
	}

	private void initImagePath() {
		try {
			String cachePath = com.mob.tools.utils.R.getCachePath(this, null);
			testImage = cachePath + FILE_NAME;
			File file = new File(testImage);
			// An existing file is reused without checking its contents.
			if (!file.exists()) {
				// The empty file is created before writing, which is why a failed write deletes
				// it: the next launch then tries again instead of sharing a broken file.
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.image_belmeza);
				FileOutputStream fos = new FileOutputStream(file);
				try {
					// Quality 100. A false return from compress is turned into an IOException so
					// it takes the same delete path as other write errors.
					if (!pic.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
						throw new IOException("compress failed");
					}
					fos.flush();
				} catch (Throwable e) {
					file.delete();
					throw e;
				} finally {
					// The stream is closed on success and on failure.
					fos.close();
				}
			}
		} catch (Throwable t) {
			// Any failure, including one rethrown from the inner block, leaves no share image.
			t.printStackTrace();
			testImage = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the initSDK call in onCreate.
		ShareSDK.stopSDK(this);
	}
}
