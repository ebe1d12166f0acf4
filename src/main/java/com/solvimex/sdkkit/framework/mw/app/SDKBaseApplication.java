/*
 * Application subclass that, as soon as its base context is attached, records itself as the shared
 * instance and loads the plugin configuration and the SDK parameter file into static fields. It
 * also forwards attach, create and terminate events to a platform wrapper by method name. The
 * static getters other than getInstance expose that state to the rest of the framework and return
 * null until attachBaseContext has run.
 */
package com.solvimex.sdkkit.framework.mw.app;

import android.content.Context;
import android.util.Log;

import com.solvimex.sdkkit.bridge.app.HJRSDKKitBaseApplication;
import com.solvimex.sdkkit.framework.mw.core.PluginConfigLoader;
import com.solvimex.sdkkit.framework.mw.entity.PluginEntry;
import com.solvimex.sdkkit.framework.mw.entity.PluginType;
import com.solvimex.sdkkit.framework.mw.params.SdkParamsReader;
import com.solvimex.sdkkit.framework.mw.wrapper.PlatformBaseWrapper;

import java.util.List;
import java.util.Map;

public class SDKBaseApplication extends HJRSDKKitBaseApplication {

	// 游戏Application类
	private static SDKBaseApplication instance;
	// 管理插件数据
	private static PluginConfigLoader dataManager;

	// sdkParams.properties 中的配置
	private static SdkParamsReader sdkParams;

	// 插件列表
	protected static Map<PluginType, List<PluginEntry>> pluginMap;
	// 登录插件
	private static List<PluginEntry> loginPlugins;

	public SDKBaseApplication() {
		Log.i("SDKBaseApplication", "SDKBaseApplication");
	}

	/**
	 * The running application once attachBaseContext has run; before that an object is built here.
	 */
	public static SDKBaseApplication getInstance() {
		if (instance == null) {
			instance = new SDKBaseApplication();
		}
		return instance;
	}

	/**
	 * Written only through setPluginReady; a null Boolean argument would throw when it is unboxed.
	 */
	private static boolean pluginReady;

	public static void setPluginReady(Boolean flag) {
		pluginReady = flag;
	}

	public static PluginConfigLoader getDataManager() {

		return dataManager;
	}

	public static Map<PluginType, List<PluginEntry>> getPluginMap() {

		return pluginMap;
	}

	public static List<PluginEntry> getLoginPlugins() {

		return loginPlugins;
	}

	public static SdkParamsReader getSdkParams() {
		return sdkParams;
	}

	// 平台wrapper类，用于反调用平台的各个方法
	private static PlatformBaseWrapper platformWrapper;
	private static boolean appInitialized;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		Log.i("SDKBaseApplication", "attachBaseContext");
		// Order matters: the loader is constructed before the static plugin map is read, and the
		// login list is taken from that map. The list is null when the map has no login entry.
		instance = this;
		dataManager = new PluginConfigLoader(base);
		pluginMap = PluginConfigLoader.getPlugins();
		loginPlugins = pluginMap.get(PluginType.PLUGIN_LOGIN);
		sdkParams = SdkParamsReader.getInstance(base);

		// The wrapper is created only here, so onCreate and onTerminate depend on this method
		// having run first, which Android guarantees for onCreate.
		platformWrapper = new PlatformBaseWrapper();
		platformWrapper.invokeAppMethod(base, "appAttachBaseContext");
	}
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("SDKBaseApplication", "onCreate");
		platformWrapper.invokeAppMethod(getApplicationContext(), "appOnCreate");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		Log.i("SDKBaseApplication", "onTerminate");
		platformWrapper.invokeAppMethod(getApplicationContext(), "appOnTerminate");
	}

}
