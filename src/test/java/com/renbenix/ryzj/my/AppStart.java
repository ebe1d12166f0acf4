/*
 * Prints a launch trace rather than asserting anything: the application class, the launcher
 * activity found through the package manager, the splash ending after its timer, the permissions
 * it asked for being granted, the activity it then starts, the class name the remind notification
 * will open, and what Unity received after a script login. Each step feeds the next: the splash's
 * requested permissions are answered, and its next started intent is the one launched as the game.
 */
package com.renbenix.ryzj.my;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.quicksdk.QuickSdkSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;

import lyn.com.sdklib.DexUtil;
import lyn.com.sdklib.notify.Constants;

/**
 * Starts the app in its host (Robolectric) as a launcher would and prints what happens:
 * mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws Exception {
        // The activity class is resolved by name from the intent's component, and the intent is
        // passed on so the activity sees its extras.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("> launching " + type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        System.out.println("> application " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity splash = launch(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg));

        // Lets the splash's delayed work run, which is what makes it ask for permissions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(QuickSdkSplashActivity.SPLASH_MILLIS));
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        System.out.println("> splash ended; permissions asked: " + Arrays.toString(asked));
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Request code 1 with every asked permission granted, the path that moves on to the game.
        splash.onRequestPermissionsResult(1, asked, granted);
        System.out.println("> permissions granted; splash finishing: " + splash.isFinishing());

        Activity game = launch(shadowOf(splash).getNextStartedActivity());
        System.out.println("> " + game.getClass().getSimpleName() + " opened; remind notifications open "
                + Constants.MAIN_ACTIVITY_PACKAGENAME);

        DexUtil.login();
        shadowOf(Looper.getMainLooper()).idle();
        // login runs on the UI thread and its answer may be posted, so the looper is idled before
        // the Unity log is read through ChannelTest.lastLog.
        System.out.println("> the game's script called DexUtil.login(); Unity got " + ChannelTest.lastLog("Unity"));
    }
}
