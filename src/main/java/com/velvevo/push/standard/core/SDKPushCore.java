/*
 * Singleton push-plugin core that opens the shared popup window and posts a local notification.
 * init must run first. It creates the popup window for the activity, sets the window's screen
 * orientation from params, and at once reports success on the callback with event code 4, without
 * any network request. startWork then shows window 16 with a StartWorkCallback that holds this
 * core and the caller's callback. launchNotify is package-private and builds a notification that
 * reopens the stored activity's class, so it depends on the activity stored by init or startWork.
 */
package com.velvevo.push.standard.core;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velvevo.sdk.standard.ISDKKitCallBack;
import com.velvevo.sdk.standard.beans.ResponseBody;
import com.velvevo.sdk.standard.beans.ResponseHead;
import com.velvevo.sdk.standard.beans.SDKKitResponse;
import com.solvimex.sdkkit.framework.channel.plugins.SDKPopupWindow;
import com.solvimex.sdkkit.framework.util.HLog;

public class SDKPushCore {
    private static SDKPushCore instance;
    SDKPopupWindow channelPlugin;
    private Activity activity;

    /**
     * Lazily creates the single instance under a class lock; later calls return the same object.
     */
    public static SDKPushCore getInstance() {
        synchronized (SDKPushCore.class) {
            if (instance == null) instance = new SDKPushCore();
        }
        return instance;
    }

    private SDKPushCore() {
    }

    public void init(Activity activity, Bundle params, ISDKKitCallBack callBack) {
        HLog.i("SDKPushCore","SDKPushCore#init#"+params.toString()+",activity#"+activity.getClass().getName());
        channelPlugin = SDKPopupWindow.create(activity);
        String type = params.getString("screen_oriention");
        // An empty "screen_oriention" value gives orientation 0; a missing or non-numeric value
        // throws NumberFormatException before the activity is stored.
        channelPlugin.setScreenOrientation("".equals(type)?0:Integer.valueOf(type));
        this.activity = activity;
        try {
            SDKKitResponse skr = new SDKKitResponse();
            ResponseHead head = new ResponseHead();
            ResponseBody body = new ResponseBody();
            body.setExtInfo("PUSH_APP_KEY_PLACEHOLDER");
            head.setErrorMsg("推送插件初始化成功");
            head.setStatus(1);
            skr.setHead(head);
            skr.setBody(body);
            // The success response carries status 1 and a fixed ext-info string; an exception
            // thrown by the callback is only printed.
            callBack.onResponse(skr, 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTags(String tags) {
        HLog.i("SDKPushCore","setTags#"+tags);
    }

    public void startWork(Activity activity, ISDKKitCallBack callBack) {
        HLog.i("SDKPushCore","startWork#"+activity.getClass().toString());
        this.activity = activity;
        // Needs init first, since channelPlugin is created there; replacing the stored activity
        // makes launchNotify use the latest one.
        channelPlugin.showWindow(16, new StartWorkCallback(this,callBack));
    }

    final void launchNotify(){
        HLog.i("SDKPushCore","launchNotify");
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the app's "ic_launcher" drawable by name; if none exists, getIdentifier returns
        // 0.
        int icon = this.activity.getResources().getIdentifier("ic_launcher","drawable",this.activity.getPackageName());
        Notification n = new Notification(icon,"推送通知", System.currentTimeMillis());
        Intent notificationIntent = new Intent(activity, activity.getClass());
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, notificationIntent, 0);
        n.setLatestEventInfo(activity.getApplicationContext(), "游戏推送标题", "推送内容", pendingIntent);
        n.flags = Notification.FLAG_AUTO_CANCEL;
        n.defaults = Notification.DEFAULT_SOUND;
        // Fixed id 1, so each call replaces the previous notification rather than adding one;
        // FLAG_AUTO_CANCEL removes it when it is tapped.
        notificationManager.notify(1, n);
    }

}
