/*
 * Sends signed requests to the OAID identity service through one lazily created, process-wide
 * OkHttpClient whose whole-call timeout is 5 seconds. syncCall asks an operation for its URL,
 * method and body, then executes the call on the calling thread. A 2xx response is handed to the
 * operation's onSuccess. A non-2xx status, a signing error from getUrl or an I/O error becomes an
 * unchecked CallOaidIdentityServiceException. Each outcome also reports a counter metric named
 * after the operation class.
 */
package com.amazon.mshop.msa.register.client;

import com.amazon.mShop.util.DebugUtil;
import com.amazon.mshop.msa.register.client.exception.CallOaidIdentityServiceException;
import com.amazon.mshop.msa.register.client.operation.OaidIdentityServiceOperation;
import com.amazon.mshop.msa.register.client.utils.MetricUtils;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OaidIdentityServiceAndroidClient {
    private static OaidIdentityServiceAndroidClient instance;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final OkHttpClient client;

    private static final String TAG = OaidIdentityServiceAndroidClient.class.getSimpleName();

    /**
     * Synchronized so concurrent first callers cannot create two clients.
     */
    public synchronized static OaidIdentityServiceAndroidClient getInstance() {
        if (instance == null) {
            instance = new OaidIdentityServiceAndroidClient(
                    new OkHttpClient.Builder()
                            .callTimeout(5000, TimeUnit.MILLISECONDS)
                            .build());
        }
        return instance;
    }

    private OaidIdentityServiceAndroidClient(OkHttpClient client) {
        this.client = client;
    }

    public String syncCall(OaidIdentityServiceOperation request) throws CallOaidIdentityServiceException {
        // Used in log text and metric names; for example, PutIdentityOperation yields
        // "Call:PutIdentityOperation:Success" or "Call:PutIdentityOperation:Fail".
        String operationName = request.getClass().getSimpleName();
        try {
            // getUrl signs the request and may throw NoSuchAlgorithmException or
            // InvalidKeyException, which are caught below. A GET gets a null body because OkHttp
            // rejects a body on GET; every other method sends the operation's body as JSON.
            Request httpRequest = new Request.Builder()
                    .url(request.getUrl())
                    .method(request.getMethod(), request.getMethod().equals("GET")? null : RequestBody.create(JSON, request.getBody()))
                    .build();
            DebugUtil.Log.d(TAG, "request details: " + httpRequest);

            // Blocks until a response arrives; a timeout surfaces as an IOException and is handled
            // by the IOException catch below.
            Response response = client.newCall(httpRequest).execute();
            // Only 200 to 299 count as success, so 204 passes and 404 or 500 fail.
            if (response.code() < 200 || response.code() >= 300) {
                DebugUtil.Log.e(TAG, "Call OaidIdentityService " + operationName + " fail. Status Code: " + response.code());
                MetricUtils.reportCounterMetric("Call:" + operationName + ":Fail", TAG);
                // The response is not passed on in this branch, so it is closed here before
                // throwing.
                response.close();
                throw new CallOaidIdentityServiceException("Call OaidIdentityService " + operationName + " fail. Status Code: " + response.code());
            }
            DebugUtil.Log.d(TAG, "Call OaidIdentityService " + operationName + "success");
            MetricUtils.reportCounterMetric("Call:" + operationName + ":Success", TAG);
            // The open response is handed to the operation, which reads its body; it is not closed
            // here.
            return request.onSuccess(response);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            DebugUtil.Log.e(TAG, "Sign OaidIdentityService" + operationName + "fail", e);
            MetricUtils.reportCounterMetric("Sign:" + operationName + ":Fail", TAG);
            throw new CallOaidIdentityServiceException("Sign OaidIdentityService" + operationName + " fail.", e);
        } catch (IOException e) {
            DebugUtil.Log.e(TAG, "Call OaidIdentityService " + operationName + " fail.", e);
            MetricUtils.reportCounterMetric("Call:" + operationName + ":Fail", TAG);
            throw new CallOaidIdentityServiceException("Call OaidIdentityService " + operationName + " fail.", e);
        }
    }
}
