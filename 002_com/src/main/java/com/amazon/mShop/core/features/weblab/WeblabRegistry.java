package com.amazon.mShop.core.features.weblab;

import static com.google.common.base.Preconditions.checkArgument;

import android.text.TextUtils;
import android.util.Log;

import com.amazon.mShop.weblab.WeblabDataProvider;
import com.amazon.mShop.weblab.WeblabTestSupportHelper;
import com.amazon.mShop.weblab.WeblabUtil;
import com.amazon.platform.extension.weblab.Weblab;
import com.amazon.weblab.mobile.IMobileWeblabClient;
import com.amazon.weblab.mobile.TooManyRegisteredWeblabsException;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;
import com.google.common.base.Supplier;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Manages registry of Weblabs for a {@link IMobileWeblabClient MobileWeblabClient}.
 */
class WeblabRegistry {
    private final WeblabTestSupportHelper testSupport;
    private final Supplier<Collection<Weblab>> extensionWeblabs;
    /**
     * Weblabs requested before a client exists. registerWeblabs drains them into the client
     * attributes. Duplicate requests are kept as separate entries.
     */
    private final List<Map.Entry<String, String>> pendingDynamicWeblabs;

    private static final String TAG = WeblabRegistry.class.getSimpleName();

    /**
     * Constructor.
     *
     * @param testSupport for handling test support actions
     * @param supplyExtensionWeblabs for supplying any registered extension
     *            {@link com.amazon.core.services.weblab.Weblab}s
     */
    WeblabRegistry(@Nonnull final WeblabTestSupportHelper testSupport,
                          @Nonnull final Supplier<Collection<Weblab>> supplyExtensionWeblabs) {

        checkArgument(testSupport != null, "testSupport is null");
        checkArgument(supplyExtensionWeblabs != null, "supplyExtensionWeblabs is null");

        this.testSupport = testSupport;
        this.extensionWeblabs = supplyExtensionWeblabs;
        this.pendingDynamicWeblabs = new LinkedList<>();
    }

    /**
     * Adds a weblab to the client.  If the {@link IMobileWeblabClient MobileWeblabClient}
     * has not yet been initialized, the weblab registration will be stored in a pending list to
     * be added when the client is initialized.
     *
     * @param weblabClient  The Weblab client.
     * @param weblabName    The name of the weblab to be added
     * @param weblabTreatment The desired treatment of the weblab
     */
    boolean addWeblab(final IMobileWeblabClient weblabClient,
                                 @Nonnull final String weblabName,
                                 @Nonnull final String weblabTreatment) {

        // Checks the inputs before add the weblab.
        checkArgument(!TextUtils.isEmpty(weblabName), "weblabName is null or empty.");
        checkArgument(!TextUtils.isEmpty(weblabTreatment), "defaultTreatment is null or empty.");

        // Without a client, the entry is queued and reported as added. It only takes effect if
        // registerWeblabs runs afterwards.
        if (weblabClient == null) {
            pendingDynamicWeblabs.add(new AbstractMap.SimpleEntry<>(weblabName, weblabTreatment));
            return true;
        }

        return addWeblabToClient(weblabClient, weblabName, weblabTreatment);
    }

    /**
     * Attempts to add a weblab to a Weblab client, and handles the TooManyRegisteredWeblabs case.
     *
     * @param weblabClient  The Weblab client.
     * @param weblabName    The name of the weblab to be added.
     * @param weblabTreatment The desired treatment of the weblab.
     * @return {@code true} if the weblab was added; otherwise, {@code false}.
     */
    private boolean addWeblabToClient(final IMobileWeblabClient weblabClient,
                                             @Nonnull final String weblabName,
                                             @Nonnull final String weblabTreatment) {
        try {
            weblabClient.addWeblab(weblabName, weblabTreatment);
            return true;
        } catch (TooManyRegisteredWeblabsException e) {
            // Hitting the limit is reported as false rather than thrown. Any other exception from
            // the client propagates.
            Log.w(TAG, String.format("Weblab not added; TooManyRegisteredWeblabs from %s for addWeblab(%s, %s)",
                    weblabClient.getClass().getName(), weblabName, weblabTreatment));
            return false;
        }
    }

