/*
 * Represents a purchase outcome, created either from the device-service reply (fromWebResponse) or
 * from an exception (fromThrowable), and turned by toIntent into the broadcast that
 * PurchaseService sends. Success comes only from comparing the error string with NoError's JSON
 * key, and every response built from a throwable is unsuccessful. For thrown failures, the error
 * string is chosen from the exception type or its cause. In that case toIntent adds the
 * exception's class, message and stack trace in place of the order id and state token.
 */
package com.amazon.mas.client.purchaseservice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.mas.client.http.WebHttpException;
import com.amazon.mas.client.http.WebResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the response from {@link PurchaseService}. The response is
 * broadcast from PurchaseService using the action name of
 * {@link #ACTION_RESPONSE}.
 *
 */
public class PurchaseResponse {

    private static final String BASE = PurchaseResponse.class.getName();
    public static final String ACTION_RESPONSE = BASE + ".PURCHASE_RESPONSE";
    public static final String EXTRA_EXCEPTION_MESSAGE = BASE + ".exceptionMessage";
    public static final String EXTRA_EXCEPTION_CLASS = BASE + ".exceptionClass";
    public static final String EXTRA_EXCEPTION_STACK_TRACE = BASE + ".exceptionStackTrace";
    public static final String EXTRA_SUCCESS = BASE + ".success";
    public static final String EXTRA_ORDER_ID = BASE + ".orderId";
    public static final String EXTRA_PURCHASE_ERRORS = BASE + ".purchaseErrors";
    public static final String EXTRA_STATE_TOKEN = BASE + ".stateToken";
    public static final String EXTRA_DISPLAY_MESSAGE_KEY = BASE + ".displayMessageKey";

    /**
     * Error string from the server or classified from a throwable; it is null for a throwable of
     * an unrecognized kind.
     */
    private final String purchaseErrors;
    private final String orderId;
    private final String displayMessageKey;
    private final String stateToken;
    private final boolean successful;
    /**
     * Non-null only for responses built from an exception; toIntent uses it to pick which extras
     * to write.
     */
    private final Throwable throwable;

    public PurchaseResponse(String purchaseErrors, String orderId, String displayMessageKey, String stateToken) {
        if (TextUtils.isEmpty(purchaseErrors)) {
            throw new IllegalArgumentException("PurchaseErrors must not be null");
        }
        if (TextUtils.isEmpty(stateToken)) {
            throw new IllegalArgumentException("StateToken must not be null");
        }
        this.purchaseErrors = purchaseErrors;
        this.orderId = orderId;
        this.displayMessageKey = displayMessageKey;
        this.stateToken = stateToken;
        // The comparison is exact and case-sensitive: "NoError" is success, while "noerror" or any
        // other value, such as "DuplicateOrderError", is a failure.
        this.successful = PurchaseError.NO_ERROR.jsonKey().equals(purchaseErrors);
        this.throwable = null;
    }

    public PurchaseResponse(Throwable throwable) {
        if (throwable == null) {
            throw new IllegalArgumentException("Throwable cause must not be null");
        }
        this.throwable = throwable;
        this.successful = false;
        this.orderId = null;
        this.stateToken = null;
        // The checks run in order and the first match wins: a not-permitted exception itself, then
        // a cause that is an IOException, then a cause that is a WebHttpException. Only the cause
        // is inspected for the last two, so an IOException thrown directly falls through to the
        // final branch.
        if (throwable instanceof PurchaseNotPermittedException) {
            PurchaseNotPermittedException pnpe = (PurchaseNotPermittedException) throwable;
            // A permit with reason "limit" yields "NotPermitted:limit", which serves both as the
            // error and as the display message key.
            this.purchaseErrors = "NotPermitted:" + pnpe.getPermit().getReason();
            this.displayMessageKey = this.purchaseErrors;
        } else if (throwable.getCause() instanceof IOException) {
            this.purchaseErrors = PurchaseError.PURCHASE_IO_EXCEPTION.jsonKey();
            this.displayMessageKey = null;
        } else if (throwable.getCause() instanceof WebHttpException) {
            this.purchaseErrors = PurchaseError.PURCHASE_HTTP_ERROR.jsonKey();
            this.displayMessageKey = null;
        } else {
            this.purchaseErrors = null;
            this.displayMessageKey = null;
        }
    }

    /**
     * Check the response of the purchase request.
     *
     * @return true if the purchase was successful.
     */
    public boolean isSuccessful() {
        return successful;
    }

    /**
     * Check the purchase errors (if any) of the parsed response.
     *
     * @return Purchase errors, or null if not present.
     */
    public String getPurchaseErrors() {
        return purchaseErrors;
    }

    protected static PurchaseResponse fromThrowable(Throwable cause) {
        return new PurchaseResponse(cause);
    }

    /**
     * Create PurchaseResponse from a web response.
     *
     * @param webResponse
     *      Must not be null
     * @throws org.json.JSONException
     */
    protected static PurchaseResponse fromWebResponse(WebResponse webResponse) throws JSONException {
        if (webResponse == null) {
            throw new IllegalArgumentException("WebResponse must not be null");
        }
        // The body must be a JSON object holding all four keys. A missing key makes getString
        // throw JSONException, and an empty purchaseErrors or stateToken makes the constructor
        // throw IllegalArgumentException.
        JSONObject response = new JSONObject(webResponse.getEntityBody());
        return new PurchaseResponse(response.getString("purchaseErrors"), response.getString("orderId"),
                response.getString("displayMessageKey"), response.getString("stateToken"));
    }

    protected Intent toIntent(Bundle bundle) {
        Intent response = new Intent(ACTION_RESPONSE);
        // The caller's extras are copied first, so the response echoes the request's extras; the
        // response keys put afterwards overwrite any extras with the same name.
        response.putExtras(bundle);
        response.putExtra(EXTRA_SUCCESS, this.successful);
        if (throwable != null) {
            response.putExtra(EXTRA_EXCEPTION_CLASS, throwable.getClass().getName());
            response.putExtra(EXTRA_EXCEPTION_MESSAGE, throwable.getMessage());
            // The full stack trace is rendered to a string so it can travel as a String extra.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            response.putExtra(EXTRA_EXCEPTION_STACK_TRACE, sw.toString());
            response.putExtra(EXTRA_PURCHASE_ERRORS, this.purchaseErrors);
            response.putExtra(EXTRA_DISPLAY_MESSAGE_KEY, this.displayMessageKey);
        } else {
            response.putExtra(EXTRA_ORDER_ID, this.orderId);
            response.putExtra(EXTRA_PURCHASE_ERRORS, this.purchaseErrors);
            response.putExtra(EXTRA_DISPLAY_MESSAGE_KEY, this.displayMessageKey);
            response.putExtra(EXTRA_STATE_TOKEN, this.stateToken);
        }
        return response;
    }
}
