package com.amazon.mas.client.ui.myapps;

import android.widget.Button;

/**
 * Hears from the My Apps adapter as it binds rows and as rows are tapped.
 */
public interface AdapterChangeListener {

    /** A row was bound for the app. */
    void onAdapterChange(AppRow app);

    /** A row was bound for the app, with its action button to set up. */
    void onAdapterChange(AppRow app, Button button);

    /** The app's row was tapped. */
    void onAdapterViewClicked(AppRow app);
}
