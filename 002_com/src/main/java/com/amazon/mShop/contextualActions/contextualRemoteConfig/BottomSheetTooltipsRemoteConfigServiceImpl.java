package com.amazon.mShop.contextualActions.contextualRemoteConfig;

import com.amazon.mShop.contextualActions.BottomSheetToolTipsConfig;
import com.amazon.mShop.contextualActions.BottomSheetTooltipsRemoteConfigService;
import com.amazon.mShop.contextualActions.appRemoteConfig.AppRemoteConfigError;
import com.amazon.mShop.contextualActions.appRemoteConfig.AppRemoteConfigRequest;

/**
 * Fetches the bottom sheet tooltips config from the remote config host. Until a fetch returns a
 * config, callers get null and keep the tooltips' own defaults.
 */
public class BottomSheetTooltipsRemoteConfigServiceImpl implements BottomSheetTooltipsRemoteConfigService,
        AppRemoteConfigRequest.ResponseHandler<BottomSheetToolTipsConfig> {

    private volatile BottomSheetToolTipsConfig bottomSheetToolTipsConfig;

    @Override
    public void fetchBottomSheetTooltipsVariables() {
        new AppRemoteConfigRequest<>(
                ContextualActionsRemoteConfigConstants.remoteConfigBaseUrl,
                ContextualActionsRemoteConfigConstants.remoteConfigBottomSheetTooltipsPath,
                ContextualActionsRemoteConfigConstants.remoteConfigBottomSheetTooltipsMetricSuffix,
                new BottomSheetToolTipsConfig(),
                BottomSheetToolTipsConfig.class
        ).start(this);
    }

    @Override
    public void onRequestCompletion(BottomSheetToolTipsConfig response, AppRemoteConfigError error) {
        // A failed fetch hands back the empty default, which is not kept.
        if (response != null && error == AppRemoteConfigError.None) {
            bottomSheetToolTipsConfig = response;
        }
    }

    @Override
    public BottomSheetToolTipsConfig getBottomSheetTooltipsConfig() {
        return bottomSheetToolTipsConfig;
    }
}
