/*
 * Handles the getUserId command. createRequest copies the app ASIN from the command wrapper into a
 * GetUserIdRequest. executeRequest reads the current account summary and passes its customer id
 * and that ASIN to UserIdGenerator to get the user id. It also maps the account's preferred
 * marketplace to a country code, and returns both values in a GetUserIdResponse.
 */
package com.amazon.mas.client.iap.command.getuserid;

import android.content.Context;
import android.os.RemoteException;

import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.common.devicestate.PreferredMarketPlace;
import com.amazon.mas.client.iap.command.IapCommandAction;
import com.amazon.mas.client.iap.command.IapCommandException;
import com.amazon.mas.client.iap.command.IapCommandWrapper;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.iap.util.UserIdGenerator;

import javax.inject.Inject;

/**
 * Action for getUserId command.
 */
public class GetUserIdAction
        extends IapCommandAction<GetUserIdRequest, GetUserIdResponse> {

    private static final Logger LOG = IapLogger.getLogger(GetUserIdAction.class);

    private final AccountSummaryProvider accountSummaryProvider;

    @Inject
    GetUserIdAction(final AccountSummaryProvider accountSummaryProvider) {
        // The class logger is handed to the base action, which shares it with this subclass.
        super(LOG);
        this.accountSummaryProvider = accountSummaryProvider;
    }

    @Override
    protected GetUserIdRequest createRequest(final IapCommandWrapper wrapper)
            throws IapCommandException, RemoteException {
        final GetUserIdRequest.Builder request = new GetUserIdRequest.Builder();
        request.setAppAsin(wrapper.getAppAsin());
        return request.create();
    }

    @Override
    protected GetUserIdResponse executeRequest(final Context context,
                                               final GetUserIdRequest request) {
        // The summary is requested from the injected provider on every execution and is not held
        // in a field.
        final AccountSummary accountSummary = accountSummaryProvider.getAccountSummary();
        final String userId = UserIdGenerator.getUserId(accountSummary.getAmznCustomerId(),
                request.getAppAsin());
        // The marketplace value from the account is resolved through PreferredMarketPlace. Only
        // the country part of that marketplace's Locale is kept, such as "US" for a US English
        // locale.
        final String marketplace = PreferredMarketPlace
                .fromEMID(accountSummary.getPreferredMarketplace()).getLocale().getCountry();
        return new GetUserIdResponse(userId, marketplace);
    }
}
