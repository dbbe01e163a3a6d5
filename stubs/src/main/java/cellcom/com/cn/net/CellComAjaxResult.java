// Stand-in for cellcom's CellComAjaxResult: the response body of a CellComAjaxHttp request.
package cellcom.com.cn.net;

public class CellComAjaxResult {

    private final String result;

    CellComAjaxResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
