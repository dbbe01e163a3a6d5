/*
 * Shows a swipeable gallery of screenshot images read from the screenshot folder on external
 * storage. onCreate reads a starting page index and an optional call id from the launching intent,
 * then initUI lists the matching files, collects their paths and hands them to a FilePagerAdapter
 * on the GalleryViewPager. The screen finishes itself whenever it is paused, so leaving it ends
 * the activity.
 */
package com.landalia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.lib.imagesee.FilePagerAdapter;
import com.lib.imagesee.GalleryViewPager;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityBase;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示截屏图片界面
 */
public class ImageSeeActivity extends ActivityBase {
	Intent mIntent;
	List<String> imagePath;
	private int currentItem;
	private GalleryViewPager mViewPager;
	private Context mContext;
	File[] files;
	String callId;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_imagegallay);
		mContext = this;
		mIntent = getIntent();
		// Falls back to the first image when the intent carries no index.
		currentItem = mIntent.getIntExtra("currentImage", 0);//当前的图片点位
		callId=getIntent().getStringExtra("callId");
		initUI(currentItem);
	}

	public void initUI(int currentImage) {
		imagePath = new ArrayList<String>();
		String vidPath = Environment.getExternalStorageDirectory().getPath()+"/screenshot";
		File videoFile = new File(vidPath);
		FileFilter screenshotFileFilter = new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				boolean b=pathname.getName().endsWith(".jpg");
				// A non-empty callId replaces the jpg test rather than adding to it, so with
				// callId "abc" a file named "abc.png" passes and "x.jpg" does not.
				if (callId!=null&&!"".equals(callId)) {
					b=pathname.getName().startsWith(callId);
				}
				return b;
			}
		};
		files = videoFile.listFiles(screenshotFileFilter);
		// listFiles returns null when the screenshot folder is missing
		if (files == null) {
			files = new File[0];
		}
		for (int i = 0, l = files.length; i < l; i++) {
			imagePath.add(files[i].getPath());
		}
		FilePagerAdapter mFilePagerAdapter = new FilePagerAdapter(mContext,imagePath);
		mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
		// Pages are added only after the empty-array fallback above, so a missing folder gives an
		// empty gallery.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setAdapter(mFilePagerAdapter);
		mViewPager.setCurrentItem(currentImage);
	}

	@Override
	protected void onPause() {
		super.onPause();
		finish();
	}
	public int getActivityInfo_2() {
		return 54;
	}
}
