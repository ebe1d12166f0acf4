package com.solvimex.sdkkit.framework.channel.plugins;

import com.velvevo.sdk.standard.beans.SDKKitResponse;

/**
 * The buttons of an SDKPopupWindow window; eventCode names the window or the choice made in it.
 */
public interface SDKResponseCallback {
	void setPositiveButton(SDKKitResponse resp, int eventCode);

	void setNegativeButton(SDKKitResponse resp, int eventCode);

	void setException(String message, int code);
}
