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

    void loginFail(String s);

    void loginSuccess(String s);

    Map<String, String> callPayBefore();

    void callPay(String s);

    void callPayAfter(Map<String, String> map, String cpOrderId);

    void logout();

    void exitApp();

    void levelAfter(Map<String, String> map, String s1);

    void enterGameAfter(Map<String, String> map, String me);
}
