/*
 * Runs after the QuickSDK splash and gates entry into MainActivity on runtime permissions. On
 * Android 6.0 and later, checkPermission maps the permissions named in the app's manifest to
 * dangerous ones, adds three fixed ones, and hands the list to requestRunTimePermission, which
 * asks only for those not yet granted. The answer comes back through onRequestPermissionsResult to
 * the listener kept in a field. If all are granted the game starts; any denial shows a
 * non-cancelable dialog whose buttons both end the process, one after opening the app's settings
 * page. Older versions start the game at once.
 */
package com.renbenix.ryzj.my;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.quicksdk.QuickSdkSplashActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 启动界面
 */
public class SplashActivity extends QuickSdkSplashActivity {

    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    private final String TAG = this.getClass().getName();
    /**
     * Set by requestRunTimePermission and read by onRequestPermissionsResult, so it must be set
     * before the system answer arrives.
     */
    private PermissionListener listener;
    /**
     * Filled by checkPermission and never cleared in this class, so each call appends to what is
     * already there.
     */
    private List<String> needPermissions = new ArrayList();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Called when the splash ends; the game starts only from a permission callback or the pre-6.0
     * branch.
     */
    public void onSplashStop() {
        checkPermission();
    }

    private void startGame() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        // finish removes the splash from the back stack so Back does not return to it.
        finish();
    }

    private void checkPermission() {
        // Below API 23 permissions are granted at install time, so no runtime request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // The array lists the permissions the manifest requests; it is null when the
                // manifest requests none, and the catch below absorbs the resulting exception.
                String requestedPermissions[] = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;

                // Matching is by substring on the full name, e.g. android.permission.READ_CALENDAR
                // contains CALENDAR and adds WRITE_CALENDAR; a manifest listing both calendar
                // permissions adds WRITE_CALENDAR twice, and nothing removes duplicates.
                for (int i = 0; i < requestedPermissions.length; i++) {
                    if (requestedPermissions[i].contains("CALENDAR")) {
                        needPermissions.add(Manifest.permission.WRITE_CALENDAR);
                    }
                    if (requestedPermissions[i].contains("CAMERA")) {
                        needPermissions.add(Manifest.permission.CAMERA);
                    }
                    if (requestedPermissions[i].contains("READ_CONTACTS")) {
                        needPermissions.add(Manifest.permission.READ_CONTACTS);
                    }
                    if (requestedPermissions[i].contains("WRITE_CONTACTS")) {
                        needPermissions.add(Manifest.permission.WRITE_CONTACTS);
                    }
                    if (requestedPermissions[i].contains("GET_ACCOUNTS")) {
                        needPermissions.add(Manifest.permission.GET_ACCOUNTS);
                    }
                    if (requestedPermissions[i].contains("ACCESS_FINE_LOCATION")) {
                        needPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    }
                    if (requestedPermissions[i].contains("ACCESS_COARSE_LOCATION")) {
                        needPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    }

                    if (requestedPermissions[i].contains("CALL_PHONE")) {
                        needPermissions.add(Manifest.permission.CALL_PHONE);
                    }
                    // One CALL_LOG match adds both the read and the write call-log permissions.
                    if (requestedPermissions[i].contains("CALL_LOG")) {
                        needPermissions.add(Manifest.permission.READ_CALL_LOG);
                        needPermissions.add(Manifest.permission.WRITE_CALL_LOG);
                    }
                    if (requestedPermissions[i].contains("ADD_VOICEMAIL")) {
                        needPermissions.add(Manifest.permission.ADD_VOICEMAIL);
                    }
                    if (requestedPermissions[i].contains("USE_SIP")) {
                        needPermissions.add(Manifest.permission.USE_SIP);
                    }
                    if (requestedPermissions[i].contains("PROCESS_OUTGOING_CALLS")) {
                        needPermissions.add(Manifest.permission.PROCESS_OUTGOING_CALLS);
                    }
                    //短信权限
                    if (requestedPermissions[i].contains("RECEIVE_WAP_PUSH")) {
                        needPermissions.add(Manifest.permission.RECEIVE_WAP_PUSH);
                    }
                    if (requestedPermissions[i].contains("RECEIVE_MMS")) {
                        needPermissions.add(Manifest.permission.RECEIVE_MMS);
                    }
                    if (requestedPermissions[i].contains("SEND_SMS")) {
                        needPermissions.add(Manifest.permission.SEND_SMS);
                    }
                    if (requestedPermissions[i].contains("RECEIVE_SMS")) {
                        needPermissions.add(Manifest.permission.RECEIVE_SMS);
                    }
                    if (requestedPermissions[i].contains("READ_SMS")) {
                        needPermissions.add(Manifest.permission.READ_SMS);
                    }
                }
            } catch (Exception e) {
                // The failure is only logged; entries added before it stay, and the fixed
                // permissions below are still requested.
                e.printStackTrace();
            }
            // These three are added whatever the manifest lists.
            needPermissions.add(Manifest.permission.READ_PHONE_STATE);
            needPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            needPermissions.add(Manifest.permission.RECORD_AUDIO);

            requestRunTimePermission(needPermissions, new PermissionListener() {
                @Override
                public void onGranted() {
                    Log.w(TAG, "onGranted: 授权通过");
                    startGame();
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    Log.w(TAG, "缺失权限：" + deniedPermissions);

                    // Dialog texts are looked up by resource name at runtime, so app_name and the
                    // three lyn_dialog strings must exist in this package.
                    Resources resources = getResources();
                    final String packName = getPackageName();
                    // Not cancelable, so the user must pick one of the two buttons, and both end
                    // the process.
                    new AlertDialog.Builder(SplashActivity.this)
                            .setTitle(resources.getIdentifier("app_name", "string", packName))
                            .setMessage(resources.getIdentifier("lyn_dialog_message", "string", packName))
                            .setPositiveButton(resources.getIdentifier("lyn_dialog_set_btn", "string", packName), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens this app's system settings page, where the missing
                                    // permissions can be granted, before the process exits.
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.parse("package:" + packName));
                                    startActivity(intent);
                                    finish();
                                    System.exit(0);
                                }
                            }).setNegativeButton(resources.getIdentifier("lyn_dialog_cancel_btn", "string", packName), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            System.exit(0);
                        }
                    })
                            .setCancelable(false)
                            .create().show();
                }
            });

        } else {
            startGame();
        }
    }

    /**
     * 动态申请权限
     */
    protected void requestRunTimePermission(List<String> needPermissions, PermissionListener listener) {
        // Kept in the field because the system answer arrives later, in
        // onRequestPermissionsResult.
        this.listener = listener;
        List<String> permissionList = new ArrayList<>();
        for (String permission : needPermissions) {
            // Only permissions not yet granted are requested, e.g. if CAMERA was granted on an
            // earlier launch only the rest are asked for.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }

        if (!permissionList.isEmpty()) {
            // Request code 1 is the value onRequestPermissionsResult matches on.
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
        } else {
            // Nothing to ask: the listener is called synchronously, so for SplashActivity
            // startGame runs inside this call.
            listener.onGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are ignored.
        if (requestCode == 1) {
            // An empty result, as when the request is interrupted, counts as denied, so the user
            // gets the settings dialog instead of a splash that never ends.
            if (grantResults.length == 0) {
                listener.onDenied(Arrays.asList(permissions));
            } else {
                List<String> deniedPermissions = new ArrayList<>();
                List<String> grantedPermissions = new ArrayList<>();
                // permissions[i] and grantResults[i] describe the same permission, e.g. [CAMERA,
                // RECORD_AUDIO] with [GRANTED, DENIED] gives the denied list [RECORD_AUDIO].
                for (int i = 0; i < grantResults.length; i++) {
                    int grantResult = grantResults[i];
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permissions[i]);
                    } else {
                        grantedPermissions.add(permissions[i]);
                    }
                }
                // A single denial is enough to take the denied path.
                if (deniedPermissions.isEmpty()) {
                    listener.onGranted();
                } else {
                    listener.onDenied(deniedPermissions);
                }
            }
        }
    }

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }
}
