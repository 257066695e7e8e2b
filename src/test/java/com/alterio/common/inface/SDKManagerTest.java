/*
 * Every check goes through SDKManager's static methods and reads three outputs: messages to Unity,
 * taken back from the UnitySendMessage log tag; orders and listeners that the BDGameSDK stub keeps
 * in static fields; and Robolectric's latest toast. All of this state is static and outlives a
 * test, so setUp resets the inputs and the real-name answer each time. The one test that lets
 * payments succeed turns that off again in a finally block.
 */
package com.alterio.common.inface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alterio.common.activity.BaseActivity;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.PayOrderInfo;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Each job as Unity calls it through SDKManager, checked on what Unity, the SDK and the player get. */
@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {

    /**
     * The toast expected when a player may not pay at all, whatever the amount.
     */
    private static final String NO_PAY = "亲爱的友友，您无法进行充值！";

    private BaseActivity activity;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so currentActivity is already set before the test
        // body.
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Fixes the id that getDevicedId reads, so ext strings and JSON can expect device-1.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        SDKManager.accountID = "acc";
        SDKManager.serverid = "s1";
        SDKManager.mExt = null;
        SDKManager.pid = 7;
        SDKManager.paymentString = "";
        limits(null, null, null, null, null);
        BDGameSDK.authenticateState = 0;
    }

    @Test
    public void loginAnswersOnlyAfterInit() {
        SDKManager.login();
        // Before init the stub refuses login, so nothing reaches Unity.
        assertTrue(unityMessages().isEmpty());
        SDKManager.init();
        SDKManager.login();
        assertEquals(1, unityMessages().size());
    }

    @Test
    public void loginSendsTokenUidNameAndPhone() {
        loggedIn();
        // The login answer is token, uid, a fixed wl91 and the phone number joined by &@&; with no
        // number, the last part is empty.
        assertEquals("MainLogic.OnMessageWL91(" + BDGameSDK.getLoginAccessToken() + "&@&" + BDGameSDK.getLoginUid() + "&@&wl91&@&)", lastMessage());
        shadowOf(activity.getSystemService(TelephonyManager.class)).setLine1Number("13800000000");
        SDKManager.login();
        assertEquals("MainLogic.OnMessageWL91(" + BDGameSDK.getLoginAccessToken() + "&@&" + BDGameSDK.getLoginUid() + "&@&wl91&@&13800000000)", lastMessage());
    }

    @Test
    public void floatWindowSwitchReportsTheNewUidAtNextLogin() {
        loggedIn();
        // Logs in straight through the SDK, as the float window would, and so makes a new uid.
        BDGameSDK.login(activity, (resultCode, resultDesc, extraData) -> { });
        String newUid = BDGameSDK.getLoginUid();
        BDGameSDK.changeAccountListener.onResponse(0, "", null);
        assertEquals("MainLogic.OnMessageLogout()", lastMessage());
        SDKManager.login();
        // The separators make sure newUid matches the uid field and not a piece of the token.
        assertTrue(lastMessage().contains("&@&" + newUid + "&@&"));
    }

    @Test
    public void expiredSessionLogsOutAndLogsInAgain() {
        loggedIn();
        // Expected order: a toast, a logout to Unity, then a fresh login answer.
        BDGameSDK.sessionInvalidListener.onResponse(0, "", null);
        assertEquals("您的账号在其他设备登录，请重新登录", ShadowToast.getTextOfLatestToast());
        List<String> messages = unityMessages();
        assertEquals("MainLogic.OnMessageLogout()", messages.get(messages.size() - 2));
        assertTrue(lastMessage().startsWith("MainLogic.OnMessageWL91(" + BDGameSDK.getLoginAccessToken()));
    }

    @Test
    public void payOrdersWithFreshSerialNameCentsAndExt() {
        loggedIn();
        String uid = BDGameSDK.getLoginUid();
        // 6 yuan becomes 600 cents and a product of 60 diamonds, ten for each yuan.
        SDKManager.pay(6);
        PayOrderInfo first = BDGameSDK.lastOrder;
        assertEquals("60钻石", first.getProductName());
        assertEquals(600, first.getTotalPriceCent());
        // With mExt null, ext is uid, amount, account, server and Android, joined by underscores.
        assertEquals(uid + "_6_acc_s1_Android", first.getExtInfo());
        assertEquals(uid, first.getCpUid());
        // The stub answers -31 unpaid, and that description must be logged under the tag Unity.
        assertTrue(ShadowLog.getLogsForTag("Unity").stream().anyMatch(log -> log.msg.equals("支付失败：unpaid")));

        SDKManager.mExt = "1";
        SDKManager.pay(6);
        PayOrderInfo second = BDGameSDK.lastOrder;
        // Each pay makes a new serial, so two orders for the same amount still differ.
        assertNotEquals(first.getCooperatorOrderSerial(), second.getCooperatorOrderSerial());
        assertEquals("一元购", second.getProductName());
        assertEquals(uid + "_6_acc_s1_1", second.getExtInfo());
    }

    @Test
    public void payAppliesTheAntiAddictionLimits() {
        loggedIn();
        // Age 16 without an adult flag is refused before any amount is checked.
        limits("16", null, "10000", "20000", "40000");
        assertRefused(6, NO_PAY);
        limits("7", "0", "10000", "20000", "40000");
        assertRefused(6, NO_PAY);
        // 0 left of a 40000-cent month: the toast names the 400 yuan maximum.
        limits("16", "0", "10000", "0", "40000");
        assertRefused(6, "亲爱的友友，您的每月充值已高于400元，本月无法进行充值，请注意理性消费");
        // 5000 cents left: 6000 is too many, and the toast names 350 spent (40000 - 5000) and 50
        // left.
        limits("16", "0", "10000", "5000", "40000");
        assertRefused(60, "亲爱的友友，您本月累计充值已达到350元，本月还可充值50元，请注意理性消费");
        // 150 yuan is 15000 cents, above the single limit of 10000.
        limits("16", "0", "10000", "20000", "40000");
        assertRefused(150, "亲爱的友友，您的充值金额较高，您只可充值100元以下金额，请注意理性消费");

        // Exactly 10000 cents passes, so the single limit includes its bound.
        SDKManager.pay(100);
        assertEquals(10000, BDGameSDK.lastOrder.getTotalPriceCent());
        // With age 18 and adult flag 1, limits of zero still let a 500 yuan order through.
        limits("18", "1", "0", "0", "0");
        BDGameSDK.lastOrder = null;
        SDKManager.pay(500);
        assertNotNull(BDGameSDK.lastOrder);
    }

    @Test
    public void paidMonthCardTellsUnity() throws Exception {
        loggedIn();
        // The private flag is static, so finally clears it or later tests would see payments
        // succeed.
        setPaid(true);
        try {
            SDKManager.MonthCardBuy("2", "order-9", 3000);
        } finally {
            setPaid(false);
        }
        PayOrderInfo order = BDGameSDK.lastOrder;
        // A month card uses Unity's order id as the serial and takes the amount as cents, without
        // pay's factor of 100.
        assertEquals("order-9", order.getCooperatorOrderSerial());
        assertEquals("3000钻石", order.getProductName());
        assertEquals(3000, order.getTotalPriceCent());
        // With mExt null, nothing stands between the server and the MonthCard mark.
        assertEquals(BDGameSDK.getLoginUid() + "_3000_acc_s1_" + SDKManager.BUYMONTHCARDEXT + "_device-1_3000", order.getExtInfo());
        // Only a paid card tells Unity, as JSON of card type, order id, device id and amount.
        assertEquals("MainLogic.OnChargeGrowMonthCardSuc({\"m_nCardType\":\"2\",\"m_nOrderId\":\"order-9\",\"m_nStrDeviceID\":\"device-1\",\"m_nAmount\":3000})", lastMessage());
    }

    @Test
    public void unpaidMonthCardTellsUnityNothing() {
        loggedIn();
        // Counted first, so any message the unpaid purchase sent would change the total.
        int told = unityMessages().size();
        SDKManager.mExt = "x";
        SDKManager.MonthCardBuy("2", "order-9", 3000);
        assertEquals(told, unityMessages().size());
        assertEquals(BDGameSDK.getLoginUid() + "_3000_acc_s1_x_" + SDKManager.BUYMONTHCARDEXT + "_device-1_3000", BDGameSDK.lastOrder.getExtInfo());
    }

    @Test
    public void exitRunsTheSdkDialogAndQuits() {
        assertTrue(SDKManager.hasThirdExit());
        SDKManager.logout();
        // The stub confirms the exit dialog at once, so Unity is told to quit and the activity
        // finishes.
        assertEquals("MainLogic.QuictGame()", lastMessage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void expandMessage16PausesTheGame() {
        // Static and kept between tests, so it is reset first.
        BaseActivity.isPause = false;
        SDKManager.expandMessage(16);
        assertTrue(BaseActivity.isPause);
    }

    @Test
    public void expandMessage14QueriesTheRealName() {
        loggedIn();
        // Its last underscore part, 16, is the age expected in the JSON.
        SDKManager.paymentString = "acc_s1_16";
        SDKManager.expandMessage(14);
        assertEquals("您未进行实名(0)", ShadowToast.getTextOfLatestToast());
        List<String> messages = unityMessages();
        // The plain callback comes first, then the JSON with pid 7 from setUp.
        assertEquals("MainLogic.OnAntiAddictionCallBack(0)", messages.get(messages.size() - 2));
        assertEquals("MainLogic.OnAntiAddictionCallBackNew({\"m_strDeviceID\":\"device-1\",\"m_nAge\":\"16\",\"m_nPid\":\"7\",\"m_bIsAge\":\"0\"})", lastMessage());
    }

    @Test
    public void realNameStatesAndAFailedQuery() {
        loggedIn();
        // State 1, a minor, must give 0, and state 2, an adult, must give 1.
        BDGameSDK.authenticateState = 1;
        SDKManager.expandMessage(14);
        assertEquals("您是未成年用户(0)", ShadowToast.getTextOfLatestToast());
        BDGameSDK.authenticateState = 2;
        SDKManager.expandMessage(14);
        assertEquals("您是成年用户(1)", ShadowToast.getTextOfLatestToast());

        // A second init clears the stub's login, so the query fails with code 1 and age 0.
        SDKManager.init();
        SDKManager.expandMessage(14);
        assertEquals("实名信息查询失败(1)", ShadowToast.getTextOfLatestToast());
        List<String> messages = unityMessages();
        assertEquals("MainLogic.OnAntiAddictionCallBack(1)", messages.get(messages.size() - 2));
        assertTrue(lastMessage().contains("\"m_nAge\":\"0\""));
    }

    private void loggedIn() {
        SDKManager.init();
        SDKManager.login();
    }

    /**
     * In order: age, adult flag, single limit, amount left this month and monthly maximum; the
     * amounts are in cents, as the toasts above show.
     */
    private static void limits(String age, String adult, String signRecharge, String monthRecharge, String monthMaxRecharge) {
        SDKManager.mAge = age;
        SDKManager.mAdult = adult;
        SDKManager.mSignRecharge = signRecharge;
        SDKManager.mMonthRecharge = monthRecharge;
        SDKManager.mMonthMaxRecharge = monthMaxRecharge;
    }

    private static void assertRefused(int money, String toast) {
        // Cleared so that a null order afterwards proves pay never reached the SDK.
        BDGameSDK.lastOrder = null;
        SDKManager.pay(money);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNull(BDGameSDK.lastOrder);
    }

    /** Only a test may make the SDK stand-in take a payment. */
    private static void setPaid(boolean paid) throws Exception {
        // Reached by reflection because the field is private, with null as the target because it
        // is static.
        Field field = BDGameSDK.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.setBoolean(null, paid);
    }

    private static List<String> unityMessages() {
        // The stub logs each message as GameObject.method(message), in the order it was sent.
        return ShadowLog.getLogsForTag("UnitySendMessage").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static String lastMessage() {
        List<String> messages = unityMessages();
        // Throws IndexOutOfBoundsException when nothing was sent, which fails the test.
        return messages.get(messages.size() - 1);
    }
}
