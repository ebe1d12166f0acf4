/*
 * Turns the server's init reply into an SDKKitResponse and reports it as event code 0 on the
 * core's stored callback. A reply whose info.result is 0 gives status 1; a null reply or any other
 * result gives status -1. SDKKitCore.sdkInit creates this callback after the version check.
 */
package com.velvevo.sdk.standard.core;

import com.velvevo.sdk.standard.beans.ResponseHead;
import com.velvevo.sdk.standard.beans.SDKKitResponse;
import com.solvimex.sdkkit.framework.channel.http.RequestCallback;

import org.json.JSONObject;

final class InitCallback implements RequestCallback {
    final SDKKitCore core;

    InitCallback(SDKKitCore core) {
        this.core = core;
    }
    @Override
    public final void onResult(JSONObject data) {
        SDKKitResponse skr = new SDKKitResponse();
        ResponseHead head = new ResponseHead();
        skr.setHead(head);
        try {
            if (data != null) {
                JSONObject info = data.getJSONObject("info");
                int rs = info.getInt("result");
                if (rs == 0) {
                    head.setStatus(1);
                    head.setErrorMsg("初始化成功");
                    core.callBack.onResponse(skr,0);
                } else {
                    head.setStatus(-1);
                    head.setErrorMsg("初始化失败");
                    core.callBack.onResponse(skr,0);
                }
            } else {
                head.setStatus(-1);
                head.setErrorMsg("初始化失败");
                core.callBack.onResponse(skr,0);
            }
        } catch (Exception e) {
            head.setStatus(-1);
            head.setErrorMsg(e.getMessage());
            core.callBack.onError(skr,0);
        }
    }
}
