/*
 * Calls exitGame on each configured login plugin by reflection, passing the activity stored at
 * construction. It does nothing when the login plugin list is null.
 */
package com.solvimex.sdkkit.framework.mw.openapi;

import android.app.Activity;

import com.solvimex.sdkkit.framework.mw.app.SDKBaseApplication;
import com.solvimex.sdkkit.framework.mw.core.ReflectManager;
import com.solvimex.sdkkit.framework.mw.entity.PluginEntry;

import java.util.List;

/**
 * Runs the login plugins' exitGame on the UI thread; the answer comes back as exitGameCallBack.
 */
final class ExitGameRunnable implements Runnable {
	private final Activity activity;

	ExitGameRunnable(PlatformBase platform, Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List<PluginEntry> loginPlugins = SDKBaseApplication.getLoginPlugins();
		if (loginPlugins == null) {
			return;
		}
		for (PluginEntry entry : loginPlugins) {
			ReflectManager.invokeWithActivity(entry.getClassName(), "exitGame", activity, entry.isInitNeedContext());
		}
	}
}
