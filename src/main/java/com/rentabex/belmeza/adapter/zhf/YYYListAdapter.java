/*
 * Supplies the rows of an Android list from a list of RedPacket items. Each row is inflated once
 * from R.layout.yyy_item, and its child views are cached in a ViewHolder stored as the row's tag.
 * getView rebinds the image, title, shop, start time, participant count and claimed label on every
 * call. The adapter reads the list it was given directly, so the caller owns that list and must
 * call notifyDataSetChanged after changing it.
 */
package com.rentabex.belmeza.adapter.zhf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.zhf.RedPacket;
import com.rentabex.belmeza.util.ImgLoadUtil;

import java.util.List;

/**
 * 摇一摇红包列表
 */
public class YYYListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Stores the caller's reference rather than a copy; if the list is null, getCount throws a
     * NullPointerException.
     */
    private List<RedPacket> mList;

    public YYYListAdapter(Context context, List<RedPacket> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it shifts whenever items are inserted or removed and is
        // not stable across updates.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse, so a new row is inflated and its
        // views are looked up once. A recycled row already carries its holder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.yyy_item, null);
            holder = new ViewHolder();
            holder.zjb_image_iv = (ImageView) convertView.findViewById(R.id.zjb_image_iv);
            holder.zjb_title_tv = (TextView) convertView.findViewById(R.id.zjb_title_tv);
            holder.zjb_time_tv = (TextView) convertView.findViewById(R.id.zjb_time_tv);
            holder.yyy_shop_tv = (TextView) convertView.findViewById(R.id.yyy_shop_tv);
            holder.yyy_number_tv = (TextView) convertView.findViewById(R.id.yyy_number_tv);
            holder.has = (TextView) convertView.findViewById(R.id.has);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RedPacket packet = mList.get(position);
        ImgLoadUtil.displayEspImage(packet.getmSmallpic(), holder.zjb_image_iv);
        holder.zjb_title_tv.setText(packet.getmTitle());
        holder.yyy_shop_tv.setText(packet.getShop_name());
        // "yyyy-MM-dd HH:mm:ss" without the seconds
        String begintime = packet.getmBegintime();
        // Drops the last three characters, whatever they are, so a 19-character value ends as 16
        // characters. A null value, or one of three characters or fewer, is left as it is, and a
        // null then prints as "null" in the label.
        if (begintime != null && begintime.length() > 3) {
            begintime = begintime.substring(0, begintime.length() - 3);
        }
        holder.zjb_time_tv.setText(begintime + " 准时抢");
        holder.yyy_number_tv.setText(packet.getmRobsum() + "人参与");
        // has 为1表示已领取
        if ("1".equals(packet.getHas())) {
            holder.has.setText("已领取");
            holder.has.setTextColor(context.getResources().getColor(R.color.gray));
        } else {
            holder.has.setText("未领取");
            holder.has.setTextColor(context.getResources().getColor(R.color.red_deep));
        }
        return convertView;
    }

    /**
     * Being static, it holds no reference to the adapter; its fields are filled once, when a row
     * is inflated.
     */
    static class ViewHolder {
        private ImageView zjb_image_iv;
        private TextView zjb_title_tv;
        private TextView zjb_time_tv;
        private TextView yyy_shop_tv;
        private TextView yyy_number_tv;
        private TextView has;
    }
}
