/*
 * Builds the table of Weblab objects that the rest of the program reads, keyed both by name
 * strings and by id constants, and then lets a provider loaded by class name add its own entries
 * to that same table. initializeWeblabs first calls getWeblabMap, where every put goes through
 * createWeblab and so through the caller's WeblabFactory. It then walks getWeblabProviders and
 * hands each provider a new WeblabRegistrarImpl that writes into the same map. The registrar
 * rejects an alias whose resolved key is already present, stores each new Weblab under both that
 * key and its name, and is closed once the provider's onCreateWeblabs returns, so any later call
 * on it throws. A null Weblab from the factory, or a provider class that cannot be found, accessed
 * or instantiated, ends the call with an exception, and no map is returned.
 */
package com.amazon.shopkit2;

import com.amazon.platform.extension.weblab.Weblab;
import com.amazon.platform.extension.weblab.WeblabFactory;
import com.amazon.platform.extension.weblab.WeblabInitializer;
import com.amazon.platform.extension.weblab.WeblabProvider;
import com.amazon.platform.extension.weblab.WeblabRegistrar;
import com.amazon.platform.util.Preconditions;
import com.amazon.platform.util.ResourceIdParser;
import com.amazon.vsearch.R;
import com.google.common.collect.ImmutableList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The default implementation of {@link WeblabInitializer}. This also aggregates
 * weblabs from a list of {@link WeblabProvider}s.
 */
public class WeblabInitializerImpl implements WeblabInitializer {
    /**
     * Fills one map in two phases and returns it: first the fixed entries from getWeblabMap, then
     * whatever each provider registers. The caller gets the map itself, not a copy, so later
     * changes to it affect the table the registrars wrote into. Keys are a mix of String names, id
     * constants and whatever ResourceIdParser.resolve returned for provider aliases. A lookup must
     * therefore use the same kind of key the entry was stored under, because a String key never
     * equals a key of another type.
     */
    @Override
    public Map<Object, Weblab> initializeWeblabs(WeblabFactory weblabFactory) {
        // The fixed entries go in before any provider runs. addToWeblabs checks containsKey
        // against this map, so a provider alias that resolves to a key already put here is
        // rejected with IllegalArgumentException instead of being added. HashMap.put replaces
        // existing values, so doing the two phases the other way round would let the fixed puts
        // overwrite provider entries without any error.
        final Map<Object, Weblab> weblabs = getWeblabMap(weblabFactory);

        // getWeblabProviders is evaluated once, before the first iteration, and it builds a new
        // list holding a new provider instance on every initializeWeblabs call. Because it runs
        // after getWeblabMap, a provider class that cannot be loaded throws
        // IllegalArgumentException only after every fixed Weblab has already been created through
        // the factory.
        for (final WeblabProvider provider : getWeblabProviders()) {
            // Each provider gets its own registrar, but all of them share one map and one factory.
            // A key added by one provider is therefore visible to the duplicate check of the next.
            // With the single provider listed in getWeblabProviders, there is exactly one pass.
            final WeblabRegistrarImpl impl = new WeblabRegistrarImpl(weblabs, weblabFactory);
            // The provider calls addWeblab on the registrar as often as it likes while this call
            // is in progress. If onCreateWeblabs throws, for example because one of its aliases
            // resolves to an existing key, the exception leaves initializeWeblabs at once. In that
            // case close is never reached, and any entries the provider had already added stay in
            // a map that is never returned.
            provider.onCreateWeblabs(impl);
            // Closing right after onCreateWeblabs returns makes any later addWeblab call on this
            // registrar throw IllegalStateException. A provider that keeps the registrar therefore
            // cannot add weblabs once the map has been handed back to the caller.
            impl.close();
        }

        // The map is returned without wrapping or copying, and its runtime class is the anonymous
        // HashMap subclass created in getWeblabMap, not HashMap itself.
        return weblabs;
    }

