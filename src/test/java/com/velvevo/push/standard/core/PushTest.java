/*
 * Tests the push plugin's startWork flow: a confirmation dialog decides whether the game gets
 * "push|1" and a notification, or "push|-1" and nothing. The plugin is reached by class name
 * through ReflectManager after initKit has registered push, as the placeholder push token shows.
 */
package com.velvevo.push.standard.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.solvimex.sdkkit.KitSession;
import com.solvimex.sdkkit.framework.mw.account.AccountManager;
import com.solvimex.sdkkit.framework.mw.app.SDKBaseApplication;
import com.solvimex.sdkkit.framework.mw.core.ReflectManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SDKBaseApplication.class)
public class PushTest extends KitSession {
    private static final String PUSH = "com.velvevo.push.standard.core.SDKPushCore";

    /**
     * Gives the system notification service; its Robolectric shadow lets tests read posted
     * notifications by id.
     */
    private NotificationManager notifications() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void startWorkConfirmPostsNotification() {
        initKit();
        assertEquals("PUSH_APP_KEY_PLACEHOLDER", AccountManager.getInstance().getPushToken());
        // The trailing false is passed into startWork along with the activity; the dialog that
        // follows carries the question.
        ReflectManager.invokeWithActivity(PUSH, "startWork", activity, false);
        assertEquals("是否开启游戏推送？", shadowOf(dialog()).getMessage().toString());
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("push|1", await("push|"));
        // Notification id 1 carries the app's ic_launcher drawable as its icon and a fixed title.
        Notification n = shadowOf(notifications()).getNotification(1);
        assertEquals(activity.getResources().getIdentifier("ic_launcher", "drawable", activity.getPackageName()),
                n.icon);
        assertEquals("游戏推送标题", shadowOf(n).getContentTitle().toString());
    }

    @Test
    public void startWorkRefusedPostsNothing() {
        initKit();
        ReflectManager.invokeWithActivity(PUSH, "startWork", activity, false);
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("push|-1", await("push|"));
        // Refusing must post nothing under id 1, so the shadow returns null.
        assertNull(shadowOf(notifications()).getNotification(1));
    }
}
