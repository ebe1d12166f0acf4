/*
 * Singleton channel core that implements the SDK's lifecycle and account API on top of a shared
 * popup window and an HTTP helper, and that also receives the popup's button results. init reads
 * server, channel and game settings from the manifest meta-data and creates the popup and the HTTP
 * helper. It then starts a version check, whose callback goes on to the init request. login, pay
 * and userCenter open popup windows or send requests, and the popup answers through
 * setPositiveButton and setNegativeButton. The HTTP callbacks in this package read and write the
 * package-private fields activity, orderId, channelPlugin, callBack and loggedIn. init, login, pay
 * and getOrderInfo store their callback in the shared callBack field, so a later call changes who
 * receives results that are still pending.
 */
package com.velvevo.sdk.standard.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.velvevo.sdk.standard.ISDKKitCallBack;
import com.velvevo.sdk.standard.ISDKKitCore;
import com.velvevo.sdk.standard.beans.ResponseHead;
import com.velvevo.sdk.standard.beans.SDKKitResponse;
import com.velvevo.sdk.standard.exit.ExitHelper;
import com.solvimex.sdkkit.framework.channel.a.HttpInvokeHelper;
import com.solvimex.sdkkit.framework.channel.plugins.FloatWindowActions;
import com.solvimex.sdkkit.framework.channel.plugins.SDKPopupWindow;
import com.solvimex.sdkkit.framework.channel.plugins.SDKResponseCallback;
import com.solvimex.sdkkit.framework.channel.plugins.ServerApi;
import com.solvimex.sdkkit.framework.util.ChannelConfig;
import com.solvimex.sdkkit.framework.util.HLog;
import com.solvimex.sdkkit.framework.util.SdkConfig;

import java.util.HashMap;
import java.util.Map;

public class SDKKitCore implements ISDKKitCore, SDKResponseCallback {
    private static SDKKitCore instance;
    Activity activity;
    /**
     * Order id from the last successful create-order reply; it stays empty until then, and it is
     * sent with the modify-order request and attached to pay responses.
     */
    String orderId = "";
    SDKPopupWindow channelPlugin;
    /**
     * Receiver of all asynchronous results; init, login, pay and getOrderInfo replace it.
     */
    ISDKKitCallBack callBack;
    private HttpInvokeHelper channelApi;
    private Bundle loginParams;
    /**
     * True only during the nested login call in setPositiveButton case 7, so that call passes the
     * already-logged-in check.
     */
    private boolean skipLoginCheck = false;

    /**
     * Set by LoginCallback on success and cleared by logout and by a popup result with event 3; it
     * gates pay, logout, userCenter and the float view on resume.
     */
    boolean loggedIn = false;

    @Override
    public void setException(String message, int code) {

    }

    /**
     * Lazily creates the single instance under a class lock.
     */
    public static SDKKitCore getInstance() {
        synchronized (SDKKitCore.class) {
            if (instance == null) instance = new SDKKitCore();
        }
        return instance;
    }

    private SDKKitCore() {
    }

    @Override
    public void appAttachBaseContext(Context context, Bundle params) {
        HLog.i("SDKKitCore", "appAttachBaseContext[" + params.toString() + "]");
    }

    @Override
    public void appOnCreate(Context context, Bundle params) {
        HLog.i("SDKKitCore", "appOnCreate[" + params.toString() + "]");
    }

    @Override
    public void appOnTerminate(Context context, Bundle params) {
        HLog.i("SDKKitCore", "appOnTerminate[" + params.toString() + "]");
    }

    @Override
    public void exitGame(Activity activity, ISDKKitCallBack callBack) {
        HLog.i("SDKKitCore", "Enter exitGame");
        ExitHelper.exit(activity, callBack);
    }

    @Override
    public void getOrderInfo(Bundle params, ISDKKitCallBack callBack) {
        HLog.i("SDKKitCore", "getOrderInfo[" + params.toString() + "]");
        this.callBack = callBack;
        String appOrderId = params.getString("appOrderId");
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("orderid", String.valueOf(appOrderId));
        // Needs init first, since channelApi is created there; a missing appOrderId is sent as the
        // text "null".
        channelApi.sendRequest(ServerApi.orderInfo, request, new OrderInfoCallback(this));
    }

