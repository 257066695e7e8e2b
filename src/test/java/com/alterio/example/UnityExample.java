/*
 * Runs one whole session in order: fields set as Unity sets them, then init, login, two payments,
 * a month card, codes 14 and 16, and logout, with every log line printed.
 */
package com.alterio.example;

import android.provider.Settings;

import com.alterio.common.activity.BaseActivity;
import com.alterio.common.inface.SDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays Unity's part, as its C# scripts do through Android's Java bridge, with Robolectric
 * standing in for the phone. Run: mvn -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void play() {
        // Sends the captured log, Unity messages included, to the console so the run can be read.
        ShadowLog.stream = System.out;
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");

        SDKManager.accountID = "10086";
        SDKManager.serverid = "3";
        SDKManager.mExt = "";
        SDKManager.pid = 7;
        // Account, server and age joined by underscores, the same shape the real-name test uses.
        SDKManager.paymentString = "10086_3_16";
        SDKManager.mAge = "16";
        SDKManager.mAdult = "0";
        SDKManager.mSignRecharge = "10000";
        SDKManager.mMonthRecharge = "20000";
        SDKManager.mMonthMaxRecharge = "40000";

        SDKManager.init();
        SDKManager.login();
        SDKManager.pay(6);
        // With these limits, 150 yuan is 15000 cents, above the 10000 single limit, so it is
        // refused and the next line prints the toast.
        SDKManager.pay(150);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        SDKManager.MonthCardBuy("1", "month-card-0001", 3000);
        SDKManager.expandMessage(14);
        SDKManager.expandMessage(16);
        System.out.println("hasThirdExit: " + SDKManager.hasThirdExit() + ", isPause: " + BaseActivity.isPause);
        // Last, because the exit is confirmed at once and the activity finishes.
        SDKManager.logout();
    }
}
