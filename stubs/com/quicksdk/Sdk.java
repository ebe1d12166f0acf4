// Stand-in for the QuickSDK channel SDK: its exit page is taken as confirmed, answered later on the
// main thread.
package com.quicksdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Sdk {
    private static Sdk instance;

    public static synchronized Sdk getInstance() {
        if (instance == null) instance = new Sdk();
        return instance;
    }

    public void exit(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (QuickSDK.getInstance().getExitNotifier() != null) {
                    QuickSDK.getInstance().getExitNotifier().onSuccess();
                }
            }
        });
    }
}
