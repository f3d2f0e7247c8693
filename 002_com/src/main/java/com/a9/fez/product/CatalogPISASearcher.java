/*
 * Requests product details for catalog ids through the PISA manager set up by PISASearcher. Before
 * each request it initializes PISA metrics with the session id and device id. The context is held
 * weakly, and cancel drops the reference so later searches are skipped.
 */
package com.a9.fez.product;

import android.content.Context;

import com.a9.pisa.details.PISAProductDetailsRequest;
import com.a9.pisa.details.PISAProductDetailsResponse;
import com.a9.pisa.metrics.PISAMetricsManager;
import com.a9.pisa.metrics.PISAMetricsParams;
import com.a9.pisa.subscriber.PISAResultSubscriber;
import com.amazon.mShop.net.CookieBridge;
import com.valrorel.android.engine.library.userdata.FlowUserDataManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class CatalogPISASearcher extends PISASearcher
{
    private WeakReference<Context> mContext;

    public CatalogPISASearcher(Context context)
    {
        super(context);
        this.mContext = new WeakReference<>(context);
    }

    public void startProductSearch(List<String> catalogIds,
                                   PISAResultSubscriber<PISAProductDetailsResponse> pisaResultSubscriber)
    {
        // After cancel the reference is null and this call does nothing; results arrive through
        // pisaResultSubscriber.
        if (this.mContext != null)
        {
            PISAMetricsManager.getInstance().init(new PISAMetricsParams(
                    CookieBridge.getCurrentSessionId(),
                    FlowUserDataManager.getInstance().getDeviceIdFromApplicationContext(this.mContext.get()),
                    PISAMetricsParams.AppPlatform.PHONE));

            PISAProductDetailsRequest pisaProductDetailsRequest = new PISAProductDetailsRequest(catalogIds);
            getPISAManager().sendProductDetailsRequest(pisaResultSubscriber, pisaProductDetailsRequest);
        }
    }

    public void cancel()
    {
        if (this.mContext != null)
        {
            // Does not cancel a request already sent; it only stops future ones.
            this.mContext.clear();
            this.mContext = null;
        }
    }
}
