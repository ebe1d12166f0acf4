package com.solvimex.sdkkit.framework.mw.params;

import android.app.Activity;
import android.os.Bundle;

import com.solvimex.sdkkit.framework.util.HLog;

/**
 * Records the game's data events in the kit's log; code is the event's report code.
 */
public final class DataReporter {

	public static void report(Activity activity, String action, Bundle params, int code) {
		HLog.i("DataReporter", action + "#" + code + "#" + params + ",activity#" + activity);
	}

	public static void report(String action, Bundle params, int code) {
		HLog.i("DataReporter", action + "#" + code + "#" + params);
	}
}
