/*
 * Lets the user pick one city from a pinyin-sorted list or through a search box, then passes the
 * city's name and yycityid to a static callback and closes. The list is cached in
 * SharedPreferences as a Base64 string of a Java-serialized list. On first launch it is parsed
 * from the city.json asset, sorted and then saved there. onCreate assigns the preferences, builds
 * the list and both adapters in initData, and only then calls initView, which attaches those
 * adapters to the list views. A side letter bar scrolls the main list to a letter, and any text in
 * the search box brings up a filtered result list over it.
 */
package com.rentabex.belmeza.activities.base;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.City;
import com.rentabex.belmeza.bean.CityMgr;
import com.rentabex.belmeza.util.FileUtil;
import com.rentabex.belmeza.util.select_city.adapter.CityListAdapter;
import com.rentabex.belmeza.util.select_city.adapter.ResultListAdapter;
import com.rentabex.belmeza.util.select_city.utils.CharacterParser;
import com.rentabex.belmeza.util.select_city.utils.PinyinComparator;
import com.rentabex.belmeza.util.select_city.view.SlideBar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 城市选择界面
 */
public class CitySelecteActivity extends ActivityFrame implements View.OnClickListener {

	public static StringBuffer sb=new StringBuffer();

	/** 返回按钮 */
	private ImageView backBtn;
	private LinearLayout top_left;
	
	/**
	 * Every city the screen offers; the main adapter and filterData both read this same list.
	 */
	private List<City> mAllCities = new ArrayList<City>();

	/** 右侧字母索引控件 */
	private SlideBar mLetterBar;

	/** 全部城市列表 */
	private ListView mListview;

	/** 搜索结果列表 */
	private ListView mResultListView;

	/** 搜索输入框 **/
	private EditText searchBox;
	
	/** 清空搜索输入框里的内容 */
	private ImageView clearBtn;

	/** 搜索结果不存在时显示的空布局 */
	private ViewGroup emptyView;

	/** 城市列表adapter */
	private CityListAdapter mCityAdapter;

	/** 搜索结果Adapter */
	private ResultListAdapter mResultAdapter;

	/** 根据拼音来排列列表数据的比较器 **/
	private PinyinComparator pinyinComparator;
	/**
	 * Preferences file "scCitylist", whose key "savesccitylist" holds the serialized city list.
	 */
	private SharedPreferences mySharedPreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendTopBody(R.layout.activity_default_top);
		appendMainBody(R.layout.activity_main);
		
		setTopBarTitle("选择城市");
		
