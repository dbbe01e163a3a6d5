/*
 * Lets the user define a target audience (sex, a radius around a publishing location, an age range
 * and a region) and stores it as one JSON string in shared preferences. init binds each control to
 * a listener that updates a String field. The radius options are accepted only after the map
 * screen has passed back an address and coordinates through a static callback, and the region
 * arrives in onActivityResult from the city tree screen. The save button writes every field into
 * JSON under "saveJingzhun", returns result code 8 and closes. Two helpers turn a List into Base64
 * text of its Java serialization and back.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.base.CitySelecteTreeActivity;
import com.rentabex.belmeza.bean.ContactsInfo;
import com.rentabex.belmeza.util.PriceRangePickerDialogFragment;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.MyToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 精准人群设置Activity
 * */
public class SjzxHBaddJingzhunActivity extends ActivityFrame {
	private LinearLayout top_left, top_right, grzx_avg_ll, hb_accurate_ll;
	private RadioGroup hb_sex_rg, hb_area_rg;
	private RadioButton hb_sex_all_man, hb_sex_all_woman, hb_area_wxz_rb,
			hb_area_wbm_rb, hb_sex_all_rb;
	/**
	 * Sex filter code: "0" all, "1" set by hb_sex_all_man, "2" set by hb_sex_all_woman.
	 */
	private String sex_type = "0";
	/**
	 * Radius mode "0" to "3"; area_type_value carries the paired value "0", "500", "3000" or
	 * "10000" from the same listener branch.
	 */
	private String area_type = "0";
	/**
	 * Stays empty until the map callback fills it; together with weidu_hb and the address text,
	 * this emptiness decides whether a radius option may stay checked.
	 */
	private String jingdu_hb = "";
	private String weidu_hb = "";
	private String age_hb = "0-100";//系统或者用户没有指定默认都是从0-100
	private String area_type_value = "0";
	private List<ContactsInfo> saveListFriend = new ArrayList<ContactsInfo>();
	private TextView avg_show_tv, hb_map_update_show_tv;
	private TextView hb_map_update_tv;
	private EditText hb_quyu;
	/**
	 * city_id and city_name are set only by a successful city tree result, so city_id is null if
	 * the user never picks a region.
	 */
	private String area_id,city_type,city_id;
	private String city_name;//城市名字
	
	private ImageView t4;//城市树状结构
	/**
	 * Read in init with "1" as the fallback when the preference key is missing; saved as "city_id"
	 * in the JSON.
	 */
	private String now_city_id;
	
