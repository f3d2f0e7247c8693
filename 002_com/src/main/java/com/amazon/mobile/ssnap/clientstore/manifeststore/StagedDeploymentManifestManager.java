package com.amazon.mobile.ssnap.clientstore.manifeststore;

import android.content.SharedPreferences;

import com.amazon.core.services.context.ContextService;
import com.amazon.mobile.ssnap.clientstore.delegate.MarketplaceDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.WeblabDelegate;
import com.amazon.mobile.ssnap.clientstore.filestore.AssetFile;
import com.amazon.mobile.ssnap.clientstore.manifeststore.StagedDeploymentManifest.Dialup;
import com.amazon.mobile.ssnap.clientstore.manifeststore.StagedDeploymentManifest.MarketplaceDistribution;
import com.amazon.mobile.ssnap.clientstore.metrics.ClientStoreMetric;
import com.amazon.mobile.ssnap.metrics.SsnapMetricEvent;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.platform.util.Log;
import com.google.common.base.Optional;
import com.google.common.io.CharStreams;
import com.google.common.io.Closeables;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks one bundle per feature from a staged deployment manifest and remembers the choice. The
 * same bundle is reused until the current marketplace or the manifest hash changes. Choices are
 * stored as JSON strings in one shared preferences file, keyed only by feature name.
 */
public class StagedDeploymentManifestManager
{
    public static final String MANIFEST_MANAGER_SHARED_PREFERENCES_FILE = "ssnap-manifest-manager";

    public static final String ALL_MARKETPLACE_KEY = "ALL";

    private Gson gson = null;

    private static final String TAG = "StagedDeploymentManifestManager";

    private final MarketplaceDelegate mMarketplaceDelegate;
    private final SharedPreferences mSharedPreferences;
    private final SsnapMetricsHelper mMetricsHelper;
    private final WeblabDelegate mWeblabDelegate;

    @Inject
    public StagedDeploymentManifestManager(final MarketplaceDelegate marketplaceDelegate, final SsnapMetricsHelper metricsHelper,
                                           final WeblabDelegate weblabDelegate)
    {
        // Mode 0 is Context.MODE_PRIVATE. Every instance reads and writes the same file, so two
        // features with the same name share one entry.
        mSharedPreferences = ShopKitProvider.getService(ContextService.class).getAppContext().getSharedPreferences(MANIFEST_MANAGER_SHARED_PREFERENCES_FILE, 0);
        mMarketplaceDelegate = marketplaceDelegate;
        mMetricsHelper = metricsHelper;
        mWeblabDelegate = weblabDelegate;
    }

    /**
     * Retrieves the information for a staged deployment manifest.
     * @param file File path corresponding to a staged deployment manifest.
     * @return The information contained in the staged deployment manifest.
     * @throws JSONException
     * @throws Exception
     */
    public SsnapManifest getManifest(final File file) throws Exception
    {
        // Parsing comes first because both the feature name and the manifest hash come from the
        // file. An IO or JSON failure propagates before any stored choice is read.
        StagedDeploymentManifest stagedDeploymentManifest = parseStagedManifest(file);
        StagedDeploymentManifestPreferences stagedDeploymentManifestPreferences = getSavedPreferencesForFeature(stagedDeploymentManifest.getFeatureName());

        // A stored choice is kept only while its marketplace and hash still match. A new manifest
        // hash or a marketplace switch makes this device draw again.
        if (!isPreviousDistributionValid(stagedDeploymentManifestPreferences, stagedDeploymentManifest.getManifestHash()))
        {
            stagedDeploymentManifestPreferences = getNewBundleDistribution(stagedDeploymentManifest);
            setSavedPreferencesForFeature(stagedDeploymentManifest.getFeatureName(), stagedDeploymentManifestPreferences);
        }

        return buildManifest(stagedDeploymentManifestPreferences, stagedDeploymentManifest);
    }

