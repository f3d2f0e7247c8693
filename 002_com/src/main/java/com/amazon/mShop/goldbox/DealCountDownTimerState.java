package com.amazon.mShop.goldbox;

/**
 * <p>State obtained to show a deal count down timer and start and end time. The idea behind this is to have a common
 * place to define the states a deal can be in in regards to the timer for the selection screen and details screen.</p>
 */
public class DealCountDownTimerState {
    /**
     * Both counts are clamped to zero by getCountDownTimerState, so they are never negative. They
     * stay 0 when the deal lacks that time.
     */
    private int secondsToDealEnd;

    private int secondsToDealStart;

    /**
     * ended is set only when the end is strictly past; exactly 0 seconds left is not ended.
     */
    private boolean ended;

    /**
     * upcoming and started exclude each other, and both stay false when the deal has no start
     * time.
     */
    private boolean upcoming;

    private boolean started;

    private boolean showStartTime;

    private boolean showCountDown;

    public int getSecondsToDealEnd() {
        return secondsToDealEnd;
    }

    public void setSecondsToDealEnd(int secondsToDealEnd) {
        this.secondsToDealEnd = secondsToDealEnd;
    }

    public int getSecondsToDealStart() {
        return secondsToDealStart;
    }

    public void setSecondsToDealStart(int secondsToDealStart) {
        this.secondsToDealStart = secondsToDealStart;
    }

    public boolean isEnded() {
        return ended;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    public boolean isUpcoming() {
        return upcoming;
    }

    public void setUpcoming(boolean upcoming) {
        this.upcoming = upcoming;
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public boolean shouldShowStartTime() {
        return showStartTime;
    }

    public void setShowStartTime(boolean showStartTime) {
        this.showStartTime = showStartTime;
    }

    public boolean shouldShowCountDown() {
        return showCountDown;
    }

    public void setShowCountDown(boolean showCountDown) {
        this.showCountDown = showCountDown;
    }
}
