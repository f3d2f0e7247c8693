package com.amazon.mShop.location;

/**
 * The outcome of a finished location task: the Play services task, or the value it produced.
 */
public class LocationTask {

    private final String taskName;

    private final Object locationTaskResult;

    public LocationTask(String taskName, Object locationTaskResult) {
        this.taskName = taskName;
        this.locationTaskResult = locationTaskResult;
    }

    public String getTaskName() {
        return taskName;
    }

    public Object getLocationTaskResult() {
        return locationTaskResult;
    }
}
