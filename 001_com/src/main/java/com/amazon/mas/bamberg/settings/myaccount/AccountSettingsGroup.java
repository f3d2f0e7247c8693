/*
 * Supplies the account entry of the settings list, which is shown only while the SNUFFY feature is
 * off. Its subheading names the signed-in user, read through a lazily created
 * AccountSummaryProvider, and its heading is a fixed localized title.
 */
package com.amazon.mas.bamberg.settings.myaccount;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.amazon.logging.Logger;
import com.amazon.mas.bamberg.settings.BasicSettingsGroup;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.features.AppstoreFeature;

import dagger.Lazy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.inject.Inject;

public class AccountSettingsGroup extends BasicSettingsGroup {

    private static final Logger LOG = Logger.getLogger("BambergSettings", AccountSettingsGroup.class);

    private final Lazy<AccountSummaryProvider> lazyAccountSummaryProvider;

    private final ResourceCache resourceCache;

    /**
     * Holds the summary from the most recent createSubheading call; it is null before the first
     * call and replaced on each later one.
     */
    private AccountSummary accountSummary;

    @Inject
    public AccountSettingsGroup(final Context context,
                                final SoftwareEvaluator softwareEvaluator,
                                final Lazy<AccountSummaryProvider> lazyAccountSummaryProvider,
                                final ResourceCache resourceCache) {
        this.lazyAccountSummaryProvider = lazyAccountSummaryProvider;
        this.resourceCache = resourceCache;
    }

    @Override
    public int getPosition() {
        // Fixed at 9, one above the carrier billing group's 8.
        return 9;
    }

    @Override
    public String getHeading() {
        return resourceCache.getText("SettingsAccount_title_Account").toString();
    }

    @Override
    public String createSubheading() {
        // Resolving the lazy handle here defers building the provider until a subheading is first
        // requested; later calls reuse the same provider.
        final AccountSummaryProvider accountSummaryProvider = lazyAccountSummaryProvider.get();
        accountSummary = accountSummaryProvider.getAccountSummary();
        // The localized pattern receives the first name and then the last name as its two format
        // arguments.
        return String.format(resourceCache.getText("Settings_label_account_signed_in_as").toString(), accountSummary.getFirstName(), accountSummary.getLastName());
    }

    @Override
    public boolean isAvailable() {
        return !AppstoreFeature.SNUFFY.isEnabled();
    }

    @Override
    public Future<String> getSubheading(ExecutorService executorService) {
        return null;
    }

    @Override
    public Fragment createDetailFragment(){
        return super.createDetailFragment();
    }
}
