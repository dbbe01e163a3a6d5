/*
 * Binds GrzxTxBean amounts to grid cells, each showing the money text. The item whose choose is
 * "2" gets button_yellow_white_tx_radius_normal with white text, and every other item gets
 * button_yellow_tx_radius_normal with yellow text. The selection lives only in the beans, so
 * changing choose and calling notifyDataSetChanged redraws it.
 */
package com.rentabex.belmeza.activities.grzx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.GrzxTxBean;

import java.util.List;

/**
 * 充值金额表格：choose "2" 为选中的金额。
 */
public class GrzxCzAdapter extends BaseAdapter {
    private Context context;
    private List<GrzxTxBean> list;

    public GrzxCzAdapter(Context context, List<GrzxTxBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.grzx_tx_adapter_item, null);
            holder = new ViewHolder();
            holder.tx_ll = (LinearLayout) convertView.findViewById(R.id.tx_ll);
            holder.tx_tv = (TextView) convertView.findViewById(R.id.tx_tv);
            holder.yuan_tv = (TextView) convertView.findViewById(R.id.yuan_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getMoney is shown as stored; the yuan label's text is never set here, only its colour.
        holder.tx_tv.setText(list.get(position).getMoney());
        int color;
        // Both branches set the background and both text colours, so a recycled cell never keeps
        // the look of the item it showed before. Any choose other than "2", including null, counts
        // as unselected.
        if ("2".equals(list.get(position).getChoose())) {
            holder.tx_ll.setBackgroundResource(R.drawable.button_yellow_white_tx_radius_normal);
            color = context.getResources().getColor(R.color.white);
        } else {
            holder.tx_ll.setBackgroundResource(R.drawable.button_yellow_tx_radius_normal);
            color = context.getResources().getColor(R.color.yellow);
        }
        holder.tx_tv.setTextColor(color);
        holder.yuan_tv.setTextColor(color);
        return convertView;
    }

    private static class ViewHolder {
        public LinearLayout tx_ll;
        public TextView tx_tv;
        public TextView yuan_tv;
    }
}
