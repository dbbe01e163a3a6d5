/*
 * Lets a user compose a post with a title, a body and up to three pictures, either as a new post
 * or as an edit of an existing one, chosen by the "type" intent extra. Tapping a picture slot
 * records the slot in num and dt_pic and opens an action sheet; onClick(int) starts the camera or
 * gallery, and onActivityResult stores the chosen local path in url_0..url_2 and reveals the next
 * slot. Submitting runs upload, which sends each non-empty slot in order and stores the returned
 * uuid and URLs. It then calls regist or update, which encrypt every field into one messageBody
 * and post it. Preview instead writes the title, body and base64 images to preferences and opens a
 * web view.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.BitMapUtil;
import com.rentabex.belmeza.util.BitmapUtils;
import com.rentabex.belmeza.util.ImgLoadUtil;
import com.rentabex.belmeza.util.PhotoUtil;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.util.cryptor.BelmezaToEncryption;
import com.rentabex.belmeza.widget.ActionSheet;
import com.rentabex.belmeza.widget.ContainsEmojiEditText;
import com.rentabex.belmeza.widget.MyToast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增/编辑动态
 */
public class SjzxDynamicAddActivity extends ActivityFrame implements ActionSheet.OnActionSheetSelected, DialogInterface.OnCancelListener {

    /**
     * Request codes 1, 2 and 3 for camera, gallery and crop, used by onActivityResult to tell
     * results apart.
     */
    private static int CAMERA_REQUEST_CODE = 0x01;
    private static int GALLERY_REQUEST_CODE = CAMERA_REQUEST_CODE+1;
    private static int CROP_REQUEST_CODE = CAMERA_REQUEST_CODE+2;
	private LinearLayout top_left;
	private TextView dt_add_review;
	private ContainsEmojiEditText dt_title;
    private ContainsEmojiEditText dt_content;
    private ImageView dt_pic;
    private ImageView dt_pic0;
    private ImageView dt_pic1;
    private ImageView dt_pic2;
    private Button dt_add_next;
	private String title;
	private String content;
	/**
	 * Index (0 to 2) of the picture slot last tapped, set before the action sheet opens; while it
	 * is still -1, no camera or gallery branch in onActivityResult matches.
	 */
	private int num = -1;
	/**
	 * Built in onCreate from two preference values and sent as "domain" by regist and update.
	 */
	private String domain = "";
	/**
	 * Path of the latest image: written before the camera starts so onActivityResult knows which
	 * file the camera filled, or resolved from the gallery Uri, or returned by saveBitmap.
	 */
	private String dtcapturePath = null;
	
	/**图片路径：本地选择的图片及上传后返回的地址*/
	private String url_0 = "";
	/**
	 * Local paths per slot; an empty string means no new picture, and upload skips that slot, so
	 * the slot's existing *_back values are sent unchanged.
	 */
	private String url_1 = "";
	private String url_2 = "";
	private String url_0_back = "";
	private String url_1_back = "";
	private String url_2_back = "";
	private String url_3_back = "";
	
	/**UUID*/
	private String uuid_0 = "";
	/**
	 * Filled from the upload response or, in edit mode, from intent extras; sent as
	 * img1_uuid_1..img3_uuid_3.
	 */
	private String uuid_1 = "";
	private String uuid_2 = "";
	private String uuid_3 = "";

	/**
	 * Thumbnail and large-image URLs per slot, taken from the same sources as the uuids.
	 */
	private String small_url_0_back = "";
	private String small_url_1_back = "";
	private String small_url_2_back = "";
	private String small_url_3_back = "";
	private String big_url_0_back = "";
	private String big_url_1_back = "";
	private String big_url_2_back = "";
	private String big_url_3_back = "";
	
	/**上传到服务器前压缩图片所设置值*/
	private int size_zip = 500;
	/**
	 * Holds the bitmap taken from a crop result before saveBitmap writes it to a file.
	 */
	private Bitmap bm;

    /**
     * "2":编辑模式跳转；其他:发布模式
     */
	private String type;
	
	/**上传图片尝试次数*/
	private int trytimes = 0;
	
