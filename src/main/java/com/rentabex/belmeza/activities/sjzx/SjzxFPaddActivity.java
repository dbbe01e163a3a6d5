/*
 * Collects the fields for publishing a red-packet or advertisement entry. The "type" intent extra
 * decides which sections show and what the bar title says. Tapping a picture slot stores that
 * ImageView in hb_pic and opens an ActionSheet, and the choice made there in onClick starts the
 * camera or the gallery. onActivityResult saves the image with saveBitmap (through convertUri for
 * gallery picks), then startImageZoom launches a crop whose returned bitmap goes into hb_pic and
 * sets the matching isPic flag. The next button checks the required fields and those flags before
 * calling addHb.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.view.datepicker.DateTimePickDialogUtil;
import com.rentabex.belmeza.widget.ActionSheet;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SjzxFPaddActivity extends ActivityFrame implements ActionSheet.OnActionSheetSelected, DialogInterface.OnCancelListener{
	private LinearLayout top_left;
	private LinearLayout top_right;
	private EditText startDateTime, endDateTime,hb_number ,hb_money,
			hb_title,hb_quyu,hb_money_every ;
	private ImageView hb_pic,hb_pic0,hb_pic1,hb_pic2,hb_pic3;
	private EditText hb_content0,hb_content1,hb_content2,hb_content3;
	
	/**
	 * Placeholder texts only; init overwrites both with the current time and the time one month
	 * later before any picker can be opened.
	 */
	private String initStartDateTime = "2013年9月3日 14:44"; // 初始化开始时间
	private String initEndDateTime = "2014年8月23日 17:44"; // 初始化结束时间
	private TextView hb_add_review;
	private Button hb_add_next;
	private LinearLayout hb_money_every_layout;
	private LinearLayout hb_number_layout;
	private LinearLayout hb_starttime_layout;
	/**
	 * Value of the "type" extra; init compares it with "hb-js", "hb-sm", "yyy" and "gg", and any
	 * other value leaves every section visible with the default title.
	 */
	private String type;
	
	/**
	 * Last cropped bitmap returned by the crop activity.
	 */
	private Bitmap bm;
	
	/**
	 * Distinct request codes let onActivityResult tell camera, gallery and crop results apart.
	 */
	private static int CAMERA_REQUEST_CODE = 1;
	private static int GALLERY_REQUEST_CODE = 2;
	private static int CROP_REQUEST_CODE = 3;
	
	/**
	 * Set to true only when a crop result is applied to the matching slot and not cleared
	 * afterwards, so the next-button check counts a slot once it has held an image.
	 */
	private boolean isPic0;
	private boolean isPic1;
	private boolean isPic2;
	private boolean isPic3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.sjzx_hb_add);
		appendTopBody(R.layout.activity_top_text);
		// Read before init because init branches on it with type.equals, so this extra is expected
		// to be present.
		type=getIntent().getStringExtra("type");
		init();
		setTopBarListenter();
	}

	public void init() {
		top_left = (LinearLayout) findViewById(R.id.top_left);
		top_right = (LinearLayout) findViewById(R.id.top_right);

		startDateTime = (EditText) findViewById(R.id.hb_starttime);
		endDateTime = (EditText) findViewById(R.id.hb_endtime);
		hb_number=(EditText) findViewById(R.id.hb_number);
		hb_money=(EditText) findViewById(R.id.hb_money);
		hb_title=(EditText) findViewById(R.id.hb_title);
		hb_quyu=(EditText) findViewById(R.id.hb_quyu);
		hb_money_every=(EditText) findViewById(R.id.hb_money_every);
		
		
		//开始时间初始值
		SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
		System.out.println(df.format(new Date()));// new Date()为获取当前系统时间
		initStartDateTime=df.format(new Date());
		//结束时间初始值
		Calendar calendar = Calendar.getInstance();
		//设置时间
		calendar.setTime(new Date());
		// 当前时间上加一个月
		calendar.add(Calendar.MONTH, 1);
		// Calendar.add moves the month and clamps the day to the month's length, so a start of Jan
		// 31 gives an end on the last day of February.
		initEndDateTime=df.format(calendar.getTime());
		
		// Input type 0 (TYPE_NULL) keeps the soft keyboard from editing these fields, so their
		// text comes from the region dialog and the date pickers.
		hb_quyu.setInputType(0);
		startDateTime.setInputType(0);
		endDateTime.setInputType(0);
		
		hb_pic0=(ImageView) findViewById(R.id.hb_pic0);
		hb_pic1=(ImageView) findViewById(R.id.hb_pic1);
		hb_pic2=(ImageView) findViewById(R.id.hb_pic2);
		
		hb_content1=(EditText) findViewById(R.id.hb_content1);
		
		hb_add_review=(TextView) findViewById(R.id.top_right_text);
		hb_add_next=(Button) findViewById(R.id.hb_add_next);
		
		hb_add_review.setText("预览");
		
		hb_money_every_layout=(LinearLayout) findViewById(R.id.hb_money_every_layout);
		hb_number_layout=(LinearLayout) findViewById(R.id.hb_number_layout);
		hb_starttime_layout=(LinearLayout) findViewById(R.id.hb_starttime_layout);
		
		// Each branch hides the layouts its type does not use, and the next-button validation
		// skips hidden layouts; for "gg" the count field is hidden, so an empty count is accepted.
		if(type.equals("hb-js")){
			//即时红包
			hb_starttime_layout.setVisibility(View.GONE);
			hb_money_every_layout.setVisibility(View.GONE);
			setTopBarTitle("发布即时红包");
		}else if(type.equals("hb-sm")){
			//扫码红包
			hb_starttime_layout.setVisibility(View.GONE);
			hb_money_every_layout.setVisibility(View.GONE);
			setTopBarTitle("发布扫码红包");
		}else if(type.equals("yyy")){
			//摇一摇红包
			hb_money_every_layout.setVisibility(View.GONE);
			setTopBarTitle("发布摇一摇红包");
		}else if(type.equals("gg")){
			//广告
			hb_starttime_layout.setVisibility(View.GONE);
			hb_number_layout.setVisibility(View.GONE);
			setTopBarTitle("发布赚钱广告");
		}
		
		//对话框设置起始时间
		startDateTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						SjzxFPaddActivity.this, initStartDateTime, "1", 0);
				dateTimePicKDialog.dateTimePicKDialog(startDateTime);
			}
		});
		//对话框设置结束时间
		endDateTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						SjzxFPaddActivity.this, initEndDateTime, "2", 0);
				dateTimePicKDialog.dateTimePicKDialog(endDateTime);
			}
		});
		
		hb_quyu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SjzxFPaddActivity.this);
				builder.setIcon(R.drawable.ic_launcher);
				builder.setTitle("选择一个区域");
				
				// The chosen label itself becomes the field text; for example, which=2 stores the
				// third entry.
				final String[] cities = {"本市", "本省", "全国"};
				builder.setItems(cities, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						hb_quyu.setText(cities[which]);
					}
				});
				builder.show();
			}
		});
		
		hb_pic0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Remembers which slot opened the sheet; onActivityResult later shows the cropped
				// image in this view and sets its flag.
				hb_pic=(ImageView) v;
				ActionSheet.showSheet(SjzxFPaddActivity.this, SjzxFPaddActivity.this, SjzxFPaddActivity.this,"1");
			}
		});
		
		hb_money.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Trims input to two decimal places: for "12.345" the dot sits at index 2 and
				// 6-2-1=3 digits follow, so the text becomes "12.34". setText fires this watcher
				// again, but then only 2 digits follow and nothing changes, so it does not loop;
				// setSelection puts the cursor back at the end. Text without a dot is left as
				// typed.
				String temp = s.toString();  
				// 保留两小数点
				int posDot = temp.indexOf(".");  
				if (posDot < 0) return;  
				if (temp.length() - posDot - 1 > 2)  
				{  
				    s = temp.substring(0, posDot + 3);
				    hb_money.setText(s);
				    hb_money.setSelection(s.length());
				}  
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		hb_pic1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hb_pic=(ImageView) v;
				ActionSheet.showSheet(SjzxFPaddActivity.this, SjzxFPaddActivity.this, SjzxFPaddActivity.this,"1");
			}
		});
		hb_pic2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hb_pic=(ImageView) v;
				ActionSheet.showSheet(SjzxFPaddActivity.this, SjzxFPaddActivity.this, SjzxFPaddActivity.this,"1");
			}
		});
		// hb_pic3 is never looked up, so it may be null here
		if (hb_pic3 != null) {
			hb_pic3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hb_pic=(ImageView) v;
					ActionSheet.showSheet(SjzxFPaddActivity.this, SjzxFPaddActivity.this, SjzxFPaddActivity.this,"1");
				}
			});
		}
		
		hb_add_review.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
			}
		});
		hb_add_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Checks run in order and stop at the first failure: total amount, then count
					// and per-packet amount only when their layouts are visible, then a cover
					// image in slot 0, then at least one image in slots 1 to 3; addHb is called
					// only when all of them pass.
					if(hb_money.getText().toString().equals("")){
						alert("请填写总金额!");
						hb_money.requestFocus();
					}else if(hb_number_layout.getVisibility() == View.VISIBLE && hb_number.getText().toString().equals("")){
						alert("请填写红包个数!");
						hb_number.requestFocus();
					}else if(hb_money_every_layout.getVisibility() == View.VISIBLE && hb_money_every.getText().toString().equals("")){
						alert("请填写每个红包金额!");
						hb_money_every.requestFocus();
					}else {
						if(!isPic0){
							alert("请上传封面图片!");
							hb_pic0.requestFocus();
						}else if(!isPic1 && !isPic2 && !isPic3){
							alert("请至少上传一张广告图片!");
							hb_pic1.requestFocus();
						}else{
							addHb();
						}
						
					}
				}
		});
	}
	
	/**
	 * Shows a one-button modal message; every validation failure above uses it.
	 */
	public void alert(String s){
		new AlertDialog.Builder(SjzxFPaddActivity.this).setTitle("系统提示").setMessage(s).setPositiveButton("确定", null).show();
	}
	
	private void addHb() {
		
		
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		
	}
	
	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SjzxFPaddActivity.this.finish();
				// Called right after finish so the transition applies to this exit: no enter
				// animation and the slide-out exit animation.
				SjzxFPaddActivity.this.overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});

		top_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
	@Override
	public void onClick(int whichButton) {
		// Button 1 opens the camera and button 2 opens any app that returns image content; other
		// values do nothing.
		if (whichButton == 1) {
			Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intentCamera, CAMERA_REQUEST_CODE);
		} else if (whichButton == 2) {
			Intent intentAlbum = new Intent(Intent.ACTION_GET_CONTENT);
			intentAlbum.setType("image/*");
			startActivityForResult(intentAlbum, GALLERY_REQUEST_CODE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The capture intent names no output file, so the photo arrives as a small bitmap in the
		// "data" extra; it is written to a file so the crop activity can be given a Uri.
		if (requestCode == CAMERA_REQUEST_CODE) {
			// A null result intent is ignored and the slot stays unchanged.
			if (data == null) {
			} else {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					Uri uri = saveBitmap(photo);
					startImageZoom(uri);
				}
			}
		} else if (requestCode == GALLERY_REQUEST_CODE) {
			if (data == null) {
			} else {
				// The picked Uri is decoded and re-saved to the local file before cropping, so the
				// crop works on a file Uri.
				Uri uri = data.getData();
				Uri newUri = convertUri(uri);
				startImageZoom(newUri);
			}
		} else if (requestCode == CROP_REQUEST_CODE) {
			// The crop was requested with return-data, so the cropped bitmap is in the "data"
			// extra; identity comparison of hb_pic against each slot decides which flag to set.
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					bm = extras.getParcelable("data");
					hb_pic.setImageBitmap(bm);
					if (hb_pic == hb_pic0) {
						isPic0 = true;
					} else if (hb_pic == hb_pic1) {
						isPic1 = true;
					} else if (hb_pic == hb_pic2) {
						isPic2 = true;
					} else if (hb_pic == hb_pic3) {
						isPic3 = true;
					}
				}
			}
		}
	}
	
	private void startImageZoom(Uri uri) {
		// Asks an external activity to crop the image via the camera crop action; "return-data"
		// true makes it return the bitmap in the result extras, which onActivityResult reads under
		// CROP_REQUEST_CODE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_REQUEST_CODE);
	}

	/**
	 * Decodes the content stream into a bitmap and hands it to saveBitmap; returns null if the Uri
	 * can't be opened or an IOException occurs.
	 */
	private Uri convertUri(Uri uri) {
		InputStream is = null;
		Uri outUri = null;
		try {
			is = getContentResolver().openInputStream(uri);
			Bitmap bm = BitmapFactory.decodeStream(is);
			is.close();
			outUri = saveBitmap(bm);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outUri;
	}
	
	/**
	 * Writes the bitmap as JPEG at quality 100 to one fixed file in a folder under external
	 * storage, creating the folder when absent. Every call overwrites that same file, so the
	 * camera and gallery paths share it. Returns a file Uri, or null when writing fails.
	 */
	private Uri saveBitmap(Bitmap bm) {
		Uri uri = null;
		File tmpDir = new File(Environment.getExternalStorageDirectory() + "/com.jikexueyuan.avater");
		if (!tmpDir.exists()) {
			tmpDir.mkdir();
		}
		File img = new File(tmpDir.getAbsolutePath() + "/avater.png");
		try {
			FileOutputStream fos = new FileOutputStream(img);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			uri = Uri.fromFile(img);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return uri;
	}
}
