/*
 * Keeps the values HttpInvokeHelper adds to each request: gameKey and platform are statics, and
 * sdkVersion lives on a lazily created singleton.
 */
package com.solvimex.sdkkit.framework.util;

import android.content.Context;

/**
 * The game key, platform and SDK version sent with every server request.
 */
public final class SdkConfig {
	public static String gameKey = "";
	/**
	 * Sent as the platform until setPlatform replaces it.
	 */
	private static String platform = "matrix";
	private static SdkConfig instance;
	/**
	 * Empty until setSdkVersion runs, so requests sent before then carry an empty version.
	 */
	private String sdkVersion = "";

	public static synchronized SdkConfig getInstance(Context context) {
		if (instance == null) {
			instance = new SdkConfig();
		}
		return instance;
	}

	public static void setPlatform(String cp) {
		platform = cp;
	}

	public static String getPlatform() {
		return platform;
	}

	public void setSdkVersion(String version) {
		sdkVersion = version;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}
}
