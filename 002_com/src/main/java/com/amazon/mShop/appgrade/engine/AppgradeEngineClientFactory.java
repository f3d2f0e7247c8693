/*
 * Builds Retrofit clients for the campaign service. create binds a base URL to the injected OkHttp
 * client and Jackson mapper, and Retrofit generates an implementation of the nested Client
 * interface whose one call posts a CampaignRequestBody and decodes a GetCampaignsResponse.
 */
package com.amazon.mShop.appgrade.engine;

import com.amazon.mShop.appgrade.client.GetCampaignsResponse;
import com.fasterxml.jackson.databind.ObjectMapper;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.AllArgsConstructor;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Factory class to generates Appgrade Engine Client.
 */
@AllArgsConstructor
public class AppgradeEngineClientFactory {
    private final OkHttpClient httpClient;
    @SuppressFBWarnings(value = "EI_EXPOSE_REP2", justification = "generated code")
    private final ObjectMapper mapper;

    public Client create(final String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(JacksonConverterFactory.create(mapper))
                .client(httpClient)
                .build();
        return retrofit.create(Client.class);
    }

    public interface Client {
        /**
         * Resolved against the base URL given to create; Retrofit rejects a base URL whose path
         * does not end in a slash.
         */
        @POST("maes/v2")
        Call<GetCampaignsResponse> getCampaigns(@Body CampaignRequestBody body);
    }
}
