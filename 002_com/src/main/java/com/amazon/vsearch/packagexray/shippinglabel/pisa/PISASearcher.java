package com.amazon.vsearch.packagexray.shippinglabel.pisa;

import android.content.Context;

import com.a9.mobile.api.auth.ClientAccountInfo;
import com.a9.pisa.PISAManager;
import com.a9.pisa.metrics.PISAMetricsManager;
import com.a9.pisa.metrics.PISAMetricsParams;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.vsearch.config.VSearchApp;
import com.valrorel.android.engine.library.userdata.FlowUserDataManager;

/**
 *
 * <code>PISASearcher</code> is base WS search class for the PISA request
 */
public class PISASearcher {

    /**
     * Android activity context
     */
    private static Context mContext;

    /**
     *  Corresponds to the PISAManager
     */
    private PISAManager mPisaManager = null;

    /**
     *  Corresponds to the Session ID
     */
    private static String mSessionId;

    /**
     *  Corresponds to the Device ID
     */
    private static String mDeviceId;

    /**
     *  Corresponds to the Query Metadata
     */
    private static String mQueryMetaData;

    /**
     * Default constructor for the PISASearcher class
     */
    public PISASearcher() {

        // mContext and the other metric fields are static. Each new searcher overwrites them for
        // every instance.
        mContext = VSearchApp.getInstance().getContext();

        // Set the client account parameters on the PISA manager
        final ClientAccountInfo clientAccountInfo = VSearchApp.getA9VSClientAccountInfo();
        // The frontend URL and client account values are set on PISAManager before its instance is
        // obtained below.
        PISAManager.setFrontendURL(VSearchApp.getA9VSServerUrl());
        PISAManager.setApplication(clientAccountInfo.getApplication());
        PISAManager.setUsername(clientAccountInfo.getUsername());
        PISAManager.setSecret(clientAccountInfo.getSecret());

        // Initialize and start metrics logging
        initMetrics();

        // PISA Manager
        mPisaManager = PISAManager.getInstance(mContext);

    }

    /**
     * Returns the PISA manager
     * @return the PISA Manager
     */
    protected final PISAManager getPISAManager() {
        return mPisaManager;
    }

    /**
     *    Initialize PISA metrics by getting
     *    SessionID, DeviceID, QueryMetadata, and AppPlatform
     */
    public static void initMetrics() {

        // Static, so it can be called with no searcher instance; it re-reads the context on its
        // own.
        mContext = VSearchApp.getInstance().getContext();

        mSessionId = CookieBridge.getCurrentSessionId();
        mDeviceId = FlowUserDataManager.getInstance().getDeviceIdFromApplicationContext(mContext);

        // When no FSE client metadata exists, the query metadata is sent as null instead of a
        // string.
        mQueryMetaData = (FlowUserDataManager.getInstance().getFseClientMetadata() != null) ? FlowUserDataManager.getInstance().getFseClientMetadata().toString() : null;

        PISAMetricsParams pisaMetricsParams = new PISAMetricsParams(
                mSessionId,mDeviceId, PISAMetricsParams.AppPlatform.PHONE);
        pisaMetricsParams.setQueryMetadata(mQueryMetaData);

        PISAMetricsManager.getInstance().init(pisaMetricsParams);
    }

}
