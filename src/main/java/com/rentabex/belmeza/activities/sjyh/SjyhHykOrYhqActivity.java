/*
 * Member card and coupon screen whose list always shows four rows of the sjyh_sj_hyk_yhq_list
 * layout, with no data bound to them.
 */
package com.rentabex.belmeza.activities.sjyh;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;

/**
 * 商家优惠界面
 */
public class SjyhHykOrYhqActivity extends ActivityFrame {
	private ListView sj_list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.sjyh_sj_hyk_yhq);
		appendTopDefaultBody("会员卡/优惠券");
		initView();// 初始化布局
	}
	public void initView() {
		sj_list = (ListView) findViewById(R.id.sj_list);
		// adapter is a field initialiser, so it is already set when onCreate calls initView.
		sj_list.setAdapter(adapter);
	}
	
	@Override
	protected void setTopBarListenter() {
	}
	
	BaseAdapter adapter = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Inflates only for a new row; a recycled row is returned unchanged, since nothing is
			// bound to it.
			if(convertView==null){
				convertView=LayoutInflater.from(SjyhHykOrYhqActivity.this).inflate(R.layout.sjyh_sj_hyk_yhq_list, null);
				
			}
			return convertView;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public int getCount() {
			return 4;
		}
	};
}
