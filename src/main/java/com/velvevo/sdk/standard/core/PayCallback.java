/*
 * Handles the reply to the modify-order request that SDKKitCore sends when the pay window
 * confirms. The response object comes from the pay window. A null reply or a nonzero info.result
 * marks it failed, while result 0 leaves its head as the window set it. Either way, core.orderId
 * is attached to the body and the response goes to the stored callback as event 6.
 */
package com.velvevo.sdk.standard.core;

import com.velvevo.sdk.standard.beans.SDKKitResponse;
import com.solvimex.sdkkit.framework.channel.http.RequestCallback;

import org.json.JSONObject;

final class PayCallback implements RequestCallback {
    final SDKKitCore core;
    private final SDKKitResponse response;

    PayCallback(SDKKitCore core, SDKKitResponse resp) {
        this.core = core;
        this.response = resp;
    }
    @Override
    public final void onResult(JSONObject resp) {
        try {
            if (resp == null) {
                response.getHead().setStatus(-1);
                response.getHead().setErrorMsg("支付失败，网络请求错误");
            } else {
                JSONObject info = resp.getJSONObject("info");
                int rst = info.getInt("result");
                if (rst != 0) {
                    response.getHead().setStatus(-1);
                    response.getHead().setErrorMsg(info.getString("errorinfo"));
                }
            }
            // Set on every path that reaches the callback, failures included.
            response.getBody().setPayKitOrderId(core.orderId);
            core.callBack.onResponse(response, 6);
        } catch (Exception e) {
            // A reply that doesn't parse fails the pay with the parser's message.
            e.printStackTrace();
            response.getHead().setErrorMsg(e.getMessage());
            response.getBody().setPayKitOrderId(core.orderId);
            core.callBack.onError(response, 6);
        } finally {
            // The window closes on every path.
            core.channelPlugin.dismiss();
        }
    }
}
