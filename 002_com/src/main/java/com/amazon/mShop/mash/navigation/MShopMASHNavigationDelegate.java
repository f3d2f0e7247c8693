/*
 * Carries out MASH back, forward, replace, bookmark, history and modal requests by calling the
 * platform NavigationService, which it looks up from ShopKitProvider on every call. It reads the
 * current location and the per-stack snapshot through a NavigationStateProvider; the default
 * provider is MASHNavigationStateChangeEventListener, which keeps the last state change event in
 * static fields. Bookmarks are held in two static maps, a per group/stack name-to-location map and
 * a reverse location-to-names index; setBookmark updates both and removeBookmarkedLocation clears
 * both when the service removes a location. The combined "back and replace" calls first navigate
 * back and then run replace from the success callback of that navigation.
 */
package com.amazon.mShop.mash.navigation;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.mShop.modal.api.ModalConfiguration;
import com.amazon.mShop.modal.api.ModalService;
import com.amazon.mShop.modal.api.layout.FullScreenModalLayout;
import com.amazon.mShop.modal.api.layout.FullScreenModalParameters;
import com.amazon.mShop.web.MShopModalWebFragment;
import com.amazon.mShop.web.MShopModalWebFragmentGenerator;
import com.amazon.mShop.web.MShopWebFragmentGenerator;
import com.amazon.mShop.web.MShopWebMigrationFragment;
import com.amazon.mobile.mash.MASHWebFragment;
import com.amazon.mobile.mash.api.MASHCordovaInterface;
import com.amazon.mobile.mash.api.NavStackSequence;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.error.NavigationStackError;
import com.amazon.mobile.mash.navigate.FragmentStateHandlerProvider;
import com.amazon.mobile.mash.navigate.MASHNavigationDelegate;
import com.amazon.mobile.mash.navigate.NavigationFailedException;
import com.amazon.mobile.mash.transition.TransitionType;
import com.amazon.mobile.mash.urlrules.NavigationType;
import com.amazon.platform.extension.ExecutableFactory;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.result.NavigationResult;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.state.Navigable;
import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;
import com.amazon.platform.navigation.api.state.NavigationState;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEventListener;
import com.amazon.platform.navigation.api.state.NavigationStateChangeResultHandler;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.platform.util.Log;
import com.google.common.base.Preconditions;

import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * MASH NavigationDelegate implementation backed by the navigation service.
 */
public class MShopMASHNavigationDelegate implements MASHNavigationDelegate {
    private static final String TAG = MShopMASHNavigationDelegate.class.getSimpleName();
    /**
     * Outer key is "groupName:stackName" built in getStackBookmarks, e.g. group "main" and stack
     * "home" give "main:home"; the inner map goes from bookmark name to location. Being static, it
     * is shared by every delegate instance.
     */
    private static final Map<String, Map<String, NavigationLocation>> BOOKMARK_LOCATIONS = new HashMap<>();
    /**
     * Reverse index of BOOKMARK_LOCATIONS, from a location to the bookmark names that point at it,
     * so a removed location can drop its names without scanning every stack. setBookmark and
     * removeBookmarkedLocation update both maps together to keep them in step.
     */
    private static final Map<NavigationLocation, Set<String>> LOCATION_BOOKMARKS = new HashMap<>();
    /**
     * No-op success handler for calls that get no callback from the caller and for intermediate
     * pops; errors still reach SuccessCallback.onError and are logged.
     */
    private static final NavigationStateChangeResultHandler DEFAULT_HANDLER = new SuccessCallback() {
        @Override
        public void onSuccess(final Bundle bundle) {
        }
    };

    /**
     * List of navigation listener classes.
     */
    private static final List<String> NAV_LISTENER_ACCESS_LIST = Arrays.asList(
            "com.amazon.mShop.rendering.NavigationListener",
            "com.amazon.mShop.rendering.StoreModesNavigationListener",
            "com.amazon.mShop.modal.n.ModalServiceNavigationListener"
    );

    /**
     * Every read of the current location or stack goes through this provider. With the default
     * listener its values stay null until the first state change event arrives, so calls that
     * dereference getCurrentNavState() throw NullPointerException before then.
     */
    private final NavigationStateProvider mNavigationStateProvider;

    private final ExecutableFactory<NavigationStateChangeEventListener> mExecutableFactory;

