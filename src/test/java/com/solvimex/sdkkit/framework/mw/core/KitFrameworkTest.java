/*
 * Tests for the SDK framework layer: application startup, plugin callback dispatch into
 * AccountManager, data reporting, the exit dialog, and ParamsContainer and BundleConverter. Each
 * test runs under Robolectric with SDKBaseApplication as the application, so plugin configuration
 * and lifecycle forwarding have already happened before the test body starts. The session from
 * KitSession supplies the activity, the game listener and the answers list that callbacks are
 * checked against. AccountManager is a shared singleton, so some tests check what one callback
 * leaves behind for the next.
 */
package com.solvimex.sdkkit.framework.mw.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;

import com.solvimex.sdkkit.KitSession;
import com.solvimex.sdkkit.framework.mw.account.AccountManager;
import com.solvimex.sdkkit.framework.mw.app.SDKBaseApplication;
import com.solvimex.sdkkit.framework.mw.entity.DataTypes;
import com.solvimex.sdkkit.framework.mw.entity.ParamsContainer;
import com.solvimex.sdkkit.framework.mw.entity.PluginType;
import com.solvimex.sdkkit.framework.mw.openapi.DataCollections;
import com.solvimex.sdkkit.framework.mw.openapi.PlatformBase;
import com.solvimex.sdkkit.framework.mw.params.BundleConverter;
import com.velvevo.sdk.standard.beans.ResponseBody;
import com.velvevo.sdk.standard.beans.ResponseHead;
import com.velvevo.sdk.standard.beans.SDKKitResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = SDKBaseApplication.class)
public class KitFrameworkTest extends KitSession {

    /**
     * Builds a response whose ext info is always "device-token", so a successful push registration
     * (type 4) can be checked by comparing the stored push token with that string.
     */
    private static SDKKitResponse response(int status, String code, String userId) {
        SDKKitResponse resp = new SDKKitResponse();
        ResponseHead head = new ResponseHead();
        head.setStatus(status);
        head.setCode(code);
        resp.setHead(head);
        ResponseBody body = new ResponseBody();
        body.setLoginUserId(userId);
        body.setExtInfo("device-token");
        resp.setBody(body);
        return resp;
    }

