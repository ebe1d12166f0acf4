package com.velvevo.sdk.standard.beans;

/**
 * A plugin's answer: the head tells the outcome, the body carries the data.
 */
public class SDKKitResponse {
    private ResponseHead head;
    private ResponseBody body;

    public ResponseHead getHead() {
        return head;
    }

    public void setHead(ResponseHead head) {
        this.head = head;
    }

    public ResponseBody getBody() {
        return body;
    }

    public void setBody(ResponseBody body) {
        this.body = body;
    }
}
