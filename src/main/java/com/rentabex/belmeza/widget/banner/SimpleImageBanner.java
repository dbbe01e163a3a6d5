/*
 * Concrete banner over BannerItem. Each page inflates a layout containing an ImageView with id iv,
 * and hands the item's imgUrl to the banner's FinalBitmap instance, which displays it in that
 * view.
 */
package com.rentabex.belmeza.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.rentabex.belmeza.R;

import net.tsz.afinal.FinalBitmap;

/** Banner of BannerItem pages, each showing the item's imgUrl picture. */
public class SimpleImageBanner extends BaseBanner<BannerItem, SimpleImageBanner> {

	private FinalBitmap finalBitmap;

	public SimpleImageBanner(Context context) {
		this(context, null);
	}

	public SimpleImageBanner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SimpleImageBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		finalBitmap = FinalBitmap.create(context);
	}

	@Override
	public View onCreateItemView(int position) {
		View view = View.inflate(mContext, R.layout.banner_adapter_simple_image, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv);
		// Relies on the pager requesting only positions below getCount, which is mDatas.size().
		finalBitmap.display(iv, mDatas.get(position).imgUrl);
		return view;
	}
}
