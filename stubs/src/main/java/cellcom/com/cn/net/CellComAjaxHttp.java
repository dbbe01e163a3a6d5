// Stand-in for cellcom's CellComAjaxHttp: the same real HTTP as afinal's FinalHttp (which it
// hands the work to), with NetCallBack callbacks on the main looper.
package cellcom.com.cn.net;

import cellcom.com.cn.net.base.CellComHttpInterface.NetCallBack;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;

public class CellComAjaxHttp {

    public enum HttpWayMode {
        GET, POST
    }

    private final FinalHttp http = new FinalHttp();

    public CellComAjaxHttp() {
    }

    public void send(String url, CellComAjaxParams params, HttpWayMode mode,
            final NetCallBack<CellComAjaxResult> callBack) {
        AjaxCallBack<String> cb = new Relay<String>(callBack) {
            @Override
            public void onSuccess(String t) {
                callBack.onSuccess(new CellComAjaxResult(t));
            }
        };
        if (mode == HttpWayMode.POST) {
            http.post(url, params, cb);
        } else {
            String query = params != null ? params.toString() : "";
            http.get(query.length() == 0 ? url
                    : url + (url.contains("?") ? "&" : "?") + query, cb);
        }
    }

    /** Saves url to target (resuming a partial file when isResume); stop() the handler to cancel. */
    public HttpHandler<File> download(String url, String target, boolean isResume,
            final NetCallBack<File> callBack) {
        return http.download(url, target, isResume, new Relay<File>(callBack) {
            @Override
            public void onSuccess(File t) {
                callBack.onSuccess(t);
            }
        });
    }

    /** Passes afinal's callbacks on to a NetCallBack. */
    private abstract static class Relay<T> extends AjaxCallBack<T> {
        private final NetCallBack<?> callBack;

        Relay(NetCallBack<?> callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onStart() {
            callBack.onStart();
        }

        @Override
        public void onLoading(long count, long current) {
            callBack.onLoading(count, current);
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            callBack.onFailure(t, strMsg);
        }
    }
}
