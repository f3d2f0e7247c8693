/*
 * Sets the PISA library's static front-end URL and client credentials, taking the credentials from
 * the shared ScanItApplication's flow state engine parameters. It then initialises PISA metrics
 * and obtains a PISAManager for the application context. Subclasses reach that manager through
 * getPISAManager.
 */
package com.amazon.mShop.search.viewit;

import android.content.Context;

import com.a9.mobile.api.auth.ClientAccountInfo;
import com.a9.pisa.PISAManager;
import com.a9.pisa.metrics.PISAMetricsManager;
import com.a9.pisa.metrics.PISAMetricsParams;
import com.a9.pisa.metrics.PISAMetricsParams.AppPlatform;
import com.a9.vs.mobile.library.util.ScreenSizeHelper;
import com.amazon.mShop.search.viewit.common.ScanItApplication;
import com.amazon.mShop.vision.util.VisionConfigUtils;

/**
 * this class is responsible for setting params to pisa library and creating
 * the PISAManager
 */
public class PISASearcher {
  private PISAManager mPisaManager = null;

  public PISASearcher() {
    ScanItApplication scanItApplication = ScanItApplication.getInstance();
    Context applicationContext = scanItApplication.getContext();
    ClientAccountInfo clientAccountInfo = scanItApplication.getFlowStateEngineParameters()
        .getCredentials();
    // These static setters are called before PISAManager.getInstance below, so the settings are in
    // place when the manager is requested.
    PISAManager.setFrontendURL(VisionConfigUtils.getA9VSServerUrl());
    PISAManager.setApplication(clientAccountInfo.getApplication());
    PISAManager.setUsername(clientAccountInfo.getUsername());
    PISAManager.setSecret(clientAccountInfo.getSecret());
    initMetrics();
    mPisaManager = PISAManager.getInstance(applicationContext);
  }

  /**
   * returns the PISAManager
   * @return pisamanager
   */
  protected final PISAManager getPISAManager() {
    return mPisaManager;
  }

  /**
   * This initializes the PISA Metrics
   */
  public static void initMetrics() {
    final ScanItApplication scanItApplication = ScanItApplication.getInstance();
    // The metrics platform is TABLET when ScreenSizeHelper reports a tablet device, otherwise
    // PHONE.
    AppPlatform platform = ScreenSizeHelper.isTabletDevice(scanItApplication.getContext())
        ? AppPlatform.TABLET : AppPlatform.PHONE;
    final PISAMetricsParams params = new PISAMetricsParams(scanItApplication.getSessionId(),
        scanItApplication.getDeviceId(), platform);
    // Attaches the application's FSE metadata as query metadata before the metrics manager is
    // initialised with these params.
    params.setQueryMetadata(scanItApplication.getFSEMetadata());
    PISAMetricsManager.getInstance().init(params);
  }
}
