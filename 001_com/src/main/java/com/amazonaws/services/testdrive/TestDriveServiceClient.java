package com.amazonaws.services.testdrive;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.AmazonWebServiceClient;
import com.amazonaws.AmazonWebServiceRequest;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.Request;
import com.amazonaws.ResponseMetadata;
import com.amazonaws.auth.AWS3Signer;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.handlers.HandlerChainFactory;
import com.amazonaws.http.ExecutionContext;
import com.amazonaws.http.JsonErrorResponseHandler;
import com.amazonaws.http.JsonResponseHandler;
import com.amazonaws.internal.StaticCredentialsProvider;
import com.amazonaws.services.testdrive.model.getServiceParametersRequest;
import com.amazonaws.services.testdrive.model.getServiceParametersResult;
import com.amazonaws.services.testdrive.model.launchTestDriveRequest;
import com.amazonaws.services.testdrive.model.launchTestDriveResult;
import com.amazonaws.services.testdrive.model.logValuesRequest;
import com.amazonaws.services.testdrive.model.shouldShowButtonRequest;
import com.amazonaws.services.testdrive.model.shouldShowButtonResult;
import com.amazonaws.services.testdrive.model.transform.LaunchTestDriveFatalExceptionUnmarshaller;
import com.amazonaws.services.testdrive.model.transform.ShouldShowButtonFatalExceptionUnmarshaller;
import com.amazonaws.services.testdrive.model.transform.UnsupportedDeviceExceptionUnmarshaller;
import com.amazonaws.services.testdrive.model.transform.getServiceParametersRequestMarshaller;
import com.amazonaws.services.testdrive.model.transform.getServiceParametersResultJsonUnmarshaller;
import com.amazonaws.services.testdrive.model.transform.launchTestDriveRequestMarshaller;
import com.amazonaws.services.testdrive.model.transform.launchTestDriveResultJsonUnmarshaller;
import com.amazonaws.services.testdrive.model.transform.logValuesRequestMarshaller;
import com.amazonaws.services.testdrive.model.transform.shouldShowButtonRequestMarshaller;
import com.amazonaws.services.testdrive.model.transform.shouldShowButtonResultJsonUnmarshaller;
import com.amazonaws.transform.JsonErrorUnmarshaller;
import com.amazonaws.transform.JsonUnmarshallerContext;
import com.amazonaws.transform.Unmarshaller;
import com.amazonaws.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Client for accessing the Test Drive service.
 */
public class TestDriveServiceClient extends AmazonWebServiceClient implements TestDriveService {
    /** Provider for AWS credentials. */
    private AWSCredentialsProvider awsCredentialsProvider;

    /**
     * List of exception unmarshallers for all Test Drive service
     * exceptions.
     */
    protected List<Unmarshaller<AmazonServiceException, JSONObject>> exceptionUnmarshallers;
    /**
     * Constructs a new client to invoke service methods on
     * the Test Drive service using the specified AWS account credentials.
     *
     * @param awsCredentials
     *            The AWS credentials (access key ID and secret key) to use when
     *            authenticating with AWS services.
     */
    public TestDriveServiceClient(AWSCredentials awsCredentials) {
        // The default ClientConfiguration is used when none is given.
        this(awsCredentials, new ClientConfiguration());
    }

    /**
     * Constructs a new client to invoke service methods on
     * the Test Drive service using the specified AWS account credentials and
     * client configuration options.
     *
     * @param awsCredentials
     *            The AWS credentials (access key ID and secret key) to use when
     *            authenticating with AWS services.
     * @param clientConfiguration
     *            The client configuration options controlling how this client
     *            connects to the Test Drive service (ex: proxy settings,
     *            retry counts, etc...).
     */
    public TestDriveServiceClient(AWSCredentials awsCredentials, ClientConfiguration clientConfiguration) {
        super(clientConfiguration);
        // Fixed credentials are wrapped in a provider so invoke() has a single path for obtaining
        // credentials.
        this.awsCredentialsProvider = new StaticCredentialsProvider(awsCredentials);
        init();
    }

    /**
     * Constructs a new client to invoke service methods on
     * the Test Drive service using the specified AWS credentials provider
     *
     * @param awsCredentialsProvider
     *            The AWS credentials provider which will provide credentials to
     *            authenticate requests with AWS services.
     */
    public TestDriveServiceClient(AWSCredentialsProvider awsCredentialsProvider) {
        // The default ClientConfiguration is used when none is given.
        this(awsCredentialsProvider, new ClientConfiguration());
    }

    /**
     * Constructs a new client to invoke service methods on
     * the Test Drive service using the specified AWS credentials provider
     * and client configuration options.
     *
     * @param awsCredentialsProvider
     *            The AWS credentials provider which will provide credentials to
     *            authenticate requests with AWS services.
     * @param clientConfiguration
     *            The client configuration options controlling how this client
     *            connects to the Test Drive service (ex: proxy settings,
     *            retry counts, etc...).
     */
    public TestDriveServiceClient(AWSCredentialsProvider awsCredentialsProvider, ClientConfiguration clientConfiguration) {
        super(clientConfiguration);
        this.awsCredentialsProvider = awsCredentialsProvider;
        init();
    }

