/*
 * Screen where a shop owner adds a new product or edits an existing one, chosen by the "type"
 * extra: "1" starts with an empty form, and any other value fills the form from intent extras. The
 * user picks up to three images through the camera or gallery, followed by a square crop saved as
 * a local JPEG. The form also holds a category loaded from the server, a title and description, a
 * shipping choice and a list of model/price/stock rows. Publishing validates the form, then upload
 * walks the three image slots in order, posting each local file and keeping the returned server
 * URLs, and its last step calls goodsAdd or goodsUpdate. Preview runs the same checks but writes
 * the form to shared preferences and opens a web page instead. The fields are state shared by the
 * click handlers, the activity results and the network callbacks.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.bean.Classfiy;
import com.rentabex.belmeza.bean.GoodsAttributeBean;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.BitMapUtil;
import com.rentabex.belmeza.util.BitmapUtils;
import com.rentabex.belmeza.util.ImgLoadUtil;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.ActionSheet;
import com.rentabex.belmeza.widget.ActionSheet.OnActionSheetSelected;
import com.rentabex.belmeza.widget.ContainsEmojiEditText;
import com.rentabex.belmeza.widget.GoodsAddTypeDialog;
import com.rentabex.belmeza.widget.GoodsAddTypeDialog.GoodsCallBack;
import com.rentabex.belmeza.widget.GoodsAddTypeDialog.LeaveMyDialogListener;
import com.rentabex.belmeza.widget.MyToast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnActionSheetSelected to receive the camera/gallery choice through onClick(int), and
 * OnClickListener for the toggle buttons and shipping rows.
 */
public class SjzxGoodsAddActivity extends ActivityFrame implements OnActionSheetSelected, OnCancelListener, OnClickListener {
	private LinearLayout top_left;
	private GoodsAddTypeDialog dialog;
	private LinearLayout goods_add_type_ll;
	private TextView sjzx_goods_kdby_tv, sjzx_goods_kdfei_tv;
	private Button sjzx_goods_addgoods_btn, sjzx_goods_qtth_btn, sjzx_goods_yhq_btn, sjzx_goods_ddzq_btn, sjzx_goods_yl_btn, sjzx_goods_fb_btn;
	private TextView sjzx_goods_types_tv;
	private LinearLayout sjzx_goods_kdby_ll, sjzx_goods_kdfei_ll;
	private ImageView sjzx_goods_kdby_iv, sjzx_goods_kdfei_iv;
	private ImageView goods_pic, goods_pic0, goods_pic1, goods_pic2;
	/**
	 * Index 0 to 2 of the image slot last tapped, or -1 before any tap. onActivityResult uses it
	 * to pick the crop file name and which url_ field gets the result.
	 */
	private int num = -1;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult branches on them. Crops
	 * started by startPhotoZoom come back with REQUEST_CODE_CROP.
	 */
	private static int CAMERA_REQUEST_CODE = 1;
	private static int GALLERY_REQUEST_CODE = 2;
	private static int CROP_REQUEST_CODE = 3;
	private static int REQUEST_CODE_CROP = 4;
	/**
	 * Set to the camera's target file before the camera is launched, then reused to hold the path
	 * of each saved crop.
	 */
	private String capturePath = null;
	/**
	 * Local file paths of the images picked for slots 0 to 2. An empty value means no new image,
	 * and upload skips that slot.
	 */
	private String url_0 = "";
	private String url_1 = "";
	private String url_2 = "";
	private String url_3 = "";
	private Bitmap bm;
	/**
	 * Values returned by the image upload for each slot. Of these, only small_url_0_back and the
	 * scale_ URLs are sent with the product.
	 */
	private String url_0_back = "";
	private String url_1_back = "";
	private String url_2_back = "";
	private String url_3_back = "";
	private String uuid_0 = "";
	private String uuid_1 = "";
	private String uuid_2 = "";
	private String uuid_3 = "";
	private String small_url_0_back = ""; //缩略图
	private String small_url_1_back = "";
	private String small_url_2_back = "";
	private String small_url_3_back = "";
	private String big_url_0_back = "";
	private String big_url_1_back = "";
	private String big_url_2_back = "";
	private String big_url_3_back = "";
	/**
	 * In edit mode these start as the image URLs passed in, so slots that get no new image send
	 * their existing images back unchanged.
	 */
	private String scale_url_0_back = "";
	private String scale_url_1_back = "";
	private String scale_url_2_back = "";
	/**
	 * Passed to BitmapUtils.transformImage for each file before it is uploaded.
	 */
	private int size_zip = 500;
	/**
	 * Failed upload attempts. All slots share this counter, and onFailure retries only while it is
	 * below 3.
	 */
	private int trytimes = 0;
	private int isbaoyou = 1;//1包邮，2快递
	private ContainsEmojiEditText sjzx_goods_title_edt, sjzx_goods_content, sjzx_goods_kdfei_edit;
	private ArrayList<Classfiy> goodsList = new ArrayList<Classfiy>();//商品类型的list
	/**
	 * Existing models passed in edit mode; initView2 turns each one into a row.
	 */
	List<GoodsAttributeBean> attributegoodsList = new ArrayList<GoodsAttributeBean>();
	private int isSevenReturn = 0;//0表示不支持七天退换，1表示支持
	private int isSelfTake = 0;//0表示不支持,1表示支持
	private String selectHy = "";//选择的商品类别
	private String goods_title = "";
	private String goods_type = "";
	private String goods_content = "";
	/**
	 * Kept as the typed text. It is "0" while free shipping is chosen, and in edit mode any other
	 * value selects the paid option.
	 */
	private String express_charge = "0";
	/**
	 * Concatenation of all model rows, rebuilt at each publish or preview and sent as the
	 * attribute parameter.
	 */
	private String attribute = "";
	private String type = "1";//1表示添加，否则为修改
	/**
	 * Each entry has the form model&price&stock|, for example "L&9.9&20|". A delete button removes
	 * its own builder object from the list.
	 */
	private ArrayList<StringBuilder> list = new ArrayList<StringBuilder>();//用来存放所有的型号，价格，库存
	/**
	 * Ids of existing models whose rows were deleted in edit mode; they are joined with commas
	 * into attributeid.
	 */
	private ArrayList<String> goodsidlist= new ArrayList<String>();
	private String title = "";
	private String goods_type_name = "";
	private String content = "";
	private String goods_id = "";
	private String goods_type_id = "";
	
