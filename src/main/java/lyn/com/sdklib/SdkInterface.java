package lyn.com.sdklib;

import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * The channel bridge a game hands to DexUtil.init; the Unity side drives the calls.
 */
public interface SdkInterface {
    Map<String, String> initBefore();

    void initAfter(Map<String, String> map, ExecutorService executorService);

    void loginBefore();

    void loginFail(String info);

    void loginSuccess(String info);

    Map<String, String> callPayBefore();

    void callPay(String json);

    void callPayAfter(Map<String, String> map, String cpOrderId);

    void logout();

    void exitApp();

    void levelAfter(Map<String, String> map, String value);

    void enterGameAfter(Map<String, String> map, String roleId);
}
