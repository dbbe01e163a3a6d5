/*
 * Binds City objects to rows that each show a name and, at the start of each initial-letter group,
 * a header letter. Headers are worked out while binding by comparing a row's letter with the
 * previous row's, so the list must already be sorted with equal letters next to each other, as
 * PinyinComparator sorts them. getLetterPosition maps an index letter to the first row of its
 * group, and tapping a name passes its name and getYycityid value to the listener.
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
 * 全部城市列表，按拼音首字母分组，每组第一项显示字母。
 */
public class CityListAdapter extends BaseAdapter {

    private Context mContext;
    private List<City> mCities;
    private OnCityClickListener onCityClickListener;

    public interface OnCityClickListener {
        void onCityClick(String name, String Cityid);
    }

    public CityListAdapter(Context context, List<City> cities) {
        this.mContext = context;
        // A null list becomes an empty one; a given list is kept by reference, so later changes to
        // it appear after notifyDataSetChanged.
        this.mCities = cities == null ? new ArrayList<City>() : cities;
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.onCityClickListener = listener;
    }

    /** 该字母第一次出现的位置，没有时返回 -1 */
    public int getLetterPosition(String letter) {
        for (int i = 0; i < mCities.size(); i++) {
            // The first match wins, so this is the start of the group only while each letter's
            // cities are contiguous; a letter with no cities gives -1.
            if (getLetter(mCities.get(i)).equals(letter)) {
                return i;
            }
        }
        return -1;
    }

    /** 拼音首字母，非字母归到 "#" */
    private static String getLetter(City city) {
        String pinyin = city.getPinyin();
        if (pinyin != null && pinyin.length() > 0) {
            char c = Character.toUpperCase(pinyin.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }
        return "#";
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_city_listview, parent, false);
            holder = new ViewHolder();
            holder.letter = (TextView) convertView.findViewById(R.id.tv_item_city_listview_letter);
            holder.name = (TextView) convertView.findViewById(R.id.tv_item_city_listview_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final City city = mCities.get(position);
        String letter = getLetter(city);
        // With pinyins "BD", "BJ", "CS", rows 0 and 2 show B and C while row 1 hides its header;
        // visibility is set in both branches because recycled rows keep their old state.
        if (position == 0 || !letter.equals(getLetter(mCities.get(position - 1)))) {
            holder.letter.setVisibility(View.VISIBLE);
            holder.letter.setText(letter);
        } else {
            holder.letter.setVisibility(View.GONE);
        }
        holder.name.setText(city.getName());
        // A new listener is set on every bind, because a recycled row would otherwise report the
        // city it showed before.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener != null) {
                    onCityClickListener.onCityClick(city.getName(), city.getYycityid());
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView letter;
        TextView name;
    }
}
