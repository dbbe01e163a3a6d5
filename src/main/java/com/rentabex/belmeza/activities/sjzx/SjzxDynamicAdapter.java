/*
 * Adapter that shows a list of News items as rows, each with a title, a date, and delete and edit
 * actions. getView reuses rows through a ViewHolder stored in the view tag and rebinds the
 * listeners on every call. Edit starts SjzxDynamicAddActivity with the row's fields. Delete opens
 * a confirm dialog, and its OK button calls removeNews, which posts the id and, on returnCode "8",
 * removes matching items from the list and refreshes the rows. The constructor keeps the caller's
 * list object itself, so those removals also change the caller's list. One progress dialog is
 * created on first use and reused for later requests.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.News;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.widget.CustomProgressDialog;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SjzxDynamicAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Shared across getView calls and overwritten at the start of each one. The click listeners
	 * capture final locals rather than this field.
	 */
	private ViewHolder holder = null;
	private List<News> dynamicList;
	/**
	 * Created lazily by showProgressDialog and reused after that.
	 */
	private CustomProgressDialog m_ProgressDialog;

	/**
	 * 商机中心动态列表适配器
	 * @param context
	 * @param dynamicList
	 */
	public SjzxDynamicAdapter(Context context, List<News> dynamicList) {
		this.context = context;
		this.dynamicList = dynamicList;
	}

	/**
	 * 用来设置要创建View列表项的总数
	 */
	@Override
	public int getCount() {
		// dynamicList must not be null, because every list method reads it directly.
		return dynamicList.size();
	}

	/**
	 * 返回一个对象，代表着position所在的项目
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * 返回一个ID，代表着position所在的项目的id
	 */
	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	/**
	 * 返回一个View对象，position表示当前数据项的索引，convertView表示重用对象
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means a new row: inflate it and cache its child views in the tag.
		// Otherwise the cached views are reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sjzx_dynamic_list_adapter, null);
			holder.dynamic_title = (TextView) convertView
					.findViewById(R.id.dynamic_title);
			holder.dynamic_time = (TextView) convertView
					.findViewById(R.id.dynamic_time);
			holder.dynamic_sc = (TextView) convertView
					.findViewById(R.id.dynamic_sc);
			holder.dynamic_bianji = (TextView) convertView
					.findViewById(R.id.dynamic_bianji);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Copied into finals at bind time so the edit listener sends the values of the row this
		// view currently shows.
		final String title = dynamicList.get(position).getTitle();
		final String content = dynamicList.get(position).getContent();
		final String news_intro_img1 = dynamicList.get(position).getNews_intro_img1();
		final String news_intro_img2 = dynamicList.get(position).getNews_intro_img2();
		final String news_intro_img3 = dynamicList.get(position).getNews_intro_img3();
		final String news_intro_img_small1 = dynamicList.get(position).getNews_intro_img_small1();
		final String news_intro_img_small2 = dynamicList.get(position).getNews_intro_img_small2();
		final String news_intro_img_small3 = dynamicList.get(position).getNews_intro_img_small3();
		final String news_intro_img_big1 = dynamicList.get(position).getNews_intro_img_big1();
		final String news_intro_img_big2 = dynamicList.get(position).getNews_intro_img_big2();
		final String news_intro_img_big3 = dynamicList.get(position).getNews_intro_img_big3();
		final String img1_uuid_1 = dynamicList.get(position).getImg1_uuid_1();
		final String img2_uuid_2 = dynamicList.get(position).getImg2_uuid_2();
		final String img3_uuid_3 = dynamicList.get(position).getImg3_uuid_3();
		
		holder.dynamic_title.setText(title);
		// Uses update_time when it is non-null and non-empty, otherwise creat_time. Only the part
		// before the first space is kept, with dashes turned into slashes, so "yyyy-MM-dd
		// HH:mm:ss" becomes "yyyy/MM/dd".
		if(!"".equals(dynamicList.get(position).getUpdate_time()) && dynamicList.get(position).getUpdate_time() != null){
			holder.dynamic_time.setText(dynamicList.get(position).getUpdate_time().split(" ")[0].replace("-", "/"));
		} else {
			holder.dynamic_time.setText(dynamicList.get(position).getCreat_time().split(" ")[0].replace("-", "/"));
		}
		// Listeners are set again on every bind so a recycled row acts on its current position,
		// not the one it was first built for.
		holder.dynamic_sc.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The row id is passed through so that OK deletes this item.
				ShowAlertDialog("温馨提示", "确定要删除吗？", dynamicList.get(position).getId());
			}
		});
		holder.dynamic_bianji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,SjzxDynamicAddActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("content", content);
				intent.putExtra("news_intro_img1", news_intro_img1);
				intent.putExtra("news_intro_img2", news_intro_img2);
				intent.putExtra("news_intro_img3", news_intro_img3);
				intent.putExtra("news_intro_img_small1", news_intro_img_small1);
				intent.putExtra("news_intro_img_small2", news_intro_img_small2);
				intent.putExtra("news_intro_img_small3", news_intro_img_small3);
				intent.putExtra("news_intro_img_big1", news_intro_img_big1);
				intent.putExtra("news_intro_img_big2", news_intro_img_big2);
				intent.putExtra("news_intro_img_big3", news_intro_img_big3);
				intent.putExtra("img1_uuid_1", img1_uuid_1);
				intent.putExtra("img2_uuid_2", img2_uuid_2);
				intent.putExtra("img3_uuid_3", img3_uuid_3);
				// Along with the row's text and image fields, the activity receives the item's id,
				// its creation time and type "2".
				intent.putExtra("id", dynamicList.get(position).getId());
				intent.putExtra("creat_time", dynamicList.get(position).getCreat_time());
				intent.putExtra("type", "2");
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * 不改变系统的AlertDialog 重新仿写系统AlertDialog
	 * 
	 * @return
	 */
	protected Dialog ShowAlertDialog(String p_Title, String p_Message, final String id) {
		final Dialog dialog = new Dialog(this.context, R.style.loadingdialog);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.app_alertdialog_popup, null);
		// A minimum width far above any screen width stretches the layout to the widest size the
		// dialog window allows.
		layout.setMinimumWidth(10000);
		TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);// 内容
		TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);// 取消
		TextView tv_ok = (TextView) layout.findViewById(R.id.tv_ok);// 确定

		tv_content.setText(p_Message);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request runs asynchronously, so the dialog closes right away and the result
				// arrives later in the callback.
				removeNews(id);
				dialog.dismiss();
			}
		});

		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;
		// Applies the centred gravity to the dialog window.
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);// 点击窗口外关闭窗口
		dialog.setContentView(layout);
		dialog.show();
		return dialog;
	}
	
	/**
	 * 动态编辑之删除请求
	 * @param id
	 */
	public void removeNews(final String id){
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("id", id);
		FinalHttp http = new FinalHttp();
		http.configTimeout(50 * 1000);
		http.post(FlowConsts.YYW_NEWS_DELETE, ajaxParams, new AjaxCallBack<Object>(){
			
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
					// returnCode is compared as the string "8". If returnCode or returnMessage is
					// missing, a JSONException is thrown and the request-failed toast is shown.
					if ("8".equals(returnCode)) {

						for (int i = 0; i < dynamicList.size(); i++) {
							// An item matches when both ids are the same reference or are equal
							// strings, so a null id matches items whose id is null.
							if (id == dynamicList.get(i).getId() || (id != null && id.equals(dynamicList.get(i).getId()))) {
								dynamicList.remove(i);
							}
						}
						// Redraws the rows so the removal shows up.
						SjzxDynamicAdapter.this.notifyDataSetChanged();
						// Duration 0 is Toast.LENGTH_SHORT.
						Toast.makeText(context, "删除成功", 0).show();
					} else {
						Toast.makeText(context, returnMessage, 0).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "服务器请求失败", 0).show();
				}
				
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				Toast.makeText(context, "服务器请求失败", 0).show();
			}

		});
	}

	/**
	 * 显示数据载入进度框
	 */
	public CustomProgressDialog showProgressDialog() {
		// The first call creates and shows the dialog. Later calls show it again only if it is
		// hidden, and do nothing if it is already showing.
		if (m_ProgressDialog == null) {
			m_ProgressDialog = CustomProgressDialog.createDialog(context);
			m_ProgressDialog.setMessage(context
					.getString(R.string.hsc_progress));
			m_ProgressDialog.setCanceledOnTouchOutside(false);
			m_ProgressDialog.show();
		}
		if (m_ProgressDialog != null && !m_ProgressDialog.isShowing()) {
			m_ProgressDialog.setMessage(context
					.getString(R.string.hsc_progress));
			m_ProgressDialog.setCanceledOnTouchOutside(false);
			m_ProgressDialog.show();
		}
		return m_ProgressDialog;
	}

	/******************************* 内部类 **************************************************/
	private static class ViewHolder {
		public TextView dynamic_title;
		public TextView dynamic_time;
		public TextView dynamic_sc;
		public TextView dynamic_bianji;
	}

	/**
	 * 隐藏数据载入进度框
	 */
	public void dismissProgressDialog() {
		if (m_ProgressDialog != null) {
			// Stops the dialog's animation before dismissing it. The instance is kept so
			// showProgressDialog can reuse it.
			if (m_ProgressDialog.animationDrawable != null) {
				m_ProgressDialog.animationDrawable.stop();
			}
			m_ProgressDialog.dismiss();
		}
	}

}
