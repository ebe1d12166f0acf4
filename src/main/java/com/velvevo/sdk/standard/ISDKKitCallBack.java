package com.velvevo.sdk.standard;

import com.velvevo.sdk.standard.beans.SDKKitResponse;

/**
 * How a plugin answers the kit; the int is the request type (0 init, 1 login, 3 logout, 6 pay, ...).
 */
public interface ISDKKitCallBack {
    void onResponse(SDKKitResponse response, int type);

    void onError(SDKKitResponse response, int type);
}
