/*
 * Handles the server reply to the create-order request sent by SDKKitCore.pay. A null reply or a
 * nonzero info.result is reported as event 6 with status -1 on the core's stored callback. Result
 * 0 hides the float view, stores data.order_number in core.orderId and opens the pay window with
 * the original pay params, with the core as the window's response handler. Later pay steps send
 * that stored order id and attach it to their responses.
 */
package com.velvevo.sdk.standard.core;

import android.os.Bundle;

import com.velvevo.sdk.standard.beans.ResponseHead;
import com.velvevo.sdk.standard.beans.SDKKitResponse;
import com.solvimex.sdkkit.framework.channel.http.RequestCallback;
import com.solvimex.sdkkit.framework.channel.plugins.FloatWindowActions;

import org.json.JSONException;
import org.json.JSONObject;

final class CreateOrderCallback implements RequestCallback {
    final SDKKitCore core;
    private final Bundle bundle;

    CreateOrderCallback(SDKKitCore core, Bundle eventParams) {
        this.core = core;
        bundle = eventParams;
    }
    @Override
    public final void onResult(JSONObject response) {
        try {
            if (response == null) {
                ResponseHead head = new ResponseHead();
                head.setStatus(-1);
                head.setErrorMsg("生成订单失败");
                SDKKitResponse skr = new SDKKitResponse();
                skr.setHead(head);
                core.callBack.onResponse(skr, 6);
            } else {
                JSONObject info = response.getJSONObject("info");
                int rs = info.getInt("result");
                if (rs == 0) {
                    FloatWindowActions.hideFloatView(core.activity.getApplicationContext());
                    JSONObject data = response.getJSONObject("data");
                    core.orderId = data.getString("order_number");
                    core.channelPlugin.showPayWindow(6 , bundle, core);
                } else {
                    ResponseHead head = new ResponseHead();
                    head.setStatus(-1);
                    head.setErrorMsg(info.getString("errorinfo"));
                    SDKKitResponse skr = new SDKKitResponse();
                    skr.setHead(head);
                    core.callBack.onResponse(skr, 6);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
