/*
 * Shows a full-screen help screen about barcode scans. onCreate sets the title and the full-screen
 * window flag, and onStart builds a StandardView from the help layout and pushes it onto the
 * activity.
 */
package com.amazon.mShop.barcodeSearch;

import android.os.Bundle;
import android.view.WindowManager;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.StandardView;
import com.amazon.mShop.search.viewit.R;

public class HelpWithBarcodeScansActivity extends AmazonActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.help_using_amazon_remembers_help_with_barcode_scans_title);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        setStopBehavior(1);
        StandardView view = new StandardView(this,
                R.string.help_using_amazon_remembers_help_with_barcode_scans_title);
        // This runs on every onStart, so a new view is built and pushed each time the activity
        // starts again.
        view.setContentView(R.layout.help_with_barcode_scans);
        pushView(view);
    }
}
