package com.amazon.mobile.ssnap.api;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

/**
 * An activity hosting SSNAP features that handles the back button when a feature does not.
 */
public interface SsnapDefaultHardwareBackBtnHandler extends DefaultHardwareBackBtnHandler {
}
