/*
 * Builds a debug screen where a tester can force a weblab treatment, choose one of two endpoints
 * and pick a date and time, then ask the data manager for a new set of cards. onCreate inflates
 * the layout, wires four treatment buttons, date and time pickers, and Clear and Request buttons,
 * then pushes the view. The picker callbacks store date and time parts in fields and raise
 * mDatePicked or mTimePicked. A Request click reads those flags to build a UTC timestamp, hands it
 * to the data fetcher and schedules a request on the manager. A listener added to the manager in
 * onCreate reports each outcome as a toast, and finish removes it.
 */
package com.amazon.mShop.wonderland;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.weblab.RedstoneWeblabController;
import com.amazon.mShop.wonderland.model.WonderlandCampaign;
import com.amazon.weblab.mobile.IMobileWeblab;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import javax.inject.Inject;

/**
 * The injected manager and fetcher stay null until the inject call at the top of onCreate, so
 * nothing may read them before that.
 */
public class WonderlandDebugSettingsActivity extends AmazonActivity {

	private static final String TAG = WonderlandDebugSettingsActivity.class.getSimpleName();

	/**
	 * Kept in a field so finish can pass the same instance to removeDataChangeListener.
	 */
	private WonderlandDataManager.OnWonderlandDataChangeListener mWndDataChangedListener;
	/**
	 * Set in the constructor, so it is ready before onCreate. Its name keys the lock, and its
	 * assignment seeds the treatment label.
	 */
	private IMobileWeblab mWonderlandWeblab;

	@Inject
	WonderlandDataManager mWonderlandDataManager;

	@Inject
	WonderlandDataFetcher mWonderlandDataFetcher;

	private TextView mTreatmentTextView;


