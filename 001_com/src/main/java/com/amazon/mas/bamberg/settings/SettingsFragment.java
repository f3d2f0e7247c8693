package com.amazon.mas.bamberg.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.concurrent.Concurrency;
import com.amazon.logging.Logger;
import com.amazon.mas.bamberg.settings.mcb.McbSettingsGroup;
import com.amazon.mas.bamberg.settings.parentalcontrols.ParentalControlsSettingsGroup;
import com.amazon.mas.bamberg.settings.util.OnSettingSelectedListener;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.guide.syncsettings.AppstoreInstallationReceiver;
import com.amazon.venezia.guide.syncsettings.SyncSettingsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.inject.Inject;

/**
 * The initial setting fragment that displays a list of settings groups in a
 * scroll view.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener, AppstoreInstallationReceiver.Listener {

    private static final Logger LOG = Logger.getLogger("BambergSettings", SettingsFragment.class);

    private OnSettingSelectedListener listener;

    @Inject ResourceCache resourceCache;
    @Inject Set<SettingsGroup> settingsGroups;

    private final List<View> views;
    /**
     * Null means "not yet evaluated". It is reset to null in onPause so onResume checks it again.
     */
    private Boolean block3pAppSettings; // is a legacy appstore present

    @Inject SyncSettingsHelper syncSettingsHelper; // isLegacyBlockEnabled and isNonSyncingAppstoreInstalled
    private AppstoreInstallationReceiver appstoreReceiver; // handle changes in the presence of a legacy appstore

    private ExecutorService threadPool;

    /**
     * Create the settings fragment
     */
    public SettingsFragment() {
        // Injection has to come first: settingsGroups is null until DaggerAndroid fills it in.
        DaggerAndroid.inject(this);
        // Sorted by ascending getPosition(). Groups with equal positions compare as 0, so the
        // TreeSet keeps only the first of them.
        final Set<SettingsGroup> sortedGroups = new TreeSet<SettingsGroup>(new SettingsGroupComparator());
        sortedGroups.addAll(settingsGroups);
        this.settingsGroups = sortedGroups;
        // One view is kept per available group, in set order. updateSubheadings relies on that
        // order by index.
        views = new ArrayList<View>(settingsGroups.size());
    }

    /**
     * Create the settings view by building the child view of the scroll view.
     * This will be a set of partial settings layout with detail data.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.settings, container, false);
        final ViewGroup childContainer = (ViewGroup) inflater.inflate(R.layout.settings_scroll_child, view, false);
        // Clear first so a recreated view does not leave stale entries ahead of the new ones.
        views.clear();
        // This must run before the loop: block3pAppSettings is unboxed there and would throw if
        // still null.
        evaluateBlockedStateIfNeeded();
        for (final SettingsGroup settingsGroup : settingsGroups) {
            if (settingsGroup.isAvailable()) {
                // Create the view and set the click listener
                final View settingsItem = inflater.inflate(R.layout.settings_partial, childContainer, false);
                views.add(settingsItem);
                settingsItem.setOnClickListener(this);
                settingsItem.setTag(settingsGroup);

                // Fill in the heading
                final TextView heading = (TextView) settingsItem.findViewById(R.id.heading);
                final String settingsGroupHeading = settingsGroup.getHeading();
                heading.setText(settingsGroupHeading);
                // The account group is recognised only by its localized title. showSettingGroup
                // makes the same check and passes a null detail fragment for it.
                if (settingsGroupHeading.equals(getMyAccountTitle())) {
                    // The account group has no detail navigation, so hide chevron and remove background
                    final ImageView chevron = (ImageView) settingsItem.findViewById(R.id.chevron);
                    chevron.setVisibility(View.GONE);
                    // setBackground only exists from API 16 (JELLY_BEAN). Older devices need the
                    // deprecated setter.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        settingsItem.setBackgroundDrawable(null);
                    } else {
                        settingsItem.setBackground(null);
                    }
                }

                // Fill in the subheading
                final TextView subheading = (TextView) settingsItem.findViewById(R.id.subheading);
                if (block3pAppSettings && settingsGroup.is3PAppSetting()) {
                    subheading.setText(resourceCache.getText("sync_settings_appstore_update_required"));
                } else {
                    subheading.setText(settingsGroup.createSubheading());
                }

                // Add the settings item to the scroll view
                childContainer.addView(settingsItem);
            }
        }
        view.addView(childContainer);

        return view;
    }

    private String getMyAccountTitle() {
        return resourceCache.getText("SettingsAccount_title_Account").toString();
    }

    /**
     * On click see if there is a settings group associated and if so notify
     * listeners of the {@link Fragment} details for the group
     */
    @Override
    public void onClick(final View v) {
        final SettingsGroup settingsGroup = (SettingsGroup) v.getTag();
        if (settingsGroup != null) {
            showSettingGroup(settingsGroup);
        }
    }

    /**
     * Show the group details by notifying the listener of the details
     * {@link Fragment} for the group.
     *
     * @param settingsGroup the group to show
     */
    private void showSettingGroup(final SettingsGroup settingsGroup) {
        Fragment detailFragment = null;
        final String headingString = settingsGroup.getHeading();
        // The null check is needed because a click can arrive after onPause has reset the flag.
        // Null is treated as "not blocked".
        if (settingsGroup.is3PAppSetting() && (block3pAppSettings != null) && block3pAppSettings) {
            detailFragment = new BlockedSettingFragment();
        } else if (!headingString.equals(getMyAccountTitle())) {
            detailFragment = settingsGroup.createDetailFragment();
        }
        // detailFragment is null for the account group, and the listener must accept that.
        listener.onSettingSelected(detailFragment, settingsGroup.getTag(), headingString);
    }

    /**
     * Registers a non-syncing/legacy appstore receiver.
     */
    private void registerAppstoreReceiver() {
        // This guard prevents a second registration, since evaluateBlockedStateIfNeeded runs from
        // onAttach, onCreateView and onResume.
        if (appstoreReceiver == null) {
            final Activity activity = getActivity();
            // The receiver is only registered while the fragment is attached and not being torn
            // down.
            if ((activity != null) && isAdded() && !isDetached() && !isRemoving()) {
                appstoreReceiver = new AppstoreInstallationReceiver(this);
                activity.registerReceiver(appstoreReceiver, appstoreReceiver.getIntentFilter());
            }
        }
    }

    /**
     * Unregisters non-syncing appstore receiver.
     */
    private void unregisterAppstoreReceiver() {
        if (appstoreReceiver != null) {
            final Activity activity = getActivity();
            // Without an activity the receiver reference is kept, so a later call can still
            // unregister it.
            if (activity != null) {
                activity.unregisterReceiver(appstoreReceiver);
                appstoreReceiver = null;
            }
        }
    }

    void initializeListeners() {
        final Fragment parentFragment = getParentFragment();
        // A parent fragment takes priority over the activity. Runs on attach and on every resume,
        // so the listener follows the current host.
        if (parentFragment instanceof OnSettingSelectedListener) {
            listener = (OnSettingSelectedListener) parentFragment;
        } else if (getActivity() instanceof OnSettingSelectedListener) {
            listener = (OnSettingSelectedListener) getActivity();
        } else {
            throw new ClassCastException(
                    "Activity or a parent fragment must implement OnSettingSelectedListener.");
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        initializeListeners();
        evaluateBlockedStateIfNeeded();
        final Intent intent = activity.getIntent();

        if (intent != null) {
            // Only "ParentalControls" and "McbSettings" are recognised. Any other value is logged
            // and ignored.
            final String groupName = intent.getStringExtra("settingsGroup");
            if (groupName != null) {
                final Class< ? extends SettingsGroup> targetSettingsGroup;
                if ("ParentalControls".equals(groupName)) {
                    targetSettingsGroup = ParentalControlsSettingsGroup.class;
                } else if ("McbSettings".equals(groupName)) {
                    targetSettingsGroup = McbSettingsGroup.class;
                } else {
                    LOG.e("SettingsGroup not recognized:" + groupName);
                    return;
                }

                // Only the first group of the matching class is used. Whether it is available is
                // checked at that moment.
                for (final SettingsGroup settingsGroup : settingsGroups) {
                    if (targetSettingsGroup.isInstance(settingsGroup)) {
                        if (settingsGroup.isAvailable()) {
                            showSettingGroup(settingsGroup);
                        } else {
                            LOG.e("SettingsGroup not available:" + groupName);
                        }
                        return;
                    }
                }
                // if not found
                LOG.e("SettingsGroup not found:" + groupName);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh single-thread pool on every resume, because onPause shuts the previous one down.
        threadPool = Executors.newSingleThreadExecutor(Concurrency.namedThreadFactory("Settings"));
        initializeListeners();
        evaluateBlockedStateIfNeeded();
        updateSubheadings();
    }

    /**
     * Update all the subheadings from their groups. If the subheading is not
     * done queue an async task to update once the future is completed.
     */
    private void updateSubheadings() {
        // update subheadings dynamically
        int i = 0;
        for (final SettingsGroup settingsGroup : settingsGroups) {
            if (settingsGroup.isAvailable()) {
                listener.onGroupFragmentVisible(resourceCache.getText("settings_MASSTRING").toString());
                // i only advances for available groups, matching how views were filled in
                // onCreateView. isAvailable must give the same answers between the two calls, or
                // the wrong view is updated.
                final TextView subheading = (TextView) views.get(i++).findViewById(R.id.subheading);
                final Future<String> subText = settingsGroup.getSubheading(threadPool);
                // A null future still gets a FutureTextViewUpdate, which skips null.
                if ((subText == null) || !subText.isDone()) {
                    LOG.i("Waiting for subheading to load for: " + settingsGroup.getHeading());
                    // Unboxing is safe here only because onResume or reevaluateBlockedState has
                    // set the flag just before.
                    if (block3pAppSettings && settingsGroup.is3PAppSetting()) {
                        subheading.setText(resourceCache.getText("sync_settings_appstore_update_required"));
                    } else {
                        subheading.setText(settingsGroup.createSubheading());
                    }
                    threadPool.submit(new FutureTextViewUpdate(subText, subheading));
                } else {
                    try {
                        // Subheadings are rendered as HTML. get() returns at once because isDone()
                        // was checked.
                        subheading.setText(Html.fromHtml(subText.get()));
                    } catch (final ExecutionException ee) {
                        LOG.e("Error waiting for settings subheading.", ee);
                    } catch (final InterruptedException ie) {
                        LOG.e("Error waiting for settings subheading.", ie);
                    }
                }
            }
        }
    }

    /**
     * Pause the fragment: shut down the subheading thread pool, reset the
     * blocked state and unregister the appstore receiver.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Queued subheading tasks may still run after shutdown. They only post to their TextView.
        threadPool.shutdown();
        threadPool = null;
        block3pAppSettings = null; //reevaluate on resume in case things have changed
        unregisterAppstoreReceiver();
    }

    @Override
    public void onDetach() {
        unregisterAppstoreReceiver();
        super.onDetach();
    }

    /**
     * AppstoreInstallationReceiver.Listener interface implementation.
     * Replacing or uninstalling the legacy appstore re-evaluates the blocked state.
     **/

    @Override
    public void onReplaced() { reevaluateBlockedState(); }

    @Override
    public void onUninstalled() { reevaluateBlockedState(); }

    /*Reevaluate the 3pApp settings block, only while the fragment is resumed
     *and not being removed*/
    private void reevaluateBlockedState() {
        final Activity activity = getActivity();
        // updateSubheadings needs the thread pool, which exists only between onResume and onPause.
        if ((activity != null) && !isRemoving() && isResumed()) {
            block3pAppSettings = syncSettingsHelper.isNonSyncingAppstoreInstalled();
            updateSubheadings();
            // Once nothing blocks, the receiver is no longer needed. It is registered again only
            // when a later evaluation blocks.
            if (!block3pAppSettings) {
                unregisterAppstoreReceiver();
            }
        }
    }

    private void evaluateBlockedStateIfNeeded() {
        if (block3pAppSettings == null) {
            // When the legacy block is disabled, the installed-appstore check is skipped and the
            // result is false.
            block3pAppSettings = syncSettingsHelper.isLegacyBlockEnabled() ?
                    syncSettingsHelper.isNonSyncingAppstoreInstalled() : false;
        }
        if (block3pAppSettings) { //install the listener if needed
            registerAppstoreReceiver();
        }
    }

    /**
     * Runnable that is used in a thread pool to wait on a future and update the view from within the main thread.
     */
    private static class FutureTextViewUpdate implements Runnable {
        private final Future<String> future;
        private final TextView textview;

        FutureTextViewUpdate(final Future<String> future, final TextView textview) {
            this.future = future;
            this.textview = textview;
        }

        @Override
        public void run() {
            LOG.i("Thread: " + Thread.currentThread());
            try {
                LOG.i("Waiting for subheading text.");
                if (future != null) {
                    // The wait is only 5 ms. A future that is not done by then times out and
                    // leaves the initial subheading in place.
                    final String subheading = future.get(5, TimeUnit.MILLISECONDS);
                    // The wait happens on the pool thread, but the TextView must be updated on the
                    // UI thread, hence post.
                    textview.post(new Runnable() {
                        @Override
                        public void run() {
                            LOG.i("Setting subheading text: " + subheading);
                            textview.setText(Html.fromHtml(subheading));
                        }
                    });
                }
            } catch (final TimeoutException te) {
                // Timing out is okay.
                LOG.e("Timed out loading subheading.", te);
            } catch (final ExecutionException ee) {
                LOG.e("Error waiting for settings subheading.", ee);
            } catch (final InterruptedException ie) {
                LOG.e("Error waiting for settings subheading.", ie);
            } catch (final Exception e) {
                LOG.e("Error waiting for settings subheading.", e);
            }
        }
    }

}
