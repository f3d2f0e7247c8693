/*
 * Shows the customer's delivery location as a label in a top app bar, and can show a toaster
 * message and location bottom sheets under it. The controller's fetchData starts each data fetch.
 * setGlowViewModel stores the result, and onPostDataFetch renders from the model it last stored:
 * it builds the label, fetches a toaster from CondoService, and may launch a GPS flow. Picking a
 * location in the bottom sheet removes the toaster and refreshes both the bar and the hosting
 * page. Attaching and detaching the view pairs up the broadcast receivers and the skin listener.
 * The toaster dialog, its visible flag, the GPS helper and the receiver count are static, so every
 * bar instance shares them.
 */
package com.amazon.mShop.packard;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.aee.resolver.EEResolverPublicUtils;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.appbar.AppBar;
import com.amazon.mShop.chrome.appbar.AppBarServiceContext;
import com.amazon.mShop.location.GPSUtils;
import com.amazon.mShop.metrics.dcm.RefMarkerMetricsRecorder;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.packard.model.AutomaticActionModel;
import com.amazon.mShop.packard.model.CustomerIntentModel;
import com.amazon.mShop.packard.model.GlowToasterModel;
import com.amazon.mShop.packard.model.GlowToasterRequestModel;
import com.amazon.mShop.packard.model.GlowToasterResponseModel;
import com.amazon.mShop.packard.model.GlowViewModel;
import com.amazon.mShop.packard.search.PackardLabelSearchEventListener;
import com.amazon.mShop.packard.service.CondoService;
import com.amazon.mShop.packard.service.CondoServiceListener;
import com.amazon.mShop.packard.util.AisContextHandler;
import com.amazon.mShop.packard.util.ArcusConfigManager;
import com.amazon.mShop.packard.util.GlowAddressValidationHandler;
import com.amazon.mShop.packard.util.PackardUtils;
import com.amazon.mShop.packard.util.ToasterActionListener;
import com.amazon.mShop.search.SearchContext;
import com.amazon.mShop.skin.SkinConfig;
import com.amazon.mShop.skin.SkinConfigListener;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.mShop.util.DebugUtil.Log;
import com.amazon.mShop.web.AutoRefreshEventHandler;
import com.amazon.mShop.weblab.Weblab;
import com.amazon.mbp.api.MBPService;
import com.amazon.mobile.mash.event.AmazonMASHNotificationReceiver;
import com.amazon.mobile.smash.ext.AmazonBottomSheetCallbackListener;
import com.amazon.mobile.smash.ext.BottomSheetPluginProxy;
import com.amazon.mobile.ssnap.api.Dispatcher;
import com.amazon.mobile.ssnap.api.FeatureLaunchParameters;
import com.amazon.mobile.ssnap.api.LaunchManager;
import com.amazon.mobile.ssnap.api.SsnapConstants;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.retailsearch.experiment.SearchFeature;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.weblab.mobile.IMobileWeblab;
import com.google.common.base.Optional;

import configurations.GlowBarStyle;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Implementation of the "GLOW subnav" component.
 */
public class GlowSubNavBar extends LinearLayout implements AppBar, GlowBarView {
    /**
     * Clickable area inside the inflated layout; it is bound again on each label render and opens
     * the location bottom sheet.
     */
    private static final int CLICKABLE_GLOW_SUBNAV_INGRESS_ID = R.id.glow_subnav_ingress;
    /**
     * Only these page types, as returned by PackardUtils.getPageType, can reach either of the
     * automatic GPS flows in launchAutoBottomSheet.
     */
    private static final List<String> GPS_ELIGIBLE_PAGE_TYPES = Arrays.asList("SEARCH", "DETAILPAGE");

    private final Localization mLocalization;
    private final SkinConfigService skinConfigService;
    private OptionalService<SsnapService> ssnapService;
    private OptionalService<MBPService> betaService;
    private AppBarServiceContext context;
    private String store;
    /**
     * Stays false until populateLocationLabel first inflates the layout; textViewLabel is null
     * until then, so refresh and setGLOWSubNavVisibility check this flag.
     */
    private boolean inflated;
    private TextView textViewLabel;
    private GlowViewModel glowViewModel;
    /**
     * Country code from the last rendered customer intent. It starts as "", so the first non-empty
     * code, such as "DE", differs from it and can trigger a program switch broadcast.
     */
    private String currentCountryCode;

    /**
     * Toaster currently built for this bar, or null when there is none. createBlockingToaster
     * compares it by identity to tell whether a deferred toaster has since been replaced.
     */
    private GlowToasterView toasterView;
    /**
     * One static listener instance is handed to every search page, whichever bar adds it.
     */
    private static PackardLabelSearchEventListener PACKARD_LABEL_SEARCH_EVENT_LISTENER = new PackardLabelSearchEventListener();
    private Dispatcher ssnapDispatcher;

