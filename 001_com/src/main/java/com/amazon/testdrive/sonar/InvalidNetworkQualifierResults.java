package com.amazon.testdrive.sonar;

import com.amazonaws.services.testdrive.model.FleetContactRttMeasurement;

import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Stands for a result that may no longer be used: done, with no sonar results and no end time,
 * so the next qualification request runs a new test.
 */
public class InvalidNetworkQualifierResults implements Future<NetworkQualifierResults>, NetworkQualifierResults {

    @Override
    public List<FleetContactRttMeasurement> getSonarResults() {
        return null;
    }

    @Override
    public long getTestEndTime() {
        return 0;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public NetworkQualifierResults get() {
        return this;
    }

    @Override
    public NetworkQualifierResults get(long timeout, TimeUnit unit) {
        return get();
    }
}
