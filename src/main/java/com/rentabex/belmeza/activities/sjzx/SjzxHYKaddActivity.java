/*
 * Runs a card-creation form (title "添加会员卡") with name, discount, description, validity range, area
 * and a cover image, then posts it to the server in two steps. The cover is picked from the camera
 * or gallery through an action sheet, whose choice comes back in onClick(int) and then
 * onActivityResult, which show the image and store its local path in capturePath and fm_url. On
 * submit, upload() posts the file; on server code "8" it swaps fm_url for the returned access URL,
 * keeps the uuid and calls register(), which posts every form field. capturePath must survive the
 * camera round trip, so it is saved and restored with the instance state.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.PhotoUtil;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.view.datepicker.DateTimePickDialogUtil;
import com.rentabex.belmeza.widget.ActionSheet;
import com.rentabex.belmeza.widget.ActionSheet.OnActionSheetSelected;
import com.rentabex.belmeza.widget.MyToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SjzxHYKaddActivity extends ActivityFrame implements OnActionSheetSelected, OnCancelListener {

	private LinearLayout top_left,top_right; //左边返回键
	private EditText endDateTime,hyk_starttime,hyk_name,hyk_desc,hyk_zk,hyk_qy;
	private Button hyk_add_next;
	/**
	 * Both placeholder strings are overwritten in init(): start becomes the current time and end
	 * becomes three months later, both as "yyyy-MM-dd HH:mm".
	 */
	private String initEndDateTime = "2014年8月23日 17:44" ; // 初始化结束时间
	private String initStartDateTime = "2013年9月3日 14:44" ; // 初始化开始时间
	private ImageView hyk_fm;
	/**
	 * area_id starts as the stored city id. fm_url holds the local image path until the upload
	 * succeeds, then the server URL. A non-empty fm_url is what submit checks to know a cover was
	 * chosen.
	 */
	private String area_id = "",fm_url = "",fm_uuid = "";
	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery pick.
	 */
	private static int CAMERA_REQUEST_CODE = 1;
    private static int GALLERY_REQUEST_CODE = 2;
    private static int CROP_REQUEST_CODE = 3;
	private String capturePath = null;
	/**
	 * Upload retry counter, kept for the activity's whole lifetime.
	 */
	int trytimes = 0;
	private Bitmap bm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		appendMainBody(R.layout.sjzx_hyk_add);
		appendTopBody(R.layout.activity_top_text);
		setTopBarTitle("添加会员卡");
		init();
        setTopBarListenter();
        // Restores the camera output path if the activity was recreated while the camera app was
        // in front; without it the camera result could not find the photo.
        if (savedInstanceState != null) {
            capturePath = savedInstanceState.getString("capturePath");
        }
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("capturePath", capturePath);
	}
	

	public void init(){
		top_left = (LinearLayout) findViewById(R.id.top_left);
		top_right = (LinearLayout) findViewById(R.id.top_right);
		endDateTime = (EditText) findViewById(R.id.hyk_endtime);
		hyk_starttime = (EditText) findViewById(R.id.hyk_starttime);
		hyk_name = (EditText) findViewById(R.id.hyk_name);
		hyk_desc = (EditText) findViewById(R.id.hyk_desc);
		hyk_zk = (EditText) findViewById(R.id.hyk_zk);
		hyk_fm = (ImageView)findViewById(R.id.hyk_fm);
		hyk_add_next = (Button)findViewById(R.id.hyk_add_next);
		hyk_qy = (EditText)findViewById(R.id.hyk_qy);
		 // Pre-fills the validity range, from now to three calendar months ahead via Calendar.add.
		 // The field format matches the "HH:mm" that register() later extends with ":00" seconds.
		 SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		 initStartDateTime = df.format(new Date());
		 hyk_starttime.setText(initStartDateTime);
		 Calendar calendar = Calendar.getInstance();
		 calendar.setTime(new Date());
		 calendar.add(Calendar.MONTH, 3);
		 initEndDateTime = df.format(calendar.getTime());
		 endDateTime.setText(initEndDateTime);
		 // TYPE_NULL suppresses the soft keyboard, so the end time is set through the picker
		 // dialog rather than typed.
		 endDateTime.setInputType(InputType.TYPE_NULL);
		 hyk_starttime.setInputType(InputType.TYPE_NULL);
		 endDateTime.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(SjzxHYKaddActivity.this,
							initEndDateTime,"2",0);
					dateTimePicKDialog.dateTimePicKDialog(endDateTime);
				}
			});
		area_id = SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "city_id");
		 hyk_qy.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					// Offers city, province or nationwide. Picking one shows the label and sets
					// area_id; province and city ids fall back to "1" when unset, and nationwide
					// is always "1".
					AlertDialog.Builder builder = new AlertDialog.Builder (SjzxHYKaddActivity.this);   
					builder.setIcon(R.drawable.ic_launcher);   
					builder.setTitle("选择一个区域");
					final String item1 = "本市("+SharepreferenceUtil.readString(SjzxHYKaddActivity.this,SharepreferenceUtil.fileName, "city_name")+")";
					final String item2 = "本省("+SharepreferenceUtil.readString(SjzxHYKaddActivity.this,SharepreferenceUtil.fileName, "province_name")+")";
					final String item3 = "全国";
					final String[] cities=new String[]{item1,item2,item3};   
					builder.setItems(cities,   new DialogInterface.OnClickListener(){   
					public void onClick(DialogInterface dialog, int which) {   
						hyk_qy.setText(cities[which]);
						switch(which){
						case 0:
							area_id = SharepreferenceUtil.readString(SjzxHYKaddActivity.this, SharepreferenceUtil.fileName,"city_id","1");
							break;
						case 1:
							area_id = SharepreferenceUtil.readString(SjzxHYKaddActivity.this, SharepreferenceUtil.fileName,"province_id","1");
							break;
						case 2:
							area_id = "1" ;
							break;
						}
					}   
					});   
					builder.show(); 
				}
			});
		 hyk_qy.setInputType(InputType.TYPE_NULL);
		 // 折扣率: 整数部分一位, 最多两位小数
		 hyk_zk.addTextChangedListener(new TextWatcher() {			
				@Override
				public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
					String text = s.toString();
					if(text.contains(".")){
						int index = text.indexOf(".");
						// A leading "." becomes "0.", and the cursor moves to text.length()+1 = 2,
						// the end of the new text.
						if(index == 0){//一开始就是小数点
							hyk_zk.setText("0.");
							hyk_zk.setSelection(text.length()+1);
						}
						else if(index+3 < text.length()){
							text = text.substring(0, index+3);
							hyk_zk.setText(text);
							hyk_zk.setSelection(text.length());
						}
					}
					else{
						// With no dot, a leading zero clears the field and a second digit is cut
						// off ("12" becomes "1"), so the whole part is a single digit from 1 to 9.
						if(text.startsWith("0")){
							hyk_zk.setText("");
						}
						else if(text.length() > 1){
							text = text.substring(0, 1);
							hyk_zk.setText(text);
							hyk_zk.setSelection(text.length());
						}
					}
				}
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				}
				@Override
				public void afterTextChanged(Editable arg0) {
				}
			});
		 hyk_fm.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View arg0) {		
					ActionSheet.showSheet(SjzxHYKaddActivity.this, SjzxHYKaddActivity.this, SjzxHYKaddActivity.this,"1");
				}
			});
		 hyk_add_next.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View arg0) {	
					// Checks run in order and stop at the first empty field, focusing it; the
					// cover has no field to focus, so only a message is shown.
					if(hyk_name.getText().toString().equals("")){
						alert("请输入会员卡名称!");
						hyk_name.requestFocus();
					}else  if(hyk_zk.getText().toString().equals("")){
						alert("请填写折扣率!");
						hyk_zk.requestFocus();
					}else if(hyk_desc.getText().toString().equals("")){
						alert("请填写会员卡描述!");
						hyk_desc.requestFocus();
					}else if(fm_url.equals("")){
						alert("请上传会员卡封面!");
					}else {
						upload();
					}		
				}
			});
	}
	public void alert(String txt){
		new  AlertDialog.Builder(this).setTitle("系统提示").setMessage(txt).setPositiveButton("确定", null).show(); 	
	}
	@Override
	public void onCancel(DialogInterface arg0) {
	    }
	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener( new OnClickListener() {
			public void onClick(View v) {
	            SjzxHYKaddActivity.this.finish();
	            SjzxHYKaddActivity.this.overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});
	}
	@Override
    public void onClick(int whichButton) {
		// Button 1 opens the camera and 2 the gallery; any other value does nothing.
		if (whichButton == 1) {
             if (Environment.getExternalStorageState().equals(
                     Environment.MEDIA_MOUNTED)) {
                 final Intent getImageByCamera = new Intent(
                         "android.media.action.IMAGE_CAPTURE");
                 // The target folder is created if absent so the camera app can write the file. A
                 // timestamped name keeps each shot from overwriting the last.
                 String out_file_path = FlowConsts.YYW_FILE_PATH;
                 File dir = new File(out_file_path);
                 if (!dir.exists()) {
                     dir.mkdirs();
                 }
                 capturePath = FlowConsts.YYW_FILE_PATH
                         + System.currentTimeMillis() + ".jpg";
                 getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                         Uri.fromFile(new File(capturePath)));
                 getImageByCamera.putExtra("android.intent.extra.videoQuality",
                         1);
                 startActivityForResult(getImageByCamera, CAMERA_REQUEST_CODE);
			}else {
                Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
            }
        } else if (whichButton == 2) {      
           final Intent intent = new Intent(Intent.ACTION_PICK);
           intent.setType("image/*");
           startActivityForResult(intent, GALLERY_REQUEST_CODE);
        }
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("on sjzx result:"+requestCode+"----"+resultCode);
        // Result code 0 is Activity.RESULT_CANCELED, for example when the user backs out of the
        // camera; nothing changes in that case.
        if (resultCode == 0) {// resultCode=0有可能是拍一下取消
        } else {
            if (requestCode == CAMERA_REQUEST_CODE) {
                    System.out.println("2221111:"+capturePath);
                    // The camera returns no bitmap in the intent when EXTRA_OUTPUT is set, so the
                    // photo is read back from capturePath; a failed decode leaves the form
                    // unchanged.
                    Bitmap d = new BitmapDrawable(getResources(),capturePath).getBitmap();
                    if (d == null) {
                        return;
                    }
                    // Scales to 512 px wide and keeps the aspect ratio: 1024x768 gives nh = 768 *
                    // 0.5 = 384.
                    int nh = (int) ( d.getHeight() * (512.0 / d.getWidth()) );
                    Bitmap scaled = Bitmap.createScaledBitmap(d, 512, nh, true);
                    hyk_fm.setImageBitmap(scaled);
                    fm_url = capturePath;
            } else if (requestCode == GALLERY_REQUEST_CODE) {
                if (data != null) {
                	Uri uri = data.getData();
                	try {
						bm = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
                	hyk_fm.setImageBitmap(bm);
                	// Turns the gallery content URI into a file path, because upload() builds a
                	// File from capturePath.
                	capturePath = PhotoUtil.getImageAbsolutePath(this, uri);
                	System.out.println("333:"+capturePath);
                	fm_url = capturePath;
				}
            }
        }
	}  
    public void upload(){
    	showProgressDialog();
		try {
			// Sends the local file as the "attach" part; the form itself is only sent by
			// register() after this succeeds.
			final File file = new File(capturePath);		
			 AjaxParams params = new AjaxParams();
			 params.put("attach", file);
			 FinalHttp finalHttp = new FinalHttp();
			 finalHttp.post(FlowConsts.YYW_IMG_UPLOAD, params, new AjaxCallBack<Object>() {
				 public void onStart() {
					   super.onStart();					   
				 }
				 public void onSuccess(Object t) {
					   super.onSuccess(t);					   
					   try {
						JSONObject jo = new JSONObject(t.toString());
						String returnCode = jo.getString("returnCode");
						String returnMessage = jo.getString("returnMessage");
						// The code is compared as the string "8", while register() reads it as an
						// int.
						if("8".equals(returnCode)){
							fm_uuid = jo.getString("uuid");
							// After this fm_url is the server URL rather than the local path, and
							// register() sends it as "logo".
							fm_url = jo.getString("access_url"); 
							System.out.println("set:uuid = "+fm_uuid);
							System.out.println("set:url = "+fm_url);
							register();
						}else{
							dismissProgressDialog();
							showMsg(returnMessage);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						dismissProgressDialog();
						MyToast.makeText(SjzxHYKaddActivity.this.getApplicationContext(), "服务器异常", 2000).show();
					}					   
				 }
				 public void onFailure(Throwable t, int errorNo, String strMsg){
					 super.onFailure(t, errorNo, strMsg);					 
					 System.out.println("fail:"+strMsg);	
					 // Up to three retries by calling upload() again; after that the progress
					 // dialog is closed and a message shown.
					 if(trytimes < 3){
						 trytimes ++;
						 upload();
					 }else{
						dismissProgressDialog();
						MyToast.makeText(SjzxHYKaddActivity.this.getApplicationContext()," ，请稍后再发", 2000).show();
					 }
				 }
			});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
    private void register(){
		AjaxParams params_register = new AjaxParams();
		params_register.put("shop_number", 
				SharepreferenceUtil.readString(SjzxHYKaddActivity.this, SharepreferenceUtil.fileName,"shop_number","0"));
		params_register.put("area_city_role_id", area_id);
		// Appends seconds, turning "yyyy-MM-dd HH:mm" into "yyyy-MM-dd HH:mm:00".
		params_register.put("end_time", endDateTime.getText().toString().trim()+":00");
		params_register.put("begin_time", hyk_starttime.getText().toString().trim()+":00");
		params_register.put("zhekou_lv", hyk_zk.getText().toString());
		params_register.put("title", hyk_name.getText().toString());
		params_register.put("content", hyk_desc.getText().toString());
		params_register.put("logo", fm_url);
		params_register.put("logo_uuid", fm_uuid);
		System.out.println("params:"+params_register.toJson());
		FinalHttp finalHttp = new FinalHttp();
		// The timeout is in milliseconds, so 500000 is about eight minutes.
		finalHttp.configTimeout(500000);
		finalHttp.post(FlowConsts.YYW_SJ_HYK_ADD, params_register, new AjaxCallBack<Object>() {		 
			public void onStart() {
				super.onStart();				
			}
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("success:"+t);
				try {
					JSONObject jo = new JSONObject(t.toString());
					int code = jo.getInt("returnCode");
					// On success opens the result screen with type "3" and closes this form; any
					// other code shows the server's message and keeps the form open.
					if(code == 8){
						Intent i1 = new Intent(SjzxHYKaddActivity.this, SjzxHBResultActivity.class);
						i1.putExtra("type", "3");
						startActivity(i1);
						SjzxHYKaddActivity.this.finish();
						SjzxHYKaddActivity.this.overridePendingTransition(0, R.anim.push_left_out_0_0100);
					}else{
						MyToast.makeText(SjzxHYKaddActivity.this.getApplicationContext(), jo.getString("returnMessage"), 3000).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}	
				// Runs on both success and error code paths, and also after a JSON parse failure,
				// so the progress dialog always closes once a response arrives.
				dismissProgressDialog();				
			}
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();	
				System.out.println("fail:"+strMsg);			
				MyToast.makeText(SjzxHYKaddActivity.this.getApplicationContext(), "服务器异常", 2000).show();
			}
	 });	
	}
}
