/*
 * Reports the result of an order lookup from SDKKitCore.getOrderInfo as event 16 on the core's
 * stored callback. For info.result 0, the head gets status 1, the order's data.status as its code
 * and data.desc as its message. A null reply, any other result or a malformed reply each give
 * status -1 with one fixed failure message. All four outcomes answer through onResponse; onError
 * is not used.
 */
package com.velvevo.sdk.standard.core;

import com.velvevo.sdk.standard.beans.ResponseHead;
import com.velvevo.sdk.standard.beans.SDKKitResponse;
import com.solvimex.sdkkit.framework.channel.http.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class OrderInfoCallback implements RequestCallback {
    final SDKKitCore core;

    OrderInfoCallback(SDKKitCore core) {
        this.core = core;
    }
    @Override
    public final void onResult(JSONObject response) {
        SDKKitResponse skr = new SDKKitResponse();
        // The head is created before the try, so every branch, including the catch, can write to
        // it.
        skr.setHead(new ResponseHead());
        try {
            if (response != null) {
                JSONObject info = response.getJSONObject("info");
                int rs = info.getInt("result");
                if (rs == 0) {
                    JSONObject data = response.getJSONObject("data");
                    skr.getHead().setCode(data.getString("status"));
                    skr.getHead().setStatus(1);
                    skr.getHead().setErrorMsg(data.getString("desc"));
                    core.callBack.onResponse(skr, 16);
                } else {
                    skr.getHead().setStatus(-1);
                    skr.getHead().setErrorMsg("获取订单失败");
                    core.callBack.onResponse(skr, 16);
                }
            } else {
                skr.getHead().setStatus(-1);
                skr.getHead().setErrorMsg("获取订单失败");
                core.callBack.onResponse(skr, 16);
            }
        } catch (JSONException e) {
            // A malformed reply answers as a failed lookup.
            e.printStackTrace();
            skr.getHead().setStatus(-1);
            skr.getHead().setErrorMsg("获取订单失败");
            core.callBack.onResponse(skr, 16);
        }
    }
}
