// Stand-in for the afinal library's AjaxCallBack: the callbacks FinalHttp runs on the main looper.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    /** Bytes so far of count (count is -1 when the server does not say). Downloads only. */
    public void onLoading(long count, long current) {
    }

    /** The body as a String for get/post, the target File for a download. */
    public void onSuccess(T t) {
    }

    /** errorNo: the HTTP status, or 0 when no answer came. */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
