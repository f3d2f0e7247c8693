/*
 * Shows the installed app version, a button that starts a manual update check, and a bulleted list
 * of release notes read from resource keys. Its injected fields are filled from inside the
 * constructor. onCreateView reads those fields to build the labels and wires the button to the
 * self-update manager. That manager is created and has its receiver set up in onResume, and the
 * receiver is unregistered in onPause. Each click starts a check and records a usage metric.
 */
package com.amazon.mas.bamberg.settings.version;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.bamberg.settings.R;
import com.amazon.mas.bamberg.settings.selfupdate.SelfUpdateManager;
import com.amazon.mas.bamberg.settings.util.Helpers;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.featureconfig.FeatureConfigLocator;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.mcc.record.Record;
import com.amazon.mcc.record.android.DeviceContext;
import com.amazon.mcc.record.android.RecordLogger;
import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;
import javax.inject.Named;

/**
 *
 * This class is responsible for displaying the version information of the package
 * and also check for updates.
 *
 */
public class VersionSettingsFragment extends Fragment {

    private static final Logger LOG = Logger.getLogger("BambergSettings", VersionSettingsFragment.class);
    private SelfUpdateManager selfUpdateManager;
    private TextView versionLabel;
    private TextView apkVersion;
    private Button checkUpdatesButton;
    private TextView releaseNotesHeader;
    private TextView releaseNotesText;
    /**
     * These are resource keys, not display text. Their array order sets the order of the bullets.
     */
    private final String[] releaseNotes = {"electrum_release_notes_1", "electrum_release_notes_2", "timessquare_release_notes_3"};
    private final RecordLogger recordLogger;
    private Context hostActivityContext;

    @Inject
    ResourceCache resourceCache;
    @Inject
    UserPreferences userPreferences;
    @Inject
    SoftwareEvaluator softwareEvaluator;
    @Inject
    FeatureConfigLocator featureConfigLocator;
    @Inject @Named("encrypted")
    SharedPreferences sharedPreferences;

    @Inject
    public VersionSettingsFragment() {
        // The logger is created in the constructor, so it exists before onCreateView sets up the
        // click handler that uses it.
        this.recordLogger = new RecordLogger(new DeviceContext());
        // Fills the @Inject fields below. onCreateView reads resourceCache from them, so this must
        // happen before the view is built.
        DaggerAndroid.inject(this);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // store an instance of the activity context
        hostActivityContext = activity;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View mView = inflater.inflate(R.layout.version_settings_fragment, container, false);
        versionLabel = (TextView) mView.findViewById(R.id.version_label);
        // getText returns a CharSequence. toString drops any styling before the text is set.
        versionLabel.setText(resourceCache.getText("SettingsVersion_label_Version").toString());

        apkVersion = (TextView) mView.findViewById(R.id.apk_version_text);
        // The version shown is the one reported for this app's own package name.
        apkVersion.setText(Helpers.getAndroidVersionForPackage(getActivity(), getActivity().getPackageName()));

        checkUpdatesButton = (Button) mView.findViewById(R.id.checkupdates_button);
        checkUpdatesButton.setText(resourceCache.getText("SettingsVersion_button_Update").toString());
        checkUpdatesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The manager is the one created in the latest onResume. A click while the
                // fragment is visible therefore reaches a manager with a registered receiver.
                selfUpdateManager.checkForUpdates();
                LOG.d("Recording metric Appstore.Metrics.Self.Upgrade.Manual.Check");
                // The metric is recorded after the check has been requested, once per click.
                recordLogger.record(new Record("Appstore.Metrics.Self.Upgrade.Manual.Check"));

            }
        });

        releaseNotesHeader = (TextView) mView.findViewById(R.id.release_notes_header);
        releaseNotesHeader.setText(resourceCache.getText("SettingsVersion_label_ReleaseNotes").toString());

        StringBuilder htmlReleaseNotes = new StringBuilder();
        for (String note : releaseNotes) {
            // Each note becomes "&#8226; text<br/>", so three keys give three bulleted lines. The
            // resource text is not escaped, so any markup in it is parsed by Html.fromHtml.
            htmlReleaseNotes.append("&#8226; ").append(resourceCache.getText(note)).append("<br/>");
        }
        releaseNotesText = (TextView) mView.findViewById(R.id.release_notes_text);
        // fromHtml turns the "&#8226;" entity into a bullet character and each "<br/>" into a line
        // break.
        releaseNotesText.setText(Html.fromHtml(htmlReleaseNotes.toString()));

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new manager is created on every resume. This pairs each receiver setup here with the
        // unregister call in onPause.
        selfUpdateManager = new SelfUpdateManager(getActivity());
        selfUpdateManager.setupSelfUpdateReceiver();
        // Hands the manager the host activity's support fragment manager.
        selfUpdateManager.setFragmentManager(getActivity().getSupportFragmentManager());
        LOG.e("Version Settings Fragment on Resume.");
    }

    @Override
    public void onPause() {
        super.onPause();
        LOG.e("On Pause Version setting fragment.");
        // Unregisters the receiver set up in onResume. This keeps registrations balanced across
        // repeated pause and resume cycles.
        selfUpdateManager.unregisterReceiver();
        LOG.e("Version Settings Fragment on Pause.");
    }

}
