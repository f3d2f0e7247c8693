package com.amazon.mShop.ninjaMetrics

/**
 * The schema of a metric.
 *
 * @param groupId The Hermes Minerva group id
 * @param schemaId The Hermes Minerva schema id
 * @param metricName The name of the metric
 * @param customDims The list of names of the dimensions that this schema uses
 * @param dimMask The bitmask of the generic dimensions for which data is sent for this schema.
 *
 *     The bit values are defined as:
 *
 *         appVersion = (1<<0)
 *         osVersion = (1<<1)
 *         marketplaceID = (1<<2)
 *         appVariant = (1<<3)
 *         brazilVersion = (1<<4)
 *         buildType = (1<<5)
 *         buildVersion = (1<<6)
 *
 * @param level Level metadata for this metric
 * @param sampleRate The sample rate for this metric
 * @param allSchemaId The all schema id for this metric
 * @param errorGroupId Optional group id for errors caused by this metric
 * @param errorSchemaId Optional schema id for errors caused by this metric
 */
class MetricSchema (
    val groupId: String,
    val schemaId: String,
    val metricName: String,
    val customDims: List<String>,
    val dimMask: Int,
    val level: Level,
    val sampleRate: Int,
    val allSchemaId: String?,
    val errorGroupId: String?,
    val errorSchemaId: String?
) {
  constructor(
      groupId: String,
      schemaId: String,
      metricName: String,
      customDims: List<String>,
      dimMask: Int,
      level: Level,
      sampleRate: Int,
      allSchemaId: String?
  ) : this(groupId, schemaId, metricName, customDims, dimMask, level, sampleRate, allSchemaId, null, null)

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is MetricSchema) return false

    if (groupId != other.groupId) return false
    if (schemaId != other.schemaId) return false
    if (metricName != other.metricName) return false
    if (customDims != other.customDims) return false
    if (dimMask != other.dimMask) return false
    if (level != other.level) return false
    if (sampleRate != other.sampleRate) return false
    if (allSchemaId != other.allSchemaId) return false
    if (errorGroupId != other.errorGroupId) return false
    if (errorSchemaId != other.errorSchemaId) return false

    return true
  }

  override fun hashCode(): Int {
    var result = groupId.hashCode()
    result = 31 * result + schemaId.hashCode()
    result = 31 * result + metricName.hashCode()
    result = 31 * result + customDims.hashCode()
    result = 31 * result + dimMask.hashCode()
    result = 31 * result + level.hashCode()
    result = 31 * result + sampleRate.hashCode()
    result = 31 * result + (allSchemaId?.hashCode() ?: 0)
    result = 31 * result + (errorGroupId?.hashCode() ?: 0)
    result = 31 * result + (errorSchemaId?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
      return "MetricSchema(" +
              "groupId=$groupId, " +
              "schemaId=$schemaId, " +
              "metricName=$metricName, " +
              "customDims=$customDims, " +
              "dimMask=$dimMask, " +
              "level=$level, " +
              "sampleRate=$sampleRate, " +
              "allSchemaId=$allSchemaId, " +
              "errorGroupId=$errorGroupId, " +
              "errorSchemaId=$errorSchemaId" +
              ")";
  }
}
