/*
 * Decides whether the device may use the remote launch service and keeps the parameters that
 * govern it. tryToStart works in the background. It reuses parameters and configuration saved in
 * the "com.amazon.testdrive" shared preferences while they are younger than their poll period, and
 * it keeps a device refusal for 24 hours. Otherwise it fetches fresh parameters, applies any
 * Gamelab experiments, saves the result, and then reports to the ServiceObserver. The in-memory
 * serviceParams, guarded by this object's lock, gates later calls: getFleetContactList,
 * getLoggingLevel and launchDemo read it, and launchDemo can replace it with a newer revision or
 * clear it when the device is refused.
 */
package com.amazon.testdrive.sdk.internal.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.amazon.gamelab.api.Treatment;
import com.amazon.gamelab.api.TreatmentCommandHandle;
import com.amazon.gamelab.api.TreatmentManager;
import com.amazon.testdrive.sdk.domain.CustomerInfo;
import com.amazon.testdrive.sdk.domain.DeviceType;
import com.amazon.testdrive.sdk.domain.Stage;
import com.amazon.testdrive.sdk.internal.configuration.TestDriveServiceConfiguration;
import com.amazon.testdrive.sdk.internal.logging.LoggingLevel;
import com.amazon.testdrive.sdk.internal.util.LaunchInfo;
import com.amazon.testdrive.sdk.internal.util.TestDriveConstants;
import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.testdrive.model.ClientType;
import com.amazonaws.services.testdrive.model.ClientVersion;
import com.amazonaws.services.testdrive.model.DeviceInfo;
import com.amazonaws.services.testdrive.model.FleetContact;
import com.amazonaws.services.testdrive.model.FleetContactRttMeasurement;
import com.amazonaws.services.testdrive.model.LatencyMeasurements;
import com.amazonaws.services.testdrive.model.LatencyPolicy;
import com.amazonaws.services.testdrive.model.ResultCode;
import com.amazonaws.services.testdrive.model.ServiceParametersResult;
import com.amazonaws.services.testdrive.model.UnsupportedDeviceException;
import com.amazonaws.services.testdrive.model.getServiceParametersRequest;
import com.amazonaws.services.testdrive.model.getServiceParametersResult;
import com.amazonaws.services.testdrive.model.launchTestDriveRequest;
import com.amazonaws.services.testdrive.model.launchTestDriveResult;
import com.amazonaws.services.testdrive.model.transform.ServiceParametersResultJsonUnmarshaller;
import com.amazonaws.transform.JsonUnmarshallerContext;
import com.amazonaws.util.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;

/**
 * Simple wrapper for a service that allows the app to communicate with the TestDriveLaunchService. Allows the user to
 * get the list of fleet contacts and to request a launch.
 * 
 */
public class TestDriveService
{
    /**
     * Used to open the shared preferences, to look up the window service for screen metrics, and
     * to initialize Gamelab.
     */
    private final Context applicationContext;

    /**
     * Remote client for the stage given at construction; checkForRedirect can move its endpoint,
     * which affects every later request.
     */
    private final com.amazonaws.services.testdrive.TestDriveService client;

    /**
     * Built once in the constructor and attached to every parameters and launch request.
     */
    private final ClientVersion clientVersion;

    private final CustomerInfo customerInfo;

    /**
     * Built once in the constructor from Build fields and screen metrics, and sent with every
     * request.
     */
    private final DeviceInfo deviceInfo;

    /** The latest getServiceParameters() info */
    private ServiceParametersResult serviceParams = null;

    /**
     * Starts true and stays true unless a Gamelab enable treatment or the saved preference says
     * otherwise; saveServiceConfig persists it next to the configuration.
     */
    private boolean gamelabIsEnabled = true;

    /**
     * Kept so tryToStart can tell whether an earlier start is still pending or running.
     */
    private AsyncTask<Void, Void, CommunicationResult> lastStartAttempt;

    /**
     * Wall-clock milliseconds of the last parameters check. It is loaded from preferences at the
     * start of each background start and rewritten by saveGetParamsTime.
     */
    private long lastGetParametersTime;

    private final ServiceObserver observer;

