// Stand-in for the QuickSDK channel SDK (sign-in service): a login answers later on the main thread
// with a new user; the role info is only logged.
package com.quicksdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static User instance;
    private int logins = 0;

    public static synchronized User getInstance() {
        if (instance == null) instance = new User();
        return instance;
    }

    public void login(Activity activity) {
        logins++;
        final UserInfo userInfo = new UserInfo("qs" + logins, "player" + logins, UUID.randomUUID().toString());
        Log.i("QuickSDK", "login uid=" + userInfo.getUID());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (QuickSDK.getInstance().getLoginNotifier() != null) {
                    QuickSDK.getInstance().getLoginNotifier().onSuccess(userInfo);
                }
            }
        });
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreateRole) {
        Log.i("QuickSDK", "setGameRoleInfo " + gameRoleInfo + ",isCreateRole=" + isCreateRole);
    }
}