	/**
	 * mMonth is zero-based, as Calendar and DatePicker use it: March is stored as 2.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	/**
	 * False means the request uses the current date or time. Only the dialog callbacks set these
	 * to true, and Clear resets them.
	 */
	private boolean mDatePicked;
	private boolean mTimePicked;

	
	public WonderlandDebugSettingsActivity() {
		super();
		mWonderlandWeblab = WonderlandWeblabUtils.getWeblab();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate, where the start sequence finishes a screen restored
		// without the home screen (finish reads the injected manager), and before any Request
		// click reads the injected fields.
		ChromeShopkitModule.getSubcomponent().inject(this);
		super.onCreate(savedInstanceState);

		final LinearLayout debugView = (LinearLayout) getLayoutInflater().inflate(R.layout.wonderland_debug_settings, getViewAnimator(), false);
		mTreatmentTextView = (TextView) debugView.findViewById(R.id.wnd_debug_weblab_text);
		
		LinearLayout treatmentButtonsContainer = (LinearLayout) debugView.findViewById(R.id.wnd_debug_treatment_buttons);
		
        // Each label is also the treatment value passed to lock.
        String[] buttonLabels = new String[] { "C", "T1", "T2", "T3" };
        for (final String treatment : buttonLabels)
        {
            // With a parent, View.inflate attaches the new button to the container and returns the
            // container, so the button is fetched as its last child.
            View.inflate(this, R.layout.wonderland_debug_treatment_button, treatmentButtonsContainer);
            
            Button button = (Button)treatmentButtonsContainer.getChildAt(treatmentButtonsContainer.getChildCount() - 1);
            button.setText(treatment);
            button.setOnClickListener(new View.OnClickListener()
            {
				@Override
				public void onClick(View v) {
					// After locking, the label shows the clicked value directly instead of reading
					// the assignment again.
					RedstoneWeblabController.getInstance()
						.lock(mWonderlandWeblab.getName(), treatment);
					Toast.makeText(WonderlandDebugSettingsActivity.this, "Treatment set to " + treatment, Toast.LENGTH_SHORT).show();
					updateTreatmentText(treatment);
				}
            });
        }
        
		updateTreatmentText(mWonderlandWeblab.getTreatmentAssignment());

		final RadioGroup endpointRadioGroup = (RadioGroup) debugView.findViewById(R.id.wnd_debug_endpoint_rgrpbtn);
		final RadioButton prodRadioButton = (RadioButton) debugView.findViewById(R.id.wnd_debug_endpoint_prod_rbtn);
		final RadioButton devoRadioButton = (RadioButton) debugView.findViewById(R.id.wnd_debug_endpoint_dev_rbtn);

        prodRadioButton.setText("Prod");
        devoRadioButton.setText("Devo");
		// Prod is checked from the start, so a Request click finds a checked button even if the
		// tester never touches the group.
		prodRadioButton.setChecked(true);

		final Button btnDatePicker = (Button) debugView.findViewById(R.id.btn_date);
		final Button btnTimePicker1 = (Button) debugView.findViewById(R.id.btn_time);

		final TextView txtDate = (TextView) debugView.findViewById(R.id.in_date);
		final TextView txtTime = (TextView) debugView.findViewById(R.id.in_time);
		final Button btnRequest = (Button) debugView.findViewById(R.id.btn_request);
		final Button btnClear = (Button) debugView.findViewById(R.id.btn_clear);
		mDatePicked = false;
		mTimePicked = false;
		txtDate.setText("Current Date");
		txtTime.setText("Current Time");

		btnDatePicker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Seeds from today only when nothing has been picked, so reopening the dialog
				// shows the last pick.
				if (!mDatePicked) {
					// Current date by default.
					final Calendar c = Calendar.getInstance();
					mYear = c.get(Calendar.YEAR);
					mMonth = c.get(Calendar.MONTH);
					mDay = c.get(Calendar.DAY_OF_MONTH);
				}

				// Launch date picker dialog.
				DatePickerDialog dialog = new DatePickerDialog(debugView.getContext(),
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
												  int monthOfYear, int dayOfMonth) {
								// monthOfYear is zero-based, hence the +1. Picking the fifth of
								// March gives monthOfYear 2 and month 3 in the text. Parts are not
								// zero-padded.
								txtDate.setText(year + "-" + (monthOfYear+1) + "-" + dayOfMonth);
								mYear = year;
								mMonth = monthOfYear;
								mDay = dayOfMonth;
								mDatePicked = true;
							}
						}, mYear, mMonth, mDay);
				dialog.show();
			}
		});

		btnTimePicker1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Seeds from now only when no time has been picked, so the dialog reopens at the
				// last pick.
				if (!mTimePicked) {
					// Current time by default.
					final Calendar c = Calendar.getInstance();
					mHour = c.get(Calendar.HOUR_OF_DAY);
					mMinute = c.get(Calendar.MINUTE);
				}

				// Launch time picker dialog.
				TimePickerDialog dialog =
						new TimePickerDialog(debugView.getContext(),
								new TimePickerDialog.OnTimeSetListener() {
									@Override
									public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
										// Minutes are not padded, so 9:05 shows as "9:5". The
										// false argument below makes the dialog 12-hour, but
										// hourOfDay still arrives as 0 to 23.
										txtTime.setText(hourOfDay + ":" + minute);
										mHour = hourOfDay;
										mMinute = minute;
										mTimePicked = true;
									}
								}, mHour, mMinute, false);
				dialog.show();
			}
		});

		btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored parts are left in place but ignored, and they are reseeded from the
				// clock the next time a dialog opens.
				mDatePicked = false;
				mTimePicked = false;
				txtDate.setText("Current Date");
				txtTime.setText("Current Time");
			}
		});

		btnRequest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pick the debug endpoint based on the endpoint radio selection.
				RadioButton rb = (RadioButton) endpointRadioGroup.findViewById(endpointRadioGroup.getCheckedRadioButtonId());
				// Matches on the label text set above, so renaming "Devo" there would silently
				// send every request to the other endpoint.
				String endpoint = rb.getText().toString();
				boolean useDebug = false;
				if (endpoint.equals("Devo")) {
					// Override debug server.
					useDebug = true;
				}

				// Concatenate date and time into datecat time.
				Calendar calendar = Calendar.getInstance();
				if (mDatePicked) {
					calendar.set(mYear, mMonth, mDay);
				}
				if (mTimePicked) {
					calendar.set(Calendar.HOUR_OF_DAY, mHour);
					calendar.set(Calendar.MINUTE, mMinute);
				}

				// Update redstown time. Time format: 2017-01-08:00:00:00
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss");
				// Converts the local time to UTC. For example, 08:00 picked on a device at UTC+2
				// is sent as 06:00, and near midnight the date can shift by a day.
				format.setTimeZone(TimeZone.getTimeZone("UTC"));
				String redstoneTimestr = format.format(calendar.getTime());
				// The timestamp is stored on the fetcher before the request is scheduled. The
				// second argument carries the endpoint choice.
				mWonderlandDataFetcher.setDatecatTime(redstoneTimestr);

				// Start a Wonderland campaign request.
				mWonderlandDataManager.scheduleWonderlandRequest(false, useDebug);
				Toast.makeText(WonderlandDebugSettingsActivity.this, "Fetching New Cards For "+redstoneTimestr+"(UTC), Please Wait ...", Toast.LENGTH_SHORT).show();
			}
		});

		mWndDataChangedListener = new WonderlandDataManager.OnWonderlandDataChangeListener () {
			@Override
			public void beforeWonderlandDataChange() {
			}

			@Override
			public void onWonderlandDataChanged() {
				// Reads the new campaign from the manager.
				if (mWonderlandDataManager.getWonderlandCampaign().getCards().size() > 0) {
					Toast.makeText(WonderlandDebugSettingsActivity.this, "New Wonderland Cards Are Ready!", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(WonderlandDebugSettingsActivity.this, "No New Wonderland Cards Available!", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onWonderlandDataFailed() {
				Toast.makeText(WonderlandDebugSettingsActivity.this, "FAILED To Fetch New Wonderland Cards!", Toast.LENGTH_SHORT).show();
			}
		};
		mWonderlandDataManager.addDataChangeListener(mWndDataChangedListener);

		pushView(debugView);
	}

	private void updateTreatmentText(String text) {
		mTreatmentTextView.setText("Treatment: " + text);
	}

	@Override
	public void finish() {
		// Pairs with the addDataChangeListener call in onCreate, so the manager does not keep
		// calling this screen after it finishes.
		mWonderlandDataManager.removeDataChangeListener(mWndDataChangedListener);
		super.finish();
	}
}
