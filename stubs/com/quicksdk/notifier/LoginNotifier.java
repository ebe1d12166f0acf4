// Stand-in for the QuickSDK channel SDK (sign-in and billing service): the login answer the game listens for.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onFailed(String message, String trace);

    void onCancel();
}
