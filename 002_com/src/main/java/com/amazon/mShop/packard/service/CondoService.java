/*
 * Each instance builds one Retrofit client for three POST endpoints. Each public method enqueues
 * its call at once and returns without waiting. Retrofit's callback then goes to the given
 * listener, carrying the response or the failure. Jackson writes the request bodies and parses the
 * replies, and unknown reply properties are ignored. Callbacks are posted through a Handler on the
 * main looper.
 */
package com.amazon.mShop.packard.service;

import android.os.Handler;
import android.os.Looper;

import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.packard.model.GlowToasterChangeAddressRequestModel;
import com.amazon.mShop.packard.model.GlowToasterDismissRequestModel;
import com.amazon.mShop.packard.model.GlowToasterRequestModel;
import com.amazon.mShop.packard.model.GlowToasterResponseModel;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * Client of the Glow toaster API (Condo) on the current marketplace's secure host. Each call is
 * sent as a JSON body with the given headers; its listener is called on the main thread.
 */
public class CondoService {

    /**
     * The paths are relative, so Retrofit resolves them against the base URL built in the
     * constructor.
     */
    interface CondoApi {
        @POST("gp/glow/get-toaster.html")
        Call<GlowToasterResponseModel> getToaster(@HeaderMap Map<String, String> headers,
                @Body GlowToasterRequestModel request);

        @POST("gp/glow/dismiss-toaster.html")
        Call<ResponseBody> dismissToaster(@HeaderMap Map<String, String> headers,
                @Body GlowToasterDismissRequestModel request);

        @POST("gp/delivery/ajax/address-change.html")
        Call<ResponseBody> changeAddress(@HeaderMap Map<String, String> headers,
                @Body GlowToasterChangeAddressRequestModel request);
    }

    private final CondoApi mApi;

    public CondoService() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mApi = new Retrofit.Builder()
                .baseUrl("https://" + PhoneLibShopKitModule.getComponent().getLocalization().getCurrentMarketplace()
                        .getSecureWebViewHost().replaceFirst("^https?://", "") + "/")
                .callbackExecutor(mainHandler::post)
                .addConverterFactory(JacksonConverterFactory.create(
                        new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)))
                .build()
                .create(CondoApi.class);
    }

    public void getToaster(Map<String, String> headers, GlowToasterRequestModel request,
            CondoServiceListener<GlowToasterResponseModel> listener) {
        // Retrofit calls onResponse for any HTTP answer, error codes included, so a listener must
        // check response.isSuccessful() itself. Network errors and parse errors go to onFailure.
        // Only one of the two runs for a call.
        mApi.getToaster(headers, request).enqueue(callback(listener));
    }

    public void dismissToaster(Map<String, String> headers, GlowToasterDismissRequestModel request,
            CondoServiceListener<ResponseBody> listener) {
        mApi.dismissToaster(headers, request).enqueue(callback(listener));
    }

    public void changeAddress(Map<String, String> headers, GlowToasterChangeAddressRequestModel request,
            CondoServiceListener<ResponseBody> listener) {
        mApi.changeAddress(headers, request).enqueue(callback(listener));
    }

    /**
     * Wraps the listener in a Retrofit Callback that drops the Call argument and forwards the
     * response or the Throwable unchanged.
     */
    private static <T> Callback<T> callback(final CondoServiceListener<T> listener) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                listener.onResponse(response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                listener.onFailure(t);
            }
        };
    }
}
