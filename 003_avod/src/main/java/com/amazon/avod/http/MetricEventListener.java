package com.amazon.avod.http;

import com.amazon.avod.perf.Profiler;
import com.amazon.avod.perf.SimpleCounterMetric;
import com.amazon.avod.perf.SimpleTimerMetric;
import com.amazon.avod.util.DLog;
import com.amazon.bolthttp.EventListener;
import com.amazon.bolthttp.Request;
import com.amazon.bolthttp.policy.RetryLimitException;
import com.google.common.collect.ImmutableList;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class listens to the network and response handler events and record the attempt count, execution time
 * and exceptions of all network calls.
 */
public final class MetricEventListener extends EventListener {
    // Reported exceptions are prefixed with the API name (@See #getApiShortName) and the NETWORK_EXCEPTIONS_SUFFIX
    private static final String NETWORK_EXCEPTIONS_SUFFIX = "-NetworkExceptions";

    // Reported exceptions are prefixed with the API name (@See #getApiShortName) and the RESPONSE_HANDLER_EXCEPTIONS_SUFFIX
    private static final String RESPONSE_HANDLER_EXCEPTIONS_SUFFIX = "-ParserExceptions";

    // Sub test name in TimerMetric
    private static final String SUCCESS = "Success";

    // Sub test name in TimerMetric
    private static final String FAILURE = "Failure";

    // The duration of sending the request through network is reported with the test name suffixed by NETWORK_CALL_SUFFIX
    private static final String NETWORK_CALL_SUFFIX = "-NetworkCall";

    // The duration of parsing the response is reported with the test name suffixed by RESPONSE_HANDLER_SUFFIX
    private static final String RESPONSE_HANDLER_SUFFIX = "-Parser";

    private static final String HTTP_STATUS_CODE_EXCEPTION_PREFIX = "HttpStatusCode-";

    private static final Pattern sApiNamePattern = Pattern.compile("//(.*/)?([^/]+/[^/]+)/?\\?");

    /**
     * This is called whenever the state of the network call changes s.a starts, success etc~
     */
    @Override
    public void onNetworkEvent(final NetworkEvent networkEvent, final Request<?> request) {
        // When no name can be parsed, only an error is logged and no metric is reported.
        final String apiName = getApiShortName(request);

        if (apiName != null && !apiName.isEmpty()) {
            reportNetworkCallDuration(apiName, networkEvent);
            reportNetworkExceptions(apiName, networkEvent);
        } else {
            DLog.errorf("Unable to parse api name for: %s", request.getUrl().toString());
        }
    }

    /**
     * This is called whenever the state of the response handling changes s.a starts, success etc~
     */
    @Override
    public void onResponseHandlerEvent(final ResponseHandlerEvent responseHandlerEvent, final Request<?> request) {
        final String apiName = getApiShortName(request);

        if (apiName != null && !apiName.isEmpty()) {
            reportResponseDuration(apiName, responseHandlerEvent);
            reportResponseExceptions(apiName, responseHandlerEvent);
        } else {
            DLog.errorf("Unable to parse api name for: %s", request.getUrl().toString());
        }
    }

    /**
     * Gives name of the API called, in short (the last two path segments).
     * For example - returns "catalog/getPlaybackResources" for "https://api.example/cdp/catalog/getPlaybackResources?format=json"
     */
    private static String getApiShortName(final Request<?> request) {
        final Matcher matcher = sApiNamePattern.matcher(request.getUrl().toString());
        final boolean found = matcher.find();
        return !found ? null : matcher.group(2);
    }

    private static void reportNetworkCallDuration(final String api, final NetworkEvent networkEvent) {
        final String testName = api.concat(NETWORK_CALL_SUFFIX);
        final String testType = (networkEvent.getState() == NetworkEvent.State.SUCCESS) ? SUCCESS : FAILURE;
        // Two types per call, for example "Success" and "SuccessAttempt-2" for a success on the
        // second attempt. Every state other than SUCCESS is reported as Failure.
        final ImmutableList<String> metricTypes = ImmutableList.of(
                testType,
                ((networkEvent.getState() == NetworkEvent.State.SUCCESS) ? "SuccessAttempt-" : "FailureAttempt-").concat(Integer.toString(networkEvent.getAttemptCount())));
        final long duration = networkEvent.getAttemptDurationMillis();
        Profiler.reportTimerMetric(new SimpleTimerMetric(testName, metricTypes, -1L, duration));
    }

    private static void reportNetworkExceptions(final String api, final NetworkEvent networkEvent) {
        // Only non-success events produce an exception counter.
        if (networkEvent.getState() == NetworkEvent.State.SUCCESS || networkEvent.getException() == null) {
            // We don't need to report exceptions when the call succeed
            return;
        }
        final String testName = api.concat(NETWORK_EXCEPTIONS_SUFFIX);
        final ImmutableList<String> metricTypes = ImmutableList.of(
                extractExceptionClassName(networkEvent.getException()));
        Profiler.reportCounterMetric(new SimpleCounterMetric(testName, metricTypes));
    }

    /**
     * The timer is keyed "<api>-Parser", with Success or Failure as its single type.
     */
    private static void reportResponseDuration(final String api,
                                               final ResponseHandlerEvent responseHandlerEvent) {
        final String testName = api.concat(RESPONSE_HANDLER_SUFFIX);
        final ImmutableList<String> metricTypes = ImmutableList.of(
                (responseHandlerEvent.getState() == ResponseHandlerEvent.State.SUCCESS) ? SUCCESS : FAILURE);
        final long duration = responseHandlerEvent.getDurationMillis();
        Profiler.reportTimerMetric(new SimpleTimerMetric(testName, metricTypes, -1L, duration));
    }

    private static void reportResponseExceptions(final String api,
                                                 final ResponseHandlerEvent responseHandlerEvent) {
        if (responseHandlerEvent.getState() == ResponseHandlerEvent.State.SUCCESS || responseHandlerEvent.getException() == null) {
            // We don't need to report exceptions when parsing succeed
            return;
        }
        final String testName = api.concat(RESPONSE_HANDLER_EXCEPTIONS_SUFFIX);
        final ImmutableList<String> metricTypes = ImmutableList.of(
                extractExceptionClassName(responseHandlerEvent.getException()));
        Profiler.reportCounterMetric(new SimpleCounterMetric(testName, metricTypes));
    }

    /**
     * Expects a non-null exception. A RetryLimitException is reported by its cause's simple name,
     * or as "RetryLimitException" when it has no cause. An HttpStatusCodeException becomes, for
     * example, "HttpStatusCode-404".
     */
    private static String extractExceptionClassName(final Exception exception) {
        if (exception instanceof RetryLimitException) {
            // Unroll the outer RetryLimitException and report the actual exception
            final RetryLimitException retryLimitException = (RetryLimitException)exception;
            if (retryLimitException.getCause() != null) {
                return retryLimitException.getCause().getClass().getSimpleName();
            }
        } else if (exception instanceof HttpStatusCodeException) {
            return HTTP_STATUS_CODE_EXCEPTION_PREFIX.concat(Integer.toString(((HttpStatusCodeException)exception).getStatusCode()));
        }

        return exception.getClass().getSimpleName();
    }

}
