/*
 * Handles the buttons of the push-start window from SDKPopupWindow. Both buttons first close the
 * window through the core's channel plugin; confirming also calls launchNotify before the answer
 * goes out. The window's response is passed to the game's callback as type 53 whatever the
 * eventCode, while an exception is only logged and the game hears nothing.
 */
package com.velvevo.push.standard.core;

import com.velvevo.sdk.standard.ISDKKitCallBack;
import com.velvevo.sdk.standard.beans.SDKKitResponse;
import com.solvimex.sdkkit.framework.channel.plugins.SDKResponseCallback;
import com.solvimex.sdkkit.framework.util.HLog;

/**
 * Answers the push start window: confirming posts the notification, and either way the game hears
 * it with code 53.
 */
final class StartWorkCallback implements SDKResponseCallback {
    private final SDKPushCore core;
    private final ISDKKitCallBack callBack;

    StartWorkCallback(SDKPushCore core, ISDKKitCallBack callBack) {
        this.core = core;
        this.callBack = callBack;
    }

    @Override
    public void setPositiveButton(SDKKitResponse resp, int eventCode) {
        // Closing first means the dialog is already gone when the game reacts to the answer.
        core.channelPlugin.dismiss();
        core.launchNotify();
        callBack.onResponse(resp, 53);
    }

    @Override
    public void setNegativeButton(SDKKitResponse resp, int eventCode) {
        core.channelPlugin.dismiss();
        callBack.onResponse(resp, 53);
    }

    @Override
    public void setException(String message, int code) {
        HLog.i("SDKPushCore", "startWork#exception#" + message + ",code#" + code);
    }
}
