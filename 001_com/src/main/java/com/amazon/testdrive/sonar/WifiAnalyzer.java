/*
 * Answers questions about the current Wi-Fi connection through WifiManager: connection() finds the
 * live connection, and isSecureNetwork also matches it to its saved configuration by network id. A
 * null manager, no association (network id -1) or no matching configuration gives null, so callers
 * must tell "unknown" apart from false or zero.
 */
package com.amazon.testdrive.sonar;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/** Reads the connected Wi-Fi network; each answer is null when there is no connection to read. */
public class WifiAnalyzer {
    /**
     * calculateSignalLevel maps RSSI onto 0 to BAR_LEVELS - 1, which gives 0 to 4 bars.
     */
    static final int BAR_LEVELS = 5;

    private final WifiManager wifiManager;

    public WifiAnalyzer(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    private WifiInfo connection() {
        if (wifiManager == null) {
            return null;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        // A network id of -1 means WifiInfo describes no associated network, so it counts as no
        // connection.
        return info != null && info.getNetworkId() != -1 ? info : null;
    }

    private WifiConfiguration configuration(WifiInfo info) {
        // Only reached after connection() returned non-null, so wifiManager is set here. A null
        // list is treated as no match.
        List<WifiConfiguration> configured = wifiManager.getConfiguredNetworks();
        if (configured != null) {
            for (WifiConfiguration config : configured) {
                if (config.networkId == info.getNetworkId()) {
                    return config;
                }
            }
        }
        return null;
    }

    /** Signal strength in bars, 0 to 4. */
    public Integer getBarCount() {
        WifiInfo info = connection();
        return info == null ? null : WifiManager.calculateSignalLevel(info.getRssi(), BAR_LEVELS);
    }

    /** Whether the network asks for a key. */
    public Boolean isSecureNetwork() {
        WifiInfo info = connection();
        WifiConfiguration config = info == null ? null : configuration(info);
        if (config == null) {
            return null;
        }
        // Only a network whose key management is NONE and whose first WEP key is null counts as
        // open. Any other key management, or a stored WEP key under NONE, counts as secure.
        return !config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE) || config.wepKeys[0] != null;
    }

    public Integer getWifiSpeedInMbps() {
        WifiInfo info = connection();
        // A negative link speed means the speed is unknown and becomes null.
        return info == null || info.getLinkSpeed() < 0 ? null : info.getLinkSpeed();
    }

    /** Whether the network broadcasts its name. */
    public Boolean isVisible() {
        WifiInfo info = connection();
        return info == null ? null : !info.getHiddenSSID();
    }
}