	 // Assigned before initData, which reads and writes the cache through it.
	 mySharedPreferences =this.getSharedPreferences("scCitylist",Activity.MODE_PRIVATE);
		pinyinComparator = new PinyinComparator();
		initData();
		initView();
		setTopBarListenter();
	}
	
	/**
	 * Static, so it can outlive this screen. It has to be set with setcitycallback before a city
	 * is picked, since both pick paths call it directly.
	 */
	private static citycallback callback;
	
	/**
	 * 此处为定义的强制回调的接口
	 * @param Icallback
	 */
	public static void setcitycallback(citycallback Icallback) {
		callback = Icallback;
	}
	
	/**
	 * 定义好的回调接口
	 *
	 */
	public interface citycallback {
		
		/**
		 * Receives the picked city's name first and its yycityid second.
		 */
		public void setcallback(String cityPath , String cityid);
		
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
	// onCreate assigns the preferences before calling here, so the else branch is the one that
	// loads data and builds the adapters.
	if(mySharedPreferences == null){
		mySharedPreferences =this.getSharedPreferences("scCitylist",Activity.MODE_PRIVATE);
	}else{
		// On first launch the key is absent and getString hands back the "" default, so the list
		// is built from city.json and cached; later launches decode the cached copy instead.
		if(mySharedPreferences.getString("savesccitylist", "")==""){//判断存储是否为空
			getData();
		}else{
			try {
				mAllCities = StringToSaveList(mySharedPreferences.getString("savesccitylist", ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mCityAdapter = new CityListAdapter(this, mAllCities);
		// Tapping a city in the main list reports its name and id, then closes the screen.
		mCityAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {

			@Override
			public void onCityClick(String name, String Cityid) {
				callback.setcallback(name, Cityid);
				finish();
			}
			
		});
		// The result adapter starts with no data; afterTextChanged fills it through changeData.
		mResultAdapter = new ResultListAdapter(this, null);
	}

	}
	
	public void getData(){
		// Each entry is copied into a fresh City holding only the name, yycityid and a pinyin
		// derived from the name, which sorting and search depend on.
		String city = FileUtil.readAssets(this,"city.json");
		GsonBuilder gsonb = new GsonBuilder();
		Gson gson = gsonb.create();
		CityMgr cityMgr = gson.fromJson(city, CityMgr.class);
		for(int i=0 ;i< cityMgr.getData().size() ;i++){
			City c = new City("", "", "");
			c.setName(cityMgr.getData().get(i).getName());
			c.setYycityid(cityMgr.getData().get(i).getYycityid());
			c.setPinyin(CharacterParser.getInstance().getSelling(cityMgr.getData().get(i).getName()));
			mAllCities.add(c);
		}
		// Sorted before caching, so later launches get the ordered list straight from the stored
		// copy.
		Collections.sort(mAllCities, pinyinComparator);
		SharedPreferences.Editor edit = mySharedPreferences.edit();
        // The list and every City in it must be serializable. Otherwise writeObject throws an
        // IOException, which is caught here, and nothing is cached, so the next launch parses the
        // asset again.
        try {
            // 把List集合转换为字符串进行保存
            String liststr = SaveListToString(mAllCities);
            edit.putString("savesccitylist", liststr);
            edit.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
	}

    // 将List序列化
    public String SaveListToString(List SaveList) throws IOException {
        // 实例化一个ByteArrayOutputStream对象，用来装载序列化后的字节
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // 然后将ObjectOutputStream写入到ByteArrayOutputStream
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                byteArrayOutputStream);
        // writeObject 方法负责写入特定类的对象的状态，以便相应的 readObject 方法可以还原它
        objectOutputStream.writeObject(SaveList);
        // 最后，用Base64.encode将字节文件转换成Base64编码保存在String中
        String SaveListString = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
        // 关闭objectOutputStream
        objectOutputStream.close();
        return SaveListString;
    }

    // 将对象反序列化
    @SuppressWarnings("unchecked")
    public List StringToSaveList(String SaveListString) throws StreamCorruptedException,
            IOException, ClassNotFoundException {
    // Undoes SaveListToString: Base64 decoding, then readObject. The cast is unchecked, so a
    // stored object that is not a List throws ClassCastException, and a missing class throws
    // ClassNotFoundException.
    byte[] mobileBytes = Base64.decode(SaveListString.getBytes(), Base64.DEFAULT);
    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(mobileBytes);
    ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
    List SaveList = (List) objectInputStream.readObject();
    objectInputStream.close();
    return SaveList;
    }
	
	private void initView() {
		top_left= (LinearLayout) findViewById(R.id.top_left);

		// 城市按拼音顺序展示
		mListview = (ListView) findViewById(R.id.listview_all_city);

		// mCityAdapter must already exist here, which is why initData runs before initView.
		mListview.setAdapter(mCityAdapter);

		// 右侧字母检索菜单显示字母
		TextView overlay = (TextView) findViewById(R.id.tv_letter_overlay);

		mLetterBar = (SlideBar) findViewById(R.id.side_letter_bar);

		mLetterBar.setOverlay(overlay);

		mLetterBar.setOnLetterChangedListener(new SlideBar.OnLetterChangedListener() {
			@Override
			public void onLetterChanged(String letter) {
				// 该字母首次出现的位置
				int position = mCityAdapter.getLetterPosition(letter);
				mListview.setSelection(position);
			}
		});

		// 无搜索结果
		emptyView = (ViewGroup) findViewById(R.id.empty_view);

		searchBox = (EditText) findViewById(R.id.et_search);
		// The watcher uses clearBtn and mResultListView, which are assigned further down. It only
		// runs on later typing, after initView has set both.
		searchBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 根据输入框输入值的改变来过滤搜索
				String keyword = s.toString();
				// Clearing the box hides the clear button, the empty view and the result list,
				// leaving the full list visible.
				if (TextUtils.isEmpty(keyword)) {
					clearBtn.setVisibility(View.GONE);
					emptyView.setVisibility(View.GONE);
					mResultListView.setVisibility(View.GONE);
				} else {
					clearBtn.setVisibility(View.VISIBLE);
					mResultListView.setVisibility(View.VISIBLE);
					// 这里是根据输入的值进行模糊匹配出来的集合，添加到了ResultListAdapter里面
					List<City> result = filterData(keyword);
					// With no match, the empty view is shown and the adapter is not given new
					// data.
					if (result == null || result.size() == 0) {
						emptyView.setVisibility(View.VISIBLE);
					} else {
						emptyView.setVisibility(View.GONE);
						mResultAdapter.changeData(result);
					}
				}
			}
		});

		// 搜索结果
		mResultListView = (ListView) findViewById(R.id.listview_search_result);
		mResultListView.setAdapter(mResultAdapter);
		mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// mResultAdapter.getItem(position)返回搜索的列表中的某一项城市
				callback.setcallback(mResultAdapter.getItem(position).getName(), mResultAdapter.getItem(position).getYycityid());
				finish();
			}
		});

		// 清空输入框内容
		clearBtn = (ImageView) findViewById(R.id.iv_search_clear);
		clearBtn.setOnClickListener(this);
	}

	/**
	 * Matching ignores case: a city is kept when its name contains the keyword or its pinyin
	 * starts with it. Typing "sh", for example, keeps every city whose pinyin begins with "SH" in
	 * any case. The matches are then sorted by pinyin again.
	 */
	private List<City> filterData(String filterStr) {
		List<City> filterDateList = new ArrayList<City>();
		filterDateList.clear();
		for (City city : mAllCities) {
			String name = city.getName();
			if (name.toUpperCase().indexOf(filterStr.toString().toUpperCase()) != -1 || city.getPinyin().toUpperCase().startsWith(filterStr.toString().toUpperCase())) {
				filterDateList.add(city);
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		return filterDateList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search_clear:
			// setText("") also triggers afterTextChanged with an empty keyword, which hides the
			// same three views.
			searchBox.setText("");
			clearBtn.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			mResultListView.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish so the screen leaves with this slide-out animation
				// instead of the default one.
				overridePendingTransition(0,R.anim.push_left_out_0_0100);
			}
		});
	}

}
