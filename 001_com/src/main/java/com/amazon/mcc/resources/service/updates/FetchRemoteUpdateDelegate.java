package com.amazon.mcc.resources.service.updates;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.amazon.logging.Logger;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.client.featureconfig.FeatureConfig;
import com.amazon.mas.client.featureconfig.FeatureConfigLocator;
import com.amazon.mas.client.http.WebHttpClient;
import com.amazon.mas.client.http.WebHttpException;
import com.amazon.mas.client.http.WebRequestFactory;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.http.Web;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.mcc.resources.db.ResourceType;
import com.amazon.mcc.resources.db.ResourceVariation;
import com.amazon.mcc.resources.files.ResourcePathBuilder;
import com.amazon.mcc.resources.service.updates.json.Manifest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The remote update delegate fetches the manifest over the network to
 * determine what kinds of updates should be made, and then fetches only
 * those pieces required to make the update.
 */
public class FetchRemoteUpdateDelegate extends ResourceUpdateDelegate {
    /**
     * Both delegates log under the same "DynamicResources" tag.
     */
    private static final Logger LOG = Logger.getLogger(
            "DynamicResources", FetchRemoteUpdateDelegate.class);
    private final WebHttpClient httpClient;
    private final ResourceCache resourceCache;
    private final WebRequestFactory requestFactory;
    private final FeatureConfigLocator featureConfigLocator;

    /**
     * Set by getManifest and read by persistLatestKnownManifest. Every later persist call,
     * including updateComplete, stores the URL chosen by the most recent getManifest call on this
     * instance.
     */
    private String currentManifestUrl;

    /**
     * Captures the first "-" that is followed by digits.digits, up to the second dot. For example,
     * "name-12.3.4" yields "12.3", and "a-b-3.1" yields "3.1" because the reluctant prefix moves
     * past a hyphen with no digits after it. The whole version string must match.
     */
    public static final Pattern MAJOR_MINOR_VESION_PATTERN = Pattern
            .compile("^.*?-(\\d+\\.\\d+).*$");

    /**
     * Creates the delegate.
     */
    @Inject
    public FetchRemoteUpdateDelegate(final WebHttpClient httpClient,
            @Named("resources") final SharedPreferences sharedPreferences,
            final ResourcePathBuilder pathBuilder,
            final ResourceCache resourceCache,
            final WebRequestFactory requestFactory,
            final FeatureConfigLocator featureConfigLocator) {
        super(sharedPreferences, pathBuilder);
        this.httpClient = httpClient;
        this.resourceCache = resourceCache;
        this.requestFactory = requestFactory;
        this.featureConfigLocator = featureConfigLocator;
    }

