/*
 * Connects the game's SDK layer, reached through DexUtil and SdkInterface, to QuickSDK for login,
 * account switching, logout, payment, exit and role reporting. initAfter must run first: it marks
 * channel init as done, captures the Activity that the login, pay, exit and role calls pass to
 * QuickSDK, and registers the switch-account and logout notifiers. Channel login results are
 * cached in uid, uname, token and cid and forwarded with DexUtil.login. islogined lets a later
 * loginBefore resend those cached values without opening the channel login again. Role and order
 * data are built from values kept in SDCard plus the map each hook receives.
 */
package com.renbenix.ryzj.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import lyn.com.sdklib.DexUtil;
import lyn.com.sdklib.SDCard;
import lyn.com.sdklib.SdkInterface;

public class Source implements SdkInterface {
    private static final String TAG = "Source";
    /**
     * Credentials from the last channel login or account switch; they stay set after a logout,
     * which only clears islogined.
     */
    private String uid, uname, token;
    private int cid;
    /**
     * True from a channel login or switch success until a logout; loginBefore reads it to decide
     * whether to skip the channel login.
     */
    private boolean islogined = false;
    /**
     * Null until initAfter runs; exitApp, callPayAfter, setRoleInfo and the login branch use it
     * without a null check.
     */
    private Activity activity;

    @Override
    public Map<String, String> initBefore() {
        return null;
    }

    @Override
    public void initAfter(Map<String, String> map, ExecutorService executorService) {

        DexUtil.getSdkManagerInstance().setChannInitState(true);

        activity = DexUtil.getSdkManagerInstance().getActivity();
        Log.d(TAG, "initAfter");

        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // Read from SDCard before the fields below change, so the game gets the previous
                // account's PUserID and UserName joined by a comma, e.g. "1001,u1".
                String info = SDCard.getString("PUserID") + "," + SDCard.getString("UserName");
                DexUtil.getSdkManagerInstance().SdkToU3d(13, "OnSwitchUserResult", info);

                uid = userInfo.getUID();
                uname = userInfo.getUserName();
                token = userInfo.getToken();
                cid = Extend.getInstance().getChannelType();
                // The channel type is appended to the token after a fixed separator, so one token
                // argument carries both; loginBefore's two paths build it the same way.
                DexUtil.login(uid, uname, token + "[@*L_Y_N*@]" + cid);
                islogined = true;
                Log.w(TAG, "onSuccess: 切换账号");
            }

            @Override
            public void onFailed(String message, String trace) {

            }