    /**
     * Creates a fresh map on each call and fills it with the fixed entries, making one
     * createWeblab call per put. A key that appears twice in the list therefore costs two
     * newWeblab calls and keeps only the second result. For example, the string key
     * MSHOP_ANDROID_SKELETON_LOADER_GATING_439265 is put near the top and again further down, so
     * the factory is asked twice for that key and the map keeps the later Weblab. weblabFactory is
     * captured by the anonymous subclass below, which is why it is a final parameter.
     */
    private Map<Object, Weblab> getWeblabMap(final WeblabFactory weblabFactory) {
        // This is double-brace initialization: the outer braces declare an anonymous subclass of
        // HashMap, and the inner braces are its instance initializer. Every put below is therefore
        // a call on the map under construction, and the puts run in source order before the
        // expression yields the map. Because it is created in an instance method, the anonymous
        // class also holds a reference to this WeblabInitializerImpl. If any createWeblab call
        // throws, construction stops at that entry and the partly filled map is lost, since no
        // reference to it has escaped yet.
        return new HashMap<Object, Weblab>(){{
            // R here is com.amazon.vsearch.R. Ids from com.amazon.mShop.appCX.R and
            // com.amazon.mShop.mash.R are used alongside it. Integer
            // keys compare by value, so two ids with the same int value share one entry whichever
            // R class they come from.
            put(R.id.SKELETON_LOADER_GATING_WEBLAB,
                    createWeblab("MSHOP_ANDROID_SKELETON_LOADER_GATING_439265", "C", weblabFactory));
            // The same weblab is reachable under two keys: the id constant put just above and this
            // name string. These are separate entries, each made by its own createWeblab call. A
            // String key never equals a non-String key, so a lookup by name finds only this entry
            // and a lookup by id finds only the other. Whether the two factory calls return the
            // same object is up to the factory.
            put("MSHOP_ANDROID_SKELETON_LOADER_GATING_439265",
                    createWeblab("MSHOP_ANDROID_SKELETON_LOADER_GATING_439265", "C", weblabFactory));
            // A key and its weblab name need not match. This id constant is bound to a weblab
            // named SEARCH_667889, and the string SEARCH_667889 is put as a separate key a few
            // entries below. Both keys are put a second time, with the same arguments, in the last
            // few entries of the block. The map therefore keeps the Weblab objects from those
            // later calls under both keys.
            put(R.id.MINERVA_MIGRATION,
                    createWeblab("SEARCH_667889", "C", weblabFactory));
            // These two id keys have no matching string key anywhere in this block. Code that
            // looks them up by a name string instead of by id finds nothing, unless a provider
            // later adds that name.
            put(R.id.MSHOP_CANARY_WEBLAB,
                    createWeblab("MSHOP_ANDROID_CANARY", "C", weblabFactory));
            put(R.id.MSHOP_WEB_ANDROID_CANARY_EXECUTOR_WEBLAB,
                    createWeblab("MSHOP_WEB_ANDROID_CANARY_EXECUTOR", "C", weblabFactory));
            put("SEARCH_667889",
                    createWeblab("SEARCH_667889", "C", weblabFactory));
            // Entries such as these two are stored only under their full name string. They can be
            // read only with that exact text, because lookups compare String keys with equals,
            // which is case-sensitive and requires every character, including the trailing digits,
            // to match.
            put("WOLFGANG_MSHOP_NOT_BLURRING_ANDROID_658748",
                    createWeblab("WOLFGANG_MSHOP_NOT_BLURRING_ANDROID_658748", "C", weblabFactory));
            put("RDCX_APPUI_RENDERING_ANDROID_RETAIL_MODE_MIGRATION_509247",
                    createWeblab("RDCX_APPUI_RENDERING_ANDROID_RETAIL_MODE_MIGRATION_509247", "C", weblabFactory));
            put("IMSF_PERMISSION_SERVICE_NEXUS_LOGGER_308719",
                    createWeblab("IMSF_PERMISSION_SERVICE_NEXUS_LOGGER_308719", "C", weblabFactory));
            // The string key above and this id key both call createWeblab with
            // IMSF_PERMISSION_SERVICE_NEXUS_LOGGER_308719 and C, even though the id constant's own
            // name differs from the weblab name. The factory only ever receives the weblab name;
            // the key never reaches it.
            put(R.id.PERMISSION_NEXUS,
                    createWeblab("IMSF_PERMISSION_SERVICE_NEXUS_LOGGER_308719", "C", weblabFactory));
            put("IMSF_PERMISSION_SERVICE_HANDLE_SORRYSCREEN_EVENTS_323212",
                    createWeblab("IMSF_PERMISSION_SERVICE_HANDLE_SORRYSCREEN_EVENTS_323212", "C", weblabFactory));
            put(R.id.PERMISSION_SORRYSCREEN_WEBLAB,
                    createWeblab("IMSF_PERMISSION_SERVICE_HANDLE_SORRYSCREEN_EVENTS_323212", "C", weblabFactory));
            put("IMSF_PERMISSION_MINERVA_ANDROID_646787",
                    createWeblab("IMSF_PERMISSION_MINERVA_ANDROID_646787", "C", weblabFactory));
            // Whether the id or the string is put first makes no difference here, because the two
            // keys differ and neither put replaces the other. Order only matters where a key
            // repeats, and then the last put wins.
            put(R.id.NATIVE_LOCATION_SERVICE_SHOULD_USE_PERMISSION_SERVICE,
                    createWeblab("NATIVE_LOCATION_SERVICE_SHOULD_USE_PERMISSION_SERVICE_227906", "C", weblabFactory));
            put("NATIVE_LOCATION_SERVICE_SHOULD_USE_PERMISSION_SERVICE_227906",
                    createWeblab("NATIVE_LOCATION_SERVICE_SHOULD_USE_PERMISSION_SERVICE_227906", "C", weblabFactory));
            put("NL_CRUYFF_FRFR_LOP_LAUNCH_MOBILE_283067",
                    createWeblab("NL_CRUYFF_FRFR_LOP_LAUNCH_MOBILE_283067", "C", weblabFactory));
            put(R.id.FRENCH_NL_LAUNCH_NATIVE,
                    createWeblab("NL_CRUYFF_FRFR_LOP_LAUNCH_MOBILE_283067", "C", weblabFactory));
            put("APPX_ANDROID_ME_TAB_LISTENER_UNREGISTER_364507",
                    createWeblab("APPX_ANDROID_ME_TAB_LISTENER_UNREGISTER_364507", "C", weblabFactory));
            put(com.amazon.mShop.appCX.R.id.APPX_ANDROID_ME_TAB_LISTENER_UNREGISTER,
                    createWeblab("APPX_ANDROID_ME_TAB_LISTENER_UNREGISTER_364507", "C", weblabFactory));
            // CORE_RECS_SUB_PREF is a short string key for the weblab whose full name is put on
            // the next entry. Both are String keys but unequal strings, so they form two entries
            // made by two createWeblab calls. A reader using either string gets a Weblab built
            // from the same name and treatment.
            put("CORE_RECS_SUB_PREF",
                    createWeblab("CORE_RECS_MOBILE_NAV_SUB_PREF_EXP_248618", "C", weblabFactory));
            put("CORE_RECS_MOBILE_NAV_SUB_PREF_EXP_248618",
                    createWeblab("CORE_RECS_MOBILE_NAV_SUB_PREF_EXP_248618", "C", weblabFactory));
            put("APPX_ANDROID_CRM_289667",
                    createWeblab("APPX_ANDROID_CRM_289667", "C", weblabFactory));
            put(com.amazon.mShop.appCX.R.id.APPX_ANDROID_CRM_289667,
                    createWeblab("APPX_ANDROID_CRM_289667", "C", weblabFactory));
            put("NAVX_AUTOHIDE_BOTTOM_TABS_ALL_NON_SSNAP_PAGES_ANDROID_435607",
                    createWeblab("NAVX_AUTOHIDE_BOTTOM_TABS_ALL_NON_SSNAP_PAGES_ANDROID_435607", "C", weblabFactory));
            put(com.amazon.mShop.appCX.R.id.NAVX_AUTOHIDE_BOTTOM_TABS_ALL_NON_SSNAP_PAGES,
                    createWeblab("NAVX_AUTOHIDE_BOTTOM_TABS_ALL_NON_SSNAP_PAGES_ANDROID_435607", "C", weblabFactory));
            put("NAVX_HOMEPAGE_REFRESH_ANDROID_381099",
                    createWeblab("NAVX_HOMEPAGE_REFRESH_ANDROID_381099", "C", weblabFactory));
            put(com.amazon.mShop.appCX.R.id.NAVX_HOMEPAGE_REFRESH_ANDROID,
                    createWeblab("NAVX_HOMEPAGE_REFRESH_ANDROID_381099", "C", weblabFactory));
            put("IN_NAV_ANDROID_LA_HMENU_GATING_387620",
                    createWeblab("IN_NAV_ANDROID_LA_HMENU_GATING_387620", "C", weblabFactory));
            // This entry passes T1 as the treatment argument instead of the C that most entries
            // use. The name has only this one string key, so T1 is the only treatment it is
            // created with in this block.
            put("NAVX_CXINAVIGATIONGROUP_CHANGE_ANDROID_396410",
                    createWeblab("NAVX_CXINAVIGATIONGROUP_CHANGE_ANDROID_396410", "T1", weblabFactory));
            put(com.amazon.mShop.appCX.R.id.NAVX_DANGLING_RDC_PAGE_FIX_ANDROID,
                    createWeblab("NAVX_DANGLING_RDC_PAGE_FIX_ANDROID_415435", "C", weblabFactory));
            put("NAVX_DANGLING_RDC_PAGE_FIX_ANDROID_415435",
                    createWeblab("NAVX_DANGLING_RDC_PAGE_FIX_ANDROID_415435", "C", weblabFactory));
            put("NAVX_INSPIRE_TAB_ANDROID_416022",
                    createWeblab("NAVX_INSPIRE_TAB_ANDROID_416022", "C", weblabFactory));
            put(com.amazon.mShop.appCX.R.id.NAVX_INSPIRE_TAB_ANDROID,
                    createWeblab("NAVX_INSPIRE_TAB_ANDROID_416022", "C", weblabFactory));
            put("NAVX_INSPIRE_PREWARM_FEATURE_ANDROID_536400",
                    createWeblab("NAVX_INSPIRE_PREWARM_FEATURE_ANDROID_536400", "C", weblabFactory));
            put(com.amazon.mShop.appCX.R.id.NAVX_DARK_MODE_INSPIRE_ANDROID,
                    createWeblab("NAVX_DARK_MODE_INSPIRE_ANDROID_487825", "C", weblabFactory));
            put("NAVX_DARK_MODE_INSPIRE_ANDROID_487825",
                    createWeblab("NAVX_DARK_MODE_INSPIRE_ANDROID_487825", "C", weblabFactory));
            put(com.amazon.mShop.appCX.R.id.NAVX_INSPIRE_GATING_ANDROID,
                    createWeblab("NAVX_INSPIRE_GATING_ANDROID_545536", "C", weblabFactory));
            put("NAVX_INSPIRE_GATING_ANDROID_545536",
                    createWeblab("NAVX_INSPIRE_GATING_ANDROID_545536", "C", weblabFactory));
            put("INSPIRE_TAB_SIGNIN_PAGE_ANDROID_675014",
                    createWeblab("INSPIRE_TAB_SIGNIN_PAGE_ANDROID_675014", "C", weblabFactory));
            put(com.amazon.mShop.appCX.R.id.INSPIRE_TAB_SIGNIN_PAGE_ANDROID,
                    createWeblab("INSPIRE_TAB_SIGNIN_PAGE_ANDROID_675014", "C", weblabFactory));
            put("NAVX_INSPIRE_TAB_ANIMATION_ANDROID_615686",
                    createWeblab("NAVX_INSPIRE_TAB_ANIMATION_ANDROID_615686", "C", weblabFactory));
            put("A2I_CONTEXT_SWITCHER_TAB_ICON_ANIMATION_ANDROID_648070",
                    createWeblab("A2I_CONTEXT_SWITCHER_TAB_ICON_ANIMATION_ANDROID_648070", "C", weblabFactory));
            put(com.amazon.mShop.appCX.R.id.NAVX_CUSTOM_NAV_AMAZON_LIVE_HOME_ANDROID,
                    createWeblab("NAVX_CUSTOM_NAV_AMAZON_LIVE_HOME_ANDROID_430630", "C", weblabFactory));
            put("NAVX_CUSTOM_NAV_AMAZON_LIVE_HOME_ANDROID_430630",
                    createWeblab("NAVX_CUSTOM_NAV_AMAZON_LIVE_HOME_ANDROID_430630", "C", weblabFactory));
            put("NAVX_CELNAV_PD23_ANDROID_644710",
                    createWeblab("NAVX_CELNAV_PD23_ANDROID_644710", "C", weblabFactory));
            put(com.amazon.mShop.appCX.R.id.NAVX_CELNAV_WEBLAB,
                    createWeblab("NAVX_CELNAV_PD23_ANDROID_644710", "C", weblabFactory));
            put("PD_DO_CODE_334337",
                    createWeblab("PD_DO_CODE_334337", "C", weblabFactory));
            put(com.amazon.mShop.appCX.R.id.PD_DO_CODE,
                    createWeblab("PD_DO_CODE_334337", "C", weblabFactory));
            // Both keys for NAVX_SKINCONFIG_UPDATE_ANDROID_535013 are put again near the end of
            // the block, with the string first that time. Those later puts replace the entries
            // made here, so the map keeps the Weblab objects created there.
            put(com.amazon.mShop.appCX.R.id.NAVX_SKINCONFIG_UPDATE_ANDROID,
                    createWeblab("NAVX_SKINCONFIG_UPDATE_ANDROID_535013", "C", weblabFactory));
            put("NAVX_SKINCONFIG_UPDATE_ANDROID_535013",
                    createWeblab("NAVX_SKINCONFIG_UPDATE_ANDROID_535013", "C", weblabFactory));
            put(com.amazon.mShop.appCX.R.id.JUPITER22_CONTENT,
                    createWeblab("JUPITER22_CONTENT_499987", "C", weblabFactory));
            put("JUPITER22_CONTENT_499987",
                    createWeblab("JUPITER22_CONTENT_499987", "C", weblabFactory));
            // This name and its id key are each put twice: here, and again a few entries further
            // down with identical arguments. The factory is called four times for
            // NAVX_DEFAULT_SEARCH_TEXT_ANDROID_449767, while the map ends up holding only the
            // later Weblab under each of the two keys.
            put("NAVX_DEFAULT_SEARCH_TEXT_ANDROID_449767",
                    createWeblab("NAVX_DEFAULT_SEARCH_TEXT_ANDROID_449767", "C", weblabFactory));
            put(com.amazon.mShop.appCX.R.id.NAVX_DEFAULT_SEARCH_TEXT_ANDROID,
                    createWeblab("NAVX_DEFAULT_SEARCH_TEXT_ANDROID_449767", "C", weblabFactory));
            put(com.amazon.mShop.appCX.R.id.NAVX_SOFTKEYB_DETECT_REFAC,
                    createWeblab("NAVX_SOFTKEYB_DETECT_REFAC_454266", "C", weblabFactory));
            put("NAVX_SOFTKEYB_DETECT_REFAC_454266",
                    createWeblab("NAVX_SOFTKEYB_DETECT_REFAC_454266", "C", weblabFactory));
            put(com.amazon.mShop.appCX.R.id.LENS_CHROME_DISCOVERY,
                    createWeblab("LENS_CHROME_DISCOVERY_548453", "C", weblabFactory));
            put("LENS_CHROME_DISCOVERY_548453",
                    createWeblab("LENS_CHROME_DISCOVERY_548453", "C", weblabFactory));
            put("NAVX_INSPIRE_PERF_LOGGER_ANDROID_550510",
                    createWeblab("NAVX_INSPIRE_PERF_LOGGER_ANDROID_550510", "C", weblabFactory));
            put(com.amazon.mShop.appCX.R.id.INSPIRE_PERFORMANCE_LOGGER,
                    createWeblab("NAVX_INSPIRE_PERF_LOGGER_ANDROID_550510", "C", weblabFactory));
            put("A2I_DETAILPAGE_CHROMELESS_ANDROID_594188",
                    createWeblab("A2I_DETAILPAGE_CHROMELESS_ANDROID_594188", "C", weblabFactory));
            put(com.amazon.mShop.appCX.R.id.A2I_BOTTOM_TAB_LABELS_ANDROID,
                    createWeblab("A2I_BOTTOM_TAB_LABELS_ANDROID_544819", "C", weblabFactory));
            put("A2I_BOTTOM_TAB_LABELS_ANDROID_544819",
                    createWeblab("A2I_BOTTOM_TAB_LABELS_ANDROID_544819", "C", weblabFactory));
            put("CJ_NAVX_JUMPER_BOTTOM_SEARCH_ANDROID_654305",
                    createWeblab("CJ_NAVX_JUMPER_BOTTOM_SEARCH_ANDROID_654305", "C", weblabFactory));
            put("CJ_NAVX_JUMPER_AA_SESSION_ANDROID_683084",
                    createWeblab("CJ_NAVX_JUMPER_AA_SESSION_ANDROID_683084", "C", weblabFactory));
            put("CJ_NAVX_JUMPER_AA_CUSTOMER_ANDROID_683086",
                    createWeblab("CJ_NAVX_JUMPER_AA_CUSTOMER_ANDROID_683086", "C", weblabFactory));
            put("NAVX_CORE_METRICS_MINERVA_MIGRATION_ANDRIOD_656806",
                    createWeblab("NAVX_CORE_METRICS_MINERVA_MIGRATION_ANDRIOD_656806", "C", weblabFactory));
            put("INSPIRE_ANDROID_SHARE_ROUTING_RULE_656849",
                    createWeblab("INSPIRE_ANDROID_SHARE_ROUTING_RULE_656849", "C", weblabFactory));
            put(com.amazon.mShop.appCX.R.id.INSPIRE_ANDROID_SHARE_ROUTING_RULE,
                    createWeblab("INSPIRE_ANDROID_SHARE_ROUTING_RULE_656849", "C", weblabFactory));
            put("P13N_BAE_V_BOTTOMTAB_ANDROID_660276",
                    createWeblab("P13N_BAE_V_BOTTOMTAB_ANDROID_660276", "C", weblabFactory));
            put("P13N_BAE_V_M_BOTTOMTAB_DEEPLINKING_ANDROID_685991",
                    createWeblab("P13N_BAE_V_M_BOTTOMTAB_DEEPLINKING_ANDROID_685991", "C", weblabFactory));
            put("APPX_MIC_ICON_PLACEMENT_EXPERIMENT_691548",
                    createWeblab("APPX_MIC_ICON_PLACEMENT_EXPERIMENT_691548", "C", weblabFactory));
            // The string here and the id just below both pass T1 for MSHOP_239136. Whichever key a
            // reader uses, its Weblab was created with the same name and the same treatment
            // argument. A change to one of these two puts should be matched in the other.
            put("MSHOP_239136",
                    createWeblab("MSHOP_239136", "T1", weblabFactory));
            put(R.id.LOCALE_SWITCH_PROMPT,
                    createWeblab("MSHOP_239136", "T1", weblabFactory));
            put("MOBILE_RESILIENCY_WFG_550547",
                    createWeblab("MOBILE_RESILIENCY_WFG_550547", "C", weblabFactory));
            // HashMap.put simply drops a value it replaces. Once these two puts run, the map no
            // longer refers to the Weblab objects that the earlier puts created for these keys.
            put(com.amazon.mShop.appCX.R.id.NAVX_DEFAULT_SEARCH_TEXT_ANDROID,
                    createWeblab("NAVX_DEFAULT_SEARCH_TEXT_ANDROID_449767", "C", weblabFactory));
            put("NAVX_DEFAULT_SEARCH_TEXT_ANDROID_449767",
                    createWeblab("NAVX_DEFAULT_SEARCH_TEXT_ANDROID_449767", "C", weblabFactory));
            // From here on, many names follow the block's most common shape: one string key with
            // the full name and one unqualified id key, which gives two entries and two factory
            // calls for a single name. Adding a new weblab in this shape means adding both puts
            // with the same name and treatment.
            put(R.id.A9VS_STYLE_SERVER_BANNER_ANDROID,
                    createWeblab("A9VS_STYLE_SERVER_BANNER_ANDROID_336065", "C", weblabFactory));
            put("A9VS_STYLE_SERVER_BANNER_ANDROID_336065",
                    createWeblab("A9VS_STYLE_SERVER_BANNER_ANDROID_336065", "C", weblabFactory));
            put("A9VS_STYLE_SERVER_BANNER_SELECTOR_ANDROID_336068",
                    createWeblab("A9VS_STYLE_SERVER_BANNER_SELECTOR_ANDROID_336068", "C", weblabFactory));
            put(R.id.A9VS_STYLE_SERVER_BANNER_SELECTOR_ANDROID,
                    createWeblab("A9VS_STYLE_SERVER_BANNER_SELECTOR_ANDROID_336068", "C", weblabFactory));
            put("A9VS_ANDROID_NON_STYLE_ISS_PROMPT_383605",
                    createWeblab("A9VS_ANDROID_NON_STYLE_ISS_PROMPT_383605", "C", weblabFactory));
            put(R.id.A9VS_ANDROID_NON_STYLE_ISS_PROMPT,
                    createWeblab("A9VS_ANDROID_NON_STYLE_ISS_PROMPT_383605", "C", weblabFactory));
            put(R.id.A9VS_ANDROID_STYLE_FLP,
                    createWeblab("A9VS_ANDROID_STYLE_FLP_375826", "C", weblabFactory));
            put("A9VS_ANDROID_STYLE_FLP_375826",
                    createWeblab("A9VS_ANDROID_STYLE_FLP_375826", "C", weblabFactory));
            put("A9VS_ANDROID_STYLESNAP_CTA_415952",
                    createWeblab("A9VS_ANDROID_STYLESNAP_CTA_415952", "C", weblabFactory));
            put(R.id.A9VS_ANDROID_STYLESNAP_CTA,
                    createWeblab("A9VS_ANDROID_STYLESNAP_CTA_415952", "C", weblabFactory));
            put("A9VS_CAMERA_TAP_TO_FOCUS_476104",
                    createWeblab("A9VS_CAMERA_TAP_TO_FOCUS_476104", "C", weblabFactory));
            put(R.id.A9VS_CAMERA_TAP_TO_FOCUS,
                    createWeblab("A9VS_CAMERA_TAP_TO_FOCUS_476104", "C", weblabFactory));
            put("A9VS_ANDROID_ARVIEW_SYR_V1_343427",
                    createWeblab("A9VS_ANDROID_ARVIEW_SYR_V1_343427", "C", weblabFactory));
            put(R.id.A9VS_ANDROID_ARVIEW_SYR_V1,
                    createWeblab("A9VS_ANDROID_ARVIEW_SYR_V1_343427", "C", weblabFactory));
            put("VSAR_ANDROID_RESULTS_REDESIGN_WW_632299",
                    createWeblab("VSAR_ANDROID_RESULTS_REDESIGN_WW_632299", "C", weblabFactory));
            put(R.id.VSAR_ANDROID_RESULTS_REDESIGN_WW,
                    createWeblab("VSAR_ANDROID_RESULTS_REDESIGN_WW_632299", "C", weblabFactory));
            put("VSAR_CS_GATE_MMS_ANDROID_612539",
                    createWeblab("VSAR_CS_GATE_MMS_ANDROID_612539", "C", weblabFactory));
            put(R.id.VSAR_CS_GATE_MMS_ANDROID,
                    createWeblab("VSAR_CS_GATE_MMS_ANDROID_612539", "C", weblabFactory));
            put("VSAR_CS_MEAS_MMS_ANDROID_608785",
                    createWeblab("VSAR_CS_MEAS_MMS_ANDROID_608785", "C", weblabFactory));
            put(R.id.VSAR_CS_MEAS_MMS_ANDROID,
                    createWeblab("VSAR_CS_MEAS_MMS_ANDROID_608785", "C", weblabFactory));
            put("VSAR_ANDROID_CS_GATE_DEFAULT_MODE_651371",
                    createWeblab("VSAR_ANDROID_CS_GATE_DEFAULT_MODE_651371", "C", weblabFactory));
            put(R.id.VSAR_ANDROID_CS_GATE_DEFAULT_MODE,
                    createWeblab("VSAR_ANDROID_CS_GATE_DEFAULT_MODE_651371", "C", weblabFactory));
            put(R.id.VSAR_CS_GATE_ANDROID_SNAP_PHOTO,
                    createWeblab("VSAR_CS_GATE_ANDROID_SNAP_PHOTO_617272", "C", weblabFactory));
            put("VSAR_CS_GATE_ANDROID_SNAP_PHOTO_617272",
                    createWeblab("VSAR_CS_GATE_ANDROID_SNAP_PHOTO_617272", "C", weblabFactory));
            put("VSAR_CS_MEAS_ANDROID_SNAP_PHOTO_617262",
                    createWeblab("VSAR_CS_MEAS_ANDROID_SNAP_PHOTO_617262", "C", weblabFactory));
            put(R.id.VSAR_CS_MEAS_ANDROID_SNAP_PHOTO,
                    createWeblab("VSAR_CS_MEAS_ANDROID_SNAP_PHOTO_617262", "C", weblabFactory));
            put("VSAR_LENS_GATE_MAIN_NAV_ANDROID_641399",
                    createWeblab("VSAR_LENS_GATE_MAIN_NAV_ANDROID_641399", "C", weblabFactory));
            put(R.id.VSAR_LENS_GATE_MAIN_NAV_ANDROID,
                    createWeblab("VSAR_LENS_GATE_MAIN_NAV_ANDROID_641399", "C", weblabFactory));
            put("VSAR_LENS_MEAS_MAIN_NAV_ANDROID_641398",
                    createWeblab("VSAR_LENS_MEAS_MAIN_NAV_ANDROID_641398", "C", weblabFactory));
            put(R.id.VSAR_LENS_MEAS_MAIN_NAV_ANDROID,
                    createWeblab("VSAR_LENS_MEAS_MAIN_NAV_ANDROID_641398", "C", weblabFactory));
            put("VSAR_STL_COMPRESSION_ANDROID_656568",
                    createWeblab("VSAR_STL_COMPRESSION_ANDROID_656568", "C", weblabFactory));
            put(R.id.VSAR_STL_COMPRESSION_ANDROID,
                    createWeblab("VSAR_STL_COMPRESSION_ANDROID_656568", "C", weblabFactory));
            put(R.id.VSAR_ANDROID_CS_GATE_LENSICON,
                    createWeblab("VSAR_ANDROID_CS_GATE_LENSICON_659576", "C", weblabFactory));
            put("VSAR_ANDROID_CS_GATE_LENSICON_659576",
                    createWeblab("VSAR_ANDROID_CS_GATE_LENSICON_659576", "C", weblabFactory));
            put("VSAR_ANDROID_CS_MEAS_LENSICON_654260",
                    createWeblab("VSAR_ANDROID_CS_MEAS_LENSICON_654260", "C", weblabFactory));
            put(R.id.VSAR_ANDROID_CS_MEAS_LENSICON,
                    createWeblab("VSAR_ANDROID_CS_MEAS_LENSICON_654260", "C", weblabFactory));
            put(R.id.VSAR_ANDROID_LENS_CREDIT_CARD,
                    createWeblab("VSAR_ANDROID_LENS_CREDIT_CARD_668310", "C", weblabFactory));
            put("VSAR_ANDROID_LENS_CREDIT_CARD_668310",
                    createWeblab("VSAR_ANDROID_LENS_CREDIT_CARD_668310", "C", weblabFactory));
            put("VSAR_ANDROID_CS_MEAS_INGRESS_649820",
                    createWeblab("VSAR_ANDROID_CS_MEAS_INGRESS_649820", "C", weblabFactory));
            put(R.id.VSAR_ANDROID_CS_MEAS_INGRESS,
                    createWeblab("VSAR_ANDROID_CS_MEAS_INGRESS_649820", "C", weblabFactory));
            put(R.id.VSAR_ANDROID_CS_GATE_INGRESS,
                    createWeblab("VSAR_ANDROID_CS_GATE_INGRESS_677431", "C", weblabFactory));
            put("VSAR_ANDROID_CS_GATE_INGRESS_677431",
                    createWeblab("VSAR_ANDROID_CS_GATE_INGRESS_677431", "C", weblabFactory));
            put("MSHOP_ALEXA_ANDROID_MINERVA_MIGRATION_610472",
                    createWeblab("MSHOP_ALEXA_ANDROID_MINERVA_MIGRATION_610472", "C", weblabFactory));
            put(R.id.MSHOP_ALEXA_ANDROID_MINERVA_MIGRATION,
                    createWeblab("MSHOP_ALEXA_ANDROID_MINERVA_MIGRATION_610472", "C", weblabFactory));
            put("SSNAP_ANDROID_660884",
                    createWeblab("SSNAP_ANDROID_660884", "C", weblabFactory));
            put("SSNAP_ANDROID_573509",
                    createWeblab("SSNAP_ANDROID_573509", "C", weblabFactory));
            put("MSHOP_PRIME_FOOD_URL_HANDLER_262990",
                    createWeblab("MSHOP_PRIME_FOOD_URL_HANDLER_262990", "C", weblabFactory));
            put(R.id.MSHOP_PRIME_FOOD_URL_HANDLER,
                    createWeblab("MSHOP_PRIME_FOOD_URL_HANDLER_262990", "C", weblabFactory));
            put("MSHOP_MAP_ATBSSO_ANDROID_521161",
                    createWeblab("MSHOP_MAP_ATBSSO_ANDROID_521161", "C", weblabFactory));
            put(R.id.MSHOP_MAP_ATBSSO_ANDROID,
                    createWeblab("MSHOP_MAP_ATBSSO_ANDROID_521161", "C", weblabFactory));
            put("MSHOP_ANDROID_DL_DLACTIVITY_EXECUTOR_634215",
                    createWeblab("MSHOP_ANDROID_DL_DLACTIVITY_EXECUTOR_634215", "C", weblabFactory));
            put(R.id.MSHOP_ANDROID_DL_DLACTIVITY_EXECUTOR,
                    createWeblab("MSHOP_ANDROID_DL_DLACTIVITY_EXECUTOR_634215", "C", weblabFactory));
            put("MSHOP_ANDROID_RCS_MINERVA_MIGRATION_656056",
                    createWeblab("MSHOP_ANDROID_RCS_MINERVA_MIGRATION_656056", "C", weblabFactory));
            put("MSHOP_ANDROID_IMSF_UDL_568668",
                    createWeblab("MSHOP_ANDROID_IMSF_UDL_568668", "C", weblabFactory));
            // T2 is passed for both this string key and the id key below. These are the only two
            // entries in the block with that treatment argument.
            put("KUBER_CONTAINER_ACTIVITY_STARTUP_SEQUENCE_520802",
                    createWeblab("KUBER_CONTAINER_ACTIVITY_STARTUP_SEQUENCE_520802", "T2", weblabFactory));
            put(R.id.KUBER_CONTAINER_STARTUP,
                    createWeblab("KUBER_CONTAINER_ACTIVITY_STARTUP_SEQUENCE_520802", "T2", weblabFactory));
            put("CUSTOM_URL_COLLECTION_571468",
                    createWeblab("CUSTOM_URL_COLLECTION_571468", "C", weblabFactory));
            put("A2I_SW_SUPPRESS_NETWORK_APP_ERROR_606196",
                    createWeblab("A2I_SW_SUPPRESS_NETWORK_APP_ERROR_606196", "C", weblabFactory));
            put(R.id.SW_SUPPRESS_NETWORK_APP_ERROR_GATING_WEBLAB,
                    createWeblab("A2I_SW_SUPPRESS_NETWORK_APP_ERROR_606196", "C", weblabFactory));
            put("A2I_APP_ERROR_WEBAPP_INTERFACE_608657",
                    createWeblab("A2I_APP_ERROR_WEBAPP_INTERFACE_608657", "C", weblabFactory));
            put(R.id.APP_ERROR_WEBAPP_INTERFACE,
                    createWeblab("A2I_APP_ERROR_WEBAPP_INTERFACE_608657", "C", weblabFactory));
            put("A2I_APP_SERVICE_WORKER_REGISTER_647661",
                    createWeblab("A2I_APP_SERVICE_WORKER_REGISTER_647661", "C", weblabFactory));
            put("WOLFGANG_MSHOP_ANDROID_283273",
                    createWeblab("WOLFGANG_MSHOP_ANDROID_283273", "C", weblabFactory));
            // WOLFGANG_MSHOP_ANDROID is a second, shorter string key for
            // WOLFGANG_MSHOP_ANDROID_283273. WOLFGANG_MSHOP_ANDROID_431382, put further down, is a
            // different name, so it gets its own entry and its own Weblab rather than sharing this
            // one.
            put("WOLFGANG_MSHOP_ANDROID",
                    createWeblab("WOLFGANG_MSHOP_ANDROID_283273", "C", weblabFactory));
            put("I18N_RESET_APP_LANGUAGE_ON_MISMATCH_ANDROID_455393",
                    createWeblab("I18N_RESET_APP_LANGUAGE_ON_MISMATCH_ANDROID_455393", "C", weblabFactory));
            put(R.id.I18N_RESET_APP_LANGUAGE_ON_MISMATCH,
                    createWeblab("I18N_RESET_APP_LANGUAGE_ON_MISMATCH_ANDROID_455393", "C", weblabFactory));
            put(R.id.I18N_ANDROID_SAVE_PREFERENCES,
                    createWeblab("I18N_PREFERENCES_MSHOP_ANDROID_SAVE_POST_618088", "C", weblabFactory));
            put("I18N_PREFERENCES_MSHOP_ANDROID_SAVE_POST_618088",
                    createWeblab("I18N_PREFERENCES_MSHOP_ANDROID_SAVE_POST_618088", "C", weblabFactory));
            put("MSHOP_ANDROID_MORPHING_SEARCH_370998",
                    createWeblab("MSHOP_ANDROID_MORPHING_SEARCH_370998", "C", weblabFactory));
            put(R.id.MSHOP_ANDROID_MORPHING_SEARCH,
                    createWeblab("MSHOP_ANDROID_MORPHING_SEARCH_370998", "C", weblabFactory));
            put(R.id.MSHOP_ANDROID_DEVELOPMENT_DOMAIN,
                    createWeblab("MSHOP_ANDROID_DEVELOPMENT_DOMAIN_474779", "C", weblabFactory));
            put("MSHOP_ANDROID_DEVELOPMENT_DOMAIN_474779",
                    createWeblab("MSHOP_ANDROID_DEVELOPMENT_DOMAIN_474779", "C", weblabFactory));
            put(R.id.MSHOP_ANDROID_CARTAPPBAR_CLEANUP,
                    createWeblab("MSHOP_ANDROID_CARTAPPBAR_CLEANUP_582117", "C", weblabFactory));
            put("MSHOP_ANDROID_CARTAPPBAR_CLEANUP_582117",
                    createWeblab("MSHOP_ANDROID_CARTAPPBAR_CLEANUP_582117", "C", weblabFactory));
            put(R.id.APP_UNIQUE_OPTIMIZE_STARTUP_DRAWS,
                    createWeblab("APPUNIQUE_ANDROID_OPTIMIZE_STARTUP_DRAWS_481025", "C", weblabFactory));
            put("APPUNIQUE_ANDROID_OPTIMIZE_STARTUP_DRAWS_481025",
                    createWeblab("APPUNIQUE_ANDROID_OPTIMIZE_STARTUP_DRAWS_481025", "C", weblabFactory));
            put("APPUNIQUE_ANDROID_EVENT_DRIVEN_SPLASH_SCREEN_427274",
                    createWeblab("APPUNIQUE_ANDROID_EVENT_DRIVEN_SPLASH_SCREEN_427274", "C", weblabFactory));
            put(R.id.APPUNIQUE_ANDROID_EVENT_DRIVEN_SPLASH_SCREEN,
                    createWeblab("APPUNIQUE_ANDROID_EVENT_DRIVEN_SPLASH_SCREEN_427274", "C", weblabFactory));
            put(R.id.APPX_ANDROID_GEOLOCATION_PERMISSION_TRACKING,
                    createWeblab("APPX_ANDROID_GEOLOCATION_PERMISSION_TRACKING_205379", "C", weblabFactory));
            put("APPX_ANDROID_GEOLOCATION_PERMISSION_TRACKING_205379",
                    createWeblab("APPX_ANDROID_GEOLOCATION_PERMISSION_TRACKING_205379", "C", weblabFactory));
            put("APPX_ANDROID_PREFETCHING_WEBVIEW_201562",
                    createWeblab("APPX_ANDROID_PREFETCHING_WEBVIEW_201562", "C", weblabFactory));
            put(R.id.APPX_ANDROID_PREFETCHING_WEBVIEW,
                    createWeblab("APPX_ANDROID_PREFETCHING_WEBVIEW_201562", "C", weblabFactory));
            put(R.id.APPX_ANDROID_DETECT_IDLE_USER,
                    createWeblab("APPX_ANDROID_DETECT_IDLE_USER_206654", "C", weblabFactory));
            put("APPX_ANDROID_DETECT_IDLE_USER_206654",
                    createWeblab("APPX_ANDROID_DETECT_IDLE_USER_206654", "C", weblabFactory));
            put("APPX_ANDROID_BOTTOM_TAB_213495",
                    createWeblab("APPX_ANDROID_BOTTOM_TAB_213495", "C", weblabFactory));
            put(R.id.APPX_ANDROID_BOTTOM_TAB,
                    createWeblab("APPX_ANDROID_BOTTOM_TAB_213495", "C", weblabFactory));
            put(R.id.APPX_ANDROID_BOTTOM_TAB_NEW,
                    createWeblab("APPX_ANDROID_BOTTOM_TAB_278385", "C", weblabFactory));
            put("APPX_ANDROID_BOTTOM_TAB_278385",
                    createWeblab("APPX_ANDROID_BOTTOM_TAB_278385", "C", weblabFactory));
            put("APPX_ANDROID_ADAPTIVE_BACK_STACK_219845",
                    createWeblab("APPX_ANDROID_ADAPTIVE_BACK_STACK_219845", "C", weblabFactory));
            put(R.id.APPX_ANDROID_ADAPTIVE_BACK_STACK,
                    createWeblab("APPX_ANDROID_ADAPTIVE_BACK_STACK_219845", "C", weblabFactory));
            put(R.id.APPX_ANDROID_CXI_SHELL,
                    createWeblab("APPX_ANDROID_CXI_SHELL_287508", "C", weblabFactory));
            put("APPX_ANDROID_CXI_SHELL_287508",
                    createWeblab("APPX_ANDROID_CXI_SHELL_287508", "C", weblabFactory));
            put("APPX_ANDROID_CXI_INNER_287509",
                    createWeblab("APPX_ANDROID_CXI_INNER_287509", "C", weblabFactory));
            put(R.id.APPX_ANDROID_CXI_INNER,
                    createWeblab("APPX_ANDROID_CXI_INNER_287509", "C", weblabFactory));
            put("APPX_ANDROID_CXI_CUSTOMER_SHELL_292736",
                    createWeblab("APPX_ANDROID_CXI_CUSTOMER_SHELL_292736", "C", weblabFactory));
            put(R.id.APPX_ANDROID_CXI_CUSTOMER_SHELL,
                    createWeblab("APPX_ANDROID_CXI_CUSTOMER_SHELL_292736", "C", weblabFactory));
            put(R.id.APPX_ANDROID_CXI_CUSTOMER_INNER,
                    createWeblab("APPX_ANDROID_CXI_CUSTOMER_INNER_289046", "C", weblabFactory));
            put("APPX_ANDROID_CXI_CUSTOMER_INNER_289046",
                    createWeblab("APPX_ANDROID_CXI_CUSTOMER_INNER_289046", "C", weblabFactory));
            put("APPX_ANDROID_STATUS_BAR_GRADIENT_289596",
                    createWeblab("APPX_ANDROID_STATUS_BAR_GRADIENT_289596", "C", weblabFactory));
            put(R.id.APPX_ANDROID_STATUS_BAR_GRADIENT,
                    createWeblab("APPX_ANDROID_STATUS_BAR_GRADIENT_289596", "C", weblabFactory));
            put("APPX_ANDROID_DEEPLINK_296075",
                    createWeblab("APPX_ANDROID_DEEPLINK_296075", "C", weblabFactory));
            put(R.id.APPX_ANDROID_DEEPLINK,
                    createWeblab("APPX_ANDROID_DEEPLINK_296075", "C", weblabFactory));
            put("APPX_HOMEPAGE_TTL_ANDROID_297747",
                    createWeblab("APPX_HOMEPAGE_TTL_ANDROID_297747", "C", weblabFactory));
            put(R.id.APPX_HOMEPAGE_TTL_ANDROID,
                    createWeblab("APPX_HOMEPAGE_TTL_ANDROID_297747", "C", weblabFactory));
            put("APPX_MIC_ICON_PLACEMENT_ANDROID_315199",
                    createWeblab("APPX_MIC_ICON_PLACEMENT_ANDROID_315199", "C", weblabFactory));
            put(R.id.APPX_MIC_ICON_PLACEMENT_LAUNCH,
                    createWeblab("APPX_MIC_ICON_PLACEMENT_ANDROID_315199", "C", weblabFactory));
            put("APPX_MIC_ICON_PLACEMENT_EXP_ANDROID_316043",
                    createWeblab("APPX_MIC_ICON_PLACEMENT_EXP_ANDROID_316043", "C", weblabFactory));
            put(R.id.APPX_MIC_ICON_PLACEMENT_EXP,
                    createWeblab("APPX_MIC_ICON_PLACEMENT_EXP_ANDROID_316043", "C", weblabFactory));
            put("IN_NAV_ANDROID_GOTO_PAGE_GATING_350352",
                    createWeblab("IN_NAV_ANDROID_GOTO_PAGE_GATING_350352", "C", weblabFactory));
            put(R.id.IN_NAV_ANDROID_GOTO_PAGE_GATING,
                    createWeblab("IN_NAV_ANDROID_GOTO_PAGE_GATING_350352", "C", weblabFactory));
            put("IN_NAV_ANDROID_GOTO_PAGE_343212",
                    createWeblab("IN_NAV_ANDROID_GOTO_PAGE_343212", "C", weblabFactory));
            put(R.id.IN_NAV_ANDROID_GOTO_PAGE,
                    createWeblab("IN_NAV_ANDROID_GOTO_PAGE_343212", "C", weblabFactory));
            put(R.id.APPX_ANDROID_WEBLAB_LAZY_PARSER,
                    createWeblab("APPX_ANDROID_WEBLAB_PARSER_359685", "C", weblabFactory));
            put("APPX_ANDROID_WEBLAB_PARSER_359685",
                    createWeblab("APPX_ANDROID_WEBLAB_PARSER_359685", "C", weblabFactory));
            put(R.id.NAVX_ME_TAB_DEEPLINK_V2_ANDROID,
                    createWeblab("NAVX_ME_TAB_DEEPLINK_V2_ANDROID_405564", "C", weblabFactory));
            put("NAVX_ME_TAB_DEEPLINK_V2_ANDROID_405564",
                    createWeblab("NAVX_ME_TAB_DEEPLINK_V2_ANDROID_405564", "C", weblabFactory));
            put("SOCIAL_SHARE_ANDROID_NATIVE_350110",
                    createWeblab("SOCIAL_SHARE_ANDROID_NATIVE_350110", "C", weblabFactory));
            put(R.id.SOCIAL_SHARE_ANDROID_NATIVE,
                    createWeblab("SOCIAL_SHARE_ANDROID_NATIVE_350110", "C", weblabFactory));
            put("MASH_ANDROID_FILE_SHARING_636492",
                    createWeblab("MASH_ANDROID_FILE_SHARING_636492", "C", weblabFactory));
            put(R.id.MASH_ANDROID_FILE_SHARING,
                    createWeblab("MASH_ANDROID_FILE_SHARING_636492", "C", weblabFactory));
            put("AEE_SUNRISE_SA_COUNTRY_PICKER_216683",
                    createWeblab("AEE_SUNRISE_SA_COUNTRY_PICKER_216683", "C", weblabFactory));
            put(R.id.MSHOP_KSA_SUNRISE_MARKETPLACE_SWITCH,
                    createWeblab("AEE_SUNRISE_SA_COUNTRY_PICKER_216683", "C", weblabFactory));
            put("AEE_SUNRISE_EG_145694",
                    createWeblab("AEE_SUNRISE_EG_145694", "C", weblabFactory));
            put(R.id.MSHOP_EGY_SUNRISE_MARKETPLACE_LAUNCH,
                    createWeblab("AEE_SUNRISE_EG_145694", "C", weblabFactory));
            put("MSF_ACTIVITY_MIGRATION_SIGNIN_PROMPT_231866",
                    createWeblab("MSF_ACTIVITY_MIGRATION_SIGNIN_PROMPT_231866", "C", weblabFactory));
            put(R.id.SIGNIN_PROMPT_ACTIVITY_MIGRATION,
                    createWeblab("MSF_ACTIVITY_MIGRATION_SIGNIN_PROMPT_231866", "C", weblabFactory));
            put("MSHOP_WEBCART_ACTIVITY_MIGRATION_235258",
                    createWeblab("MSHOP_WEBCART_ACTIVITY_MIGRATION_235258", "C", weblabFactory));
            put(R.id.MSHOP_WEBCART_ACTIVITY_MIGRATION,
                    createWeblab("MSHOP_WEBCART_ACTIVITY_MIGRATION_235258", "C", weblabFactory));
            // For these two ids, the key and the weblab name read the same, and no string key is
            // put for either. Each weblab is reachable only through its id until a provider adds
            // the name.
            put(R.id.MSHOP_WEB_ACTIVITY_MIGRATION,
                    createWeblab("MSHOP_WEB_ACTIVITY_MIGRATION", "C", weblabFactory));
            put(R.id.MSHOP_ANDROID_DEEPLINK_HTTP_REFERRER,
                    createWeblab("MSHOP_ANDROID_DEEPLINK_HTTP_REFERRER", "C", weblabFactory));
            put(com.amazon.mShop.appCX.R.id.APPX_PRIME_FOOD_STOREMODE_IN_ANDROID,
                    createWeblab("APPX_PRIME_FOOD_STOREMODE_IN_ANDROID_299539", "C", weblabFactory));
            put("APPX_PRIME_FOOD_STOREMODE_IN_ANDROID_299539",
                    createWeblab("APPX_PRIME_FOOD_STOREMODE_IN_ANDROID_299539", "C", weblabFactory));
            put("KSX_CXI_ANDROID_308616",
                    createWeblab("KSX_CXI_ANDROID_308616", "C", weblabFactory));
            put(com.amazon.mShop.appCX.R.id.KSX_CXI_ANDROID,
                    createWeblab("KSX_CXI_ANDROID_308616", "C", weblabFactory));
            put("NAVX_KSX_ALLOW_ONCLICK_LOGO_REMOVAL_ANDROID_436006",
                    createWeblab("NAVX_KSX_ALLOW_ONCLICK_LOGO_REMOVAL_ANDROID_436006", "C", weblabFactory));
            put(com.amazon.mShop.appCX.R.id.NAVX_KSX_ALLOW_ONCLICK_LOGO_REMOVAL_ANDROID,
                    createWeblab("NAVX_KSX_ALLOW_ONCLICK_LOGO_REMOVAL_ANDROID_436006", "C", weblabFactory));
            put("NAVX_ANDROID_BOTTOM_TAB_KEYBOARD_FIX_451971",
                    createWeblab("NAVX_ANDROID_BOTTOM_TAB_KEYBOARD_FIX_451971", "C", weblabFactory));
            put(com.amazon.mShop.appCX.R.id.NAVX_ANDROID_BOTTOM_TAB_KEYBOARD_FIX,
                    createWeblab("NAVX_ANDROID_BOTTOM_TAB_KEYBOARD_FIX_451971", "C", weblabFactory));
            // The id and the string for A2I_CONTEXT_SWITCHER_TAB_STOREMODES_ANDROID_561815 are put
            // again, in the same order, a little further down. Those second puts replace these
            // entries.
            put(com.amazon.mShop.appCX.R.id.A2I_CONTEXT_SWITCHER_TAB_STOREMODES_ANDROID,
                    createWeblab("A2I_CONTEXT_SWITCHER_TAB_STOREMODES_ANDROID_561815", "C", weblabFactory));
            put("A2I_CONTEXT_SWITCHER_TAB_STOREMODES_ANDROID_561815",
                    createWeblab("A2I_CONTEXT_SWITCHER_TAB_STOREMODES_ANDROID_561815", "C", weblabFactory));
            put("A2I_IN_FRESH_STORE_MODE_CONFIGURABLE_BOTTOM_NAV_ANDROID_617544",
                    createWeblab("A2I_IN_FRESH_STORE_MODE_CONFIGURABLE_BOTTOM_NAV_ANDROID_617544", "C", weblabFactory));
            put(com.amazon.mShop.appCX.R.id.A2I_IN_FRESH_STORE_MODE_CONFIGURABLE_BOTTOM_NAV_ANDROID,
                    createWeblab("A2I_IN_FRESH_STORE_MODE_CONFIGURABLE_BOTTOM_NAV_ANDROID_617544", "C", weblabFactory));
            put("APPX_VIDEO_ANDROID_EXOPLAYER_DISABLE_COOKIE_MANAGER_681438",
                    createWeblab("APPX_VIDEO_ANDROID_EXOPLAYER_DISABLE_COOKIE_MANAGER_681438", "C", weblabFactory));
            put("MSHOP_USE_MAP_FOR_TIV_414467",
                    createWeblab("MSHOP_USE_MAP_FOR_TIV_414467", "C", weblabFactory));
            put("P13N_PROFILES_ANDROID_HOMEPAGE_REFRESH_554385",
                    createWeblab("P13N_PROFILES_ANDROID_HOMEPAGE_REFRESH_554385", "C", weblabFactory));
            put("MSHOP_MDCS_ANDROID_319527",
                    createWeblab("MSHOP_MDCS_ANDROID_319527", "C", weblabFactory));
            put("MDCS_NOTIFY_MAP_FOR_TIV_415239",
                    createWeblab("MDCS_NOTIFY_MAP_FOR_TIV_415239", "C", weblabFactory));
            put("MSHOP_ANDROID_MDCS_RCS_441953",
                    createWeblab("MSHOP_ANDROID_MDCS_RCS_441953", "C", weblabFactory));
            put("MSHOP_ANDROID_MDCS_ENABLE_TTL_507957",
                    createWeblab("MSHOP_ANDROID_MDCS_ENABLE_TTL_507957", "C", weblabFactory));
            put("MSHOP_ANDROID_MDCS_ENABLE_MULTI_HOST_564118",
                    createWeblab("MSHOP_ANDROID_MDCS_ENABLE_MULTI_HOST_564118", "C", weblabFactory));
            put("MSHOP_ANDROID_MDCS_MINERVA_OP_METRICS_584406",
                    createWeblab("MSHOP_ANDROID_MDCS_MINERVA_OP_METRICS_584406", "C", weblabFactory));
            put("MSHOP_ANDROID_MDCS_MINERVA_DG_METRICS_588595",
                    createWeblab("MSHOP_ANDROID_MDCS_MINERVA_DG_METRICS_588595", "C", weblabFactory));
            put("RADXF_ANDROID_PHARMACY_PROGRESSBAR_508254",
                    createWeblab("RADXF_ANDROID_PHARMACY_PROGRESSBAR_508254", "C", weblabFactory));
            put("DEEP_INTENT_LAUNCH_521627",
                    createWeblab("DEEP_INTENT_LAUNCH_521627", "C", weblabFactory));
            // This string key is put again, unchanged, among the UPI entries further down, where
            // it is also paired with an id key. The map keeps the later Weblab under the string.
            put("UPI_INTENT_VIA_KUBER_LIB_PHASE_2_673577",
                    createWeblab("UPI_INTENT_VIA_KUBER_LIB_PHASE_2_673577", "C", weblabFactory));
            put("MSHOP_ANDROID_DISCOVERY_LIB_MINERVA_MIGRATION_670810",
                    createWeblab("MSHOP_ANDROID_DISCOVERY_LIB_MINERVA_MIGRATION_670810", "C", weblabFactory));
            put("MASH_228123",
                    createWeblab("MASH_228123", "C", weblabFactory));
            put(R.id.MASH_BYPASS_DEEPLINKS_WEBLAB,
                    createWeblab("MASH_228123", "C", weblabFactory));
            put("MASH_NAV_STACK_METRICS_243614",
                    createWeblab("MASH_NAV_STACK_METRICS_243614", "C", weblabFactory));
            put("MSHOP_ANDROID_ENABLE_WEBVIEW_REFERRER_250123",
                    createWeblab("MSHOP_ANDROID_ENABLE_WEBVIEW_REFERRER_250123", "C", weblabFactory));
            put(R.id.MSHOP_ANDROID_ENABLE_WEBVIEW_REFERRER,
                    createWeblab("MSHOP_ANDROID_ENABLE_WEBVIEW_REFERRER_250123", "C", weblabFactory));
            put("MSHOP_ANDROID_DEPRECATE_WEBCLIENT_274127",
                    createWeblab("MSHOP_ANDROID_DEPRECATE_WEBCLIENT_274127", "C", weblabFactory));
            put(R.id.DEPRECATE_WEBCLIENT,
                    createWeblab("MSHOP_ANDROID_DEPRECATE_WEBCLIENT_274127", "C", weblabFactory));
            put(R.id.NATIVE_USAGE_PROFILING,
                    createWeblab("MSHOP_ANDROID_NATIVE_USAGE_277179", "C", weblabFactory));
            put("MSHOP_ANDROID_NATIVE_USAGE_277179",
                    createWeblab("MSHOP_ANDROID_NATIVE_USAGE_277179", "C", weblabFactory));
            put("MSHOP_ANDROID_NATIVE_USAGE_FREQUENT_282153",
                    createWeblab("MSHOP_ANDROID_NATIVE_USAGE_FREQUENT_282153", "C", weblabFactory));
            put(R.id.NATIVE_USAGE_FREQUENT_PROFILING,
                    createWeblab("MSHOP_ANDROID_NATIVE_USAGE_FREQUENT_282153", "C", weblabFactory));
            put("SMASH_NAVIGATION_ANDROID_338073",
                    createWeblab("SMASH_NAVIGATION_ANDROID_338073", "C", weblabFactory));
            // SMASH_NAVIGATION_ANDROID_338073 is reachable through its string key and through an
            // id whose name shares no words with it. Nothing in the block ties an id to a name
            // beyond the put itself, so renaming either one means updating both puts.
            put(R.id.MASH_WINDOW_OPEN_CUSTOM_SCHEMES,
                    createWeblab("SMASH_NAVIGATION_ANDROID_338073", "C", weblabFactory));
            put("MSF_JUMPSTART_EXCLUDE_LAUNCHTYPE_419799",
                    createWeblab("MSF_JUMPSTART_EXCLUDE_LAUNCHTYPE_419799", "C", weblabFactory));
            put(R.id.MSF_JUMPSTART_EXCLUDE_LAUNCHTYPE,
                    createWeblab("MSF_JUMPSTART_EXCLUDE_LAUNCHTYPE_419799", "C", weblabFactory));
            put("MASH_ANDROID_557745",
                    createWeblab("MASH_ANDROID_557745", "C", weblabFactory));
            put("MASH_ANDROID_590495",
                    createWeblab("MASH_ANDROID_590495", "C", weblabFactory));
            put("SMASH_ANDROID_OP_METRIC_LOG_STANDARDIZATION_633553",
                    createWeblab("SMASH_ANDROID_OP_METRIC_LOG_STANDARDIZATION_633553", "C", weblabFactory));
            put("SEARCH_ISS_ANDROID_673263",
                    createWeblab("SEARCH_ISS_ANDROID_673263", "C", weblabFactory));
            // Several ids in this group are bound to weblab names that share a prefix and differ
            // only in their trailing digits, so each id picks one specific name. Swapping two of
            // these names would quietly rebind an id to another weblab, because nothing here
            // checks that an id and a name belong together.
            put(R.id.AUTOCOMPLETE_UX_ROUTING_LAUNCH,
                    createWeblab("SEARCH_ISS_ANDROID_673263", "C", weblabFactory));
            put("SEARCH_ISS_ANDROID_182209",
                    createWeblab("SEARCH_ISS_ANDROID_182209", "C", weblabFactory));
            put(R.id.ADD_MORE_METRICS,
                    createWeblab("SEARCH_ISS_ANDROID_182209", "C", weblabFactory));
            put(R.id.ISS_UX_V2,
                    createWeblab("SEARCH_ISS_ANDROID_262731", "C", weblabFactory));
            put("SEARCH_ISS_ANDROID_262731",
                    createWeblab("SEARCH_ISS_ANDROID_262731", "C", weblabFactory));
            put(R.id.BROWSE_NODES_IN_ISS,
                    createWeblab("SEARCH_ISS_ANDROID_268304", "C", weblabFactory));
            put("SEARCH_ISS_ANDROID_268304",
                    createWeblab("SEARCH_ISS_ANDROID_268304", "C", weblabFactory));
            put("SEARCH_ISS_ANDROID_285711",
                    createWeblab("SEARCH_ISS_ANDROID_285711", "C", weblabFactory));
            put(R.id.ISS_APPEND_APP_INFO,
                    createWeblab("SEARCH_ISS_ANDROID_285711", "C", weblabFactory));
            put(R.id.AUTOCOMPLETE_UX_EGRESS_JUMPSTART,
                    createWeblab("SEARCH_ISS_ANDROID_494852", "C", weblabFactory));
            put("SEARCH_ISS_ANDROID_494852",
                    createWeblab("SEARCH_ISS_ANDROID_494852", "C", weblabFactory));
            put(R.id.BLANK_JANK_REDUCTION,
                    createWeblab("MSF_FAST_310432", "C", weblabFactory));
            put("MSF_FAST_310432",
                    createWeblab("MSF_FAST_310432", "C", weblabFactory));
            put("MSHOP_ANDROID_IMSF_UDL_666253",
                    createWeblab("MSHOP_ANDROID_IMSF_UDL_666253", "C", weblabFactory));
            // This second put of the string key replaces the entry made near the top of the block.
            // The id on the next entry is a different constant from the one paired with this name
            // at the top. MSHOP_ANDROID_SKELETON_LOADER_GATING_439265 therefore ends up under two
            // id keys and one string key, unless the two ids happen to share a value.
            put("MSHOP_ANDROID_SKELETON_LOADER_GATING_439265",
                    createWeblab("MSHOP_ANDROID_SKELETON_LOADER_GATING_439265", "C", weblabFactory));
            put(R.id.MSHOP_SKELETON_LOADER_GATING,
                    createWeblab("MSHOP_ANDROID_SKELETON_LOADER_GATING_439265", "C", weblabFactory));
            put(R.id.MSHOP_SKELETON_LOADER_GENERIC_GATEWAY,
                    createWeblab("MSHOP_ANDROID_SKELETON_LOADER_GENERIC_528738", "C", weblabFactory));
            put("MSHOP_ANDROID_SKELETON_LOADER_GENERIC_528738",
                    createWeblab("MSHOP_ANDROID_SKELETON_LOADER_GENERIC_528738", "C", weblabFactory));
            put(R.id.MSHOP_SKELETON_LOADER_AMAZON_MINERVA_LOGGING,
                    createWeblab("MSHOP_ANDROID_SKELETON_LOADER_MINERVA_LOGGING_645407", "C", weblabFactory));
            put("MSHOP_ANDROID_SKELETON_LOADER_MINERVA_LOGGING_645407",
                    createWeblab("MSHOP_ANDROID_SKELETON_LOADER_MINERVA_LOGGING_645407", "C", weblabFactory));
            put("A2I_CONTEXT_SWITCHER_HOME_TAB_ANDROID_EXPERIMENT_376518",
                    createWeblab("A2I_CONTEXT_SWITCHER_HOME_TAB_ANDROID_EXPERIMENT_376518", "C", weblabFactory));
            put(com.amazon.mShop.appCX.R.id.A2I_CONTEXT_SWITCHER_HOME_TAB_ANDROID_EXPERIMENT,
                    createWeblab("A2I_CONTEXT_SWITCHER_HOME_TAB_ANDROID_EXPERIMENT_376518", "C", weblabFactory));
            put(com.amazon.mShop.appCX.R.id.A2I_CONTEXT_SWITCHER_HOME_TAB_ANDROID_GATING,
                    createWeblab("A2I_CONTEXT_SWITCHER_HOME_TAB_ANDROID_GATING_376517", "C", weblabFactory));
            put("A2I_CONTEXT_SWITCHER_HOME_TAB_ANDROID_GATING_376517",
                    createWeblab("A2I_CONTEXT_SWITCHER_HOME_TAB_ANDROID_GATING_376517", "C", weblabFactory));
            put("APPX_ANDROID_CARTPREVIEW_DISMISS_408504",
                    createWeblab("APPX_ANDROID_CARTPREVIEW_DISMISS_408504", "C", weblabFactory));
            put(com.amazon.mShop.appCX.R.id.APPX_ANDROID_CARTPREVIEW_DISMISS,
                    createWeblab("APPX_ANDROID_CARTPREVIEW_DISMISS_408504", "C", weblabFactory));
            put("APPX_CART_PREVIEW_MINISHEET_ANDROID_418447",
                    createWeblab("APPX_CART_PREVIEW_MINISHEET_ANDROID_418447", "C", weblabFactory));
            put(com.amazon.mShop.appCX.R.id.APPX_CART_PREVIEW_MINISHEET_ANDROID,
                    createWeblab("APPX_CART_PREVIEW_MINISHEET_ANDROID_418447", "C", weblabFactory));
            // This qualified id and the string for AXIOM_COW_G_ANDROID_502566 are put again near
            // the end of the block, string first that time. The later puts replace both entries.
            put(com.amazon.mShop.appCX.R.id.AXIOM_CONSULT_A_FRIEND_GATING_ANDROID,
                    createWeblab("AXIOM_COW_G_ANDROID_502566", "C", weblabFactory));
            put("AXIOM_COW_G_ANDROID_502566",
                    createWeblab("AXIOM_COW_G_ANDROID_502566", "C", weblabFactory));
            put(com.amazon.mShop.appCX.R.id.A2I_CONTEXT_SWITCHER_TAB_STOREMODES_ANDROID,
                    createWeblab("A2I_CONTEXT_SWITCHER_TAB_STOREMODES_ANDROID_561815", "C", weblabFactory));
            put("A2I_CONTEXT_SWITCHER_TAB_STOREMODES_ANDROID_561815",
                    createWeblab("A2I_CONTEXT_SWITCHER_TAB_STOREMODES_ANDROID_561815", "C", weblabFactory));
            put("SSNAP_MODAL_FRAMEWORK_397920",
                    createWeblab("SSNAP_MODAL_FRAMEWORK_397920", "C", weblabFactory));
            put("AXIOM_MINERVA_G_ANDROID_669949",
                    createWeblab("AXIOM_MINERVA_G_ANDROID_669949", "C", weblabFactory));
            put("MSHOP_ANDROID_MSS_MIGRATION_426349",
                    createWeblab("MSHOP_ANDROID_MSS_MIGRATION_426349", "C", weblabFactory));
            put("MSHOP_ANDROID_STORAGE_SERVICE_MINERVA_518498",
                    createWeblab("MSHOP_ANDROID_STORAGE_SERVICE_MINERVA_518498", "C", weblabFactory));
            put("MSHOP_ANDROID_ACIS_653736",
                    createWeblab("MSHOP_ANDROID_ACIS_653736", "C", weblabFactory));
            put("MSHOP_ANDROID_OCS_REVIEW_PROMPT_MINERVA_651350",
                    createWeblab("MSHOP_ANDROID_OCS_REVIEW_PROMPT_MINERVA_651350", "C", weblabFactory));
            put("RDCX_METRIC_ANDROID_ENABLE_588984",
                    createWeblab("RDCX_METRIC_ANDROID_ENABLE_588984", "C", weblabFactory));
            put("DEEPLINK_STARTUP_TASK_EXCEPTION_HANDLER_637873",
                    createWeblab("DEEPLINK_STARTUP_TASK_EXCEPTION_HANDLER_637873", "C", weblabFactory));
            put(com.amazon.mShop.appCX.R.id.UPI_MANDATE_INTENT,
                    createWeblab("UPI_MANDATE_INTENT_415240", "C", weblabFactory));
            put("UPI_MANDATE_INTENT_415240",
                    createWeblab("UPI_MANDATE_INTENT_415240", "C", weblabFactory));
            put(com.amazon.mShop.appCX.R.id.UPI_INTENT_VIA_KUBER_LIB,
                    createWeblab("UPI_INTENT_VIA_KUBER_LIB_584396", "C", weblabFactory));
            put("UPI_INTENT_VIA_KUBER_LIB_584396",
                    createWeblab("UPI_INTENT_VIA_KUBER_LIB_584396", "C", weblabFactory));
            put(com.amazon.mShop.appCX.R.id.UPI_INTENT_VIA_KUBER_LIB_NEW_TASK,
                    createWeblab("UPI_INTENT_VIA_KUBER_LIB_NEW_TASK_624347", "C", weblabFactory));
            put("UPI_INTENT_VIA_KUBER_LIB_NEW_TASK_624347",
                    createWeblab("UPI_INTENT_VIA_KUBER_LIB_NEW_TASK_624347", "C", weblabFactory));
            put("UPI_INTENT_VIA_KUBER_LIB_PHASE_2_673577",
                    createWeblab("UPI_INTENT_VIA_KUBER_LIB_PHASE_2_673577", "C", weblabFactory));
            put(com.amazon.mShop.appCX.R.id.UPI_INTENT_VIA_KUBER_LIB_PHASE_2,
                    createWeblab("UPI_INTENT_VIA_KUBER_LIB_PHASE_2_673577", "C", weblabFactory));
            put("IMSF_ANDROID_MINERVA_WRAPPER_FORCE_SET_MINERVA_PROVIDERS_620230",
                    createWeblab("IMSF_ANDROID_MINERVA_WRAPPER_FORCE_SET_MINERVA_PROVIDERS_620230", "C", weblabFactory));
            // This id and string pair for AB_MSHOP_ANDROID_MINERVA_573265 is repeated further
            // down, in the same order and with the same arguments. The later pair replaces these
            // entries.
            put(R.id.AB_MSHOP_ANDROID_MINERVA,
                    createWeblab("AB_MSHOP_ANDROID_MINERVA_573265", "C", weblabFactory));
            put("AB_MSHOP_ANDROID_MINERVA_573265",
                    createWeblab("AB_MSHOP_ANDROID_MINERVA_573265", "C", weblabFactory));
            put("MSHOP_MSHOPANDROIDWEBLAB_MINERVA_MIGRATION_646648",
                    createWeblab("MSHOP_MSHOPANDROIDWEBLAB_MINERVA_MIGRATION_646648", "C", weblabFactory));
            put("MSHOP_ANDROID_IMSF_UDL_539397",
                    createWeblab("MSHOP_ANDROID_IMSF_UDL_539397", "C", weblabFactory));
            put("APPUNIQUE_ANDROID_DEFAULT_ANIMATED_SPLASH_SCREEN_471421",
                    createWeblab("APPUNIQUE_ANDROID_DEFAULT_ANIMATED_SPLASH_SCREEN_471421", "C", weblabFactory));
            put(R.id.APPUNIQUE_ANDROID_DEFAULT_ANIMATED_SPLASH_SCREEN,
                    createWeblab("APPUNIQUE_ANDROID_DEFAULT_ANIMATED_SPLASH_SCREEN_471421", "C", weblabFactory));
            // Both keys pass T1 here, while the next pair in the same group passes C. The
            // treatment argument is set per put, not per group, so each line must be kept in step
            // with its partner key.
            put("APP_UNIQUE_ANDROID_NATIVE_INGRESS_EVENT_SPLASH_SCREEN_RUNTIME_CONFIG_DOWNLOAD_432956",
                    createWeblab("APP_UNIQUE_ANDROID_NATIVE_INGRESS_EVENT_SPLASH_SCREEN_RUNTIME_CONFIG_DOWNLOAD_432956", "T1", weblabFactory));
            put(R.id.APP_UNIQUE_ANDROID_NATIVE_INGRESS_EVENT_SPLASH_SCREEN_RUNTIME_CONFIG_DOWNLOAD,
                    createWeblab("APP_UNIQUE_ANDROID_NATIVE_INGRESS_EVENT_SPLASH_SCREEN_RUNTIME_CONFIG_DOWNLOAD_432956", "T1", weblabFactory));
            put("APP_UNIQUE_ANDROID_NATIVE_INGRESS_EVENT_SPLASH_SCREEN_RUNTIME_CONFIG_HIGHER_FREQUENCY_GET_440614",
                    createWeblab("APP_UNIQUE_ANDROID_NATIVE_INGRESS_EVENT_SPLASH_SCREEN_RUNTIME_CONFIG_HIGHER_FREQUENCY_GET_440614", "C", weblabFactory));
            put(R.id.APP_UNIQUE_ANDROID_NATIVE_INGRESS_EVENT_SPLASH_SCREEN_RUNTIME_CONFIG_HIGHER_FREQUENCY_GET,
                    createWeblab("APP_UNIQUE_ANDROID_NATIVE_INGRESS_EVENT_SPLASH_SCREEN_RUNTIME_CONFIG_HIGHER_FREQUENCY_GET_440614", "C", weblabFactory));
            put("APPUNIQUE_ANDROID_SPLASH_SCREEN_VERSION_CHECK_572917",
                    createWeblab("APPUNIQUE_ANDROID_SPLASH_SCREEN_VERSION_CHECK_572917", "C", weblabFactory));
            put("APPUNIQUE_ANDROID_SPLASH_SCREEN_RATELIMIT_582095",
                    createWeblab("APPUNIQUE_ANDROID_SPLASH_SCREEN_RATELIMIT_582095", "C", weblabFactory));
            put("APPUNIQUE_ANDROID_SPLASH_SCREEN_MULTILANGUAGE_612370",
                    createWeblab("APPUNIQUE_ANDROID_SPLASH_SCREEN_MULTILANGUAGE_612370", "C", weblabFactory));
            put("APPUNIQUE_ANDROID_EVENT_SPLASH_SCREEN_MINERVA_MIGRATION_636530",
                    createWeblab("APPUNIQUE_ANDROID_EVENT_SPLASH_SCREEN_MINERVA_MIGRATION_636530", "C", weblabFactory));
            put("APPUNIQUE_ANDROID_SPLASH_SCREEN_SPLIT_CONFIG_PER_MARKETPLACE_683929",
                    createWeblab("APPUNIQUE_ANDROID_SPLASH_SCREEN_SPLIT_CONFIG_PER_MARKETPLACE_683929", "C", weblabFactory));
            put("DEX_HZ_MIGRATION_GET_GPS_CONFIG_ANDROID_LOCATION_WIDGET_447758",
                    createWeblab("DEX_HZ_MIGRATION_GET_GPS_CONFIG_ANDROID_LOCATION_WIDGET_447758", "C", weblabFactory));
            put(R.id.DEX_HZ_MIGRATION_GET_GPS_CONFIG_ANDROID_LOCATION_WIDGET,
                    createWeblab("DEX_HZ_MIGRATION_GET_GPS_CONFIG_ANDROID_LOCATION_WIDGET_447758", "C", weblabFactory));
            put(R.id.DEX_HZ_MIGRATION_GPS_AUTO_UPDATE_ANDROID,
                    createWeblab("DEX_HZ_MIGRATION_GPS_AUTO_UPDATE_ANDROID_479065", "C", weblabFactory));
            put("DEX_HZ_MIGRATION_GPS_AUTO_UPDATE_ANDROID_479065",
                    createWeblab("DEX_HZ_MIGRATION_GPS_AUTO_UPDATE_ANDROID_479065", "C", weblabFactory));
            put(R.id.DEX_MSHOP_ANDROID_MINERVA_MIGRATION,
                    createWeblab("DEX_MSHOP_ANDROID_MINERVA_MIGRATION_657750", "C", weblabFactory));
            put("DEX_MSHOP_ANDROID_MINERVA_MIGRATION_657750",
                    createWeblab("DEX_MSHOP_ANDROID_MINERVA_MIGRATION_657750", "C", weblabFactory));
            put("PACKARD_ANDROID_GPS_174170",
                    createWeblab("PACKARD_ANDROID_GPS_174170", "C", weblabFactory));
            put(R.id.PROD_GPS_RN_WEBLAB,
                    createWeblab("PACKARD_ANDROID_GPS_174170", "C", weblabFactory));
            put("AUTO_GPS_NATIVE_GLOW_ANDROID_193651",
                    createWeblab("AUTO_GPS_NATIVE_GLOW_ANDROID_193651", "C", weblabFactory));
            put(R.id.AUTO_GPS_NATIVE_GLOW_ANDROID,
                    createWeblab("AUTO_GPS_NATIVE_GLOW_ANDROID_193651", "C", weblabFactory));
            put("APPX_ANDROID_GLOW_TOPNAV_221476",
                    createWeblab("APPX_ANDROID_GLOW_TOPNAV_221476", "C", weblabFactory));
            put(R.id.APPX_ANDROID_GLOW_TOPNAV,
                    createWeblab("APPX_ANDROID_GLOW_TOPNAV_221476", "C", weblabFactory));
            put(R.id.PACKARD_GLOW_RN_BOTTOMSHEET_ANDROID_FIX,
                    createWeblab("PACKARD_GLOW_RN_BOTTOMSHEET_ANDROID_FIX_287987", "C", weblabFactory));
            put("PACKARD_GLOW_RN_BOTTOMSHEET_ANDROID_FIX_287987",
                    createWeblab("PACKARD_GLOW_RN_BOTTOMSHEET_ANDROID_FIX_287987", "C", weblabFactory));
            put(R.id.PACKARD_GLOW_OVERLAY_ANDROID_FIX,
                    createWeblab("PACKARD_GLOW_OVERLAY_ANDROID_FIX_335309", "C", weblabFactory));
            put("PACKARD_GLOW_OVERLAY_ANDROID_FIX_335309",
                    createWeblab("PACKARD_GLOW_OVERLAY_ANDROID_FIX_335309", "C", weblabFactory));
            put("F3_STORE_CONTEXT_IN_WEBVIEW_338226",
                    createWeblab("F3_STORE_CONTEXT_IN_WEBVIEW_338226", "C", weblabFactory));
            put(R.id.F3_STORE_CONTEXT_IN_WEBVIEW,
                    createWeblab("F3_STORE_CONTEXT_IN_WEBVIEW_338226", "C", weblabFactory));
            put(R.id.F3_SUPPRESS_GLOW_FOR_GROCERY_URL_ANDROID,
                    createWeblab("F3_SUPPRESS_GLOW_FOR_GROCERY_URL_ANDROID_439690", "C", weblabFactory));
            put("F3_SUPPRESS_GLOW_FOR_GROCERY_URL_ANDROID_439690",
                    createWeblab("F3_SUPPRESS_GLOW_FOR_GROCERY_URL_ANDROID_439690", "C", weblabFactory));
            // These puts repeat both keys from the earlier NAVX_SKINCONFIG_UPDATE_ANDROID_535013
            // pair. Until the providers run, the values left under those keys are the ones made
            // here.
            put("NAVX_SKINCONFIG_UPDATE_ANDROID_535013",
                    createWeblab("NAVX_SKINCONFIG_UPDATE_ANDROID_535013", "C", weblabFactory));
            put(com.amazon.mShop.appCX.R.id.NAVX_SKINCONFIG_UPDATE_ANDROID,
                    createWeblab("NAVX_SKINCONFIG_UPDATE_ANDROID_535013", "C", weblabFactory));
            put("DEX_MSHOP_ANDROID_SHOW_TOASTER_WITHOUT_GLOW_652209",
                    createWeblab("DEX_MSHOP_ANDROID_SHOW_TOASTER_WITHOUT_GLOW_652209", "C", weblabFactory));
            put(R.id.DEX_MSHOP_ANDROID_SHOW_TOASTER_WITHOUT_GLOW,
                    createWeblab("DEX_MSHOP_ANDROID_SHOW_TOASTER_WITHOUT_GLOW_652209", "C", weblabFactory));
            put("CJ_NAVX_JUMPER_GLOW_VISIBILITY_ANDROID_654198",
                    createWeblab("CJ_NAVX_JUMPER_GLOW_VISIBILITY_ANDROID_654198", "C", weblabFactory));
            put("HVE_SCOPE_SEARCH_ANDROID_255712",
                    createWeblab("HVE_SCOPE_SEARCH_ANDROID_255712", "C", weblabFactory));
            put("SSNAP_202905",
                    createWeblab("SSNAP_202905", "C", weblabFactory));
            put(R.id.SSNAP_FEATURE_WARMING,
                    createWeblab("SSNAP_202905", "C", weblabFactory));
            put("MSHOP_PUSH_OPT_IN_DIALOG_444769",
                    createWeblab("MSHOP_PUSH_OPT_IN_DIALOG_444769", "C", weblabFactory));
            put("MSHOP_ANDROID_13_PUSH_EDUCATIONAL_PROMPT_GATING_495064",
                    createWeblab("MSHOP_ANDROID_13_PUSH_EDUCATIONAL_PROMPT_GATING_495064", "C", weblabFactory));
            put("MSHOP_ANDROID_13_PUSH_EDUCATIONAL_PROMPT_478312",
                    createWeblab("MSHOP_ANDROID_13_PUSH_EDUCATIONAL_PROMPT_478312", "C", weblabFactory));
            put("MSHOP_ANDROID_13_PUSH_EDUCATIONAL_PROMPT_SDK13_GATING_507763",
                    createWeblab("MSHOP_ANDROID_13_PUSH_EDUCATIONAL_PROMPT_SDK13_GATING_507763", "C", weblabFactory));
            put("MSHOP_ANDROID_13_PUSH_EDUCATIONAL_PROMPT_SDK13_507762",
                    createWeblab("MSHOP_ANDROID_13_PUSH_EDUCATIONAL_PROMPT_SDK13_507762", "C", weblabFactory));
            put("APPUNIQUE_SHORTCUT_SEARCH_ALIAS_APS_553196",
                    createWeblab("APPUNIQUE_SHORTCUT_SEARCH_ALIAS_APS_553196", "C", weblabFactory));
            // MSHOP_ANDROID_NEW_FONT_194024 is bound here to one id and, further down, to another
            // id, and its string key is put in both places. The second string put replaces this
            // one. The two id keys stay separate entries unless their values are equal.
            put("MSHOP_ANDROID_NEW_FONT_194024",
                    createWeblab("MSHOP_ANDROID_NEW_FONT_194024", "C", weblabFactory));
            put(R.id.MSHOP_EMBER_V2,
                    createWeblab("MSHOP_ANDROID_NEW_FONT_194024", "C", weblabFactory));
            put("AIS_SE_ANDROID_283138",
                    createWeblab("AIS_SE_ANDROID_283138", "C", weblabFactory));
            put(R.id.AIS_SE_ANDROID_283138_WEBLAB,
                    createWeblab("AIS_SE_ANDROID_283138", "C", weblabFactory));
            put("AIS_FR_ANDROID_283145",
                    createWeblab("AIS_FR_ANDROID_283145", "C", weblabFactory));
            put(R.id.AIS_FR_ANDROID_283145_WEBLAB,
                    createWeblab("AIS_FR_ANDROID_283145", "C", weblabFactory));
            put("AIS_IT_ANDROID_283146",
                    createWeblab("AIS_IT_ANDROID_283146", "C", weblabFactory));
            put(R.id.AIS_IT_ANDROID_283146_WEBLAB,
                    createWeblab("AIS_IT_ANDROID_283146", "C", weblabFactory));
            put("AIS_ES_ANDROID_283148",
                    createWeblab("AIS_ES_ANDROID_283148", "C", weblabFactory));
            put(R.id.AIS_ES_ANDROID_283148_WEBLAB,
                    createWeblab("AIS_ES_ANDROID_283148", "C", weblabFactory));
            put("AIS_PL_ANDROID_283149",
                    createWeblab("AIS_PL_ANDROID_283149", "C", weblabFactory));
            put(R.id.AIS_PL_ANDROID_283149_WEBLAB,
                    createWeblab("AIS_PL_ANDROID_283149", "C", weblabFactory));
            put("AIS_AE_ANDROID_494859",
                    createWeblab("AIS_AE_ANDROID_494859", "C", weblabFactory));
            put(R.id.AIS_AE_ANDROID_494859_WEBLAB,
                    createWeblab("AIS_AE_ANDROID_494859", "C", weblabFactory));
            put("AIS_SG_ANDROID_542899",
                    createWeblab("AIS_SG_ANDROID_542899", "C", weblabFactory));
            put(R.id.AIS_SG_ANDROID_542899_WEBLAB,
                    createWeblab("AIS_SG_ANDROID_542899", "C", weblabFactory));
            put("MSHOP_AIS_MINERVA_ANDROID_576306",
                    createWeblab("MSHOP_AIS_MINERVA_ANDROID_576306", "C", weblabFactory));
            put(R.id.MSHOP_AIS_MINERVA_ANDROID_576306_WEBLAB,
                    createWeblab("MSHOP_AIS_MINERVA_ANDROID_576306", "C", weblabFactory));
            put(R.id.AIS_ANDROID_MSHOP_DEEPLINKING_FIX_423855_WEBLAB,
                    createWeblab("AIS_ANDROID_MSHOP_DEEPLINKING_FIX_423855", "C", weblabFactory));
            put("AIS_ANDROID_MSHOP_DEEPLINKING_FIX_423855",
                    createWeblab("AIS_ANDROID_MSHOP_DEEPLINKING_FIX_423855", "C", weblabFactory));
            // The app defaulting's phase 2 weblabs, which the export experience reads by id: no file
            // gives their names, so these are this build's.
            put(com.amazon.aee.resolver.R.id.APP_DEFAULTING_PHASE_2_MASTER_WEBLAB,
                    createWeblab("APP_DEFAULTING_PHASE_2_MASTER", "C", weblabFactory));
            put(com.amazon.aee.resolver.R.id.APP_DEFAULTING_PHASE_2_FEATURE_WEBLAB,
                    createWeblab("APP_DEFAULTING_PHASE_2_FEATURE", "C", weblabFactory));
            // The web device plug-in's weblab (MShopDevicePlugin reads it by id): no file gives its
            // name, so this is this build's.
            put(com.amazon.mShop.mash.R.id.MASH_DEVICE_API,
                    createWeblab("MASH_DEVICE_API", "C", weblabFactory));
            put("ASSETS_CACHE_378455",
                    createWeblab("ASSETS_CACHE_378455", "C", weblabFactory));
            put("WOLFGANG_MSHOP_ANDROID_431382",
                    createWeblab("WOLFGANG_MSHOP_ANDROID_431382", "C", weblabFactory));
            put("DMM_ANDROID_MSHOP_DEEPLINK_ROUTING_338917",
                    createWeblab("DMM_ANDROID_MSHOP_DEEPLINK_ROUTING_338917", "C", weblabFactory));
            // DMM_ANDROID_MSHOP_DEEPLINK_ROUTING, and the _TO_APP key below it, are short string
            // keys for the full names put just before each of them. All four are different
            // strings, so the map holds four entries backed by four createWeblab calls, and the
            // short keys must be matched exactly like any other String key.
            put("DMM_ANDROID_MSHOP_DEEPLINK_ROUTING",
                    createWeblab("DMM_ANDROID_MSHOP_DEEPLINK_ROUTING_338917", "C", weblabFactory));
            put("DMM_ANDROID_MSHOP_DEEPLINK_ROUTING_TO_APP_376179",
                    createWeblab("DMM_ANDROID_MSHOP_DEEPLINK_ROUTING_TO_APP_376179", "C", weblabFactory));
            put("DMM_ANDROID_MSHOP_DEEPLINK_ROUTING_TO_APP",
                    createWeblab("DMM_ANDROID_MSHOP_DEEPLINK_ROUTING_TO_APP_376179", "C", weblabFactory));
            put("EXCLUDE_ACCOUNT_DEEPLINK_FROM_DEFAULT_INTENT_HANDLING_404484",
                    createWeblab("EXCLUDE_ACCOUNT_DEEPLINK_FROM_DEFAULT_INTENT_HANDLING_404484", "C", weblabFactory));
            put("EXCLUDE_ACCOUNT_DEEPLINK_WEBLAB",
                    createWeblab("EXCLUDE_ACCOUNT_DEEPLINK_FROM_DEFAULT_INTENT_HANDLING_404484", "C", weblabFactory));
            put(R.id.MSF_AL_AA_APP,
                    createWeblab("MSF_ANDROID_AL_AA_APP_313810", "C", weblabFactory));
            put("MSF_ANDROID_AL_AA_APP_313810",
                    createWeblab("MSF_ANDROID_AL_AA_APP_313810", "C", weblabFactory));
            put("ALLOW_FILE_ACCESS_331227",
                    createWeblab("ALLOW_FILE_ACCESS_331227", "C", weblabFactory));
            put(R.id.ALLOW_FILE_ACCESS,
                    createWeblab("ALLOW_FILE_ACCESS_331227", "C", weblabFactory));
            put("MSF_ANDROID_AL_AA_PAGE_313821",
                    createWeblab("MSF_ANDROID_AL_AA_PAGE_313821", "C", weblabFactory));
            put(R.id.MSF_AL_AA_PAGE,
                    createWeblab("MSF_ANDROID_AL_AA_PAGE_313821", "C", weblabFactory));
            put("MASH_AB_APP_COOKIE_340919",
                    createWeblab("MASH_AB_APP_COOKIE_340919", "C", weblabFactory));
            put(R.id.MASH_AB_APP_COOKIE,
                    createWeblab("MASH_AB_APP_COOKIE_340919", "C", weblabFactory));
            put(com.amazon.mShop.mash.R.id.MASH_CANONICALIZATION_DEPRECATION,
                    createWeblab("MASH_CANONICALIZATION_DEPRECATION_348501", "C", weblabFactory));
            put("MASH_CANONICALIZATION_DEPRECATION_348501",
                    createWeblab("MASH_CANONICALIZATION_DEPRECATION_348501", "C", weblabFactory));
            put(R.id.MASH_URL_REWRITER,
                    createWeblab("MASH_351447", "C", weblabFactory));
            put("MASH_351447",
                    createWeblab("MASH_351447", "C", weblabFactory));
            put("MASH_354425",
                    createWeblab("MASH_354425", "C", weblabFactory));
            put(com.amazon.mShop.mash.R.id.MASH_URL_REWRITER_METRIC,
                    createWeblab("MASH_354425", "C", weblabFactory));
            put("MASH_EMBEDDED_BROWSER_CONTAINER_358785",
                    createWeblab("MASH_EMBEDDED_BROWSER_CONTAINER_358785", "C", weblabFactory));
            put(com.amazon.mShop.mash.R.id.MASH_EMBEDDED_BROWSER_CONTAINER,
                    createWeblab("MASH_EMBEDDED_BROWSER_CONTAINER_358785", "C", weblabFactory));
            put("MASH_FILE_ACCESS_BLOCK_388890",
                    createWeblab("MASH_FILE_ACCESS_BLOCK_388890", "C", weblabFactory));
            put(R.id.MASH_FILE_ACCESS_BLOCK,
                    createWeblab("MASH_FILE_ACCESS_BLOCK_388890", "C", weblabFactory));
            put("MASH_CONTEXT_INCLUDE_DOMAIN_393990",
                    createWeblab("MASH_CONTEXT_INCLUDE_DOMAIN_393990", "C", weblabFactory));
            put(com.amazon.mShop.mash.R.id.MASH_CONTEXT_INCLUDE_DOMAIN,
                    createWeblab("MASH_CONTEXT_INCLUDE_DOMAIN_393990", "C", weblabFactory));
            put("MASH_SHOW_ADS_PREFERENCE_DEPRECATE_415220",
                    createWeblab("MASH_SHOW_ADS_PREFERENCE_DEPRECATE_415220", "C", weblabFactory));
            put("MSHOP_ANDROID_WEBLAB_TEST_547076",
                    createWeblab("MSHOP_ANDROID_WEBLAB_TEST_547076", "C", weblabFactory));
            put("MSHOP_ANDROID_WEBLAB_TEST_547077",
                    createWeblab("MSHOP_ANDROID_WEBLAB_TEST_547077", "C", weblabFactory));
            put("MSHOP_ANDROID_WEBLAB_TEST_547078",
                    createWeblab("MSHOP_ANDROID_WEBLAB_TEST_547078", "C", weblabFactory));
            put("MASH_ANDROID_582092",
                    createWeblab("MASH_ANDROID_582092", "C", weblabFactory));
            put("MASH_ANDROID_637786",
                    createWeblab("MASH_ANDROID_637786", "C", weblabFactory));
            put("MASH_ANDROID_668557",
                    createWeblab("MASH_ANDROID_668557", "C", weblabFactory));
            put("MASH_ANDROID_673349",
                    createWeblab("MASH_ANDROID_673349", "C", weblabFactory));
            put("MASH_ANDROID_680414",
                    createWeblab("MASH_ANDROID_680414", "C", weblabFactory));
            put("MASH_ANDROID_681440",
                    createWeblab("MASH_ANDROID_681440", "C", weblabFactory));
            put("MASH_ANDROID_695838",
                    createWeblab("MASH_ANDROID_695838", "C", weblabFactory));
            put("MASH_ANDROID_695119",
                    createWeblab("MASH_ANDROID_695119", "C", weblabFactory));
            // The string keys in this AIS group repeat the ones put earlier in this block, and
            // these later puts replace them. The id keys come from R.id.APP_* rather than the
            // R.id.AIS_* ids used earlier. They only collide with those earlier ids
            // if the int values happen to be equal.
            put("AIS_SE_ANDROID_283138",
                    createWeblab("AIS_SE_ANDROID_283138", "C", weblabFactory));
            put(R.id.APP_AIS_SE_ANDROID_283138_WEBLAB,
                    createWeblab("AIS_SE_ANDROID_283138", "C", weblabFactory));
            put("AIS_FR_ANDROID_283145",
                    createWeblab("AIS_FR_ANDROID_283145", "C", weblabFactory));
            put(R.id.APP_AIS_FR_ANDROID_283145_WEBLAB,
                    createWeblab("AIS_FR_ANDROID_283145", "C", weblabFactory));
            put("AIS_IT_ANDROID_283146",
                    createWeblab("AIS_IT_ANDROID_283146", "C", weblabFactory));
            put(R.id.APP_AIS_IT_ANDROID_283146_WEBLAB,
                    createWeblab("AIS_IT_ANDROID_283146", "C", weblabFactory));
            put("AIS_ES_ANDROID_283148",
                    createWeblab("AIS_ES_ANDROID_283148", "C", weblabFactory));
            put(R.id.APP_AIS_ES_ANDROID_283148_WEBLAB,
                    createWeblab("AIS_ES_ANDROID_283148", "C", weblabFactory));
            put("AIS_PL_ANDROID_283149",
                    createWeblab("AIS_PL_ANDROID_283149", "C", weblabFactory));
            put(R.id.APP_AIS_PL_ANDROID_283149_WEBLAB,
                    createWeblab("AIS_PL_ANDROID_283149", "C", weblabFactory));
            put("AIS_AE_ANDROID_494859",
                    createWeblab("AIS_AE_ANDROID_494859", "C", weblabFactory));
            put(R.id.APP_AIS_AE_ANDROID_494859_WEBLAB,
                    createWeblab("AIS_AE_ANDROID_494859", "C", weblabFactory));
            put("AIS_SG_ANDROID_542899",
                    createWeblab("AIS_SG_ANDROID_542899", "C", weblabFactory));
            put(R.id.APP_AIS_SG_ANDROID_542899_WEBLAB,
                    createWeblab("AIS_SG_ANDROID_542899", "C", weblabFactory));
            put("APPFLOW_ANDROID_490285",
                    createWeblab("APPFLOW_ANDROID_490285", "C", weblabFactory));
            put("FLOW_YOURSAVES_674121",
                    createWeblab("FLOW_YOURSAVES_674121", "C", weblabFactory));
            put("FLOW_YOURSAVES_679644",
                    createWeblab("FLOW_YOURSAVES_679644", "C", weblabFactory));
            put("MSHOP_204615",
                    createWeblab("MSHOP_204615", "C", weblabFactory));
            put(R.id.MSHOP_INTERACTION_METRICS,
                    createWeblab("MSHOP_204615", "C", weblabFactory));
            put(R.id.MSHOP_TEST_AUTOMATION_METRICS,
                    createWeblab("MSHOP_TEST_228673", "C", weblabFactory));
            put("MSHOP_TEST_228673",
                    createWeblab("MSHOP_TEST_228673", "C", weblabFactory));
            put("MOBILE_RESILIENCY_CREATE_RETAILSCOPE_IN_MAINACTIVITY_607784",
                    createWeblab("MOBILE_RESILIENCY_CREATE_RETAILSCOPE_IN_MAINACTIVITY_607784", "C", weblabFactory));
            put("MSHOP_CORE_ANDROID_564859",
                    createWeblab("MSHOP_CORE_ANDROID_564859", "C", weblabFactory));
            put("IMSF_ARM_PHASE_1_512622",
                    createWeblab("IMSF_ARM_PHASE_1_512622", "C", weblabFactory));
            put("ANDROID_CROSS_BORDER_INTERSTITIAL_SE_342811",
                    createWeblab("ANDROID_CROSS_BORDER_INTERSTITIAL_SE_342811", "C", weblabFactory));
            put(R.id.CROSS_BORDER_INTERSTITIAL_SE,
                    createWeblab("ANDROID_CROSS_BORDER_INTERSTITIAL_SE_342811", "C", weblabFactory));
            put(R.id.CROSS_BORDER_INTERSTITIAL_NL,
                    createWeblab("ANDROID_CROSS_BORDER_INTERSTITIAL_NL_331125", "C", weblabFactory));
            put("ANDROID_CROSS_BORDER_INTERSTITIAL_NL_331125",
                    createWeblab("ANDROID_CROSS_BORDER_INTERSTITIAL_NL_331125", "C", weblabFactory));
            put("ANDROID_CBI_DEVICE_COUNTRY_CODE_SA_346536",
                    createWeblab("ANDROID_CBI_DEVICE_COUNTRY_CODE_SA_346536", "C", weblabFactory));
            put(R.id.DEVICE_COUNTRY_CODE_CBI_SA,
                    createWeblab("ANDROID_CBI_DEVICE_COUNTRY_CODE_SA_346536", "C", weblabFactory));
            put("ANDROID_CROSS_BORDER_INTERSTITIAL_AU_350165",
                    createWeblab("ANDROID_CROSS_BORDER_INTERSTITIAL_AU_350165", "C", weblabFactory));
            put(R.id.CROSS_BORDER_INTERSTITIAL_AU,
                    createWeblab("ANDROID_CROSS_BORDER_INTERSTITIAL_AU_350165", "C", weblabFactory));
            put("CROSS_BORDER_INTERSTITIAL_ANDROID_SA_284049",
                    createWeblab("CROSS_BORDER_INTERSTITIAL_ANDROID_SA_284049", "C", weblabFactory));
            put(R.id.CROSS_BORDER_INTERSTITIAL_SA,
                    createWeblab("CROSS_BORDER_INTERSTITIAL_ANDROID_SA_284049", "C", weblabFactory));
            put("ANDROID_CROSS_BORDER_INTERSTITIAL_TR_389366",
                    createWeblab("ANDROID_CROSS_BORDER_INTERSTITIAL_TR_389366", "C", weblabFactory));
            put(R.id.CROSS_BORDER_INTERSTITIAL_TR,
                    createWeblab("ANDROID_CROSS_BORDER_INTERSTITIAL_TR_389366", "C", weblabFactory));
            put("ANDROID_CBI_DEVICE_COUNTRY_CODE_SE_364342",
                    createWeblab("ANDROID_CBI_DEVICE_COUNTRY_CODE_SE_364342", "C", weblabFactory));
            put(R.id.DEVICE_COUNTRY_CODE_CBI_SE,
                    createWeblab("ANDROID_CBI_DEVICE_COUNTRY_CODE_SE_364342", "C", weblabFactory));
            put(R.id.DEVICE_COUNTRY_CODE_CBI_PL,
                    createWeblab("ANDROID_CBI_DEVICE_COUNTRY_CODE_PL_364344", "C", weblabFactory));
            put("ANDROID_CBI_DEVICE_COUNTRY_CODE_PL_364344",
                    createWeblab("ANDROID_CBI_DEVICE_COUNTRY_CODE_PL_364344", "C", weblabFactory));
            put("ANDROID_CBI_DEVICE_COUNTRY_CODE_EG_364345",
                    createWeblab("ANDROID_CBI_DEVICE_COUNTRY_CODE_EG_364345", "C", weblabFactory));
            put(R.id.DEVICE_COUNTRY_CODE_CBI_EG,
                    createWeblab("ANDROID_CBI_DEVICE_COUNTRY_CODE_EG_364345", "C", weblabFactory));
            put("ANDROID_CBI_DEVICE_COUNTRY_CODE_SG_364346",
                    createWeblab("ANDROID_CBI_DEVICE_COUNTRY_CODE_SG_364346", "C", weblabFactory));
            put(R.id.DEVICE_COUNTRY_CODE_CBI_SG,
                    createWeblab("ANDROID_CBI_DEVICE_COUNTRY_CODE_SG_364346", "C", weblabFactory));
            put("ANDROID_CBI_DEVICE_COUNTRY_CODE_NL_364349",
                    createWeblab("ANDROID_CBI_DEVICE_COUNTRY_CODE_NL_364349", "C", weblabFactory));
            put(R.id.DEVICE_COUNTRY_CODE_CBI_NL,
                    createWeblab("ANDROID_CBI_DEVICE_COUNTRY_CODE_NL_364349", "C", weblabFactory));
            put("ANDROID_CBI_DEVICE_COUNTRY_CODE_AU_364352",
                    createWeblab("ANDROID_CBI_DEVICE_COUNTRY_CODE_AU_364352", "C", weblabFactory));
            put(R.id.DEVICE_COUNTRY_CODE_CBI_AU,
                    createWeblab("ANDROID_CBI_DEVICE_COUNTRY_CODE_AU_364352", "C", weblabFactory));
            put("ANDROID_CBI_DEVICE_COUNTRY_CODE_TR_389369",
                    createWeblab("ANDROID_CBI_DEVICE_COUNTRY_CODE_TR_389369", "C", weblabFactory));
            put(R.id.DEVICE_COUNTRY_CODE_CBI_TR,
                    createWeblab("ANDROID_CBI_DEVICE_COUNTRY_CODE_TR_389369", "C", weblabFactory));
            put("ANDROID_CROSS_BORDER_INTERSTITIAL_ZA_642900",
                    createWeblab("ANDROID_CROSS_BORDER_INTERSTITIAL_ZA_642900", "C", weblabFactory));
            put(R.id.CROSS_BORDER_INTERSTITIAL_ZA,
                    createWeblab("ANDROID_CROSS_BORDER_INTERSTITIAL_ZA_642900", "C", weblabFactory));
            put(R.id.DEVICE_COUNTRY_CODE_CBI_ZA,
                    createWeblab("ANDROID_CBI_DEVICE_COUNTRY_CODE_ZA_642909", "C", weblabFactory));
            put("ANDROID_CBI_DEVICE_COUNTRY_CODE_ZA_642909",
                    createWeblab("ANDROID_CBI_DEVICE_COUNTRY_CODE_ZA_642909", "C", weblabFactory));
            put("ANDROID_CBI_PMET_METRIC_SHUTDOWN_683192",
                    createWeblab("ANDROID_CBI_PMET_METRIC_SHUTDOWN_683192", "C", weblabFactory));
            put(R.id.CBI_PMET_SHUTDOWN,
                    createWeblab("ANDROID_CBI_PMET_METRIC_SHUTDOWN_683192", "C", weblabFactory));
            put("ANDROID_MINERVA_TELEMETRY_PUSH_V2_607303",
                    createWeblab("ANDROID_MINERVA_TELEMETRY_PUSH_V2_607303", "C", weblabFactory));
            put("CNTECH_CPT_MSHOP_CONTROL_INAPP_EVENTS_547859",
                    createWeblab("CNTECH_CPT_MSHOP_CONTROL_INAPP_EVENTS_547859", "C", weblabFactory));
            put("SEARCH_670747",
                    createWeblab("SEARCH_670747", "C", weblabFactory));
            put(R.id.DEPRECATE_ACTION_BAR_SEARCH_ENTRY_CONTAINER,
                    createWeblab("SEARCH_670747", "C", weblabFactory));
            put("MSHOP_ANDROID_IMSF_CORE_658885",
                    createWeblab("MSHOP_ANDROID_IMSF_CORE_658885", "C", weblabFactory));
            put("MSHOP_SCOPES_ANDROID_MINERVA_MIGRATION_623398",
                    createWeblab("MSHOP_SCOPES_ANDROID_MINERVA_MIGRATION_623398", "C", weblabFactory));
            put("MSHOP_ANDROID_HIDE_MODAL_OVERLAY_ON_CLEAR_682777",
                    createWeblab("MSHOP_ANDROID_HIDE_MODAL_OVERLAY_ON_CLEAR_682777", "C", weblabFactory));
            put("MASH_ANDROID_526473",
                    createWeblab("MASH_ANDROID_526473", "C", weblabFactory));
            put("MASH_ANDROID_526475",
                    createWeblab("MASH_ANDROID_526475", "C", weblabFactory));
            put("MSHOP_NETWORK_CHANGE_RECEIVER_151324",
                    createWeblab("MSHOP_NETWORK_CHANGE_RECEIVER_151324", "C", weblabFactory));
            put(R.id.MSHOP_NETWORK_CHANGE_RECEIVER,
                    createWeblab("MSHOP_NETWORK_CHANGE_RECEIVER_151324", "C", weblabFactory));
            put("MSHOP_DISABLE_GW_RELOAD_229424",
                    createWeblab("MSHOP_DISABLE_GW_RELOAD_229424", "C", weblabFactory));
            put(R.id.MSHOP_DISABLE_GW_RELOAD,
                    createWeblab("MSHOP_DISABLE_GW_RELOAD_229424", "C", weblabFactory));
            put("IMSF_BA_REMOVE_MAG_CALL_374816",
                    createWeblab("IMSF_BA_REMOVE_MAG_CALL_374816", "C", weblabFactory));
            put("MSHOP_CORE_ANDROID_BROADCAST_CRASH_FIX_446713",
                    createWeblab("MSHOP_CORE_ANDROID_BROADCAST_CRASH_FIX_446713", "C", weblabFactory));
            put("MSHOP_CORE_ANDROID_DEEPLINK_LAUNCH_TYPE_493321",
                    createWeblab("MSHOP_CORE_ANDROID_DEEPLINK_LAUNCH_TYPE_493321", "C", weblabFactory));
            put("MSHOP_DNS_PREFETCH_509557",
                    createWeblab("MSHOP_DNS_PREFETCH_509557", "C", weblabFactory));
            put("REMOVE_MSGCENTER_INTERSTITIAL_PARENT_509358",
                    createWeblab("REMOVE_MSGCENTER_INTERSTITIAL_PARENT_509358", "C", weblabFactory));
            put("REMOVE_MSGCENTER_INTERSTITIAL_510028",
                    createWeblab("REMOVE_MSGCENTER_INTERSTITIAL_510028", "C", weblabFactory));
            put(R.id.CRASH_RECOVERY_MANAGER_V2,
                    createWeblab("MSHOP_ANDROID_CRM_V2_443008", "C", weblabFactory));
            put("MSHOP_ANDROID_CRM_V2_443008",
                    createWeblab("MSHOP_ANDROID_CRM_V2_443008", "C", weblabFactory));
            put("CRM_MINERVA_MIGRATION_584428",
                    createWeblab("CRM_MINERVA_MIGRATION_584428", "C", weblabFactory));
            put(R.id.CRM_MINERVA_MIGRATION,
                    createWeblab("CRM_MINERVA_MIGRATION_584428", "C", weblabFactory));
            put("MSHOP_ANDROID_WEBLAB_TEST_547074",
                    createWeblab("MSHOP_ANDROID_WEBLAB_TEST_547074", "C", weblabFactory));
            put("MSHOP_ANDROID_WEBLAB_TEST_547075",
                    createWeblab("MSHOP_ANDROID_WEBLAB_TEST_547075", "C", weblabFactory));
            put("MSHOP_ANDROID_EXPERIMENTS_550137",
                    createWeblab("MSHOP_ANDROID_EXPERIMENTS_550137", "C", weblabFactory));
            put("MSHOP_MSHOPANDROIDPHONELIB_MINERVA_MIGRATION_565987",
                    createWeblab("MSHOP_MSHOPANDROIDPHONELIB_MINERVA_MIGRATION_565987", "C", weblabFactory));
            put("MSHOP_CORE_ANDROID_ATT_PRELOAD_SECURITY_597666",
                    createWeblab("MSHOP_CORE_ANDROID_ATT_PRELOAD_SECURITY_597666", "C", weblabFactory));
            put("MSHOP_ANDROID_CSL_MINERVA_MIGRATION_608450",
                    createWeblab("MSHOP_ANDROID_CSL_MINERVA_MIGRATION_608450", "C", weblabFactory));
            put("MSHOP_ANDROID_NTL_MINERVA_MIGRATION_627618",
                    createWeblab("MSHOP_ANDROID_NTL_MINERVA_MIGRATION_627618", "C", weblabFactory));
            put("MSHOP_ANDROID_APPSTARTUP_CRASH_630145",
                    createWeblab("MSHOP_ANDROID_APPSTARTUP_CRASH_630145", "C", weblabFactory));
            put("REPORT_ACCESSED_WEBLABS_AFTER_STARTUP_645763",
                    createWeblab("REPORT_ACCESSED_WEBLABS_AFTER_STARTUP_645763", "C", weblabFactory));
            put(R.id.MSHOP_MSHOPANDROIDCOREFEATURES_MINERVA_MIGRATION,
                    createWeblab("MSHOP_MSHOPANDROIDCOREFEATURES_MINERVA_MIGRATION_642407", "C", weblabFactory));
            put("MSHOP_MSHOPANDROIDCOREFEATURES_MINERVA_MIGRATION_642407",
                    createWeblab("MSHOP_MSHOPANDROIDCOREFEATURES_MINERVA_MIGRATION_642407", "C", weblabFactory));
            put("PHONE_LIB_DCM_MIGRATION_TO_MINERVA_645851",
                    createWeblab("PHONE_LIB_DCM_MIGRATION_TO_MINERVA_645851", "C", weblabFactory));
            put("MSHOP_AMAZONACTIVITY_CRASHABSORB_652017",
                    createWeblab("MSHOP_AMAZONACTIVITY_CRASHABSORB_652017", "C", weblabFactory));
            put("MSHOP_PHONELIB_MINERVA_MIGRATION_652103",
                    createWeblab("MSHOP_PHONELIB_MINERVA_MIGRATION_652103", "C", weblabFactory));
            put("MSHOP_ANDROID_PRELOAD_MINERVA_MIGRATION_638534",
                    createWeblab("MSHOP_ANDROID_PRELOAD_MINERVA_MIGRATION_638534", "C", weblabFactory));
            put("MSHOP_PHONELIB_MINERVA_MIGRATION_661390",
                    createWeblab("MSHOP_PHONELIB_MINERVA_MIGRATION_661390", "C", weblabFactory));
            put("MSHOP_669600",
                    createWeblab("MSHOP_669600", "C", weblabFactory));
            put("CRASH_SIMULATION_669403",
                    createWeblab("CRASH_SIMULATION_669403", "C", weblabFactory));
            put("MSHOP_ANDROID_CSA_LOGGING_LIBRARY_ADAPTER_662514",
                    createWeblab("MSHOP_ANDROID_CSA_LOGGING_LIBRARY_ADAPTER_662514", "C", weblabFactory));
            put("MSHOP_ANDROID_NAVIGATION_GROUP_CREATION_692809",
                    createWeblab("MSHOP_ANDROID_NAVIGATION_GROUP_CREATION_692809", "C", weblabFactory));
            put("CNTECH_CPT_MSHOP_CONTROL_APPSTART_EVENTS_535983_537670",
                    createWeblab("CNTECH_CPT_MSHOP_CONTROL_APPSTART_EVENTS_535983_537670", "C", weblabFactory));
            put(R.id.SSNAP_DEFAULT_LOCATION_OVERRIDE,
                    createWeblab("APPX_ANDROID_SSNAP_LOCATION_OVERRIDE_208733", "C", weblabFactory));
            put("APPX_ANDROID_SSNAP_LOCATION_OVERRIDE_208733",
                    createWeblab("APPX_ANDROID_SSNAP_LOCATION_OVERRIDE_208733", "C", weblabFactory));
            put("APPX_ANDROID_SSNAP_LOCATION_USES_PERMISSION_SERVICE_215558",
                    createWeblab("APPX_ANDROID_SSNAP_LOCATION_USES_PERMISSION_SERVICE_215558", "C", weblabFactory));
            put(R.id.SSNAP_LOCATION_SERVICE_SHOULD_USE_PERMISSION_SERVICE,
                    createWeblab("APPX_ANDROID_SSNAP_LOCATION_USES_PERMISSION_SERVICE_215558", "C", weblabFactory));
            put(R.id.SSNAP_GEOLOCATION_SHOULD_BE_BLOCKED,
                    createWeblab("APPX_ANDROID_SSNAP_GEOLOCATION_BLOCKING_222825", "C", weblabFactory));
            put("APPX_ANDROID_SSNAP_GEOLOCATION_BLOCKING_222825",
                    createWeblab("APPX_ANDROID_SSNAP_GEOLOCATION_BLOCKING_222825", "C", weblabFactory));
            put("MSF_FIX_APP_START_LOSS_364944",
                    createWeblab("MSF_FIX_APP_START_LOSS_364944", "C", weblabFactory));
            put("MSHOP_ANDROID_APP_START_CRASH_MINERVA_MIGRATION_626025",
                    createWeblab("MSHOP_ANDROID_APP_START_CRASH_MINERVA_MIGRATION_626025", "C", weblabFactory));
            put("MSHOP_APPGRADE_ANDROID_MINERVA_MIGRATION_608247",
                    createWeblab("MSHOP_APPGRADE_ANDROID_MINERVA_MIGRATION_608247", "C", weblabFactory));
            // This pair repeats the earlier AB_MSHOP_ANDROID_MINERVA_573265 puts with the same
            // arguments. The Weblab objects made here are the ones the map keeps under these two
            // keys.
            put(R.id.AB_MSHOP_ANDROID_MINERVA,
                    createWeblab("AB_MSHOP_ANDROID_MINERVA_573265", "C", weblabFactory));
            put("AB_MSHOP_ANDROID_MINERVA_573265",
                    createWeblab("AB_MSHOP_ANDROID_MINERVA_573265", "C", weblabFactory));
            put(R.id.APPX_ANDROID_CONTEXTUAL_ACTIONS,
                    createWeblab("APPX_ANDROID_CONTEXTUAL_ACTIONS_264116", "C", weblabFactory));
            put("APPX_ANDROID_CONTEXTUAL_ACTIONS_264116",
                    createWeblab("APPX_ANDROID_CONTEXTUAL_ACTIONS_264116", "C", weblabFactory));
            put("APPX_ANDROID_CAS_BACK_TO_TOP_260601",
                    createWeblab("APPX_ANDROID_CAS_BACK_TO_TOP_260601", "C", weblabFactory));
            put(R.id.APPX_ANDROID_CAS_BACK_TO_TOP,
                    createWeblab("APPX_ANDROID_CAS_BACK_TO_TOP_260601", "C", weblabFactory));
            put("APPX_ANDROID_FAB_STICKY_WEB_SUBNAV_FIX_267955",
                    createWeblab("APPX_ANDROID_FAB_STICKY_WEB_SUBNAV_FIX_267955", "C", weblabFactory));
            put(R.id.APPX_ANDROID_FAB_STICKY_WEB_SUBNAV_FIX,
                    createWeblab("APPX_ANDROID_FAB_STICKY_WEB_SUBNAV_FIX_267955", "C", weblabFactory));
            put(R.id.APPX_ANDROID_CONTEXTUAL_ACTIONS_CXI,
                    createWeblab("APPX_ANDROID_CONTEXTUAL_ACTIONS_CXI_269997", "C", weblabFactory));
            put("APPX_ANDROID_CONTEXTUAL_ACTIONS_CXI_269997",
                    createWeblab("APPX_ANDROID_CONTEXTUAL_ACTIONS_CXI_269997", "C", weblabFactory));
            put("APPX_CONTEXTUAL_ACTIONS_SAVE_FAB_ANDROID_276859",
                    createWeblab("APPX_CONTEXTUAL_ACTIONS_SAVE_FAB_ANDROID_276859", "C", weblabFactory));
            put(R.id.APPX_ANDROID_SAVE_FAB_WEBLAB,
                    createWeblab("APPX_CONTEXTUAL_ACTIONS_SAVE_FAB_ANDROID_276859", "C", weblabFactory));
            put(R.id.APPX_ANDROID_FAB_CONTAINER_WEBLAB,
                    createWeblab("APPX_CONTEXTUAL_ACTIONS_FAB_CONTAINER_ANDROID_282484", "C", weblabFactory));
            put("APPX_CONTEXTUAL_ACTIONS_FAB_CONTAINER_ANDROID_282484",
                    createWeblab("APPX_CONTEXTUAL_ACTIONS_FAB_CONTAINER_ANDROID_282484", "C", weblabFactory));
            put("APPX_CONTEXTUAL_ACTIONS_MASH_SHARE_SHEET_TRIGGER_286268",
                    createWeblab("APPX_CONTEXTUAL_ACTIONS_MASH_SHARE_SHEET_TRIGGER_286268", "C", weblabFactory));
            put(R.id.APPX_ANDROID_FAB_SHARE_SHEET_TRIGGER,
                    createWeblab("APPX_CONTEXTUAL_ACTIONS_MASH_SHARE_SHEET_TRIGGER_286268", "C", weblabFactory));
            put("APPX_CONTEXTUAL_ACTIONS_SHARE_FAB_GUARD_ANDROID_297460",
                    createWeblab("APPX_CONTEXTUAL_ACTIONS_SHARE_FAB_GUARD_ANDROID_297460", "C", weblabFactory));
            put(R.id.APPX_ANDROID_FAB_SHARE_FEATURE_GUARD,
                    createWeblab("APPX_CONTEXTUAL_ACTIONS_SHARE_FAB_GUARD_ANDROID_297460", "C", weblabFactory));
            put("APPX_CONTEXTUAL_ACTIONS_BTT_GW_ANDROID_306233",
                    createWeblab("APPX_CONTEXTUAL_ACTIONS_BTT_GW_ANDROID_306233", "C", weblabFactory));
            put(R.id.APPX_ANDROID_FAB_BTT_ON_GATEWAY,
                    createWeblab("APPX_CONTEXTUAL_ACTIONS_BTT_GW_ANDROID_306233", "C", weblabFactory));
            put(R.id.APPX_CONTEXTUAL_ACTIONS_FAB_APPEARANCE_COORDINATOR_ANDROID,
                    createWeblab("APPX_CONTEXTUAL_ACTIONS_FAB_APPEARANCE_COORDINATOR_ANDROID_306614", "C", weblabFactory));
            put("APPX_CONTEXTUAL_ACTIONS_FAB_APPEARANCE_COORDINATOR_ANDROID_306614",
                    createWeblab("APPX_CONTEXTUAL_ACTIONS_FAB_APPEARANCE_COORDINATOR_ANDROID_306614", "C", weblabFactory));
            put("APPX_CONTEXTUAL_ACTIONS_BTT_CART_ANDROID_310492",
                    createWeblab("APPX_CONTEXTUAL_ACTIONS_BTT_CART_ANDROID_310492", "C", weblabFactory));
            put(R.id.APPX_FAB_BTT_CART_PAGE_WEBLAB,
                    createWeblab("APPX_CONTEXTUAL_ACTIONS_BTT_CART_ANDROID_310492", "C", weblabFactory));
            put("APPX_SAVE_TWISTER_LOAD_ANDRD_312824",
                    createWeblab("APPX_SAVE_TWISTER_LOAD_ANDRD_312824", "C", weblabFactory));
            put(R.id.APPX_SAVE_TWISTER_LOAD_ANDRD,
                    createWeblab("APPX_SAVE_TWISTER_LOAD_ANDRD_312824", "C", weblabFactory));
            put(R.id.APPX_FAB_BGC_WEBLAB,
                    createWeblab("APPX_FAB_BKGD_COLOR_ANDRD_312806", "C", weblabFactory));
            put("APPX_FAB_BKGD_COLOR_ANDRD_312806",
                    createWeblab("APPX_FAB_BKGD_COLOR_ANDRD_312806", "C", weblabFactory));
            // APPX_ANDROID_HEART_ANIMATION is bound to APPX_ANDROID_CONTEXTUAL_ACTIONS_321848.
            // That is a different name from APPX_ANDROID_CONTEXTUAL_ACTIONS_264116, which the
            // APPX_ANDROID_CONTEXTUAL_ACTIONS id uses above, so the two ids read different weblabs
            // even though the names differ only in their digits.
            put(R.id.APPX_ANDROID_HEART_ANIMATION,
                    createWeblab("APPX_ANDROID_CONTEXTUAL_ACTIONS_321848", "C", weblabFactory));
            put("APPX_ANDROID_CONTEXTUAL_ACTIONS_321848",
                    createWeblab("APPX_ANDROID_CONTEXTUAL_ACTIONS_321848", "C", weblabFactory));
            put("APPX_MITRA_PPC_SUPPORT_UI_ADJ_ANDROID_330918",
                    createWeblab("APPX_MITRA_PPC_SUPPORT_UI_ADJ_ANDROID_330918", "C", weblabFactory));
            put(R.id.APPX_MITRA_PPC_SUPPORT_UI_ADJUSTMENT,
                    createWeblab("APPX_MITRA_PPC_SUPPORT_UI_ADJ_ANDROID_330918", "C", weblabFactory));
            put("APPX_CONTEXTUAL_ACTIONS_BUYNOW_FAB_ANDROID_350399",
                    createWeblab("APPX_CONTEXTUAL_ACTIONS_BUYNOW_FAB_ANDROID_350399", "C", weblabFactory));
            put(R.id.APPX_ANDROID_BUYNOW_FAB_WEBLAB,
                    createWeblab("APPX_CONTEXTUAL_ACTIONS_BUYNOW_FAB_ANDROID_350399", "C", weblabFactory));
            put("APPX_ANDROID_CONTEXTUAL_ACTIONS_ATC_CXI_352812",
                    createWeblab("APPX_ANDROID_CONTEXTUAL_ACTIONS_ATC_CXI_352812", "C", weblabFactory));
            put(R.id.APPX_ANDROID_CONTEXTUAL_ACTIONS_ATC_CXI,
                    createWeblab("APPX_ANDROID_CONTEXTUAL_ACTIONS_ATC_CXI_352812", "C", weblabFactory));
            put(R.id.APPX_ANDROID_CONTEXTUAL_ACTIONS_TABLET,
                    createWeblab("APPX_CONTEXTUAL_ACTIONS_TABLET_ANDRD_378074", "C", weblabFactory));
            put("APPX_CONTEXTUAL_ACTIONS_TABLET_ANDRD_378074",
                    createWeblab("APPX_CONTEXTUAL_ACTIONS_TABLET_ANDRD_378074", "C", weblabFactory));
            put(R.id.AXF_APP_REMOTE_CONFIG_GATING_ANDROID,
                    createWeblab("AXF_APP_REMOTE_CONFIG_GATING_ANDROID_379235", "C", weblabFactory));
            put("AXF_APP_REMOTE_CONFIG_GATING_ANDROID_379235",
                    createWeblab("AXF_APP_REMOTE_CONFIG_GATING_ANDROID_379235", "C", weblabFactory));
            put("APPX_AUTOHIDE_BOTTOM_TABS_OTHER_NON_SSNAP_PAGES_ANDROID_380990",
                    createWeblab("APPX_AUTOHIDE_BOTTOM_TABS_OTHER_NON_SSNAP_PAGES_ANDROID_380990", "C", weblabFactory));
            put(R.id.APPX_AUTOHIDE_BOTTOM_TABS_NON_SSNAP_PAGES,
                    createWeblab("APPX_AUTOHIDE_BOTTOM_TABS_OTHER_NON_SSNAP_PAGES_ANDROID_380990", "C", weblabFactory));
            put("AXF_AIDS_SPARKLES_BAR_GATING_ANDROID_389836",
                    createWeblab("AXF_AIDS_SPARKLES_BAR_GATING_ANDROID_389836", "C", weblabFactory));
            put(R.id.AXF_AIDS_SPARKLES_BAR_GATING_ANDROID,
                    createWeblab("AXF_AIDS_SPARKLES_BAR_GATING_ANDROID_389836", "C", weblabFactory));
            put("APPX_LISTEN_AWAY_TEAM_API_ANDROID_398034",
                    createWeblab("APPX_LISTEN_AWAY_TEAM_API_ANDROID_398034", "C", weblabFactory));
            put(R.id.APPX_LISTEN_AWAY_TEAM_API_ANDROID,
                    createWeblab("APPX_LISTEN_AWAY_TEAM_API_ANDROID_398034", "C", weblabFactory));
            put("APPX_CONTEXTUAL_ACTIONS_FAB_MARGIN_ANDROID_410499",
                    createWeblab("APPX_CONTEXTUAL_ACTIONS_FAB_MARGIN_ANDROID_410499", "C", weblabFactory));
            put(R.id.APPX_CONTEXTUAL_ACTIONS_FAB_MARGIN_ANDROID,
                    createWeblab("APPX_CONTEXTUAL_ACTIONS_FAB_MARGIN_ANDROID_410499", "C", weblabFactory));
            put(R.id.APPX_CART_PREVIEW_GATING,
                    createWeblab("APPX_CART_PREVIEW_GATING_ANDROID_389308", "C", weblabFactory));
            put("APPX_CART_PREVIEW_GATING_ANDROID_389308",
                    createWeblab("APPX_CART_PREVIEW_GATING_ANDROID_389308", "C", weblabFactory));
            put(R.id.APPX_CART_PREVIEW_INGRESS,
                    createWeblab("APPX_CART_PREVIEW_INGRESS_ANDROID_389309", "C", weblabFactory));
            put("APPX_CART_PREVIEW_INGRESS_ANDROID_389309",
                    createWeblab("APPX_CART_PREVIEW_INGRESS_ANDROID_389309", "C", weblabFactory));
            put(R.id.AXIOM_CAF_DP_DEV,
                    createWeblab("AXIOM_COW_DP_DEV_ANDROID_502734", "C", weblabFactory));
            put("AXIOM_COW_DP_DEV_ANDROID_502734",
                    createWeblab("AXIOM_COW_DP_DEV_ANDROID_502734", "C", weblabFactory));
            // This is the second pair for AXIOM_COW_G_ANDROID_502566, with the string first this
            // time. The qualified id below is the same constant as in the earlier pair, so it
            // replaces that entry rather than adding a new one.
            put("AXIOM_COW_G_ANDROID_502566",
                    createWeblab("AXIOM_COW_G_ANDROID_502566", "C", weblabFactory));
            put(com.amazon.mShop.appCX.R.id.AXIOM_CONSULT_A_FRIEND_GATING_ANDROID,
                    createWeblab("AXIOM_COW_G_ANDROID_502566", "C", weblabFactory));
            put("AXIOM_ACTION_BAR_DP_ANDROID_594138",
                    createWeblab("AXIOM_ACTION_BAR_DP_ANDROID_594138", "C", weblabFactory));
            put(R.id.AXIOM_ACTION_BAR_DP_ANDROID,
                    createWeblab("AXIOM_ACTION_BAR_DP_ANDROID_594138", "C", weblabFactory));
            put("GET_ADDRESS_SELECTIONS_MIGRATION_ANDROID_NATIVE_406125",
                    createWeblab("GET_ADDRESS_SELECTIONS_MIGRATION_ANDROID_NATIVE_406125", "C", weblabFactory));
            put(R.id.GET_ADDRESS_SELECTIONS_MIGRATION_ANDROID_NATIVE,
                    createWeblab("GET_ADDRESS_SELECTIONS_MIGRATION_ANDROID_NATIVE_406125", "C", weblabFactory));
            put("AL_CATAMARAN_FIF_ANDROID_347277",
                    createWeblab("AL_CATAMARAN_FIF_ANDROID_347277", "C", weblabFactory));
            put("APPX_VIDEO_ANDROID_PIP_ACTIVITY_380732",
                    createWeblab("APPX_VIDEO_ANDROID_PIP_ACTIVITY_380732", "C", weblabFactory));
            put("AXIOM_IVX_FNV_CRASH_FIX_415491",
                    createWeblab("AXIOM_IVX_FNV_CRASH_FIX_415491", "C", weblabFactory));
            put("AL_CAT_PIP_ANDROID_512034",
                    createWeblab("AL_CAT_PIP_ANDROID_512034", "C", weblabFactory));
            // This is the second put of the font name's string key, now next to a different id.
            // The two id keys stay distinct entries, while this string put replaces the earlier
            // one.
            put("MSHOP_ANDROID_NEW_FONT_194024",
                    createWeblab("MSHOP_ANDROID_NEW_FONT_194024", "C", weblabFactory));
            put(R.id.MOBILE_ERROR_DOG_PAGE_NEW_FONT,
                    createWeblab("MSHOP_ANDROID_NEW_FONT_194024", "C", weblabFactory));
            put(R.id.CONFIGURABLE_BUTTONS,
                    createWeblab("SSNAP_423621", "C", weblabFactory));
            put("SSNAP_423621",
                    createWeblab("SSNAP_423621", "C", weblabFactory));
            // These are the same two puts as near the top of the block for SEARCH_667889. Because
            // they run last, they decide which Weblab objects stay under the MINERVA_MIGRATION id
            // and the SEARCH_667889 string.
            put(R.id.MINERVA_MIGRATION,
                    createWeblab("SEARCH_667889", "C", weblabFactory));
            put("SEARCH_667889",
                    createWeblab("SEARCH_667889", "C", weblabFactory));
            put("MSHOP_ANDROID_327548",
                    createWeblab("MSHOP_ANDROID_327548", "C", weblabFactory));
            put("RADXF_ANDROID_WEBSETTINGS_519072",
                    createWeblab("RADXF_ANDROID_WEBSETTINGS_519072", "C", weblabFactory));
            put("MASH_ANDROID_622488",
                    createWeblab("MASH_ANDROID_622488", "C", weblabFactory));
            // Read by the search screens: the search entry (its suggestion widgets and camera
            // prompt), the web search screen (deals alias, external widgets), the SSNAP search
            // screen (native parser, prefetch) and the search migration fragments (logging).
            put(R.id.SEARCH_BAR_ISS_WIDGET_CONTAINER,
                    createWeblab("SEARCH_BAR_ISS_WIDGET_CONTAINER", "C", weblabFactory));
            put(R.id.A9VS_ANDROID_STYLE_ISS_PROMPT,
                    createWeblab("A9VS_ANDROID_STYLE_ISS_PROMPT", "C", weblabFactory));
            put(R.id.DEALS_SEARCH_BAR,
                    createWeblab("DEALS_SEARCH_BAR", "C", weblabFactory));
            put(R.id.SEARCH_ENABLE_EXTERNAL_WIDGETS,
                    createWeblab("SEARCH_ENABLE_EXTERNAL_WIDGETS", "C", weblabFactory));
            put(R.id.SEARCH_ENABLE_NATIVE_PARSER,
                    createWeblab("SEARCH_ENABLE_NATIVE_PARSER", "C", weblabFactory));
            put(R.id.SSNAP_SEARCH_PREFETCH,
                    createWeblab("SSNAP_SEARCH_PREFETCH", "C", weblabFactory));
            put(R.id.REMOVE_UNUSED_SEARCH_LOGGING,
                    createWeblab("REMOVE_UNUSED_SEARCH_LOGGING", "C", weblabFactory));
            // Read by the program's screens, stores and start tasks, which no other file names: the
            // ids' names stand for the weblabs' names.
            put(R.id.AEE_UFG_WATSONS_ANDROID_STORE_MODE,
                    createWeblab("AEE_UFG_WATSONS_ANDROID_STORE_MODE", "C", weblabFactory));
            put(R.id.AMAZON_PAY_INTENT_FLOW_IN_STOREMODE_ANDROID,
                    createWeblab("AMAZON_PAY_INTENT_FLOW_IN_STOREMODE_ANDROID", "C", weblabFactory));
            put(R.id.APPNAV_ANDROID_SEARCH_BAR,
                    createWeblab("APPNAV_ANDROID_SEARCH_BAR", "C", weblabFactory));
            put(R.id.APPX_AMAZON_PAY_STOREMODE_IN_ANDROID,
                    createWeblab("APPX_AMAZON_PAY_STOREMODE_IN_ANDROID", "C", weblabFactory));
            put(R.id.APPX_ANDROID_LINKTREE_CC,
                    createWeblab("APPX_ANDROID_LINKTREE_CC", "C", weblabFactory));
            put(R.id.APP_ERROR_PERMISSION_MIGRATION,
                    createWeblab("APP_ERROR_PERMISSION_MIGRATION", "C", weblabFactory));
            put(R.id.BOND_CXI_BOTTOM_TAB_ANDROID,
                    createWeblab("BOND_CXI_BOTTOM_TAB_ANDROID", "C", weblabFactory));
            put(R.id.CENTRAL_SSO_LOGIN_ACTIVITY_MIGRATION,
                    createWeblab("CENTRAL_SSO_LOGIN_ACTIVITY_MIGRATION", "C", weblabFactory));
            put(R.id.CENTRAL_SSO_LOGOUT_ACTIVITY_MIGRATION,
                    createWeblab("CENTRAL_SSO_LOGOUT_ACTIVITY_MIGRATION", "C", weblabFactory));
            put(R.id.CHECKOUT_MODAL,
                    createWeblab("CHECKOUT_MODAL", "C", weblabFactory));
            put(R.id.CHROME_GRADIENT_SEARCH_BAR_ICON_PADDING,
                    createWeblab("CHROME_GRADIENT_SEARCH_BAR_ICON_PADDING", "C", weblabFactory));
            put(R.id.DISTRIBUTED_SSO_LOGIN_ACTIVITY_MIGRATION,
                    createWeblab("DISTRIBUTED_SSO_LOGIN_ACTIVITY_MIGRATION", "C", weblabFactory));
            put(R.id.DISTRIBUTED_SSO_LOGOUT_ACTIVITY_MIGRATION,
                    createWeblab("DISTRIBUTED_SSO_LOGOUT_ACTIVITY_MIGRATION", "C", weblabFactory));
            put(R.id.ENABLE_DEFAULT_AUTH_POLICY,
                    createWeblab("ENABLE_DEFAULT_AUTH_POLICY", "C", weblabFactory));
            put(R.id.ENABLE_OVERRIDE_ASSOC_HANDLE,
                    createWeblab("ENABLE_OVERRIDE_ASSOC_HANDLE", "C", weblabFactory));
            put(R.id.F3_IA_STOREMODE,
                    createWeblab("F3_IA_STOREMODE", "C", weblabFactory));
            put(R.id.FLING_VIEW_INFLATION_TIMING,
                    createWeblab("FLING_VIEW_INFLATION_TIMING", "C", weblabFactory));
            put(R.id.MSHOP_KEY_EVENT,
                    createWeblab("MSHOP_KEY_EVENT", "C", weblabFactory));
            put(R.id.MSHOP_NONBLOCK_UPSELL,
                    createWeblab("MSHOP_NONBLOCK_UPSELL", "C", weblabFactory));
            put(R.id.PANTRY_SUBNAV,
                    createWeblab("PANTRY_SUBNAV", "C", weblabFactory));
            put(R.id.PUSH_NOTIFICATIONS_STATE_TRACKING,
                    createWeblab("PUSH_NOTIFICATIONS_STATE_TRACKING", "C", weblabFactory));
            put(R.id.SHOPKIT_METRICS,
                    createWeblab("SHOPKIT_METRICS", "C", weblabFactory));
            put(R.id.SHOW_GW_STATIC_FALLBACK_PAGE,
                    createWeblab("SHOW_GW_STATIC_FALLBACK_PAGE", "C", weblabFactory));
            put(R.id.SSNAP_UI_WEBLAB,
                    createWeblab("SSNAP_UI_WEBLAB", "C", weblabFactory));
            put(com.amazon.mShop.appflow.transition.api.R.id.APPFLOW_BA_INGRESS,
                    createWeblab("APPFLOW_BA_INGRESS", "C", weblabFactory));
            // This is the last fixed entry. When the initializer finishes, the filled map goes
            // back to initializeWeblabs, which then lets the providers add to it. Any key put in
            // this block makes a provider alias that resolves to the same key fail with
            // IllegalArgumentException.
            put("ANDROID_CBI_MINERVA_MIGRATION_631406",
                    createWeblab("ANDROID_CBI_MINERVA_MIGRATION_631406", "C", weblabFactory));
        }};
    }

