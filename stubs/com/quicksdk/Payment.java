// Stand-in for the QuickSDK channel SDK (billing service): no payment is ever taken, so every order
// answers unpaid, later on the main thread.
package com.quicksdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static Payment instance;

    public static synchronized Payment getInstance() {
        if (instance == null) instance = new Payment();
        return instance;
    }

    public void pay(Activity activity, final OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        Log.i("QuickSDK", "pay " + orderInfo + " role " + gameRoleInfo);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i("QuickSDK", "pay unpaid " + orderInfo.getCpOrderID());
                if (QuickSDK.getInstance().getPayNotifier() != null) {
                    QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), "unpaid", "");
                }
            }
        });
    }
}
