package com.amazon.mShop.publicurl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amazon.core.services.context.ContextService;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.internationalization.service.localizationconfiguration.exception.MarketplaceNotFoundException;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.listener.MarketplaceSwitchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Opens the screen that a public URL names. Subclasses open it in one of the doProcess forms; this
 * class gives them the URL's parameters, path and ref marker.
 */
public abstract class PublicURLProcessor {

    /** The query parameter that names where the link was opened from, such as a notification. */
    static final String ORIGIN_PARAMETER = "origin";

    /** The query parameter of the link's ref marker. */
    static final String REF_PARAMETER = "ref";

    protected final Uri mUri;

    public PublicURLProcessor(final Uri uri) {
        mUri = uri;
    }

    /**
     * Opens the screen of the URL from the given context, with no calling page.
     */
    public void process(final Context context) throws PublicURLProcessException {
        process(context, null);
    }

    /**
     * Opens the screen of the URL.
     *
     * @param origin the page the link was opened from, or null
     */
    public void process(final Context context, final Uri origin) throws PublicURLProcessException {
        doProcess(context, origin);
    }

    /**
     * Opens the screen of the URL, for processors that do not need the calling page.
     *
     * @throws UnsupportedOperationException when the processor overrides neither form, which
     * routing reports as a path error
     */
    protected void doProcess(final Context context) throws PublicURLProcessException {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " opens no screen");
    }

    /**
     * Opens the screen of the URL; by default without the calling page.
     *
     * @param origin the page the link was opened from, or null
     */
    protected void doProcess(final Context context, final Uri origin) throws PublicURLProcessException {
        doProcess(context);
    }

    /**
     * @return the name metrics report this processor under
     */
    public String getMetricIdentity() {
        return getClass().getSimpleName();
    }

    /**
     * @return the query parameters of the URL, the first value of each
     */
    protected Map<String, String> getParams() {
        final Map<String, String> params = new HashMap<>();
        if (mUri.isHierarchical()) {
            for (String name : mUri.getQueryParameterNames()) {
                params.put(name, mUri.getQueryParameter(name));
            }
        }
        return params;
    }

    /**
     * @return the path segments of the URL
     */
    protected List<String> getPathParams() {
        return new ArrayList<>(mUri.getPathSegments());
    }

    /**
     * @return where the link was opened from, or null when the URL does not say
     */
    protected String getOrigin() {
        return mUri.isHierarchical() ? mUri.getQueryParameter(ORIGIN_PARAMETER) : null;
    }

    /**
     * @return the ref marker of the URL, or null when it has none
     */
    protected String getRefmarker() {
        return mUri.isHierarchical() ? mUri.getQueryParameter(REF_PARAMETER) : null;
    }

    /**
     * @return the name of the primary locale of the marketplace the URI belongs to, such as
     * "en_US", or null when the URI belongs to no marketplace of the app
     */
    public static String getLocaleNameFromUri(final Uri uri) {
        try {
            return ShopKitProvider.getService(Localization.class).getMarketplaceForUri(uri)
                    .getPrimaryLocale().toString();
        } catch (MarketplaceNotFoundException e) {
            return null;
        }
    }

    /**
     * The intent of the link that waits for the marketplace switch, or null when no link waits.
     * An address change that settles the store the link opens in hands it on too.
     */
    private static Intent sPendingIntent;

    /** The listener that opens the waiting link once the switch has finished. */
    private static MarketplaceSwitchListener sPendingListener;

    /**
     * Starts the intent once the marketplace switch that is about to begin has finished, so the
     * link is opened again in the new marketplace.
     */
    public static synchronized void registerMarketplaceChangeListener(final Intent intent) {
        final Localization localization = ShopKitProvider.getService(Localization.class);
        final MarketplaceSwitchListener listener = new MarketplaceSwitchListener() {
            @Override
            public void onMarketplaceSwitching(final Marketplace previousMarketplace, final Locale previousLocale,
                    final Marketplace newMarketplace, final Locale newLocale, final Intent switchIntent) {
            }

            @Override
            public void onMarketplaceSwitched(final Marketplace previousMarketplace, final Locale previousLocale,
                    final Marketplace newMarketplace, final Locale newLocale, final Intent switchIntent) {
                openPendingLink();
            }
        };
        if (sPendingListener != null) {
            localization.unregisterMarketplaceSwitchListener(sPendingListener);
        }
        sPendingIntent = intent;
        sPendingListener = listener;
        localization.registerMarketplaceSwitchListener(listener);
    }

    /**
     * @return whether a link waits for the store change that an address change may bring
     */
    public static synchronized boolean hasAddressChangeListener() {
        return sPendingListener != null;
    }

    /**
     * @return the intent of the waiting link, or null when no link waits
     */
    public static synchronized Intent getIntent() {
        return sPendingIntent;
    }

    /**
     * Called once an address change has been handled: the waiting link opens now, in the store
     * the address gave, unless a marketplace switch has opened it already.
     *
     * @param isInExports whether the address put the app in the export store
     */
    public static void notifyAddressChangeCompleted(final boolean isInExports) {
        openPendingLink();
    }

    /**
     * Stops waiting and starts the waiting link's intent; does nothing when no link waits.
     */
    private static void openPendingLink() {
        final Intent intent;
        synchronized (PublicURLProcessor.class) {
            if (sPendingListener == null) {
                return;
            }
            ShopKitProvider.getService(Localization.class).unregisterMarketplaceSwitchListener(sPendingListener);
            intent = sPendingIntent;
            sPendingListener = null;
            sPendingIntent = null;
        }
        final Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
        context.startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
