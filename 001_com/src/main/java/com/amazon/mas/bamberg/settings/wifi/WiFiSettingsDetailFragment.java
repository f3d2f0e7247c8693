/*
 * Builds a spinner of download limits from the wifi_mb_limits integer array, labels each with
 * describe, preselects the stored limit and stores whichever limit the customer picks. describe is
 * also used by WifiSettingsGroup, so its subheading reads the same as the spinner.
 */
package com.amazon.mas.bamberg.settings.wifi;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazon.mas.bamberg.settings.R;

/**
 * Picks the download limit over mobile data from the limits that res/values offers (0: no limit).
 */
public class WiFiSettingsDetailFragment extends Fragment {

    /**
     * @return the limit as the spinner shows it
     */
    static String describe(final Context context, final long megabytes) {
        // 0 gets its own text; any other value is formatted into wifi_mb_limit, so 50 becomes that
        // string with 50 in it.
        return megabytes == 0 ? context.getString(R.string.wifi_mb_no_limit)
                : context.getString(R.string.wifi_mb_limit, megabytes);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.wifi_settings_fragment, container, false);
        ((TextView) view.findViewById(R.id.wifi_mb_limit_description)).setText(R.string.wifi_mb_limit_description);
        final int[] limits = getResources().getIntArray(R.array.wifi_mb_limits);
        final String[] names = new String[limits.length];
        final WifiSettings settings = new WifiSettings();
        // Stays 0 when the stored limit matches none of the array's entries, so the first entry is
        // preselected.
        int selected = 0;
        for (int i = 0; i < limits.length; i++) {
            names[i] = describe(getActivity(), limits[i]);
            // The int entry widens to long for the comparison with the stored limit.
            if (limits[i] == settings.getMbLimit()) {
                selected = i;
            }
        }
        final Spinner spinner = (Spinner) view.findViewById(R.id.wifi_mb_limit_spinner);
        spinner.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.settings_wifi_spinner_item, names));
        spinner.setSelection(selected);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View item, final int position, final long id) {
                // position indexes both names and limits, which were built in step, so the chosen
                // label and the stored value match.
                settings.setMbLimit(limits[position]);
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });
        return view;
    }
}
