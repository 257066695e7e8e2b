/*
 * Unity's scripts fill the public fields before calling a method, because the implementation takes
 * its account, limit and ext data from them rather than from arguments. pay and MonthCardBuy pass
 * currentActivity, which is null until BaseActivity.onCreate has run. sendUnityMessage always
 * addresses the MainLogic object, and getDevicedId gives the device's id from the system settings.
 */
package com.alterio.common.inface;

import android.app.Activity;
import android.provider.Settings;

import com.alterio.sdk.SDKInterfaceImpl;
import com.unity3d.player.UnityPlayer;

/**
 * The class Unity's scripts call: it sets the public fields and calls the static methods, which
 * hand each job on to the one channel SDK object.
 */
public class SDKManager {

    /** Marks month-card orders in the ext string. */
    public static final String BUYMONTHCARDEXT = "MonthCard";

    /**
     * Set only by BaseActivity.onCreate; pay, MonthCardBuy and CommonUtils read it.
     */
    public static Activity currentActivity;

    // 由Unity传入
    public static String accountID;
    public static String serverid;
    public static String mExt;
    public static int pid;
    public static String paymentString = "";
    public static String mAge;// 玩家的年龄
    public static String mAdult;
    public static String mSignRecharge;// 当次充值额度
    public static String mMonthRecharge;// 本月剩余可充值金额
    public static String mMonthMaxRecharge;//最大能充值的额度

    /**
     * Built once when SDKManager is first used, so every call shares this object and its state.
     */
    private static final SDKInterface sdk = new SDKInterfaceImpl();

    public static void init() {
        sdk.init();
    }

    public static void login() {
        sdk.login();
    }

    public static void pay(int money) {
        sdk.pay(money, currentActivity);
    }

    public static void MonthCardBuy(String cardType, String orderId, int amount) {
        sdk.MonthCardBuy(currentActivity, cardType, orderId, amount);
    }

    public static void logout() {
        sdk.logout();
    }

    public static void changeAccount() {
        sdk.changeAccount();
    }

    public static void expandMessage(int code) {
        sdk.expandMessage(code);
    }

    public static boolean hasThirdExit() {
        // False when the implementation lacks SDKThirdExit; the cast runs only after instanceof
        // passes.
        return sdk instanceof SDKThirdExit && ((SDKThirdExit) sdk).hasThirdExit();
    }

    public static void sendUnityMessage(String method, String message) {
        UnityPlayer.UnitySendMessage("MainLogic", method, message);
    }

    public static String getDevicedId(Activity activity) {
        // Reads ANDROID_ID through the activity's content resolver.
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
