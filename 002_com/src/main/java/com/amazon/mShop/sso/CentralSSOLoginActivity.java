package com.amazon.mShop.sso;

/**
 * The central sign-in screen while its migration weblab is off: it runs the same sign-in, in
 * CentralSSOLoginFragment, as CentralSSOLoginMigrationActivity.
 */
public class CentralSSOLoginActivity extends CentralSSOLoginMigrationActivity {
}
