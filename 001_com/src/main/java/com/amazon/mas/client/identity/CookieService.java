/*
 * Looks up cookies for a user on a marketplace. The physical configuration maps the marketplace to
 * its auth portal domain, and the domain plus the directed id go to the cookie retriever. Failures
 * from the retriever's asynchronous call are logged and rewrapped as IdentityException. The
 * constructor validates each dependency, then builds its own AuthPortalClient from the device
 * inspector and configuration.
 */
package com.amazon.mas.client.identity;

import com.amazon.identity.auth.device.api.MAPCallbackErrorException;
import com.amazon.logging.Logger;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.iap.cache.CacheManager;
import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;
import com.amazon.mas.client.util.encryption.Obfuscator;

import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;

/**
 * Retrieves cookies for the auth portal domain of a marketplace.
 */
public class CookieService implements CookieManager {
    private static final Logger logger = Logger.getLogger(CookieService.class);

    private final CacheManager cacheManager;

    /**
     * Created in the constructor rather than injected, from the same deviceInspector and
     * physicalConfig that are passed in.
     */
    private final AuthPortalClient client;

    private final IapPhysicalConfiguration iapPhysicalConfig;

    private final Obfuscator obfuscator;

    private final DeviceInspector deviceInspector;

    private final MAPCookieRetriever cookieRetriever;

    /**
     * Constructor
     * 
     * @param cacheManager cacheManager to use for persistent storage. Can not be null.
     * @param deviceInspector deviceInspector to inspect device information.
     *            Can not be null.
     * @param physicalConfig IapPhysicalConfiguration provide access to
     * the iap physical configuration. Can not be null.
     * @param obfuscator Obfuscator. Can not be null.
     * @param cookieRetriever MAPCookieRetriever for retrieving cookies. Can not be null.
     */
    @Inject
    public CookieService(CacheManager cacheManager, DeviceInspector deviceInspector,
            IapPhysicalConfiguration physicalConfig, Obfuscator obfuscator,
            MAPCookieRetriever cookieRetriever) {

        // The checks run in argument order before any field is set, so the first null argument
        // decides the exception message.
        if (cacheManager == null) {
            throw new IllegalArgumentException("cacheManager can not be null.");
        }

        if (deviceInspector == null) {
            throw new IllegalArgumentException("deviceInspector can not be null.");
        }

        if (physicalConfig == null) {
            throw new IllegalArgumentException("physicalConfig can not be null.");
        }

        if (obfuscator == null) {
            throw new IllegalArgumentException("obfuscator can not be null.");
        }

        if (cookieRetriever == null) {
            throw new IllegalArgumentException("cookieRetriever can not be null.");
        }

        // Built after the checks pass. AuthPortalClient also null-checks deviceInspector and
        // physicalConfig itself.
        this.client = new AuthPortalClient(deviceInspector, physicalConfig);
        this.cacheManager = cacheManager;
        this.iapPhysicalConfig = physicalConfig;
        this.obfuscator = obfuscator;
        this.deviceInspector = deviceInspector;
        this.cookieRetriever = cookieRetriever;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.amazon.mas.client.identity.CookieManager#getCookies(java.lang.String
     * , java.lang.String, java.lang.String)
     */

    @Override
    public List<String> getCookies(String directedId, String deviceId,
            String marketPlace) throws IdentityException {

        // Only directedId and the mapped domain reach the retriever; deviceId is not forwarded.
        // The retriever's result is returned as is, so its null (when MAP gives no future or
        // reports an error code) reaches callers as null, not as an exception. A blank id or
        // domain makes the retriever throw IllegalArgumentException, which is not caught here.
        try {
            String domain = getDomain(marketPlace);
            return this.cookieRetriever.getCookies(directedId, domain);

        } catch (MAPCallbackErrorException e) {
            // Each of the three failures is logged under its own type name and wrapped with the
            // original exception as its cause, so callers handle a single IdentityException type.
            logger.e("MAPCallbackErrorException while getting cookies.", e);
            throw new IdentityException("Error occured getting cookies.", e);
        } catch (InterruptedException e) {
            logger.e("InterruptedException while getting cookies.", e);
            throw new IdentityException("Error occured getting cookies.", e);
        } catch (ExecutionException e) {
            logger.e("ExecutionException while getting cookies.", e);
            throw new IdentityException("Error occured getting cookies.", e);
        }
    }

    /**
     * Delegates to the physical configuration. The retriever later prefixes "www" to the result
     * when it does not already start with it.
     */
    private String getDomain(String marketPlace) {
        return this.iapPhysicalConfig.marketPlaceToAuthPortalDomain(marketPlace);
    }

}
