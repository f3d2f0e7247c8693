/*
 * Builds the sheet's view and starts one address fetch at once. The address rows and the apply
 * button both lead to changeLocation, which posts the choice through a GPSUpdateTask that reports
 * back to this object's updateSuccess or updateFailure. The dismissed flag is shared by all these
 * paths: once onDismissBottomSheet sets it, fetch results and change answers that arrive later
 * touch neither the view nor the sheet.
 */
package com.amazon.mShop.location;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.mobile.smash.ext.BottomSheetDelegate;

import java.net.HttpURLConnection;

import main.locux.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The location sheet's content: the customer's addresses, as the marketplace's address selections
 * list them, and a ZIP code entry. A choice goes to the site's address change; once the site took
 * it, the speed options are refreshed and the sheet closes, so that its listener shows the new
 * location.
 */
public class LocationUXView implements GPSUpdateTask.GPSUpdateTaskDelegate {
    private static final String TAG = LocationUXView.class.getSimpleName();

    private final BottomSheetDelegate bottomSheetDelegate;
    private final PackardView packardView;
    private final SpeedUxHelper speedUxHelper;
    private final View locUxView;
    private final LinearLayout addressList;
    private final TextView message;
    /**
     * Created once with the view, since an AsyncTask can run only a single time, and kept as a
     * field so that onDismissBottomSheet can cancel it.
     */
    private final AddressSelectionsTask addressSelectionsTask = new AddressSelectionsTask();
    /**
     * Set only by onDismissBottomSheet and never cleared, so one dismissal silences this view for
     * good.
     */
    private boolean dismissed;

