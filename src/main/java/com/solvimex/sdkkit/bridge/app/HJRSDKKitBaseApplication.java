package com.solvimex.sdkkit.bridge.app;

import android.app.Application;

/**
 * The kit's base Application; SDKBaseApplication builds the plugin set on it.
 */
public class HJRSDKKitBaseApplication extends Application {
}