    /**
     * Registers the static, extension and pending dynamic weblabs in the client attributes.
     *
     * @param clientAttributes Attributes describing a weblab client
     */
    void registerWeblabs(
            @Nonnull final IMobileWeblabClientAttributes clientAttributes) {

        checkArgument(clientAttributes != null, "attributes is null");

        // Registration order is static, then extension, then pending dynamic. If the limit is
        // reached, the exception stops the remaining weblabs and groups from being registered.
        for (final com.amazon.mShop.weblab.Weblab weblab : com.amazon.mShop.weblab.Weblab.values()) {
            registerWeblab("static", clientAttributes, weblab.getWeblabName(),
                    weblab.getDefaultTreatment());
        }

        // The supplier is queried each time registration runs, not once at construction.
        for (final com.amazon.core.services.weblab.Weblab weblab : extensionWeblabs.get()) {
            registerWeblab("extension", clientAttributes, weblab.getName(), weblab.getDefaultTreatment());
        }

        for (final Map.Entry<String, String> weblab : pendingDynamicWeblabs) {
            registerWeblab("dynamic", clientAttributes, weblab.getKey(), weblab.getValue());
        }
        // The list is cleared only after every pending entry registers. If one throws, all pending
        // entries stay queued.
        pendingDynamicWeblabs.clear();
    }

    private void registerWeblab(@Nonnull final String type,
                                       @Nonnull final IMobileWeblabClientAttributes clientAttributes,
                                       @Nonnull final String weblabName,
                                       @Nonnull final String defaultTreatment) {
        try {
            clientAttributes.addWeblab(weblabName, defaultTreatment);
        } catch (TooManyRegisteredWeblabsException e) {
            // The rethrown message gives the position and group that failed. For example, with 10
            // weblabs already held while adding extension weblabs, it names weblab #11 and
            // "extension".
            throw new TooManyRegisteredWeblabsException(String.format(Locale.US,
                    "Failed to add weblab #%d when adding %s weblabs", clientAttributes.getWeblabs().size() + 1, type));
        }
    }

    /**
     * Sets the overrides for the treatments in the client.
     * @param weblabClient The weblab client.
     * @param dataProvider The data provider.
     */
    void applyTreatmentOverrides(@Nonnull final IMobileWeblabClient weblabClient,
                                        @Nonnull final WeblabDataProvider dataProvider) {
        checkArgument(weblabClient != null, "weblabClient is null");
        checkArgument(dataProvider != null, "dataProvider is null");

        // Retrieve the overridden weblabs.
        final Map<String, String> overriddenWeblabs = testSupport.getOverriddenWeblabs(dataProvider);

        // We only need to do anything if the override map is non-empty, meaning overrides have been
        // requested, OR the app is debuggable.
        if (!isDebuggable() && (overriddenWeblabs == null || overriddenWeblabs.isEmpty())) {
            return;
        }

        // Retrieve the currently registered weblabs (from the attributes).
        final IMobileWeblabClientAttributes attributes = weblabClient.getIMobileWeblabClientAttributes();
        final Map<String, String> registeredWeblabs = attributes.getWeblabs();

        // Iterate over the registered weblabs and un-lock those that are not overridden.
        for (final String weblabName : registeredWeblabs.keySet()) {
            if (!overriddenWeblabs.containsKey(weblabName)) {
                weblabClient.unlockWeblab(weblabName);
            }
        }

        // Iterate over the overridden weblab treatment entries and set the overrides.
        for (final Map.Entry<String, String> weblabEntry : overriddenWeblabs.entrySet()) {
            lockTreatment(weblabClient, weblabEntry.getKey(), weblabEntry.getValue());
        }
    }

    /**
     * Set the treatment overrides in the weblab client. This method attempts to add the weblab in case
     * it is an extension weblab that wasn't already registered.
     *
     * @param weblabClient    The weblab client on which to set treatment.
     * @param weblabName      The name of the weblab.
     * @param weblabTreatment The treatment for the weblab.
     */
    private void lockTreatment(final IMobileWeblabClient weblabClient, final String weblabName,
                               final String weblabTreatment) {
        try {
            // Add the weblab to the client; invalid arguments are tolerated only for Themis weblabs.
            addWeblab(weblabClient, weblabName, weblabTreatment);
        } catch (IllegalArgumentException e) {
            // For non-Themis weblabs an empty name or treatment is rethrown, which aborts the
            // remaining overrides.
            if (!WeblabUtil.isThemisWeblab(weblabName)) {
                throw e;
            }
        }

        // Lock the weblab to the overridden treatment.
        weblabClient.lockWeblab(weblabName, weblabTreatment);
    }

    /**
     * Always false here, so applyTreatmentOverrides only does work when overrides are requested.
     */
    public boolean isDebuggable() {
        return false;
    }

}
