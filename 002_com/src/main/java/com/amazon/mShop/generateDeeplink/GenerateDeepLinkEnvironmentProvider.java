package com.amazon.mShop.generateDeeplink;

import android.net.Uri;
import android.os.Build;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.internationalization.service.localizationconfiguration.exception.MarketplaceNotFoundException;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.shopkit.service.localization.Localization;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Encapsulates the methods for the generate deep link API to obtain runtime environment specific
 * details.
 */
public class GenerateDeepLinkEnvironmentProvider {
    private final Localization localization;

    public GenerateDeepLinkEnvironmentProvider(Localization localization) {
        this.localization = localization;
    }

    /**
     * Get the current marketplace.
     *
     * @return the marketplace id of the current marketplace
     */
    public String getCurrentMarketplaceId() {
        return localization.getCurrentMarketplace().getObfuscatedId();
    }

    /**
     * Resolves the marketplace of a URI based on it's host.
     *
     * @param uri the URI to check
     * @return the Marketplace instance
     * @throws com.amazon.internationalization.service.localizationconfiguration.exception.MarketplaceNotFoundException
     *     if no marketplace found for the URI
     */
    public Marketplace getUriMarketplace(Uri uri) {
        return localization.getMarketplaceForUri(uri);
    }

    /**
     * Resolves the marketplace domain of a URL. If the URL is for AE, EG, NL, SA, PL, BE, SE or TR,
     * the FR retail website domain is returned; if it is for AU or SG, the JP retail website domain
     * is returned. For all other URL marketplaces, the marketplace's retail website domain is
     * returned.
     *
     * @param uri the URI to check
     * @return the marketplace domain, or null if no marketplace is found
     */
    public String getMarketplaceDomain(Uri uri) {
        try {
            Marketplace marketplace = localization.getMarketplaceForUri(uri);
            // Locale.ROOT keeps the uppercasing independent of the device locale. For example,
            // "ae" becomes "AE" and maps to the FR domain.
            String marketplaceDesignator = marketplace.getDesignator().toUpperCase(Locale.ROOT);
            switch (marketplaceDesignator) {
                case "AE":
                case "EG":
                case "NL":
                case "SA":
                case "PL":
                case "BE":
                case "SE":
                case "TR":
                    // If this nested designator lookup throws MarketplaceNotFoundException, the
                    // catch below also turns it into null.
                    return localization.getMarketplaceForDesignator("FR").getDomain();
                case "AU":
                case "SG":
                    return localization.getMarketplaceForDesignator("JP").getDomain();
                default:
                    return marketplace.getDomain();
            }
        } catch (MarketplaceNotFoundException ex) {
            // A null result means no domain is known. GenerateDeepLinkServiceEndpointResolver
            // turns it into IllegalArgumentException.
            return null;
        }
    }

    /**
     * Get the session id of the current user.
     *
     * @return the session id of the current user. If no session id, null.
     */
    public String getSessionId() {
        return CookieBridge.getCurrentSessionId();
    }

    /**
     * Get the app's version.
     *
     * @return the app version
     */
    public String getAppVersion() {
        return AndroidPlatform.getInstance().getApplicationVersion();
    }

    /**
     * Get the current operating system version.
     *
     * @return the operating system version
     */
    public String getOsVersion() {
        // RELEASE is the user-visible version string, not the numeric API level.
        return Build.VERSION.RELEASE;
    }

    /**
     * Get current device's local IP Address.
     *
     * <p>NB. The fetched IP address may be incorrect in cases where there are multiple network
     * interfaces, such as Ethernet and WiFi interfaces. This is because Java does not provide APIs
     * that return the source IP address used to send a packet over the network.
     *
     * @return local IP address. If IP address cannot be obtained, an empty string.
     */
    public String getIpAddress() {
        try {
            // The first non-loopback address in enumeration order is returned, whether it is IPv4
            // or IPv6.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        // filter for ipv4/ipv6
                        boolean isIPv4 = sAddr.indexOf(':') < 0;
                        if (isIPv4) {
                            return sAddr;
                        } else {
                            // drop ip6 zone suffix
                            int delim = sAddr.indexOf('%');
                            // The zone suffix is removed and the hex digits are uppercased. For
                            // example, "fe80::1%wlan0" becomes "FE80::1".
                            return delim < 0 ? sAddr.toUpperCase(Locale.ROOT) : sAddr.substring(0, delim).toUpperCase(Locale.ROOT);
                        }
                    }
                }
            }
        } catch (
                SocketException ignored) {
        }
        // An empty string is returned when only loopback addresses exist or when the interfaces
        // cannot be read.
        return "";
    }
}
