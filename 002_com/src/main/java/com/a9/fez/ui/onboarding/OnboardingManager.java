package com.a9.fez.ui.onboarding;

/**
 * The older AR view's onboarding: shown until the customer places a product, hidden on freeze and
 * reset.
 */
public interface OnboardingManager {

    void showOnboarding();

    void hideOnboarding();

    boolean isOnboardingVisible();

    void onFreezeState();

    void onResetUIState(boolean isWorldTracking, boolean isTrackingFailed);
}
