/*
 * Connects the Unity game to the Baidu game SDK for initialization, login, account switching,
 * payments, month-card purchases, exit and real-name queries. Results go back to Unity through
 * SDKManager.sendUnityMessage or UnityPlayer.UnitySendMessage. The static uid is set by
 * resultLogin and the account-switch listener. It is stamped into every pay order as the CP uid
 * and as the first field of the ext string, and stays empty until one of those callbacks has run.
 * After a successful accountLogin the switch and session listeners are registered, so a switch
 * sets isSwitch and the next login() reuses the SDK session instead of starting the SDK login.
 */
package com.alterio.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.alterio.common.activity.BaseActivity;
import com.alterio.common.inface.SDKInterface;
import com.alterio.common.inface.SDKManager;
import com.alterio.common.inface.SDKThirdExit;
import com.alterio.util.CommonUtils;
import com.alterio.util.ConstantUtil;
import com.alterio.util.LogUtil;
import com.unity3d.player.UnityPlayer;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKInterfaceImpl implements SDKInterface, SDKThirdExit {

    /**
     * Set by the account-switch callback so that login() reads the already switched SDK session.
     * Cleared by login() and by resultLogin once it has reported.
     */
    private static boolean isSwitch = false;
    private static String uid = "";
    /**
     * Real-name result sent to Unity by queryAdult: "1" only for an adult, "0" otherwise; a failed
     * query resends the previous value.
     */
    private String adult = "0";
    /**
     * These are copied from SDKManager at the start of pay; the recharge amounts there are in
     * cents and are divided by 100 before comparison.
     */
    public static String mAdult = null;
    public static String mSignRecharge = null;// 当次充值额度
    public static String mMonthRecharge = null;// 本月剩余可充值金额
    public static int mAge = 0;// 玩家的年龄
    public static String mMonthMaxRecharge = null;//最大能充值的额度

    public void init() {
        initApp();
    }

    /**
     * Example: after a switch, isSwitch is true, so the new uid and token go straight to Unity;
     * otherwise the SDK login runs and resultLogin follows from its callback.
     */
    public void login() {
        if (isSwitch) {
            resultLogin();
            isSwitch = false;
        } else {
            accountLogin();
        }
    }

    /**
     * Unlike pay, the caller supplies the order id and m_nAmount goes to the SDK unchanged as
     * cents. Only a 0 result notifies Unity, via OnChargeGrowMonthCardSuc, with card type, order
     * id, device id and amount.
     */
    public void MonthCardBuy(Context context, final String m_nCardType, final String m_nOrderId, final int m_nAmount)
    {
        PayOrderInfo payOrderInfo = new PayOrderInfo();
        payOrderInfo.setCooperatorOrderSerial(m_nOrderId);
        // An mExt of "1" replaces the product name with the fixed one-yuan-purchase label.
        if (!CommonUtils.isEmpty(SDKManager.mExt) && SDKManager.mExt.equals("1")) {
            payOrderInfo.setProductName("一元购");
        } else {
            payOrderInfo.setProductName(m_nAmount + ConstantUtil.getStringValue("moneyName"));
        }
        payOrderInfo.setTotalPriceCent(m_nAmount);
        payOrderInfo.setRatio(1);
        if(!CommonUtils.isEmpty(SDKManager.mExt))
        {
            // Fields are joined by underscores in a fixed order; mExt is inserted only when
            // non-empty, so the field count differs between the two branches.
            String extInfo = uid + "_" + m_nAmount + "_" + SDKManager.accountID + "_" + SDKManager.serverid + "_" + SDKManager.mExt + "_" + SDKManager.BUYMONTHCARDEXT + "_" + SDKManager.getDevicedId(SDKManager.currentActivity) + "_" + m_nAmount;
            payOrderInfo.setExtInfo(extInfo);
            LogUtil.e("Unity", "ext = " + extInfo);
        }
        else
        {
            payOrderInfo.setExtInfo(uid + "_" + m_nAmount + "_" + SDKManager.accountID + "_" + SDKManager.serverid + "_" + SDKManager.BUYMONTHCARDEXT + "_" + SDKManager.getDevicedId(SDKManager.currentActivity) + "_" + m_nAmount);
        }

        payOrderInfo.setCpUid(uid);
        BDGameSDK.pay(UnityPlayer.currentActivity, payOrderInfo, null, new IResponse<PayOrderInfo>() {

            public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
                String resultStr = "";

                // Codes -32, -31, -30 and 0 only pick a log text; any other code logs an empty
                // string.
                switch (resultCode) {
                    case -32:
                        resultStr = "订单已经提交，支付结果未知";
                        break;
                    case -31:
                        resultStr = "支付失败：" + resultDesc;
                        break;
                    case -30:
                        resultStr = "取消支付";
                        break;
                    case 0:
                        resultStr = "支付成功：" + resultDesc;

                        JSONObject json = new JSONObject();
                        try {
                            json.put("m_nCardType", m_nCardType);
                            json.put("m_nOrderId", m_nOrderId);
                            json.put("m_nStrDeviceID", SDKManager.getDevicedId(SDKManager.currentActivity));
                            json.put("m_nAmount", m_nAmount);

                            Log.e("unity", "OnChargeGrowMonthCardSuc info " + json.toString());
                            SDKManager.sendUnityMessage("OnChargeGrowMonthCardSuc", json.toString());
                        } catch (JSONException e) {
                            Log.e("unity", "91 sdk json put parmas error ");
                            e.printStackTrace();
                        }

                        break;
                    default:
                        break;
                }
                LogUtil.d("Unity", resultStr);
            }
        });
    }

    /**
     * money is in whole currency units, and the order price in cents is money * 100. Limits apply
     * only when SDKManager.mAge is neither empty nor the text "null". In that case the age and all
     * three recharge strings must parse as integers, or parseInt throws.
     */
    public void pay(int money, Context context) {
        LogUtil.e("Unity", "==pay uid:" + uid);

        mAdult = SDKManager.mAdult;
        mSignRecharge = SDKManager.mSignRecharge;
        mMonthRecharge = SDKManager.mMonthRecharge;


        if (!TextUtils.isEmpty(SDKManager.mAge) && !"".equals(SDKManager.mAge) && !"null".equals(SDKManager.mAge)) {
            mAge = Integer.parseInt(SDKManager.mAge);
            mMonthMaxRecharge = SDKManager.mMonthMaxRecharge;

            // Once an age is known, a missing adult flag blocks payment outright.
            if (mAdult == null) {

                Toast.makeText(context, "亲爱的友友，您无法进行充值！", Toast.LENGTH_SHORT).show();
                return;

            } else {
                Log.e("unity", "user is not adult ==" + mAdult + "=and age=" + mAge);
                Log.e("unity", "user is not adult and this time can pay" + mSignRecharge);
                Log.e("unity", "user is not adult and this month the user can  pay" + mMonthRecharge);

                // Integer division from cents to units drops any remainder, e.g. 9950 becomes 99.
                int signRecharge = Integer.parseInt(mSignRecharge) / 100;
                int month_pay = Integer.parseInt(mMonthRecharge) / 100;
                int max_month_pay = Integer.parseInt(mMonthMaxRecharge) / 100;


                // Ages 18 and up skip all limits. For 8 to 17, max_month_pay - month_pay is the
                // amount already spent this month. Example: with max 400 and 100 remaining, 300 is
                // spent; a request of 150 gives 300 + 150 > 400 and is refused, while 80 passes if
                // the single-payment cap is at least 80.
                if (mAge < 8) {
                    Toast.makeText(context, "亲爱的友友，您无法进行充值！", Toast.LENGTH_SHORT).show();
                    return;
                } else if (mAge < 18) {
                    // True only when the remaining amount is zero or below, i.e. the monthly cap
                    // is used up.
                    if ((max_month_pay - month_pay) >= max_month_pay) {
                        Toast.makeText(context, "亲爱的友友，您的每月充值已高于" + max_month_pay + "元，本月无法进行充值，请注意理性消费", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (max_month_pay - month_pay + money > max_month_pay) {
                        Toast.makeText(context, "亲爱的友友，您本月累计充值已达到" + (max_month_pay - month_pay) + "元，本月还可充值" + month_pay + "元，请注意理性消费", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (signRecharge < money) {
                        Toast.makeText(context, "亲爱的友友，您的充值金额较高，您只可充值" + signRecharge + "元以下金额，请注意理性消费", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        }

        PayOrderInfo payOrderInfo = new PayOrderInfo();
        // Each call gets a fresh random UUID as the cooperator order serial.
        String cpOrderId = UUID.randomUUID().toString();
        payOrderInfo.setCooperatorOrderSerial(cpOrderId);
        if (!CommonUtils.isEmpty(SDKManager.mExt) && SDKManager.mExt.equals("1")) {
            payOrderInfo.setProductName("一元购");
        } else {
            // The name shows game currency: moneyRatio times money, e.g. ratio 10 and money 6
            // gives 60 followed by moneyName.
            payOrderInfo.setProductName(ConstantUtil.getIntValue("moneyRatio") * money + ConstantUtil.getStringValue("moneyName"));
        }
        payOrderInfo.setTotalPriceCent(money * 100);
        payOrderInfo.setRatio(1);
        // The ext ends in mExt when it is set, otherwise in the literal Android, so there are five
        // fields either way.
        if(!CommonUtils.isEmpty(SDKManager.mExt)){
            String ext = uid + "_" + money + "_" + SDKManager.accountID + "_" + SDKManager.serverid + "_" + SDKManager.mExt;
            payOrderInfo.setExtInfo(ext);
            LogUtil.e("Unity", "ext = " + ext);
        }else{
            payOrderInfo.setExtInfo(uid + "_" + money + "_" + SDKManager.accountID + "_" + SDKManager.serverid + "_" + "Android");
        }
        payOrderInfo.setCpUid(uid);
        // The result is only logged; unlike MonthCardBuy, nothing is sent to Unity here.
        BDGameSDK.pay(UnityPlayer.currentActivity, payOrderInfo, null, new IResponse<PayOrderInfo>() {

            public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
                String resultStr = "";

                switch (resultCode) {
                    case -32:
                        resultStr = "订单已经提交，支付结果未知";
                        break;
                    case -31:
                        resultStr = "支付失败：" + resultDesc;
                        break;
                    case -30:
                        resultStr = "取消支付";
                        break;
                    case 0:
                        resultStr = "支付成功：" + resultDesc;
                        break;
                    default:
                        break;
                }
                LogUtil.d("Unity", resultStr);
            }
        });
    }

    public void logout() {
        // Captured so the exit callback closes the floating view on the same activity.
        Activity activity = UnityPlayer.currentActivity;
        BDGameSDK.gameExit(UnityPlayer.currentActivity, new OnGameExitListener() {
            public void onGameExit() {
                // Runs only inside onGameExit: tells Unity's MainLogic to quit, then finishes the
                // current activity and closes the floating view.
                UnityPlayer.UnitySendMessage("MainLogic", "QuictGame", "");
                SDKManager.currentActivity.finish();
                // 关闭悬浮窗口
                BDGameSDK.closeFloatView(activity);
            }
        });
    }

    public void changeAccount() {

    }

    /**
     * Only code 16, which sets the pause flag, and code 14, which starts an asynchronous real-name
     * query, are handled; other codes are ignored.
     */
    public void expandMessage(int code) {
        switch (code) {
            case 16:  // 游戏暂停
                BaseActivity.isPause = true;
                break;
            case 14:// 查询实名状态
                this.queryAdult();
                break;
            default:
                break;

        }
    }

    /*
     * 初始化91
     */
    public void initApp() {
        final Activity context = UnityPlayer.currentActivity;
        BDGameSDKSetting mBdGameSDKSetting = new BDGameSDKSetting();
        // App id and key come from ConstantUtil configuration. A 0 init result fetches the
        // announcement; other results are ignored.
        mBdGameSDKSetting.setAppID(ConstantUtil.getIntValue("APPID"));
        mBdGameSDKSetting.setAppKey(ConstantUtil.getStringValue("APPKEY"));
        mBdGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
        mBdGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
        BDGameSDK.init(context, mBdGameSDKSetting, new IResponse<Void>() {

            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                switch (resultCode) {
                    case 0:
                        BDGameSDK.getAnnouncementInfo(context);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    // 账号登陆
    private void accountLogin() {
        final Activity context = UnityPlayer.currentActivity;
        BDGameSDK.login(UnityPlayer.currentActivity, new IResponse<Void>() {

            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                switch (resultCode) {
                    // Listeners are registered on each successful login, before resultLogin, so
                    // later switches and session expiry are caught. Any non-zero result does
                    // nothing.
                    case 0:
                        switchAccount();
                        sessionInvalid();
                        BDGameSDK.showFloatView(context);
                        resultLogin();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Sends Unity the token, uid, configured name and phone number joined by &@&, e.g.
     * t&@&42&@&Name&@& when no phone number is known.
     */
    private void resultLogin() {
        uid = BDGameSDK.getLoginUid();
        LogUtil.e("Unity", "==resultLogin uid:" + uid);
        String token = BDGameSDK.getLoginAccessToken();
        String username = ConstantUtil.getStringValue("NAME");
        String phoneNumber = CommonUtils.getPlayerPhoneNumber();
        // A null phone number also becomes an empty string, so that field never reads null.
        if ("".equals(phoneNumber) || phoneNumber == null) {
            phoneNumber = "";
        }
        String message = token + "&@&" + uid + "&@&" + username + "&@&" + phoneNumber;
        LogUtil.e("Unity", "====message uid=" + uid);
        // Nothing is sent, and isSwitch keeps its value, when the SDK returns no uid or no token.
        if (uid != null && token != null) {
            SDKManager.sendUnityMessage("OnMessageWL91", message);
            isSwitch = false;
        }
    }

    // 监听登录用户切换账号的异步回调
    private void switchAccount() {
        BDGameSDK.setSuspendWindowChangeAccountListener(UnityPlayer.currentActivity,
                new IResponse<Void>() {
                    public void onResponse(int resultCode, String resultDesc,
                                           Void extraData) {
                        switch (resultCode) {
                            case 0:
                                // Updates uid at once so later orders carry the new account, then
                                // asks Unity to log out; the next login() call goes to resultLogin
                                // because isSwitch is now true.
                                uid = BDGameSDK.getLoginUid();
                                LogUtil.e("Unity", "==switchAccount uid:" + uid);
                                SDKManager.sendUnityMessage("OnMessageLogout", "");
                                isSwitch = true;
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    // 监听玩家会话过期的异步回调
    private void sessionInvalid() {
        final Context context = UnityPlayer.currentActivity;
        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {

            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                // Logs the player out in Unity and restarts the SDK login; a successful login
                // registers the listeners again.
                if (resultCode == 0) {
                    Toast.makeText(context, "您的账号在其他设备登录，请重新登录", Toast.LENGTH_LONG).show();
                    SDKManager.sendUnityMessage("OnMessageLogout", "");
                    accountLogin();
                }
            }
        });
    }

    public boolean hasThirdExit() {
        // Always true, signalling that exit goes through the SDK's own flow.
        return true;
    }

    public void queryAdult() {
        final Context context = UnityPlayer.currentActivity;
        BDGameSDK.queryLoginUserAuthenticateState(context, new IResponse<Integer>() {

            public void onResponse(int resultCode, String resultDesc, Integer extraData) {

                // States 0 and 1 both map to "0", and state 2 maps to "1". After a failed query
                // adult keeps its previous value, which starts as "0" for each instance.
                if (resultCode == 0) {
                    switch (extraData) {
                        case 0:
                            adult = "0";
                            Toast.makeText(context, "您未进行实名(" + adult + ")", Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            adult = "0";
                            Toast.makeText(context, "您是未成年用户(" + adult + ")", Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            adult = "1";
                            Toast.makeText(context, "您是成年用户(" + adult + ")", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                } else {
                    Toast
                            .makeText(context, "实名信息查询失败(" + adult + ")", Toast.LENGTH_SHORT)
                            .show();
                }
                // Both Unity messages are sent whatever the query result was.
                Log.i("Unity", "==anti 91==" + adult);
                SDKManager.sendUnityMessage("OnAntiAddictionCallBack", adult);

                String m_strDeviceID = SDKManager.getDevicedId(SDKManager.currentActivity);

                JSONObject json = new JSONObject();
                try {
                    json.put("m_strDeviceID", m_strDeviceID);
                    // The age is the third underscore-separated part, e.g. a_b_16 gives m_nAge 16;
                    // any other part count gives "0". m_bIsAge is always "0" here.
                    String[] payment= SDKManager.paymentString.split("_");
                    if(payment.length==3)
                    {
                        json.put("m_nAge", payment[2]);
                    }else
                    {
                        json.put("m_nAge","0");
                    }
                    json.put("m_nPid", ""+SDKManager.pid);
                    json.put("m_bIsAge","0");

                    Log.e("unity", "adult info " + json.toString());
                    SDKManager.sendUnityMessage("OnAntiAddictionCallBackNew", json.toString());


                } catch (JSONException e) {
                    Log.e("unity", "91 sdk json put parmas error " + e.getMessage());
                    e.printStackTrace();
                }

            }
        });
    }
}