    /**
     * Matches by prefix against Robolectric's captured log for one tag, so messages with variable
     * tails, such as "appOnCreate[...]", still match.
     */
    private static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) return true;
        }
        return false;
    }

    @Test
    public void applicationReadsBothAssetsAndHandsLifecycleToPlugins() {
        // The kit core is the first login plugin and the push core is the first push plugin; pay
        // has no entry at all, so the map returns null rather than an empty list.
        assertEquals("com.velvevo.sdk.standard.core.SDKKitCore", SDKBaseApplication.getLoginPlugins().get(0).getClassName());
        assertEquals("com.velvevo.push.standard.core.SDKPushCore",
                SDKBaseApplication.getPluginMap().get(PluginType.PLUGIN_PUSH).get(0).getClassName());
        assertNull(SDKBaseApplication.getPluginMap().get(PluginType.PLUGIN_PAY));
        assertTrue(SDKBaseApplication.getLoginPlugins().get(0).isNeedApplication());
        assertFalse(SDKBaseApplication.getPluginMap().get(PluginType.PLUGIN_PUSH).get(0).isNeedApplication());
        // Unknown sections give "" rather than null: "matrix" yields "0" for screen_oriention, and
        // "other" yields "".
        assertEquals("0", SDKBaseApplication.getSdkParams().getProperty3("screen_oriention"));
        assertEquals("0", SDKBaseApplication.getSdkParams().getProperty2("matrix", "screen_oriention"));
        assertEquals("", SDKBaseApplication.getSdkParams().getProperty2("other", "screen_oriention"));
        // These log lines show the core plugin, which needs the application, received both
        // attachBaseContext and onCreate from SDKBaseApplication.
        assertTrue(logged("SDKKitCore", "appAttachBaseContext["));
        assertTrue(logged("SDKKitCore", "appOnCreate["));
        assertEquals(activity.getPackageName(), SDKBaseApplication.getInstance().getPackageName());
    }

    @Test
    public void initAnswersOnceAndRegistersPush() {
        initKit();
        assertEquals("init|1|初始化成功", answers.get(0));
        assertEquals("PUSH_APP_KEY_PLACEHOLDER", AccountManager.getInstance().getPushToken());
        // Calling init again after initKit should not answer again; the test waits for the
        // handler's log saying the callback already fired, then expects only one "init|" line.
        PlatformBase.getInstance(activity, game).init();
        until(() -> logged("PluginHandler", "init callback hasInitCallBacked true"));
        assertEquals(1, count("init|"));
    }

    @Test
    public void handlerKeepsAccountAcrossLoginSwitchAndLogout() {
        PluginCallbackHandler handler = new PluginCallbackHandler();
        handler.setCallBack(game);
        AccountManager account = AccountManager.getInstance();
        // dispatchCallback takes a status, a callback type and a response; type 1 with status 1
        // marks the account logged in and records the user id.
        handler.dispatchCallback(1, 1, response(1, null, "u1"));
        assertTrue(account.isLogined());
        assertEquals("login|u1|null|null|null|false|1", answers.get(0));

        // A failed login (status -1) still sends the game a line, with true in the sixth field and
        // -1 as status, but the stored user id stays "u1".
        handler.dispatchCallback(-1, 1, response(-1, null, "u2"));
        assertEquals("login|u2|null|null|null|true|-1", answers.get(1));
        assertEquals("u1", account.getUserId());

        // Type 3 with status 1 is logout: the login flag clears and the user id becomes "" rather
        // than null.
        handler.dispatchCallback(1, 3, response(1, null, null));
        assertFalse(account.isLogined());
        assertEquals("", account.getUserId());
        assertEquals("logout|1|null", answers.get(2));

        // A failed type 4 leaves the push token empty; only a successful one copies the body's ext
        // info, "device-token", into the account.
        handler.dispatchCallback(-1, 4, response(-1, null, null));
        assertEquals("", account.getPushToken());
        handler.dispatchCallback(1, 4, response(1, null, null));
        assertEquals("device-token", account.getPushToken());
    }

    @Test
    public void pluginCallbackMapsOrderCodesAndPay() {
        // PluginCallback forwards through the shared ReflectManager.callbackHandler, so the game
        // listener must be set on it first or no answers are recorded.
        ReflectManager.callbackHandler.setCallBack(game);
        PluginCallback callback = new PluginCallback();
        // For type 16, the head code becomes the order code. Codes "4" and "0" keep status 1, but
        // code "1" turns into status -1 even though the head says 1.
        callback.onResponse(response(1, "4", null), 16);
        callback.onResponse(response(1, "0", null), 16);
        callback.onResponse(response(1, "1", null), 16);
        // Type 6 reaches the game as a pay line, and onError with type 8 as "exit|-1", whatever
        // the head status.
        callback.onResponse(response(1, null, null), 6);
        callback.onError(response(1, null, null), 8);
        assertEquals(Arrays.asList("order|4|1|null", "order|0|1|null", "order|1|-1|null", "pay|null|1|null", "exit|-1"),
                answers);
    }

    @Test
    public void onDatasKeepsRoleAndServer() {
        initKit();
        ParamsContainer enter = new ParamsContainer();
        enter.putString("role_id", "r9");
        enter.putString("role_name", "Hero");
        enter.putString("role_level", "12");
        enter.putString("serverno", "s3");
        enter.putString("role_server_name", "East");
        // Entering the game fills all five role and server fields in AccountManager from the
        // matching keys.
        DataCollections.getSharedInstance().onDatas(DataTypes.DATA_ENTER_GAME, enter);
        AccountManager account = AccountManager.getInstance();
        assertEquals("r9|Hero|12|s3|East", account.getRoleId() + "|" + account.getRoleName() + "|"
                + account.getRoleLevel() + "|" + account.getServerNo() + "|" + account.getServerName());

        ParamsContainer upgrade = new ParamsContainer();
        upgrade.putString("role_level", "13");
        // An upgrade carrying only role_level updates the level, now read back as the int 13, and
        // the data reporter logs an entry under its type name.
        DataCollections.getSharedInstance().onDatas(DataTypes.DATA_ROLE_UPGRADE, upgrade);
        assertEquals(13, account.getRoleLevel());
        assertTrue(logged("DataReporter", "DATA_ROLE_UPGRADE#3#"));
        // Null params must fail at once with this message; the AssertionError makes the test fail
        // if no exception is thrown.
        try {
            DataCollections.getSharedInstance().onDatas(DataTypes.DATA_PAY, null);
            throw new AssertionError("null params were taken");
        } catch (NullPointerException expected) {
            assertEquals("The method onDatas arguments can not be null!", expected.getMessage());
        }
    }

    @Test
    public void exitGameAsksAndAnswers() {
        initKit();
        // exitGame asks for confirmation first, and the exit answer with status 1 arrives only
        // after the positive button is pressed.
        PlatformBase.getInstance(activity, game).exitGame(activity);
        assertEquals("您确定要退出游戏吗？", shadowOf(dialog()).getMessage().toString());
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("exit|1", await("exit|"));
    }

    @Test
    public void bundleConverterKeepsTypes() {
        ParamsContainer params = new ParamsContainer();
        params.putString("s", "v");
        params.putInt("i", 3);
        params.put("b", true);
        params.put("f", 1.5f);
        params.put("l", 7L);
        params.put("list", new ArrayList<>(Arrays.asList("x", "y")));
        // Types the Bundle supports directly keep their type, but the double 2.5 comes back only
        // through getString, as "2.5".
        params.put("d", 2.5d);
        Bundle bundle = BundleConverter.toBundle(params);
        assertEquals("v|3|true|1.5|7|[x, y]|2.5", bundle.getString("s") + "|" + bundle.getInt("i") + "|"
                + bundle.getBoolean("b") + "|" + bundle.getFloat("f") + "|" + bundle.getLong("l") + "|"
                + bundle.getStringArrayList("list") + "|" + bundle.getString("d"));
        // A null container converts to an empty Bundle rather than throwing.
        assertTrue(BundleConverter.toBundle(null).isEmpty());
    }

    @Test
    public void paramsContainerDefaultsToEmpty() {
        ParamsContainer params = new ParamsContainer();
        // A key stored with null reads back as null, while a key never stored reads as "", so the
        // two cases stay distinguishable.
        params.put("n", null);
        assertEquals("", params.get("missing"));
        assertEquals("", params.getString("missing"));
        assertNull(params.get("n"));
    }
}
