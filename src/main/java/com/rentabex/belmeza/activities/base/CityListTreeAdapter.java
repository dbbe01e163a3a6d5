/*
 * Shows provinces as expandable groups with their cities as children, each row carrying a checkbox
 * whose state lives in the beans' isCheak string: "2" means checked, and any other value is drawn
 * unchecked. Row taps change those flags in place and call notifyDataSetChanged, and the redraw
 * that follows reads the flags back to pick the checkbox images. While drawing, the adapter also
 * adds checked cities to the citys list returned by getCitys and removes unchecked ones, so that
 * list only tracks rows drawn so far. A group named "全国" at index 0 acts as a select-all row. The
 * expand button closes the group it last opened before opening another.
 */
package com.rentabex.belmeza.activities.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.City;
import com.rentabex.belmeza.bean.Province;

import java.util.ArrayList;
import java.util.List;

public class CityListTreeAdapter extends BaseExpandableListAdapter  {
	
	/**
	 * Provinces in display order; the constructor replaces this initial list with the caller's
	 * list, whose beans the row taps then change in place.
	 */
	private List<Province> mAllProvinces=new ArrayList<Province>();
	private Context context;
	/**
	 * Position of the group opened through the expand button, or -1 when none is; only that
	 * button's listener reads or changes it.
	 */
	private int expandFlag=-1;//展开状态
	private ExpandableListView mListView;
    public CityListTreeAdapter(List<Province> mAllProvinces, Context context, ExpandableListView mListView){
    	this.mAllProvinces=mAllProvinces;
    	this.context=context;
    	this.mListView = mListView;
    }
    
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Child positions index straight into the province's city list, so they must stay below
		// getChildrenCount for that group.
		return mAllProvinces.get(groupPosition).getCitys().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return childPosition;
	}
	/**
	 * Cities seen as checked while rows were drawn. Only getChildView and getGroupView change it,
	 * so it reflects the flags as of the last redraw rather than the live flags.
	 */
	private List<City> citys=new ArrayList<City>();
	public List<City> getCitys() {
		return citys;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		
		ChlidHolder holder;
		// A recycled row carries its holder in the tag, so the findViewById lookups run once per
		// inflated view.
		if (convertView == null) {
			holder = new ChlidHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_city_listview_child_tree, null);
			holder.tv_item_city_listview_name =  (TextView) convertView.findViewById(R.id.tv_item_city_listview_name);
			holder.child_click =  (LinearLayout) convertView.findViewById(R.id.child_click);
			holder.child_iv_click = (ImageView) convertView.findViewById(R.id.child_iv_click);
			convertView.setTag(holder);
		} else {
			holder = (ChlidHolder) convertView.getTag();
		}
		// Binding also syncs citys: a checked city is appended, and for an unchecked one the first
		// equal entry is removed.
		if("2".equals(mAllProvinces.get(groupPosition).getCitys().get(childPosition).getIsCheak())){
			holder.child_iv_click.setBackgroundResource(R.drawable.xuanzekuang_xuanze_30x30);
			citys.add(mAllProvinces.get(groupPosition).getCitys().get(childPosition));
		}else{
			holder.child_iv_click.setBackgroundResource(R.drawable.xuanzekuang_weixuanze_30x30);
			citys.remove(mAllProvinces.get(groupPosition).getCitys().get(childPosition));
		}
		
		holder.tv_item_city_listview_name.setText(mAllProvinces.get(groupPosition).getCitys().get(childPosition).getName());
		// A new listener is set on every bind because a recycled view may now stand for a
		// different group and child position.
		holder.child_click.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int x=0;
				// Only "1" turns into "2"; any other value, null included, turns into "1".
				// Unchecking a city also unchecks its province and the select-all row.
				if("1".equals(mAllProvinces.get(groupPosition).getCitys().get(childPosition).getIsCheak())){
					mAllProvinces.get(groupPosition).getCitys().get(childPosition).setIsCheak("2");
				}else{
					mAllProvinces.get(groupPosition).getCitys().get(childPosition).setIsCheak("1");
					mAllProvinces.get(groupPosition).setIsCheak("1");
					if("全国".equals(mAllProvinces.get(0).getName())){
						mAllProvinces.get(0).setIsCheak("1");
					}
				}
				// Recount the province's checked cities. When all are checked, say 3 of 3, the
				// province turns checked too, so ticking its last city fills in the province.
				for (int i = 0; i < mAllProvinces.get(groupPosition).getCitys().size(); i++) {
					if("2".equals(mAllProvinces.get(groupPosition).getCitys().get(i).getIsCheak())){
						x++;
					}
				}
				if(x == mAllProvinces.get(groupPosition).getCitys().size()){
					mAllProvinces.get(groupPosition).setIsCheak("2");
				}
				// Redraw so the checkbox images and citys pick up the new flags.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	
	class ChlidHolder {
		TextView tv_item_city_listview_name;
		LinearLayout child_click;
		ImageView child_iv_click ;
	}
	

	@Override
	public int getChildrenCount(int groupPosition) {
		return mAllProvinces.get(groupPosition).getCitys().size();
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return mAllProvinces.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mAllProvinces.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	class GroupHolder {
		TextView tv_item_city_listview_name;
		ImageView city_tree_tianj;
		ImageView parten_iv_click;
		LinearLayout parten_clik;
		LinearLayout tianj_clilk;
	}
	
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_city_listview_tree, null);
			holder.tv_item_city_listview_name = (TextView) convertView.findViewById(R.id.tv_item_city_listview_name);
			holder.city_tree_tianj = (ImageView) convertView.findViewById(R.id.city_tree_tianj);
			holder.parten_iv_click =  (ImageView) convertView.findViewById(R.id.parten_iv_click);
			holder.parten_clik =  (LinearLayout) convertView.findViewById(R.id.parten_clik);
			holder.tianj_clilk = (LinearLayout) convertView.findViewById(R.id.tianj_clilk);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		holder.tv_item_city_listview_name.setText(mAllProvinces.get(groupPosition).getName());
		// The select-all row hides its expand icon; INVISIBLE keeps the icon's space, so names
		// stay aligned with the other groups.
		if("全国".equals(mAllProvinces.get(groupPosition).getName())){
			holder.city_tree_tianj.setVisibility(View.INVISIBLE);
		}else{
			holder.city_tree_tianj.setVisibility(View.VISIBLE);
		}
		// A checked province adds all its cities to citys. An unchecked one drops all of them
		// first and then re-adds the cities that are still ticked.
		if("2".equals(mAllProvinces.get(groupPosition).getIsCheak())){
			holder.parten_iv_click.setBackgroundResource(R.drawable.xuanzekuang_xuanze_30x30);
			citys.addAll(mAllProvinces.get(groupPosition).getCitys());
		}else{
			holder.parten_iv_click.setBackgroundResource(R.drawable.xuanzekuang_weixuanze_30x30);
			citys.removeAll(mAllProvinces.get(groupPosition).getCitys());
			// Cities ticked one by one stay chosen, also while their province is collapsed.
			for (City city : mAllProvinces.get(groupPosition).getCitys()) {
				if ("2".equals(city.getIsCheak())) {
					citys.add(city);
				}
			}
		}
		// The icon follows the list's own expanded state, not expandFlag.
		if(isExpanded){
			holder.city_tree_tianj.setBackgroundResource(R.drawable.shoulong);
		}else{
			holder.city_tree_tianj.setBackgroundResource(R.drawable.tianjia);
		}
		
		holder.tianj_clilk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Three cases: with nothing open, this group opens; tapping the open group closes
				// it; tapping another group closes the open one first. With group 2 open, a tap on
				// group 5 collapses 2, expands 5 and stores 5.
				if(expandFlag == -1)
	            {
	                //展开被选的group
					mListView.expandGroup(groupPosition);
					//设置被选中的group置为当前选中
					expandFlag = groupPosition;
	                
	            }else if (expandFlag==groupPosition)
	            {
	                mListView.collapseGroup(expandFlag);
	                expandFlag = -1;
	                
	            }
	            else
	            {
	                //折叠被展开的其它的group
	            	mListView.collapseGroup(expandFlag);
	            	//展开被选的group
	            	mListView.expandGroup(groupPosition);
	            	//设置被选中的group置为当前选中
	                expandFlag = groupPosition;
	                
	            }
			}
		});
		holder.parten_clik.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// On the select-all row, a "1" state checks every province and city; any other
				// state unchecks them all.
				if("全国".equals(mAllProvinces.get(groupPosition).getName())){
					if("1".equals(mAllProvinces.get(groupPosition).getIsCheak())){
						for (int i = 0; i < mAllProvinces.size(); i++) {
							mAllProvinces.get(i).setIsCheak("2");
							for(int j=0;j<mAllProvinces.get(i).getCitys().size(); j++){
								mAllProvinces.get(i).getCitys().get(j).setIsCheak("2");
							}
						}
					}else{
						for (int i = 0; i < mAllProvinces.size(); i++) {
							mAllProvinces.get(i).setIsCheak("1");
							for(int j=0;j<mAllProvinces.get(i).getCitys().size(); j++){
								mAllProvinces.get(i).getCitys().get(j).setIsCheak("1");
							}
						}
					}
					notifyDataSetChanged();
				}else{
					// x starts at 1 to count the select-all row, which is unchecked at this point.
					// With 全国 plus 3 provinces (size 4), 3 checked provinces give x = 4, so 全国
					// turns checked.
					int x=1;
					if("1".equals(mAllProvinces.get(groupPosition).getIsCheak())){
						mAllProvinces.get(groupPosition).setIsCheak("2");
						for(int y=0;y<mAllProvinces.get(groupPosition).getCitys().size();y++){
							mAllProvinces.get(groupPosition).getCitys().get(y).setIsCheak("2");
						}
					}else{
						mAllProvinces.get(groupPosition).setIsCheak("1");
						// Unchecking any province also unchecks the select-all row when it sits at
						// index 0.
						if("全国".equals(mAllProvinces.get(0).getName()) && "2".equals(mAllProvinces.get(0).getIsCheak())){
							mAllProvinces.get(0).setIsCheak("1");
						}
						for(int y=0;y<mAllProvinces.get(groupPosition).getCitys().size();y++){
							mAllProvinces.get(groupPosition).getCitys().get(y).setIsCheak("1");
						}
					}
					for (int i = 0; i < mAllProvinces.size(); i++) {
						if("2".equals(mAllProvinces.get(i).getIsCheak())){
							x++;
						}
					}
					// The name check keeps this from checking a first group that is an ordinary
					// province.
					if(x == mAllProvinces.size() && "全国".equals(mAllProvinces.get(0).getName())){
						mAllProvinces.get(0).setIsCheak("2");
					}
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report selectable, so the list can still treat child rows as clickable items;
		// ticking itself is done by the row's own listener.
		return true;
	}

}
