// Stand-in for the QuickSDK channel SDK (sign-in and billing service): the account switch answer.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);

    void onFailed(String message, String trace);

    void onCancel();
}
