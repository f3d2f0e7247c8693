package com.amazon.vsearch.mshoplib.api;

import android.app.Activity;
import android.content.Intent;

/**
 * API for starting the AR view from entry points across the app.
 */
public interface A9ARService {

    /**
     * Launches the AR view fragment built from the intent's extras, for a result.
     *
     * @param input The calling activity
     * @param intent The intent holding the AR view's extras
     * @param replyRequestCode The request code of the result
     */
    void startA9ARFragmentForResult(Activity input, Intent intent, int replyRequestCode);
}
