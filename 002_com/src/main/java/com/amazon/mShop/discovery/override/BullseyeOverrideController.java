package com.amazon.mShop.discovery.override;

import android.util.Log;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.discovery.service.AntsBullseyeAPIClient;
import com.amazon.mShop.discovery.service.BullseyeRequestContext;
import com.amazon.mShop.menu.rdc.model.DataRequestContext;
import com.amazon.mShop.menu.rdc.model.Visibility;
import com.amazon.mShop.menu.rdc.service.MenuDataService;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Singleton controller which keeps a map of menu nodes to bullseye segments and creates
 * {@link BullseyeMenuItemOverride}s in the {@link MenuDataService} from the bullseye segment evaluation.
 */
public class BullseyeOverrideController {

    /**
     * Created on first use by getInstance.
     */
    private static BullseyeOverrideController INSTANCE;
    private Map<String, BullseyeMenuItemOverride> overrides = new HashMap<>();
    private Map<String, String> nodeToSegmentMap =  new HashMap<>();
    private Marketplace marketplace;
    /**
     * Field initializers run in declaration order, so mListener must stay above
     * mAntsBullseyeAPIClient or the client would receive null.
     */
    private BullseyeAPIListener mListener = new BullseyeAPIListener();
    private AntsBullseyeAPIClient mAntsBullseyeAPIClient = new AntsBullseyeAPIClient(mListener);

    /**
     * shouldInitialize records a request made before any segments were known; hasInitialized makes
     * the initial evaluation run once.
     */
    private boolean shouldInitialize = false;
    private boolean hasInitialized = false;

    private BullseyeOverrideController() {}

    /** This class responds to updates regarding bullseye segment evaluation */
    class BullseyeAPIListener implements AntsBullseyeAPIClient.Listener {
        /**
         * Parse the bullseye results to configure visibility of nodes and update the MenuDataService
         *
         * @param bullseyeRequestContext  bullseye request context
         * @param evaluatedSegmentsResult list of evaluated bullseye segments result
         */
        @Override
        public void onRemoteDataReceived(BullseyeRequestContext bullseyeRequestContext,
                                         List<Boolean> evaluatedSegmentsResult) {
            // Results are matched to segments by position, so a size mismatch drops the whole
            // response rather than applying results to the wrong segments.
            if (bullseyeRequestContext.getBullseyeSegments().size() != evaluatedSegmentsResult.size()) {
                Log.e("HMenuBullseyeOverride", "BullseyeAPI response size does not match input size");
                return;
            }

            boolean isDirty = false;
            // The i-th result belongs to the i-th segment, which relies on getBullseyeSegments
            // iterating in the same order here as when the URL was built.
            List<String> segments = Lists.newArrayList(bullseyeRequestContext.getBullseyeSegments());
            // A null entry in the response counts as false, so its nodes are hidden.
            for (int i = 0; i < segments.size(); i++) {
                // Get segment corresponding to bullseye result
                String segment = segments.get(i);

                // Determine bullseye visibility for segment
                boolean bullseyeResult = Optional.ofNullable(evaluatedSegmentsResult.get(i)).orElse(false);

                // Mark nodes corresponding to segment
                for (String node : bullseyeRequestContext.getReverseSegmentToNodeMap().get(segment)) {
                    // Each node's override is registered with the "AppNav" menu once and reused by
                    // later responses. Registering counts as a change even when the default
                    // INVISIBLE already matches the result.
                    if (!overrides.containsKey(node)) {
                        BullseyeMenuItemOverride override = new BullseyeMenuItemOverride();
                        overrides.put(node, override);
                        ShopKitProvider.getService(MenuDataService.class)
                                .addMenuItemOverride("AppNav", node, override);
                        isDirty = true;
                    }
                    // The non-short-circuit |= ensures configVisibility runs even when isDirty is
                    // already true.
                    isDirty |= overrides.get(node).configVisibility(
                            (bullseyeResult ? Visibility.ALWAYS_VISIBLE : Visibility.INVISIBLE).toString());
                }
            }

            // Only request an update when overrides were added or the visibility of menu items has changed
            if (isDirty) {
                // One update request per response, not one per changed node.
                ShopKitProvider.getService(MenuDataService.class).requestMenuUpdate("AppNav");
            }
        }
    }

    /**
     * Adds the given entries to the node-to-segment map and stores the marketplace of the request.
     * If initialization was requested earlier and has not happened yet, it is performed now.
     *
     * @param segmentMap  a map of menu item identifiers and their corresponding bullseye segments
     * @param requestContext request context of menu data service
     */
    public void updateSegments(Map<String, String> segmentMap, DataRequestContext requestContext) {
        // Update segment map
        nodeToSegmentMap.putAll(segmentMap);
        // Update marketplace
        marketplace = requestContext.getMarketplace();
        // If initialization was requested before, perform it now
        if (shouldInitialize && !hasInitialized && nodeToSegmentMap.size() > 0 && Objects.nonNull(marketplace)) {
            // Runs only for the first segments with a marketplace that arrive after attemptInitialize found none.
            // Later calls just merge the map and replace the marketplace.
            initialize();
        }
    }

    /**
     * We will try to initialize the controller whenever there is a non-empty segment map.
     * If there is none, we will set shouldInitialize to true to ensure we do this later
     */
    public void attemptInitialize() {
        // Returning while a deferred initialization is pending keeps repeated calls from sending
        // extra requests.
        if (hasInitialized || shouldInitialize) {
            return;
        }

        // With segments and a marketplace known, the request goes out now; otherwise the next
        // updateSegments that brings both sends it.
        if (nodeToSegmentMap.size() > 0 && Objects.nonNull(marketplace)) {
            initialize();
        } else {
            shouldInitialize = true;
        }
    }

    /** We will retrieve override information for segments and store them if both the segments and the marketplace are present */
    public void createOverridesForSegments() {
        // Without both segments and a marketplace nothing is sent and no listener call follows.
        if (nodeToSegmentMap.size() > 0 && Objects.nonNull(marketplace)) {
            // The whole accumulated map is used, so every known segment is evaluated again on each
            // call.
            BullseyeRequestContext bullseyeRequestContext = new BullseyeRequestContext(nodeToSegmentMap);
            mAntsBullseyeAPIClient.evaluateBullseyeSegments(bullseyeRequestContext, marketplace);
        }
    }

    /**
     * Gets instance of the bullseye override controller
     * @return controller instance
     */
    public static BullseyeOverrideController getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BullseyeOverrideController();
        }
        return INSTANCE;
    }

    /** Helper function to perform the main initialization logic */
    private void initialize() {
        // hasInitialized is set right after the request is queued, not when its response arrives.
        createOverridesForSegments();
        shouldInitialize = false;
        hasInitialized = true;
    }
}
