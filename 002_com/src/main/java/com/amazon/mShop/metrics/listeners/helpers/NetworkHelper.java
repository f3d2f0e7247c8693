package com.amazon.mShop.metrics.listeners.helpers;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

/**
 * Helper class for reading network state for the event.
 */
public final class NetworkHelper {

    /**
     * Selects which part of the operator string getMccMncPart returns.
     */
    private enum NetworkOperatorPart {
        MCC,
        MNC;
    }

    private NetworkHelper() {}

    /**
     * Check whether a VPN interface is up.
     *
     * @param eventTag Event tag on getter.
     * @return true if a vpn is connected, false otherwise.
     */
    public static boolean checkVpnEnabled(final String eventTag) {
        // Any interface name containing tun, ppp or pptp counts as a VPN. If the interface list
        // cannot be read, the result is false.
        return GetterValueHelper.supplyValueSafely(() -> {
            try {
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface networkInterface : interfaces) {
                    // Throws SocketException if check failed, and if so continue on with the next networkInterface.
                    String interfaceName = "";
                    try {
                        if (networkInterface.isUp()) {
                            interfaceName = networkInterface.getName();
                        }
                    } catch (SocketException ignored) {}

                    // Down interfaces, or ones whose check threw, keep an empty name and never
                    // match. Matching is by substring, so names like tun0 or ppp1 count.
                    if (interfaceName.contains("tun")
                            || interfaceName.contains("ppp")
                            || interfaceName.contains("pptp")) {
                        return true;
                    }
                }
            } catch (SocketException ignored) {}

            return false;
        }, false, eventTag, "VpnEnabled");
    }

    /**
     * Get network type in human readable format.
     *
     * @param context Android context.
     * @param eventTag Event tag on getter.
     * @return The mobile network type in human fashion, e.g., 5G.
     */
    public static String getNetworkTypeName(final Context context, final String eventTag) {
        // Groups radio technologies into generation labels. Anything not listed, including
        // NETWORK_TYPE_UNKNOWN, becomes "Unknown".
        return GetterValueHelper.supplyValueSafely(() -> {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final int teleNetworkType = tm.getNetworkType();
            switch (teleNetworkType) {
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return "2G";
                default:
                    return "Unknown";
            }
        }, "Unknown", eventTag, "NetworkTypeName");
    }

    /**
     * Get mobile country code.
     *
     * @param context Android context.
     * @param eventTag Event tag on getter.
     * @return The mobile country code.
     */
    public static String getMcc(final Context context, final String eventTag) {
        return GetterValueHelper.supplyValueSafely(() -> {
            return NetworkHelper.getMccMncPart(context, NetworkOperatorPart.MCC);
        }, "", eventTag, "MCC");
    }

    /**
     * Get mobile network code.
     *
     * @param context Android context.
     * @param eventTag Event tag on getter.
     * @return The mobile network code.
     */
    public static String getMnc(final Context context, final String eventTag) {
        return GetterValueHelper.supplyValueSafely(() -> {
            return NetworkHelper.getMccMncPart(context, NetworkOperatorPart.MNC);
        }, "", eventTag, "MNC");
    }

    /**
     * Get mobile country code, mobile network cod and readable network type.
     *
     * @param context Android context.
     * @param eventTag Event tag on getter.
     * @return The mobile network condition.
     */
    public static String getNetworkInfo(final Context context, final String eventTag) {
        // The JSON is built by hand, with values inserted unescaped. Example output:
        // {"mcc":"123","ra":"4G","mnc":"456"}. Each part comes from its own getter with its own
        // fallback value.
        return GetterValueHelper.supplyValueSafely(() -> {
            final String mcc = NetworkHelper.getMcc(context, eventTag);
            final String mnc = NetworkHelper.getMnc(context, eventTag);
            final String networkTypeName = NetworkHelper.getNetworkTypeName(context, eventTag);

            return "{\"mcc\":\"" + mcc + "\",\"ra\":\"" + networkTypeName + "\",\"mnc\":\"" + mnc + "\"}";
        }, "", eventTag, "NetworkInfo");
    }

    /**
     * Get network carrier name.
     *
     * @param context Android context.
     * @param eventTag Event tag on getter.
     * @return carrier name.
     */
    public static String getNetworkCarrier(final Context context, final String eventTag) {
        return GetterValueHelper.supplyValueSafely(() -> {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String carrier_name = tm.getNetworkOperatorName();
            if(carrier_name == null) {
                carrier_name = "";
            }
            // The name is never null here. An empty name on a CDMA phone is reported as "CDMA".
            if ((carrier_name == null || carrier_name.isEmpty()) && (TelephonyManager.PHONE_TYPE_CDMA == tm.getPhoneType())) {
                carrier_name = "CDMA";
            }
            return carrier_name;
        }, "", eventTag, "network_carrier");
    }

    /**
     * Get the sim operator name.
     *
     * @param context Android context.
     * @param eventTag Event tag on getter.
     * @return The mobile operator
     */
    public static String getNetworkOperator(final Context context, final String eventTag) {
        return GetterValueHelper.supplyValueSafely(() -> {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Reads the SIM's operator name, which can differ from the registered network name
            // returned by getNetworkCarrier.
            return tm.getSimOperatorName();
        }, "", eventTag, "network_operator");
    }

    /**
     * Operator strings shorter than five characters give "" for both parts. Otherwise MCC is the
     * first three characters and MNC the next two or three, so "123456" gives "123" and "456". Characters
     * past the sixth are dropped.
     */
    private static String getMccMncPart(final Context context, final NetworkOperatorPart part) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String networkOperator = tm.getNetworkOperator();
        if (networkOperator.length() < 5) {
            return "";
        }

        final int mccLastIdx = 3;
        // mccLastIdx serves both as the MCC end and as the maximum MNC length.
        final int mncStartIdx = mccLastIdx;

        switch (part) {
            case MCC:
                return networkOperator.substring(0, mccLastIdx);
            case MNC:
                return networkOperator.substring(mncStartIdx,
                        Math.min(networkOperator.length(), mncStartIdx + mccLastIdx));
            default:
                return "";
        }
    }
}
