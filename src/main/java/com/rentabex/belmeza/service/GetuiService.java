/*
 * Runs on the IntentService worker thread once for each start intent. It checks two permissions,
 * then initialises the push SDK and re-binds the push alias to the phone number stored in
 * preferences. Finally it posts the stored client id, phone and location to the server. Fixed
 * sleeps hold the worker thread for 5 s when the unbind fails, 16 s when unbind and first bind
 * succeed, and 18 s when the first bind fails. Queued intents wait for that time. The upload runs
 * whatever the unbind result was.
 */
package com.rentabex.belmeza.service;

import android.Manifest;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.igexin.sdk.PushManager;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class GetuiService extends IntentService {

    /**
     * Set in onHandleIntent and read by every preference lookup, so initGetui and sendGetui need
     * it assigned first.
     */
    private Context context;
    /**
     * Counts upload retries for this service instance and is never reset, so later intents on the
     * same instance get fewer retries.
     */
    private int postTimes=0;

    public GetuiService() {
        // The string names the worker thread.
        super("Submit");
    }



    @Override
    protected void onHandleIntent(Intent intent) {
        // Must come before initGetui, which reads preferences through this context.
        context = getBaseContext();
        initGetui();
    }



    public void initGetui(){
        PackageManager pkgManager = getPackageManager();
        boolean sdCardWritePermission =
                pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;

        boolean phoneSatePermission =
                pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED;

        // Because && binds tighter than ||, a missing phone-state permission stops here on every
        // API level. A missing storage permission stops here only from API 23 on. Either case also
        // skips the upload.
        if (Build.VERSION.SDK_INT >= 23 && !sdCardWritePermission || !phoneSatePermission){
            return;
        }

        // SDK初始化，第三方程序启动时，都要进行SDK初始化工作
        PushManager.getInstance().initialize(this.getApplicationContext());
        System.out.println("初始化时候的cid："+SharepreferenceUtil.readString(context,SharepreferenceUtil.fileName, "getuiClientId"));
        try {
            // Blocks the worker thread for 5 s between the SDK initialisation and the alias calls.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        //先解绑别名，再重新绑定
        if (PushManager.getInstance().unBindAlias(this.getApplicationContext(), SharepreferenceUtil.readString(context,SharepreferenceUtil.fileName, "phone"), false)) {
            //解绑成功后再绑定
            System.out.println("解绑成功");
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // After a successful first bind, the same alias is bound twice more, each time after a
            // 3 s pause.
            if (PushManager.getInstance().bindAlias(this.getApplicationContext(), SharepreferenceUtil.readString(context,SharepreferenceUtil.fileName, "phone"))) {
                System.out.println("绑定成功" + SharepreferenceUtil.readString(context,SharepreferenceUtil.fileName, "phone"));
                //绑定成功时候
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                PushManager.getInstance().bindAlias(this.getApplicationContext(), SharepreferenceUtil.readString(context,SharepreferenceUtil.fileName, "phone"));
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                PushManager.getInstance().bindAlias(this.getApplicationContext(), SharepreferenceUtil.readString(context,SharepreferenceUtil.fileName, "phone"));
            }else{
                //绑定失败，重试绑定
                try {
                    // On a failed first bind, three further attempts follow after pauses of 5, 3
                    // and 3 s. Their results are ignored.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                PushManager.getInstance().bindAlias(this.getApplicationContext(), SharepreferenceUtil.readString(context,SharepreferenceUtil.fileName, "phone"));
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                PushManager.getInstance().bindAlias(this.getApplicationContext(), SharepreferenceUtil.readString(context,SharepreferenceUtil.fileName, "phone"));
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                PushManager.getInstance().bindAlias(this.getApplicationContext(), SharepreferenceUtil.readString(context, SharepreferenceUtil.fileName, "phone"));
            }
        }
        //个推客ID上传到服务器
        sendGetui(SharepreferenceUtil.readString(context, SharepreferenceUtil.fileName, "phone"));
    }

    /**
     * Builds form parameters and posts them asynchronously, so this returns before the server
     * answers.
     */
    public void sendGetui(final String phone){
        AjaxParams params=new AjaxParams();
        params.put("phone", phone);
        // Sends the client id stored under "getuiClientId" as the device number.
        params.put("device_number", SharepreferenceUtil.readString(context, SharepreferenceUtil.fileName, "getuiClientId"));
        // Location values default to a single space when nothing is stored.
        params.put("jingdu", SharepreferenceUtil.readString(context, SharepreferenceUtil.fileName, "belmeza_jingzhun_jingdu"," "));
        params.put("weidu", SharepreferenceUtil.readString(context, SharepreferenceUtil.fileName, "belmeza_jingzhun_weidu"," "));
        params.put("type", "1");
        FinalHttp fp = new FinalHttp();
        // 50000 ms, so each attempt may take up to 50 s before it fails.
        fp.configTimeout(50000);
        fp.post(FlowConsts.GETUI_PUSH, params, new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                System.out.println("个推参数："+params.toJson());

            }
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                System.out.println("个推成功："+t.toString());
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                System.out.println("个推失败："+strMsg);
                // The check runs before the increment, so failures seen at 0 and 1 each resend. A
                // third failure stops, which allows at most three posts from a fresh instance.
                if(postTimes<2){
                    sendGetui(phone);
                    postTimes++;
                }
            }
        });
    }
}
