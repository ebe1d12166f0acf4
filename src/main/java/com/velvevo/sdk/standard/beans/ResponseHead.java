/*
 * errorMsg holds the message for successes as well; SDKPopupWindow fills it with texts such as the
 * login-success message. status stays 0 until it is set, which is neither the success value nor
 * the failure value.
 */
package com.velvevo.sdk.standard.beans;

/**
 * status 1 is success, -1 failure; code carries a type or a server status text.
 */
public class ResponseHead {
    private int status;
    private String errorMsg;
    private String code;
    private int requestCode;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
