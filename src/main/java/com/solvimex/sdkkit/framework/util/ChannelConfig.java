package com.solvimex.sdkkit.framework.util;

/**
 * The channel named by the HJR_CHANNEL meta-data; sent with every server request.
 */
public final class ChannelConfig {
	public static String channel = "";
}
