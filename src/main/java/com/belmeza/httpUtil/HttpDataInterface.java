/*
 * Callback pair for GetHttpDataUtil.getData, which calls exactly one of these per request: the
 * error number and message, or the response object.
 */
package com.belmeza.httpUtil;

public interface HttpDataInterface {
	public void failure(int errorNo,String strMsg);
	public void successData(Object t);
}
