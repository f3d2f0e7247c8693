package com.amazon.mShop.payment.upi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.bottomTabs.BottomTabService;
import com.amazon.mShop.kuber.rendering.activity.KuberRenderingActivity;
import com.amazon.mShop.payment.upi.dto.NexusEvent;
import com.amazon.mShop.payment.upi.util.NexusUtil;
import com.amazon.mShop.payment.upi.util.SecureStorageUtil;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.storemodes.service.StoreModesService;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.WebUtils;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.result.NavigationResult;
import com.amazon.platform.navigation.api.result.ResultProvider;
import com.amazon.platform.service.ShopKitProvider;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A handler for UPI intent.
 */

@Keep
public class UPIIntentHandler extends FragmentActivity {

    /**
     * Controller for pay links; match() compares request URIs against it exactly, ignoring case.
     */
    static final String SEND_MONEY_CONTROLLER_URL = "https://www.amazon.in/apay/money-transfer-v2/send-money?sif_profile=AP4-SIF-Mshop-Profile";
    /**
     * Ends with the identifier key and "=", so appending an identifier makes it that query value;
     * match() compares against this bare string without any identifier.
     */
    static final String CREATE_MANDATE_FEATURE_URL = "https://www.amazon.in/apay/upi-mandates/create?ingressType=Intent&transactionType=INTENT_MANDATE&upiMandateIdentifierKey=";
    /**
     * The keys below name fields in the form-encoded POST bodies built by the two getPostParams
     * methods.
     */
    private static final String UPI_URI = "encryptedUri";
    private static final String SOURCE_APP = "sourceApp";
    private static final String INGRESS_TYPE = "ingressType";
    private static final String INTENT = "Intent";
    private static final String UPI_MANDATE_INTENT_IDENTIFIER_KEY = "upiMandateIdentifierKey";
    /**
     * Paired with WebUtils.openWebviewForResult; onActivityResult uses it to recognise the
     * webview's result.
     */
    private static final int REQUEST_CODE = 1097;
    /**
     * Differs from REQUEST_CODE, so at most one result branch in onActivityResult runs per call.
     */
    private static final int KUBER_LIB_UPI_INTENT_CODE = 1191;
    /**
     * Key of the response JSON, read both from a result Intent's extras and from a
     * NavigationResult's data bundle.
     */
    private static final String RESPONSE_JSON = "RESPONSE_JSON";
    /**
     * Key looked up in the navigation ResultProvider when the activity restarts.
     */
    private static final String UPI_REQUEST_ID = "UPI_REQUEST_ID";
    /**
     * MainActivity is started by class name string rather than by class reference.
     */
    private static final String MAIN_ACTIVITY_CLASS_NAME = "com.amazon.mShop.navigation.MainActivity";
    private static final String TRANSACTION_TYPE = "transactionType";
    private static final String PAY = "PAY";
    private static final String UPI_MANDATE_INTENT_TRANSACTION_TYPE = "INTENT_MANDATE";
    private static final String LOGGING_TAG = "UPIIntentHandler";
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, the expiry given to the stored mandate link.
     */
    private static final long SECURE_STORAGE_TTL = 60 * 60 * 1000; //1 hour
    private static final String P2P_UI_FEATURE_NAME = "ap4-longhorn";
    /**
     * Prefix of mandate storage keys; the result is this text followed directly by a 36-character
     * UUID.
     */
    private static final String UPI_MANDATE_INTENT_IDENTIFIER_PREFIX = "upi_mandate_intent_id";
    private static final String UPI_MANDATE_INTENT_URL_PREFIX = "upi://mandate";
    private static final String STITCHING_ID = "stitchingId";
    private static final String USE_CASE = "UseCase";
    private static final String START_TIME = "startTime";
    /**
     * Launch-option key set to 1 when the rendering activity is started.
     */
    private static final String SPLASH_SCREEN_CLASS_NAME = "android.activity.splashScreenStyle";
    private static final String INVOKED_IN_NEW_TASK = "invokedInNewTask";
    /**
     * Set by onCreate to "UPIMandate" or "UPIIntentPay"; the new-task check reads it right after
     * that branch.
     */
    private static String intentType = "UPIIntentPayAndUPIMandate";
    /**
     * Reset in onCreate; onDestroy logs how long the activity lived measured from it.
     */
    private static long activityCreateTime = System.currentTimeMillis();
    /**
     * Set to true by each branch that calls setResult; onDestroy emits a metric when it is still
     * false.
     */
    private static boolean isResultSet = false;

