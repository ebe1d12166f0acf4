package lyn.com.sdklib.notify;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.List;

import lyn.com.sdklib.R;
import lyn.com.sdklib.service.BusiService;

/**
 * Class to handle intents and trigger notifications.
 * Shows the remind notification and restarts the background service on restart, unlock and boot.
 */
public class NotifyReceive extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("NotifyReceive", action);
        if (Constants.ACTION_SHOW_NOTIFICATION.equals(action)) {
            String title = intent.getStringExtra(Constants.NOTIFICATION_TITLE);
            String message = intent.getStringExtra(Constants.NOTIFICATION_MESSAGE);
            // No notification is posted when isRunning reports true, meaning the user is in the
            // game's own task.
            if (isRunning(context)) return;
            show(context, title, message, title);
        } else if (Constants.ACTION_SHOW_RESTART_SERVICE.equals(action)) {
            Intent i = new Intent(context, BusiService.class);
            i.setAction(Constants.ACTION_SHOW_RESTART_SERVICE);
            context.startService(i);
        } else if (Intent.ACTION_USER_PRESENT.equals(action) || Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            Intent i = new Intent(context, BusiService.class);
            i.setAction(Constants.ACTION_SHOW_RESTART_SERVICE);
            context.startService(i);
        }
    }

    /**
     * The fixed id 100 means each new remind replaces the previous notification.
     */
    private void show(Context context, String title, String message, String ticker) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(true)
                .setSmallIcon(R.drawable.msg)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(ticker);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(context.getPackageName(), Constants.MAIN_ACTIVITY_PACKAGENAME));
        intent.setAction(Intent.ACTION_MAIN);
        // Added to NEW_TASK, which a start from outside an activity needs.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(100, builder.build());

    }

    /**
     * Only the single top task is checked. Returns true when it is this app's package, false for
     * another package or an empty list.
     */
    private boolean isRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> lists = am.getRunningTasks(1);
        if (!lists.isEmpty()) {
            ComponentName topActivity = lists.get(0).topActivity;
            Log.i("topActivity", topActivity.getPackageName());
            if (topActivity.getPackageName().equals(context.getApplicationContext().getPackageName())) {
                Log.i("NotifyReceive", "isRunning");
                return true;
            }
        }
        return false;
    }

}
