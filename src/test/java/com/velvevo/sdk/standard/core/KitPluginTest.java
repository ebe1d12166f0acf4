/*
 * Tests the standard kit core plugin from end to end against the session's fake server: the
 * version check during init, login with its float window, paying and order lookup, the user
 * centre, and float panel lifecycle. Calls reach the plugin by class name through ReflectManager.
 * Answers come back asynchronously through dialogs, so each step clicks a button and then waits
 * for the next numbered callback line. Tests that log in or pay rely on initKit running first.
 */
package com.velvevo.sdk.standard.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.solvimex.sdkkit.KitSession;
import com.solvimex.sdkkit.framework.channel.plugins.FloatWindowActions;
import com.solvimex.sdkkit.framework.mw.account.AccountManager;
import com.solvimex.sdkkit.framework.mw.app.SDKBaseApplication;
import com.solvimex.sdkkit.framework.mw.core.ReflectManager;
import com.solvimex.sdkkit.framework.mw.openapi.PlatformBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = SDKBaseApplication.class)
public class KitPluginTest extends KitSession {
    private static final String CORE = "com.velvevo.sdk.standard.core.SDKKitCore";

    /**
     * Counts existing login lines before starting, so awaitCount waits for exactly one more and
     * returns that new line even after earlier logins.
     */
    private String login() {
        int logins = count("login|");
        ReflectManager.invokeWithBundle(CORE, "login", new Bundle());
        assertEquals("登录", shadowOf(dialog()).getTitle().toString());
        click(AlertDialog.BUTTON_POSITIVE);
        return awaitCount("login|", logins + 1);
    }

    /**
     * Builds a pay bundle with product_num as a string, so an empty string can exercise the
     * quantity check; amount is an int.
     */
    private Bundle order(String appOrderId, String productNum) {
        Bundle pay = new Bundle();
        pay.putString("appOrderId", appOrderId);
        pay.putString("productid", "p60");
        pay.putString("productname", "60 gems");
        pay.putString("product_num", productNum);
        pay.putInt("amount", 600);
        return pay;
    }

