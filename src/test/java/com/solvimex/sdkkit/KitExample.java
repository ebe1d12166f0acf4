package com.solvimex.sdkkit;

import android.app.AlertDialog;
import android.os.Bundle;

import com.solvimex.sdkkit.framework.mw.app.SDKBaseApplication;
import com.solvimex.sdkkit.framework.mw.core.ReflectManager;
import com.solvimex.sdkkit.framework.mw.entity.DataTypes;
import com.solvimex.sdkkit.framework.mw.entity.ParamsContainer;
import com.solvimex.sdkkit.framework.mw.openapi.DataCollections;
import com.solvimex.sdkkit.framework.mw.openapi.PlatformBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The README's example of the SDK kit: a game's few lines, in Robolectric with SDKBaseApplication as
 * the application and the stand-in server. Run: mvn -B -q test -Dtest=KitExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SDKBaseApplication.class)
public class KitExample extends KitSession {

    @Test
    public void example() {
        // The game starts the kit in its activity's onCreate.
        PlatformBase.getInstance(activity, game).init();
        System.out.println("> " + await("init|"));

        // Login: the kit's login window opens; the player taps quick login.
        ReflectManager.invokeWithBundle("com.velvevo.sdk.standard.core.SDKKitCore", "login", new Bundle());
        click(AlertDialog.BUTTON_POSITIVE);
        System.out.println("> " + await("login|"));

        // The game reports entering the game with its role.
        ParamsContainer role = new ParamsContainer();
        role.putString("role_id", "1001");
        role.putString("role_name", "Hero");
        role.putInt("role_level", 1);
        role.putString("serverno", "1");
        role.putString("role_server_name", "Server 1");
        DataCollections.getSharedInstance().onDatas(DataTypes.DATA_ENTER_GAME, role);
        System.out.println("> current user " + PlatformBase.getInstance(activity, game).getCurrentLoginedUserInfo());
    }
}
