/*
 * Carries a response's data: the login user id, name, auth token and open id, payKitOrderId and
 * extInfo. Every field starts as null. SDKPopupWindow's responses carry an empty body and
 * ExitHelper's carry none, so readers must check both the body and each field for null.
 */
package com.velvevo.sdk.standard.beans;

public class ResponseBody {
    private String loginUserId;
    private String loginUserName;
    private String loginAuthToken;
    private String openId;
    private String payKitOrderId;
    private String extInfo;

    public String getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public String getLoginUserName() {
        return loginUserName;
    }

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    public String getLoginAuthToken() {
        return loginAuthToken;
    }

    public void setLoginAuthToken(String loginAuthToken) {
        this.loginAuthToken = loginAuthToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getPayKitOrderId() {
        return payKitOrderId;
    }

    public void setPayKitOrderId(String payKitOrderId) {
        this.payKitOrderId = payKitOrderId;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }
}