    /**
     * Looks up the manifest URL for this Appstore's major-minor version in the
     * feature config. If it differs from the last known one, the manifest JSON
     * is fetched and the string set for this APK version is downloaded.
     * 
     * @throws ResourceUpdateFailureException
     *             if the manifest list is not accessible or if it cannot be
     *             parsed, or if the manifest cannot be downloaded or parsed.
     */
    @Override
    protected com.amazon.mcc.resources.service.updates.json.Manifest getManifest(
            final Context context, final Intent intent)
            throws ResourceUpdateFailureException {
        // Let's make sure that there's a manifest list in the feature config.
        JSONObject manifestListJson = getManifestListJson();
        // A missing manifest list is a failure. A missing entry for this major-minor version,
        // further down, is only a skip.
        if (manifestListJson == null) {
            throw new ResourceUpdateFailureException(
                    "Manifest List was not available in feature config");
        }

        // Let's try to extract the major-minor version combination:
        String majorMinor;
        // Turns a version that cannot be parsed into the update's own failure type.
        try {
            majorMinor = getAppstoreMajorMinorVersion(context);
        }
        catch (IllegalArgumentException e) {
            throw new ResourceUpdateFailureException(e);
        }

        // We were able to fetch the appstore major-minor version, so
        // let's see if that major-minor version is in the manifest list.
        currentManifestUrl = manifestListJson.optString(majorMinor);
        // optString returns an empty string rather than null for a missing key, so isEmpty covers
        // both an absent entry and a blank one. Returning null means no update this time.
        if (TextUtils.isEmpty(currentManifestUrl)) {
            // Cannot find manifest URL for appstore version
            LOG.i("No manifest available for major-minor version combo of "
                    + majorMinor + ". Skip this update.");
            return null;
        }

        // There was a manifest URL, but is it the same as the last manifest
        // we've downloaded?
        String lastKnowManifest = getSharedPreferences().getString(
                "lastKnownManifestUrl", null);
        // The stored URL is written only after a manifest was handled without throwing. A failed
        // fetch or parse therefore tries the same URL again on the next run.
        if (currentManifestUrl.equals(lastKnowManifest)) {
            // we've already done this manifest.
            LOG.i("The manifest URL available is the same as the manifest URL we last downloaded. Skip this update.");
            return null;
        }

        // We keep going. Different URLs might still have the same string
        // set, but we basically want to grab them just in case.
        JSONObject json = getManifestJson(currentManifestUrl);

        // Now see if we find updates for this particular version of the APK
        // Otherwise, stay put.
        JSONObject updatesJson;
        // Inside the manifest, entries are keyed by the full versionName, which is finer than the
        // major-minor key used for the list.
        try {
            String version = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
            updatesJson = json.optJSONObject(version);
        }
        catch (PackageManager.NameNotFoundException e) {
            LOG.e("Could not fetch package information for Appstore!", e);
            throw new ResourceUpdateFailureException(
                    "Could not fetch package information for Appstore!", e);
        }

        // Let's see if we didn't find our APK version in the manifest
        if (updatesJson == null) {
            // Recording the URL here stops this manifest being fetched again until the feature
            // config names a different one.
            persistLatestKnownManifest();
            LOG.i("Resource update manifest found, but no updates available for this APK version.");
            return null;
        }

        // Get the string set version and URL for this APK version.
        String stringSetVersion;
        String stringSetUrl;
        // getString throws on a missing key, unlike optString, so both "version" and "url" are
        // required.
        try {
            stringSetVersion = updatesJson.getString("version");
            stringSetUrl = updatesJson.getString("url");
        }
        catch (JSONException e) {
            LOG.e("Trouble reading the string set information from "
                    + updatesJson.toString());
            throw new ResourceUpdateFailureException(
                    "Could not parse string set information.", e);
        }

        // Do we already have this string set?
        if (stringSetVersion.equals(resourceCache.getStaticContentVersion())) {
            LOG.i("Already on the latest string set version, skipping this update");
            persistLatestKnownManifest();
            return null;
        }

        // Now try to download the string set
        byte[] stringSetBytes = fetchStringSetBytes(stringSetUrl);
        try {
            // Any failure while building the manifest, checked or unchecked, is rethrown as a
            // ResourceUpdateFailureException.
            com.amazon.mcc.resources.service.updates.json.Manifest manifest = new com.amazon.mcc.resources.service.updates.json.Manifest(
                    stringSetBytes, false);
            LOG.i("Remote manifest successfully fetched for update to "
                    + stringSetVersion);
            return manifest;
        }
        catch (Exception e) {
            throw new ResourceUpdateFailureException(
                    "Could not produce a resource manifest from the provided string set",
                    e);
        }
    }

    /**
     * Persists the latest known manifest URL to disk.
     */
    private void persistLatestKnownManifest() {
        // commit() writes synchronously, and its boolean result is not checked.
        getSharedPreferences().edit()
                .putString("lastKnownManifestUrl", currentManifestUrl).commit();
    }

    /**
     * Gets the Appstore's major-minor version number.
     * 
     * @return the Appstore's major-minor version number
     * @throws IllegalArgumentException
     *             if there is a problem parsing the major-minor version number
     *             from the app store
     */
    private String getAppstoreMajorMinorVersion(final Context context) {
        String version = ApplicationHelper
                .getSuitableVersionNameOfCurrentPackage(context);
        Matcher matcher = MAJOR_MINOR_VESION_PATTERN.matcher(version);
        if (!matcher.matches()) {
            LOG.e("Could not match a major-minor version from " + version);
            throw new IllegalArgumentException(
                    "Could not parse the Appstore major-minor version number!");
        }
        return matcher.group(1);
    }

