/*
 * Presents, closes and clears around the care modal, which ModalService tracks under the id
 * com.amazon.care.modal, by checking a request's URI against the rules in CareModalConfig. Ingress
 * URLs open the modal with a web fragment, with an exit alert when the URI also matches the exit
 * rule, and egress URLs close it. After the modal is presented, a weblab chooses which
 * clear-back-stack rule applies and which landing page is pushed once the stack is popped to root.
 * canHandle and handle split this work for the Route contract used by CareHandler, while match and
 * handleRequest offer the same checks in other forms.
 */
package com.amazon.mShop.iris.urlinterception;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.iris.R;
import com.amazon.mShop.iris.config.CareModalConfig;
import com.amazon.mShop.iris.scope.CareDependencies;
import com.amazon.mShop.modal.ModalService;
import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.rendering.api.UiDialogModel;
import com.amazon.mShop.router.Route;
import com.amazon.mShop.webview.metrics.WebViewInstrumentation;
import com.amazon.platform.extension.weblab.NoSuchWeblabException;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;
import com.amazon.platform.navigation.api.state.NavigationStateChangeResultHandler;
import com.amazon.platform.navigation.api.state.exceptions.AlreadyAtRootException;

import java.util.function.BiFunction;
import java.util.function.Supplier;

public class CareModalRoute implements Route {
    private static final String TAG = "CareModalRoute";
    /**
     * The same stack info is used for popToRoot and for the later push, so the landing page goes
     * onto the stack that was cleared.
     */
    private static final NavigationStackInfo CARE_MAIN_STACK_INFO = new NavigationStackInfo(null, "HOME");
    private final CareModalConfig careModalConfig;
    /**
     * Both landing-page suppliers are called only inside the navigation callbacks, so their
     * generators are fetched at push time, not at construction.
     */
    private final Supplier<FragmentGenerator> landingPageFragmentGeneratorSupplier;
    private final Supplier<FragmentGenerator> landingPageWithoutRedirectFragmentGeneratorSupplier;
    private final Supplier<NavigationOrigin> navigationOriginSupplier;
    /**
     * Takes the URL and the optional exit dialog, where null means none, and returns the fragment
     * generator that presentModal shows.
     */
    private final BiFunction<String, UiDialogModel, FragmentGenerator> fragmentGeneratorSupplier;
    private final WebViewInstrumentation instrumentation;
    private final CareDependencies dependencies;

    public CareModalRoute(CareModalConfig careModalConfig,
                          Supplier<FragmentGenerator> landingPageFragmentGeneratorSupplier,
                          Supplier<FragmentGenerator> landingPageWithoutRedirectFragmentGeneratorSupplier,
                          Supplier<NavigationOrigin> navigationOriginSupplier,
                          BiFunction<String, UiDialogModel, FragmentGenerator> fragmentGeneratorSupplier,
                          WebViewInstrumentation instrumentation,
                          CareDependencies dependencies) {
        this.careModalConfig = careModalConfig;
        this.landingPageFragmentGeneratorSupplier = landingPageFragmentGeneratorSupplier;
        this.landingPageWithoutRedirectFragmentGeneratorSupplier = landingPageWithoutRedirectFragmentGeneratorSupplier;
        this.navigationOriginSupplier = navigationOriginSupplier;
        this.fragmentGeneratorSupplier = fragmentGeneratorSupplier;
        this.instrumentation = instrumentation;
        this.dependencies = dependencies;
    }

