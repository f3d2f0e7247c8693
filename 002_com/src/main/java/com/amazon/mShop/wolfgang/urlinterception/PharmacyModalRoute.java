/*
 * Opens pharmacy pages in a modal and closes that modal when navigation leaves the flow, based on
 * URL checks in PharmacyModalConfig. canHandle claims only ingress URLs. For egress URLs it closes
 * the modal as a side effect and still returns false, declining the request. handle presents the
 * modal for the requested URL and adds an exit confirmation dialog for some URLs. For
 * clear-back-stack URLs it also pops the main stack to root and pushes the landing page with
 * redirection disabled.
 */
package com.amazon.mShop.wolfgang.urlinterception;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.amazon.mShop.modal.ModalService;
import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.rendering.api.UiDialogModel;
import com.amazon.mShop.router.Route;
import com.amazon.mShop.webview.metrics.WebViewInstrumentation;
import com.amazon.mShop.wolfgang.R;
import com.amazon.mShop.wolfgang.config.PharmacyModalConfig;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.state.Navigable;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;
import com.amazon.platform.navigation.api.state.NavigationStateChangeResultHandler;
import com.amazon.platform.navigation.api.state.exceptions.AlreadyAtRootException;

import java.util.function.BiFunction;
import java.util.function.Supplier;

public class PharmacyModalRoute implements Route{

    private final Dependencies dependencies;
    private final PharmacyModalConfig pharmacyModalConfig;
    private final Supplier<FragmentGenerator> landingPageFragmentGeneratorSupplier;
    private final Supplier<FragmentGenerator> landingPageWithoutRedirectFragmentGeneratorSupplier;
    /**
     * Builds the modal's fragment from the URL string and an optional dialog model, which is null
     * when no exit alert is wanted.
     */
    private final BiFunction<String, UiDialogModel, FragmentGenerator> fragmentGeneratorSupplier;
    private final WebViewInstrumentation instrumentation;

    public PharmacyModalRoute(final PharmacyModalConfig pharmacyModalConfig,
                              final Supplier<FragmentGenerator> landingPageFragmentGeneratorSupplier,
                              final Supplier<FragmentGenerator> landingPageWithoutRedirectFragmentGeneratorSupplier,
                              final BiFunction<String, UiDialogModel, FragmentGenerator> generatorSupplier,
                              final WebViewInstrumentation instrumentation, final Dependencies dependencies) {
        this.pharmacyModalConfig = pharmacyModalConfig;
        this.landingPageFragmentGeneratorSupplier = landingPageFragmentGeneratorSupplier;
        this.landingPageWithoutRedirectFragmentGeneratorSupplier = landingPageWithoutRedirectFragmentGeneratorSupplier;
        this.fragmentGeneratorSupplier = generatorSupplier;
        this.instrumentation = instrumentation;
        this.dependencies = dependencies;
    }

    @Override
    public boolean canHandle(RoutingRequest request) {
        final Uri uri = request.getUri();
        final ModalService modalService = dependencies.modalService();
        boolean result=false;
        // A URL that is both ingress and egress fails this test and takes the egress branch, so
        // the modal is closed and false is returned.
        if (!pharmacyModalConfig.isIngressURL(uri) && !pharmacyModalConfig.isEgressURL(uri)){
            result=false;
        }else if (pharmacyModalConfig.isEgressURL(uri)){
            result=false;
            // Side effect inside canHandle: merely asking whether this route can handle an egress
            // URL closes the pharmacy modal.
            modalService.closeModal(PHARMACY_MODAL_FEATURE_ID);

        }else {
            // Only URLs that are ingress and not egress reach here.
            result=true;
        }
        return result;
    }

    @Override
    public void handle(RoutingRequest request) {
        final ModalService modalService = dependencies.modalService();
        final Uri uri = request.getUri();
        // Non-ingress URLs are ignored here, so handle does nothing for a request canHandle would
        // decline.
        if (pharmacyModalConfig.isIngressURL(uri)){
            // Only exit-alert-confirmation URLs get a dialog model, built with the request's
            // Context so its strings can be read.
            final UiDialogModel uiDialogModel = pharmacyModalConfig.isExitAlertConfirmationURL(uri) ?
                    createModalDialog(request.getContext()) : null;
            // Presented under PHARMACY_MODAL_FEATURE_ID, the same id canHandle closes, with the
            // scope's navigation origin.
            modalService.presentModal(PHARMACY_MODAL_FEATURE_ID, fragmentGeneratorSupplier
                    .apply(uri.toString(), uiDialogModel), dependencies.navigationOrigin());

            // Runs after presentModal, so the stack beneath is reset after the modal has been
            // requested.
            if (pharmacyModalConfig.isClearBackStackURL(uri)){
                clearNavstackAndPushLandingPageWithoutRedirect();
            }
        }
    }

    private static final String TAG = PharmacyModalRoute.class.getSimpleName();
    /**
     * Shared by popToRoot and the later push, so the landing page goes onto the same stack that
     * was just popped.
     */
    private static final NavigationStackInfo PHARMACY_MAIN_STACK_INFO =
            new NavigationStackInfo(null, "HOME");

    private void clearNavstackAndPushLandingPageWithoutRedirect() {
        final NavigationService navigationService = dependencies.navigationService();
        final NavigationStateChangeResultHandler resultHandler =
                getNavigationStateChangeResultHandlerWithoutRedirect(navigationService);
        // The landing page push happens in the result handler, after popToRoot reports its
        // outcome.
        navigationService.popToRoot(PHARMACY_MAIN_STACK_INFO, resultHandler);
    }

    /**
     * Reads all four strings through the given Context, so that context must be able to resolve
     * this module's resources.
     */
    UiDialogModel createModalDialog(Context context) {
        return new UiDialogModel(context.getString(R.string.wolfgang_register_cancel_alert_title),
                context.getString(R.string.wolfgang_register_cancel_alert_message),
                context.getString(R.string.wolfgang_register_cancel_alert_confirm_quit),
                context.getString(R.string.wolfgang_cancel_button));
    }

    public interface Dependencies{
        ModalService modalService();
        NavigationService navigationService();
        NavigationOrigin navigationOrigin();
    }

    /**
     * On success the handler pushes a fresh landing page generator cast to Navigable, so the
     * supplied generator must implement Navigable or the push throws ClassCastException.
     */
    NavigationStateChangeResultHandler getNavigationStateChangeResultHandlerWithoutRedirect(final NavigationService navigationService){
        return new NavigationStateChangeResultHandler() {
            @Override
            public void onSuccess(Bundle bundle) {
                navigationService.push((Navigable) landingPageWithoutRedirectFragmentGeneratorSupplier.get(),
                        PHARMACY_MAIN_STACK_INFO, dependencies.navigationOrigin(), null);
            }

            @Override
            public void onError(Exception exception) {
                // Being already at root counts like success, so the landing page is still pushed;
                // any other exception is reported to instrumentation and nothing is pushed.
                if (exception instanceof AlreadyAtRootException) {
                    navigationService.push((Navigable) landingPageWithoutRedirectFragmentGeneratorSupplier.get(),
                            PHARMACY_MAIN_STACK_INFO, dependencies.navigationOrigin(), null);
                } else {
                    // popToRoot() failed
                    instrumentation.handleError(exception, "MShopWolfgangNavigationService", "pop_to_root_failed_in_" + TAG);
                }
            }
        };
    }

    /**
     * One id for presenting and closing, so closeModal in canHandle addresses the modal presented
     * in handle.
     */
    protected static final String PHARMACY_MODAL_FEATURE_ID = "com.amazon.pharmacy.modal";
}