    private StagedDeploymentManifestPreferences getNewBundleDistribution(final StagedDeploymentManifest stagedDeploymentManifest) throws Exception
    {
        final String marketplaceId = getCurrentMarketplace();
        // The current marketplace's own entry takes precedence over the "ALL" entry. With neither,
        // no bundle can be chosen and the call throws.
        if (stagedDeploymentManifest.getMarketplaceDistribution(marketplaceId) != null)
        {
            return getNewDistributionFromMarketplaceOverride(marketplaceId, stagedDeploymentManifest);
        }
        else if (stagedDeploymentManifest.getMarketplaceDistribution(ALL_MARKETPLACE_KEY) != null)
        {
            return getNewDistributionFromMarketplaceOverride(ALL_MARKETPLACE_KEY, stagedDeploymentManifest);
        }
        else
        {
            //Handle failure
            throw new Exception("No marketplace information found. Can't define distributions");
        }
    }

    /**
     * Generates a set of bundle details that can be serialized.
     * @param marketplaceId The marketplace ID (i.e. US, DE).
     * @param stagedDeploymentManifest The staged deployment manifest corresponding to the bundle distribution.
     * @return The generated bundle distribution.
     * @throws Exception Thrown if there are any issues generating the final distribution.
     */
    StagedDeploymentManifestPreferences getNewDistributionFromMarketplaceOverride(final String marketplaceId, final StagedDeploymentManifest stagedDeploymentManifest) throws Exception
    {
        // marketplaceId must have an entry in the manifest; a missing one makes the next call
        // throw NullPointerException.
        final MarketplaceDistribution defaultMarketplaceDistribution = stagedDeploymentManifest.getMarketplaceDistribution(marketplaceId);
        StagedDeploymentManifestPreferences newBundleDistribution = getNewDistributionFromDialupSection(defaultMarketplaceDistribution, stagedDeploymentManifest);

        if (newBundleDistribution == null)
        {   //Handle failure
            throw new Exception("Couldn't get distribution!");
        }

        return newBundleDistribution;
    }

    /**
     * Generates a set of bundle details that can be serialized.
     * @param marketplaceDistribution The marketplace distribution corresponding to a marketplace.
     * @param stagedDeploymentManifest The staged deployment manifest corresponding to the bundle distribution.
     * @return The generated bundle distribution.
     * @throws Exception Thrown if there are any issues generating the final distribution.
     */
    private StagedDeploymentManifestPreferences getNewDistributionFromDialupSection(final MarketplaceDistribution marketplaceDistribution, final StagedDeploymentManifest stagedDeploymentManifest) throws Exception
    {
        final List<Dialup> dialupList = marketplaceDistribution.getDialupList();
        final Random random = new Random();

        // We need to determine a random distribution ranging from 0-99.
        final int randomDistribution = random.nextInt(100);
        int lowerNumber = 0;
        Dialup dialup = null;

        //Determine which bundle the random distribution falls into.
        for (int i = 0 ; i < dialupList.size(); i++)
        {
            dialup = dialupList.get(i);
            int dialupAllocation = dialup.getDistribution();
            int upperNumber = lowerNumber + dialupAllocation;

            // Lower bounds are inclusive, upper bounds exclusive. For distributions 10,
            // 30 and 60 the ranges are [0,10), [10,40) and [40,100), so a draw of 10 goes to the
            // second dialup.
            if (randomDistribution >= lowerNumber && randomDistribution < upperNumber)
            {
                // The dialup ID is appended to the metric name, giving one counter per allocated
                // treatment.
                final SsnapMetricEvent failureMetricEvent =  new SsnapMetricEvent.Builder(ClientStoreMetric.STAGED_DEPLOYMENTS_TREATMENT_ALLOCATION)
                        .featureName(stagedDeploymentManifest.getFeatureName())
                        .appendToMetricName(dialup.getID())
                        .build();

                mMetricsHelper.logCounter(failureMetricEvent);

                // The current marketplace is stored even when the "ALL" entry was used. This lets
                // isPreviousDistributionValid compare against the real marketplace on the next
                // call.
                return new StagedDeploymentManifestPreferences(getCurrentMarketplace(),
                                                               dialup.getURL(),
                                                               dialup.getID(),
                                                               stagedDeploymentManifest.getManifestHash());
            }

            lowerNumber = upperNumber;
        }

        // Reached when the dialup list is empty or the draw exceeds the summed distributions, e.g.
        // a total of 80 with a draw of 90.
        throw new Exception("Unable to get distribution!");
    }

