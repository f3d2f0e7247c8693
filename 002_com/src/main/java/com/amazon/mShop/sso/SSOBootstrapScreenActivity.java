/*
 * Activity whose view is a newly built bootstrap screen, pushed on creation, and whose startup
 * event is named "SSOBootstrap".
 */
package com.amazon.mShop.sso;

public class SSOBootstrapScreenActivity extends SigninBaseActivity {

    @Override
    protected void publishView() {
        SSOBootstrapScreenView view = new SSOBootstrapScreenView(this);
        pushView(view, false);
    }

    @Override
    protected String startupEventName() {
        return "SSOBootstrap";
    }
}
