/*
 * Holds the static state shared by the platform feature classes: the current Activity, a params
 * reader, the callback and the plugin wrapper, all set once by the first getInstance call.
 * Subclasses such as DataCollections read currentActivity and wrapper directly. init, setContext
 * and exitGame hand work to the wrapper or to the UI thread.
 */
package com.solvimex.sdkkit.framework.mw.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.solvimex.sdkkit.framework.mw.account.AccountManager;
import com.solvimex.sdkkit.framework.mw.params.SdkParamsReader;
import com.solvimex.sdkkit.framework.mw.openapi.callback.HJRSDKKitPlateformCallBack;
import com.solvimex.sdkkit.framework.mw.wrapper.PlatformBaseWrapper;
import com.solvimex.sdkkit.framework.util.HLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Platform各功能接口基础类
 * 
 */
public class PlatformBase {

	/**
	 * 当前Activity
	 */
	protected static Activity currentActivity;

	/**
	 * These three statics are assigned only inside the first successful getInstance call.
	 */
	protected static SdkParamsReader sdkHelper;
	protected static HJRSDKKitPlateformCallBack callback;
	protected static PlatformBaseWrapper wrapper;

	private static PlatformBase instance;

	PlatformBase() {
	}

	/**
	 * Arguments are checked and stored only on the first call; later calls return the existing
	 * instance and ignore their arguments, even null ones.
	 */
	public static synchronized PlatformBase getInstance(Activity activity,HJRSDKKitPlateformCallBack callBack) {
		if (null == instance) {
			if (activity == null || callBack == null) {
				throw new IllegalArgumentException("The action [android.platform.framework.ACTION_INIT] argument is null");
			}
			callback = callBack;
			currentActivity = activity;
			instance = new PlatformBase();

			sdkHelper = SdkParamsReader.getInstance(activity);
			wrapper = PlatformBaseWrapper.getInstance(activity,callback);
		}
		return instance;
	}
	
	/**
	 * 功能初始化 此应在oncreate()中尽早调用
	 *  
	 */
	public final void init() {
		// Requires getInstance to have run first, since wrapper is null until then.
		wrapper.init();
	}
	
	/**
	 * 设置activity的上下文
	 * 
	 */
	public final void setContext(Activity activity) {
		if (activity == null) {
			throw new IllegalArgumentException("The action [android.platform.framework.ACTION_RECONTEXT] argument is null");
		}
		// currentActivity is not changed here, so getCurrentCp keeps reading the Activity passed
		// to getInstance.
		wrapper.callMethod("setContext", activity);
	}
	
	/**
	 * 调用SDK的退出模块
	 *  
	 */
	public final void exitGame(Activity activity) {
		if (activity == null)
			throw new IllegalArgumentException("The action [android.platform.framework.ACTION_EXITGAME] argument is null");
		// The exit logic runs inside ExitGameRunnable, posted to the given activity's UI thread.
		activity.runOnUiThread(new ExitGameRunnable(this,activity));
	}
	
/**
 * 获取当前登陆渠道
 */
	public String getCurrentCp() {
		// "matrix" is returned when there is no activity, when the stored key_channel_cp value is
		// missing or empty, or when reading preferences throws.
		if (currentActivity != null) {
			try {
				SharedPreferences preferences = currentActivity.getSharedPreferences("config",Context.MODE_PRIVATE);
				String cp = preferences.getString(
						"key_channel_cp", "");
				if ("".equals(cp)) {
					return "matrix";
				} else {
					return cp;
				}
			} catch (Exception e) {
				// matrix
				HLog.i("PlatformBase", "getCurrentCp#Exception=="+ e.getMessage());
				return "matrix";
			}
		}else{
			HLog.i("PlatformBase", "getCurrentCp#sCurrentActivity==null");
			return "matrix";
		}
	}

	/**
	 * 获取当前已登录用户信息
	 * 
	 */
	public  JSONObject getCurrentLoginedUserInfo(){
		JSONObject json=new JSONObject();
		// Gives an empty object, with no keys, when nobody is logged in.
		if(!AccountManager.getInstance().isLogined()){
			return json;
		}
		try {
			json.put("loginUserId",AccountManager.getInstance().getUserId());
			json.put("loginOpenId",AccountManager.getInstance().getOpenId());
			json.put("loginUserName",AccountManager.getInstance().getUserName());
			json.put("loginAuthToken", AccountManager.getInstance().getAuthToken());
		} catch (JSONException e) {
			// The error is printed, and any keys already put stay in the returned object.
			e.printStackTrace();
		}
		return json;
	}

}
