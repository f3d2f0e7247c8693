/*
 * Describes a dependency on one task class within one stage, with the failure handling to use and
 * an optional wait timeout in milliseconds. Equality and hashing cover all four fields, so two
 * dependencies with equal values count as one in sets or as map keys.
 */
package com.amazon.mShop.android.staged.appStart.dependency

import com.amazon.mShop.android.staged.appStart.StagedTask

class StagedTaskDependency(
    val stageID: String,
    val taskClass: Class<out StagedTask>,
    val dependencyErrorHandling: DependencyErrorHandling,
    val timeoutInMillis: Long?
) {
    // [START Inherited methods]
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StagedTaskDependency) return false

        if (stageID != other.stageID) return false
        if (taskClass != other.taskClass) return false
        if (dependencyErrorHandling != other.dependencyErrorHandling) return false
        // Long? is compared by value, so two null timeouts are equal and null never equals a
        // number.
        if (timeoutInMillis != other.timeoutInMillis) return false

        return true
    }

    override fun hashCode(): Int {
        var result = stageID.hashCode()
        result = 31 * result + taskClass.hashCode()
        result = 31 * result + dependencyErrorHandling.hashCode()
        // A null timeout contributes 0, keeping the hash consistent with equals.
        result = 31 * result + (timeoutInMillis?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "StagedTaskDependency(stageID=$stageID, taskClass=$taskClass, dependencyErrorHandling=$dependencyErrorHandling, timeoutInMillis=$timeoutInMillis)"
    }
    // [END Inherited methods]
}
