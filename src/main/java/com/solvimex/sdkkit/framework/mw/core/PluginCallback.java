/*
 * Turns each plugin result into a status of 1 or -1 and passes it, with the type and the response,
 * to the shared handler held by ReflectManager; onError always sends -1.
 */
package com.solvimex.sdkkit.framework.mw.core;

import com.velvevo.sdk.standard.ISDKKitCallBack;
import com.velvevo.sdk.standard.beans.SDKKitResponse;
import com.solvimex.sdkkit.framework.util.HLog;

/**
 * 
 * description：插件回调的实现
 *
 */
final class PluginCallback implements ISDKKitCallBack {
	/**
	 * 
	 * @description：错误
	 * @param response
	 *            失败请求的返回值
	 * @param type
	 *            请求类型
	 */
	@Override
	public final void onError(SDKKitResponse response, int type) {
		HLog.i("PluginsCore", "onError#type" + type);
		ReflectManager.callbackHandler.dispatchCallback(-1, type, response);
	}

	/**
	 * 
	 * @description：请求返回的时候返回的值
	 * @param response
	 *            请求的返回值
	 * @param type
	 *            请求的类型
	 */
	@Override
	public final void onResponse(SDKKitResponse response, int type) {

		HLog.i("PluginsCore", "onResponse#type" + type);

		int retStatus = -1;
		// Type 16 is judged by the head code, so code "4" gives 1 and code "2" gives -1. Every
		// other type is judged by the head status, where only status 1 counts as success.
		switch (type) {
			// 订单验证：结果码为 0 或 4 时视为成功
			case 16:
				String orderStatus = response.getHead().getCode();
				if ("0".equals(orderStatus) || "4".equals(orderStatus)) {
					retStatus = 1;
				}
				break;
			default:
				if (response.getHead().getStatus() == 1) {
					retStatus = 1;
				}
				break;
		}

		ReflectManager.callbackHandler.dispatchCallback(retStatus, type, response);
	}
}
