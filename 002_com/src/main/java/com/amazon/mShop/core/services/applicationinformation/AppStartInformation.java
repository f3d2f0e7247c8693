/*
 * Declares read-only accessors for app start timing: int durations between startup milestones such
 * as process start, app main start, navigation start, first byte, page visible and interactive,
 * plus their visible variants, Long timestamps for those milestones, and a launch type string.
 */
package com.amazon.mshop.core.services.applicationinformation;

public interface AppStartInformation {
    int getDurationFromProcessStartToInteractive();
    int getDurationFromAppMainStartToVisibleInteractive();
    int getDurationFromProcessStartToAppMainStart();
    int getDurationFromProcessStartToPageVisible();
    int getDurationFromAppMainStartToPageVisible();
    int getDurationFromProcessStartToFirstByte();
    int getDurationFromAppMainStartToFirstByte();
    int getDurationFromAppMainStartToNavigationStart();
    int getDurationFromProcessStartToVisibleFirstByte();
    int getDurationFromAppMainStartToVisibleFirstByte();
    int getDurationFromProcessStartToVisibleInteractive();

    /**
     * These are boxed Long rather than long, so an implementation may return null here, unlike the
     * int durations above.
     */
    Long getInteractiveSince1970();
    Long getAppMainStartTimeSince1970();
    Long getPageVisibleTimeSince1970();
    Long getFirstByteSince1970();
    Long getProcessStartTimeSince1970();
    Long getNavigationStartTimeSince1970();
    Long getVisibleFirstByteTimeSince1970();

    String getLaunchType();
}
