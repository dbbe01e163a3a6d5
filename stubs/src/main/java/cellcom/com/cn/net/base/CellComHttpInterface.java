// Stand-in for cellcom's CellComHttpInterface: holds NetCallBack, the callbacks of CellComAjaxHttp,
// run on the main looper.
package cellcom.com.cn.net.base;

public interface CellComHttpInterface {

    abstract class NetCallBack<T> {

        public void onStart() {
        }

        /** Bytes so far of count (count is -1 when the server does not say). Downloads only. */
        public void onLoading(long count, long current) {
        }

        public void onSuccess(T t) {
        }

        /** strMsg holds the HTTP status when the server answered with an error (e.g. "HTTP 416 ..."). */
        public void onFailure(Throwable t, String strMsg) {
        }
    }
}