    public LocationUXView(Context context, BottomSheetDelegate bottomSheetDelegate, PackardView packardView) {
        this.bottomSheetDelegate = bottomSheetDelegate;
        this.packardView = packardView;
        this.speedUxHelper = new SpeedUxHelper(packardView);
        locUxView = LayoutInflater.from(context).inflate(R.layout.loc_ux_view, null);
        addressList = locUxView.findViewById(R.id.loc_ux_address_list);
        message = locUxView.findViewById(R.id.loc_ux_message);
        final EditText zipCode = locUxView.findViewById(R.id.loc_ux_zip_code);
        locUxView.findViewById(R.id.loc_ux_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read when the button is tapped, not when the view is built. For
                // example, "  10001 " is sent as "10001", and blank or space-only input sends
                // nothing.
                final String zip = zipCode.getText().toString().trim();
                if (!TextUtils.isEmpty(zip)) {
                    changeLocation(LocationWidgetUtils.ZIP_CODE, zip, LocationWidgetUtils.LocType.LOCATION_INPUT,
                            LocationWidgetUtils.LOC_UX_ENTER_PIN_CODE);
                }
            }
        });
        // The fetch starts as soon as the view exists; its result fills addressList or the
        // message.
        addressSelectionsTask.execute();
    }

    /**
     * The view to show in the sheet.
     */
    public View getLocUxView() {
        return locUxView;
    }

    /**
     * The sheet closed: answers that come later change nothing.
     */
    public void onDismissBottomSheet(String refTag) {
        dismissed = true;
        // cancel(true) also interrupts a fetch still in flight. The flag covers the change
        // answers, which this object does not cancel.
        addressSelectionsTask.cancel(true);
    }

    private void showAddresses(JSONArray addresses) {
        for (int i = 0; i < addresses.length(); i++) {
            // Entries that are not objects, or that have no address id, get no row, since their
            // choice could not be sent. A missing label shows as empty text.
            final JSONObject address = addresses.optJSONObject(i);
            if (address == null || TextUtils.isEmpty(address.optString(LocationWidgetUtils.ADDRESS_ID))) {
                continue;
            }
            final TextView row = new TextView(locUxView.getContext());
            row.setText(address.optString(LocationWidgetUtils.ADDRESS_LABEL));
            row.setPadding(0, 24, 0, 24);
            // The row keeps its address object and reads the id when tapped, which is the same
            // value checked above.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeLocation(LocationWidgetUtils.ADDRESS_ID, address.optString(LocationWidgetUtils.ADDRESS_ID),
                            LocationWidgetUtils.LocType.ACCOUNT_ADDRESS, LocationWidgetUtils.LOC_UX_USE_ADDRESS);
                }
            });
            addressList.addView(row);
        }
    }

    private void showMessage(int text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }

    private void changeLocation(String key, String value, LocationWidgetUtils.LocType locationType, String metric) {
        // The metric is counted on every tap, before the request is made, so it counts attempts
        // rather than successes.
        GlowMetricUtils.getInstance().logCountMetric(metric);
        final String url = new Uri.Builder().scheme(LocationWidgetUtils.HTTPS)
                .authority(LocationTaskUtils.getCurrentDomain())
                .path(LocationWidgetUtils.GP_DELIVERY_AJAX_ADDRESS_CHANGE_HTML)
                .appendQueryParameter(LocationWidgetUtils.ACTION_SOURCE, LocationWidgetUtils.GLOW)
                .build().toString();
        final JSONObject parameters = new JSONObject();
        try {
            parameters.put(key, value);
            parameters.put(LocationWidgetUtils.LOCATION_TYPE, locationType.toString());
            parameters.put(LocationWidgetUtils.DEVICE_TYPE, LocationWidgetUtils.APP);
        } catch (JSONException e) {
            // put fails only for a null key or a non-finite number. The keys here are constants
            // and the values are strings, so reaching this is treated as a programming error.
            throw new IllegalStateException(e);
        }
        // Each choice starts its own task, with this view as the delegate that receives the
        // answer.
        new GPSUpdateTask(url, this, null, parameters).execute();
    }

    /**
     * The site answered the change: a valid address refreshes the speed options and closes the sheet.
     */
    @Override
    public void updateSuccess(String responseMsg) {
        if (dismissed) {
            return;
        }
        // valid stays null if the answer is not JSON, and optString gives an empty string when the
        // flag is absent; both cases fall to the error branch below.
        String valid = null;
        try {
            valid = new JSONObject(responseMsg).optString(LocationWidgetUtils.IS_VALID_ADDRESS);
        } catch (JSONException e) {
            Log.e(TAG, "Unreadable address change answer", e);
        }
        if (LocationWidgetUtils.SUCCESS_CODE.equals(valid)) {
            speedUxHelper.refreshSpeedUXView();
            bottomSheetDelegate.dismissBottomSheet();
        } else {
            GlowMetricUtils.getInstance().logCountMetric(LocationWidgetUtils.LOC_UX_UPDATE_ERROR);
            showMessage(R.string.loc_ux_update_error);
        }
    }

    @Override
    public void updateFailure(String responseMsg) {
        // A network failure leaves the sheet open with the message shown, so the customer can
        // choose again.
        if (!dismissed) {
            GlowMetricUtils.getInstance().logCountMetric(LocationWidgetUtils.LOC_UX_UPDATE_NET_ERROR);
            showMessage(R.string.loc_ux_update_error);
        }
    }

    /**
     * Fetches the address selections, off the main thread; the view shows what came back, or why
     * nothing did, with the ZIP code entry in either case.
     */
    private class AddressSelectionsTask extends AsyncTask<Void, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(Void... params) {
            final String url = LocationWidgetUtils.HTTPS + "://" + LocationTaskUtils.getCurrentDomain() + "/"
                    + LocationWidgetUtils.CIAA_SERVICE_END_POINT;
            try {
                // No validation token is passed, so only the cookies and the JSON accept header
                // are sent.
                final HttpURLConnection connection = LocationTaskUtils.openConnection(url, null);
                try {
                    // readBody throws on a non-2xx status, and getJSONArray throws when the list
                    // is missing or is not an array.
                    return new JSONObject(LocationTaskUtils.readBody(connection))
                            .getJSONArray(LocationWidgetUtils.ADDRESS_LIST);
                } finally {
                    // Disconnects whether parsing succeeded or threw.
                    connection.disconnect();
                }
            } catch (Exception e) {
                // Any failure, whether network or parsing, ends as null, which onPostExecute
                // reports as a fetch error.
                Log.e(TAG, "Address selections not fetched", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONArray addresses) {
            if (dismissed) {
                return;
            }
            if (addresses != null) {
                showAddresses(addresses);
            } else {
                GlowMetricUtils.getInstance().logCountMetric(LocationWidgetUtils.LOC_UX_FETCH_ERROR);
                showMessage(R.string.loc_ux_fetch_error);
            }
            // Signalled after the rows or the message are shown, on success and failure alike, but
            // not after a dismissal.
            packardView.onNetworkCallComplete();
        }
    }
}