	private String small_image = "";
	/**
	 * Comma-joined ids of deleted models, built at publish or preview and sent as id_delete by
	 * goodsUpdate.
	 */
	private String attributeid = "";
	/**
	 * Sets up the layout, then fills the form for add or edit mode, then wires the listeners and
	 * starts loading the categories.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appendMainBody(R.layout.sjzx_add_goods);
		appendTopBody(R.layout.activity_top_text);
		// getExtras() must not be null, because the "type" extra is read from it.
		type = getIntent().getExtras().getString("type");
		// "1" means add. Any other value, including null when the extra is absent, takes the edit
		// path.
		if("1".equals(type)){
			setTopBarTitle("添加商品");
			initView();
		}else{
			setTopBarTitle("编辑商品");
			goods_id = getIntent().getStringExtra("goods_id");
			goods_type_id = getIntent().getStringExtra("goods_type_id");
			goods_type_name = getIntent().getStringExtra("goods_type_name");
			content = getIntent().getStringExtra("content");
			title = getIntent().getStringExtra("title");
			// is_seven_return and is_self_take must be integer strings; Integer.parseInt throws
			// NumberFormatException on anything else.
			isSevenReturn = Integer.parseInt(getIntent().getStringExtra("is_seven_return"));
			isSelfTake = Integer.parseInt(getIntent().getStringExtra("is_self_take"));
			express_charge = getIntent().getStringExtra("express_charge");
			// Slot 0's thumbnail and the three image URLs come from the extras. When no new image
			// is picked, upload leaves them as they are and they are sent back.
			small_url_0_back = getIntent().getStringExtra("small_image");
			scale_url_0_back = getIntent().getStringExtra("goods_image1");
			scale_url_1_back = getIntent().getStringExtra("goods_image2");
			scale_url_2_back = getIntent().getStringExtra("goods_image3");
			// The extra must hold a List of GoodsAttributeBean, because initView2 iterates it.
			attributegoodsList = (List<GoodsAttributeBean>) getIntent().getSerializableExtra("attributegoodsList");
			initView2();
		}
		// initListener and setTopBarListenter use the views found by initView or initView2, so
		// they must run after them.
		initListener();
		setTopBarListenter();
		getClassfiy();
	}
	/**
	 * Same view lookup as initView, plus filling the form from the edit extras: texts, images,
	 * toggles, shipping choice and the existing model rows.
	 */
	public void initView2(){
		top_left = (LinearLayout) findViewById(R.id.top_left);
		goods_pic0 = (ImageView) findViewById(R.id.goods_pic0);
		goods_pic1 = (ImageView) findViewById(R.id.goods_pic1);
		goods_pic2 = (ImageView) findViewById(R.id.goods_pic2);
		// Slot 0 shows the existing main image. With a second image, slots 1 and 2 are both shown,
		// and slot 2 appears even when it has no image. Without a second image, only slot 1 is
		// shown, so the next empty slot can be tapped.
		if(!"".equals(scale_url_0_back)) {
			ImgLoadUtil.displayEspImage(scale_url_0_back, goods_pic0);
		}
		if(!"".equals(scale_url_1_back)) {
			goods_pic1.setVisibility(View.VISIBLE);
			ImgLoadUtil.displayEspImage(scale_url_1_back, goods_pic1);
			if(!"".equals(scale_url_2_back)) {
				goods_pic2.setVisibility(View.VISIBLE);
				ImgLoadUtil.displayEspImage(scale_url_2_back, goods_pic2);
			}else{
				goods_pic2.setVisibility(View.VISIBLE);
			}
		}else{
			goods_pic1.setVisibility(View.VISIBLE);
		}		
		sjzx_goods_kdfei_edit = (ContainsEmojiEditText) findViewById(R.id.sjzx_goods_kdfei_edit);
		sjzx_goods_title_edt = (ContainsEmojiEditText) findViewById(R.id.sjzx_goods_title_edt);
		sjzx_goods_title_edt.setText(title);
		sjzx_goods_content = (ContainsEmojiEditText) findViewById(R.id.sjzx_goods_content);
		sjzx_goods_content.setText(content);
		sjzx_goods_types_tv = (TextView) findViewById(R.id.sjzx_goods_types_tv);
		sjzx_goods_types_tv.setText(goods_type_name);
		sjzx_goods_addgoods_btn = (Button) findViewById(R.id.sjzx_goods_addgoods_btn);
		goods_add_type_ll = (LinearLayout) findViewById(R.id.goods_add_type_ll);
		
		sjzx_goods_qtth_btn = (Button) findViewById(R.id.sjzx_goods_qtth_btn);
		sjzx_goods_yhq_btn = (Button) findViewById(R.id.sjzx_goods_yhq_btn);
		sjzx_goods_ddzq_btn = (Button) findViewById(R.id.sjzx_goods_ddzq_btn);
		// Restores the highlighted background for each flag that was passed in as 1.
		if(isSevenReturn==1) {
			sjzx_goods_qtth_btn.setBackgroundResource(R.drawable.interesting_yellow_light_radius_normal);
		}
		if(isSelfTake==1) {
			sjzx_goods_ddzq_btn.setBackgroundResource(R.drawable.interesting_yellow_light_radius_normal);
		}
		sjzx_goods_qtth_btn.setOnClickListener(this);
		sjzx_goods_yhq_btn.setOnClickListener(this);
		sjzx_goods_ddzq_btn.setOnClickListener(this);
		sjzx_goods_kdby_iv = (ImageView) findViewById(R.id.sjzx_goods_kdby_iv);
		sjzx_goods_kdfei_iv = (ImageView) findViewById(R.id.sjzx_goods_kdfei_iv);
		// Any charge other than "0" means paid shipping. The paid option is marked, and the amount
		// is placed in the fee field, which is enabled.
		if(!"0".equals(express_charge)) {
			isbaoyou = 2;
			sjzx_goods_kdfei_iv.setBackgroundResource(R.drawable.img_select_yx);
			sjzx_goods_kdby_iv.setBackgroundResource(R.drawable.img_select_wx);
			sjzx_goods_kdfei_edit.setText(express_charge);
			sjzx_goods_kdfei_edit.setEnabled(true);
		}
		sjzx_goods_kdby_ll = (LinearLayout) findViewById(R.id.sjzx_goods_kdby_ll);
		sjzx_goods_kdfei_ll = (LinearLayout) findViewById(R.id.sjzx_goods_kdfei_ll);
		sjzx_goods_kdfei_ll.setOnClickListener(this);
		sjzx_goods_kdby_ll.setOnClickListener(this);
		sjzx_goods_yl_btn = (Button) findViewById(R.id.sjzx_goods_yl_btn);
		sjzx_goods_fb_btn = (Button) findViewById(R.id.sjzx_goods_fb_btn);
		sjzx_goods_kdby_tv = (TextView) findViewById(R.id.sjzx_goods_kdby_tv);
		sjzx_goods_kdfei_tv = (TextView) findViewById(R.id.sjzx_goods_kdfei_tv);
		sjzx_goods_kdby_tv.setOnClickListener(this);
		sjzx_goods_kdfei_tv.setOnClickListener(this);
		//初始化已有的商品型号列表
		for (int i = 0; i < attributegoodsList.size(); i++) {
			final String goodsId = attributegoodsList.get(i).getAttribute_goods_id();
			final StringBuilder builder = new StringBuilder();
			builder.append(attributegoodsList.get(i).getModel() + "&");
			builder.append(attributegoodsList.get(i).getPrice()+ "&");
			builder.append(attributegoodsList.get(i).getStock()+"|");
			if (list.contains(attributegoodsList.get(i))) {
				break;
			}
			list.add(builder);
			final View v1 = addView();
			TextView goods_add_type_item_tv = (TextView) v1.findViewById(R.id.goods_add_type_item_tv);
			TextView goods_add_price_item_tv = (TextView) v1.findViewById(R.id.goods_add_price_item_tv);
			TextView goods_add_number_item_tv = (TextView) v1.findViewById(R.id.goods_add_number_item_tv);
			Button goods_delete_item_btn = (Button) v1.findViewById(R.id.goods_delete_item_btn);
			goods_add_type_item_tv.setText("型号："+attributegoodsList.get(i).getModel());
			goods_add_price_item_tv.setText(attributegoodsList.get(i).getPrice());
			goods_add_number_item_tv.setText("库存："+attributegoodsList.get(i).getStock());
			goods_add_type_ll.addView(v1);
			goods_delete_item_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goods_add_type_ll.removeView(v1);
					goodsidlist.add(goodsId);
					list.remove(builder);
				}
			});
		}
	}
	/**
	 * Finds the views for add mode. The toggles keep their defaults: no seven-day return, no self
	 * pickup and free shipping.
	 */
	public void initView() {
		top_left = (LinearLayout) findViewById(R.id.top_left);
		goods_pic0 = (ImageView) findViewById(R.id.goods_pic0);
		goods_pic1 = (ImageView) findViewById(R.id.goods_pic1);
		goods_pic2 = (ImageView) findViewById(R.id.goods_pic2);
		sjzx_goods_kdfei_edit = (ContainsEmojiEditText) findViewById(R.id.sjzx_goods_kdfei_edit);
		sjzx_goods_title_edt = (ContainsEmojiEditText) findViewById(R.id.sjzx_goods_title_edt);
		sjzx_goods_content = (ContainsEmojiEditText) findViewById(R.id.sjzx_goods_content);
		sjzx_goods_types_tv = (TextView) findViewById(R.id.sjzx_goods_types_tv);
		sjzx_goods_addgoods_btn = (Button) findViewById(R.id.sjzx_goods_addgoods_btn);
		goods_add_type_ll = (LinearLayout) findViewById(R.id.goods_add_type_ll);
		
		sjzx_goods_qtth_btn = (Button) findViewById(R.id.sjzx_goods_qtth_btn);
		sjzx_goods_yhq_btn = (Button) findViewById(R.id.sjzx_goods_yhq_btn);
		sjzx_goods_ddzq_btn = (Button) findViewById(R.id.sjzx_goods_ddzq_btn);
		sjzx_goods_qtth_btn.setOnClickListener(this);
		sjzx_goods_yhq_btn.setOnClickListener(this);
		sjzx_goods_ddzq_btn.setOnClickListener(this);
		sjzx_goods_kdby_iv = (ImageView) findViewById(R.id.sjzx_goods_kdby_iv);
		sjzx_goods_kdfei_iv = (ImageView) findViewById(R.id.sjzx_goods_kdfei_iv);
		sjzx_goods_kdby_ll = (LinearLayout) findViewById(R.id.sjzx_goods_kdby_ll);
		sjzx_goods_kdfei_ll = (LinearLayout) findViewById(R.id.sjzx_goods_kdfei_ll);
		sjzx_goods_kdfei_ll.setOnClickListener(this);
		sjzx_goods_kdby_ll.setOnClickListener(this);
		sjzx_goods_yl_btn = (Button) findViewById(R.id.sjzx_goods_yl_btn);
		sjzx_goods_fb_btn = (Button) findViewById(R.id.sjzx_goods_fb_btn);
		sjzx_goods_kdby_tv = (TextView) findViewById(R.id.sjzx_goods_kdby_tv);
		sjzx_goods_kdfei_tv = (TextView) findViewById(R.id.sjzx_goods_kdfei_tv);
		sjzx_goods_kdby_tv.setOnClickListener(this);
		sjzx_goods_kdfei_tv.setOnClickListener(this);
	}
	/**
	 * The seven-day-return and self-pickup buttons switch their flag between 0 and 1, with a
	 * matching background. The free-shipping row and label set isbaoyou to 1, set the charge to
	 * "0" and lock the fee field. The paid row and label set isbaoyou to 2 and unlock it. The paid
	 * amount itself is read from the field only at publish or preview.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sjzx_goods_qtth_btn:
			if(isSevenReturn==0){
				sjzx_goods_qtth_btn.setBackgroundResource(R.drawable.interesting_yellow_light_radius_normal);
				isSevenReturn = 1;
			}else{
				sjzx_goods_qtth_btn.setBackgroundResource(R.drawable.interesting_white_radius_normal);
				isSevenReturn = 0;
			}
			break;
		case R.id.sjzx_goods_ddzq_btn:
			if(isSelfTake==0){
				sjzx_goods_ddzq_btn.setBackgroundResource(R.drawable.interesting_yellow_light_radius_normal);
				isSelfTake = 1;
			}else{
				sjzx_goods_ddzq_btn.setBackgroundResource(R.drawable.interesting_white_radius_normal);
				isSelfTake = 0;
			}
			break;
		case R.id.sjzx_goods_kdby_ll:
			isbaoyou = 1;
			express_charge = "0";
			sjzx_goods_kdby_iv.setBackgroundResource(R.drawable.img_select_yx);
			sjzx_goods_kdfei_iv.setBackgroundResource(R.drawable.img_select_wx);
			sjzx_goods_kdfei_edit.setEnabled(false);
			break;
		case R.id.sjzx_goods_kdby_tv:
			isbaoyou = 1;
			express_charge = "0";
			sjzx_goods_kdby_iv.setBackgroundResource(R.drawable.img_select_yx);
			sjzx_goods_kdfei_iv.setBackgroundResource(R.drawable.img_select_wx);
			sjzx_goods_kdfei_edit.setEnabled(false);
			break;
		case R.id.sjzx_goods_kdfei_ll:
			isbaoyou = 2;
			sjzx_goods_kdfei_iv.setBackgroundResource(R.drawable.img_select_yx);
			sjzx_goods_kdby_iv.setBackgroundResource(R.drawable.img_select_wx);
			sjzx_goods_kdfei_edit.setEnabled(true);
			break;
		case R.id.sjzx_goods_kdfei_tv:
			isbaoyou = 2;
			sjzx_goods_kdfei_iv.setBackgroundResource(R.drawable.img_select_yx);
			sjzx_goods_kdby_iv.setBackgroundResource(R.drawable.img_select_wx);
			sjzx_goods_kdfei_edit.setEnabled(true);
			break;
		}
	}

	/**
	 * 动态加载列表Item
	 * @return
	 */
	public View addView(){
		// Inflates one model row at full width and wrap-content height. The caller fills in its
		// texts and adds it to goods_add_type_ll.
		LayoutParams lp1=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		View v=LayoutInflater.from(this).inflate(R.layout.sjzx_goods_dtadd_layout,null);
		v.setLayoutParams(lp1);
		return v;
	}
	/**
	 * Wires publish, add-model, fee input, category picker, the three image slots and preview.
	 * Every handler reads the fields that initView or initView2 has filled.
	 */
	public void initListener() {
		// The publish button is disabled at once, so a second tap cannot start another upload.
		// Each failed check re-enables it, and the upload and request callbacks re-enable it when
		// they end.
		sjzx_goods_fb_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sjzx_goods_fb_btn.setEnabled(false);
				goods_title = sjzx_goods_title_edt.getText().toString();
				if ("".equals(goods_title)) {
					alert("请输入商品标题");
					sjzx_goods_fb_btn.setEnabled(true);
				} else {
					// goods_type is the name shown in the category label; it is sent as
					// goods_type_name.
					goods_type = sjzx_goods_types_tv.getText().toString();
					if ("".equals(goods_type)) {
						alert("请选择商品类别");
						sjzx_goods_fb_btn.setEnabled(true);
					} else {
						// An image is required only when adding; in edit mode the existing server
						// images are kept.
						if("1".equals(type)){
							if ("".equals(url_0)) {
								alert("请添加商品图片");
								sjzx_goods_fb_btn.setEnabled(true);
								return;
							}
						}
						goods_content = sjzx_goods_content.getText().toString();
						if (!"".equals(goods_content)) {
							if(isbaoyou==2){
								express_charge = sjzx_goods_kdfei_edit.getText().toString();
								// An empty amount, or zero written as "0", "0.", "0.0" or "0.00",
								// is refused. Other text such as "0.5" passes.
								if("".equals(express_charge) || "0".equals(express_charge) ||"0.".equals(express_charge) || "0.0".equals(express_charge)|| "0.00".equals(express_charge)){
									alert("请输入合理的快递费");
									sjzx_goods_fb_btn.setEnabled(true);
									return;
								}
							}
							//获取所有商品属性
							attribute = "";
							// Passing list through a HashSet drops only entries that are the same
							// builder object, since StringBuilder uses identity equality. It also
							// leaves list in the set's iteration order, so the rows in attribute
							// may not follow the order they were added. Two rows give a string
							// such as "L&9.9&20|M&8&5|".
							HashSet set = new HashSet(list);
							list.clear();
							list.addAll(set);
							for (int i = 0; i < list.size(); i++) {
								StringBuilder attrItem = list.get(i);
								attribute += attrItem;
								System.out.println("attribute-----"+attribute);
							}
							attributeid = "";
							// Joins the deleted ids with commas: ids 3 and 7 give "3,7", and with
							// no deletions the value stays empty.
							for (int i = 0; i < goodsidlist.size(); i++) {
								String string = goodsidlist.get(i);
								if("".equals(attributeid)){
									attributeid +=string;
								}else{
									attributeid +=","+string;
								}
							}
							if("".equals(attribute)){
								alert("请添加商品型号");
								sjzx_goods_fb_btn.setEnabled(true);
								return;
							}
							// Starts the upload chain at slot 0. goodsAdd or goodsUpdate runs once
							// slot 2 has been handled.
							upload(0);
						} else {
							alert("请输入商品描述信息");
							sjzx_goods_fb_btn.setEnabled(true);
						}
					}
				}
			}
		});
		// Opens the add-model dialog. Its callback hands back model, price and stock, which become
		// one builder in list and one row on screen.
		sjzx_goods_addgoods_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog = new GoodsAddTypeDialog(SjzxGoodsAddActivity.this, R.style.DiscountDialog, new LeaveMyDialogListener() {
					@Override
					public void onClick(View v) {
					}
				});
				// A new row's delete button removes both the view and this builder. Unlike rows
				// from initView2, it records no id, because the model does not exist on the server
				// yet.
				dialog.setGoodsCallBack(new GoodsCallBack() {
					@Override
					public void callback(String type, String price, String number) {
						System.out.println("返回的商品参数："+type+price+number);
						final StringBuilder builder = new StringBuilder();
						builder.append(type+"&");
						builder.append(price+"&");
						builder.append(number+"|");
						if(!list.contains(builder)){
							list.add(builder);
							final View v1 = addView();
							TextView goods_add_type_item_tv = (TextView) v1.findViewById(R.id.goods_add_type_item_tv);
							TextView goods_add_price_item_tv = (TextView) v1.findViewById(R.id.goods_add_price_item_tv);
							TextView goods_add_number_item_tv = (TextView) v1.findViewById(R.id.goods_add_number_item_tv);
							Button goods_delete_item_btn = (Button) v1.findViewById(R.id.goods_delete_item_btn);
							goods_add_type_item_tv.setText("型号："+type);
							goods_add_price_item_tv.setText(price);
							goods_add_number_item_tv.setText("库存："+number);
							goods_add_type_ll.addView(v1);
							goods_delete_item_btn.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									goods_add_type_ll.removeView(v1);
									list.remove(builder);
								}
							});
						}
					}
				});

				// The dialog sits at the bottom with a custom animation. Its width is set to the
				// display width after show().
				Window window = dialog.getWindow();
				window.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
				window.setWindowAnimations(R.style.mystyle);
				dialog.show();
				WindowManager m = getWindowManager();
				Display d = m.getDefaultDisplay();
				android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
				p.width = d.getWidth();
				dialog.getWindow().setAttributes(p);
			}
		});
		/**
		 * 快递费
		 */
		sjzx_goods_kdfei_edit.addTextChangedListener(new TextWatcher() {
			// Limits the fee input. A dot in first position becomes "0." with the cursor after it.
			// More than two digits after the dot are cut: for "1.234" the dot is at index 1, 1+3=4
			// is less than 5, so the text becomes "1.23". Text without a dot is capped at six
			// characters, so "1234567" becomes "123456". Each setText calls this method again, and
			// the recursion stops because the new text no longer matches the branch.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				String s1 = s.toString();
				if(s1.contains(".")){
					int index = s1.indexOf(".");
					if(index==0){
						sjzx_goods_kdfei_edit.setText("0.");
						sjzx_goods_kdfei_edit.setSelection(2);
					}else{
						if(index+3 < s1.length()){
							s1 = s1.substring(0,index+3);
							sjzx_goods_kdfei_edit.setText(s1);
							sjzx_goods_kdfei_edit.setSelection(s1.length());
						}
					}
				}else if(s1.startsWith("0") && s1.length()>=2  //0开头，并且后面仍然还有数字，并且不包含"."点号则去掉开头的0。
						&& !s1.contains(".")){  
					// Drops the leading zero and keeps the rest, so "05" becomes "5" and
					// "012" becomes "12".
					s1 = s1.substring(1);  
					sjzx_goods_kdfei_edit.setText(s1);
					sjzx_goods_kdfei_edit.setSelection(s1.length());
				}else if(s1.length()>6){
					s1 = s1.substring(0,6);
					sjzx_goods_kdfei_edit.setText(s1);
					sjzx_goods_kdfei_edit.setSelection(s1.length());
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		sjzx_goods_kdfei_edit.setOnFocusChangeListener(new OnFocusChangeListener() {
			// On gaining focus, the cursor is moved to the end of the existing text. The move is
			// posted, so it runs after the current focus event has been handled.
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					final int len = sjzx_goods_kdfei_edit.getText().toString().length();
					sjzx_goods_kdfei_edit.post(new Runnable() {
						@Override
						public void run() {
							sjzx_goods_kdfei_edit.requestFocusFromTouch();
							sjzx_goods_kdfei_edit.setSelection(len);
						}
					});
				}
			}
		});
		// Lists the category names loaded by getClassfiy. Choosing one shows its name and stores
		// its id in selectHy. Until the load finishes, goodsList is empty and the list has no
		// items.
		sjzx_goods_types_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SjzxGoodsAddActivity.this);
				builder.setTitle("选择一个商品类别");
				final String[] cities = new String[goodsList.size()];
				for(int i = 0;i<goodsList.size();i++){
					cities[i] = goodsList.get(i).getFenlei_content();
				}
				builder.setItems(cities, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sjzx_goods_types_tv.setText(cities[which]);
						selectHy = goodsList.get(which).getId();
					}
				});
				builder.show();
			}
		});
		// Each image slot records itself in goods_pic and its index in num before opening the
		// camera/gallery sheet. onActivityResult later uses both to place the result.
		goods_pic0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goods_pic = (ImageView) v;
				num = 0;
				ActionSheet.showSheet(SjzxGoodsAddActivity.this, SjzxGoodsAddActivity.this, SjzxGoodsAddActivity.this,"1");
			}
		});
		goods_pic1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goods_pic = (ImageView) v;
				num = 1;
				ActionSheet.showSheet(SjzxGoodsAddActivity.this, SjzxGoodsAddActivity.this, SjzxGoodsAddActivity.this,"1");
			}
		});
		goods_pic2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goods_pic = (ImageView) v;
				num = 2;
				ActionSheet.showSheet(SjzxGoodsAddActivity.this, SjzxGoodsAddActivity.this, SjzxGoodsAddActivity.this,"1");
			}
		});
		// Preview repeats the publish checks, but it neither disables the button nor deduplicates
		// list. It then stores the form in the goods preferences file for the preview page and
		// opens that page in WebViewActivity.
		sjzx_goods_yl_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goods_title = sjzx_goods_title_edt.getText().toString();
				if ("".equals(goods_title)) {
					alert("请输入商品标题");
				} else {
					goods_type = sjzx_goods_types_tv.getText().toString();
					if ("".equals(goods_type)) {
						alert("请选择商品类别");
					} else {
						if("1".equals(type)){
							if ("".equals(url_0)) {
								alert("请添加商品图片");
								return;
							}
						}
						goods_content = sjzx_goods_content.getText().toString();
						if (!"".equals(goods_content)) {
							if(isbaoyou==2){
								express_charge = sjzx_goods_kdfei_edit.getText().toString();
								if("".equals(express_charge) || "0".equals(express_charge) ||"0.".equals(express_charge) || "0.0".equals(express_charge)|| "0.00".equals(express_charge)){
									alert("请输入合理的快递费");
									return;
								}
							}
							//获取所有商品属性
							attribute = "";
							for (int i = 0; i < list.size(); i++) {
								StringBuilder attrItem = list.get(i);
								attribute += attrItem;
							}
							attributeid = "";
							for (int i = 0; i < goodsidlist.size(); i++) {
								String string = goodsidlist.get(i);
								if("".equals(attributeid)){
									attributeid +=string;
								}else{
									attributeid +=","+string;
								}
							}
							if("".equals(attribute)){
								alert("请添加商品型号");
								return;
							}
							
							SharepreferenceUtil.write(SjzxGoodsAddActivity.this, SharepreferenceUtil.goods, "goods_title", goods_title);
							SharepreferenceUtil.write(SjzxGoodsAddActivity.this, SharepreferenceUtil.goods, "express_charge", express_charge);
							SharepreferenceUtil.write(SjzxGoodsAddActivity.this, SharepreferenceUtil.goods, "is_seven_return", isSevenReturn+"");
							SharepreferenceUtil.write(SjzxGoodsAddActivity.this, SharepreferenceUtil.goods, "is_use_coupon", "1");
							SharepreferenceUtil.write(SjzxGoodsAddActivity.this, SharepreferenceUtil.goods, "is_self_take", isSelfTake+"");
							SharepreferenceUtil.write(SjzxGoodsAddActivity.this, SharepreferenceUtil.goods, "content", goods_content);
							// Local images are stored as data URIs. For a file "/a/123.jpg", the
							// value is "data:image/jpg;base64," followed by BitMapUtil's Base64
							// text of the decoded bitmap. An empty path gives an empty string.
							SharepreferenceUtil.write(SjzxGoodsAddActivity.this, SharepreferenceUtil.goods, "small_image", url_0.equals("")?"":"data:image/"+getFileSuffix(url_0)+";base64,"+BitMapUtil.Bitmap2StrByBase64(getBitmap(url_0)));
							SharepreferenceUtil.write(SjzxGoodsAddActivity.this, SharepreferenceUtil.goods, "goods_attr", attribute);
							if("1".equals(type)){
								SharepreferenceUtil.write(SjzxGoodsAddActivity.this, SharepreferenceUtil.goods, "goods_url0", url_0.equals("")?"":"data:image/"+getFileSuffix(url_0)+";base64,"+BitMapUtil.Bitmap2StrByBase64(getBitmap(url_0)));
								SharepreferenceUtil.write(SjzxGoodsAddActivity.this, SharepreferenceUtil.goods, "goods_url1", url_1.equals("")?"":"data:image/"+getFileSuffix(url_1)+";base64,"+BitMapUtil.Bitmap2StrByBase64(getBitmap(url_1)));
								SharepreferenceUtil.write(SjzxGoodsAddActivity.this, SharepreferenceUtil.goods, "goods_url2", url_2.equals("")?"":"data:image/"+getFileSuffix(url_2)+";base64,"+BitMapUtil.Bitmap2StrByBase64(getBitmap(url_2)));
							}else {
								// In edit mode, a slot with no new image falls back to its server
								// URL, which is stored as is when it starts with "http:". A newly
								// picked local image is turned into a data URI instead.
								String scale_url0 = url_0.equals("")?scale_url_0_back:url_0;
								if(scale_url0.startsWith("http:")){
									SharepreferenceUtil.write(SjzxGoodsAddActivity.this, SharepreferenceUtil.goods, "goods_url0", scale_url0);
								}else{
									SharepreferenceUtil.write(SjzxGoodsAddActivity.this, SharepreferenceUtil.goods, "goods_url0", scale_url0.equals("")?"":"data:image/"+getFileSuffix(url_0)+";base64,"+BitMapUtil.Bitmap2StrByBase64(getBitmap(url_0)));
								}
								String scale_url1 = url_1.equals("")?scale_url_1_back:url_1;
								if(scale_url1.startsWith("http:")){
									SharepreferenceUtil.write(SjzxGoodsAddActivity.this, SharepreferenceUtil.goods, "goods_url1", scale_url1);
								}else{
									SharepreferenceUtil.write(SjzxGoodsAddActivity.this, SharepreferenceUtil.goods, "goods_url1", scale_url1.equals("")?"":"data:image/"+getFileSuffix(url_1)+";base64,"+BitMapUtil.Bitmap2StrByBase64(getBitmap(url_1)));
								}
								String scale_url2 = url_2.equals("")?scale_url_2_back:url_2;
								if(scale_url2.startsWith("http:")){
									SharepreferenceUtil.write(SjzxGoodsAddActivity.this, SharepreferenceUtil.goods, "goods_url2", scale_url2);
								}else{
									SharepreferenceUtil.write(SjzxGoodsAddActivity.this, SharepreferenceUtil.goods, "goods_url2", scale_url2.equals("")?"":"data:image/"+getFileSuffix(url_2)+";base64,"+BitMapUtil.Bitmap2StrByBase64(getBitmap(url_2)));
								}
							}
							
							Intent intent = new Intent(SjzxGoodsAddActivity.this,WebViewActivity.class);
							// The preview address is built from the shop_domin value in the main
							// preferences file.
							String url = "http://"+SharepreferenceUtil.readString(SjzxGoodsAddActivity.this, SharepreferenceUtil.fileName, "shop_domin")+".shopapp.example/home/product/commodityPreView";
							intent.putExtra("url", url);
							intent.putExtra("title", "预览商品");
							startActivity(intent);
						} else {
							alert("请输入商品描述信息");
						}
					}
				}
			}
		});
	}
	/**
	 * 获取文件后缀名的方法
	 * @param filename 文件名
	 * @return 后缀
	 */
	public String getFileSuffix(String filename){
		// Returns the text after the last dot, so "/a/123.jpg" gives "jpg". Without a dot,
		// lastIndexOf returns -1, and the whole string comes back.
		return filename.substring(filename.lastIndexOf(".")+1);
	}
	/**
	 * 获取Bitmap图片的方法
	 * @param path 图片路径
	 * @return
	 */
	public Bitmap getBitmap(String path){
		// BitmapFactory returns null when the file cannot be decoded.
		return BitmapFactory.decodeFile(path);
	}
	/**
	 * Shows a modal message whose single button only closes it; the form checks use it.
	 */
	public void alert(String message) {
		new AlertDialog.Builder(this).setTitle("系统提示").setMessage(message).setPositiveButton("确定", null).show();
	}
	/**
	 * Routes the results of the camera, gallery and crop screens. Camera and gallery results go to
	 * the crop screen, with an output file named per slot in external storage: temp_crop.jpg,
	 * temp_crop1.jpg or temp_crop2.jpg. The crop result is decoded, saved as a new JPEG, shown in
	 * the tapped slot and stored in url_0, url_1 or url_2.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0 is Activity.RESULT_CANCELED, so backing out of any of these screens changes nothing.
		if (resultCode == 0) {
			return; // 取消操作
		}
		if (requestCode == CAMERA_REQUEST_CODE) { // 调用相机后返回
			System.out.println("2221111:" + capturePath);
			if (num == 0) {
				// The camera wrote its picture to capturePath, which onClick(int) set before
				// launching it.
				Uri uri = Uri.fromFile(new File(capturePath));
				cropOutPutUri = Uri.fromFile(new File(android.os.Environment.getExternalStorageDirectory(), "temp_crop.jpg"));
				startPhotoZoom(uri, cropOutPutUri);
			} else if (num == 1) {
				Uri uri = Uri.fromFile(new File(capturePath));
				cropOutPutUri = Uri.fromFile(new File(android.os.Environment.getExternalStorageDirectory(), "temp_crop1.jpg"));
				startPhotoZoom(uri, cropOutPutUri);
			} else if (num == 2) {
				Uri uri = Uri.fromFile(new File(capturePath));
				cropOutPutUri = Uri.fromFile(new File(android.os.Environment.getExternalStorageDirectory(), "temp_crop2.jpg"));
				startPhotoZoom(uri, cropOutPutUri);
			}
	
		} else if (requestCode == GALLERY_REQUEST_CODE) { // 调用相册后返回
			if (data == null) {
				return;
			} else {
				// The gallery returns a content Uri, which is passed straight to the crop screen.
				Uri uri = data.getData();
				if (num == 0) {
					cropOutPutUri = Uri.fromFile(new File(android.os.Environment.getExternalStorageDirectory(), "temp_crop.jpg"));
					startPhotoZoom(uri, cropOutPutUri);
				} else if (num == 1) {
					cropOutPutUri = Uri.fromFile(new File(android.os.Environment.getExternalStorageDirectory(), "temp_crop1.jpg"));
					startPhotoZoom(uri, cropOutPutUri);
				} else if (num == 2) {
					cropOutPutUri = Uri.fromFile(new File(android.os.Environment.getExternalStorageDirectory(), "temp_crop2.jpg"));
					startPhotoZoom(uri, cropOutPutUri);
				}
			}
		} else if (requestCode == CROP_REQUEST_CODE) { // 裁剪后返回
			if (data == null) {
				return;
			} else {
				// This branch takes the cropped bitmap from the "data" extra and saves it. It
				// always fills url_0 and reveals slot 1.
				Bundle extras = data.getExtras();
				if (extras != null) {
					bm = (Bitmap) extras.getParcelable("data");
					capturePath = saveBitmap(bm);
					ImgLoadUtil.displayEspImage(capturePath, goods_pic);
					url_0 = capturePath;
					goods_pic1.setVisibility(View.VISIBLE);
					System.out.println("444:" + capturePath);
				}
			}
		} else if (requestCode == REQUEST_CODE_CROP) {
			// Filling a slot reveals the next one: slot 0 shows goods_pic1, and slot 1 shows
			// goods_pic2. A crop that cannot be decoded returns without changing anything.
			if (cropOutPutUri != null) {
				if (num == 0) {
					Bitmap bitmap = decodeUriAsBitmap(cropOutPutUri);
					if (bitmap == null) return;
					capturePath = saveBitmap(bitmap);
					ImgLoadUtil.displayEspImage(capturePath, goods_pic);
					url_0 = capturePath;
					goods_pic1.setVisibility(View.VISIBLE);
				} else if (num == 1) {
					Bitmap bitmap = decodeUriAsBitmap(cropOutPutUri);
					if (bitmap == null) return;
					capturePath = saveBitmap(bitmap);
					ImgLoadUtil.displayEspImage(capturePath, goods_pic);
					url_1 = capturePath;
					goods_pic2.setVisibility(View.VISIBLE);
				} else if (num == 2) {
					Bitmap bitmap = decodeUriAsBitmap(cropOutPutUri);
					if (bitmap == null) return;
					capturePath = saveBitmap(bitmap);
					ImgLoadUtil.displayEspImage(capturePath, goods_pic);
					url_2 = capturePath;
				}
			}
		}
	}

	/**
	 * 裁剪结果的输出Uri
	 */
	Uri cropOutPutUri = null;

	/**
	 * Opens the system crop screen for a square 1:1 crop, saved as JPEG to cropOutPutUri rather
	 * than returned in the intent. Callers set that field just before the call, and the result
	 * arrives with REQUEST_CODE_CROP.
	 */
	public void startPhotoZoom(Uri uri, Uri cropOutPutUrim) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("return-data", false);
		intent.putExtra("output", cropOutPutUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, REQUEST_CODE_CROP);
	}

	/**
	 * Writes the bitmap at JPEG quality 100 to a new file under FlowConsts.YYW_FILE_PATH, named
	 * after the current time. Returns its path, or null when the file cannot be opened or written.
	 */
	private String saveBitmap(Bitmap bm) {
		String path = FlowConsts.YYW_FILE_PATH + System.currentTimeMillis() + ".jpg";
		File img = new File(path);
		try {
			BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(img));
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
	 * Reads the Uri through the content resolver. Returns null when the Uri cannot be opened or
	 * the data cannot be decoded, and closes the stream once it has been opened.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * The back area closes the screen with a slide-out animation.
	 */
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

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	/**
	 * Called by the ActionSheet: 1 opens the camera, 2 opens the gallery, and other values do
	 * nothing.
	 */
	@Override
	public void onClick(int whichButton) {
		if (whichButton == 1) {
			// 调用相机
			if (Environment.getExternalStorageState().equals("mounted")) {
				// The camera path needs mounted external storage. The target directory is created
				// if missing, and capturePath is set to a new timestamped file, which is passed to
				// the camera as its output.
				Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
				String out_file_path = FlowConsts.YYW_FILE_PATH;
				File dir = new File(out_file_path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				capturePath = FlowConsts.YYW_FILE_PATH + System.currentTimeMillis() + ".jpg";
				getImageByCamera.putExtra("output", Uri.fromFile(new File(capturePath)));
				getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				startActivityForResult(getImageByCamera, CAMERA_REQUEST_CODE);
			} else {
				Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
			}
		} else if (whichButton == 2) {
			// 调用相册
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, GALLERY_REQUEST_CODE);
		}
	}
	/**
	 * Loads the categories once at start, with a progress dialog shown. returnCode 8 fills
	 * goodsList with id and name pairs. Any other code, or a network failure, shows a toast and
	 * closes the screen. A JSON error is only logged.
	 */
	private void getClassfiy() {
		showProgressDialog();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(FlowConsts.GOODS_TYPE, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				dismissProgressDialog();
				System.out.println("success:" + t);
				try {
					JSONObject jo = new JSONObject(t.toString());
					int returnCode = jo.getInt("returnCode");
					if (returnCode == 8) {
						JSONArray ja = jo.getJSONArray("resultList");
						for (int i = 0; i < ja.length(); i++) {
							JSONObject o = ja.getJSONObject(i);
							// The numeric id is kept as a string, so 12 becomes "12", which is the
							// form selectHy stores.
							goodsList.add(new Classfiy(new StringBuilder(String.valueOf(o.getInt("id"))).toString(), o.getString("goods_type_name")));
						}
					} else {
						MyToast.makeText(SjzxGoodsAddActivity.this, "请求失败", 2000).show();
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				MyToast.makeText(getApplicationContext(), "网络不给力!", 2000).show();
				finish();
				System.out.println("fail:" + strMsg);
			}
		});
	}

	/**
	 * Uploads the images one slot per call, and each success callback starts the next call. Empty
	 * slots are skipped: with only slot 0 set, upload(0) posts it, upload(1) skips to upload(2),
	 * and upload(2) sees url_2 empty and calls goodsAdd or goodsUpdate. Each file first goes
	 * through BitmapUtils.transformImage with size_zip.
	 */
	public void upload(final int upload_num) {
		// The progress dialog is shown on every call, including skips. A failure or the final add
		// or update callback dismisses it.
		showProgressDialog();
		String filepath = "";
		if (upload_num == 0) {
			if (url_0.equals("")) {
				upload(upload_num + 1);
				return;
			} else {
				filepath = url_0;
			}
		} else if (upload_num == 1) {
			if (url_1.equals("")) {
				upload(upload_num + 1);
				return;
			} else {
				filepath = url_1;
			}
		} else if (upload_num == 2) {
			if (url_2.equals("")) {
				// Slot 2 is the last one, so whether it is empty or uploaded, the chain ends in
				// goodsAdd in add mode and goodsUpdate otherwise.
				if("1".equals(type)){
					goodsAdd();
				}else{
					goodsUpdate();
				}
				return;
			} else {
				filepath = url_2;
			}
		}
		try {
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
					try {
						JSONObject jo = new JSONObject(t.toString());
						// Each success stores the slot's uuid and its access, small, big and scale
						// URLs, then moves on to the next slot.
						if (upload_num == 0) {
							uuid_0 = jo.getString("uuid");
							url_0_back = jo.getString("access_url");
							small_url_0_back = jo.getString("small_url");
							big_url_0_back = jo.getString("big_url");
							scale_url_0_back = jo.getString("scale_url");
							System.out.println("scale_url_0_back = "+scale_url_0_back);
							upload(upload_num + 1);
						} else if (upload_num == 1) {
							uuid_1 = jo.getString("uuid");
							url_1_back = jo.getString("access_url");
							small_url_1_back = jo.getString("small_url");
							big_url_1_back = jo.getString("big_url");
							scale_url_1_back = jo.getString("scale_url");
							
							System.out.println("set:uuid_1 = "+uuid_1);
							System.out.println("set:url_1_back = "+url_1_back);
							System.out.println("缩略图："+small_url_0_back);
							System.out.println("scale_url_1_back = "+scale_url_1_back);
							
							upload(upload_num + 1);
						} else if (upload_num == 2) {
							uuid_2 = jo.getString("uuid");
							url_2_back = jo.getString("access_url");
							small_url_2_back = jo.getString("small_url");
							big_url_2_back = jo.getString("big_url");
							scale_url_2_back = jo.getString("scale_url");
							
							System.out.println("set:uuid_2 = "+uuid_2);
							System.out.println("set:url_2_back = "+url_2_back);
							System.out.println("缩略图："+small_url_0_back);
							System.out.println("scale_url_1_back = "+scale_url_1_back);
							
							if("1".equals(type)){
								goodsAdd();
							}else{
								goodsUpdate();
							}
						}
					} catch (JSONException e) {
						// An unparseable response ends the chain without submitting; the
						// dialog is closed, the button restored and a message shown.
						e.printStackTrace();
						dismissProgressDialog();
						sjzx_goods_fb_btn.setEnabled(true);
						MyToast.makeText(getApplicationContext(), " ，请稍后再发", 2000).show();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dismissProgressDialog();
					System.out.println("fail:" + strMsg);
					// A failure retries the same slot while trytimes is below 3. The counter is
					// shared by all slots, so three retries in total are allowed, after which the
					// publish button is re-enabled.
					if (trytimes < 3) {
						trytimes++;
						upload(upload_num);
					} else {
						sjzx_goods_fb_btn.setEnabled(true);
						MyToast.makeText(getApplicationContext(), " ，请稍后再发", 2000).show();
					}
				}
			});
		} catch (Exception e) {
			dismissProgressDialog();
			sjzx_goods_fb_btn.setEnabled(true);
			MyToast.makeText(getApplicationContext(), " ，请稍后再发", 2000).show();
			System.out.println("异常：" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts the new product with the form values, the shop details read from the main preferences
	 * file, the uploaded image URLs and the attribute string. is_use_coupon is always "1", and the
	 * client timeout is raised to 50000 before posting.
	 */
	public void goodsAdd(){
		AjaxParams params = new AjaxParams();
		// 1.商品类别
		params.put("goods_type_id", selectHy);
		params.put("goods_type_name", goods_type);
		// 2.城市id
		params.put("city_id", SharepreferenceUtil.readString(SjzxGoodsAddActivity.this, SharepreferenceUtil.fileName, "city_id"));
		// 3.商品名称
		params.put("title", goods_title);
		// 4.商品内容（商品内容简介）
		params.put("content", goods_content);
		// 8.商家编号
		params.put("shop_number", SharepreferenceUtil.readString(SjzxGoodsAddActivity.this, SharepreferenceUtil.fileName, "shop_number"));
		// 9.商家名称
		params.put("shop_name", SharepreferenceUtil.readString(SjzxGoodsAddActivity.this, SharepreferenceUtil.fileName, "shop_name"));
		// 12.商品指标，是否支持七天退换，0不支持，1支持
		params.put("is_seven_return", isSevenReturn + "");
		// 12.商品指标，是否使用优惠券，0不支持，1支持
		params.put("is_use_coupon","1");
		// 12.商品指标，是否支持到店自取，默认不包，0标示不支持，1标识支持
		params.put("is_self_take", isSelfTake + "");
		// 快递费
		params.put("express_charge", express_charge);
		// 小图
		params.put("small_image", small_url_0_back);
		// 大图
		params.put("goods_image1", scale_url_0_back);
		params.put("goods_image2", scale_url_1_back);
		params.put("goods_image3", scale_url_2_back);
		// 商品型号属性
		params.put("attribute",attribute);
		
		System.out.println("发布商品请求参数："+params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.GOODS_ADD, params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onSuccess(Object t) {
				// The button is re-enabled and the dialog closed before the reply is parsed, so an
				// error reply leaves the form ready to send again.
				sjzx_goods_fb_btn.setEnabled(true);
				dismissProgressDialog();
				super.onSuccess(t);
				try {
					JSONObject object = new JSONObject(t.toString());
					String returnCode = object.getString("returnCode");
					String returnMessage = object.getString("returnMessage");
					// Only returnCode "8" counts as success and falls through to the result
					// screen. Any other code shows returnMessage and keeps the form open, and a
					// reply that is not valid JSON shows a fixed message instead.
					if ("8".equals(returnCode)) {
						
					} else {
						showMsg(returnMessage);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showMsg("请求失败");
					return;
				}

				// Success opens SjzxHBResultActivity with type "6" and closes this screen.
				Intent intent = new Intent(SjzxGoodsAddActivity.this,SjzxHBResultActivity.class);
    			intent.putExtra("type", "6");
    			startActivity(intent);
				finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dismissProgressDialog();
				super.onFailure(t, errorNo, strMsg);
				// A connection failure keeps the form filled, so it can be sent again.
				sjzx_goods_fb_btn.setEnabled(true);
				showMsg("服务器连接失败");
			}
		});
	
	}
	/**
	 * Updates the goods whose id came in with the intent. Category id and name are the ones picked
	 * in the picker, else those passed in, and id_delete lists the removed models.
	 */
	public void goodsUpdate(){
		AjaxParams params = new AjaxParams();
		// 1.商品id
		params.put("id", goods_id);
		// 2.商品类别
		params.put("goods_type_id", "".equals(selectHy) ? goods_type_id : selectHy);
		params.put("goods_type_name", goods_type);
		// 3.城市id
		params.put("city_id", SharepreferenceUtil.readString(SjzxGoodsAddActivity.this, SharepreferenceUtil.fileName, "city_id"));
		// 4.商品名称
		params.put("title", goods_title);
		// 5.商品内容（商品内容简介）
		params.put("content", goods_content);
		// 6.商家编号
		params.put("shop_number", SharepreferenceUtil.readString(SjzxGoodsAddActivity.this, SharepreferenceUtil.fileName, "shop_number"));
		// 7.商家名称
		params.put("shop_name", SharepreferenceUtil.readString(SjzxGoodsAddActivity.this, SharepreferenceUtil.fileName, "shop_name"));
		// 8.商品指标，是否支持七天退换，0不支持，1支持
		params.put("is_seven_return", isSevenReturn + "");
		// 9.商品指标，是否使用优惠券，0不支持，1支持
		params.put("is_use_coupon","1");
		// 10.商品指标，是否支持到店自取，默认不包，0标示不支持，1标识支持
		params.put("is_self_take", isSelfTake + "");
		// 11.快递费
		params.put("express_charge", express_charge);
		// 12.小图
		params.put("small_image", small_url_0_back);
		// 13.大图
		params.put("goods_image1", scale_url_0_back);
		params.put("goods_image2", scale_url_1_back);
		params.put("goods_image3", scale_url_2_back);
		// 14.商品型号属性
		params.put("attribute",attribute);
		// 15.要删除的id
		params.put("id_delete", attributeid);
		
		System.out.println("编辑商品请求参数："+params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.GOODS_UPDATE, params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onSuccess(Object t) {
				// The reply is handled as in goodsAdd: returnCode "8" leads to the result screen,
				// and anything else shows the server message and keeps the form.
				super.onSuccess(t);
				dismissProgressDialog();
				sjzx_goods_fb_btn.setEnabled(true);
				try {
					JSONObject object = new JSONObject(t.toString());
					String returnCode = object.getString("returnCode");
					String returnMessage = object.getString("returnMessage");
					if ("8".equals(returnCode))
					{
					} else {
						showMsg(returnMessage);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showMsg("请求失败");
					return;
				}
				
				Intent intent = new Intent(SjzxGoodsAddActivity.this,SjzxHBResultActivity.class);
				intent.putExtra("type", "6");
				startActivity(intent);
				finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dismissProgressDialog();
				super.onFailure(t, errorNo, strMsg);
				sjzx_goods_fb_btn.setEnabled(true);
				showMsg("服务器连接失败");
			}
		});
	
	}
}