    /**
     * Builds the provider list from class names, creating each provider by reflection through
     * createWeblabProvider. The provider class is therefore looked up only at run time, and this
     * code holds no compile-time reference to it. The list holds one provider and is rebuilt, with
     * a new instance, on every call. ImmutableList rejects null elements and cannot be changed
     * afterwards; createWeblabProvider either returns an instance or throws, so no null ever
     * reaches the builder.
     */
    private List<WeblabProvider> getWeblabProviders() {
        return ImmutableList.<WeblabProvider>builder()
                .add(createWeblabProvider("com.amazon.mobile.ssnap.weblab.SsnapWeblabProvider"))
                .build();
    }

    /**
     * Asks the factory for a Weblab with the given name and treatment, and refuses a null result.
     * Unlike the registrar path, the treatment is passed through unchanged, with no
     * ResourceIdParser.resolveString step, so the factory receives exactly the string written in
     * the put. A null from the factory becomes a NullPointerException whose message names the
     * weblab, and that aborts getWeblabMap at that entry.
     */
    static Weblab createWeblab(String name, String treatment, WeblabFactory weblabFactory) {
        final Weblab result = weblabFactory.newWeblab(name, treatment);
        if (result != null) {
            return result;
        } else {
            // The exception is thrown here rather than returning the null, so no key filled
            // through this method is ever left holding null.
            throw new NullPointerException("Factory returned a null weblab for weblab " + name);
        }
    }