    private GlowViewController viewController;
    /**
     * Colors that the page asks the toaster to take in place of the skin's; null without one.
     */
    private GlowBarStyle glowBarStyle;

    /**
     * Static, so all bars share one blocking toaster dialog; removing or dismissing it from any
     * bar closes that single dialog.
     */
    private static Dialog toasterViewDialog;
    /**
     * Set when showDialog builds a dialog and cleared by that dialog's dismiss listener;
     * createBlockingToaster reads it to close an earlier dialog first.
     */
    private static boolean toasterDialogVisible = false;
    /**
     * Y position of this bar in its window, captured on the first layout that reports a positive
     * value; it places the blocking dialog and stays 0 until then.
     */
    private int ingressPositionY = 0;
    /**
     * Created once by the first bar that needs it, using that bar's context, and kept for all
     * later bars.
     */
    private static GPSUtils gpsUtils;
    /**
     * Number of bars attached to a window. The AIS context handler is a single shared receiver, so
     * it is registered only by the first attach and unregistered only by the last detach.
     */
    private static int aisContextReceiverCount = 0;

    /**
     * Shows or hides the subnav on app overlay MASH events and answers
     * requests for the customer address info.
     */
    private BroadcastReceiver appOverlaysMASHEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only these three event types are handled; any other type is ignored.
            String intentType = intent.getStringExtra("type");
            if ("appOverlays.Hide".equals(intentType)) {
                setGLOWSubNavVisibility(View.GONE);
            } else if ("appOverlays.Show".equals(intentType)) {
                // A Show event may carry a delay, for example an initialDelay of 300 in the
                // "detail" JSON; without one the bar is shown at once.
                int delay = getDelay(intent);
                if (delay > 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setGLOWSubNavVisibility(View.VISIBLE);
                        }
                    }, delay);
                } else {
                    setGLOWSubNavVisibility(View.VISIBLE);
                }
            } else if ("glow.getCustomerAddressInfo".equals(intentType)) {
                // The context passed here is the onReceive parameter, not the bar's
                // AppBarServiceContext field.
                GlowAddressValidationHandler glowAddressValidationHandler = new GlowAddressValidationHandler();
                glowAddressValidationHandler.broadcastCustomerAddressInfo(glowViewModel, context);
            }
        }
    };

    private final SkinConfigListener skinConfigListener = new SkinConfigListener() {
        @Override
        public void skinConfigChanged(SkinConfig skinConfig) {
            // Only the bar itself is reskinned here; the separate ingress copy inside a blocking
            // dialog keeps the skin it was built with.
            updateSkin(skinConfig, GlowSubNavBar.this);
        }
    };

    private final ToasterActionListener toasterActionListener = new ToasterActionListener() {
        @Override
        public void onSelectLocation() {
            // Same path as tapping the label: the current address details go to the location
            // bottom sheet.
            Map<String, String> addressMap = getAddressMap(glowViewModel);
            BottomSheetPluginProxy.callLocUXBottomSheet((Activity) context.getContext(), new GlowBottomSheetCallbackListener(), addressMap);
        }

        @Override
        public void onSetAddress() {
            // The address has changed, so the toaster is removed and the label is cleared before
            // data is fetched again.
            removeToaster();
            refreshBarAndView(true);
        }

        @Override
        public void onDismiss() {
            // Dismissing asks the server again, so a different toaster may appear if one is
            // returned.
            removeToaster();
            populateToaster();
        }
    };



    public GlowSubNavBar(AppBarServiceContext context, String store) {
        super(context.getContext());

        this.setId(R.id.glow_sub_nav_bar_view);
        mLocalization = PhoneLibShopKitModule.getComponent().getLocalization();
        this.skinConfigService = PhoneLibShopKitModule.getComponent().getSkinConfigService();
        this.ssnapService = PhoneLibShopKitModule.getComponent().getSsnapService();
        this.betaService = PhoneLibShopKitModule.getComponent().getMBPService();
        this.inflated = false;
        // Empty rather than null, so the case-insensitive compare in shouldInitiateProgramSwitch
        // always has a receiver.
        this.currentCountryCode = "";


        this.context = context;
        this.store = "";

        // The bar's store comes from the service context and falls back to "" when that context
        // has none.
        String amazonStoreInfo = this.context.getAmazonStoreInfo();

        if (amazonStoreInfo != null) {
            this.store = amazonStoreInfo;
        }

        // Reads the treatment without recording a trigger; the Arcus config singleton is created
        // only when the subnav is enabled.
        if (isGLOWSubNavEnabled(false)) {
            ArcusConfigManager.getInstance();
        }

        verifyAndAddSearchEventListener();
        // The controller is given this bar; refresh and the SSNAP refresh handler both go through
        // its fetchData.
        viewController = new GlowViewController(this);
    }

    public GlowSubNavBar(AppBarServiceContext context, String store, GlowBarStyle glowBarStyle) {
        this(context, store);
        // Only this constructor sets a style; the two-argument constructor leaves it null.
        this.glowBarStyle = glowBarStyle;
    }

    @Override
    public void setGlowViewModel(final GlowViewModel glowViewModel) {
        // The model is stored even when null. A null model makes the label, toaster and auto
        // bottom sheet paths skip their work, and it is logged and recorded as a metric.
        this.glowViewModel = glowViewModel;
        if (glowViewModel == null) {
            Log.e(getClass().getSimpleName(), "glowViewModel expected not null but was null");
            RefMarkerMetricsRecorder.getInstance().logRefMarker("glow_subnav_locationLabel_get_null", null);
        }
    }

    @Override
    public void onPostDataFetch() {
        // The label comes first because it inflates the layout and requests the toaster; the
        // automatic bottom sheet is checked after that.
        populateLocationLabel();
        launchAutoBottomSheet();
    }

    private void verifyAndAddSearchEventListener() {
        Context currentContext = this.context.getContext();
        // The context is cast to SearchContext only when this check passes.
        if (PackardUtils.isSearchPageAndSpeedEnabledAndSubNavAboveRib(currentContext)) {
            ((SearchContext) currentContext).addSearchEventListener(PACKARD_LABEL_SEARCH_EVENT_LISTENER);
        }
    }

    private void inflateView() {
        // View.inflate with this bar as parent attaches the layout to the bar and returns the bar
        // itself.
        ViewGroup viewGroup = getIngressView(this);
        LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        setLayoutParams(layoutParams);

        textViewLabel = viewGroup.findViewById(R.id.glow_subnav_label);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                getLocationInWindow(location);
                // A Y of 0 means the bar has not been placed yet, so the listener keeps waiting
                // until a positive value arrives and then removes itself.
                if (location[1] > 0) {
                    ingressPositionY = location[1];
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    private ViewGroup getIngressView(ViewGroup parent) {
        return (ViewGroup) View.inflate(context.getContext(), R.layout.glow_subnav, parent);
    }

    @Override
    public boolean isVisible() {
        // Records the trigger, and when enabled also starts a data fetch unless the search-page
        // condition holds; true is returned whatever the view model says.
        if (isGLOWSubNavEnabled(true)) {
            if (!PackardUtils.isSearchPageAndSpeedEnabledAndSubNavAboveRib(context.getContext())) {
                refresh(false);
            }
            return true;
        }

        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here is paired with unregisterReceivers in onDetachedFromWindow, which
        // keeps the static receiver count balanced.
        registerReceivers();
        skinConfigService.addSkinConfigListener(skinConfigListener);
        viewController.onBarViewVisibilityChanged(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterReceivers();
        skinConfigService.removeSkinConfigListener(skinConfigListener);
        // The shared blocking dialog is closed so it does not outlive the bar's window.
        dismissGlowToasterDialog();
        viewController.onBarViewVisibilityChanged(false);
    }

    private void registerReceivers() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context.getContext());
        manager.registerReceiver(appOverlaysMASHEventReceiver, AmazonMASHNotificationReceiver.MASH_EVENT_INTENT_FILTER);
        // Post-increment: the first attached bar sees 0, registers the handler and leaves the
        // count at 1; later bars only add to the count.
        if (aisContextReceiverCount++ == 0) {
            manager.registerReceiver(AisContextHandler.getInstance(), new IntentFilter("com.amazon.shopkit.service.localization.DEXPACKARD_UPDATE_AIS_CONTEXT_NOTIFICATION"));
        }
    }

    private void unregisterReceivers() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context.getContext());
        manager.unregisterReceiver(appOverlaysMASHEventReceiver);
        // Pre-decrement: the last bar to detach brings the count to 0 and unregisters. An attach
        // without a matching detach would leave the handler registered.
        if (--aisContextReceiverCount == 0) {
            manager.unregisterReceiver(AisContextHandler.getInstance());
        }
    }

    private void updateSkin(SkinConfig skinConfig, ViewGroup viewGroup) {
        TextView label = viewGroup.findViewById(R.id.glow_subnav_label);
        ImageView locationIcon = viewGroup.findViewById(R.id.glow_subnav_icon);
        // The group is either this bar or the ingress copy built for the dialog.
        viewGroup.setBackgroundResource(skinConfig.getAppBarBackgroundColor());
        // The label and icon are missing when the layout has not been inflated into the group yet,
        // for example when the skin changes before the first render.
        if (label != null) {
            label.setTextColor(ContextCompat.getColor(context.getContext(), skinConfig.getAppBarTextColor()));
        }
        if (locationIcon != null) {
            locationIcon.setImageResource(skinConfig.getAppBarLocationImageResId());
        }
    }

    /* View Visibility Handling */

    private void setGLOWSubNavVisibility(int visibility) {
        // Before inflation, or when the treatment is not "T1", the bar is forced to GONE even on a
        // Show event.
        if (inflated && isGLOWSubNavEnabled(false)) {
            setVisibility(visibility);
        } else {
            setVisibility(View.GONE);
        }
    }
    private boolean isGLOWSubNavEnabled(boolean shouldRecordTriggerInWeblab) {
        IMobileWeblab weblab;

        // The last match wins: export mode beats tablet, and tablet beats the global experiment.
        weblab = Weblab.PACKARD_ANDROID_GLOBAL_SUBNAV.getWeblab();
        if (SearchFeature.DeviceType.TABLET.equals(PackardUtils.getDeviceType())) {
            weblab = Weblab.PACKARD_ANDROID_TABLET_GLOBAL_SUBNAV.getWeblab();
        }

        if (EEResolverPublicUtils.isExportMode(mLocalization.getCurrentMarketplace().isInternationalStore())) {
            weblab = Weblab.INTERNATIONAL_SHOPPING_EXPERIENCE_LAUNCH.getWeblab();
        }

        // Only the recording branch, used by isVisible, logs a trigger; in both branches only
        // treatment "T1" enables the bar.
        return shouldRecordTriggerInWeblab
                ? "T1".equals(weblab.getTreatmentAndRecordTrigger().getTreatment())
                : "T1".equals(weblab.getTreatmentAssignment());
    }

    private boolean isGlowNotBlacklistedForPage() {
        // A null model counts as neither not-blacklisted nor whitelisted.
        return glowViewModel != null && !glowViewModel.isBlacklistedPage();
    }

    private boolean isGlowWhitelistedInArcus() {
        return ArcusConfigManager.getInstance().showOnPage(context.getContext());
    }

    private boolean isGlowWhitelistedForPage() {
        return glowViewModel != null && glowViewModel.getGlowShouldBeVisible();
    }

    /* END: View Visibility Handling */

    public void refresh(boolean shouldClearSubNavOnRefresh) {
        // The label is only cleared after inflation, because textViewLabel is null before it.
        if (inflated && shouldClearSubNavOnRefresh) {
            textViewLabel.setText("");
        }
        // Data is fetched whether or not the label was cleared.
        viewController.fetchData();
    }

    public void refreshBarAndView(boolean shouldClearSubNavOnRefresh) {
        refresh(shouldClearSubNavOnRefresh);
        Context currentContext = context.getContext();
        // Matches "T1" ignoring case, then adds the "glow_cls" ref tag to the search intent.
        if ("T1".equalsIgnoreCase(PackardUtils.getSpeedWeblabTreatmentForDevice()) && PackardUtils.isSearchPage(context.getContext())) {
            ((SearchContext) currentContext).updateRefTagOnIntent("glow_cls");
        }
        // A host that supports auto refresh reloads its page after the bar's refetch is started.
        if (currentContext instanceof AutoRefreshEventHandler) {
            ((AutoRefreshEventHandler) currentContext).refresh();
        }
    }

    /**
     * Populates the UI for the Location Label.
     */
    public void populateLocationLabel() {
        try {
            if (glowViewModel != null) {
                // The bar renders when the page is explicitly whitelisted, or when Arcus allows
                // the page and the model does not blacklist it. A whitelisted page shows even if
                // Arcus says no.
                if (isGlowWhitelistedForPage() || (isGlowWhitelistedInArcus() && isGlowNotBlacklistedForPage())) {
                    // Inflation and the first skin pass happen once; later calls only bind the
                    // label again.
                    if (!inflated) {
                        inflateView();
                        updateSkin(skinConfigService.getSkinConfig(), this);
                        inflated = true;
                    }
                    initializeIngressView(this);

                    // Program switching only looks at a non-empty country code. The stored code is
                    // updated afterward, so a later render with "us" after "US" does not broadcast
                    // again.
                    if (glowViewModel.getCustomerIntent() != null && !TextUtils.isEmpty(glowViewModel.getCustomerIntent().getCountryCode())) {
                        String newCountryCode = glowViewModel.getCustomerIntent().getCountryCode();

                        if (shouldInitiateProgramSwitch(newCountryCode)) {
                            initiateProgramSwitch(newCountryCode);
                        }
                        currentCountryCode = newCountryCode;
                    }

                    // Each render replaces any toaster with a freshly requested one.
                    populateToaster();
                }
            }
        } catch (RuntimeException re) {
            Log.e(getClass().getSimpleName(), "RuntimeException when populating subnav ", re);
            RefMarkerMetricsRecorder.getInstance().logRefMarker("glow_subnav_render_failure", null);
        }
    }

    private void initializeIngressView(ViewGroup viewGroup) {
        TextView currentLabel = viewGroup.findViewById(R.id.glow_subnav_label);
        // The label text comes from getLabel: the short line when present, otherwise the two
        // delivery lines.
        currentLabel.setText(getLabel(glowViewModel));

        View clickableIngressView = viewGroup.findViewById(CLICKABLE_GLOW_SUBNAV_INGRESS_ID);
        clickableIngressView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Map<String, String> addressMap = getAddressMap(glowViewModel);
                BottomSheetPluginProxy.callLocUXBottomSheet((Activity) context.getContext(), new GlowBottomSheetCallbackListener(), addressMap);
            }
        });
    }

    private void populateToaster() {
        try {
            // Any existing toaster is removed before the asynchronous request, so the old one is
            // not left showing while waiting.
            removeToaster();
            // A toaster is requested only when the model allows it and the native toaster
            // experiment is enabled.
            if (glowViewModel.isToasterEligible() && PackardUtils.isNativeToasterWeblabEnabled()) {
                Map<String, String> asisData = PackardUtils.getHeaderMap(this.getContext());
                String currentPageType = PackardUtils.getPageType(context.getContext());
                GlowToasterRequestModel requestModel =  new GlowToasterRequestModel(currentPageType,
                                                                                    glowViewModel.getStoreContext(),
                                                                                    "json",
                                                                                    PackardUtils.getDeviceTypeUrlParam(),
                                                                                    "android",
                                                                                    AisContextHandler.getInstance().getAisTransitionState(),
                                                                                    AisContextHandler.getInstance().getAisRequestedLoP());

                new CondoService().getToaster(asisData, requestModel, new CondoServiceListener<GlowToasterResponseModel>() {

                                                                                @Override
                                                                                public void onResponse(Response<GlowToasterResponseModel> glowToasterResponseModel) {
                                                                                    // Retrofit returns a null body for responses it
                                                                                    // could not treat as success, so both the body and
                                                                                    // its toaster are null-checked.
                                                                                    GlowToasterResponseModel glowResponse = glowToasterResponseModel.body();
                                                                                    GlowToasterModel toaster = glowResponse != null ? glowResponse.getToaster() : null;
                                                                                    Log.i(getClass().getSimpleName(), "getToaster response: " + glowResponse);
                                                                                    if (glowResponse != null && glowResponse.isSuccess() && toaster != null) {
                                                                                        // An OPEN_GLOW automatic action opens the location
                                                                                        // bottom sheet in place of showing any toaster.
                                                                                        if (shouldAutomaticallyOpenBottomSheet(toaster.getAutomaticAction())) {
                                                                                            toasterActionListener.onSelectLocation();
                                                                                        } else {
                                                                                        // Removed again because another toaster may have
                                                                                        // been added while this request was in flight.
                                                                                        removeToaster();
                                                                                        initializeToasterView(toaster);
                                                                                          if (toaster.isBlocking()) {
                                                                                              createBlockingToaster();
                                                                                          } else {
                                                                                              createNonBlockingToaster();
                                                                                          }
                                                                                          // A toaster of type AIS_LOP_INELIGIBLE also asks the
                                                                                          // AIS handler to update its context.
                                                                                          if (toaster.getType().equalsIgnoreCase("AIS_LOP_INELIGIBLE")) {
                                                                                              AisContextHandler.getInstance().updateAisContext();
                                                                                          }
                                                                                        }
                                                                                    } else {
                                                                                        // An unsuccessful or empty response leaves no
                                                                                        // toaster showing.
                                                                                        removeToaster();
                                                                                    }
                                                                                }

                                                                                @Override
                                                                                public void onFailure(Throwable t) {
                                                                                    // A network failure is only logged; the earlier
                                                                                    // toaster was already removed before the request.
                                                                                    Log.e(getClass().getSimpleName(), "getToaster failed:  " + t);
                                                                                }
                });
            }
        } catch(RuntimeException re) {
                 Log.e(getClass().getSimpleName(), "RuntimeException when populating toaster ", re);
                 RefMarkerMetricsRecorder.getInstance().logRefMarker("glow_toaster_render_failure", null);
             }
    }

    private boolean shouldAutomaticallyOpenBottomSheet(AutomaticActionModel automaticAction) {
        return automaticAction != null && "OPEN_GLOW".equals(automaticAction.getType());
    }

    private void initializeToasterView(GlowToasterModel toaster) {
        toasterView = new GlowToasterView(getContext(), toaster, toasterActionListener, glowViewModel.getStoreContext(), glowBarStyle);
    }

    private void createNonBlockingToaster() {
        Log.i(getClass().getSimpleName(), "Creating non-blocking toaster");

        // A non-blocking toaster is added inline to the bar's own container.
        ViewGroup layoutView = findViewById(R.id.container_glow_subnav);
        layoutView.addView(toasterView.getRootView());
    }

    public void removeToaster() {
        // While the dialog is showing, only the dialog is dismissed and the inline branch is
        // skipped; toasterView is cleared in every case.
        if (toasterViewDialog != null && toasterViewDialog.isShowing()) {
            toasterViewDialog.dismiss();
            toasterViewDialog = null;
        } else if (toasterView != null) {
            ViewGroup layoutView = findViewById(R.id.container_glow_subnav);
            layoutView.removeView(toasterView.getRootView());
        }
        toasterView = null;
    }

    private void dismissGlowToasterDialog() {
        // Unlike removeToaster, this dismisses even a dialog that is not showing and leaves
        // toasterView alone.
        if (toasterViewDialog != null) {
            toasterViewDialog.dismiss();
            toasterViewDialog = null;
        }
    }

    private synchronized void createBlockingToaster() {
        // Closes a dialog that may be left from an earlier toaster or another bar before a new one
        // is built.
        if (toasterDialogVisible) {
            dismissGlowToasterDialog();
        }
        Log.i(getClass().getSimpleName(), "Creating blocking toaster");
        // A height of 0 means the bar has not been laid out, and its window position is unknown,
        // so showing is deferred until layout gives it a height.
        if (getHeight() > 0) {
            showDialog();
        } else {
            // If toasterView changes before layout completes, the listener removes itself without
            // showing the stale toaster.
            final GlowToasterView pendingToasterView = toasterView;
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (toasterView != pendingToasterView) {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else if (getHeight() > 0) {
                        showDialog();
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    private void showDialog() {
        toasterDialogVisible = true;
        // Inflating with no parent returns a detached copy of the ingress, so the dialog shows its
        // own label above the toaster.
        ViewGroup glowSubNavLayout = getIngressView(null);
        initializeIngressView(glowSubNavLayout);
        updateSkin(skinConfigService.getSkinConfig(), glowSubNavLayout);
        glowSubNavLayout.addView(toasterView.getRootView());

        toasterViewDialog = new Dialog(this.getContext());
        toasterViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        toasterViewDialog.setContentView(glowSubNavLayout);

        // A transparent window background lets only the ingress copy and the toaster appear over
        // the page.
        Objects.requireNonNull(toasterViewDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0x00000000));
        WindowManager.LayoutParams dialogWindowAttributes = toasterViewDialog.getWindow().getAttributes();
        dialogWindowAttributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindowAttributes.gravity = Gravity.TOP;
        // The dialog's y offset is measured below the status bar, so the bar's window Y is reduced
        // by it. For example, an ingress Y of 210 with a 63-pixel status bar gives y = 147.
        dialogWindowAttributes.y = ingressPositionY - getStatusBarHeight();
        dialogWindowAttributes.windowAnimations = 0; //Sets the screen animation behavior to none

        toasterViewDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling with back or an outside touch forwards to the toaster's own dismiss
                // handling.
                toasterView.onDismiss();
            }
        });

        toasterViewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Every dismissal path clears the shared flag and the current toaster.
                toasterDialogVisible = false;
                toasterView = null;
            }
        });

        ((AmazonActivity) getContext()).closeDrawerAndExecute(
            false,
            new Runnable() {
            @Override
            public void run() {
                // The dialog is shown only once the activity runs this after its drawer-close
                // call.
                toasterViewDialog.show();
            }
        });

    }

    public void launchAutoBottomSheet () {
        try {
            // The guard needs the page to be whitelisted or not blacklisted; unlike label
            // rendering, it does not consult Arcus.
            if (glowViewModel != null && (isGlowWhitelistedForPage() || isGlowNotBlacklistedForPage())) {
                String currentPageType = PackardUtils.getPageType(context.getContext());

                if (GPS_ELIGIBLE_PAGE_TYPES.contains(currentPageType)) {
                    // Besides checking the feature, this caches ssnapDispatcher, which the
                    // subscribe call below relies on.
                    Optional<LaunchManager> launchManager = validateSsnapSupport("packardglowssnapjs");

                    // The SSNAP GPS flow needs the feature and the auto-GPS treatment. Otherwise
                    // the native prompt branch is tried.
                    if (launchManager.isPresent() && PackardUtils.isInAutoGPSTreatment(isBetaProgramSupported())) {
                        initializeGPSUtils();
                        // Launches only when the server asks for the flow and the given number of
                        // hours has passed since the last activation.
                        if (glowViewModel.isLaunchAutoGPSFlow() && gpsUtils.hasTimeElapsedSinceLastActivation(glowViewModel.getLaunchAutoGPSFlowTimeExpirationByHour())) {
                            gpsUtils.recordGPSInfoFromServer();
                            // The activation is recorded before launching, so the next hour check
                            // counts from now.
                            gpsUtils.updateLastActivatedRecord();
                            String currentUrl = PackardUtils.getURL(context.getContext());
                            String eventName = "glow.triggerPageRefresh";
                            // Subscribing before the launch means the page refresh event is not
                            // missed; the handler unsubscribes after its first event.
                            ssnapDispatcher.subscribeToEvent(eventName,
                                                             new GLOWRefreshHandler(this, context.getContext(), currentPageType, currentUrl, eventName));
                            FeatureLaunchParameters params = new FeatureLaunchParameters.Builder()
                                .launchPoint("packardglowssnapjs")
                                .launchBundle("packardglowssnapjs")
                                .launchOptions(null)
                                .launchViewType(SsnapConstants.LaunchView.TRANSPARENT_MODAL)
                                .build();
                            launchManager.get().launchFeature(context.getContext(), params);
                        }
                    } else if (PackardUtils.isNativeAutoGPSBottomsheetPromptEnabled()
                        && glowViewModel.getCustomerIntent() != null
                        && ("REALM_DEFAULT".equals(glowViewModel.getCustomerIntent().getLocationType()) || "IP2LOCATION".equals(glowViewModel.getCustomerIntent().getLocationType()))
                        && isGLOWSubNavEnabled(false)) {
                        Map<String, String> launchAutoBottomSheetAddressMap = getAddressMap(glowViewModel);
                        // Overrides the "0" that getAddressMap always puts in, asking the bottom
                        // sheet to check GPS.
                        launchAutoBottomSheetAddressMap.put("triggerGpsCheck", "1");
                        BottomSheetPluginProxy.callLocUXBottomSheet((Activity)context.getContext(), new GlowBottomSheetCallbackListener(), launchAutoBottomSheetAddressMap);
                    }
                }
            }
        } catch (RuntimeException re) {
            Log.e(getClass().getSimpleName(), "RuntimeException when launching GPS bottomsheet: ", re);
            RefMarkerMetricsRecorder.getInstance().logRefMarker("glow_gps_bottomsheet_autolaunch_failure", null);
        }

    }



    /* START: Program Switch Handling */

    private boolean shouldInitiateProgramSwitch(String newCountryCode) {
        // For example, a current code of "US" and a new code of "CA" switch programs only if the
        // program switch experiment is enabled; "us" against "US" never does.
        return !TextUtils.isEmpty(newCountryCode) && !currentCountryCode.equalsIgnoreCase(newCountryCode) && PackardUtils.isProgramSwitchEnabled();
    }

    private void initiateProgramSwitch(String newCountryCode) {
        // Other components receive the new country code through a local broadcast.
        Intent programChangedIntent = new Intent("com.amazon.mShop.packard.GLOW_ADDRESS_CHANGE");
        programChangedIntent.putExtra("currentCountryCode", newCountryCode);
        LocalBroadcastManager.getInstance(context.getContext()).sendBroadcast(programChangedIntent);
    }

    /* END: Program Switch Handling */

    private String getLabel(final GlowViewModel viewModel) {
        String label;

        if (viewModel == null) {
            return "";
        }

        if (TextUtils.isEmpty(viewModel.getDeliveryShortLine())) {
            // With no short line, delivery lines "City" and "12345" give "City 12345"; if both
            // lines are null the label is a single space.
            label = emptyIfNullString(viewModel.getDeliveryLine1()) + " " + emptyIfNullString(viewModel.getDeliveryLine2());
        } else {
            label = viewModel.getDeliveryShortLine();
        }

        return label;
    }

    private Map<String, String> getAddressMap(GlowViewModel viewModel) {
        // A TreeMap keeps the keys sorted and accepts the null values the customer intent may
        // return.
        Map<String, String> addressMap = new TreeMap<>();

        if (viewModel != null && viewModel.getCustomerIntent() != null) {
            CustomerIntentModel customerIntentModel = viewModel.getCustomerIntent();
            addressMap.put("locationType", customerIntentModel.getLocationType());
            addressMap.put("addressId", customerIntentModel.getAddressId());
            addressMap.put("zipCode", customerIntentModel.getZipCode());
            addressMap.put("pageType", PackardUtils.getPageType(context.getContext()));
            addressMap.put("storeContext", viewModel.getStoreContext());
            addressMap.put("pageURL", viewModel.getPageURL());
        }
        // triggerGpsCheck is always set to "0"; without a customer intent it is the only entry.
        addressMap.put("triggerGpsCheck","0");
        return addressMap;
    }

    /* START: Implementation of AppBar */

    @Override
    public Context getAppBarServiceContext() {
        return this.context.getContext();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public String getStore() {
        return this.store;
    }

    @Override
    public AppBarPosition getPosition() {
        return AppBarPosition.TOP;
    }

    /* END: Implementation of AppBar */

    private Optional<LaunchManager> validateSsnapSupport(String launchPoint) {
        // Without an SSNAP service the GPS flow is skipped, and this is logged and recorded as a
        // metric.
        if (!ssnapService.isPresent()) {
            RefMarkerMetricsRecorder.getInstance().logRefMarker("glow_rn_ssnap_service_absent", null);
            Log.e(getClass().getSimpleName(), "ssnapService is not present");
            return Optional.absent();
        }

        // The dispatcher is fetched once and reused for every later subscription.
        if (ssnapDispatcher == null) {
            ssnapDispatcher = ssnapService.get().getDispatcher();
        }

        LaunchManager launchManager = ssnapService.get().getLaunchManager();
        // A launch manager is returned only when this launch point is available.
        if (!launchManager.isFeatureAvailable(launchPoint)) {
            RefMarkerMetricsRecorder.getInstance().logRefMarker("glow_rn_gps_ssnap_feature_unavailable", null);
            Log.v(getClass().getSimpleName(), launchPoint + " is not present");
            return Optional.absent();
        }

        return Optional.of(launchManager);
    }

    private boolean isBetaProgramSupported() {
        // False when the MBP service is absent.
        return betaService.isPresent() && betaService.get().isBetaProgramSupported();
    }

    private void initializeGPSUtils() {
        // The GPS helper is built once and then reused, with the context of the first bar that
        // needed it.
        if (gpsUtils == null) {
            gpsUtils = new GPSUtils(context.getContext());
        }
    }

    /**
     * One-shot listener for the SSNAP page-refresh event: it refetches bar data, refreshes the
     * hosting page, and then unsubscribes.
     */
    private class GLOWRefreshHandler implements Dispatcher.Listener  {
        private final Context context;
        private final String pageType;
        private final String pageUrl;
        private final GlowSubNavBar glowSubNavBar;
        private final View view;
        private final String eventName;

        public GLOWRefreshHandler (final GlowSubNavBar glowSubNavBar, final Context context, final String pageType,
                                   final String pageUrl, final String eventName) {
            this.context = context;
            this.pageType = pageType;
            this.pageUrl = pageUrl;
            this.glowSubNavBar = glowSubNavBar;
            this.view = glowSubNavBar.getView();
            this.eventName = eventName;
        }

        @Override
        public void onDispatchEvent(final Dispatcher.Event event) {
            // view.post queues the refetch and page refresh on the view's UI thread instead of
            // running them inside the dispatch call.
            view.post(new Runnable() {
                @Override
                public void run() {
                    viewController.fetchData();
                    if (context instanceof AutoRefreshEventHandler) {
                        ((AutoRefreshEventHandler) context).refresh();
                    }
                }
            });
            // Unsubscribes right after queuing the work, so only the first event is handled.
            ssnapDispatcher.unsubscribeFromEvent(eventName, this);
        }
    }

    private int getStatusBarHeight() {
        Rect rectangle = new Rect();
        View decorView = ((AmazonActivity) this.getContext()).getWindow().getDecorView();
        decorView.getWindowVisibleDisplayFrame(rectangle);
        // The top of the visible display frame is used as the status bar height.
        return rectangle.top;
    }

    private int getDelay(Intent intent) {
        try {
            // With no "detail" extra, malformed JSON or a missing initialDelay key, the delay is 0
            // and the bar is shown at once. A negative value such as -300 becomes 300.
            if (intent.hasExtra("detail")) {
                String payload = intent.getStringExtra("detail");
                JSONObject json = new JSONObject(payload);
                return Math.abs(json.getInt("initialDelay"));
            }
        } catch (JSONException je) {
            Log.e(getClass().getSimpleName(), "JsonException when hiding the bottomsheet", je);
        }

        return 0;
    }

    /* HELPERS */

    private String emptyIfNullString(String string) {
        if (string != null) {
            return string;
        }

        return "";
    }

    /**
     * Only the post-operation callback acts; opening the sheet and cancelling it leave the bar
     * unchanged.
     */
    private class GlowBottomSheetCallbackListener implements AmazonBottomSheetCallbackListener {

        public GlowBottomSheetCallbackListener() { }

        @Override
        public void onCancel() { }

        @Override
        public void doPreBottomSheetOperation() { }

        @Override
        public void doPostBottomSheetOperation() {
            // Once the bottom sheet finishes, the toaster is removed and the bar and page refresh
            // with the label cleared.
            removeToaster();
            refreshBarAndView(true);
        }
    }

}