	private Button hb_add_save;
	private RadioButton hb_area_sagl_rb;
	private RadioButton hb_area_sgl_rb;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.sjzx_hb_add_jingzhun);
		appendTopBody(R.layout.activity_top_text);
		setTopBarTitle("精准人群");
		getIntent();
		// init must run after appendMainBody, because every findViewById in it needs the inflated
		// layout.
		init();
		initData();
		setTopBarListenter();
	}

	public void initData() {

	}

	public void init() {
		top_left = (LinearLayout) findViewById(R.id.top_left);
		top_right = (LinearLayout) findViewById(R.id.top_right);
		grzx_avg_ll = (LinearLayout) findViewById(R.id.grzx_avg_ll);
		hb_accurate_ll = (LinearLayout) findViewById(R.id.hb_accurate_ll);
		hb_area_rg = (RadioGroup) findViewById(R.id.hb_area_rg);
		hb_sex_rg = (RadioGroup) findViewById(R.id.hb_sex_rg);
		hb_sex_all_rb = (RadioButton) findViewById(R.id.hb_sex_all_rb);
		hb_sex_all_man = (RadioButton) findViewById(R.id.hb_sex_all_man);
		hb_sex_all_woman = (RadioButton) findViewById(R.id.hb_sex_all_woman);

		hb_area_wxz_rb = (RadioButton) findViewById(R.id.hb_area_wxz_rb);
		hb_area_wbm_rb = (RadioButton) findViewById(R.id.hb_area_wbm_rb);
		hb_area_sagl_rb = (RadioButton) findViewById(R.id.hb_area_sagl_rb);
		hb_area_sgl_rb = (RadioButton) findViewById(R.id.hb_area_sgl_rb);

		// The defaults are checked before any listener is attached, so no listener runs for them;
		// the field initial values "0" already match.
		hb_sex_rg.check(hb_sex_all_rb.getId());
		hb_area_rg.check(hb_area_wxz_rb.getId());

		hb_quyu = (EditText) findViewById(R.id.hb_quyu);
		avg_show_tv = (TextView) findViewById(R.id.avg_show_tv);
		hb_map_update_tv = (TextView) findViewById(R.id.hb_map_update_tv);
		hb_map_update_show_tv = (TextView) findViewById(R.id.hb_map_update_show_tv);
		
		// With no input type the keyboard is not meant to open, so the field works like a button
		// that opens the city tree.
		hb_quyu.setInputType(android.text.InputType.TYPE_NULL);
		// Shows the stored city name until the city tree returns a new one.
		hb_quyu.setText("本市"+"("+SharepreferenceUtil.readString(SjzxHBaddJingzhunActivity.this, SharepreferenceUtil.fileName, "city_name")+")");
		
		hb_add_save=(Button)this.findViewById(R.id.hb_add_save);
		
		t4 = (ImageView) findViewById(R.id.t4);
		
		
		
		/**
		 * 设置人群精准的性别属性
		 * */
		hb_sex_rg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == hb_sex_all_rb.getId()) {
							sex_type = "0";
						} else if (checkedId == hb_sex_all_man.getId()) {
							sex_type = "1";
						} else if (checkedId == hb_sex_all_woman.getId()) {
							sex_type = "2";
						}
					}
				});
		/**
		 * 设置人群精准的地域属性
		 * */
		hb_area_rg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					Toast mtoast;
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == hb_area_wxz_rb.getId()) {
							area_type = "0";
							area_type_value = "0";
						} else if (checkedId == hb_area_wbm_rb.getId()) {
							// Example: if the map screen was never used, jingdu_hb is "", so the
							// 500 option is unchecked and "no limit" is checked again.
							if(jingdu_hb!="" && weidu_hb!="" && !"".equals(hb_map_update_show_tv.getText().toString())){//经度和纬度都编辑了，才可以选择范围
								area_type = "1";
								area_type_value = "500";
							}else{
								hb_area_wbm_rb.setChecked(false);
								// Checking hb_area_wxz_rb re-enters this listener through its
								// first branch, which resets area_type and area_type_value to "0".
								hb_area_wxz_rb.setChecked(true);
								// One Toast instance is kept in the listener and updated, so
								// repeated rejections reuse it instead of stacking new toasts.
								if(mtoast==null){
									mtoast = Toast.makeText(SjzxHBaddJingzhunActivity.this, "请先更改发布位置，再选择范围！", 100);
									mtoast.show();
								}else{
									mtoast.setText("请先更改发布位置，再选择范围！");
									mtoast.show();
								}
							}
						} else if (checkedId == hb_area_sagl_rb.getId()) {
							if(jingdu_hb!="" && weidu_hb!="" && !"".equals(hb_map_update_show_tv.getText().toString())){//经度和纬度都编辑了，才可以选择范围
								area_type = "2";
								area_type_value = "3000";
							}else{
								hb_area_sagl_rb.setChecked(false);//如果不修改发布位置,
								hb_area_wxz_rb.setChecked(true);
								if(mtoast==null){
									mtoast = Toast.makeText(SjzxHBaddJingzhunActivity.this, "请先更改发布位置，再选择范围！", 100);
									mtoast.show();
								}else{
									mtoast.setText("请先更改发布位置，再选择范围！");
									mtoast.show();
								}
							}
						} else if (checkedId == hb_area_sgl_rb.getId()) {
							if(jingdu_hb!="" && weidu_hb!="" && !"".equals(hb_map_update_show_tv.getText().toString())){//经度和纬度都编辑了，才可以选择范围
								area_type = "3";
								area_type_value = "10000";
							}else{
								hb_area_sgl_rb.setChecked(false);//如果不修改发布位置
								hb_area_wxz_rb.setChecked(true);
								if(mtoast==null){
									mtoast = Toast.makeText(SjzxHBaddJingzhunActivity.this, "请先更改发布位置，再选择范围！", 100);
									mtoast.show();
								}else{
									mtoast.setText("请先更改发布位置，再选择范围！");
									mtoast.show();
								}
							}
						}
					}
				});

		/**
		 * 设定红帮精准人群地域，坐标位置属性
		 * */
		try {
			// The try block covers only registering the listener; exceptions raised later inside
			// onClick are not caught here.
			hb_map_update_tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(SjzxHBaddJingzhunActivity.this, SjzxMapActivity.class);
					
					startActivity(intent);
					// The callback is set through a static method on SjzxMapActivity; when it
					// fires, it stores the address and coordinates that unlock the radius options.
					SjzxMapActivity.setResutCallback(new SjzxMapActivity.ResutCallback() {
						public void setresult(String address, String jingdu,
								String weidu) {
							hb_map_update_show_tv.setText(address);
							jingdu_hb = jingdu;
							weidu_hb = weidu;
						}
					});
				}
			});
		} catch (Exception e) {
			System.out.println("exception:"+e.toString());
		}
		
		/**
		 * 设定红帮精准人群的年龄点击方法
		 * */
		grzx_avg_ll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PriceRangePickerDialogFragment pf = PriceRangePickerDialogFragment.newInstance(0, 100, 0, 100, "");
                pf.show(getSupportFragmentManager(), "slider");
                pf.setResultCallback(new PriceRangePickerDialogFragment.ResultCallback() {
                    public void setResult(String result) {
                      // An empty result keeps the previous age_hb, which is "0-100"
                      // unless set earlier; "不限制" resets it to "0-100". The label still shows the raw result.
                      if("不限制".equals(result)){
                    	  age_hb = "0-100";
                      }else{
                    	  if(!"".equals(result)){
                    		  age_hb = result;	  
                    	  }
                      }
                      avg_show_tv.setText(result);
                    }

                });
			}
		});
		
		//页面初識化
		area_id = SharepreferenceUtil.readString(SjzxHBaddJingzhunActivity.this, SharepreferenceUtil.fileName, "city_id");
		// Always "3" on this screen, and saved as "city_type".
		city_type="3";
		/**
		 * 树形结构选择本市
		 * */
		t4.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(
								SjzxHBaddJingzhunActivity.this,
								CitySelecteTreeActivity.class);
						// Request code 0 is the one onActivityResult checks for.
						startActivityForResult(intent, 0);
					}
				});

		/**
		 * 树形结构选择本市
		 * */
		hb_quyu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(SjzxHBaddJingzhunActivity.this,
						CitySelecteTreeActivity.class);

				startActivityForResult(intent, 0);
			}
		});
		now_city_id=SharepreferenceUtil.readString(SjzxHBaddJingzhunActivity.this,SharepreferenceUtil.fileName,"now_city_id","1");
		
		/**
		 * 保存精准人群的设置属性
		 * */
		hb_add_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				JSONObject  jo=new JSONObject();
				try{
					// If no region was picked, city_id is null and org.json's put removes
					// "area_city_role_id" instead of storing a value.
					jo.put("city_id",now_city_id);/**当前城市*/
					jo.put("city_type",city_type);/**城市类型*/
					jo.put("area_city_role_id",city_id);/**地域城市Id*/
					jo.put("hb_quyu",hb_quyu.getText());/**地域*/
					jo.put("sex_type",sex_type);/**性别*/
					jo.put("area_type",area_type);/**地域类型*/
					jo.put("jingdu_hb",jingdu_hb);/**发布位置经度*/
					jo.put("weidu_hb",weidu_hb);/**发布位置纬度*/
					jo.put("age_hb",age_hb);/**年龄范围*/
					// Uses the address label trimmed, so an unset location is saved as "".
					jo.put("area_fb",hb_map_update_show_tv.getText().toString().trim());/**当前的位置*/
					Log.e("now_city_id",jo.toString());
				}catch (Exception e) {
					e.printStackTrace();
				}
					// Runs even if a put failed, so a partial JSON object can still be saved.
					String  saveJingzhun=jo.toString();
				
					// Removing before writing replaces any earlier saved audience with this one.
					SharepreferenceUtil.remove(SjzxHBaddJingzhunActivity.this,SharepreferenceUtil.fileName, "saveJingzhun");
					SharepreferenceUtil.write(SjzxHBaddJingzhunActivity.this,SharepreferenceUtil.fileName, "saveJingzhun", saveJingzhun);
					
				
				// Result code 8 lets the calling screen tell a save apart from the back button,
				// which sets no result.
				setResult(8);
				SjzxHBaddJingzhunActivity.this.finish();
				MyToast.makeText(SjzxHBaddJingzhunActivity.this, "保存成功",2000).show();
			}
		});
}
	/**
	 * 回调方法，从第二个页面回来的时候会执行这个方法
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a tree result with code 1 is applied; any other return leaves the previous city_id
		// and region text unchanged.
		if (requestCode == 0 && resultCode == 1) {
			city_id = data.getStringExtra("city_id");
			city_name = data.getStringExtra("city_name");
			Log.e("city_id ----> ", city_id);
			Log.e("city_name ----> ", city_name);
			// The appended "..." marks a region picked from the tree, unlike the initial "本市(...)"
			// text.
			hb_quyu.setText(city_name+"...");
		}
	}
			
	public void alert(String text) {
		new AlertDialog.Builder(this).setTitle("系统提示").setMessage(text)
				.setPositiveButton("确定", null).show();
	}
	/**
	 * 返回按钮退出
	 * */
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closes without setResult, so the caller gets the default result and nothing is
				// written to preferences.
				finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});
		top_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});
	}

	/**
	 * 将集合序列化并编码成字符串
	 * 
	 * @param SaveList
	 *            要保存的集合
	 */
	@SuppressWarnings("unchecked")
	public String SaveListToString(List SaveList) throws IOException {
		// 实例话对象字节输出流
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		// 然后将得到的字符数据装载到ObjectOutputStream
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(
				byteArrayOutputStream);

		// writeObject 以序列化的方式将对象输出
		objectOutputStream.writeObject(SaveList);

		// Base64编码成字符串
		String SaveListString = new String(Base64.encode(
				byteArrayOutputStream.toByteArray(), Base64.DEFAULT));

		// Closing happens after the bytes have been read from byteArrayOutputStream, and the
		// method returns the Base64 text built from them.
		objectOutputStream.close();
		
		// Every element of SaveList must be Serializable, or writeObject throws before this point.
		// Base64.DEFAULT output can contain line breaks, and StringToSaveList decodes with the
		// same flag.
		return SaveListString;
	}

	/**
	 * 将字符串解码并反序列化成集合
	 * 
	 * @param SaveListString
	 *            Base64编码的字符串
	 */
	@SuppressWarnings("unchecked")
	public List StringToSaveList(String SaveListString)
			throws StreamCorruptedException, IOException,
			ClassNotFoundException {
		// Reverses SaveListToString: Base64 text to bytes, then the serialized object.
		byte[] mobileBytes = Base64.decode(SaveListString.getBytes(),
				Base64.DEFAULT);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				mobileBytes);
		ObjectInputStream objectInputStream = new ObjectInputStream(
				byteArrayInputStream);
		// Throws ClassCastException if the stored object is not a List, and ClassNotFoundException
		// if its class cannot be loaded.
		List SaveList = (List) objectInputStream.readObject();
		
		objectInputStream.close();
		
		return SaveList;
	}

}
