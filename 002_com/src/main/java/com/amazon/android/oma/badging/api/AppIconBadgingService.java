package com.amazon.android.oma.badging.api;

/**
 * Badges the app's launcher icon.
 */
public interface AppIconBadgingService {
}
