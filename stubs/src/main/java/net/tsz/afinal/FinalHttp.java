// Stand-in for the afinal library's FinalHttp: real HTTP (HttpURLConnection, so the JVM's proxy
// settings apply) on a worker thread, with the AjaxCallBack run on the main looper.
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FinalHttp {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(
            new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "FinalHttp");
                    t.setDaemon(true);
                    return t;
                }
            });

    private int timeout = 10 * 1000;

    public FinalHttp() {
    }

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    /** onSuccess gets the response body as a String. */
    public <T> void get(String url, AjaxCallBack<T> callBack) {
        EXECUTOR.execute(new HttpHandler<T>("GET", url, null, timeout, callBack, null, false));
    }

    /** POST without parameters; onSuccess gets the response body as a String. */
    public <T> void post(String url, AjaxCallBack<T> callBack) {
        post(url, null, callBack);
    }

    /** Form-encoded POST; onSuccess gets the response body as a String. */
    public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
        EXECUTOR.execute(new HttpHandler<T>("POST", url, params, timeout, callBack, null, false));
    }

    /** Saves the body to target; onSuccess gets that File. */
    public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callBack) {
        return download(url, target, false, callBack);
    }

    /** isResume: continue a partly written target with a Range request. */
    public HttpHandler<File> download(String url, String target, boolean isResume,
            AjaxCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<File>("GET", url, null, timeout, callBack,
                target, isResume);
        EXECUTOR.execute(handler);
        return handler;
    }
}