    @Test
    public void newerServerVersionAsksThenInitGoesOn() {
        // A newer server version holds init back behind an update dialog; no init answer exists
        // until it is dismissed, and declining lets init finish normally.
        server.setLatestVersion("3.2.0");
        PlatformBase.getInstance(activity, game).init();
        until(() -> dialog() != null);
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("发现新版本：3.2.0"));
        assertEquals(0, count("init|"));
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("init|1|初始化成功", await("init|"));
    }

    @Test
    public void unreadableServerVersionStillInits() {
        // A version string such as "3.2.0-beta" does not block init with a dialog; init answers
        // directly.
        server.setLatestVersion("3.2.0-beta");
        PlatformBase.getInstance(activity, game).init();
        assertEquals("init|1|初始化成功", await("init|"));
    }

    @Test
    public void loginGoesThroughServerAndShowsFloatView() {
        initKit();
        // Login line fields are name|userId|playerName|token|openId|flag|status. For user "u7" the
        // player is "player7" and the open id "open7", so the test compares suffixes instead of
        // fixed values.
        String[] login = login().split("\\|");
        assertTrue(login[1].startsWith("u"));
        assertEquals("player" + login[1].substring(1), login[2]);
        assertEquals("open" + login[1].substring(1), login[4]);
        assertEquals("false|1", login[5] + "|" + login[6]);
        assertEquals(login[3], AccountManager.getInstance().getAuthToken());
        assertTrue(FloatWindowActions.isAnyShowing());

        // A second login while logged in only shows a toast and sends no new login line, so the
        // count stays 1.
        ReflectManager.invokeWithBundle(CORE, "login", new Bundle());
        assertEquals("您已经登录过啦", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("login|"));
    }

    @Test
    public void payIsUnpaidUntilServerMarksItPaid() {
        initKit();
        // Paying before login is refused with a toast.
        ReflectManager.invokeWithBundle(CORE, "pay", order("g1", "1"));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        login();
        ReflectManager.invokeWithBundle(CORE, "pay", order("g1", "1"));
        until(() -> dialog() != null && "支付".equals(shadowOf(dialog()).getTitle().toString()));
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("60 gems"));
        click(AlertDialog.BUTTON_POSITIVE);
        // An order number starting with "SK" comes back even while the server still reports the
        // order unpaid, with status -1.
        assertEquals("pay|SK", await("pay|").substring(0, 6));
        assertTrue(await("pay|").endsWith("|-1|unpaid"));

        ReflectManager.invokeWithBundle(CORE, "getOrderInfo", order("g1", "1"));
        // Before the server marks the order paid, the order lookup answers code 1, status -1,
        // "unpaid"; afterwards it answers code 4, status 1, "paid".
        assertEquals("order|1|-1|unpaid", await("order|"));
        server.markPaid("g1");
        ReflectManager.invokeWithBundle(CORE, "pay", order("g1", "1"));
        until(() -> dialog().isShowing());
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(awaitCount("pay|", 2).endsWith("|1|支付成功"));
        ReflectManager.invokeWithBundle(CORE, "getOrderInfo", order("g1", "1"));
        assertEquals("order|4|1|paid", awaitCount("order|", 2));
    }

    @Test
    public void payRejectsEmptyCountAndCancelKeepsOrderNumber() {
        initKit();
        login();
        // An empty product count fails at once with an empty order number, before any dialog or
        // order is created.
        ReflectManager.invokeWithBundle(CORE, "pay", order("g2", ""));
        assertEquals("pay||-1|商品数量不能为空", await("pay|"));
        ReflectManager.invokeWithBundle(CORE, "pay", order("g2", "1"));
        until(() -> dialog() != null && "支付".equals(shadowOf(dialog()).getTitle().toString()));
        click(AlertDialog.BUTTON_NEGATIVE);
        String cancelled = awaitCount("pay|", 2);
        // Cancelling at the dialog still reports the order number that was created, with status
        // -1.
        assertTrue(cancelled, cancelled.startsWith("pay|SK") && cancelled.endsWith("|-1|取消支付"));
    }

    @Test
    public void userCenterSwitchesAndLogsOut() {
        initKit();
        String first = login();
        ReflectManager.invokeWithBundle(CORE, "userCenter", new Bundle());
        // Item 0 of the user centre menu switches account; the new login line has true before its
        // status and a different user id.
        shadowOf(dialog()).clickOnItem(0);
        String switched = login();
        assertTrue(switched, switched.endsWith("|true|1"));
        assertFalse(switched.split("\\|")[1].equals(first.split("\\|")[1]));

        ReflectManager.invokeWithBundle(CORE, "userCenter", new Bundle());
        shadowOf(dialog()).clickOnItem(1);
        // Logout work is posted to the main looper, so it is drained before the answer and account
        // state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("logout|1|注销成功", await("logout|"));
        assertFalse(AccountManager.getInstance().isLogined());
        assertFalse(FloatWindowActions.isAnyShowing());
    }

    @Test
    public void floatViewOpensPanelAndStopHidesBoth() throws Exception {
        initKit();
        login();
        ((View) get(FloatWindowActions.class, "floatView")).performClick();
        View panel = (View) get(FloatWindowActions.class, "panelView");
        panel.performClick();
        assertNull(get(FloatWindowActions.class, "panelView"));
        ((View) get(FloatWindowActions.class, "floatView")).performClick();
        // onStop, routed to the core plugin's instance, hides both views; onResume brings back
        // only the float view, and the panel stays closed.
        ReflectManager.invokeLifecycle(CORE, "getInstance", false, "onStop", activity);
        assertFalse(FloatWindowActions.isAnyShowing());
        ReflectManager.invokeLifecycle(CORE, "getInstance", false, "onResume", activity);
        assertNull(get(FloatWindowActions.class, "panelView"));
        assertTrue(FloatWindowActions.isAnyShowing());
    }
}