    /**
     * Fetches the string set at the given URL.
     * 
     * @param stringSetUrl
     *            the location of the string set
     * @return the string set as UTF-8 bytes
     * @throws ResourceUpdateFailureException
     *             if the string set could not be fetched or encoded
     */
    private byte[] fetchStringSetBytes(final String stringSetUrl)
            throws ResourceUpdateFailureException {
        WebResponse response;
        try {
            // Both HTTP fetches ask the request factory for 3 retries.
            response = httpClient.invoke(requestFactory
                    .fromMethodUrlRetries(Web.HttpMethod.GET.name(), stringSetUrl,
                            3));
            LOG.d("Fetched new string set");
        }
        catch (WebHttpException e) {
            throw new ResourceUpdateFailureException(
                    "Could not fetch remote string set.", e);
        }

        try {
            String body = response.getEntityBody();
            // Math.min keeps substring in range when the body is shorter than 50 characters. The
            // verbose log shows at most the first 50.
            LOG.v("Fetched stringSet for use in resource update: "
                    + "'"
                    + body.substring(0, Math.min(body.length(), 50))
                    + "'");
            // Every Java platform must support UTF-8. The catch is there because getBytes(String)
            // declares a checked exception.
            return body.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            throw new ResourceUpdateFailureException(
                    "Could not decode remote string set.", e);
        }
    }

    /**
     * Gets the manifest JSON designated at the provided location
     * 
     * @param location
     *            the location of the manifest JSON file
     * @return a JSON object representing that manifest JSON
     * @throws ResourceUpdateFailureException
     *             if the JSON file could not be fetched or parsed
     */
    private JSONObject getManifestJson(final String location)
            throws ResourceUpdateFailureException {
        WebResponse response;
        try {
            response = this.httpClient.invoke(this.requestFactory
                    .fromMethodUrlRetries(Web.HttpMethod.GET.name(), location, 3));
        }
        catch (WebHttpException e) {
            throw new ResourceUpdateFailureException(
                    "Could not fetch remote manifest.", e);
        }
        try {
            return new JSONObject(response.getEntityBody());
        }
        catch (JSONException e) {
            throw new ResourceUpdateFailureException(
                    "Could not parse remote manifest.", e);
        }
    }

    /**
     * Only STRING resources are applied from a remote string set. The result is a new list, so
     * adding to it does not change the list returned by getResources.
     */
    @Override
    protected List<ResourceVariation> handleUpdate(final Context context,
            final Intent intent, final Manifest manifest) {
        List<ResourceVariation> workingOutput = new ArrayList<ResourceVariation>();
        List<ResourceVariation> workingStrings = manifest
                .getResourceDescriptor().getResources(ResourceType.STRING);
        workingOutput.addAll(workingStrings);
        return workingOutput;
    }

    /**
     * Extracts the manifest map from the feature config's JSON.
     * 
     * @return a map between major-minor version numbers and manifest JSON URLs,
     *         or null if the feature config is not available
     */
    private JSONObject getManifestListJson() {
        JSONObject engageConfigJson;
        FeatureConfig config = this.featureConfigLocator
                .getFeatureConfig("dynamicResourceManifests");
        // A null return makes getManifest fail rather than skip.
        if (config == null) {
            LOG.e("Feature config does not contain dynamic resource manifest list");
            engageConfigJson = null;
        }
        else {
            engageConfigJson = config.getConfigurationData();
        }
        return engageConfigJson;
    }

    /**
     * The manifest URL is persisted only after the whole update succeeds, so a failed update does
     * not mark the manifest as done.
     */
    @Override
    protected void updateComplete(Context context, Intent intent,
            Manifest manifest, List<ResourceVariation> processedVariations) {
        // update successful
        persistLatestKnownManifest();
    }
}
