/*
 * Background service that restores the saved reminder alarm each time it is started and tries to
 * bring itself back when destroyed.
 */
package lyn.com.sdklib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Map;

import lyn.com.sdklib.notify.AutoRemind;
import lyn.com.sdklib.notify.Constants;
import lyn.com.sdklib.notify.NotifyReceive;

public class BusiService extends Service {
    String TAG = "BusiService";

    public BusiService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        // Restarts itself directly and also sends the restart action to NotifyReceive, which
        // starts this service again.
        stopForeground(true);
        Intent service = new Intent(this, BusiService.class);
        service.setAction(Constants.ACTION_SHOW_RESTART_SERVICE);
        startService(service);
        Intent intent = new Intent(getApplicationContext(), NotifyReceive.class);
        intent.setAction(Constants.ACTION_SHOW_RESTART_SERVICE);
        sendBroadcast(intent);
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");

        // Reads the settings saved by AutoRemind.init and passes them back to init, so a restart
        // re-arms the same alarm; a stored state of "false" cancels it instead.
        Map<String, String> map = AutoRemind.takeRemindContent(this);
        AutoRemind.init(Boolean.parseBoolean(map.get(Constants.REMIND_STATE)), this, map.get(Constants.REMIND_TIME), map.get(Constants.REMIND_TITLE), map.get(Constants.REMIND_CONTENT));
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
