// Stand-in for the QuickSDK channel SDK (sign-in and billing service): the channel exit page's answer.
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String errorCode, String error);
}
