/*
 * Builds a FragmentController on a FragmentSwitchView inside a real activity and pushes six pages
 * onto one HOME stack, each with its own generator. It then applies memory pressure and removes
 * one location. Each push sends a NavigationStateChangeEvent, and the main looper is idled after
 * it. The fragment manager's tag lookups then show which fragments survived: the two oldest pages
 * and the removed one are gone, while page 2 and the current page stay.
 */
package com.amazon.mShop.rendering;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.amazon.platform.navigation.api.state.Navigable;
import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;
import com.amazon.platform.navigation.api.state.NavigationState;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Stack;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FragmentControllerTest {

    /**
     * An empty subclass, so each generator has a concrete MShopBaseFragment to create.
     */
    public static class PageFragment extends MShopBaseFragment {
    }

    /**
     * Every location this helper makes sits on the HOME stack of group "group" and has a null
     * origin. The generator serves as its navigable, which is how the controller reaches the
     * fragment.
     */
    private static NavigationLocation location(final FragmentGenerator generator) {
        return new NavigationLocation() {
            @Override public Navigable getNavigable() { return generator; }
            @Override public String getNavigationGroupName() { return "group"; }
            @Override public String getStackName() { return "HOME"; }
            @Override public NavigationStackInfo getNavigationStackInfo() { return new NavigationStackInfo("group", "HOME"); }
            @Override public NavigationOrigin getNavigationOrigin() { return null; }
        };
    }

    @Test
    public void memoryPressureAndRemovedLocationsDropFragmentsButNotTheRecentOnes() {
        final FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        final FragmentSwitchView view = new FragmentSwitchView(activity, null);
        activity.setContentView(view);
        final FragmentController controller = new FragmentController();
        // The controller has to be attached to the view and the activity before any event, since
        // the fragments go into that view.
        controller.attachToRoot(view, activity);
        final List<FragmentGenerator> generators = new ArrayList<>();
        final List<NavigationLocation> locations = new ArrayList<>();
        final Deque<NavigationLocation> stack = new ArrayDeque<>();
        // After pass i the stack holds i + 1 locations. Each event's snapshot copies the stack, so
        // later pushes do not change earlier snapshots.
        for (int i = 0; i < 6; i++) {
            final FragmentGenerator generator = new FragmentGenerator() {
                @Override
                public Fragment newInstance() {
                    return new PageFragment();
                }
            };
            final NavigationLocation location = location(generator);
            generators.add(generator);
            locations.add(location);
            stack.add(location);
            // The event is a PUSH that ends on this location, with the full HOME stack as its
            // snapshot and an empty stack history.
            controller.updateUI(new NavigationStateChangeEvent.Builder()
                    .eventType(NavigationStateChangeEvent.EventType.PUSH)
                    .finalNavigationState(new NavigationState("HOME", location))
                    .stateSnapshot(Collections.singletonMap("HOME", new ArrayDeque<>(stack)))
                    .stackHistory(new Stack<>())
                    .build());
            // Idling runs the work queued on the main looper, so each push finishes before the
            // next one starts.
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The test expects running-low pressure to drop the oldest fragments. Of the six pages, 0
        // and 1 must go and page 2 must stay.
        controller.OnTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        // Removing location 3 must drop its fragment as well, whatever the trim kept.
        controller.removeNavigationLocations(Collections.singletonList(locations.get(3)));
        shadowOf(Looper.getMainLooper()).idle();

        final androidx.fragment.app.FragmentManager fragments = activity.getSupportFragmentManager();
        // Lookups go by each generator's fragment tag, so a null result means that page's fragment
        // has left the manager.
        assertNull(fragments.findFragmentByTag(generators.get(0).getFragmentTag()));
        assertNull(fragments.findFragmentByTag(generators.get(1).getFragmentTag()));
        assertNotNull(fragments.findFragmentByTag(generators.get(2).getFragmentTag()));
        assertNull(fragments.findFragmentByTag(generators.get(3).getFragmentTag()));
        // The current fragment is page 5, from the last push, and it survives both steps.
        assertNotNull(controller.getCurrentFragment());
    }
}
