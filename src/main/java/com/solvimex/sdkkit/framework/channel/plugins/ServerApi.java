package com.solvimex.sdkkit.framework.channel.plugins;

/**
 * The sign-in and billing server's calls, as paths under serverUrl (the HJR_SDKKIT_SERVERURL
 * meta-data).
 */
public final class ServerApi {
	public static String serverUrl = "";

	public static final String latestVersion = "/sdk/latestVersion";
	public static final String init = "/sdk/init";
	public static final String login = "/user/login";
	public static final String createOrder = "/order/create";
	public static final String modifyOrder = "/order/modify";
	public static final String orderInfo = "/order/info";
}