    /**
     * Experiment name; only treatment "T1" enables the mandate path.
     */
    static String UPI_MANDATE_INTENT_WEBLAB = "UPI_MANDATE_INTENT_415240";

    /**
     * Per-launch UUID assigned in onCreate and sent in metrics, POST bodies and the new-task
     * extras; "unknown" before then.
     */
    private static String stitchingId = "unknown";

    /**
     * Replaced by the launching intent in onCreate; getNexusEvent passes it to every metric.
     */
    private static Intent intent = new Intent();

    /**
     * Holds getCallingPackage(), which Android returns as null when the caller did not start this
     * activity for a result.
     */
    private static String appSource = "unknown";

    /**
     * Use case attached to metrics; "UPIMandate" or "UPIIntent" once onCreate has branched.
     */
    private static String useCase = "unknown";

    /**
     * Experiment name; treatment "T1" sends pay links to the rendering activity in a new task.
     */
    private static final String UPI_INTENT_VIA_KUBER_LIB_NEW_TASK_WEBLAB = "UPI_INTENT_VIA_KUBER_LIB_NEW_TASK_624347";

    /**
     * Start of the launch; feeds APP_LAUNCH_LATENCY, the START_TIME extra and TRANSACTION_LATENCY.
     */
    private static long onCreateStartTime = System.currentTimeMillis();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate so the launch-latency metric also covers the framework's own
        // setup.
        onCreateStartTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        stitchingId = UUID.randomUUID().toString();
        // The shared intent and caller must be set before the first metric, because getNexusEvent
        // reads them at call time.
        intent = getIntent();
        appSource = getCallingPackage();
        activityCreateTime = System.currentTimeMillis();
        // Latency is the milliseconds elapsed since onCreateStartTime was taken a few lines
        // earlier.
        NexusUtil.publishNexusMetric(getNexusEvent("APP_LAUNCH_LATENCY", "unknown", "unknown", "unknown", String.valueOf(System.currentTimeMillis() - onCreateStartTime)));
        SSOUtil.skipSignin((Context) Platform.Factory.getInstance().getApplicationContext());
        DebugUtil.Log.d(LOGGING_TAG, "onCreate method.");
        Intent upiPaymentIntent = getIntent();
        String sourceAppPkgName = getCallingPackage();
        NexusUtil.publishNexusMetric(getNexusEvent("ON_CREATE", "OperationStarted", "unknown", "unknown", "unknown"));

        // Both checks must hold for the mandate path; a mandate link under treatment "C" falls
        // through to the pay branch and posts to send-money.
        boolean isMandateIntent = checkIsMandateIntent(upiPaymentIntent);
        boolean isMandateIntentEnabled = checkIsMandateIntentEnabled();
        NavigationParameters navigationParameters;
        String controllerUrl;
        if (isMandateIntent && isMandateIntentEnabled) {
            intentType = "UPIMandate";
            useCase = "UPIMandate";
            String uniqueIdentifierString = getUniqueIdentifierString(UPI_MANDATE_INTENT_IDENTIFIER_PREFIX);
            // Saved on a background thread; navigation continues without waiting for the write to
            // finish.
            new SaveIntentTask().execute(uniqueIdentifierString, upiPaymentIntent.getDataString());
            // The web flow receives only the storage key, never the raw mandate link.
            navigationParameters = createNavigationParametersForUPIMandate(uniqueIdentifierString, sourceAppPkgName);
            controllerUrl = getCreateMandateFeatureUrlWithIdentifier(uniqueIdentifierString);
        } else {
            intentType = "UPIIntentPay";
            useCase = "UPIIntent";
            // The pay body carries the full data string of the incoming link.
            navigationParameters = createNavigationParametersForUPIPay(upiPaymentIntent, sourceAppPkgName, SEND_MONEY_CONTROLLER_URL);
            controllerUrl = SEND_MONEY_CONTROLLER_URL;
        }

