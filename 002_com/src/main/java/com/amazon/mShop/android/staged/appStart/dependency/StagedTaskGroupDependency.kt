/*
 * Describes a dependency on a task group, identified by stage, group id and group class, together
 * with the failure handling to use and an optional wait timeout in milliseconds. Equality and
 * hashing cover all five fields, so two instances holding equal values are interchangeable as set
 * members or map keys.
 */
package com.amazon.mShop.android.staged.appStart.dependency

import com.amazon.mShop.android.staged.appStart.StagedTaskGroup

class StagedTaskGroupDependency(
    val stageID: String,
    val groupID: String,
    val taskGroupClass: Class<StagedTaskGroup>,
    val dependencyErrorHandling: DependencyErrorHandling,
    val timeoutInMillis: Long?
) {
    // [START Inherited methods]
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StagedTaskGroupDependency) return false

        if (stageID != other.stageID) return false
        // Two dependencies that differ only in groupID are distinct, matching the group id being
        // part of the lookup key.
        if (groupID != other.groupID) return false
        if (taskGroupClass != other.taskGroupClass) return false
        if (dependencyErrorHandling != other.dependencyErrorHandling) return false
        if (timeoutInMillis != other.timeoutInMillis) return false

        return true
    }

    override fun hashCode(): Int {
        var result = stageID.hashCode()
        result = 31 * result + groupID.hashCode()
        result = 31 * result + taskGroupClass.hashCode()
        result = 31 * result + dependencyErrorHandling.hashCode()
        // Fields are folded with the multiplier 31 in the order equals checks them, and a null
        // timeout contributes 0.
        result = 31 * result + (timeoutInMillis?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "StagedTaskGroupDependency(stageID=$stageID, groupID=$groupID, taskGroupClass=$taskGroupClass, dependencyErrorHandling=$dependencyErrorHandling, timeoutInMillis=$timeoutInMillis)"
    }
    // [END Inherited methods]
}
