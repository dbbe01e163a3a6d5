/*
 * Shows the ranking for one red packet. It reads the packet from the host activity's intent, and
 * onCreate inflates and binds the layout. Each time the page becomes visible, it posts the
 * packet's only_number and the stored user id to the ranking service. A successful reply fills in
 * the user's own rank and amount, or a not-grabbed message, and rebuilds the list adapter from
 * resultList; tapping the packet image opens the detail page.
 */
package com.rentabex.belmeza.activities.zq;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.fragment.FragmentBase;
import com.rentabex.belmeza.adapter.zhf.HbPhbAdapter;
import com.rentabex.belmeza.bean.HBPhbUserData;
import com.rentabex.belmeza.bean.zhf.RedPacket;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.ImgLoadUtil;
import com.rentabex.belmeza.util.SharepreferenceUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YiyHBFragment5 extends FragmentBase{
	
	private View view;
	/**
	 * Reused across requests and cleared before each refill, so repeated visits do not stack up
	 * rows.
	 */
	private ArrayList<HBPhbUserData> list = new ArrayList<HBPhbUserData>();
	private ListView os_dhb_syzx_yhb_list;
	private TextView os_dhb_syzx_yhb_zj_paiming_text;
	private TextView os_dhb_syzx_yhb_zj_hbsize_text;
	private FinalHttp mHttp;
	private RedPacket packet;
	private TextView os_dhb_syzx_yhb_weiqiangdao_text;

	public YiyHBFragment5(){
		this(new FinalHttp());
	}
	public YiyHBFragment5(FinalHttp http){
		this.mHttp = http;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		packet = (RedPacket) getActivity().getIntent().getSerializableExtra("redpacket");
		view=LayoutInflater.from(getActivity()).inflate(R.layout.zhf_hb_fragment6, null);
		
		initView();
		// A visibility call made before onCreate finds packet null and does nothing, so the
		// request is repeated here once packet and the views exist.
		if (getUserVisibleHint()) {
			setUserVisibleHint(true);
		}
		
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		
		super.setUserVisibleHint(isVisibleToUser);
		// Runs on every switch to visible, so each visit fetches the ranking again.
		if (isVisibleToUser && packet != null) {
			
			String only_number = packet.getOnly_number();
			String user_id=SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "user_id", "");
			
			AjaxParams params = new AjaxParams();
			
			params.put("only_number", only_number);
			params.put("user_id", user_id);
			
			mHttp.configTimeout(50000);
			mHttp.post(FlowConsts.YYW_YIY_HB_PHB, params, new AjaxCallBack<Object>() {

				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog(R.string.hsc_progress);
				}
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					dismissProgressDialog();
					
					System.out.println("排行榜："+t);
					
					try {
						// Unlike the claim reply on the shake page, this reply is parsed as plain
						// JSON without decryption.
						JSONObject jsonObject = new JSONObject(t.toString());
						String returnCode = jsonObject.getString("returnCode");
						
						// returnMessage is read before the code check, so a reply without it
						// throws JSONException, which is only printed and leaves the page
						// unchanged.
						String returnMessage = jsonObject.getString("returnMessage");
							if("8".equals(returnCode)){
								
								String count = jsonObject.getString("count");			//排名
								String user_lingqu_money = jsonObject.getString("user_lingqu_money");				//红包大小
								
								// count "0" or "-1" hides the rank and amount texts and shows the
								// not-grabbed message; otherwise, for example count "3" with
								// user_lingqu_money "1.50", the texts show "3" and "1.50元".
								if (("0").equals(count)||("-1").equals(count)) {
									os_dhb_syzx_yhb_zj_paiming_text.setVisibility(View.GONE);
									os_dhb_syzx_yhb_zj_hbsize_text.setVisibility(View.GONE);
									os_dhb_syzx_yhb_weiqiangdao_text.setVisibility(View.VISIBLE);
									os_dhb_syzx_yhb_weiqiangdao_text.setText("很遗憾，您没有抢到红包...");
								}else{
									os_dhb_syzx_yhb_zj_paiming_text.setVisibility(View.VISIBLE);
									os_dhb_syzx_yhb_zj_hbsize_text.setVisibility(View.VISIBLE);
									os_dhb_syzx_yhb_weiqiangdao_text.setVisibility(View.GONE);
									os_dhb_syzx_yhb_zj_paiming_text.setText(count);
									os_dhb_syzx_yhb_zj_hbsize_text.setText(user_lingqu_money+"元");
								}
								// Each resultList item supplies lingqu_money, sort and
								// lingqu_user_phone; a missing key throws JSONException and skips
								// the adapter update, after the list may already have been
								// cleared.
								JSONArray jsonArray = jsonObject.getJSONArray("resultList");
								list.clear();
								for(int i=0;i<jsonArray.length();i++){
									
									JSONObject jsonobject = jsonArray.getJSONObject(i);
									HBPhbUserData data = new HBPhbUserData();  
									data.setHbsize(jsonobject.getString("lingqu_money"));				//红包大小
									data.setPaiming(jsonobject.getString("sort"));				//序号
									data.setUsernumber(jsonobject.getString("lingqu_user_phone"));				//红包领取人
									
									list.add(data);
								}
								System.out.println("红包排行榜list大小："+list.size());
								HbPhbAdapter adapter = new HbPhbAdapter(list,getActivity());
								os_dhb_syzx_yhb_list.setAdapter(adapter);
							}else{
								// Any code other than "8" shows the server's returnMessage as a
								// toast.
								Toast.makeText(getActivity(), returnMessage, 0).show();	
							}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dismissProgressDialog();
					
					Toast.makeText(getActivity(), "网络请求失败...",0).show();
				}
			});
			
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Returns the view inflated in onCreate, so the widgets bound in initView are the ones
		// displayed.
		return view;
	}
	public void initView(){
		
		os_dhb_syzx_yhb_list = (ListView) view.findViewById(R.id.os_dhb_syzx_yhb_list);
		os_dhb_syzx_yhb_zj_paiming_text = (TextView) view.findViewById(R.id.os_dhb_syzx_yhb_zj_paiming_text);
		os_dhb_syzx_yhb_zj_hbsize_text = (TextView) view.findViewById(R.id.os_dhb_syzx_yhb_zj_hbsize_text);
		os_dhb_syzx_yhb_weiqiangdao_text = (TextView) view.findViewById(R.id.os_dhb_syzx_yhb_weiqiangdao_text);
		
		
		ImageView hb_phb_iv = (ImageView) view.findViewById(R.id.hb_phb_iv);
		
		hb_phb_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(getActivity(), YiydetailActivity.class);
				intent.putExtra("redpacket", packet);
				startActivity(intent);
			}
		});
		
		 // packet must be non-null here, unlike in setUserVisibleHint, which checks it before
		 // requesting.
		 ImgLoadUtil.displayEspImage(packet.getmSmallpic(), hb_phb_iv);
		
	}

}