        Log.d(LOGGING_TAG, "Controller Url is: " + controllerUrl);


        // Only pay links can use the new container; the early return skips the bottom-tab reset,
        // MainActivity and the webview.
        if ("UPIIntentPay".equals(intentType) && isIntentViaKuberLibInNewTaskEnabled()) {
            // New container in mShop, but in new task for an intent call.
            NexusUtil.publishNexusMetric(getNexusEvent("NEW_CONTAINER_LAUNCH_IN_NEW_TASK", "OperationStarted", "unknown", "unknown", "unknown"));
            startKuberRenderingActivityForUPIIntentInNewTask();
            NexusUtil.publishNexusMetric(getNexusEvent("ON_CREATE", "OperationCompleted", "Success", "unknown", "unknown"));
            return;
        }


        final BottomTabService bottomTabService = ShopKitProvider.getService(BottomTabService.class);
        // Tabs are reset before MainActivity is launched beneath the webview.
        bottomTabService.resetBottomTabs(this);

        NexusUtil.publishNexusMetric(getNexusEvent("MAIN_ACTIVITY_LAUNCH", "OperationStarted", "unknown", "unknown", "unknown"));
        launchMainActivity(this);

        // Exact negation of the mandate condition above, so only the pay path hands the controller
        // URL to the store-modes service.
        if (!isMandateIntent || !isMandateIntentEnabled) {
            ShopKitProvider.getService(StoreModesService.class).handleURL(controllerUrl, this);
        }

