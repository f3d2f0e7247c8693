/*
 * Shows the notification settings screen: a master checkbox plus one checkbox each for app
 * updates, download and install progress, and notification bar flashing, with labels from
 * ResourceCache. onCreate creates the NotificationSettings store and reads enabledCount from the
 * arguments. onCreateView inflates the layout, sets the texts and wires the checkboxes, and each
 * click writes the matching preference at once. The master starts from enabledCount, writes all
 * three preferences when clicked, and is recomputed from the three children whenever one of them
 * is clicked.
 */
package com.amazon.mas.bamberg.settings.notifications;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.bamberg.settings.R;
import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;

/**
 * View showing notifications settings
 */
public class NotificationsDetailFragment extends Fragment {

    /**
     * The master checkbox; each click on it overwrites all three stored settings.
     */
    private CheckBox notificationsEnabledCheckBox;
    /**
     * The three child checkboxes each mirror one stored setting key.
     */
    private CheckBox appUpdateNotificationsCheckBox;
    private CheckBox downloadInstallProgressCheckBox;
    private CheckBox statusBarNotificationsEnabledCheckBox;

    private TextView notificationsAllLabel;
    private TextView notificationsAllDesc;
    private TextView notificationsDownloadInstallLabel;
    private TextView notificationsDownloadInstallDesc;
    private TextView notificationsAppUpdateLabel;
    private TextView notificationsAppUpdateDesc;
    private TextView notificationsStatusBarLabel;
    private TextView notificationsStatusBarDesc;


    /**
     * Boxed state of the master checkbox; it is null until createNotificationsEnabledCheckBox runs
     * and then follows the master's latest click.
     */
    private Boolean enabled;

    /**
     * Filled by injection before onCreateView reads any label text from it.
     */
    @Inject ResourceCache resourceCache;

    /**
     * Created in onCreate, so it exists before any checkbox reads or writes a setting in
     * onCreateView or in its click handlers.
     */
    private NotificationSettings settings;

    /**
     * Drives only the master checkbox's starting state. It stays 0 with the no-arg constructor
     * unless the arguments carry it, so the master then starts unchecked.
     */
    private int enabledCount = 0;
    /**
     * The system re-creates the fragment with this constructor, so it injects as well.
     */
    public NotificationsDetailFragment(){
        super();
        DaggerAndroid.inject(this);
    }


    /**
     * Creates a NotificationsDetailFragment and injects components.
     */
    public NotificationsDetailFragment(final int enabledCount) {
        super();

        // Stored in the field for direct use; onCreate later reads the same value back from the
        // arguments.
        this.enabledCount = enabledCount;
        DaggerAndroid.inject(this);
        // Kept in the arguments as well, which the system hands back to a re-created fragment.
        final Bundle arguments = new Bundle();
        arguments.putInt("enabledCount", enabledCount);
        setArguments(arguments);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh NotificationSettings injects its own UserPreferences in its constructor.
        this.settings = new NotificationSettings();
        // Arguments are null when the no-arg constructor was used directly, and enabledCount then
        // keeps its current value; a bundle without the key yields 0 from getInt.
        if (getArguments() != null) {
            this.enabledCount = getArguments().getInt("enabledCount");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment's container adds the view
        // later.
        final ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.notifications_settings_fragment, container, false);

        notificationsAllLabel = (TextView) layout.findViewById(R.id.notifications_label);
        notificationsAllLabel.setText(resourceCache.getText("SettingsNotifications_EnableNotifications").toString());
        String appstoreName = resourceCache.getText("templateAppstore_long_name").toString();
        String enableNotificationLabel = resourceCache.getText("SettingsNotifications_EnableNotifications_Content").toString();
        notificationsAllDesc = (TextView) layout.findViewById(R.id.notifications_description);
        // The description pattern takes the store's long name as its single format argument.
        notificationsAllDesc.setText(String.format(enableNotificationLabel, appstoreName));

        notificationsDownloadInstallLabel = (TextView) layout.findViewById(R.id.notifications_di_label);
        notificationsDownloadInstallLabel.setText(resourceCache.getText("SettingsNotifications_DownloadProgress").toString());
        notificationsDownloadInstallDesc = (TextView) layout.findViewById(R.id.notifications_di_description);
        notificationsDownloadInstallDesc.setText(resourceCache.getText("SettingsNotifications_DownloadProgress_Content").toString());

        notificationsAppUpdateLabel = (TextView) layout.findViewById(R.id.notifications_au_label);
        notificationsAppUpdateLabel.setText(resourceCache.getText("SettingsNotifications_AppUpdates").toString());
        notificationsAppUpdateDesc = (TextView) layout.findViewById(R.id.notifications_au_description);
        notificationsAppUpdateDesc.setText(resourceCache.getText("SettingsNotifications_AppUpdates_Content").toString());

        notificationsStatusBarLabel = (TextView) layout.findViewById(R.id.notifications_sb_label);
        notificationsStatusBarLabel.setText(resourceCache.getText("SettingsNotifications_FlashBar").toString());
        notificationsStatusBarDesc = (TextView) layout.findViewById(R.id.notifications_sb_description);
        notificationsStatusBarDesc.setText(resourceCache.getText("SettingsNotifications_FlashBar_Content").toString());
        // Must run before the four create methods below, which read the checkbox fields; the
        // master's handler also touches all three children.
        createAllCheckBoxes(layout);
        createNotificationsEnabledCheckBox(layout);
        createDownloadInstallProgressCheckBox(layout);
        createAppUpdateNotificationsCheckBox(layout);
        createStatusBarNotificationsEnabledCheckBox(layout);

        return layout;
    }

