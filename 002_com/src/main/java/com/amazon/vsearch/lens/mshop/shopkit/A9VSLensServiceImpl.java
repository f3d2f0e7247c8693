package com.amazon.vsearch.lens.mshop.shopkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.a9.mobile.api.auth.ClientAccountInfo;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.vsearch.config.VSearchApp;
import com.amazon.vsearch.lens.api.LensManager;
import com.amazon.vsearch.lens.api.camera.CameraViewConfiguration;
import com.amazon.vsearch.lens.api.config.Credentials;
import com.amazon.vsearch.lens.api.config.HostInfo;
import com.amazon.vsearch.lens.api.config.TrackingInfo;
import com.amazon.vsearch.lens.core.LensManagerBuilder;
import com.amazon.vsearch.lens.mshop.LensFragmentGenerator;
import com.amazon.vsearch.lens.mshop.features.camerasearch.mim.imagepill.ImageHelperPageView;
import com.amazon.vsearch.lens.mshop.features.camerasearch.mim.imagepill.ImagePillView;
import com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results.MIMResultsScreenFragmentGenerator;
import com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results.metrics.MIMMetricLogger;
import com.amazon.vsearch.lens.mshop.features.stylesnap.utils.FinalAccumulationFrameRequestHandler;
import com.amazon.vsearch.lens.ui.R;
import com.amazon.vsearch.mshoplib.api.lens.A9VSLensService;
import com.amazon.vsearch.mshoplib.api.mim.A9VSImagePillActionListener;
import com.valrorel.android.engine.library.fragments.FlowStateEngineParameters;
import com.valrorel.android.engine.library.userdata.FlowUserDataManager;
import com.squareup.picasso.Picasso;

/**
 * Implementation of the {@link A9VSLensService}.
 */
@Keep
public class A9VSLensServiceImpl implements A9VSLensService {

    /**
     * The cached {@link LensManager} instance.
     */
    private LensManager lensManagerInstance = null;

    /**
     * Built on first use and reused until lensManagerInstance changes, then built again. Its
     * request handler gets lensManagerInstance as it is at that moment.
     */
    private Picasso picassoInstance = null;

    /**
     * The {@link LensManager} that picassoInstance was built with.
     */
    private LensManager picassoLensManager = null;

    /**
     * The {@link HostInfo} instance.
     */
    private HostInfo hostInfo = null;

    /**
     * Every call makes a new generator and registers it as the static instance, replacing the one
     * registered before. The bundle is set before registering, so the registered generator already
     * carries it.
     */
    @Override
    public FragmentGenerator getLensRootFragmentGenerator(Bundle bundle) {
        // Create a LensFragmentGenerator instance
        LensFragmentGenerator generator = new LensFragmentGenerator();
        generator.setBundleParameters(bundle);
        LensFragmentGenerator.setInstance(generator);
        return generator;
    }

    /**
     * Returns the cached manager while the app locale still equals the cached language code.
     * Otherwise it builds a new manager and replaces both the cache and hostInfo. Any Throwable
     * during the build yields null, so callers must handle null.
     */
    @Override
    @Nullable
    public LensManager getLensManagerInstance(@NonNull final Activity activity) {
        final VSearchApp applicationContext = VSearchApp.getInstance();

        // If we already have a LensManager instance, and, there's been no change in HostInfo, then
        // we will return the cached instance, else, a new instance will be created based on the
        // updated HostInfo.
        if (lensManagerInstance != null && applicationContext.getCurrentLocaleString()
                                                             .equals(hostInfo.getLanguageCode())) {
            // hostInfo is assigned before lensManagerInstance, so it is non-null whenever the
            // cache is. Only the language code is compared, so a changed server URL, account or
            // session alone does not rebuild.
            return lensManagerInstance;
        }

        try {
            // Account information
            final String marketplaceAccount = SSOUtil.getCurrentAccount(activity);
            final String sessionId = CookieBridge.getCurrentSessionId();

            String versionName = null;
            String deviceId = null;

            try {
                PackageInfo packageInfo =
                        activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                versionName = packageInfo.versionName;
                // This is inside the same try as the package lookup, so a failed lookup also
                // leaves the device id null.
                deviceId = FlowUserDataManager.getInstance().getDeviceIdFromApplicationContext(activity);
            } catch (PackageManager.NameNotFoundException e) {
                // Version name and device id stay null.
            }

            // Static tracking info
            final TrackingInfo trackingInfo =
                    new TrackingInfo(deviceId, Build.MANUFACTURER, "Android " + "- " + Build.MODEL, versionName, sessionId,
                            marketplaceAccount, Build.VERSION.RELEASE, "1.0", "1.0");

            // Credentials and tracking info are captured once here and stay in the cached manager
            // until the next locale-driven rebuild.
            ClientAccountInfo clientAccountInfo = VSearchApp.getA9VSClientAccountInfo();
            FlowStateEngineParameters params = applicationContext.getParams();

            // Get all the credentials from the client account info
            final Credentials credentials =
                    new Credentials(clientAccountInfo.getUsername(), clientAccountInfo.getSecret(),
                            clientAccountInfo.getApplication());

            // Set all the host information from VSearchApp
            hostInfo = new HostInfo(applicationContext.getCurrentLocaleString(),
                    params.getVisualSearchServerUrl());

            final CameraViewConfiguration cameraViewConfiguration = new CameraViewConfiguration();

            // Initialize the lens manager.
            LensManager lensManager =
                    new LensManagerBuilder().context(activity).cameraConfig(cameraViewConfiguration).credentials(credentials)
                            .hostInfo(hostInfo).trackingInfo(trackingInfo).build();

            // We have a new HostInfo, or, a newly created LensManager instance, cache it for future use.
            lensManagerInstance = lensManager;

            return lensManager;
        } catch (Throwable e) {
            // Errors are swallowed as well as exceptions. The previous cached manager, if any, is
            // left in place.
            return null;
        }
    }

