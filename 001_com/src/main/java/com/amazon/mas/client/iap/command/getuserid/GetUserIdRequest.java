/*
 * Holds the app ASIN for one getUserId command. It is built through the nested Builder and printed
 * by toString as JSON indented by two spaces.
 */
package com.amazon.mas.client.iap.command.getuserid;

import com.amazon.mas.client.iap.command.IapCommandRequest;

import org.json.JSONException;
import org.json.JSONObject;

class GetUserIdRequest
    implements IapCommandRequest {

    private final String appAsin;

    GetUserIdRequest(final String appAsin) {
        this.appAsin = appAsin;
    }

    String getAppAsin() {
        return appAsin;
    }

    @Override
    public String toString() {
        try {
            final JSONObject obj = new JSONObject();
            obj.put("appAsin", appAsin);
            return obj.toString(2);
        } catch (final JSONException e) {
            // JSONException is checked, so it is wrapped unchecked to keep toString's signature.
            throw new RuntimeException(e);
        }
    }

    static class Builder {
        private String appAsin;

        void setAppAsin(final String appAsin) {
            this.appAsin = appAsin;
        }

        /**
         * No check is made here, so a null or empty ASIN is passed on unchanged.
         */
        GetUserIdRequest create() {
            return new GetUserIdRequest(appAsin);
        }
    }
}
