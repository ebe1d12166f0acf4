package com.solvimex.sdkkit.framework.channel.http;

import org.json.JSONObject;

/**
 * A server reply on the main thread; null when the request failed.
 */
public interface RequestCallback {
	void onResult(JSONObject response);
}
