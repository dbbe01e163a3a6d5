/*
 * Shows each delivery address in a list row and lets the user make it the default, open it for
 * editing, or delete it. getView fills each row from the shared shdzList and wires three click
 * targets. The default toggle calls gxAdd, the edit area starts GrzxShdzAddActivity with the row's
 * fields as extras, and the delete area opens a confirm dialog whose OK button calls DeleteAdd.
 * Both network methods post through FinalHttp, show the one shared progress dialog in onStart, and
 * dismiss it in onSuccess or onFailure. On a "8" return code they change shdzList in place and
 * call notifyDataSetChanged, so the rows redraw from the changed list.
 */
package com.rentabex.belmeza.activities.grzx;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.GrzxShdzBean;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.CustomProgressDialog;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心 收货地址 Adapter
 */

public class GrzxShdzAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and dialogs, read colors and strings, show toasts and start the edit
     * screen.
     */
    private Context context;
    /**
     * Held by reference, not copied, so the network callbacks change entries and remove items in
     * the caller's own list.
     */
    private List<GrzxShdzBean> shdzList;
    /**
     * Created lazily by the first showProgressDialog call and reused for every later request. It
     * stays null until then, which dismissProgressDialog checks.
     */
    private CustomProgressDialog m_ProgressDialog;

    public GrzxShdzAdapter(Context context, List<GrzxShdzBean> shdzList) {
        this.context = context;
        this.shdzList = shdzList;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        // The row count follows the list size, so a removal in DeleteAdd shrinks the list view
        // once notifyDataSetChanged runs.
        return shdzList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are recycled. Only a null convertView is inflated, and its child views are looked
        // up once and stored as the tag. A recycled view gets its holder back from the tag
        // instead.
        if (convertView == null) {
            convertView =
                    LayoutInflater.from(context).inflate(
                            R.layout.grzx_shdz_adapter, null);
            holder = new ViewHolder();
            holder.grzx_shdzgl_moren_ll = (LinearLayout) convertView
                            .findViewById(R.id.grzx_shdzgl_moren_ll);
            holder.grzx_shdz_bianji_ll = (LinearLayout) convertView
                            .findViewById(R.id.grzx_shdz_bianji_ll);
            holder.grzx_shdz_shanchu_ll = (LinearLayout) convertView
                            .findViewById(R.id.grzx_shdz_shanchu_ll);
            holder.shdz_ll = (LinearLayout) convertView.findViewById(R.id.shdz_ll);
            holder.shdz_shr = (TextView) convertView.findViewById(R.id.shdz_shr);
            holder.shdz_xxdz = (TextView) convertView.findViewById(R.id.shdz_xxdz);
            holder.shdz_dhhm = (TextView) convertView.findViewById(R.id.shdz_dhhm);
            holder.grzx_shdzgl_moren_tv = (TextView) convertView
                            .findViewById(R.id.grzx_shdzgl_moren_tv);
            holder.grzx_shdzgl_moren_iv = (ImageView) convertView
                            .findViewById(R.id.grzx_shdzgl_moren_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every text, image and listener is set again on each call, because a recycled row still
        // carries whatever the row it last showed had set.
        holder.shdz_shr.setText(shdzList.get(position).getUser_name());
        holder.shdz_dhhm.setText(shdzList.get(position).getUser_phone());
        holder.shdz_xxdz.setText(shdzList.get(position).getAddress());

        // Type "1" is the default address. The row shows the selected image and label, and its
        // toggle is switched off with a null listener and setClickable(false), so a recycled row
        // cannot keep a listener from a non-default row.
        if ("1".equals(shdzList.get(position).getType())) {
            holder.grzx_shdzgl_moren_iv
                            .setBackgroundResource(R.drawable.img_select_dxyx);
            holder.grzx_shdzgl_moren_tv.setText("默认地址");
            holder.grzx_shdzgl_moren_tv.setTextColor(context.getResources()
                            .getColor(R.color.yellow_pressed));
            holder.grzx_shdzgl_moren_ll.setOnClickListener(null);
            holder.grzx_shdzgl_moren_ll.setClickable(false);
        } else {
            holder.grzx_shdzgl_moren_iv
                            .setBackgroundResource(R.drawable.img_select_dx);
            holder.grzx_shdzgl_moren_tv.setText("设为默认");
            holder.grzx_shdzgl_moren_tv.setTextColor(context.getResources()
                            .getColor(R.color.black));
            // For a non-default row, a tap sends this row's fields to gxAdd. position is final so
            // the callback later marks the same entry.
            holder.grzx_shdzgl_moren_ll.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    gxAdd(shdzList.get(position).getId(),
                                    shdzList.get(position).getUser_name(),
                                    shdzList.get(position).getUser_phone(),
                                    shdzList.get(position).getAddress(), position);
                }
            });
        }

        // A click value of "2" gives a light gray background. Any other value, including null,
        // gives white.
        if ("2".equals(shdzList.get(position).getClick())) {
            holder.shdz_ll.setBackgroundResource(R.color.gray_light);
        } else {
            holder.shdz_ll.setBackgroundResource(R.color.white);
        }

        // Type "2" makes GrzxShdzAddActivity open in edit mode and prefill its fields from these
        // extras. morentype carries the row's default flag.
        holder.grzx_shdz_bianji_ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent =
                                new Intent(context, GrzxShdzAddActivity.class);
                intent.putExtra("type", "2");
                intent.putExtra("id", shdzList.get(position).getId());
                intent.putExtra("name", shdzList.get(position).getUser_name());
                intent.putExtra("phone", shdzList.get(position).getUser_phone());
                intent.putExtra("address", shdzList.get(position).getAddress());
                intent.putExtra("morentype", shdzList.get(position).getType());
                context.startActivity(intent);
            }
        });

        // Deletion is not immediate: only the id goes to the confirm dialog, and only its OK
        // button calls DeleteAdd.
        holder.grzx_shdz_shanchu_ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowAlertDialog("温馨提示", "确定要删除该地址吗？",
                                shdzList.get(position).getId());
            }
        });

        return convertView;
    }

    /**
     * Holds the row's child views so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        private LinearLayout grzx_shdzgl_moren_ll;
        private TextView grzx_shdzgl_moren_tv;
        private LinearLayout grzx_shdz_bianji_ll;
        private LinearLayout grzx_shdz_shanchu_ll;
        private ImageView grzx_shdzgl_moren_iv;// 默认图片
        private LinearLayout shdz_ll;
        private TextView shdz_shr;// 收货人
        private TextView shdz_dhhm;// 电话号码
        private TextView shdz_xxdz;// 详细地址
    }

    /**
     * 
     * 更新收货地址
     */
    public void gxAdd(String id, String name, String phone, String address,
                    final int position) {
        // Sends the row's current name, phone and address unchanged and forces type to "1", so the
        // request asks for this address to become the default. user_id is read from the shared
        // preferences file.
        AjaxParams params = new AjaxParams();
        params.put("id", id);
        params.put("user_id",
                        SharepreferenceUtil.readString(context,
                                        SharepreferenceUtil.fileName, "user_id"));
        params.put("user_name", name);
        params.put("user_phone", phone);
        params.put("address", address);
        params.put("type", "1");

        FinalHttp fl = new FinalHttp();
        // 50 * 1000 ms gives a 50-second timeout. It applies only to this request, since each call
        // builds its own FinalHttp.
        fl.configTimeout(50 * 1000);
        fl.post(FlowConsts.YYW_GX_ADDRESS, params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                dismissProgressDialog();

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(t);
                    String returnCode = jsonObject.getString("returnCode");
                    String returnMessage = jsonObject.getString("returnMessage");

                    // On a "8" reply the list is brought in line locally without reloading. Every
                    // entry is first set to "2", then the tapped one to "1", so exactly one row
                    // shows as default. Example: types 1,2,2 with position 2 tapped become 2,2,1.
                    if ("8".equals(returnCode)) {
                        for (int i = 0; i < shdzList.size(); i++) {
                            shdzList.get(i).setType("2");
                        }
                        shdzList.get(position).setType("1");
                        notifyDataSetChanged();
                    } else {
                        // Any other code shows the server's own message. 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(context, returnMessage, 0).show();
                    }

                } catch (JSONException e) {
                    // A reply that is not JSON or lacks either key only prints the stack trace.
                    // The progress dialog is already closed and the list is left unchanged.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dismissProgressDialog();
                // On a network failure or timeout the dialog closes and a fixed connection-failure
                // message is shown.
                Toast.makeText(context, "服务器连接失败", 0).show();
            }
        });
    }

    /**
     * 
     * 删除收货地址 id
     */
    public void DeleteAdd(final String id) {
        AjaxParams params = new AjaxParams();
        // Only the id is posted, and the server's reply decides whether the local list changes.
        params.put("id", id);

        FinalHttp fl = new FinalHttp();
        fl.configTimeout(50 * 1000);
        fl.post(FlowConsts.YYW_DELETE_ADDRESS, params,
                        new AjaxCallBack<String>() {

                            @Override
                            public void onStart() {
                                super.onStart();
                                showProgressDialog();
                            }

                            @Override
                            public void onSuccess(String t) {
                                super.onSuccess(t);
                                dismissProgressDialog();

                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(t);
                                    String returnCode = jsonObject.getString("returnCode");
                                    String returnMessage = jsonObject.getString("returnMessage");

                                    // On a "8" reply the entry whose id matches is removed by
                                    // scanning the list indexes. The adapter then redraws, and
                                    // getCount returns the smaller size.
                                    if ("8".equals(returnCode)) {
                                        for (int i = 0; i < shdzList.size(); i++) {
                                            if (id.equals(shdzList.get(i).getId())) {
                                                shdzList.remove(i);
                                            }
                                        }
                                        notifyDataSetChanged();
                                    } else {
                                        Toast.makeText(context, returnMessage, 0).show();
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
                                Toast.makeText(context, "服务器连接失败", 0).show();
                            }
                        });
    }


    public CustomProgressDialog showProgressDialog() {
        // The first call creates and shows the dialog, so the second check finds it already
        // showing and does nothing. Later calls reuse the same dialog and show it again only if an
        // earlier dismiss hid it. Either way the shared instance is returned.
        if (m_ProgressDialog == null) {
            m_ProgressDialog = CustomProgressDialog.createDialog(context);
            m_ProgressDialog.setMessage(context.getString(R.string.hsc_progress));
            m_ProgressDialog.setCanceledOnTouchOutside(false);
            m_ProgressDialog.show();
        }

        if (m_ProgressDialog != null) {
            if (!m_ProgressDialog.isShowing()) {
                m_ProgressDialog
                                .setMessage(context.getString(R.string.hsc_progress));
                m_ProgressDialog.setCanceledOnTouchOutside(false);
                m_ProgressDialog.show();
            }
        }

        return m_ProgressDialog;
    }

    public void dismissProgressDialog() {
        // Does nothing if no dialog was ever created. Otherwise it stops the dialog's animation,
        // if there is one, before dismissing.
        if (m_ProgressDialog != null) {
            if (m_ProgressDialog.animationDrawable != null) {
                m_ProgressDialog.animationDrawable.stop();
            }

            m_ProgressDialog.dismiss();
        }
    }


    /**
     * 
     * 删除收货地址 提示
     */
    protected Dialog ShowAlertDialog(String p_Title, String p_Message, final String id) {
        // A new dialog is built on every call from the loadingdialog style and the confirm layout.
        final Dialog dialog = new Dialog(context, R.style.loadingdialog);

        LayoutInflater inflater =
                        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout =
                        (LinearLayout) inflater.inflate(R.layout.app_alertdialog_popup, null);
        layout.setMinimumWidth(10000);

        TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
        TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) layout.findViewById(R.id.tv_ok);

        tv_content.setText(p_Message);

        // Cancel only closes the dialog and leaves the address in place.
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // OK starts the delete request and closes this dialog at once without waiting for the
        // reply. The progress dialog then covers the request.
        tv_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteAdd(id);
                dialog.dismiss();
            }
        });


        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();

        // Centered gravity is applied through onWindowAttributesChanged. A tap outside closes the
        // dialog just as Cancel does.
        lp.gravity = Gravity.CENTER;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);

        // The content is set before show, so the dialog opens with the inflated layout.
        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }

}