    /**
     * The listener is also the state provider; because it stores the event in static fields, this
     * instance sees the latest event whichever listener instance received it.
     */
    public MShopMASHNavigationDelegate() {
        this(new MASHNavigationStateChangeEventListener(),
                new ExecutableFactory<NavigationStateChangeEventListener>("com.amazon.platform.navigation.navigation-state-changed", "class"));
    }

    /**
     * Lets callers supply their own state provider and executable factory instead of the defaults.
     */
    public MShopMASHNavigationDelegate(final NavigationStateProvider navigationStateProvider,
                                       final ExecutableFactory<NavigationStateChangeEventListener> executableFactory) {
        mNavigationStateProvider = navigationStateProvider;
        mExecutableFactory = executableFactory;
    }

    @Override
    public boolean canGoBack() {
        return canGoBack(1);
    }

    @Override
    public boolean canGoBackToRoot() {
        // Reports true unconditionally, so goBackToRoot always asks the service to pop to the
        // root, even when already there.
        return true;
    }

    @Override
    public boolean canGoBack(final int amount) {
        // Only a negative amount is rejected; zero and every positive amount return true without
        // checking how deep the current stack is.
        if (amount < 0) {
            throw new IllegalArgumentException("The back steps cannot be negative number!");
        }

        return true;
    }

    @Override
    public boolean canGoToBookmark(final String bookmarkName) {
        // Looks only in the current group/stack map, so a name set on another stack is not found
        // here.
        return getCurrentStackBookmarks().containsKey(bookmarkName);
    }

    @Override
    public void setBookmark(final String bookmarkName) {
        // The bookmark always targets the location that is current when this is called.
        final NavigationLocation location = mNavigationStateProvider.getCurrentNavState().getLocation();

        final Map<String, NavigationLocation> bookmarks = getCurrentStackBookmarks();
        final NavigationLocation currentLocation = bookmarks.get(bookmarkName);
        // The name already points somewhere in this stack, so it is detached from the old
        // location's name set, and that set is dropped once empty so the reverse index holds no
        // location without names. Example: "cart" on A, then set on B: A's set {"cart"} becomes
        // empty and A is removed, then "cart" maps to B and B's set gains "cart".
        if (currentLocation != null) {
            final Set<String> locationBookmarks = getLocationBookmarks(currentLocation);
            locationBookmarks.remove(bookmarkName);
            if (locationBookmarks.isEmpty()) {
                LOCATION_BOOKMARKS.remove(currentLocation);
            }
        }
        // put overwrites the old mapping; if the old and new locations are equal, the set removed
        // above is recreated here with the same name, giving the same end result.
        bookmarks.put(bookmarkName, location);
        getLocationBookmarks(location).add(bookmarkName);
    }

    private Map<String, NavigationLocation> getCurrentStackBookmarks() {
        return getStackBookmarks(mNavigationStateProvider.getCurrentNavState().getLocation());
    }

    /**
     * Get-or-create: a read of an unknown location also inserts an empty set, which is why
     * removeBookmarkedLocation removes the entry again right after reading it.
     */
    private static Set<String> getLocationBookmarks(final NavigationLocation location) {
        Set<String> result = LOCATION_BOOKMARKS.get(location);
        if (null == result) {
            result = new HashSet<String>();
            LOCATION_BOOKMARKS.put(location, result);
        }
        return result;
    }

    private static Map<String, NavigationLocation> getStackBookmarks(final NavigationLocation location) {
        // Bookmarks are scoped by group and stack name, so equal names in different stacks do not
        // clash.
        final String key = String.format("%s:%s", location.getNavigationGroupName(), location.getStackName());
        Map<String, NavigationLocation> result = BOOKMARK_LOCATIONS.get(key);
        if (null == result) {
            result = new HashMap<String, NavigationLocation>();
            BOOKMARK_LOCATIONS.put(key, result);
        }
        return result;
    }

    private NavigationLocation getNavigationLocation(final String bookmarkName) {
        return getCurrentStackBookmarks().get(bookmarkName);
    }

