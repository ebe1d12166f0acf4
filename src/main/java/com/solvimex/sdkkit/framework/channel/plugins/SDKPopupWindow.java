/*
 * Builds the kit's login, user-centre, push and pay dialogs over the current activity and turns
 * each button press into an SDKKitResponse for the caller's SDKResponseCallback. The field dialog
 * holds at most one dialog: show dismisses the previous one before showing the next, and dismiss
 * can be called from a callback to close it. Every response comes from response, which fills in
 * status and message and attaches an empty body. Callbacks receive the window's event as
 * eventCode, except logout, which reports 3.
 */
package com.solvimex.sdkkit.framework.channel.plugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.velvevo.sdk.standard.beans.ResponseBody;
import com.velvevo.sdk.standard.beans.ResponseHead;
import com.velvevo.sdk.standard.beans.SDKKitResponse;

/**
 * The kit's windows, shown as dialogs over the game: 1 login, 6 pay, 7 user centre, 16 push start.
 * Each answers through its SDKResponseCallback with an SDKKitResponse.
 */
public final class SDKPopupWindow {
	/**
	 * The login type the login window sends as the head code.
	 */
	public static final String LOGIN_TYPE_QUICK = "1";

	private Activity activity;
	private int screenOrientation;
	private AlertDialog dialog;

	private SDKPopupWindow(Activity activity) {
		this.activity = activity;
	}

	public static SDKPopupWindow create(Activity activity) {
		return new SDKPopupWindow(activity);
	}

	/**
	 * The screen orientation from sdkParams (screen_oriention).
	 */
	public void setScreenOrientation(int orientation) {
		screenOrientation = orientation;
	}

	/**
	 * Dialogs built after this call use the new activity.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void showWindow(final int event, final SDKResponseCallback callback) {
		// Not cancellable, so the player must press a button and the callback hears back; the user
		// centre turns cancelling back on.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(false);
		switch (event) {
			case 1:
				builder.setTitle("登录").setMessage("欢迎来到游戏")
						.setPositiveButton("快速登录", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								// Login answers with status 1 and sets the head code to the
								// quick-login type; the body stays empty.
								SDKKitResponse resp = response(1, "登录成功");
								resp.getHead().setCode(LOGIN_TYPE_QUICK);
								callback.setPositiveButton(resp, 1);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								callback.setNegativeButton(response(-1, "取消登录"), 1);
							}
						});
				break;
			case 7:
				// setCancelable(true) lets the back key close the user centre without any
				// callback.
				builder.setTitle("用户中心").setCancelable(true)
						.setItems(new String[]{"切换账号", "注销"}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								// which is the list index: 0 switches account and is reported as
								// event 7; any other index is logout, reported as event 3 with
								// request code 3.
								if (which == 0) {
									callback.setPositiveButton(response(1, "切换账号"), 7);
								} else {
									SDKKitResponse resp = response(1, "注销成功");
									resp.getHead().setRequestCode(3);
									callback.setPositiveButton(resp, 3);
								}
							}
						});
				break;
			case 16:
				builder.setTitle("推送").setMessage("是否开启游戏推送？")
						.setPositiveButton("开启", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								callback.setPositiveButton(response(1, "推送已开启"), 16);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								callback.setNegativeButton(response(-1, "推送未开启"), 16);
							}
						});
				break;
			// An unknown event reports an exception and shows nothing, so any earlier dialog stays
			// open.
			default:
				callback.setException("unknown window#" + event, event);
				return;
		}
		show(builder);
	}

	/**
	 * The pay window shows the product name and amount from the pay params.
	 */
	public void showPayWindow(final int event, Bundle params, final SDKResponseCallback callback) {
		// A missing productname shows as null, and a missing amount shows as 0 because
		// Bundle.getInt defaults to 0. The callback receives the caller's event, not a fixed code.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(false).setTitle("支付")
				.setMessage("商品：" + params.getString("productname") + "\n金额：" + params.getInt("amount"))
				.setPositiveButton("确认支付", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						callback.setPositiveButton(response(1, "支付成功"), event);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						callback.setNegativeButton(response(-1, "取消支付"), event);
					}
				});
		show(builder);
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared even when the dialog had already closed, so the next show starts fresh.
		dialog = null;
	}

	private void show(AlertDialog.Builder builder) {
		// Closing the previous dialog first keeps at most one of this window's dialogs on screen.
		dismiss();
		dialog = builder.create();
		dialog.show();
	}

	private static SDKKitResponse response(int status, String message) {
		ResponseHead head = new ResponseHead();
		head.setStatus(status);
		head.setErrorMsg(message);
		SDKKitResponse resp = new SDKKitResponse();
		resp.setHead(head);
		resp.setBody(new ResponseBody());
		return resp;
	}
}
