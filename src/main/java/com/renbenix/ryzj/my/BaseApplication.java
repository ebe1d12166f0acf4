/*
 * Application class whose startup only runs QuickSdkApplication's own onCreate.
 */
package com.renbenix.ryzj.my;

import com.quicksdk.QuickSdkApplication;

public class BaseApplication extends QuickSdkApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
