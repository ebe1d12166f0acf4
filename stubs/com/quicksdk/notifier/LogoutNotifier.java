// Stand-in for the QuickSDK channel SDK (sign-in and billing service): the logout answer.
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
