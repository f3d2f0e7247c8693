/*
 * Tracks connectivity changes through a broadcast receiver registered in the constructor. It
 * records the active network type and, on mobile networks, a filtered carrier name. Each change is
 * written both to the metrics provider's network map and to the current metric event's
 * click-stream metadata, then reported to the listener if it implements
 * NetworkConnectionInterface. Nothing is recorded while A9VSMetricsHelper has no current event.
 * release must be called to unregister the receiver.
 */
package com.amazon.vsearch.metrics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.a9.metrics.A9VSMetricEvent;
import com.amazon.vsearch.modes.listeners.metrics.A9VSMetricsProvider;
import com.amazon.vsearch.modes.metrics.A9VSMetricsHelper;
import com.amazon.vsearch.modes.mshop.NetworkConnectionInterface;

import java.util.Map;

public class NetworkConnectionMetrics {

  private static final String NETWORK_TYPE = "VisualSearch:connectiontype";
  private static final String CELLULAR_NETWORK_CARRIER = "VisualSearch:carrier";
  private static final int ASCII_MAX_VALUE = 255;
  private static final String PMET_ALLOWED_SYMBOLS = ".:@_-/";

  private Context mContext;
  private TelephonyManager mTelephonyManager;
  /**
   * Told of connectivity changes when it is a NetworkConnectionInterface: the fragment, or the
   * activity that builds this without one.
   */
  private Object mNetworkListener;
  private ConnectivityManager mConnectivityManager;

  public NetworkConnectionMetrics(Context context) {
    // Delegates first, then replaces the null fragment listener with the context, so an activity
    // implementing NetworkConnectionInterface gets the callbacks.
    this(context, null);
    mNetworkListener = context;
  }

  public NetworkConnectionMetrics(Context context, Fragment fragment) {
    mContext = context;
    mNetworkListener = fragment;
    mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
    // mReceiver is set by its field initializer, which runs before this constructor body, so it is
    // non-null here. It stays registered until release.
    mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
  }

  /**
   * Call only once per instance, because unregisterReceiver throws IllegalArgumentException for a
   * receiver that is not registered.
   */
  public void release() {
    if (mContext != null) {
      mContext.unregisterReceiver(mReceiver);
    }
  }

  private BroadcastReceiver mReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
        updateActiveNetworkInfo();
      }
    }
  };

  private void updateActiveNetworkInfo() {
    NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();

    // With no current event, neither map is updated and the listener is not told of the change.
    A9VSMetricEvent event = A9VSMetricsHelper.getMetricsEvent();

    if (event != null) {
      A9VSMetricsProvider metricsProvider = A9VSMetricsHelper.getMetricsProvider();
      if (metricsProvider != null && metricsProvider.getNetworkMap() != null) {
        updateNetworkMetrics(activeNetwork, metricsProvider.getNetworkMap());
      }

      updateNetworkMetrics(activeNetwork, event.getClickStreamMetaData());

    }
  }

  private void updateNetworkMetrics(NetworkInfo activeNetwork, Map<String, String> clickStreamMetaData) {
    // The type name is lowercased, so "WIFI" becomes "wifi". A non-empty subtype then overwrites
    // it, so a mobile link with subtype "LTE" is stored as "lte".
    if (activeNetwork != null && !TextUtils.isEmpty(activeNetwork.getTypeName())) {
      clickStreamMetaData.put(NETWORK_TYPE, activeNetwork.getTypeName().toLowerCase());
      String subTypeName = activeNetwork.getSubtypeName();
      if (!TextUtils.isEmpty(subTypeName)) {
        clickStreamMetaData.put(NETWORK_TYPE, subTypeName.toLowerCase());
      }
      // if network type is cellular then also add device carrier
      String cellularNetworkName = getSupportedCarrierName(mTelephonyManager.getNetworkOperatorName());
      // The carrier is kept only for TYPE_MOBILE and only if something survives filtering. A name
      // made only of disallowed characters becomes empty, and the key is removed.
      if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE && !TextUtils.isEmpty(cellularNetworkName)) {
        clickStreamMetaData.put(CELLULAR_NETWORK_CARRIER, cellularNetworkName.toLowerCase());
      } else {
        // remove cellular network carrier if cellular signal not available or device does not have network carrier
        clickStreamMetaData.remove(CELLULAR_NETWORK_CARRIER);
      }
    } else {
      // remove network type and carrier
      clickStreamMetaData.remove(NETWORK_TYPE);
      clickStreamMetaData.remove(CELLULAR_NETWORK_CARRIER);
    }

    // isConnected is false when there is no active network.
    if (mContext != null && mNetworkListener instanceof NetworkConnectionInterface) {
      boolean isConnected = (activeNetwork != null && activeNetwork.isConnected());
      ((NetworkConnectionInterface) mNetworkListener).onNetworkConnectionChanged(isConnected);
    }
  }

  /**
   * Null or empty names come back unchanged. Otherwise only allowed characters are kept, so "Ab
   * Cd-1!" becomes "AbCd-1".
   */
  private String getSupportedCarrierName(String carrierName) {
    String supportedCarrierName = carrierName;
    if(!TextUtils.isEmpty(carrierName)) {
      StringBuilder builder = new StringBuilder();
      for(char c : carrierName.toCharArray()) {
        if(isCharInPMETSet(c)) {
          builder.append(c);
        }
      }
      supportedCarrierName = builder.toString();
    }
    return supportedCarrierName;
  }

  private static boolean isCharInPMETSet(char aChar) {
    // Characters above 255 are rejected first. What remains allows ASCII letters, digits and the
    // symbols in PMET_ALLOWED_SYMBOLS.
    if (aChar > ASCII_MAX_VALUE) return false;
    return aChar >= 'a' && aChar <= 'z' || aChar >= 'A' && aChar <= 'Z' || aChar >= '0' && aChar <= '9' ||
        PMET_ALLOWED_SYMBOLS.indexOf(aChar) >= 0;
  }
}
