/*
 * Reads the sticky battery-changed broadcast once and returns a map with charging mode under
 * "btch" and percentage under "btlv". The read runs as a lambda inside
 * GetterValueHelper.supplyValueSafely, which also receives a defaults map, the event tag and the
 * name "device_data:battery_data".
 */
package com.amazon.mShop.metrics.listeners.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper class for post battery status state to the event.
 */
public final class BatteryStatusHelper {

    /**
     * Static methods only, so no instances.
     */
    private BatteryStatusHelper() {}

    /**
     * Get the charging mode and the remaining battery level.
     *
     * @param context Context for broadcasting the intent.
     * @param eventTag Event tag on getter.
     * @return map with the charging mode and the remaining battery level information.
     */
    static Map<String, Object> addBatteryData(final Context context, final String eventTag) {

        // Same values the lambda leaves when no battery intent is available: empty mode and level
        // 0.0.
        final Map<String, Object> defaultValues = new HashMap<>();
        defaultValues.put("btch", "");
        defaultValues.put("btlv", 0.0f);

        return GetterValueHelper.supplyValueSafely(() -> {
            final IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            final String noValue = "no";
            final String acValue = "ac";
            final String usbValue = "usb";
            final String wirelessValue = "wireless";
            final String otherValue = "other";

            final Map<String, Object> map = new HashMap<>();

            // A null receiver registers nothing; Android returns the current sticky battery
            // intent, or null if none exists.
            final Intent batteryStatusIntent = context.registerReceiver(null, iFilter);
            String chargingMode = "";
            float batteryChargingLevel = 0.0f;

            if (batteryStatusIntent != null) {
                // Mode is resolved only for status CHARGING; a full battery still plugged in has
                // status FULL and so reports "no".
                final int batteryStatus = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                final boolean batteryIsCharging
                        = BatteryManager.BATTERY_STATUS_CHARGING == batteryStatus;
                if (batteryIsCharging) {
                    final int chargePlug = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                    switch (chargePlug) {
                        case BatteryManager.BATTERY_PLUGGED_AC:
                            chargingMode = acValue;
                            break;
                        case BatteryManager.BATTERY_PLUGGED_USB:
                            chargingMode = usbValue;
                            break;
                        case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                            chargingMode = wirelessValue;
                            break;
                        default:
                            // Unrecognised plug types, including a missing extra read as -1,
                            // become "other".
                            chargingMode = otherValue;
                    }
                } else {
                    chargingMode = noValue;
                }

                final int level = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                final int scale = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // Level is scaled to a percentage: level 57 of scale 100 gives 57.0, level 3 of
                // scale 4 gives 75.0; a missing extra leaves 0.0.
                if (-1 != level && -1 != scale) {
                    batteryChargingLevel = level * 100.0f / scale;
                }
            }

            // With a null intent these are "" and 0.0f, matching the defaults.
            map.put("btch", chargingMode);
            map.put("btlv", batteryChargingLevel);

            return map;
        }, defaultValues, eventTag, "device_data:battery_data");
    }
}
