/*
 * Turns the extras of one battery-changed intent into display strings; the intent is kept and each
 * getter reads its extra afresh on every call. Missing extras fall back to defaults: the plug
 * state reads as "", health as "Unknown", temperature and voltage as 0, while technology returns
 * what getStringExtra gives, which is null when the extra is absent.
 */
package com.Pridelin.BatteryLifePro2018.common;

import android.content.Intent;
import android.os.BatteryManager;

/**
 * Reads the extras of an ACTION_BATTERY_CHANGED intent as the strings the battery screen shows.
 */
public class BatteryStats {
    private final Intent intent;

    public BatteryStats(Intent intent) {
        this.intent = intent;
    }

    /** "USB", "AC", or "" for any other plug state. */
    public String getBatteryChargingState() {
        // The default 0 means not plugged; wireless and any other value also reach the default
        // case, which returns "" rather than null.
        switch (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)) {
            case BatteryManager.BATTERY_PLUGGED_USB:
                return "USB";
            case BatteryManager.BATTERY_PLUGGED_AC:
                return "AC";
            default:
                return "";
        }
    }

    public String getBatteryHealth() {
        // An absent health extra defaults to BATTERY_HEALTH_UNKNOWN and so reaches the default
        // case.
        switch (intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN)) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return "Good";
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return "Overheat";
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return "Dead";
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                return "Over voltage";
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                return "Unspecified failure";
            case BatteryManager.BATTERY_HEALTH_COLD:
                return "Cold";
            default:
                return "Unknown";
        }
    }

    public String getBatteryTechnology() {
        return intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
    }

    /** EXTRA_TEMPERATURE is in tenths of a degree: 315 gives "31.5 °C". */
    public String getBatteryTempreture() {
        // Dividing by 10.0, not 10, keeps the tenth; a missing extra gives "0.0 °C".
        return intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0 + " °C";
    }

    /** EXTRA_VOLTAGE is in millivolts: 4180 gives "4180 mV". */
    public String getBatteryVoltage() {
        return intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) + " mV";
    }
}
