package com.amazon.mShop.sso;

/**
 * The central sign-out screen while its migration weblab is off: it runs the same sign-out as
 * CentralSSOLogoutMigrationActivity.
 */
public class CentralSSOLogoutActivity extends CentralSSOLogoutMigrationActivity {
}