	/**编辑模式--标题*/
	private String bjtitle = "";
	/**编辑模式--内容*/
	private String bjcontent = "";
	
	/**编辑模式--id*/
	private String id;
	
	/**创建时间，修改时无需修改*/
	private String creat_time;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts must be attached before initView or initView2 look up views by id.
        appendMainBody(R.layout.sjzx_dynamic_add);
        appendTopBody(R.layout.activity_top_text);
        this.type = this.getIntent().getStringExtra("type");
        // Each read supplies a fallback when the preference is missing; the two parts are
        // concatenated into domain.
        String domainleft = SharepreferenceUtil.readString(
				this, SharepreferenceUtil.fileName, "shop_domin", "12345678910");
		
		String domainright = SharepreferenceUtil.readString(
				this, SharepreferenceUtil.fileName, "domain_suffix", ".yuyingapp.com");
		domain = domainleft + domainright;
		
		// Edit mode prefills text and images from intent extras; any other type, including null,
		// is publish mode.
		if("2".equals(type)){//编辑模式
			this.setTopBarTitle("编辑动态");
			this.bjtitle = this.getIntent().getStringExtra("title");
			this.bjcontent = this.getIntent().getStringExtra("content");
			// The body is stored with <br/> for line breaks and turned back into newlines for
			// editing; submit reverses this. The caller must supply a "content" extra because
			// replace is called on it directly.
			this.bjcontent = this.bjcontent.replace("<br/>", "\n");
			// Keeping the server URLs and uuids lets untouched pictures be resubmitted without a
			// new upload, because upload only overwrites slots that have a new local path.
			this.url_0_back = this.getIntent().getStringExtra("news_intro_img1");
			this.url_1_back = this.getIntent().getStringExtra("news_intro_img2");
			this.url_2_back = this.getIntent().getStringExtra("news_intro_img3");
			
			this.small_url_0_back = this.getIntent().getStringExtra("news_intro_img_small1");
			this.small_url_1_back = this.getIntent().getStringExtra("news_intro_img_small2");
			this.small_url_2_back = this.getIntent().getStringExtra("news_intro_img_small3");
			this.big_url_0_back = this.getIntent().getStringExtra("news_intro_img_big1");
			this.big_url_1_back = this.getIntent().getStringExtra("news_intro_img_big2");
			this.big_url_2_back = this.getIntent().getStringExtra("news_intro_img_big3");
			
			this.uuid_0 = this.getIntent().getStringExtra("img1_uuid_1");
			this.uuid_1 = this.getIntent().getStringExtra("img2_uuid_2");
			this.uuid_2 = this.getIntent().getStringExtra("img3_uuid_3");
			
			// id and creat_time are sent only by update, so the server can tell which post to
			// change.
			this.id = this.getIntent().getStringExtra("id");
			
			this.creat_time = this.getIntent().getStringExtra("creat_time");
			
			initView2();
		}else{
			this.setTopBarTitle("发布动态");
	        initView();
		}
        // Listeners are attached after the views are bound, because they dereference the view
        // fields.
        initListener();
        setTopBarListenter();
    }
    
    /**
     * Publish mode only binds views; slots 1 and 2 are made visible by onActivityResult as earlier
     * slots are filled.
     */
    public void initView(){
    	top_left = (LinearLayout)findViewById(R.id.top_left);
    	
    	dt_add_review = (TextView)findViewById(R.id.top_right_text);
    	dt_add_review.setText("预览");
    	dt_title = (ContainsEmojiEditText)findViewById(R.id.dt_title);
    	dt_content = (ContainsEmojiEditText)findViewById(R.id.dt_content);
    	dt_pic0 = (ImageView)findViewById(R.id.dt_pic0);
    	dt_pic1 = (ImageView)findViewById(R.id.dt_pic1);
    	dt_pic2 = (ImageView)findViewById(R.id.dt_pic2);
    	dt_add_next = (Button)findViewById(R.id.dt_add_next);
    }
    
    /**
     * Binds the same views as initView, then prefills title, body and existing pictures.
     */
    public void initView2(){
    	top_left = (LinearLayout)findViewById(R.id.top_left);
    	
    	dt_add_review = (TextView)findViewById(R.id.top_right_text);
    	dt_add_review.setText("预览");
    	dt_title = (ContainsEmojiEditText)findViewById(R.id.dt_title);
    	dt_content = (ContainsEmojiEditText)findViewById(R.id.dt_content);
    	dt_pic0 = (ImageView)findViewById(R.id.dt_pic0);
    	dt_pic1 = (ImageView)findViewById(R.id.dt_pic1);
    	dt_pic2 = (ImageView)findViewById(R.id.dt_pic2);
    	dt_add_next = (Button)findViewById(R.id.dt_add_next);
    	
    	dt_title.setText(this.bjtitle);
    	dt_content.setText(this.bjcontent);
    	// A null URL means the extra was absent. A present image in slot i reveals slot i+1 so
    	// another picture can be added, as onActivityResult does.
    	if(this.url_0_back != null){
    		dt_pic1.setVisibility(View.VISIBLE);
    		ImgLoadUtil.displayEspImage(this.url_0_back, dt_pic0);
    	}
    	if(this.url_1_back != null){
    		dt_pic2.setVisibility(View.VISIBLE);
    		ImgLoadUtil.displayEspImage(this.url_1_back, dt_pic1);
    	}
    	if(this.url_2_back != null){
    		ImgLoadUtil.displayEspImage(this.url_2_back, dt_pic2);
    	}
    }
    
    public void initListener(){
    	// Each slot listener records the tapped view and its index, then opens the sheet with this
    	// activity as both the selection listener (onClick(int)) and the cancel listener.
    	dt_pic0.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dt_pic = (ImageView)v;
				num = 0;
				ActionSheet.showSheet(SjzxDynamicAddActivity.this, SjzxDynamicAddActivity.this,
						SjzxDynamicAddActivity.this, "1");
			}
		});

        dt_pic1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dt_pic = (ImageView)v;
                num = 1;
                ActionSheet.showSheet(SjzxDynamicAddActivity.this, SjzxDynamicAddActivity.this,
                        SjzxDynamicAddActivity.this, "1");
            }
        });

        dt_pic2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dt_pic = (ImageView)v;
                num = 2;
                ActionSheet.showSheet(SjzxDynamicAddActivity.this, SjzxDynamicAddActivity.this,
                        SjzxDynamicAddActivity.this, "1");
            }
        });
    	
        // The button is disabled to block double submission. It is re-enabled by a failed check
        // here, or by the final callback of the upload/submit chain.
        dt_add_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dt_add_next.setEnabled(false);
				title = dt_title.getText().toString();
				// Checks run in order: title, body, first picture. The first one that fails shows
				// an alert and stops.
				if("".equals(title.trim())){
					alert("请填写标题");
					dt_add_next.setEnabled(true);
				}else{
					content = dt_content.getText().toString();
					// Newlines become <br/> before the empty check, so a body of "\n\n" becomes
					// "<br/><br/>" and passes the trim test.
					content = content.replace("\n", "<br/>");
					
					if("".equals(content.trim())){
						alert("请填写正文内容");
						dt_add_next.setEnabled(true);
					}else{
						// Only slot 0 is required, and only in publish mode; in edit mode the
						// existing server image can stand in for it.
						if("".equals(url_0) && !"2".equals(type)){
							alert("请选择图片");
							dt_add_next.setEnabled(true);
						}else{
							// Starts the sequential upload at slot 0; regist or update runs only
							// after slot 2 is handled.
							upload(0);
						}
					}
				}
			}
		});
    }
    
    @Override
    protected void setTopBarListenter(){
    	// Back closes the screen with a slide-out animation and discards unsaved input.
    	top_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SjzxDynamicAddActivity.this.finish();
				SjzxDynamicAddActivity.this.overridePendingTransition(
						0, R.anim.push_left_out);
			}
		});
    	
    	// Preview runs the same checks as submit but leaves the button enabled and uploads
    	// nothing.
    	dt_add_review.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				title = dt_title.getText().toString();
				if("".equals(title.trim())){
					alert("请填写标题");
				}else{
					content = dt_content.getText().toString();
					content = content.replace("\n", "<br/>");
					
					if("".equals(content.trim())){
						alert("请填写正文内容");
					}else{
						if("".equals(url_0) && !"2".equals(type)){
							alert("请选择图片");
						}else{
							// Writes to the "dynamic" preference file before the preview page
							// opens.
							SharepreferenceUtil.write(
				        			SjzxDynamicAddActivity.this,
				        			SharepreferenceUtil.dynamic, 
				        			"dynamic_title",
				        			title);
							SharepreferenceUtil.write(
		        					SjzxDynamicAddActivity.this,
		        					SharepreferenceUtil.dynamic,
		        					"dynamic_content",
		        					content);

							// Each picked image is written as a data URI, for example "/a/b.jpg"
							// gives "data:image/jpg;base64,..." plus the encoded bitmap. An
							// edit-mode slot with no new local path gets an empty string even when
							// a server image exists.
							SharepreferenceUtil.write(
		        					SjzxDynamicAddActivity.this,
		        					SharepreferenceUtil.dynamic,
		        					"dynamic_url0",
		        					url_0.equals("")?"":"data:image/"+getFileSuffix(url_0)+";base64,"+BitMapUtil.Bitmap2StrByBase64(getBitmap(url_0)));
		        			SharepreferenceUtil.write(
		        					SjzxDynamicAddActivity.this,
		        					SharepreferenceUtil.dynamic,
		        					"dynamic_url1",
		        					url_1.equals("")?"":"data:image/"+getFileSuffix(url_1)+";base64,"+BitMapUtil.Bitmap2StrByBase64(getBitmap(url_1)));
		        			SharepreferenceUtil.write(
		        					SjzxDynamicAddActivity.this,
		        					SharepreferenceUtil.dynamic,
		        					"dynamic_url2",
		        					url_2.equals("")?"":"data:image/"+getFileSuffix(url_2)+";base64,"+BitMapUtil.Bitmap2StrByBase64(getBitmap(url_2)));
		        			
		        			Intent intent = new Intent(SjzxDynamicAddActivity.this,WebViewActivity.class);
		        			// Built from the raw shop_domin and domain_suffix preferences, without
		        			// the fallbacks used in onCreate.
		        			String url = "http://" + 
									SharepreferenceUtil.readString(SjzxDynamicAddActivity.this, SharepreferenceUtil.fileName, "shop_domin")+
									SharepreferenceUtil.readString(SjzxDynamicAddActivity.this, SharepreferenceUtil.fileName, "domain_suffix")+"/"+
									"home/dynamic/articlePreView";
							intent.putExtra("url",url);
							intent.putExtra("title", "预览动态");
		        			SjzxDynamicAddActivity.this.startActivity(intent);
						}
					}
				}
			}
		});
    }
    
    /**
	 * 根据文件名字获得文件后缀名
	 * @param filename
	 * @return
	 */
	public String getFileSuffix(String filename){
		// Returns the text after the last dot, so "a.b.png" gives "png"; with no dot, lastIndexOf
		// gives -1, so the whole name is returned.
		return filename.substring(filename.lastIndexOf(".") + 1);
	}
	
	/**获取BitMap*/
	public Bitmap getBitmap(String url){
		// BitmapFactory.decodeFile returns null when the file cannot be decoded.
		return BitmapFactory.decodeFile(url);
	}
    
    /**
     * Cancelling the sheet does nothing; num and dt_pic keep the slot that was tapped.
     */
    public void onCancel(DialogInterface arg0) {
	}
    
    /**
     * Shows a modal message with a single confirm button and no further action.
     */
    public void alert(String s){
    	new AlertDialog.Builder(SjzxDynamicAddActivity.this)
        .setTitle("系统提示")
        .setMessage(s)
        .setPositiveButton("确定", null)
        .show();
    }

	/**
	 * Called by ActionSheet with the chosen button: 1 opens the camera, 2 opens the gallery, and
	 * any other value is ignored.
	 */
	public void onClick(int whichButton) {
		if (whichButton == 1) {
			// 拍照
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Intent getImageByCamera = new Intent(
						"android.media.action.IMAGE_CAPTURE");

				// 确保存储目录存在
				String out_file_path = FlowConsts.YYW_FILE_PATH;
				// The directory is created first so the camera app can write into it.
				File dir = new File(out_file_path);
				if (!dir.exists()) {
					dir.mkdirs();
				}

				// The timestamped path is saved before launch because the camera writes to it
				// through EXTRA_OUTPUT, and onActivityResult reads it from this field.
				dtcapturePath = FlowConsts.YYW_FILE_PATH + System.currentTimeMillis() + ".jpg";

				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(dtcapturePath)));
				getImageByCamera.putExtra(
						MediaStore.EXTRA_VIDEO_QUALITY, 1);
				
				startActivityForResult(getImageByCamera, CAMERA_REQUEST_CODE);
			} else {
				Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
						Toast.LENGTH_LONG).show();
			}
		} else if (whichButton == 2) {
			// The result carries only a content Uri; onActivityResult resolves it to a file path.
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, GALLERY_REQUEST_CODE);
		}

	}
	
	/**
	 * Builds the new-post request from the session preferences, text fields and every slot's
	 * server image data. It serializes them to JSON, encrypts that into a single messageBody field
	 * and posts it to the add endpoint. Called only at the end of the upload chain.
	 */
	public void regist(){
		AjaxParams params = new AjaxParams();
		params.put("current_phone", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "phone"));
		params.put("token", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "token"));
		params.put("shop_number", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "shop_number","0"));
		params.put("shop_name", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "shop_name","0"));
		
		params.put("title", title);
		params.put("content", content);
		params.put("domain", domain);
		
		params.put("news_intro_img1", url_0_back);
		params.put("news_intro_img2", url_1_back);
		params.put("news_intro_img3", url_2_back);
		
		params.put("news_intro_img_small1", small_url_0_back);
		params.put("news_intro_img_small2", small_url_1_back);
		params.put("news_intro_img_small3", small_url_2_back);
		params.put("news_intro_img_big1", big_url_0_back);
		params.put("news_intro_img_big2", big_url_1_back);
		params.put("news_intro_img_big3", big_url_2_back);
		
		params.put("img1_uuid_1", uuid_0);
    	params.put("img2_uuid_2", uuid_1);
    	params.put("img3_uuid_3", uuid_2);
    	
		// If encryption throws, the exception is printed and the post is still sent, without a
		// messageBody.
		AjaxParams cellComAjaxParams2 = new AjaxParams();
		try {
			cellComAjaxParams2.put("messageBody",
					BelmezaToEncryption.toEncryption(params.toJson(), SjzxDynamicAddActivity.this).toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		FinalHttp http = new FinalHttp();
		http.configTimeout(50000);
		http.post(FlowConsts.YYW_NEWS_ADD, cellComAjaxParams2, new AjaxCallBack<Object>()
				{
			public void onStart() {
				super.onStart();
				}
				
			// Ends the chain started by upload: dismisses the progress dialog, re-enables submit
			// and decrypts the reply.
			public void onSuccess(Object t) {
				super.onSuccess(t);
				SjzxDynamicAddActivity.this.dismissProgressDialog();
				SjzxDynamicAddActivity.this.dt_add_next.setEnabled(true);
				//解密返回报文
				String result = BelmezaToEncryption.toDecrypt(t.toString(),SjzxDynamicAddActivity.this);
				System.out.println("success:"+result);
				JSONObject object;
				try {
					object = new JSONObject(result);
					String returnCode = object.getString("returnCode");
					String returnMessage = object.getString("returnMessage");
					// On returnCode "8", sets the list screen's static isneedflash flag, opens the
					// result screen with type "5" and closes this one. Any other code shows
					// returnMessage, and unparseable JSON shows a retry toast.
					if("8".equals(returnCode)){
						SjzxDynamicListActivity.isneedflash = true;
						Intent intent = new Intent(SjzxDynamicAddActivity.this,SjzxHBResultActivity.class);
						intent.putExtra("type", "5");
						SjzxDynamicAddActivity.this.startActivity(intent);
						SjzxDynamicAddActivity.this.finish();
						SjzxDynamicAddActivity.this.overridePendingTransition(
								0, R.anim.push_left_out_0_0100);
					}else{
						showMsg(returnMessage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MyToast.makeText(getApplicationContext(),
							" ，请稍后再发", 2000).show();
				}
				
		}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				SjzxDynamicAddActivity.this.dismissProgressDialog();
				SjzxDynamicAddActivity.this.dt_add_next.setEnabled(true);
				MyToast.makeText(getApplicationContext(),
						" ，请稍后再发", 2000).show();
			}
				
			});
	}
	
/**
 * Same request as regist plus id and creat_time, posted to the update endpoint; chosen when type
 * is "2".
 */
public void update(){
		
		AjaxParams params = new AjaxParams();
		params.put("current_phone", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "phone"));
		params.put("token", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "token"));
		params.put("shop_number", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "shop_number","0"));
		params.put("shop_name", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "shop_name","0"));
		
		params.put("title", title);
		params.put("content", content);
		params.put("domain", domain);
		
		params.put("id", id);
		params.put("creat_time", creat_time);
		
		params.put("news_intro_img1", url_0_back);
		params.put("news_intro_img2", url_1_back);
		params.put("news_intro_img3", url_2_back);
		
		params.put("news_intro_img_small1", small_url_0_back);
		params.put("news_intro_img_small2", small_url_1_back);
		params.put("news_intro_img_small3", small_url_2_back);
		params.put("news_intro_img_big1", big_url_0_back);
		params.put("news_intro_img_big2", big_url_1_back);
		params.put("news_intro_img_big3", big_url_2_back);
		
		params.put("img1_uuid_1", uuid_0);
    	params.put("img2_uuid_2", uuid_1);
    	params.put("img3_uuid_3", uuid_2);
    	
		AjaxParams cellComAjaxParams2 = new AjaxParams();
		try {
			cellComAjaxParams2.put("messageBody",
					BelmezaToEncryption.toEncryption(params.toJson(), this).toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		FinalHttp http = new FinalHttp();
		http.configTimeout(50000);
		http.post(FlowConsts.YYW_NEWS_UPDATE, cellComAjaxParams2, new AjaxCallBack<Object>()
				{
			public void onStart() {
				super.onStart();
				}
				
			public void onSuccess(Object t) {
				super.onSuccess(t);
				SjzxDynamicAddActivity.this.dismissProgressDialog();
				SjzxDynamicAddActivity.this.dt_add_next.setEnabled(true);
				//解密返回报文
				String result = BelmezaToEncryption.toDecrypt(t.toString(),SjzxDynamicAddActivity.this);
				System.out.println("success:"+result);
				JSONObject object;
				try {
					object = new JSONObject(result);
					String returnCode = object.getString("returnCode");
					String returnMessage = object.getString("returnMessage");
					if("8".equals(returnCode)){
						SjzxDynamicListActivity.isneedflash = true;
						Intent intent = new Intent(SjzxDynamicAddActivity.this,SjzxHBResultActivity.class);
						intent.putExtra("type", "5");
						SjzxDynamicAddActivity.this.startActivity(intent);
						SjzxDynamicAddActivity.this.finish();
						SjzxDynamicAddActivity.this.overridePendingTransition(
								0, R.anim.push_left_out_0_0100);
					}else{
						showMsg(returnMessage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MyToast.makeText(getApplicationContext(),
							" ，请稍后再发", 2000).show();
				}
				
		}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				SjzxDynamicAddActivity.this.dismissProgressDialog();
				SjzxDynamicAddActivity.this.dt_add_next.setEnabled(true);
				MyToast.makeText(getApplicationContext(),
						" ，请稍后再发", 2000).show();
			}
				
			});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 0 is RESULT_CANCELED, so a cancelled camera or gallery leaves every slot
		// unchanged.
		if (resultCode == 0)
			return;
		if (requestCode == CAMERA_REQUEST_CODE) {// 调用照相机返回图片文件
			
			// Shows the captured file in the tapped view and stores it for the tapped slot. Slots
			// 0 and 1 reveal the next slot; slot 2 is the last.
			if(num == 0){
				ImgLoadUtil.displayEspImage(
						dtcapturePath, dt_pic);
				url_0 = dtcapturePath;
				dt_pic1.setVisibility(View.VISIBLE);
			}else if(num == 1){
				ImgLoadUtil.displayEspImage(
						dtcapturePath, dt_pic);
				url_1 = dtcapturePath;
				dt_pic2.setVisibility(View.VISIBLE);
			}else if(num == 2){
				ImgLoadUtil.displayEspImage(
						dtcapturePath, dt_pic);
				url_2 = dtcapturePath;
			}
			
		} else if (requestCode == GALLERY_REQUEST_CODE) {// 相册返回图片文件
			// A gallery result without data is ignored. Otherwise the Uri is resolved to a file
			// path and stored the same way as a camera result.
			if (data != null) {
				Uri uri = data.getData();
				if(num == 0){
					dtcapturePath = PhotoUtil.getImageAbsolutePath(this, uri);
					ImgLoadUtil.displayEspImage(
							dtcapturePath, dt_pic);
					url_0 = dtcapturePath;
					dt_pic1.setVisibility(View.VISIBLE);
				}else if(num == 1){
					dtcapturePath = PhotoUtil.getImageAbsolutePath(this, uri);
					ImgLoadUtil.displayEspImage(
							dtcapturePath, dt_pic);
					url_1 = dtcapturePath;
					dt_pic2.setVisibility(View.VISIBLE);
				}else if(num == 2){
					dtcapturePath = PhotoUtil.getImageAbsolutePath(this, uri);
					ImgLoadUtil.displayEspImage(
							dtcapturePath, dt_pic);
					url_2 = dtcapturePath;
				}
			}
		} else if (requestCode == CROP_REQUEST_CODE) {

			// A crop result's bitmap comes from the "data" extra. It is saved to a file and always
			// assigned to slot 0, whatever num holds.
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					bm = extras.getParcelable("data");
					dtcapturePath = saveBitmap(bm);
					ImgLoadUtil.displayEspImage(
							dtcapturePath, dt_pic);
					url_0 = dtcapturePath;
					dt_pic1.setVisibility(View.VISIBLE);
				}
			}

	      }
	 }
	
	/**将图片存储到SD卡上*/
	 private String saveBitmap(Bitmap bm){
		 // Writes the bitmap as a JPEG at quality 100 to a new timestamped file in the capture
		 // directory. Returns null if the file cannot be opened or written.
		 String path = FlowConsts.YYW_FILE_PATH + System.currentTimeMillis() + ".jpg";
			File img = new File(path);
		 BufferedOutputStream fos;
		 try {
		 fos = new BufferedOutputStream(new FileOutputStream(img));
		 bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		 fos.flush();
		 fos.close();
		 } catch (FileNotFoundException e) {
		 e.printStackTrace();
		 path = null;
		 } catch (IOException e) {
		 e.printStackTrace();
		 path = null;
		 }
		 return path;
	 }
	
	 /**
	  * 上传图片--递归依次上传，全部完成后提交动态
	  * @param upload_num 当前上传的图片序号
	  */
	 public void upload(int upload_num) {
		 // Walks the slots recursively, one network round-trip at a time. Example: url_0 set,
		 // url_1 empty, url_2 set. upload(0) posts slot 0, and its success calls upload(1), which
		 // skips to upload(2). That posts slot 2, whose success calls regist or update. With every
		 // slot empty, the chain goes straight from 0 to 2 and submits with no upload.
		 String filepath = "";
		 if(upload_num == 0){
			 if(url_0.equals("")){
				 upload(upload_num + 1);
				 return;
			 }else{
				 filepath = url_0;
			 }
		 }else if(upload_num == 1){
			 if(url_1.equals("")){
				 upload(upload_num + 1);
				 return;
			 }else{
				 filepath = url_1;
			 }
		 }else if(upload_num == 2){
			 if(url_2.equals("")){
				 if("2".equals(type)){
					 update();
				 }else{
					 regist();
				 }
				 return;
			 }else{
				 filepath = url_2;
			 }
		 }
		 
		 // A progress dialog is shown for each image step; only the final submit callbacks or an
		 // error path dismiss it.
		 showProgressDialog();
		 try {
			 // Uploads the file whose path transformImage returns for the local image, not the
			 // original file.
			 File file = new File(BitmapUtils.transformImage(filepath, size_zip));
			 AjaxParams params = new AjaxParams();
			 params.put("attach", file);
			 FinalHttp finalHttp = new FinalHttp();
			 finalHttp.post(FlowConsts.YYW_SMALL_IMG_UPLOAD, params, new AjaxCallBack<Object>() {
				@Override
				public void onStart() {
				super.onStart();
					 }
				
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					JSONObject jo;
					try {
						// Unlike the submit replies, the upload reply is parsed directly as JSON
						// with no decryption.
						jo = new JSONObject(t.toString());
						 // upload_num, captured by the callback, decides which slot's uuid and
						 // URLs receive the response. Each branch then moves on to the next slot,
						 // or to submit after slot 2.
						 if(upload_num == 0){
							 uuid_0 = jo.getString("uuid");
							 url_0_back = jo.getString("access_url");
							 small_url_0_back = jo.getString("small_url");
							 big_url_0_back = jo.getString("big_url");
							 System.out.println("set:" + "uuid_0 = " + uuid_0);
							 System.out.println("set:" + "url_0_back = " + url_0_back);
							 System.out.println("缩略图：" + small_url_0_back);
							 upload(upload_num + 1);
						 }else if(upload_num == 1){
							 uuid_1 = jo.getString("uuid");
							 url_1_back = jo.getString("access_url");
							 small_url_1_back = jo.getString("small_url");
							 big_url_1_back = jo.getString("big_url");
							 System.out.println("set:" + "uuid_1 = " + uuid_1);
							 System.out.println("set:" + "url_1_back = " + url_1_back);
							 System.out.println("缩略图：" + small_url_1_back);
							 upload(upload_num + 1);
						 }else if(upload_num == 2){
							 uuid_2 = jo.getString("uuid");
							 url_2_back = jo.getString("access_url");
							 small_url_2_back = jo.getString("small_url");
							 big_url_2_back = jo.getString("big_url");
							 System.out.println("set:" + "uuid_2 = " + uuid_2);
							 System.out.println("set:" + "url_2_back = " + url_2_back);
							 System.out.println("缩略图：" + small_url_2_back);
							 if("2".equals(type)){
								 update();
							 }else{
								 regist();
							 }
						 }
					} catch (JSONException e) {
						// A reply without the expected keys ends the whole chain; slots already
						// uploaded keep their new values for the next submit.
						e.printStackTrace();
						SjzxDynamicAddActivity.this.dismissProgressDialog();
						SjzxDynamicAddActivity.this.dt_add_next.setEnabled(true);
						MyToast.makeText(getApplicationContext(),
								" ，请稍后再发", 2000).show();
					}
					
					}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					System.out.println("fail:"+strMsg);
					// Retries the same slot while fewer than three failures have been counted in
					// total. After that, the chain ends and the button is re-enabled.
					if(trytimes < 3){
						trytimes ++;
						upload(upload_num);
					}else{
						SjzxDynamicAddActivity.this.dismissProgressDialog();
						SjzxDynamicAddActivity.this.dt_add_next.setEnabled(true);
						MyToast.makeText(getApplicationContext(),
								" ，请稍后再发", 2000).show();
					}
				}
				 });
				 } catch (Exception e1) {
					 // Errors thrown while preparing the file or starting the post end the chain
					 // immediately, with no retry.
					 dismissProgressDialog();
					 dt_add_next.setEnabled(true);
					 MyToast.makeText(getApplicationContext(),
							 " ，请稍后再发", 2000).show();
					 System.out.println("异常："+e1.getMessage());
					 e1.printStackTrace();
		}
	}
}