    /**
     * Callbacks from tryToStart arrive through onPostExecute. onServiceDisabled can also come from
     * disableTestDrive on whatever thread launchDemo runs on.
     */
    public interface ServiceObserver
    {
        /**
         * Called when the service has been enabled, either using new parameters or past enablement parameters.
         */
        void onServiceEnabled();

        /**
         * Called when the app can't communicate with the service.
         */
        void onServiceCommunicationError();

        /**
         * Called when the service has been disabled.
         */
        void onServiceDisabled();
    }

    public TestDriveService(CustomerInfo customerInfo, Context applicationContext, ServiceObserver observer)
    {
        this.customerInfo = customerInfo;
        this.applicationContext = applicationContext;
        this.observer = observer;
        // customerInfo must be assigned before these two calls, because both read its device type,
        // customer id and country.
        clientVersion = setupClientVersion();
        deviceInfo = setupDeviceInfo();
        client = TestDriveApplication.getObjectFactory().getTestDriveServiceClient(customerInfo.stage);
    }

    public Stage getStage()
    {
        return customerInfo.stage;
    }

    public void tryToStart()
    {
        // Repeated calls while a start is queued or in progress return without doing anything, so
        // only one start task runs at a time.
        if (lastStartAttempt != null)
        {
            AsyncTask.Status stat = lastStartAttempt.getStatus();
            if (stat == AsyncTask.Status.RUNNING || stat == AsyncTask.Status.PENDING)
            {
                // don't start again, it's still running.
                return;
            }
        }

        lastStartAttempt = new AsyncTask<Void, Void, CommunicationResult>()
        {
            @Override
            protected TestDriveService.CommunicationResult doInBackground(Void... params)
            {
                CommunicationResult result;
                // see if we can communicate with the service.
                SharedPreferences sh =
                        applicationContext.getSharedPreferences("com.amazon.testdrive",
                                android.content.Context.MODE_PRIVATE);
                // A missing key gives 0, which makes the elapsed time huge, so a first run always
                // falls through to the remote branch.
                lastGetParametersTime = sh.getLong("LastGetParametersCheckTime", 0);
                String lastSVPString =
                        sh.getString("LastEnablementServiceParams", null);
                long timeSinceLastGetParams = System.currentTimeMillis() - lastGetParametersTime;
                ServiceParametersResult svp =
                        lastSVPString != null ? serviceParamsFromJsonString(lastSVPString) : null;
                // Saved parameters are reused while they are younger than their own poll period.
                // For example, with a period of 3,600,000 ms and a last check 1,000,000 ms ago,
                // the saved config is used; at 4,000,000 ms the service is asked again.
                if (haveValidServiceParams(svp)
                        && timeSinceLastGetParams < svp.getMsecServiceParametersPollPeriod().intValue())
                {
                    result = startWithSavedConfig(sh, svp);
                }
                else if (!haveValidServiceParams(svp)
                        && timeSinceLastGetParams < 86400000L)
                {
                    // if we received a DEVICE_NOT_ALLOWED (svp = null) we wait for 24 hours before making another get
                    // svp call.
                    result = CommunicationResult.DEVICE_NOT_ALLOWED;
                }
                else
                {
                    result = startWithRemoteService();
                }
                return result;
            }

            @Override
            protected void onPostExecute(CommunicationResult result)
            {
                Log.v("TestDriveService", "TestDriveService Initialization result: " + result.name());
                // SUCCESSFUL enables, DEVICE_NOT_ALLOWED disables, and CLIENT_ERROR, SERVICE_ERROR
                // and UNKNOWN_ERROR all count as communication errors.
                switch (result)
                {
                    case SUCCESSFUL:
                        observer.onServiceEnabled();
                        break;
                    case DEVICE_NOT_ALLOWED:
                        // false leaves the stored check time as it is, so a refusal window that
                        // began earlier is not restarted by this report.
                        disableTestDrive(false);
                        break;
                    default:
                        observer.onServiceCommunicationError();
                }
            }

        }.execute();
    }

