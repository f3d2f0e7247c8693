package com.amazon.mShop.securestorage.ssnap;

import android.os.Build;
import android.os.Looper;
import android.util.Log;

import com.amazon.mShop.wormhole.api.Wormhole;
import com.amazon.mShop.wormhole.constants.ErrorCode;
import com.amazon.mShop.wormhole.model.InternetSlowOrUnavailableRequest;
import com.amazon.mShop.wormhole.model.ProcessTransactionCallback;
import com.amazon.mShop.wormhole.model.ProcessWormholeRequest;
import com.amazon.mShop.wormhole.model.ProcessWormholeResponse;
import com.amazon.mShop.wormhole.model.exception.WormholeNonRetryableException;
import com.amazon.mShop.wormhole.model.exception.WormholeRetryableException;
import com.amazon.mobile.ssnap.api.Dispatcher;
import com.amazon.platform.service.ShopKitProvider;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Objects;

import lombok.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class that can be used to make APIs to Wormhole package and validate their response.
 *
 */
public class WormholeUtility {

    /**
     * Log tag taken from the canonical class name.
     */
    private static final String TAG = WormholeUtility.class.getCanonicalName();

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    /**
     * Each utility has its own dispatcher service. The module shares one utility, so all
     * subscriptions go through this service.
     */
    private final DispatcherService dispatcherService = new DispatcherService();

    /**
     * Resolved once when the instance is built. It is null below Android M or when the lookup
     * fails, and calls on it then fail through the catch blocks.
     */
    private final Wormhole wormhole = getWormholeService();

    /**
     * Method to check if the network connectivity is slow or unavailable.
     * Checks if the internet is slow or not, based on the parameters passed
     * in the request.
     *
     * @param readableMap - Map containing the arguments that are to be passed in the request.
     * @param promise Promise from SSNAP
     */
    public void isInternetSlowOrUnavailable(@NonNull final ReadableMap readableMap,
                                            @NonNull final Promise promise) {
        Objects.requireNonNull(readableMap, "readableMap is marked non-null but is null");
        Objects.requireNonNull(promise, "promise is marked non-null but is null");

        try {
            final Object internetSlowOrUnavailableResponse =
                    wormhole.isInternetSlowOrUnavailable(buildInternetSlowOrUnavailableRequest(readableMap));
            if (internetSlowOrUnavailableResponse != null) {
                promise.resolve(OBJECT_MAPPER.writeValueAsString(internetSlowOrUnavailableResponse));
                return;
            }
            Log.e(TAG, "Null internetSlowOrUnavailableResponse received from isInternetSlowOrUnavailable MASH API");
            handleException(new WormholeRetryableException("Received null internetSlowOrUnavailableResponse from isInternetSlowOrUnavailable MASH API", 
                com.amazon.mShop.wormhole.constants.ErrorCode.UNKNOWN_ERROR), promise);
        } catch (final Exception exception) {
            // Failures, including a missing Wormhole service, reject through handleException.
            // Unknown exception types become non-retryable UNKNOWN_ERROR.
            Log.e(TAG, "Exception occurred while processing isInternetSlowOrUnavailable request", exception);
            handleException(exception, promise);
        }
    }

    /**
     * Method to subscribe the ProcessTransactionRequest event with a given requestId.
     * Once the subscription is complete, the caller has to listen to
     * dispatcher event with name PROCESS_TRANSACTION_WORMHOLE_API_RESPONSE_EVENT_FROM_NATIVE_&lt;requestId&gt;
     *
     * @param readableMap - Map containing the arguments that are to be passed in the request.
     * @param promise Promise from SSNAP
     */
    public void subscribeProcessTransactionEvent(@NonNull final ReadableMap readableMap,
                                                @NonNull final Promise promise) {
        Objects.requireNonNull(readableMap, "readableMap is marked non-null but is null");
        Objects.requireNonNull(promise, "promise is marked non-null but is null");
        // A missing requestId is concatenated as the text "null" in both the event name and the
        // resolve value.
        String requestId = readableMap.hasKey("requestId") ?
                readableMap.getString("requestId") : null;
        try {
            // JS must dispatch its request under this exact name. The answer comes back as
            // PROCESS_TRANSACTION_WORMHOLE_API_RESPONSE_EVENT_FROM_NATIVE_ followed by the
            // requestId.
            dispatcherService.subscribeEvent("PROCESS_TRANSACTION_WORMHOLE_API_REQUEST_EVENT_FROM_JS_" + requestId, processTransactionEventListener);
            // Resolves with text such as SUCCESS_42 for requestId 42.
            promise.resolve("SUCCESS_" + requestId);
        } catch (final Exception exception) {
            Log.e(TAG, "Exception occurred while subscribing to ProcessTransactionRequest event with requestId : " + requestId, exception);
            // Rejects with a single combined string, not the errorResponse format used elsewhere.
            promise.reject("FAILURE_" + exception.getMessage() + "_" + requestId);
        }
    }

