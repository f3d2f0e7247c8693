/*
 * Reacts to a delivery-address change by choosing the "exports" or "retailwebsite" config domain,
 * writing that choice to device storage and broadcasting the resulting transition state.
 * handle(String...) reads the stored current domain and picks the next one from the current
 * marketplace and the new country code. evaluateAisTransitionState labels the move "NONE", "IN" or
 * "OUT", and updateAisContext broadcasts that label; on a real transition it also switches
 * marketplace or syncs customer preferences. Business users are skipped entirely. Every metric
 * branch keys on getWeblabTreatmentMinerva: "C" logs through EEResolverMetricUtils, "T1" through
 * both utilities, "T2" through EEResolverMinervaMetricUtils, and any other value logs nothing.
 */
package com.amazon.aee.resolver.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.aee.resolver.EEResolverPublicUtils;
import com.amazon.aee.resolver.EventHandler;
import com.amazon.aee.resolver.impl.utils.EEResolverMetricUtils;
import com.amazon.aee.resolver.impl.utils.EEResolverUtils;
import com.amazon.aee.resolver.impl.utils.minerva.EEResolverMinervaMetricUtils;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.business.api.BusinessFeatureService;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.publicurl.PublicURLProcessor;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.marketplace.SwitchMarketplaceRequest;

import java.util.Locale;

import org.apache.commons.lang3.NotImplementedException;
import org.apache.commons.lang3.StringUtils;

/**
 * It handles the address change event.
 */
public class AddressChangeHandler implements EventHandler<BroadcastReceiver>{


    /**
     * Application context, used for device storage reads and writes and for obtaining the
     * LocalBroadcastManager instance.
     */
    private Context mContext;
    /**
     * Intent supplied by the module. updateAisContext puts an extra on this same object and
     * broadcasts it, so the extra from one address change stays on it until the next call
     * overwrites it.
     */
    private Intent mIntent;

    /**
     * Package-private; EEResolverModule builds it with the app context and the shared update
     * intent.
     */
    AddressChangeHandler(Context context, Intent intent) {
        mContext = context;
        mIntent = intent;
    }



