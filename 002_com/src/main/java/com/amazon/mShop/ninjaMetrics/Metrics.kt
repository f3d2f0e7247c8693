package com.amazon.mShop.ninjaMetrics

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import com.amazon.core.services.applicationinformation.ApplicationInformation
import com.amazon.core.services.weblab.WeblabService
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent
import com.amazon.mShop.minerva.api.MinervaWrapperMetricRecordStatus
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys
import com.amazon.mShop.minerva.api.MinervaWrapperService
import com.amazon.platform.service.ShopKitProvider
import kotlin.LazyThreadSafetyMode

/**
 * Provide basic functions for Ninja Metrics.
 *
 * Schemas for string keys are provided by overriding [schemaFromKey].
 */
abstract class Metrics {

  companion object {
    private val TAG = Metrics::class.java.simpleName

    /**
     * Map from group ID to last timestamp at which we logged a NinjaMetrics error
     */
    private val groupLastErrorTime = HashMap<String, Long>()

    /**
     * Count of failed metrics per group since the last time we logged
     */
    private val groupErrorsSince = HashMap<String, Long>()

    private val singletonHandler = makeHandler()

    /**
     * Make a background HandlerThread for error logging
     */
    private fun makeHandler(): Handler {
      val handlerThread = HandlerThread("NinjaMetrics_ErrorProcessing")
      handlerThread.start()
      return Handler(handlerThread.looper)
    }
  }

  /**
   * The background Handler on which to schedule error logging
   */
  internal val backgroundHandler: Handler

  constructor() {
    this.backgroundHandler = singletonHandler
  }

  /**
   * @param handler The handler on which to schedule error logging.
   */
  constructor(handler: Handler) {
    this.backgroundHandler = handler
  }

  /**
   * Gets the current timestamp
   */
  internal open fun currentTime() = System.currentTimeMillis()

  /**
   * Check if general Ninja Metrics is enabled by client.
   *
   * @return true if enabled.
   */
  open val isEnabled: Boolean
    get() {
      val TREATMENT_T1 = ""
      val enableTreatment = ShopKitProvider.getService(WeblabService::class.java)
          .getTreatmentWithTrigger("RDCX_METRIC_ANDROID_ENABLE_588984", "")

      return TREATMENT_T1 == enableTreatment
    }

  /**
   * Provide how to get MetricSchema with key passed from client.
   *
   * @param key The key for the schema needed to get.
   *
   * @see .logTimer
   *
   * @return The MetricSchema if provided, or null if N/A.
   */
  open fun schemaFromKey(key: String): MetricSchema? {
    return null
  }

  /**
   * Log metric for provided schema key.
   *
   * @param schemaKey The key for the schema used for this metric.
   * @param customDimValues The values of custom dimensions for this metric.
   */
  open fun log(schemaKey: String, vararg customDimValues: String) {
    logTimer(schemaKey, 1, *customDimValues)
  }

  /**
   * Log metric for provided schema key.
   *
   * @param schemaKey The key for the schema used for this metric.
   * @param time The latency of this metric.
   * @param customDimValues The values of custom dimensions for this metric.
   */
  open fun logTimer(schemaKey: String, time: Long, vararg customDimValues: String) {
    if (!isEnabled) return

    val schema = schemaFromKey(schemaKey)

    if (schema == null) {
      Log.d(TAG, "No schema for provided schema key $schemaKey")
      return
    }

    logTimer(schema, time, *customDimValues)
  }

  /**
   * Log metric for provided schema.
   *
   * @param schema Schema defined by Platform with details of this metric.
   * @param customDimValues The values of custom dimensions for this metric.
   */
  open fun log(schema: MetricSchema, vararg customDimValues: String) {
    logTimer(schema, 1, *customDimValues)
  }

  /**
   * Log metric for provided schema.
   *
   * @param schema Schema defined by Platform with details of this metric.
   * @param time The latency of this metric.
   * @param customDimValues The values of custom dimensions for this metric.
   */
  open fun logTimer(schema: MetricSchema, time: Long, vararg customDimValues: String) {

    if (!isEnabled) return
    if (customDimValues.size != schema.customDims.size) {
      Log.d(TAG, "Provided ${customDimValues.size} custom dimension values for ${schema.schemaId} but need ${schema.customDims.size}")
      return
    }
    val minervaWrapperService = ShopKitProvider.getServiceOrNull(MinervaWrapperService::class.java)
    if (minervaWrapperService == null) {
      Log.d(TAG, "No Minerva Wrapper service!")
      return
    }

    // Log metric for schema
    val metricEvent = minervaWrapperService.createMetricEvent(schema.groupId, schema.schemaId, schema.sampleRate)
    metricEvent?.addLong(schema.metricName, time)
    metricEvent?.addString("metric", schema.metricName)
    metricEvent?.addLong("count", 1)
    metricEvent?.addString("level", schema.level.name)
    addGenericDimensions(metricEvent, schema.dimMask)
    schema.customDims.forEachIndexed { i, dim ->
      metricEvent?.addString(dim, defaultValueIfEmpty(customDimValues[i]))
    }

    // Log error from recording this metric
    minervaWrapperService.recordMetricEvent(metricEvent) { status, _ ->
      recordError(status, schema, minervaWrapperService);
    }

    // Log the aggregate metric for the group.
    logAllGroupMetric(schema, minervaWrapperService)
  }