    /**
     * Used to clean the subscribed events when catalyst instance is destroyed.
     */
    public void unsubscribeAllProcessTransactionEvents() {
        try {
            // Removes every event bound to this listener. Failures are only logged, because this
            // runs during teardown.
            dispatcherService.unsubscribeFromAllEvents(processTransactionEventListener);
        } catch (final Exception exception) {
            Log.e(TAG, "Exception occurred while unsubscribeFromAll Wormhole Request Events", exception);
        }
    }

    /**
     * Dispatcher Listener that creates a separate response Event for the incoming request Event for which the listener is subscribed.
     */
    private final Dispatcher.Listener processTransactionEventListener = new Dispatcher.Listener() {
        // The requestId is read from the payload, not from the event name. The listener
        // unsubscribes after answering, so each subscription serves one request.
        public void onDispatchEvent(final Dispatcher.Event event) {
            final String eventName = event.getName();
            String requestId = null;

            try {
                // Matches by prefix, so any suffix, or none, is accepted here.
                if (eventName.startsWith("PROCESS_TRANSACTION_WORMHOLE_API_REQUEST_EVENT_FROM_JS")) {
                    final JSONObject request = event.getData();
                    requestId = request.getString("requestId");
                    sendProcessTransactionResponseEvent(request, requestId);
                    // Runs only after the response event was dispatched. If an earlier step
                    // throws, the subscription stays in place.
                    dispatcherService.unsubscribeEvent("PROCESS_TRANSACTION_WORMHOLE_API_REQUEST_EVENT_FROM_JS_" + requestId, processTransactionEventListener);
                } else {
                    Log.d(TAG, "Unknown Dispatcher event received : " + eventName);
                }
            } catch (final Exception exception) {
                // A payload without requestId ends here; no response event is sent.
                Log.e(TAG, "Exception in onDispatchEvent for the event : " + eventName, exception);
            }
        }
    };

    /**
     * Used to obtain the wormhole service.
     *
     * @return Wormhole instance, or null if unsupported or unavailable.
     */
    public static Wormhole getWormholeService() {
        try {
            // Lookup failures are logged and turned into null rather than thrown.
            return isDeviceSupportedForWormhole() ? ShopKitProvider.getService(Wormhole.class) : null;
        } catch (final Exception exception) {
            Log.e(TAG, "Exception creating Wormhole object");
        }
        return null;
    }

    /**
     * Method that calls the processTransaction method shared by Wormhole package.
     *
     * @param request JSONObject containing processTransaction request.
     * @param response array of JSONObject acting as a response holder.
     * @throws JSONException Exception while preparing ProcessWormholeRequest from the JSONObject request.
     */
    private void processTransaction(@NonNull final JSONObject request, @NonNull final JSONObject[] response) throws JSONException, WormholeRetryableException, WormholeNonRetryableException {
        Objects.requireNonNull(request, "request is marked non-null but is null");
        Objects.requireNonNull(response, "response is marked non-null but is null");
        final ProcessWormholeRequest processWormholeRequest = buildProcessTransactionWormholeRequest(request);
        wormhole.processTransaction(processWormholeRequest, new ProcessTransactionCallback() {
        });
    }

    /**
     * Dispatches a Dispatcher Event in the ProcessTransactionListener.
     *
     * @param payload JSONObject
     * @param requestId String
     */
    private void sendProcessTransactionResponseEvent(final JSONObject payload, final String requestId) {
        // The response event name carries the same requestId suffix as the request event.
        final Dispatcher.Event processTransactionResponseEvent = new Dispatcher.Event() {
            @Override
            public String getName() {
                return "PROCESS_TRANSACTION_WORMHOLE_API_RESPONSE_EVENT_FROM_NATIVE_" + requestId;
            }

            @Override
            public JSONObject getData() {
                // A one-element array serves as a holder the processing step can fill.
                final JSONObject[] responseWrapper = new JSONObject[1];
                // Looper.prepare throws if the thread already has a looper, so it is called only
                // when none exists.
                if(Objects.isNull(Looper.myLooper())) {
                    Looper.prepare();
                }
                try {
                    processTransaction(payload, responseWrapper);
                } catch (final Exception exception) {
                    // Quitting before Looper.loop below makes that call return at once, so the
                    // error response is returned.
                    Looper.myLooper().quit();
                    // The holder stays null if even this response cannot be built.
                    responseWrapper[0] = buildJsonProcessTransactionWormholeResponse("EVENT_PROCESSING_EXCEPTION");
                    Log.e(TAG, "Exception occurred while creating processTransactionResponse event", exception);
                }
                // Blocks this thread until its looper is quit.
                Looper.loop();
                return responseWrapper[0];
            }
        };
        dispatcherService.dispatchEvent(processTransactionResponseEvent);
    }

