/*
 * Android screen where a user registers as a merchant, either as an individual (type "1") or as a
 * business (type "2"). On creation it fetches an industry list from the server to fill a picker.
 * Toggling the type shows or hides the business fields and moves one shared address view between
 * two containers. A tapped image slot records which picture it wants, and the camera or gallery
 * result stores that picture's local path. On submit, valid() checks the fields, upload1() uploads
 * the one required image, and its success callback stores the returned uuid and URL and calls
 * register(), which posts the encrypted form.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.bean.Classfiy;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.ImgLoadUtil;
import com.rentabex.belmeza.util.Log;
import com.rentabex.belmeza.util.PhotoUtil;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.util.cryptor.BelmezaToEncryption;
import com.rentabex.belmeza.widget.ActionSheet;
import com.rentabex.belmeza.widget.CityChoseDialog;
import com.rentabex.belmeza.widget.MyToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the camera/gallery choice through ActionSheet.OnActionSheetSelected.onClick(int). The
 * geocoder callbacks are left empty, so no geocoding result reaches the form.
 */
public class SjzxRegisterActivity extends ActivityFrame implements OnGetGeoCoderResultListener,ActionSheet.OnActionSheetSelected, android.content.DialogInterface.OnCancelListener {
	private LinearLayout top_left,layout1,layout2,gr_sjzx_zc,sjzx_fr_ll;
	private EditText sj_hy;
	private EditText sj_name;//姓名或法人姓名
	private EditText sj_idcard;//身份证
	private EditText sj_phone;//联系电话
	private EditText sj_sh_name;//商户名称
	private EditText sj_sh_zhuce;//执照注册号
	private ImageView sj_idcard_1;//身份证1
	private ImageView sj_sh_zhizhao;//营业执照
	private EditText tj_phone;//推荐码
	private Button sj_register_next;
	private TextView sj_gr,sj_sh;
	/**
	 * Filled by getClassfiy(); its order matches the dialog items, so a dialog index is also an
	 * index into this list.
	 */
	ArrayList<Classfiy> hyList = new ArrayList<Classfiy>();
	/**
	 * Holds an industry id. It stays "1" until getClassfiy() replaces it with the first loaded
	 * entry's id or the user picks one.
	 */
	private String selectHy="1";
	/**
	 * Drives which fields valid() requires, which image upload1() sends and which extra fields
	 * register() adds.
	 */
	private String sh_type="1";//个人、法人用户为1,商户为2
	/**
	 * Request codes that onActivityResult compares to tell a camera result from a gallery result.
	 */
	private static int CAMERA_REQUEST_CODE=1;//相机
	private static int GALLERY_REQUEST_CODE=2;//相册
	private static int CROP_REQUEST_CODE=3;
	/**
	 * The camera writes its photo to this path and the result intent does not carry it, so it is
	 * saved in onSaveInstanceState and restored in onCreate in case the activity is recreated
	 * while the camera app is in front.
	 */
	private String  capturePath=null;
	private Bitmap bm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.sjzx_register);
		appendTopBody(R.layout.activity_default_top);
		setTopBarTitle("商家注册");
		// Inflated before init() because init() adds it to a container and looks up loc_text
		// inside it; this single instance is later moved between the individual and business
		// containers.
		sjzx_map = LayoutInflater.from(this).inflate(R.layout.sjzx_map, null);
		init();
		initData();
		setTopBarListenter();
		// Restores the pending camera path after recreation; without it the camera result would
		// have no file to display.
		if (savedInstanceState != null) {
			capturePath = savedInstanceState.getString("capturePath");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("capturePath", capturePath);
	}
	
	private LinearLayout sjzx_map_gr_ll,sjzx_map_sj_ll;

	private void init() {
		top_left = (LinearLayout) findViewById(R.id.top_left);
		layout1 = (LinearLayout) findViewById(R.id.layout1); //法人
		layout2 = (LinearLayout) findViewById(R.id.layout2); //个人
		gr_sjzx_zc = (LinearLayout) findViewById(R.id.gr_sjzx_zc); //个人上传证件地方
		sjzx_fr_ll = (LinearLayout) findViewById(R.id.sjzx_fr_ll);
		sjzx_map_gr_ll = (LinearLayout) findViewById(R.id.sjzx_map_gr_ll);//个人地址
		sjzx_map_sj_ll = (LinearLayout) findViewById(R.id.sjzx_map_sj_ll);//商户地址
		// Starts in the individual container to match the default sh_type of "1".
		sjzx_map_gr_ll.addView(sjzx_map);
		
		sj_hy = (EditText) findViewById(R.id.sj_hy);
		// TYPE_NULL keeps the soft keyboard from opening, so the field only changes through the
		// industry dialog.
		sj_hy.setInputType(InputType.TYPE_NULL);
		sj_name = (EditText) findViewById(R.id.sj_name);
		sj_idcard = (EditText) findViewById(R.id.sj_idcard);
		
		sj_idcard_1 = (ImageView) findViewById(R.id.sj_idcard_1);
		sj_sh_zhizhao = (ImageView) findViewById(R.id.sj_sh_zhizhao);
		
		sj_phone = (EditText) findViewById(R.id.sj_phone);
		sj_sh_name = (EditText) findViewById(R.id.sj_sh_name);
		sj_sh_zhuce = (EditText) findViewById(R.id.sj_sh_zhuce);
		tj_phone = (EditText) findViewById(R.id.tj_phone);
		
		sj_register_next = (Button) findViewById(R.id.sj_register_next);
		
		sj_gr = (TextView) findViewById(R.id.sj_gr);
		sj_sh = (TextView) findViewById(R.id.sj_sh);
		city_choose = (TextView) findViewById(R.id.city_choose);
		sjzx_scrollview = (ScrollView) findViewById(R.id.sjzx_scrollview);
		loc_text = (EditText) sjzx_map.findViewById(R.id.loc_text);
		
		sj_gr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sh_type="1";
				sj_gr.setBackgroundResource(R.drawable.button_yellow_radius_left);
				sj_gr.setTextColor(getResources().getColor(R.color.white));
				sj_sh.setBackgroundResource(R.drawable.button_gray_radius_right);
				sj_sh.setTextColor(getResources().getColor(R.color.deep_gray));
				
				layout1.setVisibility(LinearLayout.GONE);
				gr_sjzx_zc.setVisibility(LinearLayout.VISIBLE);
				// Removing the view from both containers before adding it ensures it has no
				// parent; addView throws IllegalStateException for a view that already has one.
				sjzx_map_sj_ll.removeView(sjzx_map);
				sjzx_map_gr_ll.removeView(sjzx_map);
				sjzx_map_gr_ll.addView(sjzx_map);
			}
		});
		
		sj_sh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sh_type="2";
				sj_gr.setBackgroundResource(R.drawable.button_gray_radius_left);
				sj_gr.setTextColor(getResources().getColor(R.color.deep_gray));
				sj_sh.setBackgroundResource(R.drawable.button_yellow_radius_right);
				sj_sh.setTextColor(getResources().getColor(R.color.white));
				
				layout1.setVisibility(LinearLayout.VISIBLE);
				gr_sjzx_zc.setVisibility(LinearLayout.GONE);
				// Choosing the business type also hides sjzx_fr_ll; the individual handler above
				// does not change that view's visibility.
				sjzx_fr_ll.setVisibility(LinearLayout.GONE);
				sjzx_map_gr_ll.removeView(sjzx_map);
				sjzx_map_sj_ll.removeView(sjzx_map);
				sjzx_map_sj_ll.addView(sjzx_map);
				
			}
		});

		
		sj_hy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SjzxRegisterActivity.this);   
	              builder.setTitle("选择一个行业");   
	             // Names are copied in hyList order, so `which` in the item callback picks the
	             // matching Classfiy, e.g. tapping item 2 sets the text from cities[2] and
	             // selectHy from hyList.get(2).getId().
	             final String[] cities = new String[hyList.size()];
	             for(int i=0;i<hyList.size();i++){
	            	 cities[i]=hyList.get(i).getFenlei_content();
	             }
	             builder.setItems(cities, new DialogInterface.OnClickListener() {    
	               @Override
	               public void onClick(DialogInterface dialog, int which) {    
	                   sj_hy.setText(cities[which]);
	                   selectHy = hyList.get(which).getId();
	               }    
	             });   
	             builder.show();   
			}
		});
		
		sj_register_next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				valid();
			}
		});
		
		sj_idcard_1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// imageView and num tell onActivityResult where to show the picture and which path
				// field to fill: 1 is the ID card front, 0 below is the business licence.
				imageView = (ImageView)v;
				num = 1;
				ActionSheet.showSheet(SjzxRegisterActivity.this, SjzxRegisterActivity.this, SjzxRegisterActivity.this,"1");
				
			}
		});
		sj_sh_zhizhao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imageView = (ImageView)v;
				num = 0;
				ActionSheet.showSheet(SjzxRegisterActivity.this, SjzxRegisterActivity.this, SjzxRegisterActivity.this,"1");
			}
		});
		
	}
	
	/**
	 * The progress dialog opened here is dismissed by getClassfiy()'s success or failure callback.
	 */
	public void initData(){
		showProgressDialog();
		getClassfiy();
	}
	
	/**
	  *actionSheet取消后触发,目前没有用到
	  */
	@Override
	public void onCancel(DialogInterface dialog) {
		
	}
	
	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});
	}

	/**
	 * 1 starts the camera and 2 opens the gallery picker; any other value does nothing.
	 */
	@Override
	public void onClick(int whichButton) {
		
		if(whichButton == 1){
				// The camera branch needs mounted external storage because the photo is written
				// under FlowConsts.YYW_FILE_PATH; otherwise only a toast appears.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
				 Intent getImageByCamera= new Intent("android.media.action.IMAGE_CAPTURE");
				 String out_file_path =FlowConsts.YYW_FILE_PATH;
				 File dir= new File(out_file_path);
				 if (!dir.exists()) {  
					 dir.mkdirs();  
				 }
				 // The file name is the current time in milliseconds plus ".jpg", so each capture
				 // gets a new file.
				 capturePath=FlowConsts.YYW_FILE_PATH+System.currentTimeMillis()+".jpg";
				 // With EXTRA_OUTPUT the camera saves the full image to this file, which is why
				 // onActivityResult reads capturePath instead of the returned intent.
				 getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(capturePath)));
				 getImageByCamera.putExtra("android.intent.extra.videoQuality", 1);
				 startActivityForResult(getImageByCamera, CAMERA_REQUEST_CODE);   
				}else{
					Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",Toast.LENGTH_LONG).show();
				}
		}else if(whichButton == 2){
			    Intent intent = new Intent(Intent.ACTION_PICK);
			    intent.setType("image/*"); 
			    startActivityForResult(intent, GALLERY_REQUEST_CODE);
			}
		
	}
	
	private CityChoseDialog dialog;
	private TextView city_choose;
	/**
	 * Checks run in order and the first failure shows a toast, focuses the field where there is
	 * one, and returns before any upload starts.
	 */
	public void valid() {
      System.out.println("test............................");
      // The business name and registration number are required only for type "2".
      if(sh_type.equals("2")){
    	  // 商户
    	  sj_shname_s = sj_sh_name.getText().toString().trim();
    	  if(sj_shname_s.equals("")){
			  MyToast.makeText(SjzxRegisterActivity.this, "商户名称不能为空", 2000).show();
			  sj_sh_name.requestFocus();
			  return;
		   }
    	  sj_zhuce_s = sj_sh_zhuce.getText().toString().trim();
    	  if(sj_zhuce_s.equals("")){
    		   MyToast.makeText(getApplicationContext(), "注册号不能为空", 2000).show();
    		   sj_sh_zhuce.requestFocus();
    		   return;
    	   }
    	  
      }
		sj_name_s = sj_name.getText().toString().trim();
		// Name and ID number are required only for type "1"; for type "2" the name is sent as
		// legal_name even if empty.
		if(sj_name_s.equals("")&&sh_type.equals("1")){
		   MyToast.makeText(getApplicationContext(), "姓名不能为空", 2000).show();
		   sj_name.requestFocus();
		   return;
		}
		
		sj_idcard_s = sj_idcard.getText().toString().trim();
		if(sj_idcard_s.equals("")&&sh_type.equals("1")){
		   MyToast.makeText(getApplicationContext(), "身份证不能为空", 2000).show();
		   sj_idcard.requestFocus();
		   return;
		}

		// The phone number is read but not validated; register() sends it only for type "2".
		sj_phone_s = sj_phone.getText().toString().trim();
		System.out.println("-------sj_phone_s"+sj_phone_s);

		// An empty path means no picture was chosen for that slot; the path fields start as "" and
		// are set only in onActivityResult.
		if(sh_type.equals("2")&&url_zhizhao.equals("")){
		   MyToast.makeText(getApplicationContext(), "请上传营业执照", 2000).show();
		   return;
		}
		
		if(sh_type.equals("1")&&url_idcard1.equals("")){
			   MyToast.makeText(getApplicationContext(), "请上传身份证正面", 2000).show();
			   return;
			}
		addr2 = loc_text.getText().toString().trim();
		// The shop's region and coordinates are the user's own, as stored at login.
		province = SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "province_name", "");
		city = SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "city_name", "");
		jingdu = SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "jigndu", "");
		weidu = SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "weidu", "");
		// 个人上传身份证正面，商户上传营业执照
		upload1(sh_type.equals("1")?1:0);
	} 
	 /**
	  * A cancelled result returns early, so a previously chosen picture stays in place.
	  */
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);
	  System.out.println("on sjzx result:"+requestCode+"----"+resultCode);
	  if (resultCode == RESULT_CANCELED){
	   return;
	  }  
	  // Camera results use the capturePath chosen before launch; the returned intent is not read.
	  if (requestCode == CAMERA_REQUEST_CODE){
	     System.out.println("2221111:"+capturePath);
	     ImgLoadUtil.displayEspImage(capturePath, imageView);
	     // num selects the target field; while num is still -1 (no slot tapped) the picture is
	     // shown but no path is stored.
	     if(num == 0){
	        url_zhizhao = capturePath;
	        isPic0 = true;//营业执照
	     }else if(num == 1){
	    	url_idcard1 = capturePath;
	    	isPic1 = true;//身份证
	     }
	  }else if(requestCode == GALLERY_REQUEST_CODE){
	    // A gallery result without data is ignored; otherwise the content URI is resolved to a
	    // file path via PhotoUtil and used like a camera path.
	    if (data!=null){
	    	 Uri uri = data.getData();
	    	 capturePath = PhotoUtil.getImageAbsolutePath(this, uri);
	    	 ImgLoadUtil.displayEspImage(capturePath, imageView);
	    	 System.out.println("333:"+capturePath);
	    	 if(num == 0){
	        	url_zhizhao = capturePath;
	        	isPic0 = true;
	    	 }else if(num == 1){
		    	url_idcard1 = capturePath;
		    	isPic1 = true;
	    	 }
	     }
	   }
	 }
	
	//提交商家注册
	 private void register() {
			String url = FlowConsts.YYW_SJ_REGISTER;//商家注册
			
			//将有用的值放入参数中
			AjaxParams params = new AjaxParams();
			AjaxParams cellComAjaxParams2 = new AjaxParams();
			
			params.put("current_phone", SharepreferenceUtil.readString(SjzxRegisterActivity.this, SharepreferenceUtil.fileName, "phone"));//当前手机号
			params.put("token", SharepreferenceUtil.readString(SjzxRegisterActivity.this, SharepreferenceUtil.fileName, "token"));  
			
			params.put("type", sh_type);//1个人，2商户
			params.put("user_id", SharepreferenceUtil.readString(SjzxRegisterActivity.this, SharepreferenceUtil.fileName, "user_id", "0"));
			params.put("hangye_id", selectHy);//行业id
			params.put("tj_phone", tj_phone.getText().toString().trim());//推荐手机号 
			
			params.put("hangye_name", sj_hy.getText().toString());//行业名称
			
			// These come from upload1()'s response only when type "1" uploads the ID card; for
			// type "2" they keep their initial values.
			params.put("idcrad_one_url", url_idcard1_back);//法人身份证正面路径
			params.put("idcrad_one_uuid", uuid_idcard1);//法人身份证正面uuid
			
			params.put("idcrad", sj_idcard_s);//身份证号 
			params.put("province_name", province);//省
			params.put("city_name", city);//市
			// district is not assigned in this class, so area_name is sent as its initial empty
			// string.
			params.put("area_name", district);//区
			params.put("address", addr2);  //详细地址
			
			params.put("jigndu", jingdu);//经度
			params.put("weidu", weidu);//纬度
			
			// Business registrations add licence, shop and legal-person fields; individuals send
			// the name as user_name instead.
			if(sh_type.equals("2")){
				params.put("ic_content", sj_zhuce_s);//执照注册号
				params.put("ic_url", url_zhizhao_back);//营业执照路径
				params.put("ic_uuid", uuid_zhizhao);//营业执照uuid
				params.put("shop_name", sj_shname_s);//商铺名称
				params.put("legal_phone", sj_phone_s); //法人手机号
				params.put("legal_name", sj_name_s); //法人姓名
			}else{
				params.put("user_name", sj_name_s); //用户名
			}
			
			// If encryption throws, the exception is only printed and the post still goes out
			// without a messageBody field.
			try {
				cellComAjaxParams2.put("messageBody",BelmezaToEncryption.toEncryption(params.toJson(),SjzxRegisterActivity.this).toString());
			} catch (Exception e1) {
				e1.printStackTrace();
			} 
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(80000);
			finalHttp.post(
					url,
					cellComAjaxParams2,
					new AjaxCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
						}
		
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							Log.i("注册商家返回："+  t.toString());
							dismissProgressDialog();
							try {
								// The response is decrypted before parsing; returnCode 8 means
								// success and opens the result screen with type "1", any other
								// code shows the server's returnMessage.
								String result =BelmezaToEncryption.toDecrypt(t, SjzxRegisterActivity.this);
								System.out.println("success:" + result);
								JSONObject jo = new JSONObject(result);
								if (jo.getInt("returnCode") == 8) { // 提交成功
								    Intent intent = new Intent(SjzxRegisterActivity.this,SjzxRegisterResultActivity.class);
								    intent.putExtra("type", "1");
								    startActivity(intent);
								    finish();
								    overridePendingTransition(0, R.anim.push_left_out_0_0100);
								} else {
									MyToast.makeText(getApplicationContext(),jo.getString("returnMessage"), 2000).show();
								}
							} catch (JSONException e) {
								 e.printStackTrace();
								 System.out.println("exception"+e.toString());
							}
								dismissProgressDialog();
							}
		  
							@Override
							public void onFailure(Throwable t, int errorNo,String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								dismissProgressDialog();
								System.out.println("fail:"+strMsg);
								MyToast.makeText(getApplicationContext(),"提交失败，请查看是否含有非法文字", 2000).show();
							}
						});
		
		}
		
			private EditText loc_text;
			private View sjzx_map;
	 
		@Override  
		public void onGetGeoCodeResult(GeoCodeResult arg0) {
			
		}
		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
			
		}
		
		private ScrollView sjzx_scrollview;
		
		/**
		 * Local file paths of the chosen pictures; valid() treats "" as not chosen.
		 */
		private String url_zhizhao = "";
		private String url_idcard1 = "";
		/**
		 * Server URLs returned by upload1() as big_url, sent by register() in place of the local
		 * paths.
		 */
		private String url_zhizhao_back  = "";
		private String url_idcard1_back = "";
		/**
		 * -1 until an image slot is tapped; then 0 for the licence or 1 for the ID card front.
		 */
		private int num = -1;
		private ImageView imageView;
		
		private String sj_shname_s;//商户名称
		private String sj_zhuce_s;//营业执照注册号
		private String sj_name_s;//法人或者个人姓名
		private String sj_idcard_s;//身份证
		private String sj_phone_s;//联系电话
		private String cityStr ;
		private String cityStrText;
		private String cityId;//城市id
		private String proId;//省id
		private String proStr;
		private String distId;//区域id
		private String distStr;
		//图片
		private boolean isPic0 = false ;//营业执照
		private boolean isPic1 = false ;//个人或者法人的正面照
		private boolean isPic2 = false ;//背面照
		
		/**
		 * Server uuids of the uploaded pictures, read from the upload response's "uuid" key.
		 */
		private String uuid_zhizhao;
		private String uuid_idcard1;
		
		private String jingdu = "";//经度
		private String weidu = "";//纬度
		private String province = "";
		private String city = "";
		private String district = "";
		private String addr2 = "";//详细地址
		/**
		 * Shared by every upload1() call and never reset, so all submissions on this screen share
		 * three retries.
		 */
		int trytimes = 0;//上传失败重试次数
		
		/**
		 * Loads the industry list. Code 8 fills hyList from resultList and preselects the first
		 * entry; any other code, or a network failure, closes the screen. A JSONException is only
		 * printed, leaving the picker empty while the dialog still closes.
		 */
		private void getClassfiy() {
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(50000);
			finalHttp.post(FlowConsts.YYW_GET_CLASSFIY,
					new AjaxCallBack<Object>() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							System.out.println("success:" + t);
							try {
								JSONObject jo = new JSONObject(t.toString());
								if (jo.getInt("returnCode") == 8) { // 正确返回
									JSONArray ja = jo.getJSONArray("resultList");
									for(int i=0;i<ja.length();i++){
										JSONObject o = ja.getJSONObject(i);
										// The numeric id is stored as a string, e.g. 3 becomes
										// "3", because selectHy is sent as a string parameter.
										hyList.add(new Classfiy(o.getInt("id")+"",o.getString("fenlei_content")));
									}
									if (!hyList.isEmpty()) {
										selectHy = hyList.get(0).getId();
										sj_hy.setText(hyList.get(0).getFenlei_content());
									}
								} else {
									MyToast.makeText(SjzxRegisterActivity.this, "请求失败，无数据", 3000).show();
									finish();
									overridePendingTransition(0, R.anim.push_left_out_0_0100);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							dismissProgressDialog();
						}

						@Override
						public void onFailure(Throwable t, int errorNo,String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							dismissProgressDialog();
							MyToast.makeText(getApplicationContext(),"提交失败，请查看是否含有非法文字", 2000).show();
							finish();
							overridePendingTransition(0, R.anim.push_left_out_0_0100);
							System.out.println("fail:" + strMsg);
						}
					});
		}
	 
		//商家认证
		public void upload1(int upload_num) {
					String filepath = "";
					if(upload_num==0){
						filepath = url_zhizhao;
					}else if(upload_num==1){
						filepath = url_idcard1;
					}
					
					// Shown on every attempt, retries included. A failed attempt or the register()
					// callbacks dismiss it.
					showProgressDialog();
					File file = new File(filepath);
					// Sent as a multipart form with the image in the "attach" field under its own
					// file name.
					OkHttpUtils.post()
					        .url(FlowConsts.YYW_SMALL_IMG_UPLOAD)
					        .addFile("attach",file.getName(), file)//上传图片
					        .build()
					        .connTimeOut(80000L)
					        .execute( new Callback<String>() {
					            @Override
					            public void onError( Call call, Exception exception, int id) {
					            	Log.e("商家认证信息-----失败" , call.toString()+"--"+exception.toString()+"--"+id);
					            	dismissProgressDialog();
					            	if (trytimes < 3) {
										trytimes++;
										upload1(upload_num);
									}else{
										MyToast.makeText(getApplicationContext(), " ，请稍后s再发",2000).show();
									}
					            }
					            @Override
					            public void onResponse( String response, int id) {
					            	System.out.println("上传图片返回："+response);
					            	Log.e("商家认证信息-----成功" , response+"--"+id);
					            	try {
					            		JSONObject jo = new JSONObject(response);
					            		if(upload_num==0){
					            			uuid_zhizhao = jo.getString("uuid");
					            			url_zhizhao_back = jo.getString("big_url");
					            			System.out.println("set:uuid_zhizhao = "+uuid_zhizhao);
					            			System.out.println("set:url_zhizhao_back = "+url_zhizhao_back);
					            			register();
					            		}else if(upload_num==1){
					            			uuid_idcard1 = jo.getString("uuid");
					            			url_idcard1_back = jo.getString("big_url");
					            			System.out.println("set:uuid_idcard1 = "+uuid_idcard1);
					            			System.out.println("set:url_idcard1_back = "+url_idcard1_back);
					            			register();
					            		}
									} catch (JSONException e) {
										e.printStackTrace();
										dismissProgressDialog();
										MyToast.makeText(getApplicationContext(), "提交失败", 2000).show();
									}
					            }
					            @Override
					            public String parseNetworkResponse(Response response, int id)
					                    throws Exception {
					                return response.body().string();
					            }
					        });
				
		}
   
}
