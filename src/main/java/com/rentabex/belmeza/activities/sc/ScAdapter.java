/*
 * Binds each GoodsBean of a list shared with the caller to a row with image, title, price, shop
 * name and sales count, recycling row views through a ViewHolder stored in the tag; the tap
 * handler passes the goods' url and title to WebViewActivity as extras.
 */
package com.rentabex.belmeza.activities.sc;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.bean.GoodsBean;
import com.rentabex.belmeza.util.ImgLoadUtil;

import java.util.List;

/**
 * 商城商品列表。点击一行打开该商品的页面。
 */
public class ScAdapter extends BaseAdapter {
    private Context ctx;
    private List<GoodsBean> goodslist;

    public ScAdapter(Context context, List<GoodsBean> goodslist) {
        this.ctx = context;
        this.goodslist = goodslist;
    }

    @Override
    public int getCount() {
        return goodslist.size();
    }

    @Override
    public Object getItem(int position) {
        return goodslist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, with its five child views looked up once; recycled rows
            // skip both steps.
            convertView = LayoutInflater.from(ctx).inflate(R.layout.sc_list_adapter, null);
            holder = new ViewHolder();
            holder.sc_goods_iv = (ImageView) convertView.findViewById(R.id.sc_goods_iv);
            holder.sc_goods_title_tv = (TextView) convertView.findViewById(R.id.sc_goods_title_tv);
            holder.sc_goods_price_tv = (TextView) convertView.findViewById(R.id.sc_goods_price_tv);
            holder.sc_goods_shop_tv = (TextView) convertView.findViewById(R.id.sc_goods_shop_tv);
            holder.sc_goods_sale_tv = (TextView) convertView.findViewById(R.id.sc_goods_sale_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the listener set below reads this row's goods when tapped.
        final GoodsBean goods = goodslist.get(position);
        ImgLoadUtil.displayEspImage(goods.getSmall_image(), holder.sc_goods_iv);
        holder.sc_goods_title_tv.setText(goods.getTitle());
        // Price and sales get fixed prefixes: base_price 99 and sale_number 12 show "￥99" and
        // "销量：12".
        holder.sc_goods_price_tv.setText("￥" + goods.getBase_price());
        holder.sc_goods_shop_tv.setText(goods.getShop_name());
        holder.sc_goods_sale_tv.setText("销量：" + goods.getSale_number());
        // A new listener replaces the old one on each bind, so a recycled row never opens the
        // goods it showed earlier.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, WebViewActivity.class);
                intent.putExtra("url", goods.getUrl());
                intent.putExtra("title", goods.getTitle());
                // Started from the adapter's Context with no transition override, unlike the home
                // list.
                ctx.startActivity(intent);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        public ImageView sc_goods_iv;
        public TextView sc_goods_title_tv;
        public TextView sc_goods_price_tv;
        public TextView sc_goods_shop_tv;
        public TextView sc_goods_sale_tv;
    }
}
