/*
 * Picks one React Native tag's entry out of a JSON map and builds an Android Bundle of launch data
 * from it, with metrics attached. setJsonElementsGivenTag must run first: it stores the tag's raw
 * jsonParams text, featureName and launchPoint in fields. createBundleFromJsonString later
 * re-parses that stored text. Values passed to setExtraMetrics beforehand end up in the MetricData
 * sub-bundle, next to the refTag read from the parameters. Clickstream and PMET pivot data are
 * pulled from the static A9VSMetricsHelper when the bundle is built.
 */
package com.amazon.vsearch.modes.results.reactnative;

import android.os.Bundle;
import android.text.TextUtils;

import com.a9.metrics.A9VSMetricEvent;
import com.amazon.vsearch.modes.listeners.metrics.A9VSMetricsProvider;
import com.amazon.vsearch.modes.metrics.A9VSMetricsHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReactNativeResponseHelper {
    private static final String QUERY_ID = "queryId";
    private static final String ASIN_METADATA = "asinMetadata";
    private static final String JSON_PARAMS = "jsonParams";
    private static final String STARTUP_PARAMS = "startupParams";
    private static final String FEATURE_NAME = "featureName";
    private static final String LAUNCH_POINT = "launchPoint";
    private static final String REFTAG = "refTag";
    public static final String WINNING_METRICS_ALIAS = "winningMetricsAlias";
    public static final String SUBPAGE_TYPE_PREFIX = "subpageTypePrefix";
    public static final String PMET_PIVOTS = "PMETPivots";
    public static final String MSHOP_CLICKSTREAM_DATA = "MShopClickstreamData";
    public static final String MSHOP_PREFIX = "mshop_";
    public static final String METRIC_DATA = "MetricData";

    // Member variables to get the Json Params corresponding to reactNative Tag to map
    private String jsonParams = null;
    private String featureName = null;
    private String launchPoint = null;


    /**
     * Set only inside createBundleFromJsonString; if a later jsonParams has no refTag, the value
     * from the previous build is kept and reused.
     */
    private String mRefTag = null;
    private String mWinningMetricAlias = null;
    private String mSubTypePrefix = null;

    public String getJsonParams() {
        return jsonParams;
    }

    public String getFeatureName() {
        return featureName;
    }

    public String getLaunchPoint() {
        return launchPoint;
    }

    /**
     * If the root is not an object or has no selectedTag key, nothing is assigned and all three
     * fields keep their earlier values. For example,
     * {"t":{"jsonParams":{...},"startupParams":{"featureName":"f","launchPoint":"p"}}} with
     * selectedTag "t" gives featureName "f" and launchPoint "p".
     */
    public void setJsonElementsGivenTag(String reactTagsToMapsJson, String selectedTag) {
        // Extract the jsonParams and start up params corresponding to the react native selected tag
        JsonElement jelement = new JsonParser().parse(reactTagsToMapsJson);
        JsonObject jsonObject = null;
        if (jelement.isJsonObject()) {
            jsonObject = jelement.getAsJsonObject();
        }
        JsonObject jsonObjectTag = null;
        if (jsonObject != null && jsonObject.has(selectedTag)) {
            // Gson's getAsJsonObject throws IllegalStateException when the tag's value is not a
            // JSON object.
            jsonObjectTag = jsonObject.get(selectedTag).getAsJsonObject();
        }
        if (jsonObjectTag != null) {
            // The tag entry must hold jsonParams and startupParams, with featureName and
            // launchPoint inside it, because each is read without a null check. jsonParams is kept
            // as serialized JSON text so the bundle can be built later.
            jsonParams = jsonObjectTag.get(JSON_PARAMS).toString();
            JsonObject startUpParams = jsonObjectTag.get(STARTUP_PARAMS).getAsJsonObject();
            featureName = startUpParams.get(FEATURE_NAME).getAsJsonPrimitive().getAsString();
            launchPoint = startUpParams.get(LAUNCH_POINT).getAsJsonPrimitive().getAsString();
        }
    }

    /**
     * Sets the extra metrics to the member variables to be used for post-processing metrics
     * @param winningMetricAlias - winning metrics alias
     * @param subTypePrefix - sub type prefix
     */
    public void setExtraMetrics(String winningMetricAlias, String subTypePrefix) {
        mWinningMetricAlias = winningMetricAlias;
        mSubTypePrefix = subTypePrefix;
    }

    /**
     * Requires jsonParams to have been stored by setJsonElementsGivenTag, and that text must parse
     * to a JSON object. mRefTag is read here before appendMetricData runs, so the refTag from
     * these parameters is included.
     */
    public Bundle createBundleFromJsonString() {
        JsonElement jelement = new JsonParser().parse(jsonParams);
        JsonObject obj = jelement.getAsJsonObject();
        Bundle bundle = new Bundle();
        if (obj.get(REFTAG) != null) {
            mRefTag = obj.get(REFTAG).getAsJsonPrimitive().getAsString();
        }
        // Extracting asinMetadata
        ArrayList<Bundle> asinMetaDataMap = jsonToMapConvertion(obj);
        // jsonToMapConvertion always returns a list, so asinMetadata is always put, even when the
        // list is empty.
        if (asinMetaDataMap != null) {
            bundle.putSerializable(ASIN_METADATA, asinMetaDataMap);
        }
        if (obj.get(QUERY_ID) != null) {
            bundle.putString(QUERY_ID, obj.get(QUERY_ID).getAsJsonPrimitive().getAsString());
        }
        //append metrics data
        appendClickStreamData(bundle);
        appendPmetPivots(bundle);
        appendMetricData(bundle);
        return bundle;
    }

    /**
     * The asinMetadata key must be present and hold an array of flat objects. Each field becomes a
     * string entry; for example [{"asin":"A","qty":2}] gives one Bundle with asin "A" and qty "2".
     * A nested object or array inside an element makes getAsJsonPrimitive throw.
     */
    private ArrayList<Bundle> jsonToMapConvertion(JsonObject jsonObject) {
        ArrayList<Bundle> asinMetaDataMap = new ArrayList<>();

        JsonArray asinJsonArray = jsonObject.get(ASIN_METADATA).getAsJsonArray();
        for (int i = 0; i < asinJsonArray.size(); i++) {
            JsonObject asinObj = asinJsonArray.get(i).getAsJsonObject();
            Bundle asinChildrenMap = new Bundle();
            for (Map.Entry<String,JsonElement> asin : asinObj.entrySet()) {
                asinChildrenMap.putString(asin.getKey(), asin.getValue().getAsJsonPrimitive().getAsString());
            }
            asinMetaDataMap.add(asinChildrenMap);
        }
        return asinMetaDataMap;
    }

    /**
     * Appends pmet pivots data to bundle.
     * @param bundle - Bundle to append pmet pivots data to
     */
    private void appendPmetPivots(Bundle bundle) {
        A9VSMetricEvent metricsEvent = A9VSMetricsHelper.getMetricsEvent();
        if (metricsEvent != null) {
            //converting pmet pivots map to bundle
            HashMap<String, String> map = (HashMap<String, String>) metricsEvent.getPMETDataPoints();
            Bundle pmetBundle = new Bundle();
            if (map != null && !map.isEmpty()) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    pmetBundle.putString(entry.getKey(), entry.getValue());
                }
                bundle.putBundle(PMET_PIVOTS, pmetBundle);
            }
        }
    }

    /**
     * Add Metrics Data bundle to the response bundle only if any of one of the values is present
     * @param bundle
     */
    private void appendMetricData(Bundle bundle) {
        Bundle metricBundle =  new Bundle();
        if(!TextUtils.isEmpty(mRefTag)) {
            metricBundle.putString(REFTAG, mRefTag);
        }
        if (!TextUtils.isEmpty(mWinningMetricAlias)) {
            metricBundle.putString(WINNING_METRICS_ALIAS, mWinningMetricAlias);
        }
        if (!TextUtils.isEmpty(mSubTypePrefix)) {
            metricBundle.putString(SUBPAGE_TYPE_PREFIX, mSubTypePrefix);
        }
        // MetricData is attached only when at least one of refTag, alias or prefix is non-empty.
        if (!metricBundle.isEmpty()) {
            bundle.putBundle(METRIC_DATA, metricBundle);
        }

    }

    /**
     * Appends clickstream data to bundle. Removes 'mshop_' from the key names before appending to the bundle
     * @param bundle - Bundle to append clickstream data to
     */
    private void appendClickStreamData(Bundle bundle) {
        Bundle clickStreamBundle = new Bundle();
        A9VSMetricsProvider provider = A9VSMetricsHelper.getMetricsProvider();
        if (provider != null) {
            Map<String, String> clickMap = provider.getClickStreamMetaData();

            if (clickMap != null && !clickMap.isEmpty()) {
                for (Map.Entry<String, String> entry : clickMap.entrySet()) {
                    // replace removes "mshop_" wherever it occurs in the key, not only at the
                    // start: "mshop_pageType" becomes "pageType". If two keys reduce to the same
                    // name, the entry met later in the iteration wins.
                    clickStreamBundle.putString(entry.getKey().replace(MSHOP_PREFIX, ""), entry.getValue());
                }
                bundle.putBundle(MSHOP_CLICKSTREAM_DATA, clickStreamBundle);
            }
        }
    }
}
