/*
 * Finishes a login after the popup's login window reports success: SDKKitCore.handleLoginCallBack
 * sends the login request, and this callback fills in the response object that the window
 * produced. On info.result 0 it copies uid, token, openid and the decoded nickname into the body,
 * marks the core logged in and shows the float view. A null reply or any other result sets status
 * -1 with a message. The same response object then goes to the core's stored callback as event 1.
 */
package com.velvevo.sdk.standard.core;

import android.util.Base64;

import com.velvevo.sdk.standard.beans.SDKKitResponse;
import com.solvimex.sdkkit.framework.channel.http.RequestCallback;
import com.solvimex.sdkkit.framework.channel.plugins.FloatWindowActions;

import org.json.JSONObject;

final class LoginCallback implements RequestCallback {
    final SDKKitCore core;
    private final SDKKitResponse response;

    /**
     * resp comes from the popup window, so on success its head, including the status the window
     * set, is left as it was; only failures overwrite it.
     */
    LoginCallback(SDKKitCore core, SDKKitResponse resp) {
        this.core = core;
        response = resp;
    }
    @Override
    public final void onResult(JSONObject resp) {
        try {
            if (resp == null) {
                response.getHead().setStatus(-1);
                response.getHead().setErrorMsg("登录失败，网络请求错误");
            } else {
                JSONObject info = resp.getJSONObject("info");
                int rst = info.getInt("result");
                if (rst == 0) {
                    JSONObject data = resp.getJSONObject("data");
                    response.getBody().setLoginUserId(data.getString("uid"));
                    response.getBody().setLoginAuthToken(data.getString("token"));
                    response.getBody().setOpenId(data.getString("openid"));
                    String nickName = data.getString("nickname");
                    // The nickname arrives Base64 encoded.
                    nickName = new String(Base64.decode(nickName.getBytes(), Base64.DEFAULT));
                    response.getBody().setLoginUserName(nickName);
                    core.loggedIn = true;
                    FloatWindowActions.showFloatView(core.activity.getApplicationContext());
                } else {
                    response.getHead().setStatus(-1);
                    response.getHead().setErrorMsg(info.getString("errorinfo"));
                }
            }
            core.callBack.onResponse(response, 1);
        } catch (Exception e) {
            // A reply that doesn't parse fails the login with the parser's message.
            e.printStackTrace();
            response.getHead().setErrorMsg(e.getMessage());
            core.callBack.onError(response, 1);
        } finally {
            // The login window closes on every path, including exceptions.
            core.channelPlugin.dismiss();
        }
    }
}