    /**
     * Package-private and static so the state change listener can call it when the service reports
     * removed locations; null is ignored. removeAll on the key set view removes those mappings
     * from the backing stack map. Example: location L holds {"a","b"} in stack "g:s"; both names
     * leave "g:s" and L leaves the reverse index.
     */
    static void removeBookmarkedLocation(final NavigationLocation location) {
        if (location != null) {
            // remove it from the bookmarks for the group/stack
            getStackBookmarks(location).keySet().removeAll(getLocationBookmarks(location));
            LOCATION_BOOKMARKS.remove(location);
        }
    }

    @Override
    public boolean isEmpty() {
        // Depends on the snapshot holding an entry for the current stack name; otherwise the size
        // lookup throws NullPointerException.
        return getCurrentStackSize() == 0;
    }

    private boolean goBack(final int amount, final NavigationStateChangeResultHandler callback) throws NavigationFailedException {
        // Negative amounts fail here with IllegalArgumentException before canGoBack is consulted.
        Preconditions.checkArgument(amount >= 0);

        if (canGoBack(amount)) {
            // One pop per step; only the final pop (i == 1) gets the caller's callback, so a
            // follow-up such as backAndReplace runs once, after the last pop. Example: amount 3
            // pops with DEFAULT_HANDLER, DEFAULT_HANDLER, then callback. With amount 0 nothing is
            // popped and the callback is never invoked.
            for (int i = amount; i > 0; --i) {
                if (i == 1) {
                    getNavService().pop(NavigationStackInfo.CURRENT, callback);
                } else {
                    // Intermediate pops need no feedback.
                    getNavService().pop(NavigationStackInfo.CURRENT, DEFAULT_HANDLER);
                }
            }
        } else {
            throw new NavigationFailedException("Cannot go back " + amount + " steps! Check canGoBack first.", NavigationStackError.BACK_AMOUNT_TOO_LARGE);
        }
        // Returns false whenever no exception was thrown.
        return false;
    }

    @Override
    public boolean goBack() throws NavigationFailedException {
        return goBack(1);
    }

    @Override
    public boolean goBack(final int amount) throws NavigationFailedException {
        return goBack(amount, DEFAULT_HANDLER);
    }

    /**
     * Overload taking a callback, used by backToRootAndReplace to chain a replace after the pop.
     */
    public void goBackToRoot(final NavigationStateChangeResultHandler callback) throws NavigationFailedException {
        if (canGoBackToRoot()) {
            getNavService().popToRoot(NavigationStackInfo.CURRENT, callback);
        } else {
            throw new NavigationFailedException("Already at root! Check canGoBackToRoot first.");
        }
    }

    @Override
    public void goBackToRoot() throws NavigationFailedException {
        goBackToRoot(DEFAULT_HANDLER);
    }

    private void goToBookmark(final String bookmarkName, final NavigationStateChangeResultHandler callback)
            throws NavigationFailedException {
        // The name is resolved only against the current group/stack bookmarks; an unknown name
        // fails with BOOKMARK_NOT_FOUND before any navigation.
        final NavigationLocation location = getNavigationLocation(bookmarkName);
        if (null == location) {
            throw new NavigationFailedException("The bookmark '" + bookmarkName + "' was not found",
                    NavigationStackError.BOOKMARK_NOT_FOUND);
        }
        getNavService().popToLocation(location, callback);
    }

    @Override
    public void goToBookmark(final String bookmarkName) throws NavigationFailedException {
        goToBookmark(bookmarkName, DEFAULT_HANDLER);
    }

    @Override
    public void replace(final FragmentStateHandlerProvider fragmentStateHandlerProvider) {
        Preconditions.checkArgument(fragmentStateHandlerProvider != null);

        // Captured before forward so the location removed afterwards is the one being replaced,
        // not the newly pushed one.
        final NavigationLocation oldLocation = mNavigationStateProvider.getCurrentNavState().getLocation();
        forward(fragmentStateHandlerProvider);
        getNavService().removeLocation(oldLocation, null);
    }

    @Override
    public void replace(FragmentStateHandlerProvider fragmentStateHandlerProvider, Context context, NavigationParameters parameters) throws NavigationFailedException {
        // Same order as above; if forward is fulfilled by a URL interceptor and pushes nothing,
        // the old location is still removed.
        final NavigationLocation oldLocation = mNavigationStateProvider.getCurrentNavState().getLocation();
        forward(fragmentStateHandlerProvider, context, parameters);
        getNavService().removeLocation(oldLocation, null);
    }