    /**
     * Fetches fresh parameters, applies Gamelab experiments, saves the configuration, and then
     * installs the parameters. Each failure maps to one CommunicationResult, and only a refusal or
     * success records the check time.
     */
    private CommunicationResult startWithRemoteService()
    {
        CommunicationResult result;
        Log.v("TestDriveService", "start with call to remote service");
        ServiceParametersResult foundSVP = null;
        try
        {
            foundSVP = getServiceParameters();
        }
        catch (UnsupportedDeviceException e)
        {
            // remember that we received this.
            saveGetParamsTime();
            return CommunicationResult.DEVICE_NOT_ALLOWED;
        }
        catch (AmazonServiceException e)
        {
            Log.e("TestDriveService", "TDLS Service Exception", e);
            return CommunicationResult.SERVICE_ERROR;
        }
        catch (AmazonClientException e)
        {
            Log.e("TestDriveService", "TDLS Client Exception", e);
            return CommunicationResult.CLIENT_ERROR;
        }
        if (!haveValidServiceParams(foundSVP))
        {
            return CommunicationResult.UNKNOWN_ERROR;
        }
        // Holds up to two names, enable and network, and only those the parameters actually name.
        List<String> experimentList = new ArrayList<String>(2);
        String enableExperiment = TestDriveServiceConfiguration.getGamelabEnableExperimentName(foundSVP);
        if (enableExperiment != null)
        {
            experimentList.add(enableExperiment);
        }
        String networkExperiment = TestDriveServiceConfiguration.getGamelabNetworkExperimentName(foundSVP);
        if (networkExperiment != null)
        {
            experimentList.add(networkExperiment);
        }
        if (!experimentList.isEmpty())
        {
            TreatmentCommandHandle chandle =
                    initializeGamelab(experimentList.toArray(new String[] {}));
            if (enableExperiment != null)
            {
                Treatment ena = chandle.getTreatment(enableExperiment);
                if (ena != null)
                {
                    // A missing "enabled" key counts as enabled. Only an explicit false refuses
                    // the device, and that refusal also starts the 24-hour window.
                    gamelabIsEnabled = ena.getBoolean("enabled", true);
                    if (!gamelabIsEnabled)
                    {
                        // remember that we have received a DEVICE_NOT_ALLOWED through Gamelab.
                        saveGetParamsTime();
                        return CommunicationResult.DEVICE_NOT_ALLOWED;
                    }
                }
            }
            if (networkExperiment != null)
            {
                Treatment net = chandle.getTreatment(networkExperiment);
                // The network treatment is passed as returned, and configure receives it together
                // with the fetched parameters.
                TestDriveServiceConfiguration.configure(net, foundSVP);
            }
        }
        // if we don't have a network experiment, we need to reset the TestDriveServiceConfiguration to default
        // values.
        if (networkExperiment == null)
        {
            TestDriveServiceConfiguration.configure((Treatment) null, foundSVP);
        }
        // Must come after configure, because it serializes the configuration that configure just
        // produced, along with the Gamelab flag.
        saveServiceConfig();
        // Installs the parameters in memory and queues saving them. The check time is stored only
        // once that succeeds, so a later start within the poll period can reuse both saved values.
        if (setServiceParams(foundSVP))
        {
            saveGetParamsTime();
            result = CommunicationResult.SUCCESSFUL;
        }
        else
        {
            // shouldn't get here because this case is caught in the beginning of the method.
            result = CommunicationResult.UNKNOWN_ERROR;
        }
        return result;
    }

    /**
     * Rebuilds state from preferences without a network call. It restores the saved Gamelab flag
     * (missing means enabled) and the serialized configuration, then installs the saved
     * parameters.
     */
    private CommunicationResult startWithSavedConfig(SharedPreferences sh, ServiceParametersResult svp)
    {
        CommunicationResult result;
        Log.v("TestDriveService", "start with saved config");
        if (!haveValidServiceParams(svp))
        {
            // shouldn't get here because the caller already checks this case.
            result = CommunicationResult.UNKNOWN_ERROR;
        }
        else
        {
            gamelabIsEnabled =
                    sh.getBoolean("LastEnaablementGamelabEnabled",
                            true);
            if (!gamelabIsEnabled)
            {
                // A saved Gamelab refusal is reported without touching the stored parameters or
                // the check time.
                result = CommunicationResult.DEVICE_NOT_ALLOWED;

            }
            else
            {
                String configString =
                        sh.getString(
                                "LastEnablementServiceConfig",
                                null);
                TestDriveServiceConfiguration.configure(configString);

                boolean success = setServiceParams(svp);
                result = !success ? CommunicationResult.UNKNOWN_ERROR : CommunicationResult.SUCCESSFUL;
            }
        }
        return result;
    }

