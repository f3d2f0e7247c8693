/*
 * Keeps a single yes/no answer on whether the signed-in customer qualifies, fetched by POST from a
 * configured endpoint. The first getInstance call builds the instance and runs initialize, which
 * wires a JSON fetcher to a subscriber, registers a sign-in listener and starts the first check.
 * On sign-in and sign-out the check runs again. Without an account the flag is cleared at once and
 * no request is made. The subscriber sets the flag from the parsed response and logs a ref marker
 * for each outcome: yes, no or failure.
 */
package com.amazon.mShop.gno;

import android.content.Context;
import android.util.Log;

import com.amazon.mShop.chrome.R;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;
import com.amazon.mShop.net.HttpFetcher;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.sso.SSOUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public class OftGNOEligibility {
    public static final String TAG = OftGNOEligibility.class.getSimpleName();

    private static OftGNOEligibility sInstance = null;
    /**
     * Starts false and stays false until a response arrives, so callers read false while the first
     * fetch is still pending.
     */
    private boolean mIsEligible = false;
    private HttpJsonFetcher mHttpJsonFetcher;
    private EligibilityUserListener mUserListener;

    private OftGNOEligibility() {
    }

    /**
     * Only the first call creates and initializes the instance; every later call returns that same
     * object, so initialize runs once per process.
     */
    public static OftGNOEligibility getInstance() {
        if (sInstance == null) {
            sInstance = new OftGNOEligibility();
            sInstance.initialize();
        }
        return sInstance;
    }

    public boolean isEligible() {
        return mIsEligible;
    }

    void initialize() {
        final Context context = AndroidPlatform.getInstance().getApplicationContext();
        String endPointUri = context.getString(R.string.config_gno_oft_eligibility_url);
        // The response class given here is what handleResponse parses the body into, and the
        // subscriber receives that parsed object; false is passed as defaultMayUseCache.
        mHttpJsonFetcher = new HttpJsonFetcher(EligibilityFetcherResponse.class, new EligibilityFetcherParams(endPointUri, new EligibilitySubscriber()), false);
        mUserListener = new EligibilityUserListener();
        // Registering here means a later sign-in or sign-out calls updateEligibility again through
        // the listener.
        User.addUserListener(mUserListener);
        updateEligibility();
        Log.i(TAG, "Checking eligibility: " + endPointUri);
    }

    /**
     * With an account a request is sent and the flag changes only when the subscriber hears back;
     * without one the flag is set false at once.
     */
    void updateEligibility() {
        if (SSOUtil.hasAmazonAccount()) {
            mHttpJsonFetcher.fetch();
        } else {
            mIsEligible = false;
        }
    }

    public class HttpJsonFetcher<T> extends HttpFetcher<T> {
        private final Class<T> parameterizedClass;
        private final Gson mGson;

        public HttpJsonFetcher(Class<T> clazz, Params<T> params, boolean defaultMayUseCache) {
            super(params, defaultMayUseCache);
            if (clazz == null) {
                throw new IllegalArgumentException("Parameterized class is required.");
            }
            this.parameterizedClass = clazz;
            mGson = new GsonBuilder().create();
        }

        @Override
        protected Class<T> getParameterizedClass() {
            return parameterizedClass;
        }

        @Override
        public T handleResponse(HttpURLConnection urlConnection)
                throws IOException {
            InputStream instr = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(instr));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine strips the line breaks, so the lines are joined directly; this is harmless
            // for JSON, where line breaks are only whitespace between tokens.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            return mGson.fromJson(sb.toString(), parameterizedClass);
        }

        @Override
        protected boolean isVoidRequest() {
            return false;
        }
    }


    /**
     * Gson fills these public fields by their serialized names; error is kept as an untyped Object
     * and is not read in this file.
     */
    public class EligibilityFetcherResponse {
        @SerializedName("result")
        public OftCustomerData result;
        @SerializedName("error")
        public Object error;
        @SerializedName("success")
        public boolean success;
    }

    public class OftCustomerData {
        @SerializedName("customerType")
        public String customerType;
    }

    static class EligibilityFetcherParams extends HttpFetcher.Params<EligibilityFetcherResponse> {

        public EligibilityFetcherParams(String serviceUri, EligibilitySubscriber subscriber) {
            super(serviceUri, subscriber);
            // The method is set after the super constructor runs, so it replaces whatever request
            // method the base params hold.
            mRequestMethod = "POST";
        }
    }

    class EligibilitySubscriber implements HttpFetcher.Subscriber<EligibilityFetcherResponse> {

        public void onHttpResponseReceived(EligibilityFetcherResponse response, HttpFetcher.Params<EligibilityFetcherResponse> params) {
            if (response == null) {
              // A null response counts as a failure, and the flag keeps its previous value.
              LogMetricsUtil.getInstance().logRefMarker("oft_elig_f");
              return;
            }

            // All three conditions must hold: success true and a result with a non-null
            // customerType gives true; success true with a null result, or a null customerType,
            // gives false.
            mIsEligible = response.success && (response.result != null && response.result.customerType != null);

            String logMessage = String.format("Eligibility response: %b | %s", mIsEligible, String.valueOf(response.result));
            Log.i(TAG, logMessage);
            if (mIsEligible) {
                LogMetricsUtil.getInstance().logRefMarker("oft_elig_y");
            } else {
                LogMetricsUtil.getInstance().logRefMarker("oft_elig_n");
            }
        }

        public void onHttpRequestFailed(HttpFetcher.Params<EligibilityFetcherResponse> params) {
            Log.i(TAG, "Eligibility request failed");
            // A failed request only logs; mIsEligible keeps whatever value it last had.
            LogMetricsUtil.getInstance().logRefMarker("oft_elig_f");
        }
    }

    class EligibilityUserListener implements UserListener {

        public void userSignedIn(com.amazon.mShop.model.auth.User user) {
            updateEligibility();
        }

        /**
         * Profile updates do not trigger a new eligibility check; only sign-in and sign-out do.
         */
        public void userUpdated(com.amazon.mShop.model.auth.User user) {
        }

        public void userSignedOut() {
            updateEligibility();
        }
    }
}
