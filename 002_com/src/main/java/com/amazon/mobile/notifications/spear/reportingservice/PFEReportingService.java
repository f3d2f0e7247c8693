package com.amazon.mobile.notifications.spear.reportingservice;

import android.util.Log;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.CoralAndroidClient.Exception.ClientException;
import com.amazon.mShop.pushnotification.service.AuthenticatedHttpURLConnectionFactory;
import com.amazon.mobile.notifications.spear.ReportEventRequest;
import com.amazon.mobile.notifications.spear.policy.PFEReportingPolicy;
import com.amazon.mobilepushfrontend.external.api.MobilePushFrontendExternalServiceClientImp;
import com.google.common.base.Supplier;

/**
 * Sends notification events to the push frontend's ReportEvent operation, at the frontend path of
 * the mShop service base URL, signed with the customer's access token when one is signed in.
 */
public class PFEReportingService {
    static final String PFE_PATH = "pfe/";
    private static final String TAG = PFEReportingService.class.getSimpleName();

    private final Supplier<String> mMshopServiceBaseUrlSupplier;
    private final OAuthLifeCycleManager mOAuthLifeCycleManager;

    private PFEReportingService(Builder builder) {
        mMshopServiceBaseUrlSupplier = builder.mshopServiceBaseUrlSupplier;
        mOAuthLifeCycleManager = builder.oAuthLifeCycleManager;
    }

    /**
     * Sends the event in the background; a failure is logged and the event is dropped.
     * @param reportingPolicy the policy under which the event is reported, already checked to list it
     */
    public void reportEvent(ReportEventRequest request, PFEReportingPolicy reportingPolicy) {
        MobilePushFrontendExternalServiceClientImp client = new MobilePushFrontendExternalServiceClientImp();
        client.setEndpoint(mMshopServiceBaseUrlSupplier.get() + PFE_PATH);
        client.setHttpURLConnectionFactory(
                new AuthenticatedHttpURLConnectionFactory(mOAuthLifeCycleManager.getAccessToken()));
        client.reportEventAsync(request.toServiceRequest(), new ResultHandler() {
            @Override
            public void onSuccess(ClientOutput output) {
                Log.d(TAG, "Reported the notification event");
            }

            @Override
            public void onException(ClientException e) {
                Log.e(TAG, "Reporting the notification event failed", e);
            }
        });
    }

    public static class Builder {
        private Supplier<String> mshopServiceBaseUrlSupplier;
        private OAuthLifeCycleManager oAuthLifeCycleManager;

        public Builder setMshopServiceBaseUrlSupplier(Supplier<String> mshopServiceBaseUrlSupplier) {
            this.mshopServiceBaseUrlSupplier = mshopServiceBaseUrlSupplier;
            return this;
        }

        public Builder setOAuthLifeCycleManager(OAuthLifeCycleManager oAuthLifeCycleManager) {
            this.oAuthLifeCycleManager = oAuthLifeCycleManager;
            return this;
        }

        public PFEReportingService build() {
            return new PFEReportingService(this);
        }
    }
}