    /**
     * There is no fallback to "ALL" when no marketplace is present; this throws an unchecked
     * exception instead.
     */
    private String getCurrentMarketplace()
    {
        Optional<String> currentMarketplace = mMarketplaceDelegate.getCurrentMarketplace();
        if (currentMarketplace.isPresent())
        {
            return currentMarketplace.get();
        }
        else
        {
            // Staged deployments require a marketplace.
            throw new RuntimeException("Cannot use staged deployment manifests in an app with no marketplace!");
        }
    }

    /**
     * Determines whether the previously stored bundle distribution can be used for the current process.
     * @param previousBundleDistribution The stored bundle distribution.
     * @param stagedManifestHash The hash of the current staged manifest.
     * @return Whether the stored distribution matches the current marketplace and manifest hash.
     */
    boolean isPreviousDistributionValid(final StagedDeploymentManifestPreferences previousBundleDistribution, final String stagedManifestHash)
    {
        if (previousBundleDistribution == null)
        {
            return false;
        }

        else if (!previousBundleDistribution.getMarketplaceID().equalsIgnoreCase(getCurrentMarketplace()))
        {
            return false;
        }
        else if (!previousBundleDistribution.getManifestHash().equalsIgnoreCase(stagedManifestHash))
        {   // If the manifest hashes don't match, then the manifest has changed and a new distribution is needed.
            return false;
        }

        return true;
    }

    /**
     * Builds a SSNAP manifest using the corresponding staged manifest and the test bucket allocation.
     * @param testBundleDetails Details pertaining to the SSNAP bundle distribution (bundle hash ID, URL).
     * @param stagedDeploymentManifest Staged deployment configuration stored in manifest.
     * @return A typical SSNAP manifest corresponding to the bundle distribution.
     * @throws Exception
     */
    private SsnapManifest buildManifest(StagedDeploymentManifestPreferences testBundleDetails, StagedDeploymentManifest stagedDeploymentManifest) throws Exception
    {
        // The stored bundle hash ID selects the dependency list and metadata for the chosen
        // dialup.
        String currentBundleHash = testBundleDetails.getBundleHashID();
        String currentBundleURL = testBundleDetails.getBundleUrl();

        SsnapManifest manifest = new SsnapManifest.Builder()
                .isSharedBridge(stagedDeploymentManifest.isSharedBridge())
                .isBundleStripped(stagedDeploymentManifest.isBundleStripped())
                .cachingPolicy(stagedDeploymentManifest.getCachingPolicy())
                .name(stagedDeploymentManifest.getFeatureName())
                .setDependencyList(stagedDeploymentManifest.getDependencyListForBundleID(currentBundleHash))
                .locationURL(currentBundleURL)
                .name(stagedDeploymentManifest.getFeatureName())
                .metadata(stagedDeploymentManifest.getMetadataForBundleID(currentBundleHash))
                .ssnapSettings(stagedDeploymentManifest.getSsnapSettings())
                .build();

        // The manifest is round-tripped through a plain Gson and org.json so it carries its own
        // JSON form. This uses default Gson settings, not SsnapManifest.getGson().
        Gson localGSON = new Gson();
        Type type = new TypeToken<SsnapManifest>(){}.getType();
        String finalJSON = localGSON.toJson(manifest, type);
        manifest.setManifestJSON(new JSONObject(finalJSON));

        return manifest;
    }

    /**
     * Sets the staged deployment preferences for a specified feature.
     * @param featureName Feature or bundle name of the staged manifest.
     * @param stagedDeploymentManifestPreferences The preferences for the staged manifest
     */
    void setSavedPreferencesForFeature(final String featureName, final StagedDeploymentManifestPreferences stagedDeploymentManifestPreferences)
    {
        // apply() returns before the write reaches disk, but later reads in this process see the
        // new value at once.
        mSharedPreferences.edit().putString(featureName, stagedDeploymentManifestPreferences.toJSONString()).apply();
    }

