package com.amazonaws.services.testdrive;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.services.testdrive.model.getServiceParametersRequest;
import com.amazonaws.services.testdrive.model.getServiceParametersResult;
import com.amazonaws.services.testdrive.model.launchTestDriveRequest;
import com.amazonaws.services.testdrive.model.launchTestDriveResult;
import com.amazonaws.services.testdrive.model.logValuesRequest;
import com.amazonaws.services.testdrive.model.shouldShowButtonRequest;
import com.amazonaws.services.testdrive.model.shouldShowButtonResult;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Asynchronous client for accessing the Test Drive service. All
 * asynchronous methods in this class return a Java Future object representing
 * the asynchronous operation.
 */
public class TestDriveServiceAsyncClient extends TestDriveServiceClient implements TestDriveServiceAsync {

    /**
     * This is assigned once by every constructor and never replaced. A null executor is accepted
     * when the client is built but fails with a NullPointerException at the first async call.
     */
    private ExecutorService executorService;

    /**
     * Constructs a new asynchronous client to invoke service methods on
     * the Test Drive service using the specified AWS account credentials.
     * <p>
     * The client is created with the default executor service returned by
     * {@link Executors#newCachedThreadPool()}.
     *
     * @param awsCredentials
     *            The AWS credentials (access key ID and secret key) to use when
     *            authenticating with AWS services.
     */
    public TestDriveServiceAsyncClient(AWSCredentials awsCredentials) {
        // The cached pool creates threads on demand with no upper bound and reuses idle ones.
        // Threads left idle for sixty seconds are reclaimed, so a burst of async calls can briefly
        // hold many threads.
        this(awsCredentials, Executors.newCachedThreadPool());
    }

    /**
     * Constructs a new asynchronous client to invoke service methods on
     * the Test Drive service using the specified AWS account credentials and
     * executor service. A Future object is returned for each operation, which
     * can be used to check on the operation status.
     *
     * @param awsCredentials
     *            The AWS credentials (access key ID and secret key) to use when
     *            authenticating with AWS services.
     * @param executorService
     *            The executor service by which all asynchronous operations are
     *            executed.
     */
    public TestDriveServiceAsyncClient(AWSCredentials awsCredentials, ExecutorService executorService) {
        // This goes through the single-credential parent constructor, which supplies a default
        // ClientConfiguration.
        super(awsCredentials);
        this.executorService = executorService;
    }

    /**
     * Constructs a new asynchronous client to invoke service methods on
     * the Test Drive service using the specified AWS account credentials,
     * executor service, and client configuration options. A Future object is
     * returned for each operation, which can be used to check on the operation
     * status.
     *
     * @param awsCredentials
     *            The AWS credentials (access key ID and secret key) to use when
     *            authenticating with AWS services.
     * @param clientConfiguration
     *            The client configuration options controlling how this client
     *            connects to the Test Drive service (ex: proxy settings,
     *            retry counts, etc...).
     * @param executorService
     *            The executor service by which all asynchronous operations are
     *            executed.
     */
    public TestDriveServiceAsyncClient(AWSCredentials awsCredentials, ClientConfiguration clientConfiguration,
                                       ExecutorService executorService) {
        // The parent runs init() during this call, so the endpoint, signer and handlers exist
        // before the executor is stored.
        super(awsCredentials, clientConfiguration);
        this.executorService = executorService;
    }

    /**
     * Constructs a new asynchronous client to invoke service methods on
     * the Test Drive service using the specified AWS credentials provider.
     * <p>
     * The client is created with the default executor service returned by
     * {@link Executors#newCachedThreadPool()}.
     *
     * @param awsCredentialsProvider
     *            The AWS credentials provider which will provide credentials to
     *            authenticate requests with AWS services.
     */
    public TestDriveServiceAsyncClient(AWSCredentialsProvider awsCredentialsProvider) {
        this(awsCredentialsProvider, Executors.newCachedThreadPool());
    }

    /**
     * Constructs a new asynchronous client to invoke service methods on
     * the Test Drive service using the specified AWS credentials provider and
     * executor service. A Future object is returned for each operation, which
     * can be used to check on the operation status.
     *
     * @param awsCredentialsProvider
     *            The AWS credentials provider which will provide credentials to
     *            authenticate requests with AWS services.
     * @param executorService
     *            The executor service by which all asynchronous operations are
     *            executed.
     */
    public TestDriveServiceAsyncClient(AWSCredentialsProvider awsCredentialsProvider, ExecutorService executorService) {
        // A fresh default ClientConfiguration is built here so that all provider-based paths end
        // in the three-argument constructor.
        this(awsCredentialsProvider, new ClientConfiguration(), executorService);
    }

