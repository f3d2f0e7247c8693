/*
 * Drives the glow toaster: it picks the colors, tells the view to build itself and its buttons,
 * and turns button and link taps into service calls or listener callbacks. All state lives in the
 * view model it shares with the view. The constructor runs setup at once, so the view and model
 * must be ready before the presenter is built. Dismiss and set-address taps send a request through
 * the model's Condo service, with CSRF headers and a state key taken from the matching action; a
 * shared callback records metrics and then notifies the toaster action listener.
 */
package com.amazon.mShop.packard;

import com.amazon.mShop.location.GlowMetricUtils;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.packard.model.GlowToasterActionModel;
import com.amazon.mShop.packard.model.GlowToasterChangeAddressRequestModel;
import com.amazon.mShop.packard.model.GlowToasterDismissRequestModel;
import com.amazon.mShop.packard.service.CondoServiceListener;
import com.amazon.mShop.packard.util.ActionType;
import com.amazon.mShop.packard.util.PackardUtils;
import com.amazon.mShop.skin.SkinConfig;
import com.amazon.mShop.util.DebugUtil;

import configurations.GlowBarStyle;

import java.util.Map;

import retrofit2.Response;

/**
 * Presenter for Packard Glow Toaster View
 */
public class GlowToasterPresenter implements GlowToasterContract.Presenter {
    private final GlowToasterContract.View mView;
    private final GlowToasterContract.GlowToasterViewModel mViewModel;
    /**
     * Optional explicit style; when non-null it takes precedence over theme and skin colors.
     */
    private GlowBarStyle mGlowBarStyle;

    GlowToasterPresenter(GlowToasterContract.View view, GlowToasterContract.GlowToasterViewModel toasterViewModel, GlowBarStyle updateGlowBarStyle) {
        mView = view;
        mViewModel = toasterViewModel;
        mGlowBarStyle = updateGlowBarStyle;
        initialize();
    }

    /**
     * Initialize the GlowToaster View
     */
    private void initialize() {
        // Colors are chosen in this order: explicit style colors, passed as plain color values;
        // otherwise, for any theme but FRESH, the current skin's colors with the background given
        // as a resource id; for FRESH the colors are not touched here.
        if (mGlowBarStyle != null) {
            setToasterColors(mGlowBarStyle.getBarTextColor(), mGlowBarStyle.getBarBackgroundColor(), false);
        } else if (!"FRESH".equals(mViewModel.getToasterModel().getTheme())) {
            SkinConfig skinConfig = PhoneLibShopKitModule.getComponent().getSkinConfigService().getSkinConfig();
            setToasterColors(PackardUtils.getTextColorForCurrentSkin(mViewModel.getContext(), skinConfig),
                    PackardUtils.getBackgroundColorForCurrentSkin(skinConfig), true);
        }
        mView.initializeViews();
        // Buttons are wired only when both a dismiss and a submit action exist, since setupButtons
        // reads the text of both.
        if (mViewModel.getToasterModel().getDismissAction() != null && mViewModel.getToasterModel().getSubmitAction() != null) {
            mView.setupButtons();
        }
    }

    /**
     * Set the colors for the Glow Toaster
     */
    private void setToasterColors(int textColor, int backgroundColor, boolean isBackgroundColorResource) {
        mViewModel.setTextColor(textColor);
        mViewModel.setBackgroundColor(backgroundColor);
        // The separator always takes the text color.
        mViewModel.setSeparatorColor(textColor);
        // Tells the view whether to apply the background with setBackgroundResource or
        // setBackgroundColor.
        mViewModel.setBackgroundColorIsResourceId(isBackgroundColorResource);
    }

    @Override
    public void onLeftButtonClicked() {
        // Sends the dismiss request. The attempt metric is logged before the call, and the
        // listener's onDismiss runs once a response arrives, whether or not it succeeded, but not
        // on onFailure.
        Map<String, String> requestHeaders = PackardUtils.getHeaderMapWithCsrfToken(mViewModel.getContext(),
                mViewModel.getToasterModel().getCsrfToken());
        String csrfTokenStateKey = this.getStateKeyFromToasterAction(mViewModel.getToasterModel().getDismissAction());
        GlowToasterDismissRequestModel requestModel = new GlowToasterDismissRequestModel(
                mViewModel.getStoreContext(), mViewModel.getToasterModel().getType(),
                PackardUtils.getDeviceTypeUrlParam(), "android", csrfTokenStateKey);
        GlowMetricUtils.getInstance().logCountMetric("glow_toaster_dismiss_attempt");
        mViewModel.getCondoService().dismissToaster(requestHeaders, requestModel,
                getCallback("dismissToaster", new Runnable() {
            @Override
            public void run() {
                mViewModel.getToasterActionListener().onDismiss();
            }
        }));
    }

    @Override
    public void onRightButtonClicked() {
        // Compares the submit action type to SET_ADDRESS ignoring case; any other type only
        // notifies the listener, with no service call.
        if (mViewModel.getToasterModel().getSubmitAction().getType().equalsIgnoreCase(ActionType.SET_ADDRESS.toString())) {
            setAddress();
        } else {
            mViewModel.getToasterActionListener().onSelectLocation();
        }
    }