        NexusUtil.publishNexusMetric(getNexusEvent("EAP_LOAD_IN_OLD_CONTAINER", "OperationStarted", "unknown", "unknown", "unknown"));
        // The webview's result returns to onActivityResult under REQUEST_CODE.
        WebUtils.openWebviewForResult(this, navigationParameters, REQUEST_CODE);
        NexusUtil.publishNexusMetric(getNexusEvent("ON_CREATE", "OperationCompleted", "Success", "unknown", "unknown"));

    }

    /**
     * Copies only the data URI from the incoming intent; the extras pass on the stitching id,
     * caller and start time so the new container continues the same metric trail. The plain
     * startActivity call brings no result back to this activity.
     */
    private void startKuberRenderingActivityForUPIIntentInNewTask() {
        // Create the new intent
        Intent newIntent = new Intent();
        // Copying the data uri coming from getIntent to the new intent
        newIntent.setData(getIntent().getData());
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        newIntent.putExtra(INVOKED_IN_NEW_TASK, true);
        newIntent.putExtra(USE_CASE, "UPIIntent");
        newIntent.putExtra(SOURCE_APP, getCallingPackage());
        newIntent.putExtra(STITCHING_ID, stitchingId);
        newIntent.putExtra(START_TIME, onCreateStartTime);
        newIntent.setClass(this, KuberRenderingActivity.class);

        Bundle splashScreenLaunchOptions = new Bundle();
        splashScreenLaunchOptions.putInt(SPLASH_SCREEN_CLASS_NAME, 1);

        this.startActivity(newIntent, splashScreenLaunchOptions);
    }


    private boolean isIntentViaKuberLibInNewTaskEnabled() {
        // Falls back to "C", and any treatment other than exactly "T1" yields false.
        String currentTreatment = ShopKitProvider.getService(WeblabService.class).getTreatmentAndCacheForAppStartWithTrigger(UPI_INTENT_VIA_KUBER_LIB_NEW_TASK_WEBLAB, "C");
        Log.d(LOGGING_TAG, "Weblab: " + UPI_INTENT_VIA_KUBER_LIB_NEW_TASK_WEBLAB + ", is currently having treatment: " + currentTreatment);
        return "T1".equals(currentTreatment);
    }

    private boolean checkIsMandateIntentEnabled() {
        String currentTreatment = ShopKitProvider.getService(WeblabService.class).getTreatmentAndCacheForAppStartWithTrigger(UPI_MANDATE_INTENT_WEBLAB, "C");
        Log.d(LOGGING_TAG, "Weblab: " + UPI_MANDATE_INTENT_WEBLAB + ", is currently having treatment: " + currentTreatment);
        return "T1".equals(currentTreatment);
    }

    private void launchMainActivity(final Activity activity) {
        DebugUtil.Log.i(LOGGING_TAG, "Launching MainActivity");
        final Intent intent = new Intent();
        // The application context supplies the package in which the class name is resolved.
        intent.setClassName(ShopKitProvider.getService(ContextService.class).getAppContext().getApplicationContext(), MAIN_ACTIVITY_CLASS_NAME);
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugUtil.Log.d(LOGGING_TAG, "In onActivityResult method.");
        super.onActivityResult(requestCode, resultCode, data);
        // A null data Intent sets no result for either code, but the activity still closes at the
        // end of this method.
        if (REQUEST_CODE == requestCode && data != null) {
            NexusUtil.publishNexusMetric(getNexusEvent("ON_ACTIVITY_RESULT", "OperationStarted", "unknown", "unknown", "unknown"));
            // A missing RESPONSE_JSON extra produces an empty response Intent rather than an
            // error.
            Intent responseIntent = createResponseIntent(data.getStringExtra(RESPONSE_JSON));
            // The webview's result code is forwarded to the caller unchanged.
            setResult(resultCode, responseIntent);
            isResultSet = true;
            // The status reason is read from "Status", falling back to "status", because responses
            // may use either casing.
            NexusUtil.publishNexusMetric(getNexusEvent("ON_ACTIVITY_RESULT", "OperationCompleted", "Success", responseIntent.hasExtra("Status") ? responseIntent.getStringExtra("Status") : responseIntent.getStringExtra("status"), "unknown"));
        }

        if (requestCode == KUBER_LIB_UPI_INTENT_CODE && data != null) {
            // Intent data comes from the KuberRenderingActivity from same task. KUBER_LIB_UPI_INTENT_CODE is thus unique and different from REQUEST_CODE.
            NexusUtil.publishNexusMetric(getNexusEvent("ON_ACTIVITY_RESULT_FOR_NEW_CONTAINER_IN_SAME_TASK", "OperationStarted", "unknown", "unknown", "unknown"));
            // Results from the rendering activity are forwarded as-is, without JSON conversion.
            setResult(resultCode, data);
            isResultSet = true;
            NexusUtil.publishNexusMetric(getNexusEvent("ON_ACTIVITY_RESULT_FOR_NEW_CONTAINER_IN_SAME_TASK", "OperationCompleted", "Success", data.hasExtra("Status") ? data.getStringExtra("Status") : data.getStringExtra("status"), "unknown"));
        }
        // Runs for any request code, so each activity result closes this activity.
        superFinish();
    }

    @Override
    protected void onRestart() {
        // Called when this activity is brought back to the front
        super.onRestart();
        NexusUtil.publishNexusMetric(getNexusEvent("ON_RESTART", "OperationCompleted", "Success", "unknown", "unknown"));
        DebugUtil.Log.d(LOGGING_TAG, "Activity Restarted.");
        final NavigationService navigationService = ShopKitProvider.getService(NavigationService.class);
        final ResultProvider resultProvider = navigationService.getResultProvider();
        // When no result is waiting, the activity stays open after a restart.
        if (resultProvider.containsResult(UPI_REQUEST_ID)) {
            // This is a final step to give the response back to the merchant
            NexusUtil.publishNexusMetric(getNexusEvent("REDIRECTING_TO_MERCHANT", "OperationStarted", "unknown", "unknown", "unknown"));
            Log.d(LOGGING_TAG, "Data found in result provider, finishing activity and sending response back.");
            // removeResult consumes the entry, so a later restart will not send it again.
            final NavigationResult navigationResult = resultProvider.removeResult(UPI_REQUEST_ID);
            Intent intentResult = new Intent();
            // With no data bundle, no result is set, yet the tabs are still reset and the activity
            // still closes.
            if(navigationResult.getData()!=null) {
                intentResult = createResponseIntent(navigationResult.getData().getString(RESPONSE_JSON));
                setResult(navigationResult.getResultCode(),  intentResult);
                isResultSet = true;
                NexusUtil.publishNexusMetric(getNexusEvent("REDIRECTING_TO_MERCHANT", "OperationCompleted", "Success", intentResult.hasExtra("Status") ? intentResult.getStringExtra("Status") : intentResult.getStringExtra("status"), "unknown"));
            } 
            // Reset the bottom tabs

            final BottomTabService bottomTabService = ShopKitProvider.getService(BottomTabService.class);
            bottomTabService.resetBottomTabs(this);
            // Measures the milliseconds from the start of onCreate to the hand-back to the caller.
            NexusUtil.publishNexusMetric(getNexusEvent("TRANSACTION_LATENCY", "unknown", "unknown", "unknown", String.valueOf(System.currentTimeMillis() - onCreateStartTime)));
            superFinish();
        }
    }

    /**
     * Builds a POST to controllerURL whose body is the form-encoded pay fields.
     */
    protected static NavigationParameters createNavigationParametersForUPIPay(final Intent paymentIntent, final String sourceAppPkgName, final String controllerURL) {
        final NavigationParameters.Builder navigationParamsBuilder = NavigationParameters.Builder.withUri(controllerURL).method("POST");
        final byte[] postParams = getPostParamsForSendMoneyController(paymentIntent, sourceAppPkgName);
        return navigationParamsBuilder.post(postParams).build();
    }

    /**
     * The identifier appears twice: in the URL query and in the POST body.
     */
    protected static NavigationParameters createNavigationParametersForUPIMandate(final String paymentRequestId, final String sourceAppPkgName) {
        String mandateFeatureUrl = getCreateMandateFeatureUrlWithIdentifier(paymentRequestId);
        final NavigationParameters.Builder navigationParamsBuilder = NavigationParameters.Builder.withUri(mandateFeatureUrl).method("POST");
        final byte[] postParams = getPostParamsForUPIMandateSSNAPfeature(paymentRequestId, sourceAppPkgName);
        return navigationParamsBuilder.post(postParams).build();
    }

    private static String getCreateMandateFeatureUrlWithIdentifier(String upiMandateIdentifier) {
        return CREATE_MANDATE_FEATURE_URL + upiMandateIdentifier;
    }

    private static boolean checkIsMandateIntent(Intent intent) {
        // Expects a data URI on the intent; when getDataString() returns null, toLowerCase throws
        // a NullPointerException.
        return intent.getDataString().toLowerCase().startsWith(UPI_MANDATE_INTENT_URL_PREFIX);
    }

    /**
     * No separator is added, so the key is the prefix immediately followed by the UUID text.
     */
    private static String getUniqueIdentifierString(String prefix) {
        String baseId = prefix;
        String uniqueID1 = UUID.randomUUID().toString();
        baseId += uniqueID1;
        return baseId;
    }

    @Override
    protected void onStart() {
        // Lifecycle callbacks below emit a metric before delegating to the superclass.
        NexusUtil.publishNexusMetric(getNexusEvent("ON_START", "OperationCompleted", "Success", "unknown", "unknown"));
        super.onStart();
    }

    @Override
    protected void onResume() {
        NexusUtil.publishNexusMetric(getNexusEvent("ON_RESUME", "OperationCompleted", "Success", "unknown", "unknown"));
        super.onResume();
    }

    @Override
    protected void onPause() {
        NexusUtil.publishNexusMetric(getNexusEvent("ON_PAUSE", "OperationCompleted", "Success", "unknown", "unknown"));
        super.onPause();
    }

    @Override
    protected void onStop() {
        NexusUtil.publishNexusMetric(getNexusEvent("ON_STOP", "OperationCompleted", "Success", "unknown", "unknown"));
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        NexusUtil.publishNexusMetric(getNexusEvent("ON_DESTROY", "OperationCompleted", "Success", "unknown", "unknown"));
        // Flags launches that end without ever calling setResult.
        if (!isResultSet) {
            NexusUtil.publishNexusMetric(getNexusEvent("ACTIVITY_DESTROYED_RESULT_NOT_SET", "unknown", "unknown", "unknown", "unknown"));
        }
        long activityLiveTime = System.currentTimeMillis() - activityCreateTime;
        Log.d(LOGGING_TAG, "ActivityCreateTime: " + activityCreateTime + "  ActivityLiveTime: " + activityLiveTime);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Any finish() call leaves the activity open; only superFinish really closes it.
        NexusUtil.publishNexusMetric(getNexusEvent("ON_FINISH", "OperationCompleted", "No_Op", "unknown", "unknown"));
        // No Op
    }

    /**
     * Single path to the real finish, used by the result handlers and by back press.
     */
    public void superFinish() {
        NexusUtil.publishNexusMetric(getNexusEvent("ON_SUPER_FINISH", "OperationCompleted", "Success", "unknown", "unknown"));
        super.finish();
    }

    @Override
    public void onBackPressed() {
        DebugUtil.Log.d(LOGGING_TAG, "onBackPressed Called");
        NexusUtil.publishNexusMetric(getNexusEvent("ON_BACK_PRESSED", "OperationCompleted", "Success", "TransactionCancelledByUser", "unknown"));
        // Closes without setResult, so the caller gets Android's default RESULT_CANCELED unless a
        // result was set earlier.
        superFinish();
    }

    /**
     * @param recievedIntent: Recieved from App developer
     * @param sourceAppPackageName: Package name of the App which is making request
     * @return Post params for Send Money Controller
     */
    private static byte[] getPostParamsForSendMoneyController(final Intent recievedIntent, String sourceAppPackageName) {
        // Example body: encryptedUri=<url-encoded
        // link>&sourceApp=<package>&ingressType=Intent&transactionType=PAY&stitchingId=<uuid>,
        // encoded with getBytes() using the platform charset.
        return new Uri.Builder()
                .appendQueryParameter(UPI_URI, recievedIntent.getDataString())
                .appendQueryParameter(SOURCE_APP, sourceAppPackageName)
                .appendQueryParameter(INGRESS_TYPE, INTENT)
                .appendQueryParameter(TRANSACTION_TYPE, PAY)
                .appendQueryParameter(STITCHING_ID, stitchingId)
                .build().getEncodedQuery().getBytes();
    }

    /**
     * @param upiMandateIdentifier: Generated and stored internally in the app
     * @param sourceAppPackageName: Package name of the App which is making request
     * @return Post params for UPI Mandate SSNAP feature
     */
    private static byte[] getPostParamsForUPIMandateSSNAPfeature(final String upiMandateIdentifier, String sourceAppPackageName) {
        // Same form layout as the pay body, but carrying the storage key and INTENT_MANDATE, and
        // encoded explicitly as UTF-8.
        return new Uri.Builder()
                .appendQueryParameter(UPI_MANDATE_INTENT_IDENTIFIER_KEY, upiMandateIdentifier)
                .appendQueryParameter(SOURCE_APP, sourceAppPackageName)
                .appendQueryParameter(INGRESS_TYPE, INTENT)
                .appendQueryParameter(TRANSACTION_TYPE, UPI_MANDATE_INTENT_TRANSACTION_TYPE)
                .appendQueryParameter(STITCHING_ID, stitchingId)
                .build().getEncodedQuery().getBytes(StandardCharsets.UTF_8);
    }

    private static Intent createResponseIntent(final String responseJson) {
        // On JSONException the assignment below never happens, so malformed JSON yields this empty
        // Intent, never null.
        Intent result = new Intent();
        try {
            NexusUtil.publishNexusMetric(getNexusEvent("CREATE_RESPONSE_INTENT", "OperationStarted", "unknown", "unknown", "unknown"));
            result = createResponseIntentFromJson(responseJson);
            NexusUtil.publishNexusMetric(getNexusEvent("CREATE_RESPONSE_INTENT", "OperationCompleted", "Success", result.hasExtra("Status") ? result.getStringExtra("Status") : result.getStringExtra("status"), "unknown"));
        } catch (final JSONException e) {
            Log.e(LOGGING_TAG, "Failed to create response intent", e);
            NexusUtil.publishNexusMetric(getNexusEvent("CREATE_RESPONSE_INTENT", "OperationCompleted", "Failure", "JSONException", "unknown"));
        }
        return result;
    }

    protected static Intent createResponseIntentFromJson(final String responseJson) throws JSONException {
        Intent response = new Intent();
        // Null or empty input returns an Intent with no extras and throws nothing.
        if (null == responseJson || 0 == responseJson.length()) {
            return response;
        }

        // The top level must be a JSON array; e.g. [{"Status":"SUCCESS","txnId":7}] gives extras
        // Status="SUCCESS" and txnId="7".
        final JSONArray dataArray = new JSONArray(responseJson);
        for (int i = 0; i < dataArray.length(); i++) {
            // Array elements that are not objects are skipped.
            final JSONObject jsonObject = dataArray.optJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            final Iterator<String> keys = jsonObject.keys();
            if (keys == null) {
                continue;
            }
            while (keys.hasNext()) {
                final String singleKey = keys.next();
                // getString turns numbers and booleans into their text, and a key seen again in a
                // later object overwrites the earlier extra.
                final String value = jsonObject.getString(singleKey);
                response.putExtra(singleKey, value);
            }
        }
        return response;
    }

    public static boolean match(NavigationRequest navigationRequest) {
        final Uri uri = navigationRequest.getUri();
        // The whole URI must equal one of the two constants, ignoring case, so extra or reordered
        // query text fails the match.
        return uri != null && (SEND_MONEY_CONTROLLER_URL.equalsIgnoreCase(uri.toString()) || CREATE_MANDATE_FEATURE_URL.equalsIgnoreCase(uri.toString()));
    }

    /**
     * Background writer expecting exactly two arguments: the storage key followed by the raw
     * mandate link.
     */
    private static class SaveIntentTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            String key = strings[0];
            String value = strings[1];
            try {
                NexusUtil.publishNexusMetric(getNexusEvent("MOVE_INTENT_STRING_TO_SECURE_STORAGE", "OperationStarted", "unknown", "unknown", "unknown"));
                // Stores the link with the one-hour TTL under the "ap4-longhorn" feature name.
                SecureStorageUtil.moveIntentStringToSecureStorage(key, value, SECURE_STORAGE_TTL, P2P_UI_FEATURE_NAME);
            } catch (JSONException e) {
                Log.e(LOGGING_TAG, "Invalid input passed to item request.", e);
                NexusUtil.publishNexusMetric(getNexusEvent("MOVE_INTENT_STRING_TO_SECURE_STORAGE", "OperationCompleted", "Failure", "JSONException", "unknown"));
            } catch (Exception e) {
                Log.e(LOGGING_TAG, "Exception occurred while processing put item request.", e);
                NexusUtil.publishNexusMetric(getNexusEvent("MOVE_INTENT_STRING_TO_SECURE_STORAGE", "OperationCompleted", "Failure", e.getClass().getSimpleName(), "unknown"));
            }
            NexusUtil.publishNexusMetric(getNexusEvent("MOVE_INTENT_STRING_TO_SECURE_STORAGE", "OperationCompleted", "Success", "unknown", "unknown"));
            return null;
        }
    }

    /**
     * Reads the shared static intent, use case, stitching id and caller at call time, so events
     * raised before onCreate assigns them carry the defaults.
     */
    private static NexusEvent getNexusEvent(String feature, String operation, String status, String reason, String latencyInQueue) {
        return NexusUtil.getNexusEvent(intent, useCase, feature, operation, status, reason, stitchingId, appSource, latencyInQueue);
    }
}
