/*
 * Lets the user pick phone contacts to invite. It reads every mobile number from the contacts
 * provider into localList and pre-ticks contacts whose id appears in the "saveFriend" list passed
 * in the intent. It then asks the server which numbers belong to Belmeza users and flags them for
 * display. SjzxHBFriendAdapter shows the list and reports each change of the ticked set back into
 * saveListFriend and the counter text. Leaving by either top-bar button or the back key splits the
 * ticked contacts into Belmeza and other users, builds their phone strings and hands them to the
 * static ResultCallbackFriend, which must be registered before the screen is left.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.bean.ContactsInfo;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.RegExpValidator;
import com.rentabex.belmeza.widget.MyToast;
import com.rentabex.belmeza.widget.jazzylistview.XListView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SjzxHBAddFriend extends ActivityFrame implements
		XListView.IXListViewListener {

	private XListView xListView;
	/**
	 * Holds every contact row with a handset number, one entry per phone row, so a contact with
	 * two mobile numbers appears twice.
	 */
	private List<ContactsInfo> localList = new ArrayList<ContactsInfo>();
	/**
	 * Empty until the adapter first reports; from then on it is the adapter's own selection list,
	 * so it follows every tick and untick without further copying.
	 */
	private List<ContactsInfo> saveListFriend = new ArrayList<ContactsInfo>();
	/**
	 * Contacts chosen on an earlier visit, replaced in onCreate by the intent extra; only their
	 * contact ids are compared against localList.
	 */
	private List<ContactsInfo> ListFriend = new ArrayList<ContactsInfo>();
	
	/**
	 * Filled in getYingyuanInfos with the localList entries whose number the server reported as a
	 * Belmeza user.
	 */
	private List<ContactsInfo> BelmezaListFriend = new ArrayList<ContactsInfo>();
	/**
	 * Built on exit from the ticked contacts: entries found in BelmezaListFriend go to
	 * YuyingselectListFriend, the rest to NoYuyingselectListFriend, which is also passed out as
	 * the non-user list.
	 */
	private List<ContactsInfo> YuyingselectListFriend = new ArrayList<ContactsInfo>();
	private List<ContactsInfo> NoYuyingselectListFriend = new ArrayList<ContactsInfo>();
	private SjzxHBFriendAdapter adapter;
	private ContactsInfo contactsInfo;
	private TextView hb_friend_number_tv;

	private LinearLayout top_left;
	private LinearLayout top_right;
	private TextView top_right_text;
	private RelativeLayout msg_none_layout;
	/**
	 * Static, so whichever receiver was registered last gets the result of whichever instance
	 * exits; it is called without a null check on every exit path.
	 */
	private static ResultCallbackFriend resultFriend;

	public static void setResultCallbackFriend(ResultCallbackFriend result) {
		resultFriend = result;
	}

	// 设置选择回调事件
	public interface ResultCallbackFriend {
		/**
		 * Phone strings are null when their group is empty. friendPhones and belmezaFriendPhones
		 * are joined with ',' while feiyuyingFriendPhones is joined with ';'.
		 */
		public void setResultCallbackFriend(List<ContactsInfo> friendList,
				String friendPhones, String belmezaFriendPhones,String feiyuyingFriendPhones,
				List<ContactsInfo> feiyuyingFriendList);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.sjzx_hb_add_friend);
		appendTopBody(R.layout.activity_top_text);
		// The extra must be a serialized list of ContactsInfo; its size is read straight away on
		// the next line, so callers pass it even when it is empty.
		ListFriend = (List<ContactsInfo>) getIntent().getSerializableExtra("saveFriend");  
		System.out.println("saveFriend" + ListFriend.size());
		// initView must run before initData, because getContactsInfo writes to the adapter and to
		// the views that initView creates.
		initView();
		initData();
		setTopBarTitle("选择通讯录好友");
		setTopBarListenter();
	}

	public void initView() {
		hb_friend_number_tv = (TextView) findViewById(R.id.hb_friend_number_tv);
		xListView = (XListView) findViewById(R.id.xListView);

		msg_none_layout = (RelativeLayout) findViewById(R.id.msg_none_layout);
		// The adapter holds localList by reference, so rows added or flagged later appear after
		// notifyDataSetChanged. Type "1" turns on checkboxes and the Belmeza label.
		adapter = new SjzxHBFriendAdapter(SjzxHBAddFriend.this, localList,
				"1");
		// The adapter hands back its own saveList, so after the first report saveListFriend and
		// the adapter share one list; number is the ticked count as text.
		adapter.setResultCallback(new SjzxHBFriendAdapter.ResultCallback() {
			@Override
			public void setResultcallback(String number,
					List<ContactsInfo> saveList) {
				hb_friend_number_tv.setText(number);
				saveListFriend = saveList;
			}
		});
		xListView.setAdapter(adapter);
		// 关闭加载更多和刷新
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);

		top_left = (LinearLayout) findViewById(R.id.top_left);
		top_right = (LinearLayout) findViewById(R.id.top_right);
		top_right_text = (TextView) findViewById(R.id.top_right_text);
		top_right_text.setTextColor(getResources().getColor(R.color.yellow));
		top_right_text.setText("确认");
	}

	public void initData() {

		msg_none_layout.setVisibility(View.GONE);
		xListView.setVisibility(View.VISIBLE);
		getContactsInfo();
	}

	/**
	 * Reads all phone rows in one cursor pass and keeps those whose space-stripped number passes
	 * RegExpValidator.IsHandset. It then ticks preselected contacts and starts the Belmeza lookup.
	 * If no row qualifies, the empty-state layout replaces the list and no request is sent.
	 */
	public void getContactsInfo() {
		Cursor cur = null;
		try {

			ContentResolver cr = getContentResolver();
			String[] projection = new String[] { ContactsContract.Data.CONTACT_ID, // 联系人Id。
			ContactsContract.Data.DISPLAY_NAME, // 联系人名字。
			ContactsContract.CommonDataKinds.Phone.DATA1, // 电话号码。
			ContactsContract.CommonDataKinds.Photo.PHOTO_ID };// 头像
			cur = cr.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					projection, null, null, null);
			if (null != cur) {
				while (cur.moveToNext()) {

					contactsInfo = new ContactsInfo();
					String phone = cur
							.getString(
									cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
					if (phone != null) {
						// Spaces are removed before validation and storage, so "138 0013 8000" is
						// kept as "13800138000", the form later sent to the server and matched
						// against its reply.
						phone = phone.replace(" ", "");
					}
					if (phone != null && RegExpValidator.IsHandset(phone)) {

						contactsInfo.setContactsPhone(phone);
						String name = cur
								.getString(cur
										.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
						contactsInfo.setContactsName(name);
						int contactIdColumn = cur
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
						long contactid = cur.getLong(contactIdColumn);
						contactsInfo.setContactId(String.valueOf(contactid));

						// 读取头像
						Long photoid = cur.getLong(cur
								.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO_ID));
						// A photo id above zero means the contact has its own picture, which is
						// decoded from the stream and stored as bytes; otherwise the bundled
						// default image is stored, so every kept row has a logo.
						if (photoid > 0) {
							Uri uri = ContentUris.withAppendedId(
									ContactsContract.Contacts.CONTENT_URI,
									contactid);
							InputStream input = ContactsContract.Contacts
									.openContactPhotoInputStream(cr, uri);
							try {
								contactsInfo.setContactsLogo(ContactsInfo
										.getBytes(BitmapFactory
												.decodeStream(input)));
							} finally {
								if (input != null) {
									// Closing in finally releases the stream even when decoding
									// throws.
									input.close();
								}
							}
						} else {
							contactsInfo.setContactsLogo(ContactsInfo
									.getBytes(BitmapFactory.decodeResource(
											getResources(),
											R.drawable.dhb_itempic)));
						}
						// "1" means unticked. Every row starts that way, and only the preselection
						// loop below turns some rows to "2".
						contactsInfo.setIschoose("1");
						System.out.println("---------联系人电话--"
								+ contactsInfo.getContactsPhone());
						localList.add(contactsInfo);

					}

				}

				if (localList.size() <= 0) {
					msg_none_layout.setVisibility(View.VISIBLE);
					xListView.setVisibility(View.GONE);
				} else {
					// Matching is by contact id, so every phone row of a previously chosen contact
					// is ticked: if ListFriend holds id "7" and localList has two rows with id
					// "7", both become "2". Both branches then run the same lookup.
					if(ListFriend.size() > 0){
						for (int i = 0; i < localList.size(); i++) {
							for (int j = 0; j < ListFriend.size(); j++) {
								if(localList.get(i).getContactId().equals(ListFriend.get(j).getContactId())){
									localList.get(i).setIschoose("2");
								}
							}
						}
						//是否为娱媛用户
						getYingyuanInfos();
					}else{
						//是否为娱媛用户
						getYingyuanInfos();
					}
				}
			}
		} catch (Exception e) {
			// Any failure while reading, including photo decoding, ends the loop early. Rows added
			// so far stay in localList, but no lookup is started and the adapter is not refreshed.
			// The cursor is still closed below.
			System.out.println("exception------" + e.toString());
		} finally {
			if (null != cur) {
				cur.close();
			}
		}
	}

	/**
	 * Asks the server which of the listed phones belong to Belmeza users and flags each contact.
	 * "2" means a Belmeza user and "1" means not; on failure the flags stay unset.
	 */
	private void getYingyuanInfos() {
		final List<String> belmeza = new ArrayList<String>();
		String friends_phone = null;

		// 生成需要的参数
		for (int i = 0; i < localList.size(); i++) {
			// Joins every number with ',', so contacts A, B and C give "A,B,C". The caller only
			// gets here with a non-empty localList, so the parameter is never null.
			if (friends_phone != null) {
				friends_phone = friends_phone + ","
						+ localList.get(i).getContactsPhone();
			} else {
				friends_phone = localList.get(i).getContactsPhone();
			}
		}

		AjaxParams params = new AjaxParams();
		params.put("friends_phone", friends_phone);
		System.out.println("params:" + params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		// Waits up to 50 seconds for a reply before onFailure runs.
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_USER_HB_ISYUYING, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(Object object) {
						// Rows were added to localList before the request without notifying the
						// adapter. Every outcome here, including another return code, bad JSON and
						// onFailure, therefore calls notifyDataSetChanged, and the contacts first
						// appear once the server answers.
						super.onSuccess(object);
						System.out.println("success:" + object);
						try {

							JSONObject jo = new JSONObject(object.toString());
							// Only returnCode 8 is read as a result; its resultList gives the
							// Belmeza phones, matched by exact string.
							if (jo.getInt("returnCode") == 8) {
								JSONArray array = jo.getJSONArray("resultList");
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.getJSONObject(i);
									belmeza.add(obj.getString("user_phone"));

								}
								for (int i = 0; i < localList.size(); i++) {
									if (belmeza.contains(localList.get(i)
											.getContactsPhone())) {
										localList.get(i).setIsBelmeza("2");
										// Collects the contacts flagged as Belmeza; the exit
										// handlers sort the ticked contacts against this list.
										BelmezaListFriend.add(localList.get(i));
									} else {
										localList.get(i).setIsBelmeza("1");
									}
								}
								adapter.notifyDataSetChanged();

							} else {
								adapter.notifyDataSetChanged();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						System.out.println("exception:" + strMsg);
						adapter.notifyDataSetChanged();
						MyToast.makeText(getApplicationContext(), "数据加载失败",
								2000).show();
					}
				});
	}

	/**
	 * Both top-bar buttons run the same exit steps as the back key in onKeyDown. They join all
	 * ticked numbers with ',', split the ticked contacts by membership in BelmezaListFriend, join
	 * the Belmeza numbers with ',' and the others with ';', report, then finish with the slide-out
	 * animation. For example, ticked A (Belmeza), B and C give "A,B,C", "A" and "B;C".
	 */
	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String friends_phone = null;
				// 生成需要的参数
				for (int i = 0; i < saveListFriend.size(); i++) {
					if (friends_phone != null) {
						friends_phone = friends_phone + ","
								+ saveListFriend.get(i).getContactsPhone();
					} else {
						friends_phone = saveListFriend.get(i).getContactsPhone();
					}
				}
				for (int i = 0; i < saveListFriend.size(); i++) {
					// The ticked contacts and BelmezaListFriend hold the same objects taken from
					// localList, so indexOf finds a Belmeza contact.
					if(BelmezaListFriend.indexOf(saveListFriend.get(i)) == -1){
						NoYuyingselectListFriend.add(saveListFriend.get(i));
					}else{
						YuyingselectListFriend.add(saveListFriend.get(i));
					}
				}
				String belmeza_friends_phone = null;
				// 生成需要的参数
				for (int i = 0; i < YuyingselectListFriend.size(); i++) {
					if (belmeza_friends_phone != null) {
						belmeza_friends_phone = belmeza_friends_phone + ","
								+ YuyingselectListFriend.get(i).getContactsPhone();
					} else {
						belmeza_friends_phone = YuyingselectListFriend.get(i).getContactsPhone();
					}
				}
				String feiyuying_friends_phone = null;
				// 生成需要的参数
				for (int i = 0; i < NoYuyingselectListFriend.size(); i++) {
					if (feiyuying_friends_phone != null) {
						feiyuying_friends_phone = feiyuying_friends_phone + ";"
								+ NoYuyingselectListFriend.get(i).getContactsPhone();
					} else {
						feiyuying_friends_phone = NoYuyingselectListFriend.get(i).getContactsPhone();
					}
				}
					
				// Hands over saveListFriend itself, the same list object the adapter keeps its
				// selection in.
				resultFriend.setResultCallbackFriend(saveListFriend,friends_phone,belmeza_friends_phone,feiyuying_friends_phone,NoYuyingselectListFriend);
				SjzxHBAddFriend.this.finish();
				// Called right after finish so that the closing transition uses this animation.
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});
		// 确认
		top_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String friends_phone = null;
				// 生成需要的参数
				for (int i = 0; i < saveListFriend.size(); i++) {
					if (friends_phone != null) {
						friends_phone = friends_phone + ","
								+ saveListFriend.get(i).getContactsPhone();
					} else {
						friends_phone = saveListFriend.get(i).getContactsPhone();
					}
				}
				for (int i = 0; i < saveListFriend.size(); i++) {
					if(BelmezaListFriend.indexOf(saveListFriend.get(i)) == -1){
						NoYuyingselectListFriend.add(saveListFriend.get(i));
					}else{
						YuyingselectListFriend.add(saveListFriend.get(i));
					}
				}
				String belmeza_friends_phone = null;
				// 生成需要的参数
				for (int i = 0; i < YuyingselectListFriend.size(); i++) {
					if (belmeza_friends_phone != null) {
						belmeza_friends_phone = belmeza_friends_phone + ","
								+ YuyingselectListFriend.get(i).getContactsPhone();
					} else {
						belmeza_friends_phone = YuyingselectListFriend.get(i).getContactsPhone();
					}
				}
				String feiyuying_friends_phone = null;
				// 生成需要的参数
				for (int i = 0; i < NoYuyingselectListFriend.size(); i++) {
					if (feiyuying_friends_phone != null) {
						feiyuying_friends_phone = feiyuying_friends_phone + ";"
								+ NoYuyingselectListFriend.get(i).getContactsPhone();
					} else {
						feiyuying_friends_phone = NoYuyingselectListFriend.get(i).getContactsPhone();
					}
				}
					
				resultFriend.setResultCallbackFriend(saveListFriend,friends_phone,belmeza_friends_phone,feiyuying_friends_phone,NoYuyingselectListFriend);
				SjzxHBAddFriend.this.finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});

	}

	/**
	 * Stops the pull-refresh and load-more indicators and sets the header's time text; onRefresh
	 * calls it once the contacts have been reread.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();

		xListView.setRefreshTime("刚刚");

	}

	/**
	 * Back runs the same exit steps as the top-bar buttons and still passes the key on to the
	 * superclass; other keys go straight there.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String friends_phone = null;
			// 生成需要的参数
			for (int i = 0; i < saveListFriend.size(); i++) {
				if (friends_phone != null) {
					friends_phone = friends_phone + ","
							+ saveListFriend.get(i).getContactsPhone();
				} else {
					friends_phone = saveListFriend.get(i).getContactsPhone();
				}
			}
			for (int i = 0; i < saveListFriend.size(); i++) {
				if(BelmezaListFriend.indexOf(saveListFriend.get(i)) == -1){
					NoYuyingselectListFriend.add(saveListFriend.get(i));
				}else{
					YuyingselectListFriend.add(saveListFriend.get(i));
				}
			}
			String belmeza_friends_phone = null;
			// 生成需要的参数
			for (int i = 0; i < YuyingselectListFriend.size(); i++) {
				if (belmeza_friends_phone != null) {
					belmeza_friends_phone = belmeza_friends_phone + ","
							+ YuyingselectListFriend.get(i).getContactsPhone();
				} else {
					belmeza_friends_phone = YuyingselectListFriend.get(i).getContactsPhone();
				}
			}
			String feiyuying_friends_phone = null;
			// 生成需要的参数
			for (int i = 0; i < NoYuyingselectListFriend.size(); i++) {
				if (feiyuying_friends_phone != null) {
					feiyuying_friends_phone = feiyuying_friends_phone + ";"
							+ NoYuyingselectListFriend.get(i).getContactsPhone();
				} else {
					feiyuying_friends_phone = NoYuyingselectListFriend.get(i).getContactsPhone();
				}
			}
				
			resultFriend.setResultCallbackFriend(saveListFriend,friends_phone,belmeza_friends_phone,feiyuying_friends_phone,NoYuyingselectListFriend);
			SjzxHBAddFriend.this.finish();
			overridePendingTransition(0, R.anim.push_left_out_0_0100);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRefresh() {
		// After a 2000 ms delay, empties localList and rereads the contacts, which ticks the
		// preselected ids again and repeats the server lookup. The selection and Belmeza lists are
		// not touched here.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				localList.clear();

				getContactsInfo();

				onLoad();
			}
		}, 2000);
	}

	/**
	 * Left empty because loading more is switched off in initView.
	 */
	@Override
	public void onLoadMore() {

	}

}