    /**
     * Utility to handle exceptions and send errorResponse.
     *
     * @param exception Exception
     * @param promise Promise from SSNAP
     */
    private void handleException(final Exception exception, final Promise promise) {
        // Same mapping as the module's handler, but over the Wormhole exception types with
        // UNKNOWN_ERROR as the fallback.
        final ErrorResponse errorResponse = ErrorResponse.builder()
                .errorMessage(exception.getMessage())
                .build();
        if (exception instanceof WormholeRetryableException) {
            errorResponse.setErrorCode(((WormholeRetryableException) exception).getErrorCode().toString());
            errorResponse.setRetryable(true);
        } else if (exception instanceof WormholeNonRetryableException) {
            errorResponse.setErrorCode(((WormholeNonRetryableException) exception).getErrorCode().toString());
            errorResponse.setRetryable(false);
        } else {
            errorResponse.setErrorCode(com.amazon.mShop.wormhole.constants.ErrorCode.UNKNOWN_ERROR.toString());
            errorResponse.setRetryable(false);
        }
        try {
            // Uses the same rejection codes as the module, "errorResponse" and "errorMessage", so
            // JS can handle both alike.
            promise.reject("errorResponse", OBJECT_MAPPER.writeValueAsString(errorResponse));
        } catch (final Exception exe) {
            promise.reject("errorMessage", exception.getMessage());
        }
    }

    /**
     * Utility to create InternetSlowOrUnavailableRequest.
     *
     * @param readableMap - Map containing the arguments that are to be passed in the request.
     * @return InternetSlowOrUnavailableRequest built internetSlowOrUnavailableRequest
     */
    private InternetSlowOrUnavailableRequest buildInternetSlowOrUnavailableRequest(final ReadableMap readableMap) {
        // Missing keys are passed as null fields in the request.
        final String pageSource = readableMap.hasKey("pageSource") ?
                readableMap.getString("pageSource") : null;
        final String event = readableMap.hasKey("event") ?
                readableMap.getString("event") : null;
        final String sessionId = readableMap.hasKey("sessionId") ?
                readableMap.getString("sessionId") : null;
        return InternetSlowOrUnavailableRequest.builder()
                .pageSource(pageSource)
                .event(event)
                .sessionId(sessionId)
                .build();
    }

    /**
     * Utility to create ProcessWormholeRequest.
     *
     * @param request JSONObject containing processTransaction request.
     * @return ProcessWormholeRequest built processWormholeRequest
     * @throws JSONException Exception while preparing ProcessWormholeRequest from the JSONObject request.
     */
    private ProcessWormholeRequest buildProcessTransactionWormholeRequest(final JSONObject request) throws JSONException {
        // getString throws JSONException when a key is missing. In getData that yields the
        // EVENT_PROCESSING_EXCEPTION response.
        final String useCaseId = request.getString("useCaseId");
        final String requestPayload = request.getString("requestPayload");
        return ProcessWormholeRequest.builder()
                .requestPayload(requestPayload)
                .useCaseId(useCaseId)
                .build();
    }

    /**
     * Utility to create ProcessWormholeResponse.
     *
     * @param responseMessage which contains the responseMessage.
     * @return JSONObject built from the response, or null if it could not be built.
     */
    private JSONObject buildJsonProcessTransactionWormholeResponse(final String responseMessage) {
        try {
            final ProcessWormholeResponse processWormholeResponse = ProcessWormholeResponse.builder()
                    .responseMessage(responseMessage)
                    .build();
            return processWormholeResponse.toJSON();
        } catch (final JSONException e) {
            Log.e(TAG, "Exception occurred while building ProcessWormholeResponse", e);
        }
        // Callers receive null when the response cannot be serialized.
        return null;
    }

    private static boolean isDeviceSupportedForWormhole() {
        // Android M is API 23, the same threshold the module uses.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
