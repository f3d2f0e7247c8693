/*
 * Connects MAP's web view sign-in callbacks to the app's SSO login helper and the registration
 * metric logger. Building an instance broadcasts a WEBVIEW sign-in start. When MAP asks for
 * options, the login and cookie state is captured first and the helper's auth options bundle is
 * returned. When MAP reports an event, a cookie failure goes to the helper's error handling and
 * then to the failure metric. A registration success goes to the helper, may send business users
 * home, and is then recorded as a success.
 */
package com.amazon.mShop.sso;

import android.app.Activity;
import android.os.Bundle;

import com.amazon.identity.auth.device.api.MAPAndroidWebViewHelper;
import com.amazon.mShop.business.api.BusinessFeatureService;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.platform.service.ShopKitProvider;

public class MShopMAPAndroidWebViewHelper extends MAPAndroidWebViewHelper {
    private final Activity mActivity;
    private final BaseSSOLoginHelper ssoLoginHelper;
    private final MAPRegistrationMetricLogger mMAPRegistrationMetricLogger;

    public MShopMAPAndroidWebViewHelper(final Activity activity, final MAPRegistrationMetricLogger mapRegistrationMetricLogger) {
        this(activity, BaseSSOLoginHelper.newInstance(activity), mapRegistrationMetricLogger);
    }

    protected MShopMAPAndroidWebViewHelper(final Activity activity,
            final BaseSSOLoginHelper baseSSOLoginHelper,
            final MAPRegistrationMetricLogger mapRegistrationMetricLogger) {
        super(activity);
        mActivity = activity;
        // This runs in the constructor, so each new instance counts as one initiated WEBVIEW
        // sign-in; the later success or failure comes from the metric logger's calls.
        SignInEventBroadcaster.getInstance().notifySignInInitiated(SSOSource.WEBVIEW);

        ssoLoginHelper = baseSSOLoginHelper;
        mMAPRegistrationMetricLogger = mapRegistrationMetricLogger;
    }

    @Override
    public String getAccount() {
        return SSOUtil.getCurrentAccount(ssoLoginHelper.getApplicationContext());
    }

    @Override
    public Bundle getOptions() {
        // Both captures run before the bundle is built, so the saved state matches the moment MAP
        // requested options.
        ssoLoginHelper.captureLoginInfoState();
        ssoLoginHelper.captureCurrentCookieState();
        return ssoLoginHelper.getAuthOptionsParamBundle();
    }

    @Override
    public void onEvent(final String event, final Bundle data) {
        if ("ON_UNABLE_TO_GET_COOKIES".equals(event)) {
            // Bundle.getInt returns 0 when the key is absent, and that 0 is then passed on as the
            // error code.
            final int errorCode = data.getInt("com.amazon.dcp.sso.ErrorCode");
            ssoLoginHelper.onError(data);
            mMAPRegistrationMetricLogger.recordWebViewRegistrationErrorCode(errorCode, data);
        }
        if ("ON_REGISTRATION_SUCCESS".equals(event)) {
            ssoLoginHelper.onSuccess(data);

            // A missing business service gives null here, which skips the redirect but still
            // records the success below.
            final BusinessFeatureService businessFeatureService = ShopKitProvider.getServiceOrNull(BusinessFeatureService.class);
            if (businessFeatureService != null && businessFeatureService.isBusiness() &&
                    isFederatedAuthentication()) {
                ActivityUtils.startHomeActivity(mActivity);
            }
            mMAPRegistrationMetricLogger.recordWebviewRegistrationSuccess();
        }
    }
}
