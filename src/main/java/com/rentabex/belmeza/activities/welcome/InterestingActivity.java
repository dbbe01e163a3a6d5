/*
 * Lets the user choose up to three interests from a server-loaded grid and saves the choice to the
 * user profile. The intent extras give the caller tag ("regist" or "grzl"), the account, the
 * password and the current comma-separated selection, which seeds InterData and number before the
 * adapter is built. Grid taps add or remove entries in InterData, and a button press posts them
 * through xgGrzl. Only an accepted reply sets isSucces, writes the preference and replays onClick
 * with the saved view; that replay then finishes with a result or opens the next screen.
 */
package com.rentabex.belmeza.activities.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.grzx.GrzxActivity;
import com.rentabex.belmeza.activities.login.LoginActivity;
import com.rentabex.belmeza.activities.login.RegisterActivity;
import com.rentabex.belmeza.bean.InterestingBean;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.AESEncoding;
import com.rentabex.belmeza.util.SharepreferenceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterestingActivity extends ActivityFrame implements View.OnClickListener {
    /**
     * Count of selected interests. The grid click handler keeps it in step with InterData, and it
     * is checked against the limit of three and, before submitting, against zero.
     */
    private int number = 0;
    private String tag;
    private String account;
    private String xingqu_id;
    private String pwd;
    private boolean hasUpdate = false;
    /**
     * Becomes true only when the profile update returns code 8. onClick checks it to choose
     * between submitting and leaving.
     */
    private boolean isSucces = false;
    /**
     * The view whose click started the pending update, kept so the success callback can replay
     * that same click.
     */
    private View submitView;
    private GridView interesting_gv;
    private InterestingAdapter adapter;
    private TextView gxq_qx_iv;
    private TextView wsxx_tv;
    private Button gxq_tg_btn;
    private static LinearLayout liner;
    private static TextView txtView;
    private List<InterestingBean> list = new ArrayList<InterestingBean>();
    private List<String> InterData = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	appendMainBody(R.layout.interesting);
	tag = getIntent().getStringExtra("tag");
	account = getIntent().getStringExtra("account");
	xingqu_id = getIntent().getStringExtra("xingqu_id");
	pwd = getIntent().getStringExtra("pwd");
	initView();
	initListener();
	initData();
    }

    public void initView() {
	interesting_gv = (GridView) findViewById(R.id.interesting_gv);
	// The xingqu_id extra is split on commas: "a,b" gives InterData [a, b] and number 2, "" gives
	// none. A null extra throws here.
	String[] xq = xingqu_id.isEmpty() ? new String[0] : xingqu_id.split(",");
	number = xq.length;
	for (int i = 0; i < xq.length; i++) {
	    InterData.add(xq[i]);
	}
	// The adapter holds the same list and InterData objects, so changes made in this activity show
	// up after notifyDataSetChanged without passing new data.
	adapter = new InterestingAdapter(this, list, xingqu_id, InterData);
	interesting_gv.setAdapter(adapter);
	gxq_qx_iv = (TextView) findViewById(R.id.gxq_qx_iv);
	wsxx_tv = (TextView) findViewById(R.id.wsxx_tv);
	// When opened from the personal-profile screen, the cancel text reads "关闭" and wsxx_tv is
	// hidden.
	if ("grzl".equals(tag)) {
	    gxq_qx_iv.setText("关闭");
	    wsxx_tv.setVisibility(View.GONE);
	}
	gxq_tg_btn = (Button) findViewById(R.id.gxq_tg_btn);
    }

    public void initData() {
	FinalHttp fl = new FinalHttp();
	fl.configTimeout(50000);
	// Fetches the interest catalogue with no parameters. Each row becomes an unchosen bean, and
	// getView later marks the ones whose fenlei_content is in InterData.
	fl.post(FlowConsts.YYW_GET_INTERESTING, new AjaxCallBack<String>() {

	    public void onStart() {
		super.onStart();
		showProgressDialog(R.string.hsc_progress);
	    }

	    @Override
	    public void onSuccess(String t) {
		dismissProgressDialog();
		super.onSuccess(t);
		try {
		    JSONObject jsonObject = new JSONObject(t);
		    String returnCode = jsonObject.getString("returnCode");
		    String returnMessage = jsonObject.getString("returnMessage");
		    if ("8".equals(returnCode)) {
			JSONArray resultList = jsonObject.getJSONArray("resultList");
			for (int i = 0; i < resultList.length(); i++) {
			    InterestingBean bean = new InterestingBean();
			    JSONObject object = resultList.getJSONObject(i);
			    bean.setId(object.getString("id"));
			    bean.setFenlei_content(object.getString("fenlei_content") );
			    bean.setType(object.getString("type"));
			    bean.setChoose(false);
			    list.add(bean);
			}
			adapter.notifyDataSetChanged();
		    } else {
			dismissProgressDialog();
			Toast.makeText(InterestingActivity.this, returnMessage, Toast.LENGTH_SHORT).show();
		    }
		} catch (JSONException e) {
		    // A malformed reply adds no rows past the point of failure and shows "服务器异常".
		    Toast.makeText(InterestingActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
		    e.printStackTrace();
		}
		setData();
	    };

	    public void onFailure(Throwable t, int errorNo, String strMsg) {
		dismissProgressDialog();
		Toast.makeText(InterestingActivity.this, "服务器连接失败", Toast.LENGTH_SHORT).show();
		super.onFailure(t, errorNo, strMsg);
	    };
	});
    }

    public void setData() {
	
    }

    public void initListener() {
	gxq_qx_iv.setOnClickListener(this);
	gxq_tg_btn.setOnClickListener(this);
	interesting_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Tapping a chosen cell removes every InterData entry equal to its fenlei_content and
		// lowers number. Tapping an unchosen cell adds it unless three are already chosen. For
		// example, with [a, b, c] selected, tapping a fourth cell shows "最多可选三个", while tapping b
		// leaves [a, c] and number 2.
		if (list.get(arg2).isChoose() == true) {
		    Iterator<String> iterator = InterData.iterator();
		    while (iterator.hasNext()) {
			String string = iterator.next();
			if (string.equals(list.get(arg2).getFenlei_content())) {
			    iterator.remove();
			}
		    }
		    number--;
		    list.get(arg2).setChoose(false);
		    adapter.notifyDataSetChanged();
		} else {
		    // number starts from the entry count of the extra, so an extra with four entries
		    // blocks every addition until removals bring number below three.
		    if (number >= 3) {
			Toast.makeText(InterestingActivity.this, "最多可选三个", Toast.LENGTH_SHORT).show();
		    } else {
			// Entries are fenlei_content texts, and these same strings are later sent as
			// xingqu_id.
			InterData.add(list.get(arg2).getFenlei_content() );  
			number++;
			list.get(arg2).setChoose(true);
			adapter.notifyDataSetChanged();
		    }
		}
	    }
	});
    }

    @Override
    protected void setTopBarListenter() {
    }

    @Override
    public void onClick(View v) {
	Intent intent;
	switch (v.getId()) {
	// During registration the cancel text still submits the current selection before opening
	// RegisterActivity, and it skips the zero check the button applies. From the profile it just
	// closes.
	case R.id.gxq_qx_iv:
	    if (tag.equals("regist")) {
		// xgGrzl returns before the server replies; navigation runs again from the accepted reply.
		if (!isSucces) { submitView = v; xgGrzl(); }
		if (isSucces == true) {
		    intent = new Intent(InterestingActivity.this, RegisterActivity.class);
		    startActivity(intent);
		    finish();
		}
	    } else if (tag.equals("grzl")) {
		finish();
	    }
	    break;
	case R.id.gxq_tg_btn:
	   
	    // With zero selections this button shows a prompt and sends nothing to the server.
	    if (number > 0) {
		if (tag.equals("regist")) {
		    if (!isSucces) { submitView = v; xgGrzl(); }
		    if (isSucces == true) {
			// This intent is not started; it only carries account and pwd back to the caller as
			// the RESULT_OK data.
			intent = new Intent(InterestingActivity.this, LoginActivity.class);
			intent.putExtra("account", account);
			intent.putExtra("pwd", pwd);
			setResult(RESULT_OK, intent);
			finish();
		    }
		} else if (tag.equals("grzl")) {
		    if (!isSucces) { submitView = v; xgGrzl(); }
		    if (isSucces == true) {
		    	hasUpdate = true;
				
			    Intent mIntent = new Intent();

			    // The caller receives hasUpdate true under the result code GrzxActivity.GRZX_GRXX.
			    mIntent.putExtra("hasUpdate", hasUpdate);
			    setResult(GrzxActivity.GRZX_GRXX, mIntent);
			    
			    finish();
			    showMsg("修改成功");
		    }
		}
	    } else {
		Toast.makeText(InterestingActivity.this, "请选择1-3个感兴趣行业", Toast.LENGTH_SHORT).show();
	    }
	    break;
	}
    }

    /**
       * 修改个人资料
       */
	private void xgGrzl() {
		String interestingID1=null;
		String interestingID2=null;
		String interestingID3=null;
		// The loop assigns the same values on each pass, so the outcome equals a single pass. With
		// one to three entries they fill interestingID1..3 in order; an empty list or one with
		// more than three entries leaves all three null.
		for (int i = 0; i < InterData.size(); i++) {
			if (InterData.size()==1) {
				interestingID1 = InterData.get(0);
			}
			if (InterData.size()==2) {
			  interestingID1 = InterData.get(0);
			  interestingID2 = InterData.get(1);
			}
			if (InterData.size()==3) {
			 interestingID1 = InterData.get(0);
			 interestingID2 = InterData.get(1);
			 interestingID3 = InterData.get(2);
			}
		}
		// The non-null ids are joined with commas, so [a, b] gives "a,b". When all three are null,
		// interestingData stays null.
		String interestingData=null;
	/*兴趣爱好id        1        2        3    */
	if (interestingID1 != null && interestingID2 != null && interestingID3 != null) {
		interestingData = interestingID1+","+interestingID2+","+interestingID3;
	}
	/*兴趣爱好id        1        2        */
	if (interestingID1 != null && interestingID2 != null &&interestingID3== null) {
		interestingData = interestingID1+","+interestingID2;
	}
	/*兴趣爱好id        1                   3      */
	if (interestingID1 != null && interestingID2 == null &&interestingID3!= null) {
		interestingData = interestingID1+","+interestingID3;
	}
	/*兴趣爱好id                 2        3    */
	if (interestingID1 == null && interestingID2 !=null && interestingID3!= null) {
		interestingData = interestingID2+","+interestingID3;
	}
	/*兴趣爱好id        1        */
	if (interestingID1 != null && interestingID2 == null &&interestingID3== null) {
		interestingData = interestingID1;
	}
	/*兴趣爱好id                     2                  */
	if (interestingID1 == null && interestingID2 !=null && interestingID3== null) {
		interestingData = interestingID2;
	}
	/*兴趣爱好id                                  3         */
	if (interestingID1 == null && interestingID2 ==null && interestingID3!= null) {
		interestingData = interestingID3;
	}
	// The local preference is written only once the server accepts the update.
	final String newXingqu = interestingData;
	AjaxParams params = new AjaxParams();
	String id = SharepreferenceUtil.readString(InterestingActivity.this, SharepreferenceUtil.fileName,
			"user_id");
	params.put("id", id);
	params.put("xingqu_id", interestingData);// 兴趣爱好
	// The user id and xingqu_id are serialized to JSON, encrypted with AESEncoding.Encrypt and
	// sent as the single requestmessage field. If encryption throws, the post goes out without
	// that field.
	AjaxParams params2 = new AjaxParams();
	try {
	    params2.put("requestmessage", AESEncoding.Encrypt(params.toJson(), "AES_KEY_16_BYTES"));
	} catch (Exception e1) {
	    e1.printStackTrace();
	}
	FinalHttp finalHttp = new FinalHttp();
	finalHttp.configTimeout(50000);
	finalHttp.post(FlowConsts.YYW_XG_GRZL, params2, new AjaxCallBack<String>() {
	    @Override
	    public void onStart() {
		super.onStart();
		showProgressDialog(R.string.hsc_progress);
	    }

	    @Override
	    public void onSuccess(String t) {
		super.onSuccess(t);
		dismissLoadingProgressDialog();
		try {
		    JSONObject jsonObject = new JSONObject(t);
		    String returnCode = jsonObject.getString("returnCode");
		    String returnMessage = jsonObject.getString("returnMessage");
		    if ("8".equals(returnCode)) {
		    	isSucces = true ;
		    	SharepreferenceUtil.write(InterestingActivity.this, SharepreferenceUtil.fileName,
		    			"xingqu_id", newXingqu);
		    	// isSucces is now true, so the replayed click takes the navigation branch instead
		    	// of calling xgGrzl again.
		    	onClick(submitView);
			} else {
			// A rejected update leaves isSucces false, so the next press submits again; the toast
			// shows the server's returnMessage.
			dismissProgressDialog();
			Toast.makeText(InterestingActivity.this, returnMessage, Toast.LENGTH_SHORT).show();
		    }
		} catch (JSONException e) {
		    e.printStackTrace();
		}
	    }

	    public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		// A connection failure also leaves isSucces false, so the next press resubmits.
		dismissProgressDialog();
		Toast.makeText(InterestingActivity.this, "服务器连接失败", Toast.LENGTH_SHORT).show();
	    }
	});

}
}