    /**
     * Both constructor paths end here, so every client gets the same unmarshallers, endpoint,
     * signer and handlers.
     */
    private void init() {
        // A new list is made per client, so clients never share exception unmarshallers.
        exceptionUnmarshallers = new ArrayList<Unmarshaller<AmazonServiceException, JSONObject>>();
        // Exception unmarshallers are added to this client.
        exceptionUnmarshallers.add(new ShouldShowButtonFatalExceptionUnmarshaller());
        // Service-specific unmarshallers are added before the generic JSON one so they are tried
        // first.
        exceptionUnmarshallers.add(new LaunchTestDriveFatalExceptionUnmarshaller());
        exceptionUnmarshallers.add(new UnsupportedDeviceExceptionUnmarshaller());
        // Add the json standard exception unmarshaller
        exceptionUnmarshallers.add(new JsonErrorUnmarshaller());

        // This is only a default endpoint; callers replace it with setEndpoint after construction.
        setEndpoint("testdrive.example:443");
        // Every request from this client is signed with AWS3Signer through the execution context.
        signer = new AWS3Signer();
        HandlerChainFactory chainFactory = new HandlerChainFactory();
        // Extra request handlers are loaded from a classpath resource and appended to any handlers
        // the base client already has.
        requestHandlers.addAll(chainFactory
                .newRequestHandlerChain("/com/amazonaws/services/testdrive/request.handlers"));
    }

    /**
     * The AWS signer which calculates the signature for an AWS request.
     */
    private AWS3Signer signer;

    /**
     * Log values to the service
     * <p>
     *
     * @param logValuesRequest
     * @throws AmazonServiceException
     * @throws AmazonClientException
     */
    @Override
    public void logValues(logValuesRequest logValuesRequest) throws AmazonServiceException, AmazonClientException {
        Request<logValuesRequest> request = new logValuesRequestMarshaller().marshall(logValuesRequest);
        // No result type is defined for this operation, so any response body is not unmarshalled
        // and nothing is returned.
        invoke(request, null);
    }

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
    @Override
    public getServiceParametersResult getServiceParameters(getServiceParametersRequest getServiceParametersRequest)
            throws AmazonServiceException, AmazonClientException {
        Request<getServiceParametersRequest> request = new getServiceParametersRequestMarshaller()
                .marshall(getServiceParametersRequest);
        return invoke(request, new getServiceParametersResultJsonUnmarshaller());
    }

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
    @Override
    public shouldShowButtonResult shouldShowButton(shouldShowButtonRequest shouldShowButtonRequest)
            throws AmazonServiceException, AmazonClientException {
        Request<shouldShowButtonRequest> request = new shouldShowButtonRequestMarshaller()
                .marshall(shouldShowButtonRequest);
        return invoke(request, new shouldShowButtonResultJsonUnmarshaller());
    }

    /**
     * Launch a test drive session
     * <p>
     *
     * @param launchTestDriveRequest
     * @return Result of the launchTestDrive operation returned by the service.
     * @throws AmazonServiceException
     * @throws AmazonClientException
     */
    @Override
    public launchTestDriveResult launchTestDrive(launchTestDriveRequest launchTestDriveRequest)
            throws AmazonServiceException, AmazonClientException {
        Request<launchTestDriveRequest> request = new launchTestDriveRequestMarshaller()
                .marshall(launchTestDriveRequest);
        return invoke(request, new launchTestDriveResultJsonUnmarshaller());
    }

    /**
     * Returns additional metadata for a previously executed successful, request.
     *
     * @param request
     *            The originally executed request
     *
     * @return The response metadata for the specified request, or null if none
     *         is available.
     */
    @Override
    public ResponseMetadata getCachedResponseMetadata(AmazonWebServiceRequest request) {
        // Metadata is available only for requests executed by this client; for any other request
        // the result is null.
        return client.getResponseMetadataForRequest(request);
    }

    /**
     * Normal invoke with authentication. Credentials are required and may be
     * overriden at the request level.
     **/
    private <X, Y extends AmazonWebServiceRequest> X invoke(Request<Y> request,
                                                            Unmarshaller<X, JsonUnmarshallerContext> unmarshaller) {

        // The client's current endpoint is read on every call, so setEndpoint after construction
        // affects all later requests.
        request.setEndpoint(endpoint);
        // The provider is asked on every call, so a provider that refreshes credentials takes
        // effect per request. It is called even when the request carries its own credentials.
        AWSCredentials credentials = awsCredentialsProvider.getCredentials();
        AmazonWebServiceRequest originalRequest = request.getOriginalRequest();
        // Credentials set on the individual request take precedence over the client-wide provider.
        if (originalRequest != null && originalRequest.getRequestCredentials() != null) {
            credentials = originalRequest.getRequestCredentials();
        }
        // A new execution context is built for each call, while the signer instance is shared
        // across all calls.
        ExecutionContext executionContext = createExecutionContext();
        executionContext.setSigner(signer);
        executionContext.setCredentials(credentials);
        // For logValues the unmarshaller is null because no result is read from the response.
        JsonResponseHandler<X> responseHandler = new JsonResponseHandler<X>(unmarshaller);
        // The same unmarshaller list, built once in init(), is shared by every call.
        JsonErrorResponseHandler errorResponseHandler = new JsonErrorResponseHandler(exceptionUnmarshallers);
        return client.execute(request, responseHandler, errorResponseHandler, executionContext);
    }
    /**
    * Fetch the service parameters with a default request
    * <p>
    *
    * @return Result of the getServiceParameters operation returned by the
    * service.
    * @throws AmazonServiceException
    * @throws AmazonClientException
    */
    @Override
    public getServiceParametersResult getServiceParameters() throws AmazonServiceException, AmazonClientException {
    	// A new empty request is built on each call, so nothing carries over between calls.
    	return this.getServiceParameters(new getServiceParametersRequest());
    }

    /**
    * Log values to the service with a default request
    * <p>
    *
    */
    @Override
    public void logValues() throws AmazonServiceException, AmazonClientException {
    	// A new empty request is built on each call, so nothing carries over between calls.
    	this.logValues(new logValuesRequest());
    }

}
