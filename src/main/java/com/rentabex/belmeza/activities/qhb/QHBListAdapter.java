/*
 * Binds each HBGG of the caller's list to a row with logo, title, shop name, publish time and a
 * state label, recycling row views through a ViewHolder in the tag. The state label is picked from
 * three cases in order: a received amount, then the has flag, then not received.
 */
package com.rentabex.belmeza.activities.qhb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.HBGG;
import com.rentabex.belmeza.util.ImgLoadUtil;

import java.util.List;

/**
 * 红包广告列表（抢红包 / 好友红包）
 */
public class QHBListAdapter extends BaseAdapter {
    private Context ctx;
    private List<HBGG> mData;

    public QHBListAdapter(Context context, List<HBGG> hbList) {
        this.ctx = context;
        this.mData = hbList;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.qhb_list_item, null);
            holder = new ViewHolder();
            holder.logo = (ImageView) convertView.findViewById(R.id.qhb_item_logo_iv);
            holder.title = (TextView) convertView.findViewById(R.id.qhb_item_title_tv);
            holder.shopname = (TextView) convertView.findViewById(R.id.qhb_item_shopname_tv);
            holder.pubtime = (TextView) convertView.findViewById(R.id.qhb_item_pubtime_tv);
            holder.state = (TextView) convertView.findViewById(R.id.qhb_item_state_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HBGG hb = mData.get(position);
        ImgLoadUtil.displayEspImage(hb.getUrl_1(), holder.logo);
        holder.title.setText(hb.getTitle());
        // 好友红包带发送人
        if (hb.getUsername() != null && !"".equals(hb.getUsername())) {
            holder.shopname.setText(hb.getShopname() + "  " + hb.getUsername());
        } else {
            holder.shopname.setText(hb.getShopname());
        }
        holder.pubtime.setText(hb.getPubtime());
        // A known amount wins over the has flag: lingqu_money "5" shows "5元" in deep red whatever
        // has holds.
        if (hb.getLingqu_money() != null) {
            holder.state.setText(hb.getLingqu_money() + "元");
            // Text and colour are set together in every branch, since a recycled row would
            // otherwise keep the colour of the item it showed before.
            holder.state.setTextColor(ctx.getResources().getColor(R.color.red_deep));
        } else if ("1".equals(hb.getHas())) {
            // 已领取的红包不能再点
            holder.state.setText("已领取");
            holder.state.setTextColor(ctx.getResources().getColor(R.color.gray));
        } else {
            // Any has value other than "1", null included, counts as not received.
            holder.state.setText("未领取");
            holder.state.setTextColor(ctx.getResources().getColor(R.color.red_deep));
        }
        return convertView;
    }

    private static class ViewHolder {
        public ImageView logo;
        public TextView title;
        public TextView shopname;
        public TextView pubtime;
        public TextView state;
    }
}
