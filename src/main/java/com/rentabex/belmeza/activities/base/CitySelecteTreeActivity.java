/*
 * Builds a province-to-city tree for picking one or more cities and returns the picked city ids to
 * the caller. On create, initData either decodes province and city lists cached in private shared
 * preferences as Base64 Java-serialized lists, or parses two bundled JSON assets and caches them.
 * It then groups cities under provinces by province id and wraps the result in a
 * CityListTreeAdapter. The next button takes the adapter's selected cities, removes repeated ids,
 * comma-joins the ids and finishes with them as the result. onCreate must find the preferences and
 * the list view before initData, and initData must build the adapter before initView attaches it.
 */
package com.rentabex.belmeza.activities.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.City;
import com.rentabex.belmeza.bean.CityMgr;
import com.rentabex.belmeza.bean.Province;
import com.rentabex.belmeza.bean.ProvinceMgr;
import com.rentabex.belmeza.util.FileUtil;
import com.rentabex.belmeza.util.select_city.utils.CharacterParser;
import com.rentabex.belmeza.util.select_city.utils.PinyinComparator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class CitySelecteTreeActivity extends ActivityFrame {

	// 左侧所有的列表
	private ExpandableListView mListview;
	/**
	 * Both lists are either replaced by decoded cached lists or appended to by getData.
	 */
	private List<Province> mAllProvinces = new ArrayList<Province>();
	private List<City> mAllCities = new ArrayList<City>();
	private List<City> citys;

	private CityListTreeAdapter mCityAdapter;
	private PinyinComparator pinyinComparator;
	private LinearLayout top_left;
	private Button sj_choose_city_next ;
	private SharedPreferences mySharedPreferences;
	public static StringBuffer sb = new StringBuffer();
	/**
	 * Comma-joined ids of the selected cities, sent back under the city_id extra.
	 */
	private String cityString = new String();
	private static citycallback callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendTopBody(R.layout.activity_default_top);
		appendMainBody(R.layout.activity_main_tree);
		setTopBarTitle("发布位置");

		mySharedPreferences = getSharedPreferences("scCitylist",
				Activity.MODE_PRIVATE);
	
		mListview = (ExpandableListView) findViewById(R.id.listview_all_city);
		sj_choose_city_next =  (Button) findViewById(R.id.sj_choose_city_next);

		// 初始化左侧的城市列表
		initData();
		// 初始化view
		initView();
		// 事件监听
		initLinsteren();
		setTopBarListenter();

	}

	/**
	 * The field is static, so every instance shares one callback and each call replaces the
	 * previous one.
	 */
	public static void setcitycallback(citycallback mcallback) {
		callback = mcallback;
	}

	private void initData() {
		
		if (mySharedPreferences != null) {
			if (mySharedPreferences.getString("savecitylist", "") == "") {
				getData();
			} else {
				try {
					// The casts are unchecked, so a cached string that does not decode to a list
					// throws here and is handled by the catch below.
					mAllProvinces = (List<Province>) StringToSaveList(mySharedPreferences
							.getString("saveprovincelist", ""));
					mAllCities = (List<City>) StringToSaveList(mySharedPreferences
							.getString("savecitylist", ""));

				} catch (Exception e) {
					e.printStackTrace();
					// Both lists are reset because getData appends to them; otherwise a province
					// list that decoded before the city list failed would end up holding
					// duplicates.
					mAllProvinces = new ArrayList<Province>();
					mAllCities = new ArrayList<City>();
					getData();
				}
			}
			
			// 按省份编号把城市归到各省份下
			for(int i = 0 ; i < mAllProvinces.size() ;i++){
				List<City> citylist = new ArrayList<City>();
				for(int j = 0 ; j< mAllCities.size(); j++){
					if(mAllProvinces.get(i).getProID().equals(mAllCities.get(j).getProID())){
						citylist.add(mAllCities.get(j));
					}
				}
				mAllProvinces.get(i).setCitys(citylist);
			}
	
			// The adapter is created here so that initView can attach it, which is why initData
			// must run first.
			mCityAdapter = new CityListTreeAdapter(mAllProvinces, this , mListview);
		
				
				
		}else{
			mySharedPreferences = getSharedPreferences("scCitylist",
					Activity.MODE_PRIVATE);
		}
	}

	public void getData() {

		// Both assets are parsed with a plain Gson into manager objects whose data lists are
		// copied field by field below.
		String province = FileUtil.readAssets(this,
				"province1.json");
		String city = FileUtil.readAssets(this,
				"city1.json");
		GsonBuilder gsonb = new GsonBuilder();
		Gson gson = gsonb.create();
		CityMgr cityMgr = gson.fromJson(city, CityMgr.class);
		ProvinceMgr provinceMgr = gson.fromJson(province,
				ProvinceMgr.class);
		System.out.println("provinceMgr:" + provinceMgr);

		for (int i = 0; i < provinceMgr.getData().size(); i++) {
			Province p = new Province();
			p.setProID(provinceMgr.getData().get(i).getProID());
			p.setName(provinceMgr.getData().get(i).getName());
			p.setYuyingpid(provinceMgr.getData().get(i).getYuyingpid());
			// Every province and city starts with isCheak set to "1".
			p.setIsCheak("1");
			System.out.println("P:" + p);
			mAllProvinces.add(p);
		}
		for (int i = 0; i < cityMgr.getData().size(); i++) {
			City c = new City("", "", "");
			c.setName(cityMgr.getData().get(i).getName());
			c.setYycityid(cityMgr.getData().get(i).getYycityid());
			c.setProID(cityMgr.getData().get(i).getProID());
			// The pinyin spelling is derived from the city name, for use in sorting or search.
			c.setPinyin(CharacterParser.getInstance().getSelling(cityMgr.getData().get(i).getName()));
			c.setIsCheak("1");
			mAllCities.add(c);
		}

		// The freshly built lists are cached so later launches can decode them instead of parsing
		// the assets; if serialization fails, this is only logged and the in-memory lists are
		// still used.
		SharedPreferences.Editor edit = mySharedPreferences.edit();
		try {
			String liststr = SaveListToString((List) mAllCities);
			String liststr1 = SaveListToString((List) mAllProvinces);
			edit.putString("savecitylist", liststr);
			edit.putString("saveprovincelist", liststr1);
			edit.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes the whole list with Java serialization, so every element must be Serializable, then
	 * Base64-encodes the bytes with the DEFAULT flag, which inserts line breaks into the string.
	 */
	public String SaveListToString(List SaveList) throws IOException {
		// 创建字节输出流
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// 创建对象输出流，并封装字节流
		ObjectOutputStream oos;
		oos = new ObjectOutputStream(baos);
		// 将对象写入字节流
		oos.writeObject(SaveList);
		// 将字节流编码成base64的字符窜
	
		String SaveListString = new String(Base64.encode(baos.toByteArray(),
				Base64.DEFAULT));
		  oos.close();
	
		return SaveListString;
	}

	// 读取
	public List StringToSaveList(String SaveListString)
			throws StreamCorruptedException, IOException,
			ClassNotFoundException {
		// Reverses SaveListToString: Base64-decodes the string and reads back one serialized
		// object as a List; malformed input throws one of the declared exceptions.
		byte[] mobileBytes = Base64.decode(SaveListString.getBytes(),
				Base64.DEFAULT);
		ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);
		ObjectInputStream ois = new ObjectInputStream(bais);
		List SaveList = (List) ois.readObject();
	
		ois.close();
	
		return SaveList;
	}

	

	


	@SuppressLint("InflateParams")
	private void initView() {

		top_left = (LinearLayout) findViewById(R.id.top_left);

		mListview.setAdapter(mCityAdapter);
		
		

	}

	private void initLinsteren() {
		// Returning true consumes group clicks, so tapping a province header does not trigger the
		// default expand or collapse.
		mListview
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					
					@Override
					public boolean onGroupClick(ExpandableListView parent, View v,
							int groupPosition, long id) {
						return true;
					}
				});
		
		sj_choose_city_next.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
			
				citys = mCityAdapter.getCitys();
				// 去掉一样的城市
				for (int i = 0; i < citys.size() - 1; i++) {
					for (int j = citys.size() - 1; j > i; j--) {
						if (citys.get(j).getYycityid()
								.equals(citys.get(i).getYycityid())) {
							citys.remove(j);
						}
					}
				}
				// 用逗号拼接选中城市的编号
				if (citys.size() != 0) {
					for (int i = 0; i < citys.size(); i++) {
						// Only the first id is added without a leading comma; for example, ids 5
						// and 7 give "5,7".
						if(cityString == null || "".equals(cityString.toString()) ){	
							cityString += citys.get(i).getYycityid();
						}else{
							cityString += "," + citys.get(i).getYycityid();
						}
					}
				}
				// With nothing selected, the activity closes without setting a result.
				if (citys.size() == 0) {
					finish();
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("city_id", cityString);
				// city_name carries only the first selected city's name, and the result code is
				// RESULT_FIRST_USER rather than RESULT_OK, so callers must check for that code.
				intent.putExtra("city_name", citys.get(0).getName());
				setResult(Activity.RESULT_FIRST_USER,intent);
				finish();
			}
		});

	}

	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// Closes with no enter animation and the given exit animation.
				overridePendingTransition(0, com.rentabex.belmeza.R.anim.push_left_out_0_0100);
			}
		});

	}
	

	public interface citycallback {
		public void setcallback(String cityID, String cityName);
	}
}