    /**
     * Retrieves the saved staged deployment preferences for a specified feature.
     * @param featureName Feature or bundle name of the staged manifest.
     * @return The parsed saved preferences for the feature.
     */
    private StagedDeploymentManifestPreferences getSavedPreferencesForFeature(final String featureName)
    {
        // A missing entry is passed to parse as null.
        return StagedDeploymentManifestPreferences.parse(mSharedPreferences.getString(featureName, null));
    }

    /**
     * Parses out a {@link StagedDeploymentManifest} represented by the given JSON string.
     * @param manifestJSON The JSON string from which to build a {@link StagedDeploymentManifest}.
     * @return The {@link StagedDeploymentManifest} represented by the {@code manifestJSON}.
     * @throws JSONException If there is a problem parsing the {@code manifestJSON} into a manifest.
     */
    StagedDeploymentManifest parse(final String manifestJSON) throws JSONException
    {
        try
        {
            // Building a JSONObject first rejects malformed text with JSONException before Gson
            // runs. The same object is then kept on the manifest.
            final JSONObject json = new JSONObject(manifestJSON);
            final Gson gson = SsnapManifest.getGson();

            StagedDeploymentManifest manifest = gson.fromJson(json.toString(), StagedDeploymentManifest.class);
            manifest.setManifestJSON(json);

            // Validation only logs a counter. A manifest whose distributions don't sum to 100 is
            // still returned and used.
            validateDistributions(manifest);

            return manifest;
        }
        catch (final JSONException e)
        {
            // The exception is rethrown after logging so callers still see it.
            Log.e(TAG, "Error parsing a manifest from a String.");
            throw e;
        }
    }

    /**
     * Parses out a staged deployment manifest from a file.
     * @param inputFile The file from which to build a {@link StagedDeploymentManifest}.
     * @return The {@link StagedDeploymentManifest} represented by the file.
     * @throws IOException If the file doesn't exist.
     * @throws JSONException If there is a problem parsing the file into a manifest.
     */
    StagedDeploymentManifest parseStagedManifest(final File inputFile) throws IOException, JSONException
    {
        InputStream inputStream = null;
        Reader reader = null;

        try
        {
            // Assets are not plain files on disk, so AssetFile is read through its own open().
            if (inputFile instanceof AssetFile)
            {   //For files packaged in the application's assets.
                inputStream = ((AssetFile)inputFile).open();
            }
            else
            {   //For files on disk.
                inputStream = new FileInputStream(inputFile);
            }

            // The text is always decoded as UTF-8, whatever the platform default charset.
            reader = new InputStreamReader(inputStream, "UTF-8");

            return parse(CharStreams.toString(reader));
        }
        finally
        {
            // closeQuietly swallows IOException, so a failed close never replaces the parse result
            // or the parse exception.
            Closeables.closeQuietly(reader);
            Closeables.closeQuietly(inputStream);
        }
    }

    /**
     * Validates that each marketplace distribution is correct.
     * @param stagedDeploymentManifest Staged deployment manifest that contains each marketplace and the corresponding distributions.
     */
    void validateDistributions(StagedDeploymentManifest stagedDeploymentManifest)
    {
        // Each marketplace, including "ALL", is checked on its own. For example, 50 + 40 = 90 logs
        // one counter with that marketplace ID appended.
        Map<String, MarketplaceDistribution> marketplaceDistributionMap = stagedDeploymentManifest.getAllMarketplaceDistributions();

        for (Map.Entry<String, MarketplaceDistribution> entry : marketplaceDistributionMap.entrySet())
        {
            String marketplaceId = entry.getKey();
            MarketplaceDistribution marketplaceDistribution = entry.getValue();
            List<Dialup> dialupList = marketplaceDistribution.getDialupList();

            int distributionSum = 0;
            for (int i = 0; i < dialupList.size(); i++)
            {
                distributionSum += dialupList.get(i).getDistribution();
            }

            // Make sure the bucket distribution adds up to 100%.
            if (distributionSum != 100)
            {
                mMetricsHelper.logCounter(new SsnapMetricEvent.Builder(ClientStoreMetric.STAGED_DEPLOYMENTS_DISTRIBUTION_INVALID)
                        .featureName(stagedDeploymentManifest.getFeatureName())
                        .appendToMetricName(marketplaceId)
                        .build());
            }
        }

    }
}
