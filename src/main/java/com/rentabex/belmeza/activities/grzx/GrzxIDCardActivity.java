/*
 * Runs the real-name verification screen: it picks one of two layouts from the cached cert type,
 * lets the user enter a name and ID number and attach an ID photo from the camera or gallery, then
 * submits them. Submission is two chained posts: upload() sends the compressed photo and stores
 * the returned access_url in url_back, and only then tjIDcard() sends the AES-encrypted form that
 * points to it. The fields url and capturePath carry the chosen local photo from the action sheet
 * through onActivityResult to the submit button. Views are bound only in initView, so initListern
 * must run after it, and both depend on which layout was inflated.
 */
package com.rentabex.belmeza.activities.grzx;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.AESEncoding;
import com.rentabex.belmeza.util.BitmapUtils;
import com.rentabex.belmeza.util.ImgLoadUtil;
import com.rentabex.belmeza.util.PhotoUtil;
import com.rentabex.belmeza.util.SharepreferenceUtil;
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

public class GrzxIDCardActivity extends ActivityFrame implements
		ActionSheet.OnActionSheetSelected, DialogInterface.OnCancelListener,
		View.OnClickListener {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell
	 * camera results apart from gallery results.
	 */
	private static int CAMERA_REQUEST_CODE = 1;
	private static int GALLERY_REQUEST_CODE = 2;
	private static int CROP_REQUEST_CODE = 3;
	private static int REQUEST_CODE_CROP = 4;

	private ImageView zdsm_idcard;
	private TextView zdsm_idcard_name;
	private TextView zdsm_idcard_number;
	private TextView zdsm_zfb_name;
	private TextView zdsm_zfb_number;

	private Button idcard_tj;
	private ContainsEmojiEditText gr_name;
	private ContainsEmojiEditText gr_idcard;
	private ImageView idcard;
	/**
	 * Local path of the chosen photo; the submit button treats the empty string as meaning no
	 * photo has been selected.
	 */
	private String url = "";
	/**
	 * Server address returned by the image upload, sent as id_url in the profile submission.
	 */
	private String url_back = "";
	private String idcardtxt;
	private String nametxt;

	private ImageView name_iv;
	private ImageView idcard_iv;

	private LinearLayout name_ll;
	private LinearLayout idcard_ll;

	private TextView rzhbkxg;
	private TextView shwtg;
	private ImageView grzx_idcard;

	private TextView wtg_reason;

	/**
	 * Passed as the second argument of BitmapUtils.transformImage when the upload file is
	 * prepared.
	 */
	private int size_zip = 500;

	private String grzx_smrz_error_message;
	private String grzx_smrz_name;
	private String grzx_smrz_id_url;
	private String grzx_smrz_idcard;

	/**
	 * Counts upload retries; it only ever increases, so every submit in this activity instance
	 * shares one retry budget.
	 */
	private int trytimes = 0;

	private TextView idcard_tv;
	/**
	 * Path of the photo being captured or picked; it is set before the camera starts so the result
	 * handler knows where the camera wrote the file.
	 */
	private String capturePath = null;

	private String grzx_smrz_cert_type;

	private LinearLayout top_left;

	private Bitmap bm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendTopBody(R.layout.activity_top_text);
		setTopBarTitle("实名认证");
		initView();
		initListern();
		setTopBarListenter();
	}

	public void initView() {

		top_left = (LinearLayout) findViewById(R.id.top_left);

		grzx_smrz_cert_type = SharepreferenceUtil.readString(
				GrzxIDCardActivity.this, SharepreferenceUtil.fileName,
				"grzx_smrz_cert_type");
		// Cert type 1 inflates the other layout and binds only the zdsm views and the submit
		// button; every other value, including null when nothing is cached, uses the editable form
		// layout.
		if ("1".equals(grzx_smrz_cert_type)) {
			appendMainBody(R.layout.grzx_tx_sc_idcard2);
			View view = findViewById(R.id.base_main);
			// After this branch grzx_idcard stays null, which makes initListern return without
			// wiring any listeners.
			inflayoutview(view);
		} else {
			appendMainBody(R.layout.grzx_tx_sc_idcard);
			View view = findViewById(R.id.base_main);
			inflayoutView(view);
		}

	}

	public void inflayoutview(View view) {
		zdsm_idcard = (ImageView) view.findViewById(R.id.zdsm_idcard);
		zdsm_idcard_name = (TextView) view.findViewById(R.id.zdsm_idcard_name);
		zdsm_idcard_number = (TextView) view
				.findViewById(R.id.zdsm_idcard_number);
		zdsm_zfb_name = (TextView) view.findViewById(R.id.zdsm_zfb_name);
		zdsm_zfb_number = (TextView) view.findViewById(R.id.zdsm_zfb_number);

		idcard_tj = (Button) view.findViewById(R.id.idcard_tj);
	}

	public void inflayoutView(View view) {
		shwtg = (TextView) view.findViewById(R.id.shwtg);
		wtg_reason = (TextView) view.findViewById(R.id.wtg_reason);
		rzhbkxg = (TextView) view.findViewById(R.id.rzhbkxg);
		idcard_tv = (TextView) view.findViewById(R.id.idcard_tv);
		gr_name = (ContainsEmojiEditText) view.findViewById(R.id.gr_name);
		gr_idcard = (ContainsEmojiEditText) view.findViewById(R.id.gr_idcard);
		grzx_idcard = (ImageView) view.findViewById(R.id.grzx_idcard);
		name_iv = (ImageView) view.findViewById(R.id.name_iv);
		idcard_iv = (ImageView) view.findViewById(R.id.idcard_iv);
		idcard_tj = (Button) view.findViewById(R.id.idcard_tj);
		name_ll = (LinearLayout) view.findViewById(R.id.name_ll);
		idcard_ll = (LinearLayout) view.findViewById(R.id.idcard_ll);
		// Values cached from an earlier verification, used below to fill the form or show the
		// rejection reason.
		grzx_smrz_name = SharepreferenceUtil.readString(
				GrzxIDCardActivity.this, SharepreferenceUtil.fileName,
				"grzx_smrz_name");
		grzx_smrz_id_url = SharepreferenceUtil.readString(
				GrzxIDCardActivity.this, SharepreferenceUtil.fileName,
				"grzx_smrz_id_url");
		grzx_smrz_idcard = SharepreferenceUtil.readString(
				GrzxIDCardActivity.this, SharepreferenceUtil.fileName,
				"grzx_smrz_idcard");
		grzx_smrz_error_message = SharepreferenceUtil.readString(
				GrzxIDCardActivity.this, SharepreferenceUtil.fileName,
				"grzx_smrz_error_message");
		// For any type other than 2, 3 or 4, the form keeps its default editable state.
		if ("2".equals(grzx_smrz_cert_type)) {// 认证审核中
			rzhbkxg.setText(SharepreferenceUtil.readString(
					GrzxIDCardActivity.this, SharepreferenceUtil.fileName,
					"rezheng_check_tip", "资料正在审核中..."));
			rzhbkxg.setTextColor(this.getResources().getColor(
					R.color.gray_text2));
			name_ll.setVisibility(View.GONE);
			idcard_ll.setVisibility(View.GONE);
			name_iv.setVisibility(View.GONE);
			idcard_iv.setVisibility(View.GONE);
			idcard_tv.setVisibility(View.GONE);
			grzx_idcard.setVisibility(View.GONE);
			idcard_tj.setVisibility(View.GONE);
		} else if ("3".equals(grzx_smrz_cert_type)) {// 认证未通过
			shwtg.setVisibility(View.VISIBLE);

			wtg_reason.setVisibility(View.VISIBLE);
			wtg_reason.setText(grzx_smrz_error_message);
			rzhbkxg.setText("请重新上传！上传后不可修改！");

		} else if ("4".equals(grzx_smrz_cert_type)) {// 认证成功
			rzhbkxg.setText("您已通过实名认证");
			rzhbkxg.setTextColor(this.getResources().getColor(R.color.green));
			gr_name.setText(grzx_smrz_name);
			gr_name.setEnabled(false);
			gr_idcard.setText(grzx_smrz_idcard);
			gr_idcard.setEnabled(false);
			// The approved photo is shown and the view is disabled, so tapping it cannot open the
			// photo picker.
			ImgLoadUtil.displayEspImage(grzx_smrz_id_url, grzx_idcard);
			grzx_idcard.setEnabled(false);
			idcard_tj.setVisibility(View.GONE);
		}
	}

	public void initListern() {
		// Null here means the type-1 layout was inflated, and that layout has no photo view to
		// wire.
		if (grzx_idcard == null) {
			return;
		}
		idcard_tj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The checks run in the order name, ID number, photo, and only the first missing
				// item is reported; the ID number is only checked for being non-empty.
				nametxt = gr_name.getText().toString().trim();
				if (nametxt.length() == 0) {
					showMsg("请输入姓名");
				} else {
					idcardtxt = gr_idcard.getText().toString().trim();
					if (idcardtxt.length() == 0) {
						showMsg("请填写18位身份证号码");
					} else {
						if ("".equals(url)) {
							showMsg("请选择身份证照片");
						} else {
							upload();
						}
					}
				}

			}
		});

		grzx_idcard.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Remembers the tapped view so that onActivityResult knows where to display the
				// chosen photo.
				idcard = (ImageView) v;
				// The activity is passed as both the selection listener and the cancel listener,
				// so the user's choice comes back through onClick(int).
				ActionSheet.showSheet(GrzxIDCardActivity.this,
						GrzxIDCardActivity.this, GrzxIDCardActivity.this, "1");
			}
		});
	}

	/**
	 * 提交个人资料请求 参数：真实姓名、身份证号、身份证照片
	 */
	public void tjIDcard() {

		// Called only after upload() succeeds, so url_back already holds the address of the
		// uploaded photo.
		AjaxParams params = new AjaxParams();
		params.put("id",
				SharepreferenceUtil.readString(GrzxIDCardActivity.this,
						SharepreferenceUtil.fileName, "user_id"));
		params.put("name", nametxt);
		params.put("idcard", idcardtxt);
		params.put("id_url", url_back);
		AjaxParams params2 = new AjaxParams();
		System.out.println("修改个人资料参数：" + params.toJson());
		try {
			// The plain parameters are serialized to JSON and encrypted, and only that ciphertext
			// is posted, under the single key requestmessage.
			params2.put("requestmessage",
					AESEncoding.Encrypt(params.toJson(), "YOUR_AES_KEY_16B"));
			System.out.println("requestmessage："
					+ AESEncoding.Encrypt(params.toJson(), "YOUR_AES_KEY_16B"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		FinalHttp finalHttp = new FinalHttp();
		// This timeout is set only on the submission; the photo upload keeps the FinalHttp
		// default.
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_XG_GRZL, params2,
				new AjaxCallBack<Object>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						System.out.println("success" + t.toString());
						// Closes the progress dialog opened by upload(), which stays open across
						// both requests.
						dismissProgressDialog();
						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							String returnCode = jsonObject
									.getString("returnCode");
							String returnMessage = jsonObject
									.getString("returnMessage");
							// Return code 8 switches the screen to the same read-only state as
							// cert type 2, also hiding the rejection views, without writing the
							// new type to preferences.
							if ("8".equals(returnCode)) {
								rzhbkxg.setText(SharepreferenceUtil.readString(
										GrzxIDCardActivity.this,
										SharepreferenceUtil.fileName,
										"rezheng_check_tip",
										"资料正在审核中..."));
								rzhbkxg.setTextColor(GrzxIDCardActivity.this
										.getResources().getColor(
												R.color.gray_text2));
								name_ll.setVisibility(View.GONE);
								idcard_ll.setVisibility(View.GONE);
								name_iv.setVisibility(View.GONE);
								idcard_iv.setVisibility(View.GONE);
								idcard_tv.setVisibility(View.GONE);
								grzx_idcard.setVisibility(View.GONE);
								idcard_tj.setVisibility(View.GONE);
								shwtg.setVisibility(View.GONE);
								wtg_reason.setVisibility(View.GONE);

							} else {
								showMsg(returnMessage);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Also reached when returnCode or returnMessage is missing, because
							// getString throws for absent keys.
							showMsg("提交失败");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						System.out.println("exception" + strMsg);
						dismissProgressDialog();
						showMsg("网络连接失败");
					}
				});
	}

	public void upload() {
		showProgressDialog();
		String filepath = url;
		try {
			// The chosen file is first transformed by BitmapUtils, and the resulting file path is
			// what gets posted as attach.
			File file = new File(BitmapUtils.transformImage(filepath, size_zip));
			AjaxParams params = new AjaxParams();
			params.put("attach", file);
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.post(FlowConsts.YYW_SMALL_IMG_UPLOAD, params,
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
								// The flow continues in tjIDcard, which keeps the progress dialog
								// open until the second response arrives.
								url_back = jo.getString("access_url");
								System.out.println("set:url_2_back = "
										+ url_back);
								tjIDcard();
							} catch (JSONException e) {
								e.printStackTrace();
								dismissProgressDialog();
								showMsg("提交失败");
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							dismissProgressDialog();
							System.out.println("fail:" + strMsg);
							// Trace: trytimes goes from 0 to 3 over three retries, so the photo is
							// posted up to four times before the toast appears; each retry reopens
							// the dialog through upload().
							if (trytimes < 3) {
								trytimes += 1;
								upload();
							} else {
								MyToast.makeText(getApplicationContext(),
										" ，请稍后再发", 2000).show();
							}

						}
					});
		} catch (Exception e) {
			// Catches failures while preparing the file or starting the post; network errors
			// arrive in onFailure instead.
			System.out.println("异常：" + e.getMessage());
			e.printStackTrace();
			dismissProgressDialog();
			showMsg("提交失败");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than cancel is accepted, including custom result codes.
		if (resultCode != RESULT_CANCELED) {
			if (requestCode == CAMERA_REQUEST_CODE) {

				System.out.println("2221111:" + capturePath);
				// The camera writes into the capturePath set in onClick(int), so data is not read
				// here.
				ImgLoadUtil.displayEspImage(capturePath, idcard);
				// 保存
				url = capturePath;
			} else if (requestCode == GALLERY_REQUEST_CODE) {
				if (data != null) {
					Uri uri = data.getData();
					// Gallery results arrive as a content URI and are resolved to a file path, so
					// the same upload code can open them.
					capturePath = PhotoUtil.getImageAbsolutePath(
							GrzxIDCardActivity.this, uri);
					ImgLoadUtil.displayEspImage(capturePath, idcard);
					// 保存
					url = capturePath;
					System.out.println("333:" + capturePath);
					if (requestCode == CROP_REQUEST_CODE && data != null) {
						Bundle extras = data.getExtras();
						if (extras != null) { // 判断是否成功
							bm = extras.getParcelable("data");
							capturePath = saveBitmap(bm);
							ImgLoadUtil.displayEspImage(capturePath, idcard);
							// 保存
							url = capturePath;
							System.out.println("444:" + capturePath);
						}
					}
				}
			}
		}
	}

	private String saveBitmap(Bitmap bm) {
		// Names the file by the current time in milliseconds under the app folder; for example, a
		// time of 1234 gives 1234.jpg.
		String path = FlowConsts.YYW_FILE_PATH + System.currentTimeMillis()
				+ ".jpg";
		File img = new File(path);
		BufferedOutputStream fos;
		try {
			fos = new BufferedOutputStream(new FileOutputStream(img));
			// Quality 100 keeps full JPEG quality; any size reduction is left to the upload step.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			return path;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null signals that the write failed, and the caller then receives a null path.
		return null;
	}

	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes the screen with a custom exit animation when the back area of the top
				// bar is tapped.
				finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});
	}

	/**
	 * The View.OnClickListener callback is left empty; the buttons use their own anonymous
	 * listeners instead.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onClick(int whichButton) {
		// Receives the action sheet choice: 1 means camera and 2 means gallery; any other value
		// does nothing.
		if (whichButton == 1)// 拍照上传
		{
			// The capture file goes on external storage, so the camera is started only when that
			// storage is mounted.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Intent getImageByCamera = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				// 创建保存照片的目录
				String out_file_path = FlowConsts.YYW_FILE_PATH;
				File dir = new File(out_file_path);
				if (!dir.exists()) {
					// The directory must exist before the camera can write to the output URI.
					dir.mkdirs(); // 不存在则创建目录
				}

				capturePath = FlowConsts.YYW_FILE_PATH
						+ System.currentTimeMillis() + ".jpg";
				// EXTRA_OUTPUT makes the camera save the full-size image at capturePath instead of
				// returning a thumbnail.
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(capturePath)));
				// 设置录像的清晰度
				getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				startActivityForResult(getImageByCamera, CAMERA_REQUEST_CODE);
			} else {
				Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG)
						.show();
			}
		} else if (whichButton == 2)// 本地上传
		{
			Intent intent = new Intent(Intent.ACTION_PICK);
			// Any image MIME type may be picked.
			intent.setType("image/*");
			startActivityForResult(intent, GALLERY_REQUEST_CODE);
		}

	}

}
