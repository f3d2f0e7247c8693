package com.amazonaws.services.testdrive;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.testdrive.model.getServiceParametersRequest;
import com.amazonaws.services.testdrive.model.getServiceParametersResult;
import com.amazonaws.services.testdrive.model.launchTestDriveRequest;
import com.amazonaws.services.testdrive.model.launchTestDriveResult;
import com.amazonaws.services.testdrive.model.logValuesRequest;
import com.amazonaws.services.testdrive.model.shouldShowButtonRequest;
import com.amazonaws.services.testdrive.model.shouldShowButtonResult;

import java.util.concurrent.Future;

/**
 * Interface for accessing the Test Drive service asynchronously. Each
 * asynchronous method will return a Java Future object representing the
 * asynchronous operation.
 */
public interface TestDriveServiceAsync extends TestDriveService {

    /**
     * Log values to the service
     * <p>
     *
     * @param logValuesRequest
     * @throws AmazonServiceException
     * @throws AmazonClientException
     */
    public Future<Void> logValuesAsync(logValuesRequest logValuesRequest) throws AmazonServiceException,
            AmazonClientException;

    /**
     * Fetch the service parameters
     * <p>
     *
     * @param getServiceParametersRequest
     * @return A Java Future object containing the response from the
     * getServiceParameters operation.
     * @throws AmazonServiceException
     * @throws AmazonClientException
     */
    public Future<getServiceParametersResult> getServiceParametersAsync(getServiceParametersRequest getServiceParametersRequest)
            throws AmazonServiceException, AmazonClientException;

    /**
     * Return true or false if the Test Drive button should be rendered for the
     * customer
     * <p>
     *
     * @param shouldShowButtonRequest
     * @return A Java Future object containing the response from the
     * shouldShowButton operation.
     * @throws AmazonServiceException
     * @throws AmazonClientException
     */
    public Future<shouldShowButtonResult> shouldShowButtonAsync(shouldShowButtonRequest shouldShowButtonRequest)
            throws AmazonServiceException, AmazonClientException;

    /**
     * Launch a test drive session
     * <p>
     *
     * @param launchTestDriveRequest
     * @return A Java Future object containing the response from the
     * launchTestDrive operation.
     * @throws AmazonServiceException
     * @throws AmazonClientException
     */
    public Future<launchTestDriveResult> launchTestDriveAsync(launchTestDriveRequest launchTestDriveRequest)
            throws AmazonServiceException, AmazonClientException;

}
