package com.solvimex.sdkkit.framework.mw.openapi.callback;

/**
 * The game's callback: the kit reports each result here. status is 1 on success, -1 on failure.
 */
public interface HJRSDKKitPlateformCallBack {
	void initCallBack(int status, String message);

	void loginCallBack(String userId, String userName, String authToken, String openId, boolean switchUser,
			int status, String message);

	void logoutCallBack(int status, String message);

	void exitGameCallBack(int status, String message);

	void payCallBack(String orderId, int status, String message);

	void getOrderResultCallBack(String orderId, int status, String message);

	void pushReceiveCallBack(int status, String message);
}