    @Override
    public void onLinkClicked() {
        // Link taps for any action type other than SELECT_LOCATION are ignored.
        if (mViewModel.getToasterModel().getLinkAction().getType().equalsIgnoreCase(ActionType.SELECT_LOCATION.toString())) {
            GlowMetricUtils.getInstance().logCountMetric("glow_toaster_link_selectlocation_click");
            mViewModel.getToasterActionListener().onSelectLocation();
        }
    }

    /**
     * Calls the change address API with the address from the toaster's submit action
     */
    private void setAddress() {
        // A missing addressID param leaves a null address id in the request.
        String addressId = (String) mViewModel.getToasterModel().getSubmitAction().getParams().get("addressID");
        Map<String, String> requestHeaders = PackardUtils.getHeaderMapWithCsrfToken(mViewModel.getContext(), mViewModel.getToasterModel().getCsrfToken());
        String pageType = PackardUtils.getPageType(mViewModel.getContext());
        String csrfTokenStateKey = this.getStateKeyFromToasterAction(mViewModel.getToasterModel().getSubmitAction());

        GlowToasterChangeAddressRequestModel requestModel = new GlowToasterChangeAddressRequestModel(
                "ACCOUNT_ADDRESS", addressId, pageType, "glow-toaster",
                mViewModel.getToasterModel().getType(), PackardUtils.getDeviceTypeUrlParam(),
                "android", csrfTokenStateKey);
        // The store context is not a constructor argument, so it is set here before the request is
        // sent.
        requestModel.setStoreContext(mViewModel.getStoreContext());
        mViewModel.getCondoService().changeAddress(requestHeaders, requestModel,
                getCallback("changeAddress", new Runnable() {
            @Override
            public void run() {
                mViewModel.getToasterActionListener().onSetAddress();
            }
        }));
    }

    /**
     * Callback for the Condo service calls
     */
    private CondoServiceListener getCallback(final String calledApi, final Runnable postExecution) {
        // calledApi decides which metrics are logged, so it must be exactly dismissToaster or
        // changeAddress; any other name logs only the info line and still runs postExecution.
        return new CondoServiceListener() {
            @Override
            public void onResponse(Response response) {
                DebugUtil.Log.i(getClass().getSimpleName(), calledApi);

                // Dismiss has only failure metrics; null and unsuccessful responses both count as
                // glow_toaster_dismiss_failure.
                if ("dismissToaster".equals(calledApi)) {
                    if (response == null) {
                        GlowMetricUtils.getInstance().logCountMetric("glow_toaster_dismiss_failure");
                        DebugUtil.Log.e(getClass().getSimpleName(), calledApi + " received empty response!");
                    } else if (!response.isSuccessful()) {
                        GlowMetricUtils.getInstance().logCountMetric("glow_toaster_dismiss_failure");
                        DebugUtil.Log.e(getClass().getSimpleName(), calledApi + " failed with error code " +
                                response.code() + "; response is " + response);
                    }
                } else if ("changeAddress".equals(calledApi)) {
                    // Set-address outcomes are split into separate null-response, failure and
                    // success metrics.
                    if (response == null) {
                        GlowMetricUtils.getInstance().logCountMetric("glow_condo_refresh_null_response");
                        DebugUtil.Log.e(getClass().getSimpleName(), calledApi + " received null response");
                    } else if (!response.isSuccessful()) {
                        GlowMetricUtils.getInstance().logCountMetric("glow_condo_refresh_failure");
                        DebugUtil.Log.e(getClass().getSimpleName(), calledApi + " failed with error code " +
                                response.code() + "; response is " + response);
                    } else {
                        GlowMetricUtils.getInstance().logCountMetric("glow_condo_refresh_success");
                    }
                }

                // Runs after every response, successful or not, so the listener is notified even
                // when the server rejected the request.
                postExecution.run();
            }

            @Override
            public void onFailure(Throwable t) {
                // On a transport failure only the error and a metric are logged; postExecution is
                // not run, so the listener hears nothing.
                DebugUtil.Log.e(getClass().getSimpleName(), calledApi + " failed:  " + t);
                if ("dismissToaster".equals(calledApi)) {
                    GlowMetricUtils.getInstance().logCountMetric("glow_toaster_dismiss_failure");
                } else if ("changeAddress".equals(calledApi)) {
                    GlowMetricUtils.getInstance().logCountMetric("glow_condo_refresh_failure");
                }
            }
        };
    }

    /**
     * Fetches the stateKey from the Toaster Action params Object
     * @param toasterAction toaster action params object
     * @return the stateKey, or null if there is none
     */
    private String getStateKeyFromToasterAction(GlowToasterActionModel toasterAction) {
        // Returns null when the action is null, has no params or lacks a stateKey entry; the
        // request models then carry a null state key.
        if (toasterAction == null)
            return null;
        Map<String, Object> params = toasterAction.getParams();

        if (params != null && params.containsKey("stateKey")) {
            return (String) params.get("stateKey");
        }

        return null;
    }
}