    private void createAllCheckBoxes(final View layout){
        notificationsEnabledCheckBox= (CheckBox) layout.findViewById(R.id.notifications);
        appUpdateNotificationsCheckBox = (CheckBox) layout.findViewById(R.id.appupdates);
        downloadInstallProgressCheckBox = (CheckBox) layout.findViewById(R.id.downloadinstall);
        statusBarNotificationsEnabledCheckBox = (CheckBox) layout.findViewById(R.id.statusbar);
    }

    private void createNotificationsEnabledCheckBox(final View layout){

        // Any positive count starts the master checked: 3 gives true, while 0 or a negative value
        // gives false. The stored settings are not consulted here.
        enabled = this.enabledCount > 0 ? true : false;

        notificationsEnabledCheckBox.setChecked(enabled);

        notificationsEnabledCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox has already toggled when onClick runs, so isChecked reports the new
                // state.
                if (notificationsEnabledCheckBox.isChecked()){
                    enabled = true;
                }
                else {
                    enabled = false;
                }
                // All three keys receive the same value, so unchecking the master turns every
                // notification setting off and checking it turns them all on.
                settings.setNotificationSetting("com.amazon.mas.client.framework.SettingsService.notification.AppUpdates", enabled.booleanValue());
                settings.setNotificationSetting("com.amazon.mas.client.framework.SettingsService.notification.DownloadInstallProgress", enabled.booleanValue());
                settings.setNotificationSetting("com.amazon.mas.client.framework.SettingsService.notification.FlashInNotificationBar", enabled.booleanValue());

                // setChecked does not fire the children's click listeners, so toggleMasterCheckBox
                // does not run again from here.
                appUpdateNotificationsCheckBox.setChecked(enabled.booleanValue());
                downloadInstallProgressCheckBox.setChecked(enabled.booleanValue());
                statusBarNotificationsEnabledCheckBox.setChecked(enabled.booleanValue());

            }
        });

    }

    private void createAppUpdateNotificationsCheckBox(final View layout) {

        // The starting state comes from the store; with SNUFFY on, isEnabled passes true as this
        // key's default, and otherwise false.
        appUpdateNotificationsCheckBox.setChecked(settings.isEnabled("com.amazon.mas.client.framework.SettingsService.notification.AppUpdates"));
        appUpdateNotificationsCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes the new state first, then recomputes the master from all three children.
                settings.setNotificationSetting("com.amazon.mas.client.framework.SettingsService.notification.AppUpdates", appUpdateNotificationsCheckBox.isChecked());
                toggleMasterCheckBox();
            }
        });
    }

    /**
     * Checks or unchecks the "All" checkbox based on whether any of the other checkboxes is checked.
     */
    protected void toggleMasterCheckBox() {

        // If none of the checkboxes are checked, the "All" checkbox must be unchecked.
        if (appUpdateNotificationsCheckBox.isChecked() || downloadInstallProgressCheckBox.isChecked() || statusBarNotificationsEnabledCheckBox.isChecked()) {

            // For example, app updates checked with the other two unchecked still leaves the
            // master checked.
            notificationsEnabledCheckBox.setChecked(true);

        } else {

            // Reached only when all three children are unchecked.
            notificationsEnabledCheckBox.setChecked(false);
        }

    }

    private void createDownloadInstallProgressCheckBox(final View layout) {

        // isEnabled passes false as the default for this key whatever the SNUFFY feature says.
        downloadInstallProgressCheckBox.setChecked(settings.isEnabled("com.amazon.mas.client.framework.SettingsService.notification.DownloadInstallProgress"));

        downloadInstallProgressCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same pattern as app updates: persist the child, then refresh the master.
                settings.setNotificationSetting("com.amazon.mas.client.framework.SettingsService.notification.DownloadInstallProgress", downloadInstallProgressCheckBox.isChecked());

                toggleMasterCheckBox();
            }
        });
    }

    private void createStatusBarNotificationsEnabledCheckBox(final View layout) {

        // Read and written under the FlashInNotificationBar key, which the master handler also
        // sets.
        statusBarNotificationsEnabledCheckBox.setChecked(settings.isEnabled("com.amazon.mas.client.framework.SettingsService.notification.FlashInNotificationBar"));

        statusBarNotificationsEnabledCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                settings.setNotificationSetting("com.amazon.mas.client.framework.SettingsService.notification.FlashInNotificationBar", statusBarNotificationsEnabledCheckBox.isChecked());

                // A toggle here can flip the master, but the master's own setting writes happen
                // only when the master itself is clicked.
                toggleMasterCheckBox();
            }
        });

    }

}
