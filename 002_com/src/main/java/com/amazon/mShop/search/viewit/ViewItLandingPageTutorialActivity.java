/*
 * Shows a one-screen tutorial inside an AmazonActivity, logging a metric and a ref marker when
 * created and hiding the action bar for every pushed view. The Get Started button logs its own ref
 * marker, records that the tutorial was shown, returns RESULT_OK with no data and finishes.
 */
package com.amazon.mShop.search.viewit;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.search.viewit.metrics.MetricsLogger;
import com.amazon.mShop.search.viewit.metrics.RefMarker;

public class ViewItLandingPageTutorialActivity extends AmazonActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.pushView(R.layout.activity_landing_page_tutorial);
        initView();
        MetricsLogger.getInstance().logLandingPageTutorialShown();
        RefMarkerObserver.logRefMarker(RefMarker.LANDING_PAGE_TUTORIAL.getMetricName());
    }

    @Override
    public void pushView(View view, boolean shouldAnimate) {
        super.pushView(view, shouldAnimate);
        this.setActionBarAndSeparatorDecoratorVisibility(View.GONE);
    }

    private void initView() {
        Button getStartedButton = (Button) this.getContentView().findViewById(R.id.get_started);
        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RefMarkerObserver.logRefMarker("fl_tutor_start_btn");
                // The persisted "keyTutorialScreenDisplayed" flag is set before the result so that
                // later launches can read it.
                Platform.Factory.getInstance().getDataStore().putBoolean("keyTutorialScreenDisplayed", true);

                setResult(RESULT_OK, null);
                finish();
            }
        });
    }
}
