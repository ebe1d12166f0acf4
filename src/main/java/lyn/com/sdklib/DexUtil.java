package lyn.com.sdklib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lyn.com.sdklib.notify.Constants;

/**
 * Joins the game activity, its channel bridge (SdkInterface) and Unity. One instance serves as the
 * SDK manager for the whole process.
 */
public class DexUtil {
    private static final String TAG = "DexUtil";
    /**
     * The Unity object that receives the SDK's messages.
     */
    private static final String U3D_OBJECT = "SdkManager";
    public static boolean Debug = false;
    private static DexUtil instance;
    private Activity activity;
    private SdkInterface sdkInterface;
    private boolean channInitState = false;
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    public static synchronized DexUtil getSdkManagerInstance() {
        if (instance == null) instance = new DexUtil();
        return instance;
    }

    /**
     * Keeps the game activity and the channel bridge, names the activity the remind notification
     * opens, then runs the bridge's initBefore and initAfter.
     */
    public static void init(Activity activity, SdkInterface sdkInterface) {
        DexUtil manager = getSdkManagerInstance();
        manager.activity = activity;
        manager.sdkInterface = sdkInterface;
        Constants.MAIN_ACTIVITY_PACKAGENAME = activity.getClass().getName();
        sdkInterface.initAfter(sdkInterface.initBefore(), manager.threadPool);
    }

    /**
     * A channel login: the user is kept, Unity gets "uid,uname,token" and the bridge is told.
     */
    public static void login(String uid, String uname, String token) {
        DexUtil manager = getSdkManagerInstance();
        SDCard.putString("PUserID", uid);
        SDCard.putString("UserName", uname);
        String info = uid + "," + uname + "," + token;
        manager.SdkToU3d(1, "OnLoginResult", info);
        manager.sdkInterface.loginSuccess(info);
    }

    /*
     * The game's scripts call the methods below; each runs on the game activity's UI thread and
     * hands on to the channel bridge. A JSON text that does not parse is logged and goes no further.
     */
    public static void login() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                getSdkManagerInstance().sdkInterface.loginBefore();
            }
        });
    }

    /**
     * json holds the order's fields (ProductName, ProductID, PayMoney, Times); what callPayBefore
     * returns is added to them.
     */
    public static void callPay(final String json, final String cpOrderId) {
        final Map<String, String> map = toMap(json);
        if (map == null) return;
        onUiThread(new Runnable() {
            @Override
            public void run() {
                SdkInterface sdkInterface = getSdkManagerInstance().sdkInterface;
                Map<String, String> before = sdkInterface.callPayBefore();
                if (before != null) map.putAll(before);
                sdkInterface.callPay(json);
                sdkInterface.callPayAfter(map, cpOrderId);
            }
        });
    }

    /**
     * json holds the role's fields (ServerNo, ServerName, RoleName, Level, VIP, ...); they are kept
     * in SDCard, where the role info and the pay read them.
     */
    public static void enterGame(String json, final String roleId) {
        final Map<String, String> map = toMap(json);
        if (map == null) return;
        onUiThread(new Runnable() {
            @Override
            public void run() {
                SDCard.putMapString(map);
                getSdkManagerInstance().sdkInterface.enterGameAfter(map, roleId);
            }
        });
    }

    public static void level(String json, final String value) {
        final Map<String, String> map = toMap(json);
        if (map == null) return;
        onUiThread(new Runnable() {
            @Override
            public void run() {
                SDCard.putMapString(map);
                getSdkManagerInstance().sdkInterface.levelAfter(map, value);
            }
        });
    }

    public static void logout() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                getSdkManagerInstance().sdkInterface.logout();
            }
        });
    }

    public static void exitApp() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                getSdkManagerInstance().sdkInterface.exitApp();
            }
        });
    }

    private static void onUiThread(Runnable call) {
        getSdkManagerInstance().activity.runOnUiThread(call);
    }

    /**
     * The JSON object's fields as text, or null when the text is not a JSON object.
     */
    private static Map<String, String> toMap(String json) {
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
            return map;
        } catch (JSONException e) {
            Log.w(TAG, "not a JSON object: " + json);
            return null;
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity.getApplicationContext();
    }

    /**
     * The SharedPreferences file named by the APP_DATA_FILE meta-data.
     */
    public String getAppDataName() {
        try {
            return Metaes.getString(getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(),
                    PackageManager.GET_META_DATA), "APP_DATA_FILE");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setChannInitState(boolean channInitState) {
        this.channInitState = channInitState;
    }

    public ExecutorService getThreadPool() {
        return threadPool;
    }

    public boolean isDebug() {
        return Debug;
    }

    /**
     * "?k=v&k2=v2" with keys and values URL-encoded; an empty or null map gives "".
     */
    public String encodeUri(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        if (map == null) return "";
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                sb.append(sb.length() == 0 ? "?" : "&");
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /**
     * Sends a message to Unity's SDK object; code tells the kind of message.
     */
    public void SdkToU3d(int code, String method, String text) {
        if (Debug) Log.d(TAG, "SdkToU3d#" + code + "#" + method + "#" + text);
        UnityPlayer.UnitySendMessage(U3D_OBJECT, method, text);
    }
}
