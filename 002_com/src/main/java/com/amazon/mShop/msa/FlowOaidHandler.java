/*
 * Answers a component routing request with a Bundle whose "OAID" entry holds the device OAID or an
 * empty string. handle resolves a Context, falling back to the application context from
 * ContextService, and delegates to dataUsageCheck. dataUsageCheck touches OaidManager only when a
 * stored data-usage consent flag is set and a weblab treatment allows it. On that path it
 * initialises OaidManager, reads the OAID, schedules certificate renewal when expiry is near, and
 * registers the OAID with the identity service. Every branch puts the "OAID" key, so callers can
 * read it without a presence check.
 */
package com.amazon.mshop.msa;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.routingService.api.component.ComponentRoutingHandler;
import com.amazon.mShop.routingService.api.component.ComponentRoutingRequest;
import com.amazon.mShop.routingService.api.component.ComponentRoutingResult;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mshop.msa.backuprenewal.BackupRenewScheduler;
import com.amazon.mshop.msa.register.client.OaidIdentityServiceAndroidClientHelper;
import com.amazon.platform.service.ShopKitProvider;

@Keep
public class FlowOaidHandler implements ComponentRoutingHandler {
    private static final String TAG = FlowOaidHandler.class.getSimpleName();
    private static final String GET_OAID_WEBLAB = "CNTECH_CPT_MSHOP_CONTROL_GET_OAID_535983";
    private static final String IS_DATA_USAGE_POPUP_AGREED = "isDataUsagePopupAgreed";

    @Override
    public ComponentRoutingResult handle(ComponentRoutingRequest componentRoutingRequest) {
        Context context = componentRoutingRequest.getContext();
        // A request may carry no context, so the application context is used so that OaidManager
        // and SharedPreferences access still have one.
        if (context == null) {
            ContextService contextService = ShopKitProvider.getService(ContextService.class);
            context = contextService.getAppContext().getApplicationContext();
        }
        Bundle data = dataUsageCheck(context);
        // The result is always marked handled (true); callers tell success from failure only by
        // whether the OAID value is empty.
        ComponentRoutingResult componentRoutingResult = new ComponentRoutingResult(true);
        componentRoutingResult.setBundle(data);
        return componentRoutingResult;
    }

    public static Bundle dataUsageCheck(Context context) {
        Bundle bundle = new Bundle();
        // Consent defaults to false when the flag was never stored, so a user who never answered
        // the popup never reaches OaidManager.
        boolean isAgreed = Platform.Factory.getInstance().getDataStore()
                .getBoolean(IS_DATA_USAGE_POPUP_AGREED, false);
        // With short-circuit &&, the weblab lookup in isAllowGetOaid runs only after consent has
        // passed.
        if (isAgreed && isAllowGetOaid()) {
            DebugUtil.Log.d(TAG, "Start initial OaidManager");
            OaidManager.init(context);
            // getOaid can block for up to 5000 ms while the SDK callback is pending, so this
            // routing call can stall on the calling thread.
            String oaid = OaidManager.getOaid();
            if (oaid != null) {
                // Just initial backup cert service when cert is upcoming to be expired.
                if (OaidManager.shouldCertStartUpdateDate(context)) {
                    DebugUtil.Log.d(TAG, "Start initial backup renew cert service");
                    BackupRenewScheduler.schedule(oaid, context);
                }

                // The OAID goes into the bundle only if registration succeeds; any exception from
                // putIdentity replaces it with an empty string.
                try {
                    DebugUtil.Log.d(TAG, "Put identity to OaidIdentityService");
                    OaidIdentityServiceAndroidClientHelper.putIdentity(oaid);
                    bundle.putString("OAID", oaid);
                } catch (Exception e) {
                    DebugUtil.Log.d(TAG, "Put identity to OaidIdentityService Fail. We can't use that oaid to collect customer data");
                    bundle.putString("OAID", "");
                }
            } else {
                bundle.putString("OAID", "");
            }
        } else {
            DebugUtil.Log.e(TAG, "DataUsagePopupAgreed is false or don't allow get oaid, don't initial OaidManager");
            bundle.putString("OAID", "");
        }
        return bundle;
    }

    private static boolean isAllowGetOaid() {
        WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        // The default "C" applies when no treatment is assigned; only "T1" enables OAID
        // collection, and every other treatment disables it.
        String treatment = weblabService.getTreatmentWithoutTrigger(GET_OAID_WEBLAB, "C");
        return "T1".equals(treatment);
    }
}