    @Override
    public void showMIMResultsScreen(final Bundle bundle, final Context context) {

        MIMResultsScreenFragmentGenerator fragmentGenerator = new MIMResultsScreenFragmentGenerator(bundle);

        // An empty Intent is passed. The fragment generator carries all the arguments through the
        // bundle.
        ShopKitProvider.getService(NavigationService.class).navigate(context, new Intent(), fragmentGenerator,
                new NavigationOrigin(context.getClass()));
    }

    @Override
    public void renderImagePillForVSQuery(final ViewGroup viewGrp, final Bundle bundle,
                                          final A9VSImagePillActionListener listener, final boolean isRoundedCorners, final boolean isRoundedOutlineEnabled) {
        // A missing key gives null, and that null is handed to createImageUri unchanged.
        final String originalQueryId = bundle.getString("MIM_ORIGINAL_QUERY_ID");
        final String originalQueryDecyptionKey =
                bundle.getString("MIM_ORIGINAL_QUERY_DECRYPTION_KEY");
        Context context = viewGrp.getContext();

        ImagePillView imagePillView =
                new ImagePillView(viewGrp.getContext(), FinalAccumulationFrameRequestHandler.createImageUri(originalQueryId, originalQueryDecyptionKey), originalQueryId, listener, isRoundedCorners, isRoundedOutlineEnabled, getPicassoInstance(context), MIMMetricLogger.createMIMMetricLoggerFromBundle(bundle));
        // Clears the container first, so it always ends up holding exactly one pill view.
        viewGrp.removeAllViews();
        viewGrp.addView(imagePillView);
    }

    @Override
    public void renderImageGuidanceForVSQuery(final ViewGroup viewGrp, final Bundle bundle) {
        final String originalQueryId = bundle.getString("MIM_ORIGINAL_QUERY_ID");
        final String originalQueryDecyptionKey =
                bundle.getString("MIM_ORIGINAL_QUERY_DECRYPTION_KEY");
        Context context = viewGrp.getContext();

        // Shares the same cached Picasso as the image pill.
        ImageHelperPageView imageHelperPageView = new ImageHelperPageView(context,
                FinalAccumulationFrameRequestHandler.createImageUri(originalQueryId, originalQueryDecyptionKey), getPicassoInstance(context));

        viewGrp.removeAllViews();
        viewGrp.addView(imageHelperPageView);

    }

    @Override
    public String getMIMSearchBarHintText(Context context) {
        return context.getString(R.string.mim_search_text_placeholder);
    }

    @Override
    public int getMIMSearchBarBackgroundColorId(Context context) {
        // Returns a resolved color value, not a resource id. The two-argument getColor needs API
        // 23 or later.
        return context.getResources().getColor(R.color.amznWhite, null);
    }

    @Override
    public int getMIMSearchBarBackIconDrawableResId() {
        return R.drawable.a9vs_search_results_back_icon_black;
    }

