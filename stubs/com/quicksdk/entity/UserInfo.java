// Stand-in for the QuickSDK channel SDK (sign-in and billing service): the user a channel login gives.
package com.quicksdk.entity;

public class UserInfo {
    private final String uid;
    private final String userName;
    private final String token;

    public UserInfo(String uid, String userName, String token) {
        this.uid = uid;
        this.userName = userName;
        this.token = token;
    }

    public String getUID() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }
}