    /**
     * Constructs a new asynchronous client to invoke service methods on
     * the Test Drive service using the specified AWS credentials provider,
     * executor service, and client configuration options. A Future object is
     * returned for each operation, which can be used to check on the operation
     * status.
     *
     * @param awsCredentialsProvider
     *            The AWS credentials provider which will provide credentials to
     *            authenticate requests with AWS services.
     * @param clientConfiguration
     *            The client configuration options controlling how this client
     *            connects to the Test Drive service (ex: proxy settings,
     *            retry counts, etc...).
     * @param executorService
     *            The executor service by which all asynchronous operations are
     *            executed.
     */
    public TestDriveServiceAsyncClient(AWSCredentialsProvider awsCredentialsProvider,
                                       ClientConfiguration clientConfiguration, ExecutorService executorService) {
        super(awsCredentialsProvider, clientConfiguration);
        this.executorService = executorService;
    }

    /**
     * Returns the executor service used by this async client to execute
     * requests.
     *
     * @return The executor service used by this client to execute requests.
     */
    public ExecutorService getExecutorService() {
        // This returns the same instance given to the constructor or created by default. Anyone
        // holding it can manage its lifecycle.
        return executorService;
    }

    /**
     * Log values to the service. Simulates an asynchronous call to
     * {@link TestDriveService#logValues}.
     * <p>
     *
     * @param logValuesRequest
     * @throws AmazonServiceException
     *             If the service returned an error response.
     * @throws AmazonClientException
     *             If an error occurred while trying to send the request to the
     *             service, parse the response, or marshal the request.
     */
    @Override
    public Future<Void> logValuesAsync(final logValuesRequest logValuesRequest) throws AmazonServiceException,
            AmazonClientException {
        // The service exceptions named in the signature are never thrown from here. A failure in
        // the call surfaces from Future.get() as an ExecutionException wrapping it. submit itself
        // throws RejectedExecutionException if the executor no longer accepts tasks.
        return executorService.submit(new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                // This runs on a pool thread, not the caller's. The request object is captured by
                // reference, so changes made to it before the task starts change what is sent.
                logValues(logValuesRequest);
                // Callable<Void> must still return a value, and null is the only value of type
                // Void.
                return (Void) null;
            }
        });
    }

    /**
     * Fetch the service parameters. Simulates an asynchronous call to
     * {@link TestDriveService#getServiceParameters}.
     * <p>
     *
     * @param getServiceParametersRequest
     * @return Future<getServiceParametersResult>
     * @throws AmazonServiceException
     *             If the service returned an error response.
     * @throws AmazonClientException
     *             If an error occurred while trying to send the request to the
     *             service, parse the response, or marshal the request.
     */
    @Override
    public Future<getServiceParametersResult> getServiceParametersAsync(final getServiceParametersRequest getServiceParametersRequest)
            throws AmazonServiceException, AmazonClientException {
        return executorService.submit(new Callable<getServiceParametersResult>() {

            @Override
            public getServiceParametersResult call() throws Exception {
                // The synchronous method does the marshalling, signing and sending, all on the
                // pool thread.
                return getServiceParameters(getServiceParametersRequest);
            }
        });
    }

    /**
     * Return true or false if the Test Drive button should be rendered for the
     * customer. Simulates an asynchronous call to
     * {@link TestDriveService#shouldShowButton}.
     * <p>
     *
     * @param shouldShowButtonRequest
     * @return Future<shouldShowButtonResult>
     * @throws AmazonServiceException
     *             If the service returned an error response.
     * @throws AmazonClientException
     *             If an error occurred while trying to send the request to the
     *             service, parse the response, or marshal the request.
     */
    @Override
    public Future<shouldShowButtonResult> shouldShowButtonAsync(final shouldShowButtonRequest shouldShowButtonRequest)
            throws AmazonServiceException, AmazonClientException {
        return executorService.submit(new Callable<shouldShowButtonResult>() {

            @Override
            public shouldShowButtonResult call() throws Exception {
                // Any service error from this call reaches the caller only through the returned
                // Future.
                return shouldShowButton(shouldShowButtonRequest);
            }
        });
    }

    /**
     * Launch a test drive session. Simulates an asynchronous call to
     * {@link TestDriveService#launchTestDrive}.
     * <p>
     *
     * @param launchTestDriveRequest
     * @return Future<launchTestDriveResult>
     * @throws AmazonServiceException
     *             If the service returned an error response.
     * @throws AmazonClientException
     *             If an error occurred while trying to send the request to the
     *             service, parse the response, or marshal the request.
     */
    @Override
    public Future<launchTestDriveResult> launchTestDriveAsync(final launchTestDriveRequest launchTestDriveRequest)
            throws AmazonServiceException, AmazonClientException {
        return executorService.submit(new Callable<launchTestDriveResult>() {

            @Override
            public launchTestDriveResult call() throws Exception {
                // The result object returned here becomes the Future's value once the call
                // completes.
                return launchTestDrive(launchTestDriveRequest);
            }
        });
    }
}
