/*
 * Routes plugin results by callback type to the platform callback, and keeps the account manager
 * in step with login, logout and push registration. Its fields carry state between calls: a flag
 * that lets the init result through only once, a push-registered flag read at login, and the last
 * pay order id, which the order-verification branch reuses. setCallBack must run before any
 * dispatch, since it sets both the platform callback and the account manager. Each branch appends
 * to one log line written at the end, except where a branch returns early.
 */
package com.solvimex.sdkkit.framework.mw.core;

import com.velvevo.sdk.standard.beans.SDKKitResponse;
import com.solvimex.sdkkit.framework.mw.account.AccountManager;
import com.solvimex.sdkkit.framework.mw.entity.DataTypes;
import com.solvimex.sdkkit.framework.mw.entity.ParamsContainer;
import com.solvimex.sdkkit.framework.mw.openapi.DataCollections;
import com.solvimex.sdkkit.framework.mw.openapi.callback.HJRSDKKitPlateformCallBack;
import com.solvimex.sdkkit.framework.util.HLog;

/**
 * 提供插件回调时自动调用的方法。
 */
public final class PluginCallbackHandler {
	private HJRSDKKitPlateformCallBack platformCallBack;
	private AccountManager accountManager;
	private boolean orderPending = false;
	private boolean pushRegistered = false;
    /**
     * Set after the first init result; any later init callback is logged and dropped, so the
     * platform sees init at most once.
     */
    private boolean initCalled = false;
	/**
	 * Filled by the pay branch and read by the order-verification branch when orderPending is set,
	 * linking a verification result back to its payment.
	 */
	private String payOrderId = "";