    @Override
    public boolean canHandle(RoutingRequest routingRequest) {
        final Uri uri = routingRequest.getUri();
        ModalService modalService = dependencies.getModalService();
        // This check has a side effect: an egress match closes the modal and returns false even
        // when the URI is also an ingress URL. Egress therefore wins, and CareHandler moves on to
        // the next route.
        if (careModalConfig.isIngressURL(uri) || careModalConfig.isEgressURL(uri)) {
            if (careModalConfig.isEgressURL(uri)) {
                modalService.closeModal("com.amazon.care.modal");
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void handle(RoutingRequest routingRequest) {
        ModalService modalService = dependencies.getModalService();
        final Uri uri = routingRequest.getUri();

        // Does nothing unless the URI is an ingress URL; closing on egress happens only in
        // canHandle.
        if (careModalConfig.isIngressURL(uri)) {
            final UiDialogModel modalDialog;
            // The exit alert is attached only when the URI also matches an exit-confirmation rule;
            // otherwise null is passed.
            if(careModalConfig.isExitAlertConfirmationURL(uri)) {
                modalDialog = createModalDialog(routingRequest.getContext());
            } else {
                modalDialog = null;
            }
            modalService.presentModal("com.amazon.care.modal", fragmentGeneratorSupplier.apply(uri.toString(), modalDialog), navigationOriginSupplier.get());
            // With the weblab in T1, the web clear-back-stack rule decides and the no-redirect
            // landing page is pushed. Otherwise the Android rule decides and the regular landing
            // page is pushed. Only one of the two rules is checked per call.
            if(shouldSupplyLandingPageWithoutRedirect()) {
                if (careModalConfig.isClearBackStackURL(uri)) {
                    clearNavstackAndPushLandingPageWithoutRedirect();
                }
            } else {
                if (careModalConfig.isClearBackStackAndroidURL(uri)) {
                    clearNavstackAndPushLandingPage();
                }
            }
        }
    }


    /**
     * Makes the same test as canHandle without its side effect: an egress match does not close the
     * modal.
     */
    public boolean match(RoutingRequest routingRequest) {
        final Uri uri = routingRequest.getUri();
        return careModalConfig.isIngressURL(uri) || careModalConfig.isEgressURL(uri);
    }

    /**
     * Processes a RoutingRequest to determine if it should be handled by this route.
     * If the URI matches an ingress rule, the modal is presented, with an exit alert if the URI
     * matches an exit alert confirmation rule.
     * If the URI also matches a clear back stack rule, the nav stack is cleared and the landing page is pushed.
     * If the URI matches an egress rule, the modal is closed.
     *
     * @param routingRequest the RoutingRequest to be processed
     * @return true if the modal was presented, false otherwise
     */
    public boolean handleRequest(RoutingRequest routingRequest) {
        ModalService modalService = dependencies.getModalService();
        final Uri uri = routingRequest.getUri();
        // Unlike canHandle, this checks ingress first, so a URI matching both ingress and egress
        // presents the modal and returns true instead of closing it.
        if (careModalConfig.isIngressURL(uri)) {
            final UiDialogModel modalDialog;
            if(careModalConfig.isExitAlertConfirmationURL(uri)) {
                modalDialog = createModalDialog(routingRequest.getContext());
            } else {
                modalDialog = null;
            }
            modalService.presentModal("com.amazon.care.modal", fragmentGeneratorSupplier.apply(uri.toString(), modalDialog), navigationOriginSupplier.get());
            if(shouldSupplyLandingPageWithoutRedirect()) {
                if (careModalConfig.isClearBackStackURL(uri)) {
                    clearNavstackAndPushLandingPageWithoutRedirect();
                }
            } else {
                if (careModalConfig.isClearBackStackAndroidURL(uri)) {
                    clearNavstackAndPushLandingPage();
                }
            }
            return true;
        } else if (careModalConfig.isEgressURL(uri)) {
            modalService.closeModal("com.amazon.care.modal");
        }
        return false;
    }

    private void clearNavstackAndPushLandingPage() {
        final NavigationService navigationService = dependencies.getNavigationService();
        // Only starts the pop. The landing page is pushed from the result handler, either after
        // success or when the stack was already at root.
        navigationService.popToRoot(CARE_MAIN_STACK_INFO, getNavigationStateChangeResultHandler(navigationService));

    }

    private void clearNavstackAndPushLandingPageWithoutRedirect() {
        final NavigationService navigationService = dependencies.getNavigationService();
        navigationService.popToRoot(CARE_MAIN_STACK_INFO, getNavigationStateChangeResultHandlerWithoutRedirect(navigationService));

    }

    /**
     * Builds the exit alert from four string resources, in this order: title, message,
     * confirm-quit label and cancel label.
     */
    UiDialogModel createModalDialog(Context context) {
        return new UiDialogModel(context.getString(R.string.iris_register_cancel_alert_title),
                context.getString(R.string.iris_register_cancel_alert_message),
                context.getString(R.string.iris_register_cancel_alert_confirm_quit),
                context.getString(R.string.iris_cancel_button));
    }

    /**
     * Returns a callback that pushes the regular landing page once the stack is at root.
     */
    NavigationStateChangeResultHandler getNavigationStateChangeResultHandler(final NavigationService navigationService) {
        return new NavigationStateChangeResultHandler() {
            public void onSuccess(Bundle result) {
                navigationService.push(landingPageFragmentGeneratorSupplier.get(),
                        CARE_MAIN_STACK_INFO,
                        navigationOriginSupplier.get(), null);
            }

            public void onError(Exception error) {
                // Being already at root is handled like success: there is nothing to pop, but the
                // landing page is still pushed. Any other error is reported and nothing is pushed.
                if (error instanceof AlreadyAtRootException) {
                    navigationService.push(landingPageFragmentGeneratorSupplier.get(),
                            CARE_MAIN_STACK_INFO,
                            navigationOriginSupplier.get(), null);
                } else {
                    instrumentation.handleError(error, "MShopIrisNavigationService", "pop_to_root_failed_in_" + TAG);
                }
            }
        };
    }

    /**
     * Follows the same flow as getNavigationStateChangeResultHandler and differs only in pushing
     * the no-redirect landing page.
     */
    NavigationStateChangeResultHandler getNavigationStateChangeResultHandlerWithoutRedirect(final NavigationService navigationService) {
        return new NavigationStateChangeResultHandler() {
            public void onSuccess(Bundle result) {
                navigationService.push(landingPageWithoutRedirectFragmentGeneratorSupplier.get(),
                        CARE_MAIN_STACK_INFO,
                        navigationOriginSupplier.get(), null);
            }

            public void onError(Exception error) {
                if (error instanceof AlreadyAtRootException) {
                    navigationService.push(landingPageWithoutRedirectFragmentGeneratorSupplier.get(),
                            CARE_MAIN_STACK_INFO,
                            navigationOriginSupplier.get(), null);
                } else {
                    instrumentation.handleError(error, "MShopIrisNavigationService", "pop_to_root_failed_in_" + TAG);
                }
            }
        };
    }

    /**
     * Reads the clear-nav-stack weblab on every call. T1 (case ignored) gives true; any other
     * treatment, including the default C, or a missing weblab gives false.
     */
    private boolean shouldSupplyLandingPageWithoutRedirect() {
        WeblabService weblabService = dependencies.getWeblabService();
        boolean isCareEnabled;

        try {
            isCareEnabled = "T1".equalsIgnoreCase(
                    weblabService.getWeblab("IRIS_ANDROID_CLEAR_NAV_STACK_373833", "C").getTreatment()
            );
        } catch (NoSuchWeblabException e) {
            Log.e(TAG, "Weblab IRIS_ANDROID_CLEAR_NAV_STACK_373833 not found: " + e.getMessage());
            isCareEnabled = false;
        }
        return isCareEnabled;
    }
}
