/*
 * Shows a seller's goods in a list where each row offers edit, delist and share, plus a selection
 * toggle when the row's batch flag is "2". Selection lives in each GoodsBean's isxiajia field,
 * where "2" means selected and "1" means not. xiajiaID and shanchuID gather the selected beans
 * into xiajiagoodslist, join their ids into xiajiaID, then post them to the delist or delete
 * endpoint; that request's callback prunes or unmarks those beans in goodslist. Sharing stores
 * title, content, image path and file in fields that savaRunnable reads on a background thread, so
 * those fields must be set before that thread starts. One progress dialog is reused across
 * requests.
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

public class SellingGoodsListAdapter extends BaseAdapter {

	private Context ctx = null;
	private List<GoodsBean> goodslist;
	/**
	 * Beans picked by the last id-gathering pass; the request callbacks match against this list
	 * later, so it has to stay the same while a request is pending.
	 */
	private List<GoodsBean> xiajiagoodslist = new ArrayList<GoodsBean>();
	/**
	 * Comma-joined ids of the selected goods, rebuilt by xiajiaID or shanchuID and sent as
	 * goods_id by both requests.
	 */
	private String xiajiaID="";
	private String title = "";
	private String content = "";
	/**
	 * Local cache path of the share image, set by the share click and read by savaRunnable.
	 */
	private String sharepath;
	private String small_img;
	private File file;
	public SellingGoodsListAdapter(Context context, List<GoodsBean> goodslist) {
		this.ctx = context;
		this.goodslist = goodslist;
	}

	@Override
	public int getCount() {
		return goodslist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null here, and getItemId returns 0, whatever the position, so callers get no
		// bean or id from the adapter itself; the listeners below read goodslist directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
		// run only once per inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.sjzx_goods_item, null);

			holder.sjzx_goods_icon_iv = (ImageView) convertView.findViewById(R.id.sjzx_goods_icon_iv);
			holder.sjzx_goods_plgl_iv = (ImageView) convertView.findViewById(R.id.sjzx_goods_plgl_iv);
			holder.sjzx_goods_title_tv = (TextView) convertView.findViewById(R.id.sjzx_goods_title_tv);
			holder.sjzx_goods_jiage_tv = (TextView) convertView.findViewById(R.id.sjzx_goods_jiage_tv);
			holder.sjzx_goods_xiaoliang_tv = (TextView) convertView.findViewById(R.id.sjzx_goods_xiaoliang_tv);
			holder.sjzx_goods_shoucang_tv = (TextView) convertView.findViewById(R.id.sjzx_goods_shoucang_tv);
			holder.sjzx_goods_kucun_tv = (TextView) convertView.findViewById(R.id.sjzx_goods_kucun_tv);
			holder.sjzx_goods_shijian_tv = (TextView) convertView.findViewById(R.id.sjzx_goods_shijian_tv);
			holder.sjzx_goods_xiajia_tv = (TextView) convertView.findViewById(R.id.sjzx_goods_xiajia_tv);
			holder.sjzx_goods_bianji_ll = (LinearLayout) convertView.findViewById(R.id.sjzx_goods_bianji_ll);
			holder.sjzx_goods_xiajia_ll = (LinearLayout) convertView.findViewById(R.id.sjzx_goods_xiajia_ll);
			holder.sjzx_goods_fenxiang_ll = (LinearLayout) convertView.findViewById(R.id.sjzx_goods_fenxiang_ll);
			holder.sjzx_goods_plgl_ll = (LinearLayout) convertView.findViewById(R.id.sjzx_goods_plgl_ll);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImgLoadUtil.displayEspImage(goodslist.get(position).getSmall_image(), holder.sjzx_goods_icon_iv);
		holder.sjzx_goods_title_tv.setText(goodslist.get(position).getTitle());
		holder.sjzx_goods_jiage_tv.setText("￥" + goodslist.get(position).getBase_price());
		holder.sjzx_goods_xiaoliang_tv.setText("销量：" + goodslist.get(position).getSale_number());
		holder.sjzx_goods_shoucang_tv.setText("收藏：" + goodslist.get(position).getCollection_number());
		holder.sjzx_goods_kucun_tv.setText("库存：" + goodslist.get(position).getGoods_stock());
		String time=goodslist.get(position).getCreatetime();
		// Only the part before the first space is shown, so a date-time value loses its time part;
		// a value with no space is shown whole.
		holder.sjzx_goods_shijian_tv.setText("添加时间：" + time.split(" ")[0]);
		// The selection column appears only when the row's batch flag is "2", and its image
		// reflects whether the row is currently marked "2".
		if ("2".equals(goodslist.get(position).getIspiliangguangli())) {
			holder.sjzx_goods_plgl_ll.setVisibility(View.VISIBLE);
			if ("2".equals(goodslist.get(position).getIsxiajia())) {
				holder.sjzx_goods_plgl_iv.setBackgroundResource(R.drawable.img_select_dxyx);
			} else {
				holder.sjzx_goods_plgl_iv.setBackgroundResource(R.drawable.img_select_dx);
			}

		} else {
			holder.sjzx_goods_plgl_ll.setVisibility(View.GONE);
		}
		// Listeners are reattached on every call because a recycled row may now show another
		// position; each one captures the final position. Toggling writes "2" when the flag is "1"
		// and "1" for any other value, then redraws so the check image follows.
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
				// The confirmation dialog's OK button marks this row and sends it through the
				// batch delist path.
				ShowAlertDialog("温馨提示", "确定要下架吗？", position);
			}
		});
		holder.sjzx_goods_bianji_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Edit opens SjzxGoodsAddActivity with type "2" and copies the bean's fields,
				// including the attribute list passed as Serializable; the cast in the transition
				// call requires ctx to be an Activity.
				Intent intent = new Intent(ctx, SjzxGoodsAddActivity.class);
				intent.putExtra("type", "2");
				intent.putExtra("goods_id", goodslist.get(position).getId());
				intent.putExtra("goods_type_id", goodslist.get(position).getGoods_type_id());
				intent.putExtra("goods_type_name", goodslist.get(position).getGoods_type_name());
				intent.putExtra("content", goodslist.get(position).getContent());
				intent.putExtra("title", goodslist.get(position).getTitle());
				intent.putExtra("is_seven_return", goodslist.get(position).getIs_seven_return());
				intent.putExtra("is_use_coupon", goodslist.get(position).getIs_use_coupon());
				intent.putExtra("is_self_take", goodslist.get(position).getIs_self_take());
				intent.putExtra("express_charge", goodslist.get(position).getExpress_charge());
				intent.putExtra("small_image", goodslist.get(position).getSmall_image());
				intent.putExtra("goods_image1", goodslist.get(position).getGoods_image1());
				intent.putExtra("goods_image2", goodslist.get(position).getGoods_image2());
				intent.putExtra("goods_image3", goodslist.get(position).getGoods_image3());
				intent.putExtra("attributegoodsList", (Serializable) goodslist.get(position).getAttributegoodsList());
				ctx.startActivity(intent);
				((Activity) ctx).overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);

			}
		});

		/**
		 * 分享
		 */
		holder.sjzx_goods_fenxiang_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				title = goodslist.get(position).getTitle();
				content = goodslist.get(position).getContent();
				small_img = goodslist.get(position).getSmall_image();
				// Only exact empty strings get the fallback text; a null content or title is
				// passed on as is.
				if("".equals(content)){
					content = "动动手指就能赚钱，开心抢红包，看广告挺好玩，免费提供家庭安防服务。吃喝玩乐购，一网打尽。";
				}
				if("".equals(title)){
					title="鱼鹰";
				}
				//得到sd卡的缓存目录
				String cachepath = com.mob.tools.utils.R.getCachePath(ctx, null);
				// 得到分享图标的完整路径
				sharepath = cachepath + small_img.split("/")[3];
				file = new File(sharepath);
				//判断 本地是否有分享图标 没有就 从网上下载
				if(!file.exists()){
					new Thread(savaRunnable).start();
				}else{
					OnekeyShare oks = new OnekeyShare();
					oks.setTitle(title);
					oks.setTitleUrl("http://" + goodslist.get(position).getUrl());
					oks.setText(content);
					oks.setImagePath(sharepath);
					oks.setUrl("http://" + goodslist.get(position).getUrl());
					oks.setSiteUrl("http://" + goodslist.get(position).getUrl());
					// 设置是显示出平台对话框 还是静默分享
					oks.setSilent(true);
					oks.show(ctx);
				}
				
			}
		});
		return convertView;
	}
		/**
		 * Holds the row's views so getView can refill a recycled row without searching its view
		 * tree again.
		 */
		private static class ViewHolder {

		public ImageView sjzx_goods_icon_iv; // 商品的ICON图片
		public TextView sjzx_goods_title_tv; // 商品的标题
		public TextView sjzx_goods_jiage_tv; // 销售价格
		public TextView sjzx_goods_xiaoliang_tv; // 销量
		public TextView sjzx_goods_shoucang_tv; // 收藏
		public TextView sjzx_goods_kucun_tv; // 库存
		public TextView sjzx_goods_shijian_tv; // 添加时间
		public TextView sjzx_goods_xiajia_tv; // 下架
		public LinearLayout sjzx_goods_bianji_ll; // 编辑
		public LinearLayout sjzx_goods_xiajia_ll; // 下架
		public LinearLayout sjzx_goods_fenxiang_ll; // 分享
		public LinearLayout sjzx_goods_plgl_ll; // 批量管理
		public ImageView sjzx_goods_plgl_iv; // 批量管理

	}
		// 批量下架
		public void plxiajia() {
			// Only delegates; the rows to delist must already be marked "2" in their beans.
			xiajiaID();
		}
		//批量删除
		public void plshanchu(){
			// Only delegates to the delete path, which uses the same "2" marks as delisting.
			shanchuID();
		}

		// 得到下架的ID
		public void xiajiaID() {
			// Both fields are reset first so ids from an earlier pass cannot leak into this
			// request.
			xiajiaID="";
			xiajiagoodslist.clear();
			for (int i = 0; i < goodslist.size(); i++) {
				if ("2".equals(goodslist.get(i).getIsxiajia())) {
					xiajiagoodslist.add(goodslist.get(i));
				}
			}
			System.out.println("下架集合："+xiajiagoodslist.size());
			// Joining example: ids a, b, c give "a,b,c", with each id but the last followed by a
			// comma. A single id is taken as is, and with none selected the string keeps its reset
			// value.
			for (int i = 0; i < xiajiagoodslist.size(); i++) {
				if(xiajiagoodslist.size()==1){
					xiajiaID=xiajiagoodslist.get(i).getId();
				}else {
					if(i<xiajiagoodslist.size()-1){
						xiajiaID+=xiajiagoodslist.get(i).getId()+",";
					}else if(i==xiajiagoodslist.size()-1){
						xiajiaID+=xiajiagoodslist.get(i).getId();
					}
				}
			}
			// The request is sent at the end of the gathering pass, so every call posts
			// immediately.
			xiajia();
		}
		// 得到删除的ID
		public void shanchuID() {
			// Same gathering as xiajiaID, differing only in ending with the delete request.
			xiajiaID="";
			xiajiagoodslist.clear();
			for (int i = 0; i < goodslist.size(); i++) {
				if ("2".equals(goodslist.get(i).getIsxiajia())) {
					xiajiagoodslist.add(goodslist.get(i));
				}
			}
			System.out.println("下架集合："+xiajiagoodslist.size());
			for (int i = 0; i < xiajiagoodslist.size(); i++) {
				if(xiajiagoodslist.size()==1){
					xiajiaID=xiajiagoodslist.get(i).getId();
				}else {
					if(i<xiajiagoodslist.size()-1){
						xiajiaID+=xiajiagoodslist.get(i).getId()+",";
					}else if(i==xiajiagoodslist.size()-1){
						xiajiaID+=xiajiagoodslist.get(i).getId();
					}
				}
			}
			shanchu();
		}
		/**
		 * 批量下架接口
		 */
		public void xiajia(){
			// Sends the joined ids with state "1" and a 50000 ms timeout; the progress dialog
			// opens on start and closes on success or failure.
			AjaxParams params = new AjaxParams();
			params.put("goods_id",xiajiaID);
			params.put("state", "1");
			final FinalHttp fh = new FinalHttp();
			fh.configTimeout(50000);
			System.out.println("下架参数："+params.toJson());
			fh.post(FlowConsts.GOODS_XIAJIAORSHANGJIA, params, new AjaxCallBack<Object>() {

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
						String returnCode = jsonObject.getString("returnCode");
						String returnMessage = jsonObject.getString("returnMessage");
						// Only returnCode "8" takes the success path. Matching beans are removed
						// by id, and remove(i--) steps the index back so the element that shifted
						// into slot i is checked next. For example, removing index 2 of [A,B,C,D]
						// moves D to index 2, and the loop re-reads index 2. The break ends the
						// inner loop after one match per row.
						if ("8".equals(returnCode)) {
							for(int i=0;i<goodslist.size();i++){
								for(int j=0;j<xiajiagoodslist.size();j++){
									if(xiajiagoodslist.get(j).getId().equals(goodslist.get(i).getId())){
										goodslist.remove(i--);
										break;
									}
								}
							}
							notifyDataSetChanged();
							Toast.makeText(ctx, "下架成功", Toast.LENGTH_SHORT).show();
						}else {
							// On any other code the server message is shown and the matching beans
							// are set back to "1", which unselects them the next time the list
							// redraws.
							Toast.makeText(ctx,returnMessage , Toast.LENGTH_SHORT).show();
							for(int i=0;i<goodslist.size();i++){
								for(int j=0;j<xiajiagoodslist.size();j++){
									if(xiajiagoodslist.get(j).getId().equals(goodslist.get(i).getId())){
										goodslist.get(i).setIsxiajia("1");
									}
								}
							}
						}
					} catch (JSONException e) {
						// A body that isn't JSON, or lacks either key, ends up here with the list
						// unchanged; the dialog is already dismissed.
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dismissProgressDialog();
					Toast.makeText(ctx," ...", Toast.LENGTH_SHORT).show();
				}
			});
		}
		/**
		 * Delete request with the same flow as xiajia, except that it sends only goods_id to the
		 * delete endpoint; success removes the rows and any other code unmarks them.
		 */
		public void shanchu(){
			AjaxParams params = new AjaxParams();
			params.put("goods_id",xiajiaID);
			final FinalHttp fh = new FinalHttp();
			fh.configTimeout(50000);
			System.out.println("删除参数："+params.toJson());
			fh.post(FlowConsts.GOODS_DELETE, params, new AjaxCallBack<Object>() {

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
						String returnCode = jsonObject.getString("returnCode");
						String returnMessage = jsonObject.getString("returnMessage");
						if ("8".equals(returnCode)) {
							for(int i=0;i<goodslist.size();i++){
								for(int j=0;j<xiajiagoodslist.size();j++){
									if(xiajiagoodslist.get(j).getId().equals(goodslist.get(i).getId())){
										goodslist.remove(i--);
										break;
									}
								}
							}
							notifyDataSetChanged();
							Toast.makeText(ctx, "删除成功", Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(ctx,returnMessage , Toast.LENGTH_SHORT).show();
							for(int i=0;i<goodslist.size();i++){
								for(int j=0;j<xiajiagoodslist.size();j++){
									if(xiajiagoodslist.get(j).getId().equals(goodslist.get(i).getId())){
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
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dismissProgressDialog();
					Toast.makeText(ctx," ...", Toast.LENGTH_SHORT).show();
				}
			});
		}
		
		/**
		 * Runs off the UI thread: creates the file, downloads small_img, re-encodes it as JPEG at
		 * quality 100 into sharepath, then opens the share with a fixed site URL. Any exception
		 * deletes the file, so the next share click finds it missing and downloads again. Both
		 * streams are closed in finally either way.
		 */
		private Runnable savaRunnable = new Runnable () {
			
			@Override
			public void run() {
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					
				file.createNewFile();
					is = getImageStream(small_img);
					Bitmap mBitmap = BitmapFactory.decodeStream(is);
					fos = new FileOutputStream(file);
					mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();
					
					OnekeyShare oks = new OnekeyShare();
					oks.setTitle(title);
					oks.setTitleUrl("http://www.goods-share.example/");
					oks.setText(content);
					oks.setImagePath(sharepath);
					oks.setUrl("http://www.goods-share.example/");
					oks.setSiteUrl("http://www.goods-share.example/");
					// 设置是显示出平台对话框 还是静默分享
					oks.setSilent(true);
					oks.show(ctx);
				} catch (Exception e) {
					e.printStackTrace();
					file.delete();
				} finally {
					FileUtil.closeQuietly(is);
					FileUtil.closeQuietly(fos);
				}
			}
		};
		
		/**
		 * Opens a GET with a 5000 ms connect timeout and returns the body stream only for status
		 * 200. Otherwise it disconnects and returns null, which makes the caller's save fail into
		 * its catch block.
		 */
		public InputStream getImageStream(String path) throws Exception{
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			
			if (conn.getResponseCode() == 200) {
				return conn.getInputStream();
			}
			conn.disconnect();
			return null;
		}
		
		// 提示框
		protected Dialog ShowAlertDialog(String p_Title, String p_Message, final int id) {
			// 1、创建Dialog
			final Dialog dialog = new Dialog(ctx, R.style.loadingdialog);
			// 2、实例化
			LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.app_alertdialog_popup, null);

			// 3控制大小，让Diealog的宽度和屏幕一样宽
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
			// On OK the clicked row is marked "2" and xiajiaID runs, so any other rows still
			// marked "2" are delisted in the same request.
			tv_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					goodslist.get(id).setIsxiajia("2");
					xiajiaID();
				}
			});

			// 4、获得Dialog的Window
			Window w = dialog.getWindow();
			WindowManager.LayoutParams lp = w.getAttributes();
			lp.gravity = Gravity.CENTER;
			dialog.onWindowAttributesChanged(lp);
			// Tapping outside closes the dialog just as the cancel button does, with nothing
			// marked.
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(layout);// 指定Diaog要显示的View布局
			dialog.show();
			return dialog;
		}
		/**
		 * Created lazily and reused, so back-to-back requests share one dialog instance.
		 */
		private CustomProgressDialog m_ProgressDialog = null;

		/**
		 * The first call creates and shows the dialog; later calls reshow it only when it is
		 * hidden, so the second check skips a dialog that is already up.
		 */
		public CustomProgressDialog showProgressDialog() {
			if (m_ProgressDialog == null) {
				m_ProgressDialog = CustomProgressDialog.createDialog(ctx);
				m_ProgressDialog.setMessage(ctx.getString(R.string.hsc_progress));
				m_ProgressDialog.setCanceledOnTouchOutside(false);
				m_ProgressDialog.show();
			}
			if (m_ProgressDialog != null && !m_ProgressDialog.isShowing()) {
				m_ProgressDialog.setMessage(ctx.getString(R.string.hsc_progress));
				m_ProgressDialog.setCanceledOnTouchOutside(false);
				m_ProgressDialog.show();
			}
			return m_ProgressDialog;
		}

		/**
		 * Stops the dialog's animation, if any, before dismissing it; before the first show there
		 * is no dialog and nothing happens.
		 */
		public void dismissProgressDialog() {
			if (m_ProgressDialog != null) {
				if (m_ProgressDialog.animationDrawable != null) {
					m_ProgressDialog.animationDrawable.stop();
				}
				m_ProgressDialog.dismiss();
			}
		}
}
