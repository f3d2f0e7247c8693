package com.amazon.platform.navigation.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.amazon.platform.navigation.api.result.ResultProvider;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.state.Navigable;
import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;
import com.amazon.platform.navigation.api.state.NavigationStateChangeResultHandler;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Navigation service. Navigates to activities and fragments and manages navigation groups, stacks
 * and {@link NavigationLocation}s described by {@link Navigable}s and {@link NavigationStackInfo}s.
 */
public interface NavigationService {

    /**
     * @return true if Navigation is enabled false otherwise
     */
    boolean isEnabled();

    /**
     * Creates a new navigation group.
     *
     * @param groupName the name of the group
     * @param navigableMap all navigable components associated with this navigation group
     * @param defaultSelection the default navigable from the navigable map
     * @param onCompletionListener listener to add to check when request is complete
     */
    @Deprecated
    void createNavigationGroup(String groupName,
                               Map<String, Navigable> navigableMap,
                               String defaultSelection,
                               NavigationStateChangeResultHandler onCompletionListener);


    /**
     * Creates a new navigation group.
     *
     * @param groupName the name of the group
     * @param navigableMap all navigable components associated with this navigation group
     * @param defaultSelection the default navigable from the navigable map
     * @param origin - the origin that is triggering the new group
     * @param onCompletionListener listener to add to check when request is complete
     */
    void createNavigationGroup(String groupName,
                               Map<String, Navigable> navigableMap,
                               String defaultSelection,
                               NavigationOrigin origin,
                               NavigationStateChangeResultHandler onCompletionListener);


    /**
     * @return a list of all the navigation group names.
     */
    List<String> getAllNavigationGroupNames();

    /**
     * Pushes a new location onto the stack.
     *
     * @param navigable       - the reference to push onto the top of the navigable's stack
     * @param currentInfo     - where the current navigable and its corresponding stack live.
     * @param listener        - the listener to add to check when request is complete
     */
    @Deprecated
    void push(Navigable navigable, NavigationStackInfo currentInfo, NavigationStateChangeResultHandler listener);

    /**
     * Pushes a new location onto the stack.
     *
     * @param navigable - the reference to push onto the top of the navigable's stack
     * @param currentInfo - where the current navigable and its corresponding stack live.
     * @param origin - the origin object that triggered this change
     * @param listener - the listener to add to check when request is complete
     *
     */
    void push(Navigable navigable, NavigationStackInfo currentInfo, NavigationOrigin origin, NavigationStateChangeResultHandler listener);


    /**
     * Removes the location at the front of the stack.
     *
     * @param currentInfo - where the current location and its corresponding stack live.
     * @param listener - the listener to add to check when request is complete
     *
     */
    void pop(NavigationStackInfo currentInfo, NavigationStateChangeResultHandler listener);

    /**
     * Removes the given location.
     *
     * @param location  - the location to remove
     * @param listener - the listener to add to check when request is complete
     *
     */
    void removeLocation(NavigationLocation location, NavigationStateChangeResultHandler listener);

    /**
     * Removes the given locations.
     *
     * @param locationSet     - all locations to remove
     * @param listener - the listener to add to check when request is complete
     *
     */
    void removeLocations(Set<NavigationLocation> locationSet, NavigationStateChangeResultHandler listener);

    /**
     * Switches to the given stack.
     *
     * @param currentInfo - where the current stack lives.
     * @param listener - the listener to add to check when request is complete
     */
    @Deprecated
    void switchLocation(NavigationStackInfo currentInfo, NavigationStateChangeResultHandler listener);


    /**
     * Switches to the given stack.
     *
     * @param currentInfo - where the current stack lives.
     * @param navigationOrigin - the origin object that triggered this change
     * @param listener - the listener to add to check when request is complete
     *
     */
    void switchLocation(NavigationStackInfo currentInfo, NavigationOrigin navigationOrigin, NavigationStateChangeResultHandler listener);

    /**
     * Returns the {@link ResultProvider} to use for starting activities for result and returning that result to a callback method.
     */
    ResultProvider getResultProvider();

    /**
     * Updates the given navigation location.
     * @param location the updated navigation location
     * @param listener the listener to add to check when request is complete
     */
    void updateNavigationLocation(NavigationLocation location, NavigationStateChangeResultHandler listener);


    /**
     * Starts the intent from the activity so a result can come back under requestCode, handled by
     * the given navigable. With the varargs form, passing no stack ids gives an empty array rather
     * than null, so implementations must accept zero, one or several ids.
     */
    void navigateForResult(Activity activity, Intent intent, int requestCode, Navigable handler, NavigationOrigin origin, int... stackNameIds);

    /**
     * Deprecated in favour of the overload above, which also records the NavigationOrigin that
     * triggered the navigation. The remaining parameters have the same meaning.
     */
    @Deprecated
    void navigateForResult(Activity activity, Intent intent, int requestCode, Navigable handler, int... stackNameIds);

    /**
     * Fragment counterpart of the activity overload. The parameter is named stackNameId but is
     * still varargs, so it may hold no ids or several ids.
     */
    void navigateForResult(Fragment fragment, Intent intent, int requestCode, Navigable handler, NavigationOrigin origin, int... stackNameId);

    /**
     * Deprecated in favour of the fragment overload that takes a NavigationOrigin. The remaining
     * parameters have the same meaning.
     */
    @Deprecated
    void navigateForResult(Fragment fragment, Intent intent, int requestCode, Navigable handler, int... stackNameId);

    /**
     * Navigates without a request code, so no result is routed back. It takes any Context rather
     * than an Activity or Fragment. As with the other overloads, the stack ids may be empty.
     */
    void navigate(Context context, Intent intent, Navigable handler, NavigationOrigin origin, int... stackNameIds);

    /**
     * Deprecated in favour of the overload that takes a NavigationOrigin. The remaining parameters
     * have the same meaning.
     */
    @Deprecated
    void navigate(Context context, Intent intent, Navigable handler, int... stackNameIds);

    /**
     * Deletes the given stack.
     * @param stackNameId
     * @param listener
     */
    void deleteStack(NavigationStackInfo stackNameId, NavigationStateChangeResultHandler listener);

    /**
     * Creates a new stack with the provided navigable.
     * @param stackId
     * @param stackNameId
     * @param origin
     * @param listener
     */
    void createStack(Navigable stackId, NavigationStackInfo stackNameId, NavigationOrigin origin, NavigationStateChangeResultHandler listener);

    /**
     * Pops the stack down to the given location.
     * @param navigationStackInfo
     * @param listener
     */
    void popToLocation(NavigationLocation navigationStackInfo, NavigationStateChangeResultHandler listener);


    /**
     * Pops the given stack down to its root.
     * @param navigationStackInfo
     * @param listener
     */
    void popToRoot(NavigationStackInfo navigationStackInfo, NavigationStateChangeResultHandler listener);

    /**
     * Will attempt to match the request described by the {@link RoutingRequest} to a known route and
     * navigate to it.
     *
     * @return true if a known route is found, false otherwise.
     */
    boolean route(RoutingRequest request);

    /**
     * Removes the navigation group with the given name.
     * @param groupName
     * @param listener
     */
    void removeNavigationGroup(String groupName, NavigationStateChangeResultHandler listener);

}