            @Override
            public void onCancel() {

            }
        });

        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                String info = SDCard.getString("PUserID") + "," + SDCard.getString("UserName");
                // Logout sends the same code 13 OnSwitchUserResult message as a switch, then
                // clears islogined so the next loginBefore opens the channel login.
                DexUtil.getSdkManagerInstance().SdkToU3d(13, "OnSwitchUserResult", info);
                islogined = false;
                Log.d(TAG, "onSuccess: 注销成功");
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.d(TAG, "onFailed:");
            }
        });
    }

    @Override
    public void loginBefore() {
        Log.d(TAG, "loginBefore");
        // Already logged in: the cached credentials are resent and the channel login is not shown
        // again.
        if (islogined) {
            DexUtil.login(uid, uname, token + "[@*L_Y_N*@]" + cid);
        } else {
            User.getInstance().login(activity);
            QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    // Same sequence as a switch-account success: cache the user, forward to
                    // DexUtil.login, then mark as logged in.
                    uid = userInfo.getUID();
                    uname = userInfo.getUserName();
                    token = userInfo.getToken();
                    cid = Extend.getInstance().getChannelType();
                    DexUtil.login(uid, uname, token + "[@*L_Y_N*@]" + cid);
                    islogined = true;
                }

                @Override
                public void onFailed(String message, String trace) {
                    // Failure and cancel only log; islogined stays false, so the next loginBefore
                    // tries the channel login again.
                    Log.d(TAG, "onFailed");
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "onCancel:");
                }
            });
        }
    }

    @Override
    public void loginFail(String info) {
        Log.d(TAG, "loginFail:" + info);
    }

    @Override
    public void loginSuccess(String info) {
        Log.d(TAG, "loginSuccess:" + info);
    }

    @Override
    public Map<String, String> callPayBefore() {
        return null;
    }

    @Override
    public void callPay(String json) {
        // Only logs; the channel payment is started in callPayAfter.
        Log.d(TAG, "callPay:" + json);
    }

    @Override
    public void callPayAfter(Map<String, String> map, String cpOrderId) {
        Log.w(TAG, "callPayAfter: " + map);
        // Role details come from SDCard, so they must already be stored before paying
        // (enterGameAfter stores GRoleID); only the creation time comes from map.
        GameRoleInfo gameRoleInfo = new GameRoleInfo();// 游戏当前角色信息
        gameRoleInfo.setServerID(SDCard.getString("ServerNo"));
        gameRoleInfo.setServerName(SDCard.getString("ServerName"));
        gameRoleInfo.setGameRoleName(SDCard.getString("RoleName"));
        gameRoleInfo.setGameRoleID(SDCard.getString("GRoleID"));
        // Keys read from map here are Times, ProductName, ProductID and PayMoney.
        gameRoleInfo.setRoleCreateTime(map.get("Times"));
        gameRoleInfo.setGameUserLevel(SDCard.getString("Level"));
        gameRoleInfo.setVipLevel(SDCard.getString("VIP"));
        gameRoleInfo.setGameBalance("");        //角色游戏币余额
        gameRoleInfo.setPartyName("无帮派");            //角色所在帮派

        OrderInfo order = new OrderInfo();
        order.setCpOrderID(cpOrderId);                // 游戏的订单号
        order.setGoodsName(map.get("ProductName"));               // 道具名称
        order.setGoodsDesc(map.get("ProductName"));                // 道具描述
        order.setCount(1);                            // 道具数量
        // PayMoney must parse as a double, e.g. "6" becomes 6.0; a missing key or non-numeric text
        // throws here, before pay is called.
        order.setAmount(Double.parseDouble(map.get("PayMoney")));   // 道具价格
        order.setGoodsID(map.get("ProductID"));                // 道具ID
        order.setExtrasParams("无");                // 扩展字段
        Payment.getInstance().pay(activity, order, gameRoleInfo);

        // Pay results only produce log lines; nothing is sent back to the game from these
        // callbacks.
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams) {
                Log.d(TAG, "onSuccess:---pay---");
            }

            @Override
            public void onFailed(String cpOrderId, String message, String trace) {

            }

            @Override
            public void onCancel(String cpOrderId) {
                Log.d(TAG, "onCancel: ");
            }
        });
    }

    @Override
    public void logout() {
        // Only the flag is cleared; the channel logout is not called and the cached credentials
        // stay in the fields.
        islogined = false;
        Log.d(TAG, "logout");
    }

    @Override
    public void exitApp() {
        //判断渠道是否提供退出游戏页面
        if (QuickSDK.getInstance().isShowExitDialog()) {
            //调用QuickSDK的退出接口
            Sdk.getInstance().exit(activity);
        } else {
            //如果渠道没有提供退出界面，弹出游戏自己的退出界面进行退出
            new AlertDialog.Builder(activity).setMessage("您确定要退出游戏吗？")
                    .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                            // Finishing the Activity alone would leave the process running;
                            // System.exit(0) ends it.
                            System.exit(0);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }
        // Registered on both branches; its success finishes the Activity and ends the process.
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                activity.finish();
                System.exit(0);
            }

            @Override
            public void onFailed(String errorCode, String error) {
                Log.w(TAG, "onFailed:" + errorCode);
            }
        });
    }

    @Override
    public void levelAfter(Map<String, String> map, String value) {
        // value is not used; the level sent to the channel is read from SDCard's Level entry.
        setRoleInfo(map);
    }

    @Override
    public void enterGameAfter(Map<String, String> map, String roleId) {
        // Stored before setRoleInfo because that method reads GRoleID back from SDCard.
        SDCard.putString("GRoleID", roleId);
        setRoleInfo(map);
    }

    /**
     * Reports the current role to the channel: server, name, id, VIP and level from SDCard,
     * creation time (Times) and power (CE) from map, with the other fields set to empty strings.
     */
    private void setRoleInfo(Map<String, String> map) {
        GameRoleInfo gameRoleInfo = new GameRoleInfo();// 游戏当前角色信息
        gameRoleInfo.setServerID(SDCard.getString("ServerNo"));
        gameRoleInfo.setServerName(SDCard.getString("ServerName"));
        gameRoleInfo.setGameRoleName(SDCard.getString("RoleName"));
        gameRoleInfo.setGameRoleID(SDCard.getString("GRoleID"));
        gameRoleInfo.setGameBalance("");
        gameRoleInfo.setVipLevel(SDCard.getString("VIP"));
        gameRoleInfo.setGameUserLevel(SDCard.getString("Level"));
        gameRoleInfo.setPartyName("");
        gameRoleInfo.setRoleCreateTime(map.get("Times"));   // 创建角色的时间
        gameRoleInfo.setPartyId("");
        gameRoleInfo.setGameRoleGender("");
        gameRoleInfo.setGameRolePower(map.get("CE"));
        gameRoleInfo.setPartyRoleId("");
        gameRoleInfo.setPartyRoleName("");
        gameRoleInfo.setProfessionId("");
        gameRoleInfo.setProfession("");
        gameRoleInfo.setFriendlist("");
        User.getInstance().setGameRoleInfo(activity, gameRoleInfo, false);
    }
}
