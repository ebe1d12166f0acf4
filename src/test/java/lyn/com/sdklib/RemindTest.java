/*
 * Tests the daily reminder pieces: AutoRemind arming and cancelling alarms while saving the
 * reminder, NotifyReceive showing a notification or starting BusiService, and the service
 * re-arming from saved content. Alarms, running tasks, notifications and started services are all
 * read through Robolectric shadows of the application's system services.
 */
package lyn.com.sdklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.renbenix.ryzj.my.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Map;

import lyn.com.sdklib.notify.AutoRemind;
import lyn.com.sdklib.notify.Constants;
import lyn.com.sdklib.notify.NotifyReceive;
import lyn.com.sdklib.service.BusiService;

@RunWith(RobolectricTestRunner.class)
public class RemindTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * getNextScheduledAlarm removes the alarm it returns, while peekNextScheduledAlarm leaves it
     * in place; the tests rely on both.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void initArmsSavesAndCancels() {
        // A valid time arms a repeating RTC_WAKEUP alarm every 10 seconds whose intent carries the
        // show-notification action and the title, and it saves state, time and content.
        AutoRemind.init(true, app, "08:30", "Daily", "Come back");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(10 * 1000, alarm.getIntervalMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(Constants.ACTION_SHOW_NOTIFICATION, fired.getAction());
        assertEquals("Daily", fired.getStringExtra(Constants.NOTIFICATION_TITLE));
        Map<String, String> saved = AutoRemind.takeRemindContent(app);
        assertEquals("true", saved.get(Constants.REMIND_STATE));
        assertEquals("08:30", saved.get(Constants.REMIND_TIME));
        assertEquals("Come back", saved.get(Constants.REMIND_CONTENT));

        // "8:30" lacks the two-digit hour, and the saved time stays "08:30" from the previous
        // call.
        AutoRemind.init(true, app, "8:30", "Bad", "time");
        assertEquals("08:30", AutoRemind.takeRemindContent(app).get(Constants.REMIND_TIME));

        AutoRemind.init(true, app, "09:00", "Lunch", "Eat");
        assertEquals("Lunch", shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent()
                .getStringExtra(Constants.NOTIFICATION_TITLE));

        // Disabling cancels the pending alarm, but the saved state still reads "true".
        AutoRemind.init(false, app, "09:00", "Off", "off");
        assertNull(alarms().peekNextScheduledAlarm());
        assertEquals("true", AutoRemind.takeRemindContent(app).get(Constants.REMIND_STATE));
    }

    @Test
    public void remindShowsNotificationThatOpensGame() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // A fake task list puts another app on top, which makes the receiver post the reminder.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("com.other.app", "com.other.app.Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
        Intent remind = new Intent(Constants.ACTION_SHOW_NOTIFICATION);
        remind.putExtra(Constants.NOTIFICATION_TITLE, "Daily");
        remind.putExtra(Constants.NOTIFICATION_MESSAGE, "Come back");
        new NotifyReceive().onReceive(app, remind);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(100);
        assertEquals("Daily", shadowOf(n).getContentTitle().toString());
        assertEquals("Come back", shadowOf(n).getContentText().toString());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        // Clearing first makes the null check below show that nothing new was posted once the
        // game's own activity is on top.
        nm.cancelAll();
        top.topActivity = new ComponentName(app, MainActivity.class);
        new NotifyReceive().onReceive(app, remind);
        assertNull(shadowOf(nm).getNotification(100));
    }

    @Test
    public void bootAndRestartStartService() {
        // Boot completion starts BusiService with the restart action, and receiving that restart
        // action starts the service again.
        new NotifyReceive().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BusiService.class.getName(), started.getComponent().getClassName());
        assertEquals(Constants.ACTION_SHOW_RESTART_SERVICE, started.getAction());
        new NotifyReceive().onReceive(app, new Intent(Constants.ACTION_SHOW_RESTART_SERVICE));
        assertEquals(BusiService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void serviceRearmsStoredRemind() {
        AutoRemind.saveRemindContent(app, true, "21:00", "Night", "Raid");
        // Starting the service reads the saved reminder back and arms an alarm carrying its
        // message.
        Robolectric.buildService(BusiService.class).create().startCommand(0, 1);
        Intent fired = shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("Raid", fired.getStringExtra(Constants.NOTIFICATION_MESSAGE));
    }
}
