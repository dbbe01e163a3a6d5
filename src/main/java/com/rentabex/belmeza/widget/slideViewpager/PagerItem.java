package com.rentabex.belmeza.widget.slideViewpager;

import android.support.v4.app.Fragment;

import com.rentabex.belmeza.activities.sjzx.SjzxOrderCloseFragmentActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxOrderDuringFragmentActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxOrderEndFragmentActivity;

/** One tab of the order screen: its title and the page it shows. */
public class PagerItem {

	private final String title;
	/** "1" in progress, "2" completed, "3" closed. */
	private final String type;

	public PagerItem(String title, String type) {
		this.title = title;
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public Fragment createFragment() {
		if ("2".equals(type)) {
			return new SjzxOrderEndFragmentActivity();
		} else if ("3".equals(type)) {
			return new SjzxOrderCloseFragmentActivity();
		}
		return new SjzxOrderDuringFragmentActivity();
	}
}
