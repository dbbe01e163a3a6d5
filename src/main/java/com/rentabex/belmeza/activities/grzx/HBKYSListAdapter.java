/*
 * Binds HBReceiveBean entries to rows showing the shop name, getContent_1, getLingqu_user_time and
 * the received money prefixed with "￥". The list reference is stored, not copied.
 */
package com.rentabex.belmeza.activities.grzx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.HBReceiveBean;

import java.util.List;

/**
 * 红包卡：已拆的红包和领到的金额。
 */
public class HBKYSListAdapter extends BaseAdapter {
    private Context context;
    private List<HBReceiveBean> list;

    public HBKYSListAdapter(Context context, List<HBReceiveBean> list) {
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
        // Row ids are just positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the root layout parameters of grzx_hbk_ys_item are
            // not applied; the four views are then cached through the ViewHolder tag.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.grzx_hbk_ys_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HBReceiveBean hb = list.get(position);
        holder.name.setText(hb.getShop_name());
        holder.title.setText(hb.getContent_1());
        holder.time.setText(hb.getLingqu_user_time());
        // getLingqu_money is concatenated as returned after the full-width "￥" sign; for example
        // "5.00" shows as "￥5.00".
        holder.money.setText("￥" + hb.getLingqu_money());
        return convertView;
    }

    private static class ViewHolder {
        public TextView name;
        public TextView title;
        public TextView time;
        public TextView money;
    }
}