	/**
	 * 处理插件回调
	 *
	 * @param retStatus 回调状态（1：成功，-1：失败）
	 * @param callbackType 回调类型
	 * @param sdkKitResponse 回调信息
	 */
	protected final void dispatchCallback(final int retStatus, final int callbackType, final SDKKitResponse sdkKitResponse) {
		// A missing head gives a fixed message instead of the error text.
		String retMessage = sdkKitResponse.getHead() == null ? "callback message is null" : sdkKitResponse.getHead().getErrorMsg();
		StringBuilder logBuilder = new StringBuilder();
		switch (callbackType) {
			// 初始化
			case 0: {
				logBuilder.append("initCallBack-->");
				if(initCalled){
					retMessage = "init callback hasInitCallBacked true -->retMessage#" + retMessage + "retStatus#" + retStatus;
					HLog.i("PluginHandler", retMessage);
					return;
				}
				platformCallBack.initCallBack(retStatus, retMessage);
				initCalled = true;
			}
			break;
			// 登录
			case 1: {
				// These stay empty strings when the body is missing, so the platform still
				// receives a login call, with blank values.
				String loginUserId = "";
				String loginUserName = "";
				String loginAuthToken = "";
				String loginOpenId = "";
				if (sdkKitResponse.getBody() != null) {
					loginUserId = sdkKitResponse.getBody().getLoginUserId();
					loginOpenId = sdkKitResponse.getBody().getOpenId();
					loginUserName = sdkKitResponse.getBody().getLoginUserName();
					loginAuthToken = sdkKitResponse.getBody().getLoginAuthToken();
				}

				logBuilder.append("loginCallBack-->");
				logBuilder.append(" loginUserId#" + loginUserId);
				logBuilder.append(",loginUserName#" + loginUserName);
				// 令牌不写入日志
				logBuilder.append(",loginAuthToken#" + (loginAuthToken == null ? "null" : "***"));
				logBuilder.append(",loginOpenId#" + loginOpenId);
				logBuilder.append(",switchUserFlag#" + accountManager.isSwitchUser());

				// The platform is told before the account is updated, and the switch-user flag is
				// read from the account manager at this point.
				platformCallBack.loginCallBack(loginUserId, loginUserName, loginAuthToken, loginOpenId, accountManager.isSwitchUser(), retStatus, retMessage);
				// 登录成功后上报个推的openid和deviceToken（pushToken）
				if (retStatus == 1 && pushRegistered) {
					// The push token is reported with the open id only after a successful login
					// and an earlier successful push registration.
					ParamsContainer params = new ParamsContainer();
					params.putString("openid", loginOpenId);
					params.putString("pushtoken", accountManager.getPushToken());
					params.putString("pushtype", "getui");
					DataCollections.getSharedInstance().onDatas(DataTypes.DATA_PUSH_RECORD, params);
				}
				// 若为切换用户且失败，不更新登录数据
				if (accountManager.isSwitchUser() && retStatus == -1) {
					// This return skips both the account update and the final log line.
					return;
				}
				// 更新账户信息
				accountManager.setOpenId(loginOpenId);
				accountManager.setUserId(loginUserId);
				accountManager.setAuthToken(loginAuthToken);
				accountManager.setUserName(loginUserName);
				if (retStatus == 1) {
					// 登录成功才保存最新的缓存
					accountManager.saveLoginInfo();
				}
			}
			break;

			// 注销
			case 3: {
				logBuilder.append("logoutCallBack-->");
				// 清理本地保存的登录数据
				accountManager.clearLoginInfo();
				// Local login data is cleared before the platform is told, whatever retStatus is.
				platformCallBack.logoutCallBack(retStatus, retMessage);
			}
			break;
			// 退出游戏
			case 8:{
				logBuilder.append("exitGameCallBack-->");
				platformCallBack.exitGameCallBack(retStatus, retMessage);
			}
			break;
			// 订单验证
			case 16: {
				if (!orderPending) {
					logBuilder.append("getOrderResultCallBack-->");
					// When no pay confirmation is pending, the head code is passed on as the order
					// id.
					String orderId = sdkKitResponse.getHead().getCode();
					platformCallBack.getOrderResultCallBack(orderId, retStatus, retMessage);
				} else {
                    // Clearing the flag first means a second verification result falls through to
                    // the plain order-result branch.
                    orderPending = false;
                    HLog.i("PluginHandler","Confirm order information return ");
                    logBuilder.append("payCallBack-->");
					logBuilder.append(" orderId#" + payOrderId);
					platformCallBack.payCallBack(payOrderId, retStatus, retMessage);
				}

			}
			break;
			// 支付
			case 6: {
				// Stored even on failure, so a later verification reports against this id; both
				// outcomes reach payCallBack here.
				payOrderId = sdkKitResponse.getBody() != null ? sdkKitResponse.getBody().getPayKitOrderId() : "";
				if (retStatus == 1) {
                    HLog.i("PluginHandler","Pay return success , Begin confirm order information");
				} else {
					logBuilder.append("payCallBack-->");
					logBuilder.append(" orderId#" + payOrderId);
				}
                platformCallBack.payCallBack(payOrderId, retStatus, retMessage);
			}

			break;

			// 推送数据接收
			case 53: {
				logBuilder.append("pushReceiveCallBack-->");
				platformCallBack.pushReceiveCallBack(retStatus, retMessage);
			}
			break;
			// 推送注册
			case 4: {
				logBuilder.append("pushRegister-->");
				if (retStatus == 1) {
					pushRegistered = true;
					// Only a successful registration sets the flag and stores the token carried in
					// the body's extra info.
					String deviceToken = sdkKitResponse.getBody().getExtInfo();
					accountManager.setPushToken(deviceToken);
					logBuilder.append(" deviceToken#" + deviceToken);
				}
			}
			break;
			// Unknown types reach no callback and are only logged.
			default:
				logBuilder.append("Unknown CallBack:" + callbackType + ",");
				break;
		}
		logBuilder.append(" retStatus#" + retStatus).append(",retMessage#" + retMessage);
		HLog.i("PluginHandler", logBuilder.toString());
	}

	/**
	 * 设置回调对象，主要用于SDK同平台的交互
	 *
	 * @param sdkKitCallBack 回调对象
	 *
	 */
	protected final void setCallBack(HJRSDKKitPlateformCallBack sdkKitCallBack) {
		this.platformCallBack = sdkKitCallBack;
		accountManager = AccountManager.getInstance();
	}

}
