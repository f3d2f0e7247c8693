package com.amazon.mShop.goldbox;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.mShop.Deal;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * <p>A utility class used to obtain a standard representation of a deal count down timer state..</p>
 */
public class DealCountDownTimerStateUtil {

    /**
     * <p>Returns the count down timer state for the passed deal.</p>
     *
     * @param deal The deal we want to get the the timers states from.
     * @return the timer count down timer state for a deal.
     */
    public static DealCountDownTimerState getCountDownTimerState(final Deal deal) {
        DealCountDownTimerState timerState = new DealCountDownTimerState();
        // The amount of seconds between now and the start and the end of the deal
        int secondsToStart;
        int secondsToEnd;
        long now = System.currentTimeMillis();
        if (deal.getMsToEnd() != null) {
            // Division binds before subtraction, so only now is turned into seconds; the deal
            // value is used as a count of seconds. For example, 1000000100 minus 1000000000000 ms
            // / 1000 gives 100.
            secondsToEnd = (int) (deal.getMsToEnd() - now / 1000L);
            timerState.setSecondsToDealEnd(Math.max(0, secondsToEnd));
            // Strictly negative only: at exactly 0 the count is 0 but ended stays false.
            if (secondsToEnd < 0) {
                timerState.setEnded(true);
            }
        }
        if (deal.getMsToStart() != null) {
            secondsToStart = (int) (deal.getMsToStart() - now / 1000L);
            timerState.setSecondsToDealStart(Math.max(0, secondsToStart));
            // Exactly 0 seconds to start counts as started, not upcoming.
            if (secondsToStart > 0) {
                timerState.setUpcoming(true);
            } else {
                // The start time is shown when the deal has a start time or its end has passed.
                // The countdown is shown for started or ended deals that are not upcoming.
                timerState.setStarted(true);
            }
        }

        // The rules for showing the time are the following:
        // 1) Show it if a deal has ended (so the MsToEnd is the Seconds to show).
        // 2) Show if it has started but not ended (so the MsToEnd is the Seconds to show).
        // 3) Show if it hasn't started (so the MsToStart is the Seconds to show).
        timerState.setShowStartTime(
            timerState.isEnded() || timerState.isStarted() || timerState.isUpcoming());

        // The rules for showing the count down timer are the following:
        // 1) Show it if it has started or ended (so the MsToEnd is the Seconds to show).
        // 2) Don't show it if hasn't started yet (so the MsToStart is the Seconds to show).
        timerState.setShowCountDown((timerState.isStarted() || timerState.isEnded())
            && !timerState.isUpcoming());

        return timerState;
    }

    /**
     * <p>Obtains the start or the end time for a deal given a TextView in order to fill it, or sets
     * the visibility to GONE if the time should not be shown.</p>
     *
     * @param deal The deal used to get the start or the end time.
     * @param res The resources used while obtaining the start or the end time format.
     * @param timeView The time view we want to fill and make visible, or set to GONE in case that the
     *                 time should not be shown.
     */
    public static void setStartOrEndTimeForTextView(
        final Deal deal,
        final Resources res,
        final TextView timeView) {

        DealCountDownTimerState timerState = getCountDownTimerState(deal);

        // With a null timeView, the text is still built below but never applied.
        if (!timerState.shouldShowStartTime() && timeView != null) {
            timeView.setVisibility(View.GONE);
        } else {
            Date startOrEndTime;
            // The end time is used unless the deal is upcoming. The times are in seconds, and
            // 1000L keeps the millisecond product in long range.
            if (!timerState.isUpcoming()) {
                startOrEndTime = new Date(deal.getEndTime() * 1000L);
            } else {
                startOrEndTime = new Date(deal.getStartTime() * 1000L);
            }

            String timeFormatString = res.getString(R.string.deal_time_format);
            DateFormat dateFormat;
            // An empty format string falls back to the locale's short time format.
            if (!Util.isEmpty(timeFormatString)) {
                dateFormat = new SimpleDateFormat(timeFormatString);
            } else {
                dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
            }
            // Daylight time is checked at the shown deal time, not now, so the zone name matches
            // the time displayed.
            boolean locationsInDSTOffset = dateFormat.getTimeZone().inDaylightTime(startOrEndTime);

            String text;
            if (!timerState.isUpcoming()) {
                text = String.format(
                    res.getString(R.string.deal_end_time_tz),
                    dateFormat.format(startOrEndTime),
                    dateFormat.getTimeZone().getDisplayName(
                            locationsInDSTOffset, TimeZone.SHORT));
            } else {
                text = String.format(
                    res.getString(R.string.deal_time_tz_upcoming_deal),
                    dateFormat.format(startOrEndTime),
                    dateFormat.getTimeZone().getDisplayName(
                        locationsInDSTOffset, TimeZone.SHORT));
            }

            if (timeView != null) {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(text);
            }
        }
    }
}
