package com.amazon.vsearch.creditcard.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amazon.vsearch.creditcard.creditcardreaderlibrary.CreditCardResult;

import java.util.ArrayList;

/**
 * <p/>
 * This watcher loads an array of month values and an array of year values into
 * the given spinners. Populates the months spinner with months from Jan-Dec and that
 * of the year spinner with year values from the current year to twenty years ahead. The
 * expiration month and year taken from the result are displayed first.
 * Upon touching/clicking the spinner, that initial value will be removed. This way it will get
 * populated with other month and year values.
 */
public class DateSpinnerWatcher {

    // Members
    private int mExpirationDateLength;
    private String mExpirationDate, mExpirationYear, mExpirationMonth;
    private CreditCardResult mResult;
    private ArrayList<String> mMonthsList;
    private ArrayList<String> mYearsList;
    private ArrayAdapter<String> mMonthsListAdapter, mYearsListAdapter;
    private Context mContext;

    // Constants
    private static final int MAX_YEARS_INCLUDING_CURRENT = 21;
    private static final int MAX_MONTHS = 12;

    /**
     * Constructor.
     *
     * @param result  reference to the CreditCardResult object obtained after parsing
     * @param context context
     */
    public DateSpinnerWatcher(CreditCardResult result, Context context) {
        mResult = result;
        mContext = context;
        extractExpirationDateValues();
    }

    /**
     * Extracts the expiration month and expiration year (MM/YY format). Extracts the values
     * from the result
     */
    private void extractExpirationDateValues() {
        // The date needs at least three characters with the year in its last two. For "08/27" the
        // year is "27" and the month is "08", everything but the last three characters. A shorter
        // string throws StringIndexOutOfBoundsException.
        mExpirationDate = mResult.getExpirationDate();
        mExpirationDateLength = mExpirationDate.length();
        mExpirationYear = mExpirationDate.substring(mExpirationDateLength - 2);
        mExpirationMonth = mExpirationDate.substring(0,
                mExpirationDateLength - 3);
    }

    /**
     * Returns the adapter to populate the years spinner.
     *
     * @return  The adapter interface to populate the underlying array holding year values
     */
    public ArrayAdapter<String> getYearsArrayAdapter() {

        // Twenty-one four-digit years plus the prepended expiration year make 22 entries, the size
        // the touch listener checks.
        mYearsList = ExpiryDateArrayPopulater.getArrayOfYear();
        mYearsList.add(0, mExpirationYear);

        mYearsListAdapter = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_spinner_item, mYearsList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = ((LayoutInflater) getContext().getSystemService(Context
                        .LAYOUT_INFLATER_SERVICE)).inflate(android.R.layout.simple_spinner_item,
                        null);
                TextView textView = (TextView) view.findViewById(android.R.id.text1);

                // Entry 0 is already a two-digit year, and the others are four digits cut to their
                // last two, so "2031" shows as "31". Only the closed spinner uses this, and
                // drop-down rows show entries unchanged.
                if (position == 0 && mYearsList.size() == MAX_YEARS_INCLUDING_CURRENT + 1) {
                    textView.setText(mExpirationYear);
                } else {
                    textView.setText(mYearsList.get(position).substring(2));
                }
                return view;
            }
        };

        mYearsListAdapter.setDropDownViewResource(android.R.layout
                .select_dialog_singlechoice);
        return mYearsListAdapter;
    }

    /**
     * Returns the touch listener for the years spinner. Upon touching it, removes the initial
     * expiration year value from the array.
     *
     * @return OnTouchListener for the years spinner
     */
    public View.OnTouchListener getYearsSpinnerTouchListener() {

        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Size 22 holds only while the prepended year is present, so it is removed on the
                // first touch alone. Returning false leaves the event to the spinner so it still
                // opens.
                if (mYearsList.size() == MAX_YEARS_INCLUDING_CURRENT + 1) {
                    mYearsList.remove(0);
                    mYearsListAdapter.notifyDataSetChanged();
                }
                return false;
            }
        };
    }

    /**
     * Returns the adapter to populate the months spinner.
     *
     * @return  The adapter interface to populate the underlying array holding month values
     */
    public ArrayAdapter<String> getMonthsArrayAdapter() {

        mMonthsList = ExpiryDateArrayPopulater.getArrayOfMonths();
        // Twelve months plus the prepended expiration month make 13 entries, matching the touch
        // listener's check.
        mMonthsList.add(0, mExpirationMonth);

        mMonthsListAdapter = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_spinner_item, mMonthsList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = ((LayoutInflater) getContext().getSystemService(Context
                        .LAYOUT_INFLATER_SERVICE)).inflate(android.R.layout.simple_spinner_item,
                        null);

                TextView textView = (TextView) view.findViewById(android.R.id.text1);
                // While prepended, position 0 shows the extracted month, and the rest are "01" to "12".
                if (position == 0 && mMonthsList.size() == MAX_MONTHS + 1) {
                    textView.setText(mExpirationMonth);
                } else {
                    textView.setText(mMonthsList.get(position));
                }
                return view;
            }
        };
        mMonthsListAdapter.setDropDownViewResource(android.R.layout
                .select_dialog_singlechoice);
        return mMonthsListAdapter;
    }

    /**
     * Returns the touch listener for the months spinner. Upon touching it, removes the initial
     * expiration month value from the array.
     *
     * @return OnTouchListener for the months spinner
     */
    public View.OnTouchListener getMonthsSpinnerTouchListener() {

        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // As with years, removal happens once, while the list still has 13 entries.
                // Returning false lets the spinner open.
                if (mMonthsList.size() == MAX_MONTHS + 1) {
                    mMonthsList.remove(0);
                    mMonthsListAdapter.notifyDataSetChanged();

                }
                return false;
            }
        };
    }
}
