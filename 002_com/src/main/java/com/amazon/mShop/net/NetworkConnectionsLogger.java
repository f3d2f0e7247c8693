/*
 * Counts and records as metrics the network connections made by native code and by web views,
 * naming each metric by cold or warm start and by whether the first page has been shown. One
 * instance, created lazily by a holder class, is reached through getInstance. When the app is
 * ready for user interaction, the startup handler calls onAppStarted. That call reports the native
 * count and flips mFeatureDisplayed, so later connections are named AfterFDF instead of BeforeFDF.
 * Nothing is recorded unless debug is on or the optional service is present.
 */
package com.amazon.mShop.net;

import android.support.annotation.Keep;
import android.util.Log;

import com.amazon.client.metrics.MetricEvent;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.metrics.dcm.DcmUtil;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.startup.AppStartupListener;
import com.amazon.mShop.startup.sequence.api.StartupSequenceProvider;
import com.amazon.mbp.api.MBPService;
import com.amazon.shopkit.runtime.OptionalService;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import javax.inject.Inject;

public class NetworkConnectionsLogger {

  @Inject
  OptionalService<MBPService> mMBPService;

  /**
   * Rises only while logging is enabled; it is reported once at first display and keeps counting
   * afterwards without being reported again.
   */
  private Integer mNativeNetworkConnectionsCounter = 0;
  private boolean mFeatureDisplayed;
  private static final String TAG = NetworkConnectionsLogger.class.getSimpleName();

  private NetworkConnectionsLogger() {
    // Must run first, because isNetworkLoggingEnabled dereferences mMBPService whenever debug is
    // off.
    PhoneLibShopKitModule.getComponent().inject(this);
    this.mFeatureDisplayed = false;
  }

  public static NetworkConnectionsLogger getInstance() {
    return LoggerHolder.sLogger;
  }

  @Keep
  public static final class AppStartupEventHandler extends AppStartupListener {

    @Override
    public void onReadyForUserInteraction() {
      NetworkConnectionsLogger.getInstance().onAppStarted();
    }
  }

  private void onAppStarted() {
    // The mFeatureDisplayed guard makes the count report at most once, even if the listener fires
    // again.
    if ((mFeatureDisplayed) || (!isNetworkLoggingEnabled())) {
      return;
    }
    mFeatureDisplayed = true;
    MetricEvent metricEvent = MetricsDcmWrapper.getInstance().createConcurrentMetricEvent(TAG);
    metricEvent.addCounter("NetworkConnectionsBFDF", mNativeNetworkConnectionsCounter);
    DcmUtil.getDcmMetricsFactory().record(metricEvent);

    Log.d(TAG, "Number of native network connections before first page load : " + mNativeNetworkConnectionsCounter);
  }

  private boolean isNetworkLoggingEnabled(){
    return DebugSettings.DEBUG_ENABLED || mMBPService.isPresent();
  }

  void recordNativeConnection(URI uri) {
    if (!isNetworkLoggingEnabled()) {
      return;
    }
    try {
      recordNetworkConnection(uri.toURL(), "CookieGet");
    } catch (MalformedURLException e) {
      Log.e(TAG, "Encountered Exception when recording network connection for url : " + uri + "\n Trace \n ", e);
    }
    // The count rises even when the URI could not be converted and no per-URL metric was recorded.
    mNativeNetworkConnectionsCounter++;
  }

  public void recordWebViewConnection(String viewName, String url) {
    // Only URLs that do not start with "https" go on to be recorded.
    if (!isNetworkLoggingEnabled() || url.startsWith("https")) {
      return;
    }
    try {
      URL toUrl = new URL(url);
      recordNetworkConnection(toUrl, "WebView:" + viewName);
    } catch (MalformedURLException e) {
      Log.e(TAG, "Encountered Exception when recording network connection for url : " + url + "\n Trace \n ", e);
    }
  }

  private void recordNetworkConnection(URL url, String networkApi) {
    /* The metric name combines the API, whether this is a cold or warm start,
    and whether the first page has been displayed.
    */
    String methodName = getMethodName(networkApi);
    MetricEvent metricEvent = MetricsDcmWrapper.getInstance().createConcurrentMetricEvent(methodName);
    // The counter key is scheme, "://", host and path, so port, query and fragment are dropped;
    // each call adds 1 under the event named by getMethodName.
    metricEvent.addCounter(url.getProtocol() + "://" + url.getHost() + url.getPath(), 1);
    DcmUtil.getDcmMetricsFactory().record(metricEvent);
  }

  /**
   * For example, networkApi "WebView:Home" on a cold boot before first display yields
   * "WebView:Home:Cold-BeforeFDF".
   */
  private String getMethodName(String networkApi) {
    String methodName = networkApi;
    if (StartupSequenceProvider.getModeManager().isColdBoot()) {
      methodName += ":Cold";
    } else {
      methodName += ":Warm";
    }
    if (mFeatureDisplayed) {
      methodName += "-AfterFDF";
    } else {
      methodName += "-BeforeFDF";
    }
    return methodName;
  }

  private static class LoggerHolder {
    private static final NetworkConnectionsLogger sLogger = new NetworkConnectionsLogger();
  }

}
