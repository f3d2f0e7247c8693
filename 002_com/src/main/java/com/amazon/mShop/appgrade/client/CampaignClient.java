/*
 * Fetches campaigns for a set of campaign types, serving them from a cache when possible and from
 * the network otherwise. getCampaigns wraps the client info and types into a request body, which
 * is also the cache key. On a cache miss, getNetworkResponse runs the call synchronously while
 * timing it. cacheAndReturnResponse then stores a successful body using the max age parsed from
 * the response headers. Network, parse and HTTP errors are logged to Minerva metrics and rethrown
 * as AppgradeException.
 */
package com.amazon.mShop.appgrade.client;

import android.os.SystemClock;

import com.amazon.mShop.appgrade.clientinfo.ClientInfo;
import com.amazon.mShop.appgrade.engine.AppgradeEngineClientFactory;
import com.amazon.mShop.appgrade.engine.Campaign;
import com.amazon.mShop.appgrade.engine.CampaignRequestBody;
import com.amazon.mShop.appgrade.engine.CampaignType;
import com.amazon.mShop.appgrade.exceptions.AppgradeException;
import com.amazon.mShop.appgrade.exceptions.ExceptionMessage;
import com.amazon.mShop.appgrade.exceptions.JsonParseException;
import com.amazon.mShop.appgrade.metrics.MetricName;
import com.amazon.mShop.appgrade.metrics.MetricsRecorder;
import com.amazon.mShop.appgrade.metrics.MinervaMetrics;
import com.amazon.mShop.appgrade.storage.cache.CachedResponse;
import com.amazon.mShop.appgrade.storage.cache.CampaignCache;
import com.fasterxml.jackson.databind.JsonMappingException;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class CampaignClient {
    private final AppgradeEngineClientFactory.Client client;
    private final CampaignCache campaignCache;
    private final CampaignHeaderParser campaignHeaderParser;
    private final MetricsRecorder metricsRecorder;
    private final MinervaMetrics minervaMetrics;

    /**
     * @param client {@link AppgradeEngineClientFactory.Client}
     * @param cache {@link CampaignCache}
     * @param parser {@link CampaignHeaderParser}
     * @param metricsRecorder {@link MetricsRecorder}
     * @param minervaMetrics {@link MinervaMetrics}
     */
    @SuppressFBWarnings(justification = "generated code")
    public CampaignClient(AppgradeEngineClientFactory.Client client, CampaignCache cache, CampaignHeaderParser parser, MetricsRecorder metricsRecorder, MinervaMetrics minervaMetrics) {
        this.client = client;
        this.campaignCache = cache;
        this.campaignHeaderParser = parser;
        this.metricsRecorder = metricsRecorder;
        this.minervaMetrics = minervaMetrics;
    }

    /**
     * Get campaigns for given {@link ClientInfo} & {@link CampaignType}s. It will look up the cache first and only make
     * a network request when no cached response exists for the request.
     * @param clientInfo {@link ClientInfo}
     * @param types {@link CampaignType}
     * @return {@link Map} of {@link CampaignType} to {@link Campaign}
     * @throws AppgradeException when the call to read campaigns fails or returns an error status code
     */
    public Map<CampaignType, Campaign> getCampaigns(ClientInfo clientInfo, List<CampaignType> types) throws AppgradeException {
        return getCampaigns(new CampaignRequestBody(types, clientInfo));
    }

    /**
     * A cached response short-circuits the request entirely, so no latency or server metrics are
     * recorded for cache hits.
     */
    private Map<CampaignType, Campaign> getCampaigns(CampaignRequestBody requestBody) throws AppgradeException {
        CachedResponse cachedResponse = campaignCache.get(requestBody);
        if (cachedResponse != null) {
            return cachedResponse.getCampaignTypeToCampaignDetailsMap();
        } else {
            Response<GetCampaignsResponse> rawResponse = getNetworkResponse(requestBody);
            // Only a successful response is cached; an error status such as 503 logs "503" under
            // SERVER and throws ENGINE_ERROR with that code, so the next call goes back to the
            // network.
            if (rawResponse.isSuccessful()) {
                return cacheAndReturnResponse(requestBody, rawResponse);
            } else {
                minervaMetrics.log(MinervaMetrics.SERVER, Integer.toString(rawResponse.code()));
                throw new AppgradeException(ExceptionMessage.ENGINE_ERROR, Integer.toString(rawResponse.code()));
            }
        }
    }

    /**
     * Stores and returns the same campaigns map, so later cache hits return the same map as this
     * network result.
     */
    private Map<CampaignType, Campaign> cacheAndReturnResponse(
        CampaignRequestBody campaignRequestBody,
        Response<GetCampaignsResponse> response
    ) {
        GetCampaignsResponse body = response.body();
        // The header-derived max age is handed to the cache alongside the campaigns, tying cache
        // lifetime to what the server sent with this response.
        int maxAge = campaignHeaderParser.getMaxAge(response.headers());
        campaignCache.put(campaignRequestBody, body.getCampaigns(), maxAge);
        return body.getCampaigns();
    }

    private Response<GetCampaignsResponse> getNetworkResponse(CampaignRequestBody campaignRequestBody) throws AppgradeException {
        // elapsedRealtime is a monotonic clock, so the measured latency isn't skewed by wall-clock
        // changes.
        long startTime = SystemClock.elapsedRealtime();
        try {
            final Call<GetCampaignsResponse> getCampaignsResponseCall = client.getCampaigns(campaignRequestBody);
            // execute() is Retrofit's synchronous call and blocks the calling thread until the
            // response arrives or an exception is thrown.
            Response<GetCampaignsResponse> rawResponse = getCampaignsResponseCall.execute();
            return rawResponse;

        } catch (JsonParseException e) {
            minervaMetrics.log(MinervaMetrics.JSON_PARSE_RESPONSE, e.getMessage());
            throw new AppgradeException(e.getMessage(), e);
        } catch (JsonMappingException e) {
            minervaMetrics.log(MinervaMetrics.JSON_PARSE_RESPONSE, e.getMessage());
            throw new AppgradeException(ExceptionMessage.INVALID_CAMPAIGN, e);
        } catch (com.fasterxml.jackson.core.JsonParseException e) {
            minervaMetrics.log(MinervaMetrics.JSON_PARSE_RESPONSE, e.getMessage());
            throw new AppgradeException(ExceptionMessage.CAMPAIGN_JSON_PARSE_ERROR, e);
        } catch (IOException e) {
            minervaMetrics.log(MinervaMetrics.NETWORK, e.getMessage());
            throw new AppgradeException(ExceptionMessage.NETWORK_ERROR, e);
        }
        finally {
            // Runs on success and on every failure path, so latency is recorded for failed fetches
            // as well.
            long timeTaken = SystemClock.elapsedRealtime() - startTime;
            metricsRecorder.recordTimer(MetricName.FETCH_CAMPAIGN_LATENCY.toString(), timeTaken);
            minervaMetrics.logTimer(MinervaMetrics.FETCH_CAMPAIGN_TIME, timeTaken);
        }
    }
}
