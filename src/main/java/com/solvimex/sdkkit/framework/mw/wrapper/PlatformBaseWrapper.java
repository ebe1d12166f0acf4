package com.solvimex.sdkkit.framework.mw.wrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.solvimex.sdkkit.framework.mw.app.SDKBaseApplication;
import com.solvimex.sdkkit.framework.mw.core.PluginConfigLoader;
import com.solvimex.sdkkit.framework.mw.core.ReflectManager;
import com.solvimex.sdkkit.framework.mw.entity.PluginEntry;
import com.solvimex.sdkkit.framework.mw.entity.PluginType;
import com.solvimex.sdkkit.framework.mw.openapi.callback.HJRSDKKitPlateformCallBack;
import com.solvimex.sdkkit.framework.mw.params.SdkParamsReader;

import java.util.List;

/**
 * Calls the configured plugins (sdkkit_plugins.xml) by reflection for PlatformBase and the
 * Application.
 */
public final class PlatformBaseWrapper {
	private static PlatformBaseWrapper instance;
	private Activity activity;
	private HJRSDKKitPlateformCallBack callBack;

	public static synchronized PlatformBaseWrapper getInstance(Activity activity, HJRSDKKitPlateformCallBack callBack) {
		if (instance == null) {
			instance = new PlatformBaseWrapper();
		}
		instance.activity = activity;
		instance.callBack = callBack;
		return instance;
	}

	/**
	 * Initialises every plugin marked needInit, group by group, with the screen orientation from
	 * sdkParams.
	 */
	public void init() {
		Bundle bundle = new Bundle();
		bundle.putString("screen_oriention", SdkParamsReader.getInstance(activity).getProperty3("screen_oriention"));
		for (PluginType type : PluginType.values()) {
			List<PluginEntry> entries = PluginConfigLoader.getPlugins().get(type);
			if (entries == null) {
				continue;
			}
			for (PluginEntry entry : entries) {
				if (entry.isNeedInit()) {
					ReflectManager.initPlugin(entry.getClassName(), entry.getInstance(), entry.isInitNeedContext(),
							entry.getInitName(), activity, bundle, callBack);
				}
			}
		}
	}

	/**
	 * Calls methodName(arg) on the login plugins.
	 */
	public void callMethod(String methodName, Object arg) {
		List<PluginEntry> entries = SDKBaseApplication.getLoginPlugins();
		if (entries == null) {
			return;
		}
		for (PluginEntry entry : entries) {
			ReflectManager.invokeWithArg(entry.getClassName(), methodName, arg);
		}
	}

	/**
	 * Hands an Application event (appAttachBaseContext, appOnCreate, appOnTerminate) to the plugins
	 * marked needApplication.
	 */
	public void invokeAppMethod(Context context, String methodName) {
		for (List<PluginEntry> entries : PluginConfigLoader.getPlugins().values()) {
			for (PluginEntry entry : entries) {
				if (entry.isNeedApplication()) {
					ReflectManager.invokeWithContextBundle(entry.getClassName(), methodName, context, new Bundle());
				}
			}
		}
	}

	/**
	 * Calls methodName on the plugins of one group: with withInstance, methodName(bundle) on the
	 * entry's named instance; otherwise methodName(bundle, callback).
	 */
	public void callPluginMethod(String methodName, Bundle bundle, PluginType type, boolean withInstance) {
		List<PluginEntry> entries = PluginConfigLoader.getPlugins().get(type);
		if (entries == null) {
			return;
		}
		for (PluginEntry entry : entries) {
			if (withInstance) {
				ReflectManager.invokeNamedInstance(entry.getClassName(), entry.getInstance(), methodName, bundle);
			} else {
				ReflectManager.invokeWithBundle(entry.getClassName(), methodName, bundle);
			}
		}
	}
}
