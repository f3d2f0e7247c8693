package com.amazon.mShop.sso;

/**
 * The distributed sign-in screen while its migration weblab is off: it runs the same sign-in, in
 * DistributedSSOLoginFragment, as DistributedSSOLoginMigrationActivity.
 */
public class DistributedSSOLoginActivity extends DistributedSSOLoginMigrationActivity {
}
