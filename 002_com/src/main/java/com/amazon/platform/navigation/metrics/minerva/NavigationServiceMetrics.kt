/*
 * Defines the navigation service's metric schemas as static fields, each built once in the
 * companion object by createMetricSchema. Every public schema uses the metadata schema ID and
 * ERROR level, so each carries the five custom dimensions from mSchemaIdToCustomDims and passes
 * STANDARD_SCHEMA in the level-dependent slot. schemaFromKey returns null for every key, so the
 * companion fields are the only way to reach these schemas.
 */
package com.amazon.platform.navigation.metrics.minerva

import com.amazon.mShop.ninjaMetrics.Level
import com.amazon.mShop.ninjaMetrics.MetricSchema
import com.amazon.mShop.ninjaMetrics.Metrics

open class NavigationServiceMetrics : Metrics() {
    /**
     * No key resolves to a schema here; the schemas exist only as the companion fields below.
     */
    override fun schemaFromKey(key: String): MetricSchema? {
        return null
    }

    companion object {
        private const val EXCEPTION_NAME = "exceptionName"
        private const val GROUP_ID = "pa9j07ox"
        private const val ERROR_GROUP_ID = "6ekw46az"
        private const val ERROR_SCHEMA_ID = "b9jq/2/07330400"
        const val STANDARD_SCHEMA = "nb89/2/02330400"
        /**
         * Only this schema ID has custom dimensions in mSchemaIdToCustomDims; STANDARD_SCHEMA has
         * none.
         */
        const val SCHEMA_WITH_EXCEPTION_NAME_AND_METADATA = "l5i1/2/02330400"

        private const val NAVIGABLE = "navigable"
        private const val NAVIGATION_GROUP = "navigationGroup"
        private const val NAVIGATION_STACK = "navigationStack"
        private const val NAVIGATION_ORIGIN = "navigationOrigin"

        /**
         * Must stay declared above the schema fields: companion properties initialize in textual
         * order, and createMetricSchema reads this map while those fields are being built.
         */
        private val mSchemaIdToCustomDims = mapOf(
            SCHEMA_WITH_EXCEPTION_NAME_AND_METADATA to listOf(EXCEPTION_NAME, NAVIGABLE, NAVIGATION_GROUP, NAVIGATION_STACK, NAVIGATION_ORIGIN)
        )

        /**
         * Method for creating metric schema instances
         * @param schemaId custom schema (STANDARD_SCHEMA, SCHEMA_WITH_EXCEPTION_NAME_AND_METADATA)
         * @param metricName name of your metric
         * @param level metric level
         * @return metric instance
         */
        private fun createMetricSchema(schemaId: String, metricName: String, level: Level): MetricSchema {
            // Any schema ID missing from the map, such as STANDARD_SCHEMA, gets an empty dimension
            // list instead of failing.
            val schemaDimensions = mSchemaIdToCustomDims.getOrDefault(schemaId, listOf())
            // Group and error IDs and the two numeric arguments are the same for every schema;
            // only ERROR level gets STANDARD_SCHEMA in the eighth argument, and any other level
            // passes null.
            return MetricSchema(
                GROUP_ID,
                schemaId,
                metricName,
                schemaDimensions,
                127,
                level,
                100,
                if (level == Level.ERROR) STANDARD_SCHEMA else null,
                ERROR_GROUP_ID,
                ERROR_SCHEMA_ID
            )
        }

        @JvmField
        val PUSH = createMetricSchema(
            SCHEMA_WITH_EXCEPTION_NAME_AND_METADATA,
            "push",
            Level.ERROR
        )

        @JvmField
        val REMOVE_LOCATION = createMetricSchema(
            SCHEMA_WITH_EXCEPTION_NAME_AND_METADATA,
            "removeLocation",
            Level.ERROR
        )

        @JvmField
        val REMOVE_LOCATIONS = createMetricSchema(
            SCHEMA_WITH_EXCEPTION_NAME_AND_METADATA,
            "removeLocations",
            Level.ERROR
        )

        @JvmField
        val POP = createMetricSchema(
            SCHEMA_WITH_EXCEPTION_NAME_AND_METADATA,
            "pop",
            Level.ERROR
        )

        @JvmField
        val POP_TO_ROOT = createMetricSchema(
            SCHEMA_WITH_EXCEPTION_NAME_AND_METADATA,
            "popToRoot",
            Level.ERROR
        )

        @JvmField
        val CREATE_STACK = createMetricSchema(
            SCHEMA_WITH_EXCEPTION_NAME_AND_METADATA,
            "createStack",
            Level.ERROR
        )

        @JvmField
        val DELETE_STACK = createMetricSchema(
            SCHEMA_WITH_EXCEPTION_NAME_AND_METADATA,
            "deleteStack",
            Level.ERROR
        )

        @JvmField
        val CREATE_NAVIGATION_GROUP = createMetricSchema(
            SCHEMA_WITH_EXCEPTION_NAME_AND_METADATA,
            "createNavigationGroup",
            Level.ERROR
        )

        @JvmField
        val REMOVE_NAVIGATION_GROUP = createMetricSchema(
            SCHEMA_WITH_EXCEPTION_NAME_AND_METADATA,
            "removeNavigationGroup",
            Level.ERROR
        )

        @JvmField
        val UPDATE_NAVIGATION_LOCATION  = createMetricSchema(
            SCHEMA_WITH_EXCEPTION_NAME_AND_METADATA,
            "updateNavigationLocation",
            Level.ERROR
        )

        @JvmField
        val SWITCH_LOCATION = createMetricSchema(
            SCHEMA_WITH_EXCEPTION_NAME_AND_METADATA,
            "switchLocation",
            Level.ERROR
        )
    }
}