    /**
     * Loads the named class with Class.forName and creates an instance through Class.newInstance,
     * which uses the no-argument constructor. The class must have a no-argument constructor this
     * code can call, and it must implement WeblabProvider; otherwise the cast throws
     * ClassCastException, which is not caught here. The three checked reflection failures are
     * rethrown as IllegalArgumentException with the original exception kept as the cause.
     */
    static WeblabProvider createWeblabProvider(String providerClassname) {
        try {
            // Class.forName with one argument also initializes the class, so its static
            // initializers run here. An error thrown by them arrives as
            // ExceptionInInitializerError, which none of the catch clauses below handle.
            final Class<?> providerClass = Class.forName(providerClassname);
            // newInstance calls the no-argument constructor. An abstract class, an interface or a
            // class without such a constructor ends in InstantiationException, and a constructor
            // this code cannot reach ends in IllegalAccessException.
            final WeblabProvider providerInstance = (WeblabProvider) providerClass.newInstance();
            return providerInstance;
        } catch (InstantiationException e) {
            throw new IllegalArgumentException("Failed to instantiate class", e);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Failed to access class", e);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Failed to find class", e);
        }
    }

    /**
     * Per-provider adapter that lets a WeblabProvider write into the shared map while its
     * onCreateWeblabs runs. It holds the caller's map and factory by reference, so every addWeblab
     * goes straight into the map that initializeWeblabs will return. Its life is one-way: it is
     * open from construction until close, after which every addWeblab throws
     * IllegalStateException.
     */
    private static final class WeblabRegistrarImpl implements WeblabRegistrar {
        /**
         * The map being built by initializeWeblabs, shared by all registrars in one call. Entries
         * put through here are seen by the duplicate checks of any later provider.
         */
        private final Map<Object, Weblab> mWeblabs;

        /**
         * Factory for provider-added weblabs; it is the same factory that built the fixed entries.
         */
        private final WeblabFactory mFactory;

        /**
         * Starts false by Java's default for fields and is only ever set to true. Nothing reopens
         * a registrar once it has been closed.
         */
        private boolean mClosed;

        /**
         * Stores the references it is given without checking or copying them.
         */
        WeblabRegistrarImpl(Map<Object, Weblab> weblabs, WeblabFactory weblabFactory) {
            mWeblabs = weblabs;
            mFactory = weblabFactory;
        }

        /**
         * Called by initializeWeblabs after the provider's onCreateWeblabs has returned. Calling
         * it again has the same effect as calling it once.
         */
        void close() {
            mClosed = true;
        }

        /**
         * Registers a weblab whose alias is its own name, so the key is whatever
         * ResourceIdParser.resolve makes of that name. For example, addWeblab("X", "C") behaves
         * exactly like addWeblab("X", "X", "C").
         */
        @Override
        public void addWeblab(String name, String defaultTreatment) {
            addWeblab(name, name, defaultTreatment);
        }

        @Override
        public void addWeblab(String name, String alias, String defaultTreatment) {
            // The closed flag is checked before anything else. A call after close therefore
            // neither resolves the alias nor asks the factory for a Weblab, and it leaves the map
            // untouched.
            if (mClosed) {
                throw new IllegalStateException("Already closed. Did you try to access a " + WeblabRegistrar.class.getSimpleName() + " after returning from WeblabProvider.onCreateWeblabs()?");
            }
            addToWeblabs(mWeblabs, mFactory, name, alias, defaultTreatment);
        }

        /**
         * Turns the alias into the map key with ResourceIdParser.resolve and hands off to the full
         * overload. The alias is checked here first because resolve receives it before the other
         * overload's checks run. For example, addWeblab("N", "A", "C") looks up resolve("A") as
         * the key and later stores the Weblab named N under both that key and "N".
         */
        private void addToWeblabs(Map<Object, Weblab> weblabs, WeblabFactory factory, String name, String alias, String defaultTreatment) {
            Preconditions.notNull(alias, "alias");
            addToWeblabs(weblabs, factory, name, alias, ResourceIdParser.resolve(alias), defaultTreatment);
        }

        /**
         * Validates the arguments, resolves the treatment, refuses a key that is already in the
         * map, and only then creates the Weblab and stores it. Every check and the factory call
         * come before the first put, so a call that throws leaves the map exactly as it was.
         */
        private void addToWeblabs(Map<Object, Weblab> weblabs, WeblabFactory factory, String name, String alias, Object key, String defaultTreatment) {
            Preconditions.notNull(name, "name");
            Preconditions.notNull(alias, "alias");
            Preconditions.notNull(defaultTreatment, "defaultTreatment");
            // The parameter is reassigned, so from here on defaultTreatment holds the value that
            // ResourceIdParser.resolveString returned. That value, not the caller's text, is what
            // the factory receives.
            defaultTreatment = ResourceIdParser.resolveString(defaultTreatment);

            // Only the resolved key is checked, and the message names the alias, not the key. If
            // an alias resolves to a key already present, such as the String SEARCH_667889 from
            // the fixed entries, the call fails here with the message Weblab 'SEARCH_667889'
            // already exists. The same happens when a provider re-adds an alias that an earlier
            // provider registered.
            if (weblabs.containsKey(key)) {
                throw new IllegalArgumentException("Weblab '" + alias + "' already exists");
            }

            // The factory is called only after the duplicate check passes, so a rejected alias
            // never causes a Weblab to be created.
            final Weblab weblab = factory.newWeblab(name, defaultTreatment);
            if (weblab != null) {
                // Stores the new Weblab under the resolved key and under its name. The name put
                // has no containsKey check of its own, so it replaces any existing entry stored
                // under that name string, including a fixed one. When the key equals the name, the
                // second put stores the same object again and the map gains a single entry.
                weblabs.put(key, weblab);
                weblabs.put(name, weblab);
            } else {
                // Because the null check comes before either put, a null from the factory leaves
                // no half-registered entry behind: neither the key nor the name is added.
                throw new NullPointerException("Factory returned a null weblab for weblab " + name);
            }
        }
    }
}
