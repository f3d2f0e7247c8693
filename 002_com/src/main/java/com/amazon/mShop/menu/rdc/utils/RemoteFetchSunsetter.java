package com.amazon.mShop.menu.rdc.utils;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.menu.rdc.model.DataRequestContext;
import com.amazon.mShop.platform.AndroidPlatform;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.annotation.Nullable;

/**
 * Decides whether the menu data controllers still fetch their data remotely. Remote menu data is
 * served for an app version until the remote fetch expiry date that the build carries
 * (R.string.rdc_remote_fetch_expiry_date, "yyyy-MM-dd"); from that day on each controller keeps
 * to its bundled and cached data. A build without that date never expires.
 */
public final class RemoteFetchSunsetter {

    static final String DATE_FORMAT = "yyyy-MM-dd";

    private static final RemoteFetchSunsetter INSTANCE = new RemoteFetchSunsetter();

    private RemoteFetchSunsetter() {
    }

    public static RemoteFetchSunsetter getInstance() {
        return INSTANCE;
    }

    /**
     * @return whether the menu of the group may still be fetched remotely today
     * @throws ParseException when the build's expiry date is not a "yyyy-MM-dd" date
     */
    public boolean shouldRemoteFetch(final String groupName, final String menuName,
            @Nullable final DataRequestContext context) throws ParseException {
        final String expiry = AndroidPlatform.getInstance().getApplicationContext()
                .getString(R.string.rdc_remote_fetch_expiry_date);
        return isBeforeExpiry(expiry, new Date());
    }

    static boolean isBeforeExpiry(final String expiry, final Date now) throws ParseException {
        if (expiry == null || expiry.trim().isEmpty()) {
            return true;
        }
        final SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        format.setLenient(false);
        return now.before(format.parse(expiry.trim()));
    }
}
