/*
 * Shared keys and action strings for the reminder storage, the alarm broadcast and its extras.
 */
package lyn.com.sdklib.notify;

public class Constants {
    public final static String REMIND_STATE = "REMIND_STATE";
    public final static String REMIND_TIME = "REMIND_TIME";
    public final static String REMIND_TITLE = "REMIND_TITLE";
    public final static String REMIND_CONTENT = "REMIND_CONTENT";

    /**
     * Not final and empty until assigned elsewhere; NotifyReceive uses it as the class name of the
     * activity that a tapped notification opens.
     */
    public static String MAIN_ACTIVITY_PACKAGENAME = "";
    //Action
    public static final String ACTION_SHOW_NOTIFICATION = "lyn.com.sdklib.notify.action.remind";
    public static final String ACTION_SHOW_RESTART_SERVICE = "lyn.com.sdklib.notify.action.restart.service";
    //message and title for building the notification
    public static final String NOTIFICATION_TITLE =
            "lyn.com.sdklib_NOTIFICATION_TITLE";
    public static final String NOTIFICATION_MESSAGE =
            "lyn.com.sdklib_NOTIFICATION_MESSAGE";

}
