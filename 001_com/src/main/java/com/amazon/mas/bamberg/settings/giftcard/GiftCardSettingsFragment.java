/*
 * Shows the customer's gift card balance on a settings screen. The view is returned at once, and
 * an AsyncTask fetches the balance from the device service off the main thread. The task then
 * writes the balance into the text view on the main thread.
 */
package com.amazon.mas.bamberg.settings.giftcard;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.bamberg.settings.R;
import com.amazon.mas.bamberg.settings.util.Helpers;
import com.amazon.mas.client.deviceservice.MasDsClient;

import javax.inject.Inject;

/**
 * Shows the customer's gift card balance, as the store's device service gives it.
 */
public class GiftCardSettingsFragment extends Fragment {

    /**
     * Logger tags this "BambergSettings.GiftCardSettingsFragment".
     */
    private static final Logger LOG = Logger.getLogger("BambergSettings", GiftCardSettingsFragment.class);

    @Inject
    MasDsClient masDsClient;

    public GiftCardSettingsFragment() {
        DaggerAndroid.inject(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.settings_gift_card, container, false);
        final TextView balance = (TextView) view.findViewById(R.id.balanceGiftCard);
        // The device-service call must stay off the main thread. executeOnExecutor puts it on the
        // shared pool, so it does not wait behind other AsyncTasks.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(final Void... none) {
                try {
                    return Helpers.getGiftCardBalance(masDsClient);
                } catch (final Exception e) {
                    LOG.e("Could not get the gift card balance", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(final String amount) {
                // This runs on the main thread. After a failure, amount is null and TextView shows
                // empty text.
                balance.setText(amount);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return view;
    }
}
