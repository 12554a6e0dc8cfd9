/*
 * A broadcast receiver whose onReceive handler does no work for any intent it is given.
 */
package com.Pridelin.BatteryLifePro2018.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BatteryInfoReceiver extends BroadcastReceiver {
    public BatteryInfoReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
