/*
 * Picks where the update package is stored and downloads it with FinalHttp, forwarding each
 * AjaxCallBack event to the caller's CellComHttpInterface callback. createApkTarget returns an
 * empty string when external storage is missing or has less than 20 MB usable, so callers should
 * test for that before calling downLoadApk.
 */
package com.rentabex.belmeza.util;

import android.content.Context;
import android.os.Environment;

import com.rentabex.belmeza.net.FlowConsts;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;

import cellcom.com.cn.net.base.CellComHttpInterface;

/**
 * 新版本安装包下载。
 */
public class DownLoadManager {

    /** 下载安装包至少需要的空闲空间 */
    private static final long MIN_FREE_BYTES = 20L * 1024 * 1024;

    /** 安装包存放路径；存储空间不足时返回 "" */
    public String createApkTarget(Context context) {
        File storage = Environment.getExternalStorageDirectory();
        // Example: with 15 MB usable the check fails and "" is returned instead of a path.
        if (storage == null || storage.getUsableSpace() < MIN_FREE_BYTES) {
            return "";
        }
        return FlowConsts.YYW_FILE_PATH + context.getPackageName() + ".apk";
    }

    /** 下载 url 到 target，isResume 为 true 时断点续传；回调在主线程 */
    public HttpHandler<File> downLoadApk(Context context, String url, String target,
            boolean isResume, final CellComHttpInterface.NetCallBack<File> callBack) {
        // A new FinalHttp per call; the returned HttpHandler is the only reference the caller gets
        // to the running request.
        FinalHttp finalHttp = new FinalHttp();
        return finalHttp.download(url, target, isResume, new AjaxCallBack<File>() {
            @Override
            public void onStart() {
                callBack.onStart();
            }

            @Override
            public void onLoading(long count, long current) {
                callBack.onLoading(count, current);
            }

            @Override
            public void onSuccess(File file) {
                callBack.onSuccess(file);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A null message is replaced by the error number as text, so the callback always
                // receives a string; errorNo 404 with no message gives "404".
                callBack.onFailure(t, strMsg != null ? strMsg : String.valueOf(errorNo));
            }
        });
    }
}
