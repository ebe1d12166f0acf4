/*
 * Tests the game's channel wiring as MainActivity sets it up, read back through Robolectric's log:
 * the "Unity" tag records messages sent to Unity and the "QuickSDK" tag records channel calls. A
 * fresh MainActivity is built before each test, which runs DexUtil.init. lastLog and count search
 * those logs. The tests cover the login path into SDCard and Unity, the cached login, account
 * switch and logout, the pay order, role reports, the exit dialog and SDCard storage.
 */
package com.renbenix.ryzj.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lyn.com.sdklib.DexUtil;
import lyn.com.sdklib.SDCard;
import lyn.com.sdklib.notify.Constants;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Newest message for the tag, or "" when nothing was logged under it.
     */
    static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    /**
     * Counts messages containing part anywhere, so a part such as "login uid=" matches every
     * channel login line.
     */
    static int count(String tag, String part) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) n++;
        }
        return n;
    }

    /**
     * Idles the main looper so work posted by the login reaches Unity and SDCard before the test
     * reads them.
     */
    private void login() {
        DexUtil.login();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainActivityStartsChannelAndLoginReachesUnityAndSDCard() {
        // DexUtil.init must have named MainActivity as the activity the remind notification opens.
        assertEquals(MainActivity.class.getName(), Constants.MAIN_ACTIVITY_PACKAGENAME);
        assertNotNull(QuickSDK.getInstance().getLogoutNotifier());
        login();
        String uid = SDCard.getString("PUserID");
        // The uid the channel issues here begins with "qs".
        assertTrue(uid.startsWith("qs"));
        // Unity must get "uid,uname,token", its first two parts equal to what SDCard now holds for
        // PUserID and UserName.
        assertTrue(lastLog("Unity").startsWith("SdkManager.OnLoginResult(" + uid + "," + SDCard.getString("UserName") + ","));
        // The message must end with exactly this marker-and-code tail.
        assertTrue(lastLog("Unity").endsWith("[@*L_Y_N*@]1)"));
    }

    @Test
    public void cachedLoginIsReplayedWithoutChannelUntilLogout() {
        login();
        int channelLogins = count("QuickSDK", "login uid=");
        int unityLogins = count("Unity", "OnLoginResult");
        // A second login with no logout between is answered from the kept user: the channel is not
        // asked again, yet Unity gets one more OnLoginResult.
        login();
        assertEquals(channelLogins, count("QuickSDK", "login uid="));
        assertEquals(unityLogins + 1, count("Unity", "OnLoginResult"));
        DexUtil.logout();
        // After logout, the next login goes to the channel again.
        login();
        assertEquals(channelLogins + 1, count("QuickSDK", "login uid="));
    }

    @Test
    public void switchAndLogoutTellUnity() {
        login();
        String before = SDCard.getString("PUserID") + "," + SDCard.getString("UserName");
        // A switch sends Unity the previous user as "uid,uname" and stores the new uid.
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("qs99", "other", "tok"));
        assertEquals(1, count("Unity", "OnSwitchUserResult(" + before + ")"));
        assertEquals("qs99", SDCard.getString("PUserID"));

        // Logout also reaches Unity as OnSwitchUserResult, now carrying the switched-to user.
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        assertEquals(1, count("Unity", "OnSwitchUserResult(qs99,other)"));
        int channelLogins = count("QuickSDK", "login uid=");
        login();
        assertEquals(channelLogins + 1, count("QuickSDK", "login uid="));
    }

    @Test
    public void payHandsOrderAndRoleToChannelAndGetsUnpaid() {
        // runOnUiThread runs at once on the test's main thread, so SDCard holds ServerNo s1 and
        // the role r7 before the pay is built.
        DexUtil.enterGame("{\"ServerNo\":\"s1\"}", "r7");
        // PayMoney is a JSON number, read as "6" and logged as amount 6.0; Times becomes
        // roleCreateTime.
        DexUtil.callPay("{\"ProductName\":\"gems\",\"ProductID\":\"p60\",\"PayMoney\":6,\"Times\":\"1700\"}", "cp1");
        String pay = lastLog("QuickSDK");
        assertTrue(pay, pay.contains("cpOrderID=cp1,goodsID=p60,goodsName=gems"));
        assertTrue(pay, pay.contains("amount=6.0"));
        // serverID and gameRoleID are not in the pay JSON: they come from the earlier enterGame.
        assertTrue(pay, pay.contains("serverID=s1,") && pay.contains("gameRoleID=r7,"));
        assertTrue(pay, pay.contains("roleCreateTime=1700,"));
        shadowOf(Looper.getMainLooper()).idle();
        // Idling delivers the channel's posted pay answer, which here is unpaid for order cp1.
        assertEquals("pay unpaid cp1", lastLog("QuickSDK"));
    }

    @Test
    public void enterGameAndLevelSendRoleInfoFromTheGamesJson() {
        // Level 12 is a JSON number; toMap reads it as text "12". CE becomes gameRolePower.
        DexUtil.enterGame("{\"ServerNo\":\"s3\",\"ServerName\":\"east\",\"RoleName\":\"hero\",\"Level\":12,"
                + "\"VIP\":\"2\",\"CE\":\"900\"}", "r42");
        String role = lastLog("QuickSDK");
        assertTrue(role, role.startsWith("setGameRoleInfo serverID=s3,serverName=east,gameRoleID=r42,gameRoleName=hero,"
                + "gameUserLevel=12,vipLevel=2,"));
        assertTrue(role, role.contains("gameRolePower=900"));
        // level sends only Level; the role's ID and name come from what enterGame stored.
        DexUtil.level("{\"Level\":\"13\"}", "13");
        role = lastLog("QuickSDK");
        assertTrue(role, role.contains("gameRoleID=r42,gameRoleName=hero,gameUserLevel=13,"));

        int reports = count("QuickSDK", "setGameRoleInfo");
        // Text that is not a JSON object is dropped before the UI thread: no report, and the
        // stored role stays r42.
        DexUtil.enterGame("not json", "r1");
        assertEquals(reports, count("QuickSDK", "setGameRoleInfo"));
        assertEquals("r42", SDCard.getString("GRoleID"));
    }

    @Test
    public void exitShowsGamesOwnDialog() {
        DexUtil.exitApp();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // exitApp shows the game's own confirm dialog with this exact message.
        assertEquals("您确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button only closes the dialog; the activity keeps running.
        assertTrue(!dialog.isShowing() && !activity.isFinishing());
    }

    @Test
    public void sdcardRoundTrip() {
        Map<String, String> map = new HashMap<>();
        map.put("a", "1");
        map.put("b", "2");
        SDCard.putMapString(map);
        SDCard.putInt("n", 5);
        assertEquals("2", SDCard.getString("b"));
        assertEquals(5, SDCard.getInt("n"));
        SDCard.removeData("a");
        // A removed key reads back as "0", not null.
        assertEquals("0", SDCard.getString("a"));
        // Only b and n remain, so the store holds nothing else at this point in the test.
        assertEquals(2, SDCard.getAll().size());
    }
}
