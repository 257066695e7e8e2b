/*
 * Unity's host activity; once created, it records itself as SDKManager.currentActivity, which the
 * payment and phone calls read.
 */
package com.alterio.common.activity;

import android.os.Bundle;

import com.alterio.common.inface.SDKManager;
import com.unity3d.player.UnityPlayerActivity;

public class BaseActivity extends UnityPlayerActivity {

    public static boolean isPause = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKManager.currentActivity = this;
    }
}
