/*
 * Schedules a reminder alarm that broadcasts the notification action to NotifyReceive, and keeps
 * its settings in a data file named by the app's meta-data. init checks the "HH:MM" time, then
 * either cancels or sets the repeating alarm and saves the settings, which takeRemindContent reads
 * back for a later init. Every alarm call here uses request code 0 with the same action and
 * component, so all of them share one alarm slot.
 */
package lyn.com.sdklib.notify;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lyn.com.sdklib.Metaes;
import lyn.com.sdklib.SDCard;

public class AutoRemind {

    /**
     * Writes the four values under the Constants keys into the file named by the APP_DATA_FILE
     * meta-data entry, with state stored as "true" or "false"; nothing is written when the app has
     * no meta-data.
     */
    public static void saveRemindContent(Context context, boolean state, String time, String title, String content) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null || appInfo.metaData == null) return;
            SDCard.putString(Constants.REMIND_STATE, state + "", context, Metaes.getString(appInfo, "APP_DATA_FILE"));
            SDCard.putString(Constants.REMIND_TIME, time, context, Metaes.getString(appInfo, "APP_DATA_FILE"));
            SDCard.putString(Constants.REMIND_TITLE, title, context, Metaes.getString(appInfo, "APP_DATA_FILE"));
            SDCard.putString(Constants.REMIND_CONTENT, content, context, Metaes.getString(appInfo, "APP_DATA_FILE"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns a map keyed by the Constants REMIND_ keys, holding what saveRemindContent wrote, or
     * null when meta-data is missing or the package lookup fails.
     */
    public static Map<String, String> takeRemindContent(Context context) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null || appInfo.metaData == null) return null;
            Map<String, String> map = new HashMap<String, String>();
            String state = SDCard.getString(Constants.REMIND_STATE, context, Metaes.getString(appInfo, "APP_DATA_FILE"));
            String time = SDCard.getString(Constants.REMIND_TIME, context, Metaes.getString(appInfo, "APP_DATA_FILE"));
            String title = SDCard.getString(Constants.REMIND_TITLE, context, Metaes.getString(appInfo, "APP_DATA_FILE"));
            String content = SDCard.getString(Constants.REMIND_CONTENT, context, Metaes.getString(appInfo, "APP_DATA_FILE"));
            map.put(Constants.REMIND_STATE, state);
            map.put(Constants.REMIND_TIME, time);
            map.put(Constants.REMIND_TITLE, title);
            map.put(Constants.REMIND_CONTENT, content);
            return map;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void cancelRemind(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context.getApplicationContext(), NotifyReceive.class);
        intent.setAction(Constants.ACTION_SHOW_NOTIFICATION);
        // Extras are not part of PendingIntent matching, so this flagless intent matches the alarm
        // set by init or remind whatever title and content it carried.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, 0);
        am.cancel(pending);
    }

    public static void init(boolean reminding, Context context, String time, String title, String content) {

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (!checkTime(time)) {
            Log.w("AutoRemind", "time is wrong--->" + time);
            return;
        }
        Intent intent = new Intent(context.getApplicationContext(), NotifyReceive.class);
        intent.setAction(Constants.ACTION_SHOW_NOTIFICATION);
        intent.putExtra(Constants.NOTIFICATION_TITLE, title);
        intent.putExtra(Constants.NOTIFICATION_MESSAGE, content);
        // FLAG_UPDATE_CURRENT puts the new title and content into an alarm already set.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // When reminding is false the alarm is cancelled and nothing is saved, so the stored
        // settings keep their previous values.
        if (!reminding) {
            cancelRemind(context);
            return;
        }
        // The date stays today: "08:30" first fires today at 08:30, and a time already past is
        // delivered by AlarmManager at once.
        Calendar ca = Calendar.getInstance();
        String timeArray[] = time.split(":");
        ca.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeArray[0]));
        ca.set(Calendar.MINUTE, Integer.parseInt(timeArray[1]));

        am.setRepeating(AlarmManager.RTC_WAKEUP, ca.getTimeInMillis(), 10 * 1000, pending);    // 每10秒重复一次
        // Saved only after the alarm is set, so BusiService can rebuild the same alarm from the
        // file.
        saveRemindContent(context, reminding, time, title, content);
    }

    public static void remind(int index, Context context, Calendar ca, String title, String content) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context.getApplicationContext(), NotifyReceive.class);
        intent.setAction(Constants.ACTION_SHOW_NOTIFICATION);
        intent.putExtra(Constants.NOTIFICATION_TITLE, title);
        intent.putExtra(Constants.NOTIFICATION_MESSAGE, content);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Index 9 sets a daily alarm starting at ca, while index 10 or more cancels the shared
        // alarm; a new call replaces an earlier one because it matches the same PendingIntent.
        if (index >= 10) {
            am.cancel(pending);
        } else
            am.setRepeating(AlarmManager.RTC_WAKEUP, ca.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pending);
    }

    /**
     * Only the shape is checked: "08:30" passes, "8:30" fails and "25:70" passes, and because
     * Calendar is lenient by default, out-of-range values roll over into the next hour or day.
     */
    private static boolean checkTime(String time) {
        Pattern pattern = Pattern.compile("[0-9]{2}:[0-9]{2}");
        Matcher mat = pattern.matcher(time);
        return mat.matches();
    }
}
