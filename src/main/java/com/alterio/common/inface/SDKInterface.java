/*
 * The jobs a channel SDK carries out for SDKManager, which holds one implementation and forwards
 * each of its static calls to it.
 */
package com.alterio.common.inface;

import android.content.Context;

public interface SDKInterface {

    void init();

    void login();

    void pay(int money, Context context);

    void MonthCardBuy(Context context, String m_nCardType, String m_nOrderId, int m_nAmount);

    void logout();

    void changeAccount();

    void expandMessage(int code);
}
