/*
 * Defines the methods a login or pay plugin must provide: Application events with a context and a
 * bundle, init with the activity, account and pay actions that answer through an ISDKKitCallBack
 * with their request type, exitGame with the activity, and activity lifecycle and result events
 * passed straight through. Of the lifecycle methods, only onSaveInstanceState carries a callback.
 */
package com.velvevo.sdk.standard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The login/pay plugin as the kit calls it by reflection.
 */
public interface ISDKKitCore {
    void appAttachBaseContext(Context context, Bundle params);

    void appOnCreate(Context context, Bundle params);

    void appOnTerminate(Context context, Bundle params);

    void init(Activity activity, Bundle params, ISDKKitCallBack callBack);

    void login(Bundle params, ISDKKitCallBack callBack);

    void logout(Bundle eventParams, ISDKKitCallBack callBack);

    void switchAccount(Bundle eventParams, ISDKKitCallBack callBack);

    void userCenter(Bundle eventParams, ISDKKitCallBack callBack);

    void pay(Bundle params, ISDKKitCallBack callBack);

    void getOrderInfo(Bundle params, ISDKKitCallBack callBack);

    void exitGame(Activity activity, ISDKKitCallBack callBack);

    void setContext(Context context);

    void onActivityResult(Integer requestCode, Integer resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onNewIntent(Intent params);

    void onSaveInstanceState(Bundle outState, ISDKKitCallBack callBack);

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
