/*
 * Binds a list of GoodsBean records to rows of sjzx_goods_selled_item and wires four row actions:
 * toggling a per-item selection flag, confirming through a popup, opening SjzxGoodsAddActivity
 * with the item's fields, and sharing through OnekeyShare. Selection lives on the beans themselves
 * in isxiajia, with "2" meaning selected and "1" not, while ispiliangguangli of "2" reveals the
 * selection control. plxiajia, plshanchu and the popup's confirm button gather every bean flagged
 * "2", join their ids into xiajiaID and post them with FinalHttp. On returnCode "8" the matching
 * beans are removed from goodslist; on any other code their flag is reset to "1". Sharing passes
 * title, content, small_img, sharepath and file through fields, so the click handler must assign
 * them before savaRunnable starts on its thread.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.GoodsBean;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.FileUtil;
import com.rentabex.belmeza.util.ImgLoadUtil;
import com.rentabex.belmeza.widget.CustomProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SelledGoodsListAdapter extends BaseAdapter {
	private Context ctx;
	private List<GoodsBean> goodslist;
	/**
	 * Cached copy of the item's small image used as the share picture; savaRunnable creates it and
	 * deletes it again if the download fails.
	 */
	private File file;
	private CustomProgressDialog m_ProgressDialog;
	/**
	 * Full path of that cache file, built as the cache directory plus one segment of the small
	 * image URL.
	 */
	private String sharepath;
	private String small_img;
	/**
	 * Beans selected by the last xiajiaID or shanchuID call; the response callbacks read this
	 * field when they run, so a newer batch call clears it and replaces what an older pending
	 * response matches against.
	 */
	private List<GoodsBean> xiajiagoodslist = new ArrayList<GoodsBean>();
	/**
	 * Comma-joined ids of xiajiagoodslist; it stays empty when nothing is flagged "2".
	 */
	private String xiajiaID = "";

	/**
	 * The list is kept by reference, so removals made by the response callbacks also change the
	 * caller's list.
	 */
	public SelledGoodsListAdapter(Context context, List<GoodsBean> goodslist) {
		super();
		this.ctx = context;
		this.goodslist = goodslist;
	}

	@Override
	public int getCount() {
		return goodslist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null and getItemId returns 0 for every row, so AdapterView item lookups give no
		// bean; rows read goodslist by position instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Recycled rows reuse the holder stored in the tag, so the view lookups run once per
		// inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.sjzx_goods_selled_item, null);
			holder.sjzx_goods_icon_iv = (ImageView) convertView
					.findViewById(R.id.sjzx_goods_icon_iv);
			holder.sjzx_goods_plgl_iv = (ImageView) convertView
					.findViewById(R.id.sjzx_goods_plgl_iv);
			holder.sjzx_goods_title_tv = (TextView) convertView
					.findViewById(R.id.sjzx_goods_title_tv);
			holder.sjzx_goods_jiage_tv = (TextView) convertView
					.findViewById(R.id.sjzx_goods_jiage_tv);
			holder.sjzx_goods_xiaoliang_tv = (TextView) convertView
					.findViewById(R.id.sjzx_goods_xiaoliang_tv);
			holder.sjzx_goods_shoucang_tv = (TextView) convertView
					.findViewById(R.id.sjzx_goods_shoucang_tv);
			holder.sjzx_goods_kucun_tv = (TextView) convertView
					.findViewById(R.id.sjzx_goods_kucun_tv);
			holder.sjzx_goods_shijian_tv = (TextView) convertView
					.findViewById(R.id.sjzx_goods_shijian_tv);
			holder.sjzx_goods_xiajia_tv = (TextView) convertView
					.findViewById(R.id.sjzx_goods_xiajia_tv);
			holder.sjzx_goods_bianji_ll = (LinearLayout) convertView
					.findViewById(R.id.sjzx_goods_bianji_ll);
			holder.sjzx_goods_xiajia_ll = (LinearLayout) convertView
					.findViewById(R.id.sjzx_goods_xiajia_ll);
			holder.sjzx_goods_fenxiang_ll = (LinearLayout) convertView
					.findViewById(R.id.sjzx_goods_fenxiang_ll);
			holder.sjzx_goods_plgl_ll = (LinearLayout) convertView
					.findViewById(R.id.sjzx_goods_plgl_ll);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every row value is rebound on each call because a recycled row still shows the previous
		// item's data.
		ImgLoadUtil.displayEspImage(goodslist.get(position).getSmall_image(),
				holder.sjzx_goods_icon_iv);
		holder.sjzx_goods_title_tv.setText(goodslist.get(position).getTitle());
		holder.sjzx_goods_jiage_tv.setText("￥"
				+ goodslist.get(position).getBase_price());
		holder.sjzx_goods_xiaoliang_tv.setText("销量："
				+ goodslist.get(position).getSale_number());
		holder.sjzx_goods_shoucang_tv.setText("收藏："
				+ goodslist.get(position).getCollection_number());
		holder.sjzx_goods_kucun_tv.setText("库存："
				+ goodslist.get(position).getGoods_stock());
		// Only the text before the first space is shown, e.g. "A B" shows "A"; a value with no
		// space is shown whole, and createtime must not be null.
		String time = goodslist.get(position).getCreatetime();
		holder.sjzx_goods_shijian_tv.setText("添加时间："
				+ time.split(" ")[0]);

		// The icon depends on isxiajia: "2" shows img_select_dxyx and any other value shows
		// img_select_dx.
		if ("2".equals(goodslist.get(position).getIspiliangguangli())) {
			holder.sjzx_goods_plgl_ll.setVisibility(View.VISIBLE);
			if ("2".equals(goodslist.get(position).getIsxiajia())) {
				holder.sjzx_goods_plgl_iv
						.setBackgroundResource(R.drawable.img_select_dxyx);

			} else {
				holder.sjzx_goods_plgl_iv
						.setBackgroundResource(R.drawable.img_select_dx);
			}
		} else {
			holder.sjzx_goods_plgl_ll.setVisibility(View.GONE);
		}

		// Exactly "1" becomes "2"; any other value, null included, becomes "1".
		// notifyDataSetChanged redraws the row so the icon follows the new flag.
		holder.sjzx_goods_plgl_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("1".equals(goodslist.get(position).getIsxiajia())) {
					goodslist.get(position).setIsxiajia("2");
					notifyDataSetChanged();
				} else {
					goodslist.get(position).setIsxiajia("1");
					notifyDataSetChanged();
				}

			}
		});

		holder.sjzx_goods_xiajia_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is passed as the id the popup uses to flag this row before sending the
				// batch.
				ShowAlertDialog("温馨提示", "确定要上架吗？",position);

			}
		});

		holder.sjzx_goods_bianji_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// type "2" plus the item's fields and images are handed to the add screen as
				// extras.
				Intent intent = new Intent(ctx, SjzxGoodsAddActivity.class);
				intent.putExtra("type", "2");
				intent.putExtra("goods_id", goodslist.get(position).getId());
				intent.putExtra("goods_type_id",
						goodslist.get(position).getGoods_type_id());
				intent.putExtra("goods_type_name",
						goodslist.get(position).getGoods_type_name());
				intent.putExtra("content",
						goodslist.get(position).getContent());
				intent.putExtra("title", goodslist.get(position).getTitle());
				intent.putExtra("is_seven_return",
						goodslist.get(position).getIs_seven_return());
				intent.putExtra("is_use_coupon",
						goodslist.get(position).getIs_use_coupon());
				intent.putExtra("is_self_take",
						goodslist.get(position).getIs_self_take());
				intent.putExtra("express_charge",
						goodslist.get(position).getExpress_charge());
				intent.putExtra("small_image",
						goodslist.get(position).getSmall_image());
				intent.putExtra("goods_image1",
						goodslist.get(position).getGoods_image1());
				intent.putExtra("goods_image2",
						goodslist.get(position).getGoods_image2());
				intent.putExtra("goods_image3",
						goodslist.get(position).getGoods_image3());
				// The cast needs getAttributegoodsList to return a Serializable list, otherwise a
				// ClassCastException is thrown here.
				Serializable attributelist = (Serializable) goodslist
						.get(position).getAttributegoodsList();
				intent.putExtra("attributegoodsList", attributelist);

				// The transition call casts ctx, so the adapter must be built with an Activity
				// context.
				ctx.startActivity(intent);
				((Activity) ctx).overridePendingTransition(
						R.anim.push_right_in_0100_0, R.anim.push_no_out);
			}
		});
		holder.sjzx_goods_fenxiang_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// These fields are read later by savaRunnable on another thread.
				title = goodslist.get(position).getTitle();
				content = goodslist.get(position).getContent();
				small_img = goodslist.get(position).getSmall_image();
				// Only empty strings are replaced with the default text; a null content or title
				// is passed on unchanged.
				if ("".equals(content)) {
					content = "动动手指就能赚钱，开心抢红包，看广告挺好玩，免费提供家庭安防服务。吃喝玩乐购，一网打尽。";
				}
				if ("".equals(title)) {
					title = "鱼鹰";
				}

				// 分享
				String path = com.mob.tools.utils.R.getCachePath(ctx, null);
				sharepath = path + small_img.split("/")[3];
				file = new File(sharepath);

				// When the image is not cached yet, it is downloaded on a worker thread and shared
				// from there; otherwise sharing starts at once with the item's own url.
				if (!file.exists()) {
					new Thread(savaRunnable).start();
				} else {
					// 分享
					final OnekeyShare oks = new OnekeyShare();
					oks.setTitle(title);
					oks.setTitleUrl("http://" + goodslist.get(position).getUrl());
					oks.setText(content);
					oks.setImagePath(sharepath);
					oks.setUrl("http://" + goodslist.get(position).getUrl());
					oks.setSiteUrl("http://" + goodslist.get(position).getUrl());
					oks.setSilent(true);
					oks.show(ctx);
				}
			}
		});
		return convertView;
	}

	/**
	 * Share text fields filled by the share click and read by savaRunnable.
	 */
	private String title = "";
	private String content = "";

	/**
	 * 下载商品小图到缓存文件后再分享
	 */
	private Runnable savaRunnable = new Runnable() {
		@Override
		public void run() {
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				file.createNewFile();
				is = getImageStream(small_img);
				Bitmap mBitmap = BitmapFactory
						.decodeStream(is);
				fos = new FileOutputStream(file);
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
				// 分享
				final OnekeyShare oks = new OnekeyShare();
				oks.setTitle(title);
				oks.setTitleUrl("http://www.shop.example/");
				oks.setText(content);
				oks.setImagePath(sharepath);
				oks.setUrl("http://www.shop.example/");
				oks.setSiteUrl("http://www.shop.example/");
				oks.setSilent(true);
				oks.show(ctx);
			} catch (Exception e) {
				e.printStackTrace();
				file.delete();
			} finally {
				// Closes both streams whatever the outcome, including when fos was already closed
				// above.
				FileUtil.closeQuietly(is);
				FileUtil.closeQuietly(fos);
			}
		}
	};

	/**
	 * Caches the row's views so getView skips findViewById on recycled rows.
	 */
	private static class ViewHolder {
		public LinearLayout sjzx_goods_fenxiang_ll;
		public LinearLayout sjzx_goods_plgl_ll;
		public ImageView sjzx_goods_icon_iv;
		public TextView sjzx_goods_title_tv;
		public TextView sjzx_goods_jiage_tv;
		public TextView sjzx_goods_xiaoliang_tv;
		public TextView sjzx_goods_shoucang_tv;
		public TextView sjzx_goods_kucun_tv;
		public TextView sjzx_goods_shijian_tv;
		public TextView sjzx_goods_xiajia_tv;
		public LinearLayout sjzx_goods_xiajia_ll;
		public LinearLayout sjzx_goods_bianji_ll;
		public ImageView sjzx_goods_plgl_iv;
	}

	/**
	 * Entry point for the batch action; it runs xiajiaID, which posts right away.
	 */
	public void plxiajia() {
		xiajiaID();
	}

	public void plshanchu() {
		shanchuID();
	}

	/**
	 * Rebuilds the selection from scratch and joins ids with commas, e.g. ids 5, 9 and 12 give
	 * "5,9,12" and a single id 7 gives "7". With no bean flagged, xiajiaID stays "" and xiajia
	 * still posts it.
	 */
	public void xiajiaID() {
		xiajiaID = "";
		xiajiagoodslist.clear();
		for (int i = 0; i < goodslist.size(); i++) {
			if ("2".equals(goodslist.get(i).getIsxiajia())) {
				xiajiagoodslist.add(goodslist.get(i));
			}
		}
		System.out.println("下架集合：" + xiajiagoodslist.size());
		for (int i = 0; i < xiajiagoodslist.size(); i++) {
			if (xiajiagoodslist.size() == 1) {
				xiajiaID = xiajiagoodslist.get(i).getId();

			} else {
				if (i < xiajiagoodslist.size() - 1) {
					xiajiaID = xiajiaID + xiajiagoodslist.get(i).getId() + ",";
				} else if (i == xiajiagoodslist.size() - 1) {
					xiajiaID = xiajiaID + xiajiagoodslist.get(i).getId();
				}
			}
		}
		xiajia();
	}

	/**
	 * Same selection and joining as xiajiaID, but the ids are sent to the delete request.
	 */
	public void shanchuID() {
		xiajiaID = "";
		xiajiagoodslist.clear();
		for (int i = 0; i < goodslist.size(); i++) {
			if ("2".equals(goodslist.get(i).getIsxiajia())) {
				xiajiagoodslist.add(goodslist.get(i));
			}
		}
		System.out.println("下架集合：" + xiajiagoodslist.size());
		for (int i = 0; i < xiajiagoodslist.size(); i++) {
			if (xiajiagoodslist.size() == 1) {
				xiajiaID = xiajiagoodslist.get(i).getId();

			} else {
				if (i < xiajiagoodslist.size() - 1) {
					xiajiaID = xiajiaID + xiajiagoodslist.get(i).getId() + ",";
				} else if (i == xiajiagoodslist.size() - 1) {
					xiajiaID = xiajiaID + xiajiagoodslist.get(i).getId();
				}
			}
		}
		shanchu();
	}

	/**
	 * Posts goods_id with state "2" to GOODS_XIAJIAORSHANGJIA using a 50000 timeout; the progress
	 * dialog is shown in onStart and dismissed in both onSuccess and onFailure.
	 */
	public void xiajia() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("goods_id", xiajiaID);
		ajaxParams.put("state", "2");
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		System.out.println("下架参数：" + ajaxParams.toJson());
		finalHttp.post(FlowConsts.GOODS_XIAJIAORSHANGJIA, ajaxParams,
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						dismissProgressDialog();
						try {
							// A missing returnCode or returnMessage throws JSONException, which is
							// only printed; the dialog has already been dismissed by then.
							JSONObject jsonObject = new JSONObject(t.toString());
							String returnCode = jsonObject
									.getString("returnCode");
					   		String returnMessage = jsonObject.getString("returnMessage");
							if ("8".equals(returnCode)) {
								
								// Removing at i shifts later beans left, so i-- makes the loop
								// check the bean that moved into slot i. For example, with A, B
								// and C where A and B are selected, A is removed at 0 and B is
								// then found at 0 as well.
								for (int i = 0; i < goodslist.size(); i++) {
									for (int j = 0; j < xiajiagoodslist.size(); j++) {
										if (xiajiagoodslist.get(j).getId().equals(goodslist.get(i).getId())) {
											goodslist.remove(i);
											i--;
											break;
										}
									}
								}
								notifyDataSetChanged();
								Toast.makeText(ctx, "上架成功",0).show();
									
							}
							else{
								Toast.makeText(ctx, returnMessage,0).show();
							
								// Failed beans are reset to "1" without notifyDataSetChanged, so
								// their icons update on the next redraw.
								for (int i = 0; i < goodslist.size(); i++) {
									for (int j = 0; j < xiajiagoodslist.size(); j++) {
										if (xiajiagoodslist.get(j).getId().equals(goodslist.get(i).getId())) {
											goodslist.get(i).setIsxiajia("1");
										}					
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// A network failure only closes the dialog; the selected beans keep their "2"
					// flag.
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissProgressDialog();
					}
				});

	}

	/**
	 * Posts the joined ids to GOODS_DELETE with no state field and the same removal and reset
	 * handling; on network failure it also shows a short toast.
	 */
	public void shanchu() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("goods_id", xiajiaID);
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		System.out.println("删除参数：" + ajaxParams.toJson());
		finalHttp.post(FlowConsts.GOODS_DELETE, ajaxParams,
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						dismissProgressDialog();
						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							String returnCode = jsonObject
									.getString("returnCode");
							String returnMessage = jsonObject.getString("returnMessage");
							if ("8".equals(returnCode)) {
								for (int i = 0; i < goodslist.size(); i++) {
									for (int j = 0; j < xiajiagoodslist.size(); j++) {
										if (xiajiagoodslist.get(j).getId().equals(goodslist.get(i).getId())) {
											goodslist.remove(i);
											i--;
											break;
										}
									}
								}
								notifyDataSetChanged();
								Toast.makeText(ctx, "删除成功",0).show();
										
							}else{
								Toast.makeText(ctx, returnMessage,0).show();		
								for (int i = 0; i < goodslist.size(); i++) {
									for (int j = 0; j < xiajiagoodslist.size(); j++) {
										if (xiajiagoodslist.get(j).getId().equals(goodslist.get(i).getId())) {
											goodslist.get(i).setIsxiajia("1");
										}					
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissProgressDialog();
						Toast.makeText(ctx, " ...", 0).show();
					}
				});
	}

	/**
	 * 打开图片地址的网络输入流，请求失败时返回 null
	 */
	public InputStream getImageStream(String path) throws Exception {
		// Called from savaRunnable's worker thread with a connect timeout of 5000 ms; a non-200
		// reply disconnects before returning, while on success the caller closes the stream.
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == 200) {
			return conn.getInputStream();
		}
		conn.disconnect();
		return null;
	}

	// 询问是否上架的弹出窗口
	protected Dialog ShowAlertDialog(String p_Title, String p_Message,final int id) {
		// Confirming flags this row "2" and then runs xiajiaID, which sends every bean currently
		// flagged "2", not only this row.
		final Dialog dialog = new Dialog(ctx, R.style.loadingdialog);
		LayoutInflater inflater1 = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater1.inflate(
				R.layout.app_alertdialog_popup, null);

		// The minimum width is larger than any screen, so the content widens to as much as the
		// dialog window allows.
		layout.setMinimumWidth(10000);
		TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
		TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
		TextView tv_ok = (TextView) layout.findViewById(R.id.tv_ok);
		tv_content.setText(p_Message);
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tv_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The flag must be set before xiajiaID so that this row is part of the collected
				// batch.
				goodslist.get(id).setIsxiajia("2");
				xiajiaID();
			}
		});

		// Centres the popup by changing the window attributes before the content is set and shown.
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout);
		dialog.show();
		return dialog;
	}
	
	
	/**
	 * The dialog is created once and reused. On the first call the second check sees it already
	 * showing and skips; later calls show it again only if it was dismissed.
	 */
	public CustomProgressDialog showProgressDialog() {

		if (m_ProgressDialog == null) {
			m_ProgressDialog = CustomProgressDialog.createDialog(ctx);
			m_ProgressDialog.setMessage(ctx
					.getString(R.string.hsc_progress));
			m_ProgressDialog.setCanceledOnTouchOutside(false);
			m_ProgressDialog.show();
		}
		if ((m_ProgressDialog != null) && (!m_ProgressDialog.isShowing())) {
			m_ProgressDialog.setMessage(ctx
					.getString(R.string.hsc_progress));
			m_ProgressDialog.setCanceledOnTouchOutside(false);
			m_ProgressDialog.show();
		}
		return m_ProgressDialog;
	}

	/**
	 * Does nothing if no request has ever opened the dialog; when present, its animation is
	 * stopped before dismissing.
	 */
	public void dismissProgressDialog() {
		if (m_ProgressDialog != null) {
			if (m_ProgressDialog.animationDrawable != null)
				m_ProgressDialog.animationDrawable.stop();
			m_ProgressDialog.dismiss();
		}
	}
}
