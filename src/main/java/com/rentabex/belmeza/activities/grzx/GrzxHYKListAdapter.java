/*
 * Binds HYKReceiveBean cards to rows showing the shop name, the title, the discount with "折"
 * appended and a validity range, plus the logo or default_120 when there is none.
 */
package com.rentabex.belmeza.activities.grzx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.HYKReceiveBean;
import com.rentabex.belmeza.util.ImgLoadUtil;

import java.util.List;

/**
 * 卡券库：会员卡。
 */
public class GrzxHYKListAdapter extends BaseAdapter {
    private Context context;
    private List<HYKReceiveBean> list;

    public GrzxHYKListAdapter(Context context, List<HYKReceiveBean> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent and cached through the ViewHolder tag, so recycled rows
            // reuse the five looked-up views.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.grzx_kqk_hyk_item, null);
            holder = new ViewHolder();
            holder.logo = (ImageView) convertView.findViewById(R.id.logo);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.zhekou = (TextView) convertView.findViewById(R.id.zhekou);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HYKReceiveBean hyk = list.get(position);
        holder.name.setText(hyk.getShop_name());
        holder.title.setText(hyk.getTitle());
        // getZhekou_lv is shown as stored with "折" appended; for example "8.5" becomes "8.5折",
        // with no scaling.
        holder.zhekou.setText(hyk.getZhekou_lv() + "折");
        // Only the part before the first space of each time is kept: a begin time "A B" and an end
        // time "C D" give "有效期:A至C". A value with no space is kept whole.
        holder.time.setText("有效期:" + hyk.getBegin_time().split(" ")[0] + "至"
                + hyk.getEnd_time().split(" ")[0]);
        // A null or empty logo falls back to default_120; setting the image in both branches keeps
        // a recycled row from showing the previous card's logo.
        if (hyk.getLogo() != null && !"".equals(hyk.getLogo())) {
            ImgLoadUtil.displayEspImage(hyk.getLogo(), holder.logo);
        } else {
            holder.logo.setImageResource(R.drawable.default_120);
        }
        return convertView;
    }

    private static class ViewHolder {
        public ImageView logo;
        public TextView name;
        public TextView title;
        public TextView zhekou;
        public TextView time;
    }
}
