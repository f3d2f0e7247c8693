/*
 * Builds the query string for a product recommendations request sent to the /recommendations path.
 * The constructor sets the path and the session id. Each setter stores its value and then rebuilds
 * the whole query, so the query reflects the latest values whatever order the setters are called
 * in.
 */
package com.a9.pisa.recommendations;

import android.text.TextUtils;

import com.a9.pisa.PISARequest;

import java.util.List;

/*
    Request class for PISA product recommendation
 */
public class PISAProductRecommendationsRequest extends PISARequest {

    private String sessionId = null;
    private List<String> scanHistoryAsins = null;
    private String directedId = null;
    private int resultLimit = 3;

    public PISAProductRecommendationsRequest(String sessionId) {
        this.sessionId = sessionId;
        setUrlPath("/recommendations");
        setUrlQuery(getBaseUrl());
    }

    public void setScanHistoryAsins(List<String> scanHistoryAsins) {
        this.scanHistoryAsins = scanHistoryAsins;
        setUrlQuery(getBaseUrl());
    }

    public void setDirectedId(String directedId) {
        this.directedId = directedId;
        setUrlQuery(getBaseUrl());
    }

    public void setResultLimit(int resultLimit) {
        this.resultLimit = resultLimit;
        setUrlQuery(getBaseUrl());
    }

    private String getBaseUrl() {
        String query = "";

        StringBuilder sb = new StringBuilder();

        if (scanHistoryAsins != null && scanHistoryAsins.size() > 0) {
            sb = new StringBuilder();
            int counter = 0;
            // at most 8 asins are sent
            for (String asin : scanHistoryAsins) {
                sb.append(asin);
                // The loop stops at the last asin or at the eighth one (counter 7). With ten
                // asins, the first eight are joined by commas and the other two are never sent.
                if ((counter != scanHistoryAsins.size() - 1) && (counter != 7)) {
                    sb.append(",");
                } else {
                    break;
                }
                counter++;
            }
            query += String.format("&scanHistory=%s", sb.toString());
        }

        if (!TextUtils.isEmpty(sessionId)) {
            query += String.format("&sessionId=%s", sessionId);
        }

        if (!TextUtils.isEmpty(directedId)) {
            query += String.format("&directedId=%s", directedId);
        }

        // resultLimit is always sent and defaults to 3. Every parameter, including the first, is
        // prefixed with an ampersand.
        query += String.format("&resultLimit=%s", resultLimit);

        return query;
    }

}
