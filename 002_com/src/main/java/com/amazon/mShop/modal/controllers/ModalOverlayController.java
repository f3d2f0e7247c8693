/*
 * Shows transparent fullscreen fragment pages as stacked overlays above the current page and
 * removes them again. attachToRoot must run first: it records the activity, fragment manager and
 * root container that showOverlay, setVisible and clearOverlay all use. showOverlay checks the
 * navigation event and reads the modal's overlay settings from the modal service to decide on a
 * dim or blurred background, touch-to-dismiss and a close button. It then activates the fragment
 * in a container and pushes an OverlayContainer record. Each setVisible(false) pops one record,
 * undoes its decorations and removes its fragment. clearOverlay pops every record and resets the
 * shared state.
 */
package com.amazon.mShop.modal.controllers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.amazon.mShop.chrome.extensions.ChromeExtensionActivityCallbacks;
import com.amazon.mShop.chrome.extensions.RootViewBindable;
import com.amazon.mShop.chrome.extensions.StandardChromeExtension;
import com.amazon.mShop.chrome.extensions.VisibleChromeExtension;
import com.amazon.mShop.modal.R;
import com.amazon.mShop.modal.api.ModalConfiguration;
import com.amazon.mShop.modal.api.ModalLayoutParameters;
import com.amazon.mShop.modal.api.ModalService;
import com.amazon.mShop.modal.api.layout.OverlayModalParameters;
import com.amazon.mShop.modal.minerva.ModalMetrics;
import com.amazon.mShop.modal.n.Metrics;
import com.amazon.mShop.modal.n.ModalServiceInternal;
import com.amazon.mShop.modal.util.BackgroundAnimator;
import com.amazon.mShop.modal.util.BackgroundCopyUtil;
import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.rendering.ModalSwitchTransaction;
import com.amazon.mShop.rendering.api.UiContentStyle;
import com.amazon.mShop.rendering.api.UiParams;
import com.amazon.mShop.rendering.api.UiTransition;
import com.amazon.platform.navigation.api.state.Navigable;
import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;
import com.amazon.platform.service.ShopKitProvider;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Optional;
import java.util.Stack;

/**
 * Overlay controller that shows transparent fullscreen content on top of the current page.
 * This chromeExtension should only be used within the context of Modal service.
 */
