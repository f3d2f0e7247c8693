package com.amazonaws.services.testdrive;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.AmazonWebServiceRequest;
import com.amazonaws.ResponseMetadata;
import com.amazonaws.services.testdrive.model.getServiceParametersRequest;
import com.amazonaws.services.testdrive.model.getServiceParametersResult;
import com.amazonaws.services.testdrive.model.launchTestDriveRequest;
import com.amazonaws.services.testdrive.model.launchTestDriveResult;
import com.amazonaws.services.testdrive.model.logValuesRequest;
import com.amazonaws.services.testdrive.model.shouldShowButtonRequest;
import com.amazonaws.services.testdrive.model.shouldShowButtonResult;

/**
 * Interface for the Test Drive service.
 */
public interface TestDriveService {

    /**
     * Log values to the service
     * <p>
     *
     * @param logValuesRequest
     * @throws AmazonServiceException
     * @throws AmazonClientException
     */
    public void logValues(logValuesRequest logValuesRequest) throws AmazonServiceException, AmazonClientException;

    /**
     * Fetch the service parameters
     * <p>
     *
     * @param getServiceParametersRequest
     * @return Result of the getServiceParameters operation returned by the
     * service.
     * @throws AmazonServiceException
     * @throws AmazonClientException
     */
    public getServiceParametersResult getServiceParameters(getServiceParametersRequest getServiceParametersRequest)
            throws AmazonServiceException, AmazonClientException;

    /**
     * Return true or false if the Test Drive button should be rendered for the
     * customer
     * <p>
     *
     * @param shouldShowButtonRequest
     * @return Result of the shouldShowButton operation returned by the service.
     * @throws AmazonServiceException
     * @throws AmazonClientException
     */
    public shouldShowButtonResult shouldShowButton(shouldShowButtonRequest shouldShowButtonRequest)
            throws AmazonServiceException, AmazonClientException;

    /**
     * Launch a test drive session
     * <p>
     *
     * @param launchTestDriveRequest
     * @return Result of the launchTestDrive operation returned by the service.
     * @throws AmazonServiceException
     * @throws AmazonClientException
     */
    public launchTestDriveResult launchTestDrive(launchTestDriveRequest launchTestDriveRequest)
            throws AmazonServiceException, AmazonClientException;

    /**
     * Sets the service endpoint for this client.
     *
     * @param endpoint
     *            The new service endpoint (ex:
     *            "https://{service}.us-east-1.amazonaws.com") for this client.
     * @throws IllegalArgumentException
     *             If the specified endpoint does not represent a valid HTTP or
     *             HTTPS endpoint.
     */
    public void setEndpoint(String endpoint) throws IllegalArgumentException;

    /**
     * Shuts down the client, releasing all managed resources.
     */
    public void shutdown();

    /**
     * Returns additional metadata for a previously executed successful, request.
     *
     * @param request
     *            The originally executed request or a copy of it with same Id
     *            (auto-generated).
     *
     * @return The response metadata.
     */
    public ResponseMetadata getCachedResponseMetadata(AmazonWebServiceRequest request);

    /**
    * Fetch the service parameters with a default request
    * <p>
    *
    * @return Result of the getServiceParameters operation returned by the
    * service.
    * @throws AmazonServiceException
    * @throws AmazonClientException
    */
    public getServiceParametersResult getServiceParameters() throws AmazonServiceException, AmazonClientException;

    /**
    * Log values to the service with a default request
    * <p>
    *
    */
    public void logValues() throws AmazonServiceException, AmazonClientException;
}