  /**
   * Log a NinjaMetrics error. Reports at most one error per group per minute, counting the
   * errors suppressed in between.
   */
  internal fun recordError(
      status: MinervaWrapperMetricRecordStatus,
      schema: MetricSchema,
      minervaWrapperService: MinervaWrapperService
    ) {
    if (status === MinervaWrapperMetricRecordStatus.SAMPLED) {
      return
    }
    if (schema.errorGroupId == null || schema.errorSchemaId == null) {
      Log.w(TAG, "Error callback invoked, schema for ${schema.metricName} has no error logging destination")
      return
    }

    backgroundHandler.post(fun() {
      val groupID = schema.groupId
      val lastErrorTime = groupLastErrorTime.getOrDefault(groupID, 0L)
      if (lastErrorTime > currentTime() - 1000 * 60) {
        groupErrorsSince.merge(groupID, 1, Long::plus)
        return
      }
      groupLastErrorTime[groupID] = currentTime()
      val errorCount = groupErrorsSince.remove(groupID) ?: 0L

      val errEvent = minervaWrapperService.createMetricEvent(schema.errorGroupId, schema.errorSchemaId)
      errEvent?.addLong("count", errorCount + 1)
      errEvent?.addString("groupID", groupID)
      errEvent?.addString("metric", schema.metricName)
      errEvent?.addString("errorType", status.toString())
      addGenericDimensions(errEvent, /* ALL */ 1 or (1 shl 1) or (1 shl 2) or (1 shl 3) or (1 shl 4) or (1 shl 5) or (1 shl 6))
      minervaWrapperService.recordMetricEvent(errEvent)
    })
  }

  private fun defaultValueIfEmpty(value: String?): String {
    return if (value.isNullOrEmpty()) {
      "INVALID-EMPTY-VALUE"
    } else {
      value
    }
  }

  /**
   * Logs the aggregate metric with provided metric's schema and
   * count, metric, and level values for the group.
   *
   * @param schema The schema to base the aggregate metric of
   */
  internal fun logAllGroupMetric(schema: MetricSchema, minervaWrapperService: MinervaWrapperService) {
    schema.allSchemaId ?: return

    val allMetricEvent = minervaWrapperService.createMetricEvent(schema.groupId, schema.allSchemaId)
    allMetricEvent?.addLong("all", 1)
    allMetricEvent?.addString("metric", "all")
    allMetricEvent?.addLong("count", 1)
    allMetricEvent?.addString("level", schema.level.name)
    addGenericDimensions(allMetricEvent, /* ALLGROUP */ (1 shl 2) or (1 shl 5) or (1 shl 6))
    minervaWrapperService.recordMetricEvent(allMetricEvent)
  }

  /**
   * Add generic values for attributes.
   *
   * @param metricEvent The [MinervaWrapperMetricEvent] object to be added dimension attributes.
   * @param dimMask The mask to identify which dimension values to be added.
   */
  internal fun addGenericDimensions(metricEvent: MinervaWrapperMetricEvent?, dimMask: Int) {
    // Check for app variant
    if (dimMask and (1 shl 3) == (1 shl 3) && metricEvent != null) {
      metricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_FLAVOR)
    }
    // Check for app version ID
    if (dimMask and (1 shl 0) == (1 shl 0) && metricEvent != null) {
      metricEvent.addString("appVersion", appVersionShort)
    }
    // Check for marketplace ID
    if (dimMask and (1 shl 2) == (1 shl 2) && metricEvent != null) {
      metricEvent.addPredefined(MinervaWrapperPredefinedKeys.MARKETPLACE)
    }
    // Check for OS version
    if (dimMask and (1 shl 1) == (1 shl 1) && metricEvent != null) {
      metricEvent.addPredefined(MinervaWrapperPredefinedKeys.OS_VERSION)
    }
    // Check for brazilVersion
    if (dimMask and (1 shl 4) == (1 shl 4) && metricEvent != null) {
      metricEvent.addString("brazilVersion", brazilVersion)
    }
    // Check for buildType
    if (dimMask and (1 shl 5) == (1 shl 5) && metricEvent != null) {
      metricEvent.addString("buildType", buildType)
    }
    // Check for buildVersion
    if (dimMask and (1 shl 6) == (1 shl 6) && metricEvent != null) {
      metricEvent.addLong("buildVersion", buildVersion)
    }
  }

  val appVersionShort by lazy(mode = LazyThreadSafetyMode.NONE) {
    ShopKitProvider.getService(ApplicationInformation::class.java).versionName?.let {
      if (it.count { char -> char == '.' } == 3) {
        return@let it.substring(0, it.lastIndexOf('.'))
      } else {
        return@let it
      }
    } ?: ""
  }

  val buildType by lazy(mode = LazyThreadSafetyMode.NONE) { buildType() }
  @SuppressLint("PrivateApi")
  private fun buildType() = try {
    getStringSystemProperty("ro.build.type")
  } catch (ex: SecurityException) {
    ""
  } catch (ex: Exception) {
    Log.e(TAG, "Error checking ro.build.type", ex)
    ""
  }

  val buildVersion by lazy(mode = LazyThreadSafetyMode.NONE) {
    BuildVersion(ShopKitProvider.getService(ApplicationInformation::class.java)).toLong()
  }

  val brazilVersion by lazy(mode = LazyThreadSafetyMode.NONE) {
      BuildVersion((ShopKitProvider.getService(ApplicationInformation::class.java))).getBrazilRevision()
  }
}