    /**
     * Expects exactly one argument, the new country code. With any other count the domain
     * evaluation is skipped, but the listener notification at the end still runs with the default
     * "retailwebsite".
     */
    @Override
    public void handle(String ... args) {
        // Starts the latency window. The window includes the metric logging and the domain work,
        // and it closes before the PublicURLProcessor notification.
        final long latencyStartTime = System.currentTimeMillis();
        WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        // getServiceOrNull, so a missing service counts as non-business. Business accounts return
        // here with no metrics, storage write or listener notification.
        final BusinessFeatureService businessService = ShopKitProvider.getServiceOrNull(BusinessFeatureService.class);
        if (businessService != null && businessService.isBusiness()) {
            return;
        }
        if ("C".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva())){
            EEResolverMetricUtils.logMetric("ExportExperienceAndroidResolver", "AIS_address_change_handler");
        }else if ("T1".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva())){
            EEResolverMetricUtils.logMetric("ExportExperienceAndroidResolver", "AIS_address_change_handler");
            EEResolverMinervaMetricUtils.logMetric("inxf/2/03330400", "AISAddressChangeHandler");
        }else if ("T2".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva())) {
            EEResolverMinervaMetricUtils.logMetric("inxf/2/03330400", "AISAddressChangeHandler");
        }


        // A null user counts as non-business in the check below.
        final User user = User.getUser();
        final Localization localization = ShopKitProvider.getService(Localization.class);
        // Default next domain. It stays "retailwebsite" unless the destination-country check says
        // otherwise, and also when the argument check fails.
        String nextConfigDomainTransformed = "retailwebsite";

        if ((user == null || !user.isBusiness()) && args != null && args.length == 1) {
            String currentCountryCode = args[0];
            // The "next" marketplace is simply the current one when the event arrives. The
            // transition is measured against the domain stored earlier, not against a marketplace
            // change.
            Marketplace nextMarketplace = localization.getCurrentMarketplace();
            // May be null or empty when nothing has been stored yet; a default is applied below.
            String currentConfigDomainTransformed = EEResolverPublicUtils.readConfigDomainFromDeviceStorage(mContext, "aisCurrentConfigDomain");

            // The country code is null when the broadcast had no "currentCountryCode" extra, and
            // the check receives that null as is.
            if (EEResolverUtils.isExportSupportedDestinationCountry(nextMarketplace, currentCountryCode)) {
                nextConfigDomainTransformed = "exports";
            }


            // Receives the stored value exactly as read, before the null/empty default below is
            // applied, together with the newly chosen domain.
            EEResolverPublicUtils.writeConfigDomainFromDeviceStorage(mContext, currentConfigDomainTransformed, nextConfigDomainTransformed);

            //If current stores is null or empty in device storage, set default value to retailwebsite
            if (currentConfigDomainTransformed == null || currentConfigDomainTransformed.isEmpty()) {
                // Because the default is applied after the write, a first-ever event compares
                // "retailwebsite" with the next domain. Such an event yields "NONE" when it
                // resolves to retailwebsite and "IN" when it resolves to exports.
                currentConfigDomainTransformed = "retailwebsite";
            }



            // Example: stored "exports" and a country that is not export-supported give next
            // "retailwebsite". The domains differ, so the result is "OUT", provided
            // isExportsConfigDomain rejects "retailwebsite".
            String aisTransitionState = evaluateAisTransitionState(currentConfigDomainTransformed, nextConfigDomainTransformed,
                    nextMarketplace.getDesignator(), currentCountryCode);

            // The third parameter of updateAisContext receives the transition label, not a config
            // domain.
            updateAisContext(localization.getCurrentApplicationLocale(), nextConfigDomainTransformed, aisTransitionState);
        }
            final long latencyEndTime = System.currentTimeMillis();

        if ("C".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva())){
            EEResolverMetricUtils.logLatencyMetric("ExportExperienceAndroidResolver", "AIS_address_change_handler_latency", latencyEndTime - latencyStartTime);
        }else if ("T1".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva())){
            EEResolverMetricUtils.logLatencyMetric("ExportExperienceAndroidResolver", "AIS_address_change_handler_latency", latencyEndTime - latencyStartTime);
            EEResolverMinervaMetricUtils.logLatencyMetric("o220/2/03330400", "AISAddressChangeHandlerLatency", latencyEndTime - latencyStartTime);
        }else if ("T2".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva())) {
            EEResolverMinervaMetricUtils.logLatencyMetric("o220/2/03330400", "AISAddressChangeHandlerLatency", latencyEndTime - latencyStartTime);
        }
        

            // Runs whether or not the domain evaluation ran. isInExports is derived from
            // nextConfigDomainTransformed, which is still "retailwebsite" when the argument check
            // failed.
            if (PublicURLProcessor.hasAddressChangeListener()) {
            boolean isInExports = EEResolverPublicUtils.isExportsConfigDomain(nextConfigDomainTransformed);
            PublicURLProcessor.notifyAddressChangeCompleted(isInExports);
        }
    }


    /**
     * The address path uses only the varargs overload; calling this one throws
     * NotImplementedException.
     */
    @Override
    public void handle(Locale locale, String ... args) {
        throw new NotImplementedException("Not implemented");
    }

    /**
     * Registers through LocalBroadcastManager, so the receiver only sees GLOW_ADDRESS_CHANGE
     * broadcasts sent in-process through that manager.
     */
    @Override
    public void registerHandler(BroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter("com.amazon.mShop.packard.GLOW_ADDRESS_CHANGE");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, intentFilter);
    }

    /**
     * Returns "NONE" when the domains are equal (StringUtils.equals, so two nulls also match).
     * Otherwise it returns "IN" when isExportsConfigDomain accepts the next domain and "OUT" when
     * it does not. Each branch logs a metric naming the designator, and the IN and OUT branches
     * add the country code.
     */
    private String evaluateAisTransitionState(String originConfigDomain, String nextConfigDomain, String currentDesignator, String currentCountryCode) {
        // Example: stored "retailwebsite" and next "retailwebsite" give "NONE" and only the
        // none-transition metric.
        if (StringUtils.equals(originConfigDomain, nextConfigDomain)) {
            if ("C".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva())) {
                EEResolverMetricUtils.logMetric("ExportExperienceAndroidResolver",
                        String.format("AISTransition_address_change_handler_none_transition_%s_country", currentDesignator));
            } else if ("T1".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva())) {
                EEResolverMetricUtils.logMetric("ExportExperienceAndroidResolver",
                        String.format("AISTransition_address_change_handler_none_transition_%s_country", currentDesignator));
                EEResolverMinervaMetricUtils.logMetric("smdi/2/05330400",
                        "AISTransitionAddressChangeHandlerNoneTransitionCountry",
                        String.format("AISTransition_address_change_handler_none_transition_%s_country", currentDesignator),
                        "AISTransitionAddressChangeHandlerNoneTransitionCountryCount");
            } else if ("T2".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva())) {
                EEResolverMinervaMetricUtils.logMetric("smdi/2/05330400",
                        "AISTransitionAddressChangeHandlerNoneTransitionCountry",
                        String.format("AISTransition_address_change_handler_none_transition_%s_country", currentDesignator),
                        "AISTransitionAddressChangeHandlerNoneTransitionCountryCount");
            }
            return "NONE";

        } else {
            //Transitions between retailwebsite and exports configDomain
            if (EEResolverPublicUtils.isExportsConfigDomain(nextConfigDomain)) {
                if ("C".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva())) {
                    EEResolverMetricUtils.logMetric("ExportExperienceAndroidResolver",
                            String.format("AISTransition_address_change_handler_ingress_to_%s_marketplace_on_%s_address", currentDesignator, currentCountryCode));
                } else if ("T1".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva())) {
                    EEResolverMetricUtils.logMetric("ExportExperienceAndroidResolver",
                            String.format("AISTransition_address_change_handler_ingress_to_%s_marketplace_on_%s_address", currentDesignator, currentCountryCode));
                    EEResolverMinervaMetricUtils.logMetric("4tvw/2/03330400",
                            "AISTransitionAddressChangeHandlerIngress",
                            String.format("AISTransition_address_change_handler_ingress_to_%s_marketplace_on_%s_address", currentDesignator, currentCountryCode),
                            "AISTransitionAddressChangeHandlerIngressCount");
                } else if ("T2".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva())) {
                    EEResolverMinervaMetricUtils.logMetric("4tvw/2/03330400",
                            "AISTransitionAddressChangeHandlerIngress",
                            String.format("AISTransition_address_change_handler_ingress_to_%s_marketplace_on_%s_address", currentDesignator, currentCountryCode),
                            "AISTransitionAddressChangeHandlerIngressCount");
                }

                return "IN";
            } else {
                if ("C".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva())) {
                    EEResolverMetricUtils.logMetric("ExportExperienceAndroidResolver",
                            String.format("AISTransition_address_change_handler_egress_from_%s_marketplace_on_%s_address", currentDesignator, currentCountryCode));
                } else if ("T1".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva())) {
                    EEResolverMetricUtils.logMetric("ExportExperienceAndroidResolver",
                            String.format("AISTransition_address_change_handler_egress_from_%s_marketplace_on_%s_address", currentDesignator, currentCountryCode));
                    EEResolverMinervaMetricUtils.logMetric("6kmm/2/03330400",
                            "AISTransitionAddressChangeHandlerEgress",
                            String.format("AISTransition_address_change_handler_egress_from_%s_marketplace_on_%s_address", currentDesignator, currentCountryCode),
                            "AISTransitionAddressChangeHandlerEgressCount");
                } else if ("T2".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva())) {
                    EEResolverMinervaMetricUtils.logMetric("6kmm/2/03330400",
                            "AISTransitionAddressChangeHandlerEgress",
                            String.format("AISTransition_address_change_handler_egress_from_%s_marketplace_on_%s_address", currentDesignator, currentCountryCode),
                            "AISTransitionAddressChangeHandlerEgressCount");
                }
                return "OUT";
            }
        }
    }

    /**
     * Always broadcasts the intent with "aisTransitionState" set to the label. For any label other
     * than "NONE" it also applies nextLocale to the current marketplace and logs the
     * UpdateAisContext and SwitchMarketplace metrics.
     */
    private void updateAisContext(Locale nextLocale, String configDomain, String originalConfigDomain) {
        // No copy is made: the extra is written onto the injected intent itself.
        Intent updateAisContextIntent = mIntent;
        final Localization localization = ShopKitProvider.getService(Localization.class);

        updateAisContextIntent.putExtra("aisTransitionState", originalConfigDomain);
        // Goes out even for "NONE", and before any marketplace switch or preference sync below.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(updateAisContextIntent);

        if (!"NONE".equals(originalConfigDomain)) {
            if ("C".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva())) {
                EEResolverMetricUtils.logMetric("ExportExperienceAndroidResolver", "UpdateAisContext");
            } else if ("T1".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva())) {
                EEResolverMetricUtils.logMetric("ExportExperienceAndroidResolver", "UpdateAisContext");
                EEResolverMinervaMetricUtils.logMetric("ehtq/2/03330400", "UpdateAisContext");
            } else if ("T2".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva())) {
                EEResolverMinervaMetricUtils.logMetric("ehtq/2/03330400", "UpdateAisContext");
            }
            // Built with forceInvalidLocale false. The request's locale falls back to the
            // marketplace's primary locale if nextLocale is unsupported there.
            SwitchMarketplaceRequest switchMarketplaceRequest = buildSwitchMarketplaceRequestFrom(nextLocale, false);

            // International stores switch marketplace; otherwise only the customer preferences are synced
            if(localization.getCurrentMarketplace().isInternationalStore())
            {
                localization.switchMarketplace(switchMarketplaceRequest);
            }
            else {
                final Marketplace fromMarketplace = localization.getCurrentMarketplace();
                // The marketplace does not change: the current marketplace is passed as both the
                // from and to value, and the locale is first checked against its supported
                // locales. The start-activity intent comes from the request and is null when no
                // address-change listener exists.
                localization.syncCustomerPreferencesWithChanges(fromMarketplace, nextLocale, fromMarketplace, validateCurrentLocale(nextLocale), switchMarketplaceRequest.getStartActivityIntent());
            }
            if ("C".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva())) {
                EEResolverMetricUtils.logMetric("ExportExperienceAndroidResolver", "SwitchMarketplace");
            } else if ("T1".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva())) {
                EEResolverMetricUtils.logMetric("ExportExperienceAndroidResolver", "SwitchMarketplace");
                EEResolverMinervaMetricUtils.logMetric("afaq/2/03330400", "SwitchMarketplace");
            } else if ("T2".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva())) {
                EEResolverMinervaMetricUtils.logMetric("afaq/2/03330400", "SwitchMarketplace");
            }
        }
    }

    /**
     * Returns the given locale when Localization lists it among the current marketplace's
     * supported locales, otherwise that marketplace's primary locale. Example: a locale absent
     * from the list resolves to the primary locale.
     */
    private Locale validateCurrentLocale(final Locale nextApplicationLocale) {
        final Localization localization = ShopKitProvider.getService(Localization.class);
        final Marketplace currentMarketplace = localization.getCurrentMarketplace();
            if (!localization.getSupportedLocales(currentMarketplace).contains(nextApplicationLocale)) {
               return currentMarketplace.getPrimaryLocale();
            }
            return nextApplicationLocale;
    }

    /**
     * Looks up the marketplace by the current marketplace's id, passing forceInvalidLocale
     * through, and swaps in that marketplace's primary locale if the requested locale is
     * unsupported. The start-activity intent is set only when PublicURLProcessor has an
     * address-change listener; otherwise it is null.
     */
    SwitchMarketplaceRequest buildSwitchMarketplaceRequestFrom(Locale nextApplicationLocale, boolean forceInvalidLocale) {

        final Localization localization = ShopKitProvider.getService(Localization.class);
        Marketplace forMarketplace = localization.getMarketplaceForObfuscatedId(
                localization.getCurrentMarketplace().getObfuscatedId(), forceInvalidLocale);

        // Checks the looked-up marketplace's own supported-locale list, whereas
        // validateCurrentLocale asks Localization.getSupportedLocales for the current marketplace.
        if (!forMarketplace.getSupportedLocales().contains(nextApplicationLocale)) {
            nextApplicationLocale = forMarketplace.getPrimaryLocale();

        }

        Intent activityIntent = null;
        if (PublicURLProcessor.hasAddressChangeListener()) {
            activityIntent = PublicURLProcessor.getIntent();
        }
        return new SwitchMarketplaceRequest.Builder().marketplace(forMarketplace)
                .locale(nextApplicationLocale)
                .startActivityIntent(activityIntent)
                .build();
    }
}
