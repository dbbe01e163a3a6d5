/*
 * Shows search-result cities as rows with one name each; changeData swaps in a whole new list and
 * refreshes the view.
 */
package com.rentabex.belmeza.util.select_city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.City;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市搜索结果列表。
 */
public class ResultListAdapter extends BaseAdapter {

    private Context mContext;
    private List<City> mCities;

    public ResultListAdapter(Context context, List<City> cities) {
        this.mContext = context;
        this.mCities = cities == null ? new ArrayList<City>() : cities;
    }

    public void changeData(List<City> cities) {
        // Null becomes an empty list so getCount stays valid; the given list is used directly, not
        // copied.
        this.mCities = cities == null ? new ArrayList<City>() : cities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCities.size();
    }

    @Override
    public City getItem(int position) {
        return mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_result_listview, parent, false);
        }
        // There is no holder, so the name view is looked up again on every bind, for new and
        // recycled rows alike.
        TextView name = (TextView) convertView.findViewById(R.id.tv_item_result_listview_name);
        name.setText(mCities.get(position).getName());
        return convertView;
    }
}
