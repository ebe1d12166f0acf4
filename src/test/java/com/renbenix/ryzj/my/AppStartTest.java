/*
 * Tests of SplashActivity's permission step. splashEnded launches the splash and runs its timer so
 * it has asked for permissions; answers builds the grant or deny array for that request. When
 * every permission is granted, the splash must start MainActivity and finish. When one is denied,
 * or the answer arrives empty, it must show a settings dialog built from the app's string
 * resources and stay open.
 */
package com.renbenix.ryzj.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.quicksdk.QuickSdkSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Launches the splash, lets it end and returns the permissions it asked for. */
    static SplashActivity splashEnded() {
        // setup runs create, start and resume before the timer is run.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(QuickSdkSplashActivity.SPLASH_MILLIS));
        return splash;
    }

    /**
     * count copies of answer: answers(3, PERMISSION_GRANTED) gives three grants, one per asked
     * permission.
     */
    static int[] answers(int count, int answer) {
        int[] results = new int[count];
        Arrays.fill(results, answer);
        return results;
    }

    @Test
    public void grantedPermissionsStartMainActivity() {
        SplashActivity splash = splashEnded();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        List<String> askedList = Arrays.asList(asked);
        // Camera and record-audio must be among the permissions asked, whatever else is.
        assertTrue(askedList.contains(Manifest.permission.CAMERA));
        assertTrue(askedList.contains(Manifest.permission.RECORD_AUDIO));

        splash.onRequestPermissionsResult(1, asked, answers(asked.length, PackageManager.PERMISSION_GRANTED));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself once it has started the main activity.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedPermissionShowsSettingsDialog() {
        SplashActivity splash = splashEnded();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        int[] results = answers(asked.length, PackageManager.PERMISSION_GRANTED);
        // Only the first permission is denied; the rest stay granted.
        results[0] = PackageManager.PERMISSION_DENIED;

        // An empty answer, which Android delivers when a request is interrupted, must already
        // bring up a dialog.
        splash.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        splash.onRequestPermissionsResult(1, asked, results);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        // The dialog's message and both button labels come from the app's string resources, so the
        // check follows any translation.
        assertEquals(splash.getString(R.string.lyn_dialog_message), shadowOf(dialog).getMessage().toString());
        assertEquals(splash.getString(R.string.lyn_dialog_set_btn),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(splash.getString(R.string.lyn_dialog_cancel_btn),
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // A denial leaves the splash open behind the dialog.
        assertFalse(splash.isFinishing());
    }
}
