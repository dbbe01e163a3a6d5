/*
 * Shows HBliuyanBean entries, each holding a nested ListView of its message list, which is bound
 * through a new HBLiuyanItemAdapter on every bind. The nested list's height is set in dp from the
 * message count, with slightly larger values when the display is exactly 720x1280. A TextView
 * toggles between a fixed collapsed height and the full height, and stores the choice in the bean
 * with setOpen, so getView restores it after the row is recycled. Tapping the lay_hb area starts
 * SjzxHBdetailActivity with the item's id. The display size is read once, in the constructor.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.HBliuyanBean;
import com.rentabex.belmeza.util.DensityUtil;
import com.rentabex.belmeza.util.ImgLoadUtil;
import com.rentabex.belmeza.util.Log;
import com.rentabex.belmeza.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class HBLiuyanAdapter extends BaseAdapter {
	/**
	 * Holds Build.MODEL; the constructor only logs it.
	 */
	String modle = "";
	private Context ctx;
	private LayoutInflater inflater;
	private List<HBliuyanBean> mData;
	private List<String> timeList = new ArrayList<String>();
	/**
	 * Display width and height from UIUtils, captured once; they are compared only against the
	 * exact pair 720x1280.
	 */
	private int width;
	private int height;

	public HBLiuyanAdapter(Context context, List<HBliuyanBean> hbgglist) {
		ctx = context;
		inflater = LayoutInflater.from(ctx);
		this.mData = hbgglist;
		modle = Build.MODEL;
		height = UIUtils.getDisplayHeight();
		width = UIUtils.getDisplayWidth();
		Log.i("height:" + height);
		Log.i("width:" + width);
		Log.i("手机型号:" + modle);
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The position is final because both click listeners capture it; every bind installs new
	 * listeners, so the captured position always matches the item the row is showing.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.sjzx_hb_liuyan_item, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.logo);
			holder.pubtime = (TextView) convertView.findViewById(R.id.pubtime);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.content_list = (ListView) convertView
					.findViewById(R.id.content_list);
			holder.open = (TextView) convertView.findViewById(R.id.open);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.liuyan_lay = (LinearLayout) convertView
					.findViewById(R.id.liuyan_lay);
			holder.lay_hb = (RelativeLayout) convertView.findViewById(R.id.lay_hb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(mData.get(position).getTitle_1());
		holder.money.setText(mData.get(position).getFa_sum_money());
		holder.pubtime.setText(mData.get(position).getBegin_time());

		ImgLoadUtil.displayEspImage(mData.get(position).getTitle_url_1(),
				holder.logo);

		final HBliuyanBean hBliuyanBean = mData.get(position);
		int size = mData.get(position).getLiuyan_list().size();
		Log.i("留言:" + size);
		LinearLayout.LayoutParams linearParams;

		// With no messages the whole message section is hidden; the open flag below can still make
		// it visible, with a height of 0.
		if (size == 0) {
			holder.liuyan_lay.setVisibility(View.GONE);

		} else if (size <= 4) {
			// For 1 to 4 messages the list is sized to fit with no toggle; for example, 3 messages
			// get 72 dp, or 78 dp on 720x1280.
			holder.liuyan_lay.setVisibility(View.VISIBLE);
			holder.open.setVisibility(View.GONE);
			linearParams = (LinearLayout.LayoutParams) holder.content_list
					.getLayoutParams();
			// 留言不超过4条时按条数定高度，720x1280屏幕上每条更高
			if (height == 1280 && width == 720) {
				linearParams.height = DensityUtil.dip2px(ctx, size * 26);
			} else {
				linearParams.height = DensityUtil.dip2px(ctx, size * 24);
			}
			holder.content_list.setLayoutParams(linearParams);// 使设置好的布局参数应用到控件

		} else {
			// For more than 4 messages the list is collapsed to 100 dp, or 104 dp on 720x1280, and
			// the toggle is shown; for example, 10 messages scroll inside that window.
			holder.liuyan_lay.setVisibility(View.VISIBLE);
				linearParams = (LinearLayout.LayoutParams) holder.content_list
						.getLayoutParams();
				if (height == 1280 && width == 720) {
					linearParams.height = DensityUtil.dip2px(ctx, 104);
				} else {
					linearParams.height = DensityUtil.dip2px(ctx, 100);
				}
				holder.content_list.setLayoutParams(linearParams);
				holder.open.setVisibility(View.VISIBLE);
		}
		
		// Each bind builds a fresh inner adapter from the bean's current message list.
		HBLiuyanItemAdapter adapter = new HBLiuyanItemAdapter(ctx, mData.get(
				position).getLiuyan_list());
		holder.content_list.setAdapter(adapter);

		final ViewHolder mHolder = holder;
		// A saved open state overrides the height chosen above with size times 26 dp (27 on
		// 720x1280); for example, 10 messages give 260 dp. The same happens for 4 or fewer
		// messages if the flag was set.
		if (hBliuyanBean.getOpen()) {
			holder.liuyan_lay.setVisibility(View.VISIBLE);
			linearParams = (LinearLayout.LayoutParams) mHolder.content_list
					.getLayoutParams();
			if (height == 1280 && width == 720) {
				linearParams.height = DensityUtil.dip2px(ctx, size * 27);
			} else {
				linearParams.height = DensityUtil.dip2px(ctx, size * 26);
			}
			mHolder.content_list.setLayoutParams(linearParams);
			mHolder.open.setText("收起");
		} else {
			mHolder.open.setText("全部展开  v");
		}

		holder.open.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The branch is chosen from the label's current text rather than from the bean
				// flag; both branches update the label and the flag together to keep them in step.
				if (mHolder.open.getText().toString().startsWith("全部展开")) {
					// 展开全部留言并记下展开状态
					mHolder.liuyan_lay.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mHolder.content_list
							.getLayoutParams();
					if (height == 1280 && width == 720) {
						// Uses the same full-height formula as the restore path in getView, so a
						// row looks the same after it is recycled and rebound.
						linearParams.height = DensityUtil.dip2px(ctx, size * 27);
					} else {
						linearParams.height = DensityUtil.dip2px(ctx, size * 26);
					}
					mHolder.content_list.setLayoutParams(linearParams);
					mHolder.open.setText("收起");
					// Saving the state in the bean lets getView restore the expanded height when
					// the row is bound again.
					mData.get(position).setOpen(true);
				} else {
					// 收起留言并记下收起状态
					mHolder.liuyan_lay.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mHolder.content_list
							.getLayoutParams();
					if (height == 1280 && width == 720) {
						// Collapsing reuses the more-than-4 height, so the list returns to its
						// fixed collapsed window.
						linearParams.height = DensityUtil.dip2px(ctx, 104);
					} else {
						linearParams.height = DensityUtil.dip2px(ctx, 100);
					}
					mHolder.content_list.setLayoutParams(linearParams);
					mHolder.open.setText("全部展开  v");
					mData.get(position).setOpen(false);
				}
			}
		});
		holder.lay_hb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, SjzxHBdetailActivity.class);
				// The item is looked up when the tap happens, so it reads the list held at that
				// moment, at the captured index.
				intent.putExtra("id", mData.get(position).getId());
				intent.putExtra("hbtype", "1");// 为接送
				ctx.startActivity(intent);
			}
		});

		return convertView;
	}

	private static class ViewHolder {
		public ImageView logo;
		public TextView pubtime;
		public TextView title;
		public TextView open;
		public TextView money;
		public LinearLayout liuyan_lay;
		public RelativeLayout lay_hb;
		public ListView content_list;
	}

	public List<HBliuyanBean> getmData() {
		return mData;
	}

	public void setmData(List<HBliuyanBean> mData) {
		this.mData = mData;
	}

}