    @Override
    public void init(Activity activity, Bundle params, ISDKKitCallBack callBack) {
        HLog.i("SDKKitCore", "SDKKitCore#init[" + params.toString() + "]");
        try {
            // Any exception while reading the meta-data is printed and init carries on: settings
            // read before the failure stay set, and later ones keep their previous values.
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            // The server URL is replaced only when the key is present; otherwise ServerApi keeps
            // its own value.
            if (bundle.containsKey("HJR_SDKKIT_SERVERURL")) {
                ServerApi.serverUrl = String.valueOf(bundle.get("HJR_SDKKIT_SERVERURL"));
            }
            ChannelConfig.channel = String.valueOf(bundle.get("HJR_CHANNEL"));
            SdkConfig.gameKey = bundle.getString("HJR_GAMEKEY").trim();
            // Without PLATFORM_SDK_CP, the platform defaults to "matrix".
            SdkConfig.setPlatform(!bundle.containsKey("PLATFORM_SDK_CP") ? "matrix" : String.valueOf(bundle.get("PLATFORM_SDK_CP")).trim());
            // The same version string that hasLastVersion compares against.
            SdkConfig.getInstance(activity).setSdkVersion("3.1.0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.activity = activity;
        this.callBack = callBack;
        channelPlugin = SDKPopupWindow.create(activity);
        String type = params.getString("screen_oriention");
        // An empty orientation string means 0; any other value must parse as an integer.
        channelPlugin.setScreenOrientation("".equals(type)?0:Integer.valueOf(type));
        channelApi = HttpInvokeHelper.getInstance(activity);
        // VersionCheckCallback calls sdkInit directly unless the server reports a newer version;
        // InitCallback then reports event 0.
        hasNewSdkVersion();
    }

    @Override
    public void login(Bundle params, ISDKKitCallBack callBack) {
        HLog.i("SDKKitCore", "login[" + params.toString() + "]");
        // A repeat login shows a toast and returns without calling back, unless skipLoginCheck was
        // set by setPositiveButton case 7.
        if (loggedIn && !skipLoginCheck) {
            Toast.makeText(activity, "您已经登录过啦", Toast.LENGTH_SHORT).show();
            return;
        }
        // Kept so that the re-login from setPositiveButton case 7 can reuse them.
        loginParams = params;
        this.callBack = callBack;
        // Window 1 reports back through setPositiveButton or setNegativeButton on this object.
        channelPlugin.showWindow(1, this);
    }

    @Override
    public void logout(Bundle eventParams, ISDKKitCallBack callBack) {
        HLog.i("SDKKitCore", "logout[" + eventParams.toString() + "]");
        // Without a login, this shows a toast and never answers the callback.
        if (!loggedIn) {
            Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        channelPlugin.dismiss();
        loggedIn = false;
        FloatWindowActions.hideFloatView(activity.getApplicationContext());
        FloatWindowActions.hidePanel(activity.getApplicationContext());

        SDKKitResponse sdkResp = new SDKKitResponse();
        ResponseHead head = new ResponseHead();
        head.setErrorMsg("注销成功");
        head.setRequestCode(3);
        head.setStatus(1);
        sdkResp.setHead(head);
        // answers on the callback stored at init/login, not on the one passed here
        this.callBack.onResponse(sdkResp, 3);
    }

    @Override
    public void onActivityResult(Integer requestCode, Integer resultCode, Intent data) {
        Log.i("SDKKitCore", "onActivityResult[requestCode#" + requestCode + ", resultCode" + resultCode + "]");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        HLog.i("SDKKitCore", "onConfigurationChanged[]");
    }

    @Override
    public void onDestroy() {
        HLog.i("SDKKitCore", "onDestroy[]");
    }

    @Override
    public void onNewIntent(Intent params) {
        HLog.i("SDKKitCore", "onNewIntent[" + params + "]");
    }

    @Override
    public void onPause() {
        HLog.i("SDKKitCore", "onPause[]");
    }

    @Override
    public void onResume() {
        HLog.i("SDKKitCore", "onResume[]");
        // The float view comes back on resume only while a user is logged in; onStop hides it.
        if (loggedIn)
            FloatWindowActions.showFloatView(activity.getApplicationContext());
    }

    @Override
    public void onSaveInstanceState(Bundle outState, ISDKKitCallBack callBack) {
        HLog.i("SDKKitCore", "onSaveInstanceState[" + outState.toString() + "]");
    }

    @Override
    public void onStop() {
        HLog.i("SDKKitCore", "onStop[]");
        if (FloatWindowActions.isAnyShowing()) {
            FloatWindowActions.hideFloatView(activity.getApplicationContext());
            FloatWindowActions.hidePanel(activity.getApplicationContext());
        }
    }

    @Override
    public void pay(Bundle params, ISDKKitCallBack callBack) {
        HLog.i("SDKKitCore", "pay[" + params.toString() + "]");
        // Without a login, this shows a toast and returns without calling back or sending a
        // request.
        if (!loggedIn) {
            Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        this.callBack = callBack;
        HashMap<String, Object> request = new HashMap<String, Object>();
        String product_id = params.getString("productid");
        String product_num = params.getString("product_num");
        // A product number is required only when a product id is given: productid "x" with an
        // empty product_num fails at once as event 6 with no request, while an empty or missing
        // productid lets an empty product_num through.
        if (!"".equals(product_id) && "".equals(product_num)) {
            ResponseHead head = new ResponseHead();
            head.setStatus(-1);
            head.setErrorMsg("商品数量不能为空");
            SDKKitResponse skr = new SDKKitResponse();
            skr.setHead(head);
            callBack.onResponse(skr, 6);
            return;
        }
        String appOrderId = params.getString("appOrderId");
        String gameExtend = params.getString("extInfo");
        // Bundle.getInt returns 0 when "amount" is missing.
        request.put("amount", params.getInt("amount"));
        // Base64.DEFAULT wraps long output and ends it with a newline; a missing
        // value is encoded as the text "null".
        request.put("order_no", new String(Base64.encode(String.valueOf(appOrderId).getBytes(), Base64.DEFAULT)));
        request.put("serverid", params.getString("serviceid"));
        request.put("product_id", product_id);
        request.put("product_num", product_num);
        request.put("gameextend", new String(Base64.encode(String.valueOf(gameExtend).getBytes(), Base64.DEFAULT)));
        request.put("notify_url", params.getString("notifyUri"));

        // The original params go to CreateOrderCallback, which passes them to the pay window on
        // success.
        channelApi.sendRequest(ServerApi.createOrder, request, new CreateOrderCallback(this, params));
    }

    @Override
    public void setContext(Context context) {
        HLog.i("SDKKitCore", "setContext[" + context.toString() + "]");
        // The cast throws ClassCastException if the context is not an Activity; the popup is
        // retargeted only once init has created it.
        activity = (Activity) context;
        if (channelPlugin != null)
            channelPlugin.setActivity(activity);
    }

    @Override
    public void setNegativeButton(SDKKitResponse resp, int eventCode) {
      // For event 6, the stored order id is attached to the body when the response has a body;
      // then the window closes and the result goes to the stored callback.
      if (eventCode == 6 && resp.getBody() != null) {
            resp.getBody().setPayKitOrderId(orderId);
        }
        channelPlugin.dismiss();
        callBack.onResponse(resp, eventCode);
    }

    @Override
    public void setPositiveButton(SDKKitResponse resp, int eventCode) {
        switch (eventCode) {
            case 6:
                // Pay confirmed: sends the order id in a modify-order request, and PayCallback
                // answers and closes the window.
                modifyOrderInformation(resp);
                break;
            case 7:
                // re-open the login window even though a user is logged in
                channelPlugin.dismiss();
                // login reads the flag before it returns, so resetting it right afterwards leaves
                // later login calls checked as usual.
                skipLoginCheck = true;
                login(loginParams, callBack);
                skipLoginCheck = false;
                break;
            case 3:
                // Event 3 clears the login state and hides the float view and panel, then falls
                // through to default, which forwards the response and closes the window.
                loggedIn = false;
                FloatWindowActions.hideFloatView(activity.getApplicationContext());
                FloatWindowActions.hidePanel(activity.getApplicationContext());
            default:
                callBack.onResponse(resp, eventCode);
                channelPlugin.dismiss();
                break;
            case 1:
                // Login window success: the window's head code becomes the request's "type", and
                // LoginCallback completes the login.
                handleLoginCallBack(resp);
                break;
        }
    }

    private void handleLoginCallBack(SDKKitResponse resp) {
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("type", resp.getHead().getCode());
        // The window's response object is handed on, and LoginCallback fills it in.
        channelApi.sendRequest(ServerApi.login, request, new LoginCallback(this, resp));
    }

    @Override
    public void switchAccount(Bundle eventParams, ISDKKitCallBack callBack) {
        HLog.i("SDKKitCore", "switchAccount[" + eventParams.toString() + "]");
    }

    @Override
    public void userCenter(Bundle eventParams, ISDKKitCallBack callBack) {
        HLog.i("SDKKitCore", "userCenter[" + eventParams.toString() + "]");
        // Without a login, this shows a toast and returns.
        if (!loggedIn) {
            Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        FloatWindowActions.hideFloatView(activity.getApplicationContext());
        channelPlugin.dismiss();
        // Window 7 reports back through this object, the same way the login window does.
        channelPlugin.showWindow(7, this);
    }

    /**
     * Parses each dotted part as a number below 1000: "3.1.0" gives 3001000, "3.0.10" gives
     * 3000010. Non-digit text throws NumberFormatException.
     */
    private static int convertVersionStr(String versionStr) {
        int cv = 0;
        for (String part : versionStr.split("\\."))
            cv = cv * 1000 + Integer.valueOf(part);
        return cv;
    }

    // true when the bundled SDK version is not lower than the given one
    final boolean hasLastVersion(String lastVersion) {
        String currentVersion = "3.1.0";
        // Parts are not padded, so versions with different part counts compare by size: a latest
        // version of "3.2" gives 3002, which is below 3001000, so it counts as not newer.
        return convertVersionStr(currentVersion) >= convertVersionStr(lastVersion);
    }

    private void hasNewSdkVersion() {
        // Called only from init; the callback decides whether sdkInit follows.
        channelApi.sendRequest(ServerApi.latestVersion, new VersionCheckCallback(this));
    }

    final void sdkInit() {
        // Called from VersionCheckCallback; InitCallback reports the outcome as event 0.
        channelApi.sendRequest(ServerApi.init, new InitCallback(this));
    }

    private void modifyOrderInformation(SDKKitResponse resp) {
        Map<String, Object> request = new HashMap<String, Object>();
        // Uses the order id stored by CreateOrderCallback; it is still the empty string if no
        // order was created.
        request.put("orderid", orderId);
        channelApi.sendRequest(ServerApi.modifyOrder, request, new PayCallback(this, resp));
    }

}