    @Override
    public void forward(final FragmentStateHandlerProvider fragmentStateHandlerProvider) {
        Preconditions.checkArgument(fragmentStateHandlerProvider != null);

        // The origin records the provider's class as the source of the push.
        final NavigationOrigin navigationOrigin = new NavigationOrigin(fragmentStateHandlerProvider.getClass());
        Navigable navigable = null;
        // A provider that is already Navigable is pushed as is; otherwise a new web fragment
        // generator is built from the provider's current URL.
        if (fragmentStateHandlerProvider instanceof Navigable) {
            navigable =  (Navigable) fragmentStateHandlerProvider;
        } else {
            final NavigationParameters parameters = NavigationParameters.get(fragmentStateHandlerProvider.get().getCurrentUrl());
            navigable = new MShopWebFragmentGenerator(parameters);
        }
        // Pushed onto the current stack with no result handler.
        getNavService().push(navigable, NavigationStackInfo.CURRENT, navigationOrigin, null);
    }

    public void forward(final FragmentStateHandlerProvider fragmentStateHandlerProvider, final Context context, final NavigationParameters parameters) {
        Preconditions.checkArgument(fragmentStateHandlerProvider != null);

        // parameters is dereferenced without a check, so it must not be null.
        final Uri targetUri = parameters.getTargetUri();

        final NavigationOrigin navigationOrigin = new NavigationOrigin(fragmentStateHandlerProvider.getClass());

        // Set ruleType to URL interception, and pass down the url, webView and method/postData
        final RoutingRequest.Builder routingRequestBuilder = RoutingRequest.builder(context, RoutingRequest.RuleType.URL_INTERCEPTION)
                .withUri(targetUri)
                .withNavigationStackInfo(NavigationStackInfo.CURRENT)
                .withNavigationOrigin(navigationOrigin)
                .withSMASHNavType(NavigationType.USER_NAV)
                .withNavigationStartTime(System.currentTimeMillis())
                .withOriginWebView(fragmentStateHandlerProvider.get().getWebView())
                .withMethod(parameters.getMethod())
                .withPostData(parameters.getPostData());

        final RoutingRequest routingRequest = routingRequestBuilder.build();
        final NavigationService navigationService = getNavService();

        // returns true if the routing is fulfilled by URL interceptors
        if (navigationService.route(routingRequest)) {
            // An interceptor handled the URL, so nothing is pushed onto the stack.
            return;
        }

        // Fallback push, built the same way as in the one-argument overload, from the provider's
        // current URL.
        Navigable navigable = null;
        if (fragmentStateHandlerProvider instanceof Navigable) {
            navigable =  (Navigable) fragmentStateHandlerProvider;
        } else {
            final NavigationParameters parameter = NavigationParameters.get(fragmentStateHandlerProvider.get().getCurrentUrl());
            navigable = new MShopWebFragmentGenerator(parameter);
        }
        getNavService().push(navigable, NavigationStackInfo.CURRENT, navigationOrigin, null);
    }

    @Override
    public void forward(final FragmentStateHandlerProvider fragmentStateHandlerProvider, final TransitionType transitionType) {
        // A null transitionType is rejected with IllegalArgumentException before delegating.
        Preconditions.checkArgument(transitionType != null);
        // The transition type is not used.
        forward(fragmentStateHandlerProvider);
    }

    @Override
    public void forward(final FragmentStateHandlerProvider fragmentStateHandlerProvider, final TransitionType transitionType, final Context context, final NavigationParameters parameters) {
        Preconditions.checkArgument(transitionType != null);
        // The transition type is not used.
        forward(fragmentStateHandlerProvider, context, parameters);
    }

