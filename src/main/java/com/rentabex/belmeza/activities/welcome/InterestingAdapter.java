/*
 * Renders each InterestingBean as a grid cell showing its fenlei_content, yellow with white text
 * when chosen and white with black text otherwise. It reads the bean list and the selection list
 * it shares with the activity. While drawing, it marks any bean whose text appears in the
 * selection as chosen. getView never clears that flag; the activity does that and removes the
 * entry before asking for a redraw.
 */
package com.rentabex.belmeza.activities.welcome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.InterestingBean;

import java.util.List;

public class InterestingAdapter extends BaseAdapter {
    private Context context;
    private List<InterestingBean> inter;
    /**
     * Public copy of the selection size, refreshed on every getView call.
     */
    public int number = 0;
    private String xingqu_id;
    private List<String> InterData;

    public InterestingAdapter(Context context,
	    List<InterestingBean> inter, String xingqu_id,
	    List<String> InterData) {
	this.context = context;
	this.inter = inter;
	this.xingqu_id = xingqu_id;
	this.InterData = InterData;
    }

    @Override
    public int getCount() {
	return inter.size();
    }

    @Override
    public Object getItem(int position) {
	return null;
    }

    @Override
    public long getItemId(int position) {
	return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder;
	// Recycled cells are reused through their ViewHolder tag, so each style below must be set on
	// every call to overwrite the previous bean's look.
	if (convertView == null) {
	    convertView = LayoutInflater.from(context).inflate(
		    R.layout.interesting_adapter_item, null);
	    holder = new ViewHolder();
	    holder.interesting_ll = (LinearLayout) convertView
		    .findViewById(R.id.interesting_ll);
	    holder.interesting_tv = (TextView) convertView
		    .findViewById(R.id.interesting_tv);
	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}
	holder.interesting_tv.setText(inter.get(position).getFenlei_content());
	number = InterData.size();
	// Matching only ever sets choose to true. For example, with InterData [a], bean a is flagged
	// and drawn yellow, while bean b keeps its own flag and, if that is false, is drawn white.
	for (int i = 0; i < InterData.size(); i++){
		if (inter.get(position).getFenlei_content().
				equals(InterData.get(i))) {
		inter.get(position).setChoose(true);
		holder.interesting_ll
		    .setBackgroundResource(R.drawable.interesting_yellow_radius_normal);
		holder.interesting_tv.setTextColor(context.getResources().getColor(R.color.white));
		}
	    }
	if (inter.get(position).isChoose()) {
	    holder.interesting_ll
		    .setBackgroundResource(R.drawable.interesting_yellow_radius_normal);
	    holder.interesting_tv.setTextColor(context.getResources().getColor(
		    R.color.white));
	} else {
	    holder.interesting_ll
		    .setBackgroundResource(R.drawable.interesting_white_radius_normal);
	    holder.interesting_tv.setTextColor(context.getResources().getColor(
		    R.color.black));
	}
	return convertView;
    }

    private static class ViewHolder {
	public LinearLayout interesting_ll;
	public TextView interesting_tv;
    }
}
