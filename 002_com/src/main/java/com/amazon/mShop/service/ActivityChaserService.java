package com.amazon.mShop.service;

import android.app.Activity;

import androidx.core.util.Consumer;

import com.google.common.base.Predicate;

/**
 * Runs work on an activity of interest: now when one is there, else when one comes to the front.
 */
public interface ActivityChaserService {

    /**
     * Runs {@code consumer} on the activity in front when {@code qualifiedActivity} accepts it; with
     * {@code callImmediately}, on the newest live activity that it accepts. Otherwise the work waits
     * until an accepted activity is resumed.
     */
    void runForActivity(Predicate<Activity> qualifiedActivity, boolean callImmediately, Consumer<Activity> consumer);

    /**
     * Drops the work that waits for {@code qualifiedActivity}.
     */
    void clearExecutionQueue(Predicate<Activity> qualifiedActivity);
}