    /**
     * Returns true only for a non-null query when the MIM view should render. An empty string
     * counts as a query. The submit metric can be logged even when this returns false. The
     * caller's bundle is modified.
     */
    @Override
    public boolean shouldPerformMIMSearch(final Bundle bundle, final @Nullable String query,
                                          final NavigationOrigin navigationOrigin, final Context navigationContext) {

        if (query != null) {
            // If there is a query text available, and the "Should Log Search Submit" flag is set, then we
            // are in an Image + Text search flow. So, log the search submit metric.
            boolean shouldLogSearchSubmit = bundle.getBoolean("MIM_SHOULD_LOG_SEARCH_SUBMIT", false);
            if (shouldLogSearchSubmit) {
                MIMMetricLogger metricLogger = MIMMetricLogger.createMIMMetricLoggerFromBundle(bundle);
                if (metricLogger != null) {
                    // Log the Search Text Box Edited Submit metric.
                    metricLogger.logSRtextBoxEditedSubmit();
                }
            }

            // Proceed if the MIM Search View should be rendered.
            if (shouldRenderMIMSearchView(bundle)) {
                // Set the Keyword field with the query text.
                bundle.putString("MIM_TEXT_KEYWORD", query);
                // Pop the current screen.
                ShopKitProvider.getService(NavigationService.class).pop(NavigationStackInfo.CURRENT, null);

                // We have a query text, so navigate to a Text-based search flow.
                MIMResultsScreenFragmentGenerator fragmentGenerator = new MIMResultsScreenFragmentGenerator(bundle);
                // Pushed after the pop, so the results screen takes the place of the current
                // screen. The keyword was put into the bundle before the generator was built, so
                // the new screen sees it.
                ShopKitProvider.getService(NavigationService.class).push(fragmentGenerator,
                        NavigationStackInfo.CURRENT, new NavigationOrigin(navigationContext.getClass()), null);

                return true;
            }
        }

        return false;
    }

    @Override
    public boolean shouldRenderMIMSearchView(Bundle fragmentArguments) {
        String mimGatingExperimentTreatment = getMIMGatingWeblabTreatment();
        String mimMeasurementExperimentTreatment = getMIMExperimentWeblabTreatment();

        String originalQueryId = fragmentArguments.getString("MIM_ORIGINAL_QUERY_ID");
        String originalQueryDecryptionKey = fragmentArguments.getString(
                "MIM_ORIGINAL_QUERY_DECRYPTION_KEY");


        // Both treatments must be exactly "T1". A null treatment or any other value gives false,
        // as does a missing query id or key.
        return "T1".equals(mimGatingExperimentTreatment) &&
                "T1".equals(mimMeasurementExperimentTreatment) &&
                originalQueryId != null && originalQueryDecryptionKey != null;
    }

    @Override
    public String getVisualSearchQueryTerm(Bundle fragmentArguments) {
        return fragmentArguments.getString("MIM_TEXT_KEYWORD");
    }

    @Override
    public void setVisualSearchImageSearchTextQuerySubmitFlag(Bundle fragmentArguments, boolean shouldResetBundle) {
        if (shouldResetBundle) {
            // Clearing removes the query id and key too, so shouldRenderMIMSearchView is false
            // until they are put back.
            fragmentArguments.clear();
        }

        fragmentArguments.putBoolean("MIM_SHOULD_LOG_SEARCH_SUBMIT", true);
    }

    /**
     * Not synchronized. The instance is built from the context passed when it is built, and later
     * contexts are ignored until the lens manager changes.
     */
    private Picasso getPicassoInstance(Context context) {
        if (picassoInstance != null && picassoLensManager == lensManagerInstance) {
            return picassoInstance;
        }
        picassoLensManager = lensManagerInstance;
        // Create a new Picasso instance with the lensManager instance.
        picassoInstance =
                new Picasso.Builder(context).addRequestHandler(new FinalAccumulationFrameRequestHandler(lensManagerInstance))
                        .build();
        return picassoInstance;
    }

    private String getMIMGatingWeblabTreatment() {
        return Weblabs.getWeblab(R.id.VSAR_CS_GATE_MMS_ANDROID).getTreatment();
    }

    private String getMIMExperimentWeblabTreatment() {
        return Weblabs.getWeblab(R.id.VSAR_CS_MEAS_MMS_ANDROID).getTreatment();
    }

}
