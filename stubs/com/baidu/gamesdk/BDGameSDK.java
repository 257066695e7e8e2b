// Stand-in for the Baidu mobile game SDK, a sign-in and billing service that no registry serves.
// It is not the SDK: it answers at once, logs in an account it makes up, never takes a payment,
// and keeps the listeners and the last order where a test can act as the float window or server.
package com.baidu.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.Random;
import java.util.UUID;

public class BDGameSDK {

    /** The listener of the float window's switch-account button. */
    public static IResponse<Void> changeAccountListener;
    /** The listener the server tells when the session expires. */
    public static IResponse<Void> sessionInvalidListener;
    public static PayOrderInfo lastOrder;
    /** What the real-name query answers: 0 not verified, 1 minor, 2 adult. */
    public static int authenticateState = 0;

    /** Billing is not rebuilt: every payment fails. */
    private static boolean paid = false;
    /** The application that init succeeded in; a new process starts with nobody logged in. */
    private static Context initedApp;
    private static String loginUid;
    private static String loginAccessToken;

    public static void init(Activity context, BDGameSDKSetting setting, IResponse<Void> response) {
        if (setting.appID == 0 || TextUtils.isEmpty(setting.appKey)) {
            response.onResponse(-1, "app id or app key missing", null);
            return;
        }
        initedApp = context.getApplicationContext();
        loginUid = null;
        loginAccessToken = null;
        response.onResponse(0, "init success", null);
    }

    public static void login(Activity context, IResponse<Void> response) {
        if (initedApp != context.getApplicationContext()) {
            response.onResponse(-1, "not initialised", null);
            return;
        }
        loginUid = String.valueOf(100000 + new Random().nextInt(900000));
        loginAccessToken = UUID.randomUUID().toString();
        response.onResponse(0, "login success", null);
    }

    public static String getLoginUid() {
        return loginUid;
    }

    public static String getLoginAccessToken() {
        return loginAccessToken;
    }

    public static void setSuspendWindowChangeAccountListener(Activity context, IResponse<Void> listener) {
        changeAccountListener = listener;
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
        sessionInvalidListener = listener;
    }

    public static void showFloatView(Activity context) {
    }

    public static void closeFloatView(Activity context) {
    }

    public static void getAnnouncementInfo(Activity context) {
    }

    public static void pay(Activity context, PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> response) {
        lastOrder = order;
        if (paid) {
            response.onResponse(0, "paid", order);
        } else {
            response.onResponse(-31, "unpaid", order);
        }
    }

    /** The exit dialog is taken as confirmed. */
    public static void gameExit(Activity context, OnGameExitListener listener) {
        listener.onGameExit();
    }

    public static void queryLoginUserAuthenticateState(Context context, IResponse<Integer> response) {
        if (loginUid == null) {
            response.onResponse(-1, "nobody logged in", null);
        } else {
            response.onResponse(0, "", authenticateState);
        }
    }
}
