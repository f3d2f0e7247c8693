package com.amazon.testdrive.sonar;

import com.amazonaws.services.testdrive.model.FleetContactRttMeasurement;

import java.util.List;

/**
 * isNetworkQualified does not reuse a result whose sonar results are null.
 */
public interface NetworkQualifierResults {
    /**
     * 
     * @return list of aggregated results
     */
    List<FleetContactRttMeasurement> getSonarResults();

    /**
     * Returns when the test ended.
     */
    long getTestEndTime();
}
