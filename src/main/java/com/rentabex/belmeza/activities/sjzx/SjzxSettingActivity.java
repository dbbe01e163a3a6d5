/*
 * Lets a merchant edit a shop profile. The form is prefilled from the ShopBean passed in the
 * intent, the industry list is fetched from the server, and photos come from the camera or the
 * gallery. On submit the work runs as a chain: upload sends a newly cropped logo and then calls
 * upload2(0); upload2 walks intro slots 0 to 2, uploading each newly chosen image and skipping
 * empty slots; the last step calls updateSetting, which posts every field together with the
 * returned image URLs and uuids. The field num, set by whichever image view was tapped, tells
 * onActivityResult where a returned picture belongs.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.bean.Classfiy;
import com.rentabex.belmeza.bean.ShopBean;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.BitmapUtils;
import com.rentabex.belmeza.util.ImgLoadUtil;
import com.rentabex.belmeza.util.PhotoUtil;
import com.rentabex.belmeza.widget.ActionSheet;
import com.rentabex.belmeza.widget.MyToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SjzxSettingActivity extends ActivityFrame implements
				OnGetGeoCoderResultListener, ActionSheet.OnActionSheetSelected, DialogInterface.OnCancelListener {
	private ScrollView setting_scrollview;
	private LinearLayout top_left;
	private Button setting_next;

	private EditText loc_text;
	/**
	 * hb_pic is the intro image view tapped most recently; onActivityResult draws the returned
	 * picture into it.
	 */
	private ImageView hb_pic0, hb_pic1, hb_pic2, hb_pic, sh_logo;

	private EditText sh_name, sh_hy, sh_phone, sh_qqnumber, sh_desc;

	private ShopBean shopBean;

	private Bitmap bm;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult, so the three
	 * values must stay distinct.
	 */
	private static int CAMERA_REQUEST_CODE = 1;
	private static int GALLERY_REQUEST_CODE = 2;
	private static int CROP_REQUEST_CODE = 3;
	/**
	 * Local path of the last camera shot or resolved gallery image; it is cleared whenever a
	 * picker returns RESULT_CANCELED.
	 */
	private String capturePath = null;

	private String province = "";
	private String district = "";
	private String city = "";
	private String addr = "";

	private String sh_name_text;

	/**
	 * Server URL and uuid of the uploaded logo. They are set only when upload succeeds, so without
	 * a new logo updateSetting sends an empty dian_logo.
	 */
	private String logo_url = "", logo_uuid = "";

	private String jingdu = "", weidu = "";

	/**
	 * Local file paths of newly chosen images: url_logo holds the saved crop and url_0 to url_2
	 * hold the intro slots. An empty value means nothing new was picked, and upload2 skips that
	 * slot.
	 */
	private String url_logo = "", url_0 = "", url_1 = "", url_2 = "";
	/**
	 * url_0_back to url_2_back receive the access_url returned for each uploaded slot and are sent
	 * as shop_intro_img1 to shop_intro_img3.
	 */
	private String url_logo_back = "", url_0_back = "", url_1_back = "", url_2_back = "";
	private String uuid_0 = "", uuid_1 = "", uuid_2 = "";

	/**
	 * Target of the next picked image: -1 is the logo and 0 to 2 are the intro slots. Each click
	 * handler sets it before opening the action sheet.
	 */
	private int num = -1;

	/**
	 * Passed to BitmapUtils.transformImage when intro images are prepared for upload; the logo
	 * path uses the one-argument overload instead.
	 */
	private int size_zip = 500;

	/**
	 * Industry id sent as hangye_id. initData overwrites it from shopBean, and the chooser dialog
	 * replaces it again.
	 */
	private String selectHy = "1";
	/**
	 * Filled by getClassfiy. Dialog indexes map one to one onto this list.
	 */
	ArrayList<Classfiy> hyList = new ArrayList<Classfiy>();
	/**
	 * Retry counter shared by upload and upload2 and never lowered, so at most three failed
	 * requests are retried across the whole submit chain.
	 */
	int trytimes = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		SDKInitializer.initialize(getApplicationContext());
		appendMainBody(R.layout.sjzx_setting);
		appendTopBody(R.layout.activity_default_top);
		setTopBarTitle("修改资料");
		shopBean = (ShopBean) getIntent().getSerializableExtra("shopbean");
		// init must run first because initData writes into the views it looks up, and the layout
		// has to be appended before either runs. A missing "shopbean" extra leaves shopBean null.
		init();
		initData();
		setTopBarListenter();
	}

	public void initData() {
		ImgLoadUtil.displayEspImage(shopBean.getDian_logo(), sh_logo);
		// Each stored intro image reveals the next slot so another image can be added. The third
		// slot is shown when either the second or the third image exists.
		if (!shopBean.getShop_intro_img1().equals("")) {
			ImgLoadUtil.displayEspImage(shopBean.getShop_intro_img1(), hb_pic0);
			hb_pic1.setVisibility(View.VISIBLE);
		}
		if (!shopBean.getShop_intro_img2().equals("")) {
			ImgLoadUtil.displayEspImage(shopBean.getShop_intro_img2(), hb_pic1);
			hb_pic2.setVisibility(View.VISIBLE);
		}
		if (!shopBean.getShop_intro_img3().equals("")) {
			ImgLoadUtil.displayEspImage(shopBean.getShop_intro_img3(), hb_pic2);
			hb_pic2.setVisibility(View.VISIBLE);
		}
		sh_name.setText(shopBean.getDian_name());
		sh_hy.setText(shopBean.getHangye_name());
		sh_phone.setText(shopBean.getContact_phone());
		sh_desc.setText(shopBean.getDian_content());
		selectHy = "" + shopBean.getHangye_id();

		if (!shopBean.getAddress().equals("")) {
			addr = shopBean.getAddress();
			loc_text.setText(addr);
		}
		// The shop keeps its region and coordinates unless the map picker gives new ones.
		province = shopBean.getProvince_name();
		city = shopBean.getCity_name();
		district = shopBean.getArea_name();
		jingdu = shopBean.getJigndu();
		weidu = shopBean.getWeidu();

		// The progress dialog stays up until getClassfiy's callback dismisses it on success or
		// failure.
		showProgressDialog();
		sh_hy.setText(shopBean.getHangye_name());
		getClassfiy();
	}

	public void init() {
		top_left = (LinearLayout) findViewById(R.id.top_left);

		hb_pic0 = (ImageView) findViewById(R.id.hb_pic0);
		hb_pic1 = (ImageView) findViewById(R.id.hb_pic1);
		hb_pic2 = (ImageView) findViewById(R.id.hb_pic2);
		// Only the first intro slot starts visible. initData runs after this and may reveal the
		// later slots.
		hb_pic1.setVisibility(View.GONE);
		hb_pic2.setVisibility(View.GONE);

		loc_text = (EditText) findViewById(R.id.loc_text);
		loc_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map screen reports back through a static callback registered right after it
				// starts. The result replaces the address text and coordinates, but province, city
				// and district keep their earlier values.
				startActivity(new Intent(SjzxSettingActivity.this, SjzxMapActivity.class));
				SjzxMapActivity.setResutCallback(new SjzxMapActivity.ResutCallback() {
					@Override
					public void setresult(String address, String jingdu, String weidu) {
						loc_text.setText(address);
						SjzxSettingActivity.this.jingdu = jingdu;
						SjzxSettingActivity.this.weidu = weidu;
					}
				});
			}
		});

		hb_pic0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped view and its slot index are recorded before the sheet opens, because
				// the picture arrives later in onActivityResult.
				hb_pic = (ImageView) v;
				num = 0;
				ActionSheet.showSheet(SjzxSettingActivity.this,
								SjzxSettingActivity.this, SjzxSettingActivity.this, "1");
			}
		});
		hb_pic1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hb_pic = (ImageView) v;
				num = 1;
				ActionSheet.showSheet(SjzxSettingActivity.this,
								SjzxSettingActivity.this, SjzxSettingActivity.this, "1");
			}
		});
		hb_pic2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hb_pic = (ImageView) v;
				num = 2;
				ActionSheet.showSheet(SjzxSettingActivity.this,
								SjzxSettingActivity.this, SjzxSettingActivity.this, "1");
			}
		});

		setting_scrollview = (ScrollView) findViewById(R.id.setting_scrollview);
		setting_next = (Button) findViewById(R.id.setting_next);

		sh_logo = (ImageView) findViewById(R.id.sh_logo);

		sh_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A num of -1 sends the result through the square-crop flow for the logo.
				num = -1;
				ActionSheet.showSheet(SjzxSettingActivity.this,
								SjzxSettingActivity.this, SjzxSettingActivity.this, "1");
			}
		});

		sh_name = (EditText) findViewById(R.id.sh_name);
		sh_hy = (EditText) findViewById(R.id.sh_hy);
		sh_phone = (EditText) findViewById(R.id.sh_phone);
		sh_qqnumber = (EditText) findViewById(R.id.sh_qqnumber);
		sh_desc = (EditText) findViewById(R.id.sh_desc);

		// TYPE_NULL keeps the keyboard from opening, so the field works only as a trigger for the
		// chooser dialog.
		sh_hy.setInputType(InputType.TYPE_NULL);
		sh_hy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SjzxSettingActivity.this);
				builder.setTitle("选择一个行业");
				// The labels are built from hyList at click time, so the dialog is empty if
				// getClassfiy has not filled the list. For example, choosing item 2 shows its
				// label and sets selectHy to hyList.get(2).getId().
				final String[] cities = new String[hyList.size()];
				for (int i = 0; i < hyList.size(); i++) {
					cities[i] = hyList.get(i).getFenlei_content();
				}
				builder.setItems(cities, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sh_hy.setText(cities[which]);
						selectHy = hyList.get(which).getId();
					}
				});
				builder.show();
			}
		});

		setting_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the shop name is validated. Because it is trimmed first, a name made only
				// of spaces counts as empty.
				sh_name_text = sh_name.getText().toString().trim();
				if ("".equals(sh_name_text)) {
					MyToast.makeText(SjzxSettingActivity.this, "商户名称不能为空", 2000)
									.show();
					sh_name.requestFocus();
				} else {
					// With no new logo the chain starts at the intro slots. Otherwise upload sends
					// the logo first and continues with upload2(0) when it succeeds. A null
					// url_logo, left when saveBitmap fails, is treated the same as empty.
					if (url_logo == null || url_logo.equals("")) {
						upload2(0);
					} else {
						upload(url_logo);
					}
				}
			}
		});

	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});
	}

	/**
	 * Action sheet callback: choice 1 starts the camera and choice 2 starts the gallery picker,
	 * and any other value does nothing. The camera needs mounted external storage because the
	 * photo is written under FlowConsts.YYW_FILE_PATH.
	 */
	@Override
	public void onClick(int whichButton) {
		if (whichButton == 1) { // 拍照
			// 激活相机
			if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
				Intent getImageByCamera = new Intent(
								"android.media.action.IMAGE_CAPTURE");
				String out_file_path = FlowConsts.YYW_FILE_PATH;
				File dir = new File(out_file_path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// A timestamped name gives each shot its own file. With EXTRA_OUTPUT set, the
				// picture is read back from capturePath rather than from the result intent.
				capturePath = FlowConsts.YYW_FILE_PATH + System.currentTimeMillis()
								+ ".jpg";
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(capturePath)));

				getImageByCamera.putExtra(
								"android.intent.extra.videoQuality", 1);

				startActivityForResult(getImageByCamera, CAMERA_REQUEST_CODE);
			} else {
				Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
								Toast.LENGTH_LONG).show();
			}
		} else if (whichButton == 2) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, GALLERY_REQUEST_CODE);
		}
	}

	/**
	 * A cancelled result only clears capturePath. A camera or gallery image for the logo goes to
	 * the crop screen, while one for a slot is displayed, stored in url_0 to url_2, and reveals
	 * the next slot. A crop result is saved to a file whose path becomes url_logo.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("on sjzx result:" + requestCode + "----" + resultCode);
		if (resultCode == RESULT_CANCELED) {
			capturePath = null;
		} else if (requestCode == CAMERA_REQUEST_CODE) {
			if (num == -1) {
				System.out.println("2221111:" + capturePath);
				// For the logo, the camera file is handed to the crop screen as a file Uri, and
				// the cropped bitmap comes back later under CROP_REQUEST_CODE.
				Uri uri = Uri.fromFile(new File(capturePath));
				startImageZoom(uri);
			} else if (num == 0) {
				ImgLoadUtil.displayEspImage(capturePath, hb_pic);
				url_0 = capturePath;
				hb_pic1.setVisibility(View.VISIBLE);
			} else if (num == 1) {
				ImgLoadUtil.displayEspImage(capturePath, hb_pic);
				url_1 = capturePath;
				hb_pic2.setVisibility(View.VISIBLE);
			} else if (num == 2) {
				ImgLoadUtil.displayEspImage(capturePath, hb_pic);
				url_2 = capturePath;
			}

		} else if (requestCode == GALLERY_REQUEST_CODE) {
			if (data != null) {
				Uri uri = data.getData();
				if (num == -1) {
					startImageZoom(uri);
				} else if (num == 0) {
					// Gallery results are content Uris, so PhotoUtil resolves them to a file path,
					// which is what the upload step reads.
					capturePath = PhotoUtil.getImageAbsolutePath(this, uri);
					ImgLoadUtil.displayEspImage(capturePath, hb_pic);
					url_0 = capturePath;
					hb_pic1.setVisibility(View.VISIBLE);
				} else if (num == 1) {
					capturePath = PhotoUtil.getImageAbsolutePath(this, uri);
					ImgLoadUtil.displayEspImage(capturePath, hb_pic);
					url_1 = capturePath;
					hb_pic2.setVisibility(View.VISIBLE);
				} else if (num == 2) {
					capturePath = PhotoUtil.getImageAbsolutePath(this, uri);
					ImgLoadUtil.displayEspImage(capturePath, hb_pic);
					url_2 = capturePath;
				}
			}
		} else if (requestCode == CROP_REQUEST_CODE) {
			// 接收结果
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The crop intent asked for return-data, so the bitmap arrives inline under
					// the "data" extra.
					bm = extras.getParcelable("data");

					// saveBitmap returns null if writing fails, which leaves url_logo null.
					url_logo = saveBitmap(bm);
					sh_logo.setImageBitmap(bm);

					System.out.println("444:" + capturePath);
				}
			}
		}
	}

	/**
	 * 裁剪图片方法实现
	 *
	 * @param uri
	 */
	private void startImageZoom(Uri uri) {
		// Asks the crop activity for a 1:1 selection scaled to 150 by 150 pixels and returned
		// inline as a bitmap.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_REQUEST_CODE);
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100 into a timestamped file, creating parent folders
	 * first. It returns the path, or null if the file cannot be opened or written.
	 */
	private String saveBitmap(Bitmap bm) {
		String path = FlowConsts.YYW_FILE_PATH + System.currentTimeMillis() + ".jpg";
		File img = new File(path);
		img.getParentFile().mkdirs();
		try {
			FileOutputStream fos = new FileOutputStream(img);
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
	 * Loads the industry list. When returnCode is 8, each entry is appended to hyList as its id
	 * converted to a string plus its fenlei_content label. A network failure closes the screen.
	 */
	private void getClassfiy() {
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(FlowConsts.YYW_GET_CLASSFIY, new AjaxCallBack<Object>() {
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
					// Any other return code, or a parse error, leaves hyList as it was but keeps
					// the screen open, and the dialog is still dismissed.
					if (jo.getInt("returnCode") == 8) {
						JSONArray ja = jo.getJSONArray("resultList");
						for (int i = 0; i < ja.length(); i++) {
							JSONObject o = ja.getJSONObject(i);
							hyList.add(new Classfiy(o.getInt("id") + "", o
											.getString("fenlei_content")));
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dismissProgressDialog();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				MyToast.makeText(getApplicationContext(), " ！", 2000).show();
				finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
				System.out.println("fail:" + strMsg);
			}
		});
	}

	/**
	 * Uploads the logo file after BitmapUtils.transformImage prepares it. On returnCode "8" it
	 * stores the uuid and access_url and moves on to the intro slots. Any other code stops the
	 * chain and shows the server message, and a network failure resends the same file while the
	 * shared retry count allows.
	 */
	public void upload(String filepath) {
		showProgressDialog();

		try {
			File file = new File(BitmapUtils.transformImage(filepath));
			AjaxParams params = new AjaxParams();
			params.put("attach", file);

			FinalHttp finalHttp = new FinalHttp();
			finalHttp.post(FlowConsts.YYW_IMG_UPLOAD, params,
							new AjaxCallBack<Object>() {
								@Override
								public void onStart() {
									super.onStart();
								}

								@Override
								public void onSuccess(Object t) {
									super.onSuccess(t);
									try {
										JSONObject jo = new JSONObject(t.toString());
										String returnCode = jo
														.getString("returnCode");
										String returnMessage = jo
														.getString("returnMessage");
										if (!"8".equals(returnCode)) {
											dismissProgressDialog();
											showMsg(returnMessage);
										} else {
											logo_uuid = jo.getString("uuid");
											logo_url = jo.getString("access_url");
											System.out.println("logo_uuid = "
															+ logo_uuid);
											System.out.println("logo_url = "
															+ logo_url);
											upload2(0);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										dismissProgressDialog();
										MyToast.makeText(getApplicationContext(), " ！", 2000).show();
									}
								}

								@Override
								public void onFailure(Throwable t, int errorNo,
												String strMsg) {
									super.onFailure(t, errorNo, strMsg);
									System.out.println("fail:" + strMsg);
									if (trytimes < 3) {
										trytimes++;
										upload(filepath);
									} else {
										dismissProgressDialog();
										MyToast.makeText(
														getApplicationContext(),
														" ，请稍后再发",
														2000).show();
									}
								}
							});
		} catch (Exception e) {
			dismissProgressDialog();
			MyToast.makeText(getApplicationContext(), " ！", 2000).show();
			e.printStackTrace();
		}
	}

	/**
	 * One step of the intro-image chain. An empty slot moves straight to the next one, and slot 2
	 * ends in updateSetting. For example, with only url_1 set, upload2(0) skips to upload2(1),
	 * which uploads that file; its success calls upload2(2), which finds url_2 empty and calls
	 * updateSetting.
	 */
	public void upload2(int upload_num) {
		String filepath = "";
		if (upload_num == 0) {
			if (url_0.equals("")) {
				upload2(upload_num + 1);
				return;
			} else {
				filepath = url_0;
			}
		} else if (upload_num == 1) {
			if (url_1.equals("")) {
				upload2(upload_num + 1);
				return;
			} else {
				filepath = url_1;
			}
		} else if (upload_num == 2) {
			if (url_2.equals("")) {
				updateSetting();
				return;
			} else {
				filepath = url_2;
			}
		}
		// The dialog is shown again at each uploading step. It is dismissed only on an error or
		// after the final update request returns.
		showProgressDialog();

		try {
			File file = new File(BitmapUtils.transformImage(filepath, size_zip));
			AjaxParams params = new AjaxParams();
			params.put("attach", file);

			FinalHttp finalHttp = new FinalHttp();
			finalHttp.post(FlowConsts.YYW_IMG_UPLOAD, params,
							new AjaxCallBack<Object>() {
								@Override
								public void onStart() {
									super.onStart();
								}

								@Override
								public void onSuccess(Object t) {
									super.onSuccess(t);
									try {
										JSONObject jo = new JSONObject(t.toString());
										String returnCode = jo
														.getString("returnCode");
										String returnMessage = jo
														.getString("returnMessage");
										if (!"8".equals(returnCode)) {
											dismissProgressDialog();
											showMsg(returnMessage);
										} else {
											// upload_num is captured by the callback, so each
											// reply fills the uuid and URL of the slot that sent
											// it before the chain moves to the next slot.
											if (upload_num == 0) {
												uuid_0 = jo.getString("uuid");
												url_0_back = jo
																.getString("access_url");
												System.out.println("set:uuid_0 = "
																+ uuid_0);
												System.out.println("set:url_0_back = "
																+ url_0_back);
												upload2(upload_num + 1);
											} else if (upload_num == 1) {
												uuid_1 = jo.getString("uuid");
												url_1_back = jo
																.getString("access_url");
												System.out.println("set:uuid_1 = "
																+ uuid_1);
												System.out.println("set:url_1_back = "
																+ url_1_back);
												upload2(upload_num + 1);
											} else if (upload_num == 2) {
												uuid_2 = jo.getString("uuid");
												url_2_back = jo
																.getString("access_url");
												System.out.println("set:uuid_2 = "
																+ uuid_2);
												System.out.println("set:url_2_back = "
																+ url_2_back);
												updateSetting();
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
										dismissProgressDialog();
										MyToast.makeText(getApplicationContext(), " ！", 2000).show();
									}
								}

								@Override
								public void onFailure(Throwable t, int errorNo,
												String strMsg) {
									super.onFailure(t, errorNo, strMsg);
									System.out.println("fail:" + strMsg);
									// A retry repeats the same slot rather than restarting the
									// chain, so slots already uploaded are not sent again.
									if (trytimes < 3) {
										trytimes++;
										upload2(upload_num);
									} else {
										dismissProgressDialog();
										MyToast.makeText(
														getApplicationContext(),
														" ，请稍后再发",
														2000).show();
									}
								}
							});
		} catch (Exception e) {
			dismissProgressDialog();
			MyToast.makeText(getApplicationContext(), " ！", 2000).show();
			e.printStackTrace();
		}
	}

	/**
	 * Posts the whole profile, reading the text fields at submit time and the image results
	 * gathered by the upload chain. On returnCode 8 it sets SjzxActivity.MSG_UPDATE_CODE as the
	 * result and finishes; otherwise it shows the server's returnMessage.
	 */
	private void updateSetting() {
		AjaxParams params = new AjaxParams();
		params.put("id", shopBean.getId());
		// logo_url is set only if a logo was uploaded during this submit.
		params.put("dian_logo", logo_url);
		params.put("hangye_id", selectHy);
		params.put("hangye_name", sh_hy.getText().toString().trim());
		params.put("dian_name", sh_name.getText().toString().trim());
		params.put("contact_phone", sh_phone.getText().toString().trim());
		params.put("qqnumber", sh_qqnumber.getText().toString().trim());
		params.put("dian_content", sh_desc.getText().toString().trim());
		// The location fields are the shop's own, or the coordinates the map picker gave.
		params.put("province_name", province);
		params.put("city_name", city);
		params.put("area_name", district);
		params.put("address", loc_text.getText().toString().trim());
		params.put("jigndu", jingdu);
		params.put("weidu", weidu);
		params.put("shop_intro_img1", url_0_back);
		// Each intro URL is paired with the uuid from the same upload reply, and both stay empty
		// for slots that were not uploaded.
		params.put("img1_uuid_1", uuid_0);
		params.put("shop_intro_img2", url_1_back);
		params.put("img2_uuid_2", uuid_1);
		params.put("shop_intro_img3", url_2_back);
		params.put("img3_uuid_3", uuid_2);

		System.out.println("setting params:" + params.toJson());

		FinalHttp finalHttp = new FinalHttp();
		// Allows up to 50000 ms for the update request.
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_SJ_UPDATE_MSG, params,
						new AjaxCallBack<Object>() {
							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(Object t) {
								super.onSuccess(t);
								System.out.println("success:" + t);
								dismissProgressDialog();
								try {
									JSONObject jo = new JSONObject(t.toString());
									if (jo.getInt("returnCode") == 8) {
										MyToast.makeText(
														getApplicationContext(),
														"修改成功", 2000)
														.show();
										// The result code tells the launching screen that the
										// profile changed.
										setResult(SjzxActivity.MSG_UPDATE_CODE);
										finish();
										overridePendingTransition(0,
														R.anim.push_left_out_0_0100);
									} else {
										MyToast.makeText(getApplicationContext(),
														jo.getString("returnMessage"),
														2000).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								dismissProgressDialog();
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
											String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								dismissProgressDialog();
								System.out.println("fail:" + strMsg);
								MyToast.makeText(
												getApplicationContext(),
												"提交失败，请查看是否含有非法文字",
												2000).show();
							}
						});
	}

	/**
	 * Required by OnGetGeoCoderResultListener; this class leaves both geocoder callbacks empty.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
	}

	@Override
	public void onGetReverseGeoCodeResult(
					ReverseGeoCodeResult reverseGeoCodeResult) {
	}

}