    @Override
    public void backAndReplace(final int amount,
                               final FragmentStateHandlerProvider fragmentStateHandlerProvider,
                               final Context context,
                               final NavigationParameters parameters) throws NavigationFailedException {
        // Replace runs from the success callback of the final pop; a replace failure is only
        // logged, and a pop failure goes to SuccessCallback.onError, which logs it. With amount 0
        // no pop happens, so replace never runs; exceptions from goBack itself reach the caller.
        goBack(amount, new SuccessCallback() {
            @Override
            public void onSuccess(final Bundle bundle) {
                // trigger replace after the back navigation succeeded
                try {
                    replace(fragmentStateHandlerProvider, context, parameters);
                } catch (NavigationFailedException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    @Override
    public void backToBookmarkAndReplace(final String bookmarkName,
                                         final FragmentStateHandlerProvider fragmentStateHandlerProvider,
                                         final Context context,
                                         final NavigationParameters parameters) throws NavigationFailedException {
        // An unknown bookmark throws at once, before any navigation; otherwise replace runs after
        // popToLocation succeeds.
        goToBookmark(bookmarkName, new SuccessCallback() {
            @Override
            public void onSuccess(final Bundle bundle) {
                // trigger replace after the back navigation succeeded
                try {
                    replace(fragmentStateHandlerProvider, context, parameters);
                } catch (NavigationFailedException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    @Override
    public void backToRootAndReplace(final FragmentStateHandlerProvider fragmentStateHandlerProvider,
                                     final Context context,
                                     final NavigationParameters parameters) throws NavigationFailedException {
        // Replace is chained after the pop to root, using the same logging of failures as the
        // other combined calls.
        goBackToRoot(new SuccessCallback() {
            @Override
            public void onSuccess(final Bundle bundle) {
                // trigger replace after the back navigation succeeded
                try {
                    replace(fragmentStateHandlerProvider, context, parameters);
                } catch (NavigationFailedException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Keeps the first and last entries of the current stack and removes everything between them,
     * taking the deque's iteration order as root first. Example: [root, A, B, C] removes {A, B}.
     * With one or two entries nothing is removed; an empty stack makes the first next() throw
     * NoSuchElementException.
     */
    public void clearHistory() {
        final Set<NavigationLocation> historyStack = new HashSet<>();

        // Here the stack is keyed by the navigation state's stack name, while getCurrentStackSize
        // uses the location's stack name.
        final Deque<NavigationLocation> stack = mNavigationStateProvider.getCurrentSnapshot().get(mNavigationStateProvider.getCurrentNavState().getStackName());
        final Iterator<NavigationLocation> iterator = stack.iterator();

        // skip the root location
        iterator.next();

        // collect everything between the root and the last location
        while (iterator.hasNext()) {
            final NavigationLocation location = iterator.next();
            // Adding only when another element follows leaves out the last, current location.
            if (iterator.hasNext()) {
                historyStack.add(location);
            }
        }
        // Skips the service call when there is nothing between the first and last entries.
        if (historyStack.size() != 0) {
            getNavService().removeLocations(historyStack, null);
        }
    }

    @Override
    public void clearHistory(final String bookmarkName) throws NavigationFailedException {
        // If no bookmark is provided, we should clear all history.
        if (TextUtils.isEmpty(bookmarkName)) {
            // Null and empty names both mean clearing all history.
            clearHistory();
        } else {
            // The bookmark must exist in the current group/stack map before the stack is scanned.
            final NavigationLocation bookmarkLocation = getNavigationLocation(bookmarkName);
            if (null == bookmarkLocation) {
                throw new NavigationFailedException("The bookmark '" + bookmarkName + "' was not found");
            }

            // Collects from the entry after the root up to and including the bookmark. Example:
            // [root, A, B, C] with the bookmark on B removes {A, B}, leaving root and C. A
            // bookmark on the root is skipped by the first next() and so ends in the not-found
            // exception.
            final Set<NavigationLocation> historyStack = new HashSet<>();

            final Deque<NavigationLocation> stack = mNavigationStateProvider.getCurrentSnapshot().get(mNavigationStateProvider.getCurrentNavState().getStackName());
            final Iterator<NavigationLocation> iterator = stack.iterator();

            // we need to start removing items from the next location after the root
            iterator.next();

            // remove all the locations up to and including the bookmark NavigationLocation
            while (iterator.hasNext()) {
                final NavigationLocation location = iterator.next();
                historyStack.add(location);

                // Remove the locations
                if (bookmarkLocation.equals(location)) {
                    // Removal is issued only once the bookmarked location is reached; nothing is
                    // removed when it is absent.
                    getNavService().removeLocations(historyStack, null);
                    return;
                }
            }

            // could not find the bookmark
            throw new NavigationFailedException("The bookmark '" + bookmarkName + "' was not found");
        }
    }

    @Override
    public boolean clearEmptyLocations() {
        // unsupported for MASH
        return false;
    }

    @Override
    public void openModal(final NavigationParameters parameters, final MASHCordovaInterface cordovaInterface) {
        // The same "mash-modal" id is passed to presentModal below.
        final MShopModalWebFragmentGenerator fragment = new MShopModalWebFragmentGenerator(parameters, "mash-modal");
        final FullScreenModalParameters modalParameters = new FullScreenModalParameters(fragment);
        final ModalConfiguration modalConfiguration = new ModalConfiguration(
                FullScreenModalLayout.class,
                modalParameters,
                null,
                ModalConfiguration.DuplicateModalStrategy.DUPLICATE_MODAL_STRATEGY_SUFFIX);
        final ModalService modalService = ShopKitProvider.getService(ModalService.class);
        // The origin is the calling page's current URL when a Cordova interface is given,
        // otherwise this class.
        modalService.presentModal("mash-modal", modalConfiguration, createNavigationOrigin(cordovaInterface));
    }


    @Override
    public void closeModal(final MASHCordovaInterface cordovaInterface, final NavStackSequence sequence)
            throws NavigationFailedException {
        // cordovaInterface is dereferenced here, so it must not be null.
        final MASHWebFragment fragmentToBeDismissed = cordovaInterface.getFragment();

        // The sequence is published as a navigation result under the key "sequence" before any
        // dismissal happens.
        if (sequence != null) {
            final Bundle bundle = new Bundle();
            NavigationResult navigationResult;
            bundle.putParcelable("sequence", sequence);
            // Publish the sequence as a navigation result
            navigationResult = new NavigationResult("MODAL_OPEN", 10001, bundle);
            getNavService().getResultProvider().putResult(navigationResult);
        }

        // Only migration fragments are dismissed; any other fragment makes this method return
        // without dismissing or failing.
        if (fragmentToBeDismissed instanceof MShopWebMigrationFragment) {
            // Mark the modal web fragment as closed.
            if (fragmentToBeDismissed instanceof MShopModalWebFragment) {
                ((MShopModalWebFragment) fragmentToBeDismissed).setModalClosed(true);
            }

            // A missing bundle or blank id leads to NOT_MODAL, but by then the modal-closed flag
            // and the sequence result have already been set.
            Bundle bundle = ((MShopWebMigrationFragment) fragmentToBeDismissed).getUiParams();
            String modalID = "";
            if (bundle != null) {
                modalID = bundle.getString("ui.modalframework.modal.id", "");
            }
            // isNotBlank also treats a whitespace-only id as absent.
            if (StringUtils.isNotBlank(modalID)) {
                final ModalService modalService = ShopKitProvider.getService(ModalService.class);
                modalService.dismissModal(modalID);
            } else {
                throw new NavigationFailedException("Modal ID is not present", NavigationStackError.NOT_MODAL);
            }
        }
    }

    private NavigationOrigin createNavigationOrigin(final MASHCordovaInterface cordovaInterface) {
        // Uri.parse takes the current URL of the calling page's fragment state handler.
        return cordovaInterface != null ? new NavigationOrigin(Uri.parse(cordovaInterface.getFragmentStateHandler().getCurrentUrl())) : new NavigationOrigin(this.getClass());
    }

    private NavigationService getNavService() {
        // Looked up on each call rather than kept in a field.
        return ShopKitProvider.getService(NavigationService.class);
    }

    private int getCurrentStackSize() {
        // The snapshot must hold an entry for this stack name; otherwise size() is called on null.
        final String id = mNavigationStateProvider.getCurrentNavState().getLocation().getStackName();
        return mNavigationStateProvider.getCurrentSnapshot().get(id).size();
    }

    /**
     * getCurrentSnapshot maps a stack name to that stack's deque of locations, as clearHistory and
     * getCurrentStackSize read it.
     */
    interface NavigationStateProvider {
        NavigationState getCurrentNavState();
        Map<String, Deque<NavigationLocation>> getCurrentSnapshot();
    }

    /**
     * Shared error handling for every callback here: errors are logged, not passed back to the
     * caller; subclasses supply only onSuccess.
     */
    private static abstract class SuccessCallback implements NavigationStateChangeResultHandler {
        @Override
        public void onError(final Exception error) {
            Log.e(TAG, error.getMessage(), error);
        }
    }
}
