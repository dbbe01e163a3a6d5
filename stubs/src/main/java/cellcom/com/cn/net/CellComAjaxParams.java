// Stand-in for cellcom's CellComAjaxParams: request parameters, carried as afinal AjaxParams.
package cellcom.com.cn.net;

import net.tsz.afinal.http.AjaxParams;

public class CellComAjaxParams extends AjaxParams {
}
