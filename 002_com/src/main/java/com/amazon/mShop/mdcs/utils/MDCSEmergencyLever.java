/*
 * Feature flags read from the weblab service, held by a lazily created singleton. Some answers are
 * stored in fields on first read and stay fixed for the life of the instance.
 * shouldNotifyTIVApprovalMDCSClient, shouldEnableMultiHost and the service-enabled check query the
 * weblab on every call. When the runtime-config weblab is on, the start and storage decisions
 * follow MDCSRuntimeController's block lists instead of weblabs.
 */
package com.amazon.mShop.mdcs.utils;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.platform.service.ShopKitProvider;

public class MDCSEmergencyLever {
  private static final String TAG = MDCSEmergencyLever.class.getSimpleName();

  private volatile String opMetricsMinervaMigrationWeblabTreatment;
  private volatile String dgMetricsMinervaMigrationWeblabTreatment;
  private Boolean enableRuntimeConfig;
  private volatile Boolean enableClientSideTTL;

  private static class InstanceHolder {
    private static final MDCSEmergencyLever INSTANCE = new MDCSEmergencyLever();
  }

  public static MDCSEmergencyLever getInstance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * The weblab path needs treatment T3 and a non-CN marketplace; the runtime-config path ignores
   * both and starts unless a block target matches.
   */
  public boolean shouldStartMDCSService() {
    if (shouldEnableRuntimeConfig()) {
      DebugUtil.Log.i(TAG, "Check shouldStartMDCSService with runtime config");
      return !MDCSRuntimeController.getInstance().shouldBlockMDCS();
    }
    DebugUtil.Log.i(TAG, "Check shouldStartMDCSService with weblab");
    return isMDCSServiceEnabled() && !HostHelper.isCNMarketplace();
  }

  /**
   * Without runtime config the storage service stays on, whatever the weblabs say.
   */
  public boolean shouldEnableStorageService() {
    if (shouldEnableRuntimeConfig()) {
      DebugUtil.Log.i(TAG, "Check shouldEnableStorageService with runtime config");
      return !MDCSRuntimeController.getInstance().shouldBlockMSS();
    }
    DebugUtil.Log.i(TAG, "Check shouldEnableStorageService without runtime config");
    return true;
  }

  /**
   * The first call queries the weblab and stores the Boolean; later calls return the stored value,
   * so a treatment change is not seen by this instance.
   */
  public Boolean shouldEnableRuntimeConfig() {
    if (enableRuntimeConfig == null) {
      synchronized (this) {
        enableRuntimeConfig =
            isMDCSWeblabInTargetTreatment("MSHOP_ANDROID_MDCS_RCS_441953", "T1");
      }
    }
    return enableRuntimeConfig;
  }

  public boolean shouldEnableClientSideTTL() {
    if (enableClientSideTTL == null) {
      synchronized (this) {
        enableClientSideTTL =
            isMDCSWeblabInTargetTreatment("MSHOP_ANDROID_MDCS_ENABLE_TTL_507957", "T1");
      }
    }
    return enableClientSideTTL;
  }

  public boolean shouldNotifyTIVApprovalMDCSClient() {
    return isMDCSWeblabInTargetTreatment("MDCS_NOTIFY_MAP_FOR_TIV_415239",
        "T1");
  }

  public boolean shouldEnableMultiHost() {
    return isMDCSWeblabInTargetTreatment("MSHOP_ANDROID_MDCS_ENABLE_MULTI_HOST_564118", "T1");
  }

  /**
   * Treatment C records to DCM only, T1 to both DCM and Minerva, T2 to Minerva only, and any other
   * value to neither. The Dg pair below splits the same way.
   */
  public boolean shouldRecordOpMetricWithDCM() {
    return "C".equals(opMetricsMinervaMigrationWeblabTreatment()) ||
        "T1".equals(opMetricsMinervaMigrationWeblabTreatment());
  }

  public boolean shouldRecordOpMetricWithMinerva() {
    return "T1".equals(opMetricsMinervaMigrationWeblabTreatment()) ||
        "T2".equals(opMetricsMinervaMigrationWeblabTreatment());
  }

  private String opMetricsMinervaMigrationWeblabTreatment() {
    if (opMetricsMinervaMigrationWeblabTreatment == null) {
      synchronized (this) {
        opMetricsMinervaMigrationWeblabTreatment = ShopKitProvider.getService(WeblabService.class)
            .getTreatmentWithTrigger("MSHOP_ANDROID_MDCS_MINERVA_OP_METRICS_584406",
                "C");
      }
    }
    return opMetricsMinervaMigrationWeblabTreatment;
  }

  public boolean shouldRecordDgMetricWithDCM() {
    return "C".equals(dgMetricsMinervaMigrationWeblabTreatment()) ||
        "T1".equals(dgMetricsMinervaMigrationWeblabTreatment());
  }

  public boolean shouldRecordDgMetricWithMinerva() {
    return "T1".equals(dgMetricsMinervaMigrationWeblabTreatment()) ||
        "T2".equals(dgMetricsMinervaMigrationWeblabTreatment());
  }

  private String dgMetricsMinervaMigrationWeblabTreatment() {
    if (dgMetricsMinervaMigrationWeblabTreatment == null) {
      synchronized (this) {
        dgMetricsMinervaMigrationWeblabTreatment = ShopKitProvider.getService(WeblabService.class)
            .getTreatmentWithTrigger("MSHOP_ANDROID_MDCS_MINERVA_DG_METRICS_588595",
                "C");
      }
    }
    return dgMetricsMinervaMigrationWeblabTreatment;
  }

  private boolean isMDCSServiceEnabled() {
    return isMDCSWeblabInTargetTreatment("MSHOP_MDCS_ANDROID_319527",
        "T3");
  }

  /**
   * Compares the exact treatment string, passing "C" as the second argument to
   * getTreatmentWithTrigger; any other returned value, null included, counts as not in treatment.
   */
  private boolean isMDCSWeblabInTargetTreatment(String weblabId, String treatment) {
    return treatment.equals(ShopKitProvider.getService(WeblabService.class)
        .getTreatmentWithTrigger(weblabId, "C"));
  }
}
