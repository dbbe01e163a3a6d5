/*
 * Binds a list of CollectionBean to rows showing the title, type name, creation time and a small
 * image. The adapter holds the caller's list reference, so changes to that list appear after
 * notifyDataSetChanged.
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
import com.rentabex.belmeza.bean.CollectionBean;
import com.rentabex.belmeza.util.ImgLoadUtil;

import java.util.List;

/**
 * 个人中心-收藏列表。
 */
public class GrzxCollectiongAdapter extends BaseAdapter {
    private Context context;
    private List<CollectionBean> list;

    public GrzxCollectiongAdapter(Context context, List<CollectionBean> list) {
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
        // The row id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the item layout's root layout parameters are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.grzx_collection_list_adapter, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.type = (TextView) convertView.findViewById(R.id.type);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            // The holder is stored as the row's tag so a recycled row skips the four findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CollectionBean cb = list.get(position);
        holder.title.setText(cb.getTitle());
        holder.type.setText(cb.getType_name());
        holder.time.setText(cb.getCreatetime());
        // A null or empty image address shows default_120. Setting the image in both branches
        // stops a recycled row from keeping the previous item's picture.
        if (cb.getSmall_image() != null && !"".equals(cb.getSmall_image())) {
            ImgLoadUtil.displayEspImage(cb.getSmall_image(), holder.image);
        } else {
            holder.image.setImageResource(R.drawable.default_120);
        }
        return convertView;
    }

    private static class ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView type;
        public TextView time;
    }
}
