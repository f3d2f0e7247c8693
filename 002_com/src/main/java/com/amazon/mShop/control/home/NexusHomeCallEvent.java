/*
 * Builds a homecall metrics event whose JSON body carries the country, device model, first-start
 * flag and a preload associate tag. The constructor fills the body once. buildAssociatesTag reads
 * the preload tag from the application information service and checks its suffix against the
 * country's region code through isValidAssociatesTag. A valid tag may then be swapped through the
 * per-country remap table, and cleanMetric rewrites disallowed characters. getJsonContent returns
 * that same body object.
 */
package com.amazon.mShop.control.home;

import android.util.Log;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.mls.api.events.json.BaseJsonEvent;
import com.amazon.platform.service.ShopKitProvider;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NexusHomeCallEvent extends BaseJsonEvent {
    private final String TAG = NexusHomeCallEvent.class.getSimpleName();
    /**
     * Maps a country to the code an associate tag must end with, after a hyphen. Countries missing
     * from this map accept any non-blank tag.
     */
    private static final Map<String, String> ASSOCIATE_TAG_REGION_CODE = new HashMap<String, String>() {{
        put("US", "20");
        put("CA", "20");
        put("BR", "20");
        put("MX", "20");

        put("UK", "21");
        put("DE", "21");
        put("FR", "21");
        put("IT", "21");
        put("ES", "21");
        put("IN", "21");
        put("TR", "21");
        put("AE", "21");
        put("NL", "21");
        put("SA", "21");
        put("SE", "21");
        put("PL", "21");

        put("JP", "22");
        put("AU", "22");
        put("SG", "22");

        put("CN", "23");

        put("EG", "21");

    }};

    /**
     * Maps each country to exact preload tags and their replacements. It is consulted only after
     * the original tag has passed validation, so a replacement is never itself checked against the
     * region code.
     */
    private static final Map<String, Map<String,String>> ASSOCIATES_TAG_REGION_REMAP = new HashMap<String, Map<String, String>>() {{
        put("US", new HashMap<String, String>() {{
            put("mshop-android-us-cellular-20", "mshop-android-uscellular-us-20");
            put("mshop-android-cellular-south-us-20", "mshop-android-cspire-us-20");
        }});

        put("DE", new HashMap<String, String>() {{
            put("mshop-android-detelecom-de-21", "mshop-android-detelekom2-redirect-de-21");
        }});

    }};

    private final JSONObject eventBody = new JSONObject();

    public NexusHomeCallEvent(String country, String deviceModel, String isFirstStart) {
        super("mshop.metrics.homecall.4", "msf-homecall");

        try {
            eventBody.put("country", country);
            eventBody.put("deviceModel", deviceModel);
            // An invalid or missing tag comes back as null, which defaultString turns into an
            // empty string, so it is recorded as "". For example, country "DE" with tag "abc-20"
            // fails the "-21" check and is stored as "".
            final String associatesTag = cleanMetric(StringUtils.defaultString(buildAssociatesTag(country)));
            eventBody.put("associateTag", associatesTag);
            eventBody.put("isFirstStart", isFirstStart);
        } catch (JSONException expt) {
            Log.e(TAG, "JSON exception on HomeCall event: ", expt);
        }
    }

    @Override
    public JSONObject getJsonContent() {
        return eventBody;
    }

    /**
     * Method to validate associate tag. Valid tags should not be blank and if they exist within the map
     * of "ASSOCIATE_TAG_REGION_CODE", then their tags should match to what's the codes given within the values.
     * @return true if the tag is valid, false otherwise.
     */
    private boolean isValidAssociatesTag(final String associateTag, final String country) {
        // For example, country "JP" needs a tag ending in "-22", so "x22" fails but "x-22" passes.
        // Country "ZZ" is not in the map and accepts any non-blank tag.
        return StringUtils.isNotBlank(associateTag) && (
                !ASSOCIATE_TAG_REGION_CODE.containsKey(country) ||
                        associateTag.endsWith("-" + ASSOCIATE_TAG_REGION_CODE.get(country)));
    }

    private String buildAssociatesTag(final String country) {

        final ApplicationInformation applicationInformation = ShopKitProvider.getService(ApplicationInformation.class);
        final String originalAssociateTag = applicationInformation.getPreloadAssociateTag();

        // Validation runs before the remap, so only tags already valid for the country can be
        // remapped. An invalid tag falls through to return null.
        if (isValidAssociatesTag(originalAssociateTag, country)) {
            if (ASSOCIATES_TAG_REGION_REMAP.containsKey(country)) {
                if (ASSOCIATES_TAG_REGION_REMAP.get(country).containsKey(originalAssociateTag)) {
                    final String remappedAssociateTag = ASSOCIATES_TAG_REGION_REMAP.get(country).get(originalAssociateTag);
                    Log.i(TAG, "Remapping associatesTag '" + originalAssociateTag + "' to '" + remappedAssociateTag + "'");
                    return remappedAssociateTag;
                }
            }
            // A valid tag with no remap entry for its country is returned unchanged.
            return originalAssociateTag;
        }
        return null;
    }
    private String cleanMetric(final String metric) {
        // Spaces become underscores; any other disallowed character becomes '@'
        return metric != null ? metric.replaceAll(" ", "_").replaceAll("[^\\w/:.@-]", "@") : metric;
    }
}
