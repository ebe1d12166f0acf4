/*
 * Base for the SDK kit's tests: each test starts as if in a fresh process, with a game activity
 * and a game callback that records every answer as a pipe-joined string. Before each test, the
 * local SdkKitServer is started once on the port named by the manifest's HJR_SDKKIT_SERVERURL, the
 * kit's static singletons and float-window state are cleared through reflection, a new callback
 * handler is installed, and the server's latest version is reset. Subclasses call initKit or init
 * the kit themselves, then drive it and wait with await, awaitCount or until, which idle the main
 * looper so posted callbacks arrive.
 */
package com.solvimex.sdkkit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.solvimex.sdkkit.framework.channel.a.HttpInvokeHelper;
import com.solvimex.sdkkit.framework.channel.plugins.FloatWindowActions;
import com.solvimex.sdkkit.framework.mw.account.AccountManager;
import com.solvimex.sdkkit.framework.mw.core.PluginCallbackHandler;
import com.solvimex.sdkkit.framework.mw.core.ReflectManager;
import com.solvimex.sdkkit.framework.mw.openapi.DataCollections;
import com.solvimex.sdkkit.framework.mw.openapi.PlatformBase;
import com.solvimex.sdkkit.framework.mw.openapi.callback.HJRSDKKitPlateformCallBack;
import com.solvimex.sdkkit.framework.mw.wrapper.PlatformBaseWrapper;
import com.velvevo.push.standard.core.SDKPushCore;
import com.velvevo.sdk.standard.core.SDKKitCore;

import org.junit.AfterClass;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import sdkkit.server.SdkKitServer;

/**
 * A game session on the SDK kit: a fresh process's kit state, a game activity, the game's callback
 * recording each answer, and the stand-in server where the manifest's HJR_SDKKIT_SERVERURL points.
 */
public abstract class KitSession {
    /**
     * One server per test class, kept across tests and stopped in stopServer.
     */
    protected static SdkKitServer server;
    protected Activity activity;
    /**
     * A copy-on-write list, so count and awaitCount can iterate while an answer is added from
     * another thread.
     */
    protected final List<String> answers = new CopyOnWriteArrayList<>();

    protected final HJRSDKKitPlateformCallBack game = new HJRSDKKitPlateformCallBack() {
        public void initCallBack(int status, String message) {
            // Each answer begins with its kind and a "|", which is the prefix await matches on.
            answers.add("init|" + status + "|" + message);
        }

        public void loginCallBack(String userId, String userName, String authToken, String openId, boolean switchUser,
                int status, String message) {
            // A login answer reads "login|uid|name|token|openId|switchUser|status", with no
            // message.
            answers.add("login|" + userId + "|" + userName + "|" + authToken + "|" + openId + "|" + switchUser + "|"
                    + status);
        }

        public void logoutCallBack(int status, String message) {
            answers.add("logout|" + status + "|" + message);
        }

        public void exitGameCallBack(int status, String message) {
            // Exit and push answers keep only the status.
            answers.add("exit|" + status);
        }

        public void payCallBack(String orderId, int status, String message) {
            answers.add("pay|" + orderId + "|" + status + "|" + message);
        }

        public void getOrderResultCallBack(String orderId, int status, String message) {
            answers.add("order|" + orderId + "|" + status + "|" + message);
        }

        public void pushReceiveCallBack(int status, String message) {
            answers.add("push|" + status);
        }
    };

    @AfterClass
    public static void stopServer() {
        if (server != null) server.stop();
        server = null;
    }

    @Before
    public void freshProcess() throws Exception {
        if (server == null) {
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            String url = pm.getApplicationInfo(RuntimeEnvironment.getApplication().getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("HJR_SDKKIT_SERVERURL");
            server = new SdkKitServer(Uri.parse(url).getPort());
            server.start();
        }
        // Each of these classes must declare a static field named instance, or setup fails with
        // NoSuchFieldException.
        for (Class<?> c : new Class<?>[]{PlatformBase.class, PlatformBaseWrapper.class, SDKKitCore.class,
                SDKPushCore.class, AccountManager.class, HttpInvokeHelper.class, DataCollections.class}) {
            set(c, "instance", null);
        }
        // The float window's views and layout params are static, so they are cleared to keep one
        // test's window from leaking into the next.
        for (String f : new String[]{"floatView", "windowManager", "floatLayoutParams", "panelView", "panelLayoutParams"}) {
            set(FloatWindowActions.class, f, null);
        }
        set(ReflectManager.class, "callbackHandler", new PluginCallbackHandler());
        // Reset before every test, so a test that changes the server's version leaves the next one
        // unaffected.
        server.setLatestVersion("3.1.0");
        // A plain Activity stands for the game's activity the kit is given.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Only static fields: the field is set on a null receiver.
     */
    private static void set(Class<?> c, String field, Object value) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected static Object get(Class<?> c, String field) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    /** The game's start: PlatformBase.getInstance(activity, callback).init(), until initCallBack. */
    protected void initKit() {
        PlatformBase.getInstance(activity, game).init();
        await("init|");
    }

    /** Runs the main looper until an answer starting with prefix has come; returns the newest such. */
    protected String await(final String prefix) {
        return awaitCount(prefix, 1);
    }

    protected String awaitCount(final String prefix, final int count) {
        // Waits until at least count matching answers exist, then returns the newest in list
        // order: with two login answers, awaitCount("login|", 2) returns the second.
        until(() -> count(prefix) >= count);
        String last = null;
        for (String a : answers) {
            if (a.startsWith(prefix)) last = a;
        }
        return last;
    }

    protected int count(String prefix) {
        int n = 0;
        for (String a : answers) {
            if (a.startsWith(prefix)) n++;
        }
        return n;
    }

    /**
     * Polls every 5 ms, idling the main looper each round so posted callbacks can run; fails with
     * "timed out" after 10 s. A condition already true returns at once without idling.
     */
    protected static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static AlertDialog dialog() {
        // The newest dialog shown, or null when none has been.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    protected static void click(int button) {
        // Fails with a NullPointerException when no dialog has been shown; the idle then runs what
        // the click posted.
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