@Keep
public class ModalOverlayController
        implements RootViewBindable,
        VisibleChromeExtension,
        ChromeExtensionActivityCallbacks.GetCurrentFragment,
        ChromeExtensionActivityCallbacks.ShowOverlay,
        ChromeExtensionActivityCallbacks.ClearOverlay {
    private final BackgroundAnimator backgroundAnimator;
    private final Metrics metrics;

    private final ModalMetrics modalMetrics;

    /**
     * Parent of the view with id overlay_container; it is looked up lazily by obtainParentRootView
     * and stays null until a stacked container or a blurred background is first needed.
     */
    private ViewGroup parentRootView;

    private FrameLayout rootView;

    /**
     * Container that the next fragment, background and listeners go into. It starts as the root
     * container and is replaced by a freshly created view each time an overlay is shown while
     * another one is already visible.
     */
    private FrameLayout newOverlayFragmentContainer;

    /**
     * Generator of the most recently shown overlay. isTransitionAnimationEnabled reads its
     * parameters, so clearing it to null turns transition animations off.
     */
    private FragmentGenerator currentFragmentGeneratorReference;

    private FragmentManager fragmentManager;

    /**
     * Fragment from the most recent activation; it is set to null when any overlay is hidden, even
     * if other overlays are still stacked.
     */
    private Fragment fragment;

    private FragmentActivity activity;

    /**
     * Set to true by setVisibleInternal and back to false only by clearOverlay. Hiding a single
     * overlay leaves it true, so the next showOverlay stacks a new container.
     */
    private boolean visible;
    /**
     * One record per shown overlay, top of stack being the newest. setVisible pops from it, so it
     * must not be empty when setVisible is called.
     */
    private Stack<OverlayContainer> overlayContainerStack;

    /**
     * Location of the last shown overlay. Its navigation group name is compared with the next
     * modal ID, and the touch listener reads it at touch time, not at setup time.
     */
    private NavigationLocation currentNavigationLocation;

    /**
     * Elevation given to the last created container. Each stacked container gets one more than the
     * previous one, so newer overlays draw above older ones.
     */
    private float currentElevation;

    public ModalOverlayController() {
        this(new BackgroundAnimator(), new Metrics(), new ModalMetrics());
    }

    /**
     * Takes its animator and metrics collaborators as arguments; the public constructor passes new
     * default instances.
     */
    ModalOverlayController(
            final BackgroundAnimator backgroundAnimator,
            final Metrics metrics,
            final ModalMetrics modalMetrics) {
        this.backgroundAnimator = backgroundAnimator;
        this.metrics = metrics;
        this.modalMetrics = modalMetrics;
    }

    @Override
    public int getRootViewId() {
        return R.id.overlay_container;
    }

    @Override
    public void attachToRoot(final ViewGroup root, final Context context) {
        // The context must be a FragmentActivity and the root a FrameLayout; otherwise these casts
        // throw ClassCastException.
        this.activity = (FragmentActivity) context;
        this.fragmentManager = this.activity.getSupportFragmentManager();
        this.rootView = (FrameLayout) root;
        this.currentElevation = this.rootView.getElevation();
        // Every attach starts a new empty stack, dropping any records from an earlier attach.
        this.overlayContainerStack = new Stack<>();
        this.newOverlayFragmentContainer = this.rootView;
    }

    @Override
    public boolean showOverlay(final NavigationStateChangeEvent event) {
        final NavigationLocation location =
                event.getFinalNavigationState().getLocation();
        final Navigable navigable = location.getNavigable();

        // We only can render fragments!
        if (!(navigable instanceof FragmentGenerator)) {
            return false;
        }

        final FragmentGenerator fragmentGenerator = (FragmentGenerator) navigable;
        // Only transparent fullscreen content is shown in the overlay
        if (!UiContentStyle.TRANSPARENT_FULLSCREEN.equals(
                UiParams.getStyle(fragmentGenerator.getParameters(), UiContentStyle.PAGE))) {
            return false;
        }
        // A visible overlay already occupies the current container, so the new one gets its own
        // container stacked above it.
        if (this.visible) {
            this.createNewOverlayFragmentContainer();
        }

        final String currentModalId = getModalId(location);
        // With no earlier overlay the previous ID stays empty, so any modal with a non-empty ID
        // counts as new.
        String previousModalId = "";
        if (this.currentNavigationLocation != null)
            previousModalId =
                    this.currentNavigationLocation.getNavigationStackInfo().getNavigationGroupName();

        // The value -1 marks "no blurred background" in the OverlayContainer record and in
        // setVisible.
        int blurredBackgroundId = -1;
        // Background and touch handling are only set up when the modal is open and is not the same
        // modal as the previous overlay. Showing another page inside the same modal therefore
        // keeps the existing decorations.
        if (this.getModalServiceInternal().isOpen(currentModalId)
                && !currentModalId.equals(previousModalId)) {
            // fallback option for API<31 is background dim
            if (isDimmedBackgroundEnabled(currentModalId) || (isBlurredBackgroundEnabled(currentModalId) && !isBlurAvailable())) {
                this.dimBackground();
            } else if (isBlurredBackgroundEnabled(currentModalId) && isBlurAvailable()) {
                this.obtainParentRootView();
                final ImageView blurredBackground = new ImageView(this.activity);
                blurredBackground.setLayoutParams(
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                // BlurView added for modal is fullscreen, pin to center for recycled image
                blurredBackground.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                blurredBackgroundId = View.generateViewId();
                blurredBackground.setId(blurredBackgroundId);

                // The window bitmap arrives in a callback. Until it does, the overlay has no
                // blurred background.
                BackgroundCopyUtil.getBitmap(this.activity.getWindow(), this.parentRootView, bitmap -> {
                    if (bitmap != null) {
                        blurredBackground.setImageBitmap(bitmap);
                        // support at API>=31 // use Android native functionality
                        blurredBackground.setRenderEffect(
                                RenderEffect.createBlurEffect(
                                        200f, 200f, Shader.TileMode.CLAMP));
                        // place blurredBackground at bottom of fragment container
                        this.newOverlayFragmentContainer.addView(blurredBackground, 0);
                        // load in blur and fade in transition animation
                        final Animation fadeIn = AnimationUtils.loadAnimation(this.activity, R.anim.blur_fade_in);
                        blurredBackground.startAnimation(fadeIn);
                    } else {
                        // fallback to dim effect if cannot capture bitmap
                        this.dimBackground();
                    }
                });
            }

            // The listener goes on the current container, which createNewOverlayFragmentContainer
            // may just have replaced.
            if (this.isTouchToDismissEnabled(currentModalId)) {
                this.setupOnTouchListener();
            }
        }

        // These are set before isTransitionAnimationEnabled is called below, so the animation
        // check reads the new page's parameters, not the previous page's.
        this.currentFragmentGeneratorReference = fragmentGenerator;
        this.currentNavigationLocation = location;

        // Records this overlay as visible, with the container and blur view ID that setVisible
        // needs later to undo it.
        final OverlayContainer overlayContainer =
                new OverlayContainer(
                        fragmentGenerator,
                        location,
                        true,
                        this.currentElevation,
                        this.newOverlayFragmentContainer,
                        blurredBackgroundId);

        final ModalSwitchTransaction transaction =
                new ModalSwitchTransaction(this.fragmentManager, this.newOverlayFragmentContainer.getId());

        if (this.isTransitionAnimationEnabled())
            transaction.setAnimations(R.anim.transition_push_in, R.anim.transition_push_out);

        // Activating the fragment adds it to the transaction. The transaction is committed only
        // after the record is pushed, and state loss is allowed so that a commit after state
        // saving does not throw.
        this.setVisibleInternal(true, transaction, overlayContainer);
        this.overlayContainerStack.push(overlayContainer);
        transaction.commitAllowingStateLoss();

        if (this.isCloseButtonEnabled(currentModalId)) {
            // set up close button
            this.newOverlayFragmentContainer.post(
                    () -> {
                        View.inflate(activity, R.layout.modal_close_button, newOverlayFragmentContainer);
                        View closeButton = newOverlayFragmentContainer.findViewById(R.id.close_button);
                        closeButton.setOnClickListener(
                                v -> getModalServiceInternal().dismissModal(currentModalId));
                    });
        }
        return true;
    }

    /**
     * Animates the current container's background to the overlay color. setVisible later animates
     * it back to 0 when that overlay is hidden.
     */
    private void dimBackground() {
        // Dim Background
        backgroundAnimator.animateToColor(
                this.newOverlayFragmentContainer,
                this.activity.getColor(R.color.overlay_background_color));
    }

    void createNewOverlayFragmentContainer() {
        this.newOverlayFragmentContainer = new FrameLayout(this.activity);
        final FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Both branches assign a freshly generated view ID, which the fragment transaction uses as
        // its container ID.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.newOverlayFragmentContainer.setId(ViewCompat.generateViewId());
        } else {
            this.newOverlayFragmentContainer.setId(View.generateViewId());
        }
        this.newOverlayFragmentContainer.setLayoutParams(layoutParams);
        // Pre-increment: if the root elevation is 4, the first stacked container gets 5 and the
        // next gets 6.
        this.newOverlayFragmentContainer.setElevation(++this.currentElevation);

        this.newOverlayFragmentContainer.setVisibility(View.VISIBLE);

        this.obtainParentRootView();

        // The new container is a sibling of the root overlay container, added under the same
        // parent.
        this.parentRootView.addView(this.newOverlayFragmentContainer);
        this.newOverlayFragmentContainer.getRootView().invalidate();
    }

    @Override
    public void clearOverlay() {
        // Each setVisible call pops one record, so this loop runs once per stacked overlay until
        // the stack is empty.
        if (this.overlayContainerStack != null && !this.overlayContainerStack.isEmpty()) {
            while (!this.overlayContainerStack.isEmpty()) {
                this.setVisible(false);
            }
        }
        this.currentFragmentGeneratorReference = null;
        this.currentNavigationLocation = null;
        // After everything is cleared, the elevation counter and the target container go back to
        // the root container's values, so the next overlay starts from the bottom again.
        this.currentElevation = this.rootView.getElevation();
        this.visible = false;
        this.newOverlayFragmentContainer = this.rootView;
    }

    @Override
    public boolean couldBeHidden() {
        return true;
    }

    @Override
    public boolean isVisible() {
        return this.visible;
    }

    @Override
    public void setVisible(final boolean visible) {
        // The top record is always popped first. If it already has the requested visibility, the
        // method returns with the record removed and nothing else changed.
        final OverlayContainer curOverlayContainer = this.overlayContainerStack.pop();

        if (visible == curOverlayContainer.visible) return;

        final ModalSwitchTransaction transaction =
                new ModalSwitchTransaction(
                        this.fragmentManager, curOverlayContainer.newOverlayFragmentContainer.getId());

        if (!visible) {
            // Remove Background
            backgroundAnimator.animateToColor(
                    curOverlayContainer.newOverlayFragmentContainer,
                    0,
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            super.onAnimationEnd(animation);
                            curOverlayContainer.newOverlayFragmentContainer.setBackgroundResource(0);
                        }
                    });

            if (curOverlayContainer.blurredBackgroundId != -1) {
                // search for blurredBackground by id and animate out/removal
                final View blurredBackground =
                        curOverlayContainer.newOverlayFragmentContainer.findViewById(
                                curOverlayContainer.blurredBackgroundId);
                if (blurredBackground != null) {
                    final Animation fadeOut = AnimationUtils.loadAnimation(this.activity, R.anim.blur_fade_out);
                    blurredBackground.startAnimation(fadeOut);
                    // The view is removed right after its fade-out starts, and the record's ID is
                    // reset so the blur is not looked up again.
                    curOverlayContainer.newOverlayFragmentContainer.removeView(blurredBackground);
                }
                // reset blurredBackgroundId cache
                curOverlayContainer.blurredBackgroundId = -1;
            }

            // Replaces the touch-to-dismiss listener with one that handles nothing, so touches on
            // this container no longer dismiss the modal.
            curOverlayContainer.newOverlayFragmentContainer.setOnTouchListener((view, motionEvent) -> false);

            final View closeButton =
                    curOverlayContainer.newOverlayFragmentContainer.findViewById(R.id.close_button_container);
            if (closeButton != null) {
                curOverlayContainer.newOverlayFragmentContainer.removeView(closeButton);
            }

            if (this.isTransitionAnimationEnabled())
                transaction.setAnimations(R.anim.transition_pop_in, R.anim.transition_pop_out);
        }

        // When hiding, this adds the fragment removal to the transaction started above, which is
        // then committed.
        this.setVisibleInternal(visible, transaction, curOverlayContainer);
        transaction.commitAllowingStateLoss();

        // Remove the overlay container view from the root view
        this.removeNewOverlayContainerFromRootContainer(curOverlayContainer);
    }

    private void removeNewOverlayContainerFromRootContainer(
            final OverlayContainer curOverlayContainer) {
        // A null parent means no stacked container was ever added, so there is no view to detach.
        if (this.parentRootView == null) return;
        // The root overlay container is never removed; only containers created by
        // createNewOverlayFragmentContainer are.
        if (curOverlayContainer.newOverlayFragmentContainer.getId() != R.id.overlay_container) {
            this.parentRootView.removeView(curOverlayContainer.newOverlayFragmentContainer);
        }
    }

    @Override
    public Fragment getCurrentFragment() {
        return this.fragment;
    }

    private void setVisibleInternal(
            final boolean requestedVisibility,
            final ModalSwitchTransaction transaction,
            final OverlayContainer overlayContainer) {
        final FragmentGenerator fragmentGenerator = overlayContainer.fragmentGenerator;
        final NavigationLocation navigationLocation = overlayContainer.navigationLocation;
        // Records without a generator only affect the visible flag.
        if (fragmentGenerator != null) {
            if (requestedVisibility) {
                if (navigationLocation != null) {
                    // The fragment is activated only when a location is present; otherwise it is
                    // neither added nor tracked.
                    this.fragment =
                            fragmentGenerator.activate(
                                    this.activity, /* transaction= */ transaction, navigationLocation);
                }
            } else {
                // Removal goes into the caller's transaction, and the caller commits it.
                fragmentGenerator.remove(transaction, false);
                this.fragment = null;
            }
        }
        if (requestedVisibility && !this.visible) {
            this.visible = true;
        }
    }

    @Override
    public String toString() {
        return StandardChromeExtension.OVERLAY_CONTROLLER.toString();
    }

    void setVisibleForTest(final boolean isVisible) {
        this.visible = isVisible;
    }


    private void setupOnTouchListener() {
        // The DOWN event is consumed so that the matching UP event reaches this listener. Only the
        // UP event dismisses the modal.
        this.newOverlayFragmentContainer.setOnTouchListener(
                (View v, MotionEvent event) -> {
                    boolean isHandled;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        v.performClick();
                        isHandled = true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // The modal ID comes from the location current at touch time, which may
                        // belong to a later overlay than the one this listener was set up for.
                        final String modalId = getModalId(currentNavigationLocation);

                        final ModalService modalService = getModalServiceInternal();
                        if (modalService.isOpen(modalId)) {
                            // Logs for example "cart:touch_to_dismiss" for a modal with ID "cart",
                            // to both metrics sinks, before dismissing.
                            metrics.log(String.format("%s:touch_to_dismiss", modalId));
                            modalMetrics.log(ModalMetrics.TOUCH_TO_DISMISS, modalId);
                            modalService.dismissModal(modalId);
                            isHandled = true;
                        } else {
                            isHandled = false;
                        }
                    } else {
                        isHandled = false;
                    }
                    return isHandled;
                });
    }

    /**
     * Animations are on unless "ui.transition" is exactly UiTransition.NONE. A missing key or a
     * null bundle both give null, which is not NONE, so the result is true.
     */
    private boolean isTransitionAnimationEnabled() {
        if (this.currentFragmentGeneratorReference == null) return false;

        final Bundle parameters =
                Optional.ofNullable(this.currentFragmentGeneratorReference.getParameters())
                        .orElse(new Bundle());
        return parameters.getSerializable("ui.transition") != UiTransition.NONE;
    }

    /**
     * Returns the name of the navigation group, which can be used a modal ID. Note that empty string
     * is returned if navigation group name does not exist.
     *
     * @param location Navigable location
     * @return modal ID
     */
    private String getModalId(final NavigationLocation location) {
        if (location == null) return "";

        return Optional.ofNullable(location.getNavigationStackInfo().getNavigationGroupName())
                .orElse("");
    }

    /**
     * Like the other flag lookups below, this returns false when the modal has no configuration or
     * its layout parameters are not OverlayModalParameters.
     */
    private boolean isTouchToDismissEnabled(final String modalId) {
        return this.getModalParameters(modalId)
                .map(OverlayModalParameters::isTouchToDismissEnabled)
                .orElse(false);
    }

    private boolean isCloseButtonEnabled(final String modalId) {
        return this.getModalParameters(modalId)
                .map(OverlayModalParameters::isCloseButtonEnabled)
                .orElse(false);
    }

    private boolean isDimmedBackgroundEnabled(final String modalId) {
        return this.getModalParameters(modalId)
                .map(OverlayModalParameters::isDimmedBackgroundEnabled)
                .orElse(false);
    }

    private boolean isBlurredBackgroundEnabled(final String modalId) {
        return this.getModalParameters(modalId)
                .map(OverlayModalParameters::isBlurredBackgroundEnabled)
                .orElse(false);
    }

    /**
     * The configuration comes from the internal modal service; any non-overlay layout type is
     * treated as if there were no configuration.
     */
    private Optional<OverlayModalParameters> getModalParameters(final String modalId) {
        final ModalConfiguration configuration =
                this.getModalServiceInternal().getModalConfiguration(modalId);

        if (configuration == null) return Optional.empty();

        final ModalLayoutParameters parameters = configuration.getParameters();

        if (parameters instanceof OverlayModalParameters) {
            return Optional.of((OverlayModalParameters) parameters);
        } else {
            return Optional.empty();
        }
    }

    private ModalServiceInternal getModalServiceInternal() {
        // Assumes the service registered under ModalService also implements ModalServiceInternal;
        // otherwise this cast throws ClassCastException.
        return (ModalServiceInternal) ShopKitProvider.getService(ModalService.class);
    }

    private void obtainParentRootView() {
        // Looked up once and cached. The parent of overlay_container must be a CoordinatorLayout,
        // or the cast fails.
        if (this.parentRootView == null) {
            final View overlayContainer =
                    this.activity.findViewById(R.id.overlay_container);
            this.parentRootView = (CoordinatorLayout) overlayContainer.getParent();
        }
    }

    boolean isBlurAvailable() {
        // RenderEffect blur needs API 31 (Android S). showOverlay uses this same check to choose
        // between blurring and dimming.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    @SuppressFBWarnings
    private static class OverlayContainer {
        private final FragmentGenerator fragmentGenerator;
        private final NavigationLocation navigationLocation;
        private final boolean visible;
        private final float currentElevation;
        private final FrameLayout newOverlayFragmentContainer;
        /**
         * Not final, because setVisible resets it to -1 once the blurred view has been removed.
         */
        private int blurredBackgroundId;

        OverlayContainer(
                final FragmentGenerator fragmentGenerator,
                final NavigationLocation navigationLocation,
                final boolean visible,
                final float currentElevation,
                final FrameLayout newOverlayFragmentContainer,
                final int blurredBackgroundId) {
            this.fragmentGenerator = fragmentGenerator;
            this.navigationLocation = navigationLocation;
            this.visible = visible;
            this.currentElevation = currentElevation;
            this.newOverlayFragmentContainer = newOverlayFragmentContainer;
            this.blurredBackgroundId = blurredBackgroundId;
        }
    }
}