    /**
     * A SQLException from initialization is only logged, and the treatments are still allocated
     * and returned. The caller uses the handle for each experiment name it passed in.
     */
    protected TreatmentCommandHandle initializeGamelab(String... experiments)
    {
        try
        {
            TreatmentManager.initialize(applicationContext.getApplicationContext(),
                    TestDriveConstants.GAMELAB_APP_KEY, TestDriveConstants.GAMELAB_PRIVATE_KEY);
        }
        catch (SQLException e)
        {
            Log.e("TestDriveService", "SQLException initializing Gamelab");
        }
        return TreatmentManager.allocateAndRecordTreatments(null, experiments);
    }

    /**
     * Writes the current configuration as JSON and the Gamelab flag in one synchronous commit.
     * startWithSavedConfig reads both keys back.
     */
    protected void saveServiceConfig()
    {
        SharedPreferences sh =
                applicationContext.getSharedPreferences("com.amazon.testdrive",
                        android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sh.edit();
        ed.putString("LastEnablementServiceConfig",
                TestDriveServiceConfiguration.toJson().toString());
        ed.putBoolean("LastEnaablementGamelabEnabled", gamelabIsEnabled);
        ed.commit();
        Log.v("TestDriveService", "saving service config at time " + lastGetParametersTime);
    }

    /**
     * A null redirect leaves the endpoint unchanged. Otherwise all later client calls, including
     * launches, go to the new endpoint.
     */
    private void checkForRedirect(String redirect)
    {
        if (redirect != null)
        {
            Log.v("TestDriveService", "Redirecting to new TestDriveService." + redirect);
            client.setEndpoint(redirect);
        }

    }

    /**
     * Parameters are usable only if the streaming latency policy, the revision and the fleet
     * contacts policy are present and the contact list has at least one entry. Null or an empty
     * list fails.
     */
    private boolean haveValidServiceParams(ServiceParametersResult params)
    {
        return params != null
                && params.getLatencyPolicyStreaming() != null
                && params.getServiceParametersRevision() != null
                && params.getFleetContactsPolicy() != null
                && params.getFleetContactsPolicy().getFleetContactList() != null
                && params.getFleetContactsPolicy().getFleetContactList().size() != 0;
    }

    /**
     * Maps the customer's device type to the client type sent to the service. Both JEM types map
     * to AndroidTablet, and any type not listed maps to AndroidPhone.
     */
    private ClientType getClientTypeFromDeviceType()
    {
        ClientType clientType;
        DeviceType deviceType = customerInfo.deviceType;
        if (deviceType.equals(DeviceType.TATE))
        {
            clientType = ClientType.Tate;
        }
        else if (deviceType.equals(DeviceType.JEM) || deviceType.equals(DeviceType.JEM_WAN))
        {
            clientType = ClientType.AndroidTablet;
        }
        else if (deviceType.equals(DeviceType.OTTER2))
        {
            clientType = ClientType.Otter2;
        }
        else
        {
            clientType = ClientType.AndroidPhone;
        }
        return clientType;
    }

    private ClientVersion setupClientVersion()
    {
        ClientVersion cv = new ClientVersion();
        cv.setApkVersion(TestDriveApplication.getApkVersion());
        cv.setLocale(Locale.getDefault().toString());
        cv.setCustomerId(customerInfo.customerId);
        cv.setClientType(getClientTypeFromDeviceType());
        cv.setCountry(customerInfo.country);
        return cv;
    }

    private DeviceInfo setupDeviceInfo()
    {
        DeviceInfo di = new DeviceInfo();
        di.setBuildNumber(Build.VERSION.INCREMENTAL);
        di.setDeviceModel(Build.MODEL);
        di.setOsVersion(Build.VERSION.RELEASE);
        di.setDeviceType(customerInfo.deviceType.toString());
        setResolutionAndDpi(di);
        return di;
    }

    /**
     * Formats width by height in pixels, for example "1280x800", and DPI with each axis truncated
     * to an int, so 213.6 by 213.6 becomes "213x213". Without a window service both fields stay
     * unset.
     */
    private void setResolutionAndDpi(DeviceInfo di)
    {
        WindowManager windowManager =
                (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null)
        {
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            String resolution = outMetrics.widthPixels + "x" + outMetrics.heightPixels;
            String dpi = (int) outMetrics.xdpi + "x" + (int) outMetrics.ydpi;
            Log.i("TestDriveService", "Resolution: " + resolution + " dpi: " + dpi);
            di.setScreenDpi(dpi);
            di.setScreenResolution(resolution);
        }
        else
        {
            Log.w("TestDriveService", "System Service window does not exist.  Not setting resolution and dpi");
        }
    }

    /**
     * Exceptions from the client call propagate to the caller unchanged. A null response becomes a
     * null result through castServiceParameters.
     */
    public ServiceParametersResult getServiceParameters() throws UnsupportedDeviceException, AmazonServiceException,
            AmazonClientException
    {
        getServiceParametersRequest paramReq = new getServiceParametersRequest();
        paramReq.setDeviceInfo(deviceInfo);
        paramReq.setClientVersion(clientVersion);

        // may throw exception
        getServiceParametersResult ret = client.getServiceParameters(paramReq);
        ServiceParametersResult svp = castServiceParameters(ret);
        return svp;
    }

    /**
     * A missing parameters object, a null log level (NullPointerException from valueOf) or a name
     * that LoggingLevel does not define (IllegalArgumentException) all fall back to WARN.
     */
    public LoggingLevel getLoggingLevel()
    {
        try
        {
            synchronized (this)
            {
                if (serviceParams != null)
                {
                    return LoggingLevel.valueOf(serviceParams.getLogLevel());
                }
            }
        }
        catch (IllegalArgumentException e)
        {
            Log.w("TestDriveService", "Exception Occured", e);
        }
        catch (NullPointerException e)
        {
            Log.w("TestDriveService", "Exception Occured", e);
        }
        Log.w("TestDriveService", "LogGING_SERVICE - NoMinLogLevel-Default=WARN");
        return LoggingLevel.WARN;
    }

    /**
     * Tries to set the service params to those provided by the TestDriveService.
     * 
     * @param parameters result of the getServiceParameters call to the TDS. If this value is non null, it should cause
     *            serviceParams to be set to a non null value.
     * @return true if the service acted on the provided parameters. If the value of true is returned serviceParams will
     *         be set.
     */
    private synchronized boolean setServiceParams(final ServiceParametersResult parameters)
    {
        // The redirect is applied before validation, so even parameters that are then rejected can
        // move the client's endpoint.
        if (parameters != null)
        {
            checkForRedirect(parameters.getRedirect());
            if (!haveValidServiceParams(parameters))
            {
                // Invalid parameters clear the in-memory state but leave the preferences
                // untouched, and the method reports false.
                serviceParams = null;
                return false;
            }
        }

        // null reaches here as well: it disables the service in memory, and the task below stores
        // a null string, which tryToStart later reads as a refusal.
        serviceParams = parameters;

        // The save runs on a background task so this synchronized method does not wait for disk
        // I/O. The in-memory value above is already current when this method returns.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... params)
            {
                Log.v("TestDriveService", "saving the service params");
                SharedPreferences sh =
                        applicationContext.getSharedPreferences("com.amazon.testdrive",
                                android.content.Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = sh.edit();
                String parmString = null;
                if (parameters != null)
                {
                    parmString = serviceParamsToJson(parameters).toString();
                }
                ed.putString("LastEnablementServiceParams", parmString);
                ed.commit();
                return null;
            }
        };

        task.execute();
        return true;
    }

    /**
     * Returns an empty new list when there are no parameters, so callers never receive null from
     * this method.
     */
    public synchronized List<FleetContact> getFleetContactList()
    {
        if (serviceParams == null || serviceParams.getFleetContactsPolicy() == null)
        {
            return new ArrayList<FleetContact>();
        }
        // this comes from getServiceParamters so we don't have to re-get.
        return serviceParams.getFleetContactsPolicy().getFleetContactList();
    }

    /**
     * Launches a demo.
     * 
     * @param asin id to launch with.
     * @param latencyResults latency results from the FleetContactList.
     * @return the launch info parsed from the response of the launch api.
     * @throws UnexpectedResultException if the service returns a result code other than OK
     */
    public LaunchInfo launchDemo(String asin, Collection<FleetContactRttMeasurement> latencyResults)
            throws UnexpectedResultException
    {
        // Returns null when the service is not enabled, when the device is refused, when the call
        // fails, or when the result code is unknown. A known result code other than OK throws.
        launchTestDriveRequest req = new launchTestDriveRequest();
        LatencyPolicy lp;
        LaunchInfo info = null;
        synchronized (this)
        {
            if (serviceParams == null)
            {
                return info;
            }
            // Takes the first streaming latency policy under the lock, so the limits for this
            // launch stay fixed even if the parameters are replaced during the call.
            lp = serviceParams.getLatencyPolicyStreaming().get(0);
        }
        req.setASIN(asin);
        req.setClientVersion(clientVersion);
        req.setDeviceInfo(deviceInfo);
        if (latencyResults != null)
        {
            // The measurements are copied into a new ArrayList, so later changes to the caller's
            // collection do not reach the request.
            req.setLatencyMeasurements(new LatencyMeasurements().withFleetContactRttList(
                    new ArrayList<FleetContactRttMeasurement>(latencyResults)));
        }
        launchTestDriveResult rawResult = null;
        try
        {
            rawResult = client.launchTestDrive(req);
        }
        catch (UnsupportedDeviceException e)
        {
            // A refusal during launch clears the parameters, stores the check time to start the
            // 24-hour window, and notifies the observer.
            disableTestDrive(true);
            return info;
        }
        catch (AmazonServiceException e)
        {
            Log.w("TestDriveService", "Exception Occured", e);
        }
        catch (AmazonClientException e)
        {
            Log.w("TestDriveService", "Exception Occured", e);
        }
        if (rawResult == null)
        {
            return info;
        }
        if (ResultCode.OK.name().equals(rawResult.getResultCode()))
        {
            // A successful response can carry newer parameters. updateServiceParams installs them
            // only if their revision state or version differs.
            updateServiceParams(rawResult.getNewServiceParameters());
            // elapsedRealtime is monotonic, so the launch start time is not affected by wall-clock
            // changes. The latency maximum and check period come from the policy captured above.
            info =
                    new LaunchInfo(SystemClock.elapsedRealtime(), lp.getMsecLatencyMax().intValue(), lp
                            .getMsecStreamingLatencyCheckPeriod().intValue());
            info.addLaunchResult(rawResult);
        }
        else
        {
            try
            {
                // valueOf throws IllegalArgumentException for a code ResultCode does not define.
                // That case is only logged and the method returns null; a defined code propagates
                // as UnexpectedResultException.
                throw new UnexpectedResultException(ResultCode.valueOf(rawResult.getResultCode()));
            }
            catch (IllegalArgumentException illegalArg)
            {
                Log.w("TestDriveService", "Exception Occured", illegalArg);
            }
        }
        return info;
    }

    /**
     * Copies the seven fields of the request-specific result into the ServiceParametersResult type
     * used for storing, validating and comparing parameters.
     */
    private ServiceParametersResult castServiceParameters(getServiceParametersResult old)
    {
        ServiceParametersResult result;
        if (old == null)
        {
            result = null;
        }
        else
        {
            result = new ServiceParametersResult();
            result.setServiceParametersRevision(old.getServiceParametersRevision());
            result.setLogLevel(old.getLogLevel());
            result.setFleetContactsPolicy(old.getFleetContactsPolicy());
            result.setLatencyPolicyStreaming(old.getLatencyPolicyStreaming());
            result.setRedirect(old.getRedirect());
            result.setMsecServiceParametersPollPeriod(old.getMsecServiceParametersPollPeriod());
            result.setStreamingClientParameters(old.getStreamingClientParameters());
        }
        return result;
    }

    /**
     * Ignores invalid updates and replaces the current parameters only when the revision state or
     * version differs from the current one.
     */
    private synchronized void updateServiceParams(ServiceParametersResult paramResult)
    {
        if (!haveValidServiceParams(paramResult))
        {
            return;
        }
        if (paramResult.getServiceParametersRevision().getState() != serviceParams
                .getServiceParametersRevision().getState()
                || paramResult.getServiceParametersRevision().getVersion() != serviceParams
                        .getServiceParametersRevision().getVersion())
        {
            setServiceParams(paramResult);
        }
    }

    /**
     * Enabled simply means that parameters are installed.
     */
    public boolean isTestDriveEnabled()
    {
        return serviceParams != null;
    }

    /**
     * Clears parameters in memory and in preferences, then optionally starts the refusal window
     * before notifying the observer. Passing true from launchDemo makes the next tryToStart skip
     * the service for 24 hours.
     */
    public void disableTestDrive(boolean savePollTime)
    {
        Log.v("TestDriveService", "Device not allowed to TestDrive, shutting down.");
        setServiceParams(null);
        if (savePollTime)
        {
            saveGetParamsTime();
        }
        observer.onServiceDisabled();
    }

    /**
     * Reverses serviceParamsToJson using the service's JSON unmarshaller. Parser creation or
     * unmarshalling errors yield the freshly constructed result, never null.
     */
    private ServiceParametersResult serviceParamsFromJsonString(String jsonStr)
    {
        JsonFactory jfactory = new JsonFactory();
        ServiceParametersResult result = new ServiceParametersResult();
        JsonParser jp;
        try
        {
            jp = jfactory.createJsonParser(jsonStr);
        }
        catch (IOException e1)
        {
            return result;
        }
        JsonUnmarshallerContext context = new JsonUnmarshallerContext(jp);
        try
        {
            result = ServiceParametersResultJsonUnmarshaller.getInstance().unmarshall(context);
            Log.v("TestDriveService", "unmarshalled serviceParametersResult: " + result.toString());
        }
        catch (Exception e)
        {
            // do nothing and return default result.
        }
        return result;
    }

    /**
     * The JSON string produced here is what setServiceParams stores under
     * "LastEnablementServiceParams".
     */
    private JSONObject serviceParamsToJson(ServiceParametersResult serviceParams)
    {
        JSONObject result = serviceParams.toJson();
        Log.v("TestDriveService", "serviceParams to JSONstring " + result.toString());
        return result;
    }

    /**
     * Uses wall-clock time, because the stored value must be compared in a later process. It
     * commits synchronously, before the caller returns a result.
     */
    private void saveGetParamsTime()
    {
        // remember when the service parameters were last checked
        lastGetParametersTime = System.currentTimeMillis();
        SharedPreferences sh =
                applicationContext.getSharedPreferences("com.amazon.testdrive",
                        android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sh.edit();
        ed.putLong("LastGetParametersCheckTime", lastGetParametersTime);
        ed.commit();
    }

    /**
     * onPostExecute treats SUCCESSFUL and DEVICE_NOT_ALLOWED specially; the three error values all
     * lead to onServiceCommunicationError.
     */
    public static enum CommunicationResult
    {
        SUCCESSFUL, CLIENT_ERROR, SERVICE_ERROR, DEVICE_NOT_ALLOWED, UNKNOWN_ERROR
    }

    /**
     * Thrown by launchDemo for a known, non-OK result code, and carries that code for the caller.
     */
    public static class UnexpectedResultException extends Exception
    {
        private final ResultCode resultCode;

        public UnexpectedResultException(ResultCode rc)
        {
            super("Unexpected Result code: " + rc.name());
            resultCode = rc;
        }

        public ResultCode getResult()
        {
            return resultCode;
        }
    }

}
