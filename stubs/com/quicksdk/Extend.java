// Stand-in for the QuickSDK channel SDK: the stand-in channel's type number.
package com.quicksdk;

public class Extend {
    private static Extend instance;

    public static synchronized Extend getInstance() {
        if (instance == null) instance = new Extend();
        return instance;
    }

    public int getChannelType() {
        return 1;
    }
}
