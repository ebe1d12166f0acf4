// Stand-in for the QuickSDK channel SDK (sign-in and billing service): holds the notifiers the game
// registers; the channel's own pages (switch account, logout) answer through the getters.
package com.quicksdk;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

public class QuickSDK {
    private static QuickSDK instance;
    private LoginNotifier loginNotifier;
    private SwitchAccountNotifier switchAccountNotifier;
    private LogoutNotifier logoutNotifier;
    private PayNotifier payNotifier;
    private ExitNotifier exitNotifier;

    public static synchronized QuickSDK getInstance() {
        if (instance == null) instance = new QuickSDK();
        return instance;
    }

    /**
     * The stand-in channel has no exit page of its own.
     */
    public boolean isShowExitDialog() {
        return false;
    }

    public void setLoginNotifier(LoginNotifier loginNotifier) {
        this.loginNotifier = loginNotifier;
    }

    public LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    public void setSwitchAccountNotifier(SwitchAccountNotifier switchAccountNotifier) {
        this.switchAccountNotifier = switchAccountNotifier;
    }

    public SwitchAccountNotifier getSwitchAccountNotifier() {
        return switchAccountNotifier;
    }

    public void setLogoutNotifier(LogoutNotifier logoutNotifier) {
        this.logoutNotifier = logoutNotifier;
    }

    public LogoutNotifier getLogoutNotifier() {
        return logoutNotifier;
    }

    public void setPayNotifier(PayNotifier payNotifier) {
        this.payNotifier = payNotifier;
    }

    public PayNotifier getPayNotifier() {
        return payNotifier;
    }

    public void setExitNotifier(ExitNotifier exitNotifier) {
        this.exitNotifier = exitNotifier;
    }

    public ExitNotifier getExitNotifier() {
        return exitNotifier;
    }
}
