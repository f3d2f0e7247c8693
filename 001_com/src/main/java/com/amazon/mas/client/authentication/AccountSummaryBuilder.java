/*
 * Holds AccountSummaryImpl, an account summary backed by one string array so it can travel in an
 * intent as a Parcelable. The private constructor leaves the class as a container for the nested
 * type only.
 */
package com.amazon.mas.client.authentication;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.mas.client.account.summary.AccountSummary;

/**
 * Builds the account summaries that the client hands on in intents, such as the summary of an
 * account whose device registration was removed.
 */
public final class AccountSummaryBuilder {
    private AccountSummaryBuilder() {
    }

    /** An account summary that travels in an intent. */
    public static final class AccountSummaryImpl implements AccountSummary, Parcelable {
        /**
         * Index order, 0 to 10: customer id, directed id, first and last name, marketplace,
         * country, device id, descriptor id, key, token, identity token; an array shorter than 11
         * makes the later getters throw.
         */
        private final String[] values;

        AccountSummaryImpl(final String[] values) {
            // Keeps the caller's array itself, so a later change to that array shows through the
            // getters.
            this.values = values;
        }

        public String getAmznCustomerId() {
            return values[0];
        }

        public String getDirectedId() {
            return values[1];
        }

        public String getFirstName() {
            return values[2];
        }

        public String getLastName() {
            return values[3];
        }

        public String getPreferredMarketplace() {
            return values[4];
        }

        public String getCountryOfResidence() {
            return values[5];
        }

        public String getDeviceId() {
            return values[6];
        }

        public String getDeviceDescriptorId() {
            return values[7];
        }

        public String getDeviceKey() {
            return values[8];
        }

        public String getDeviceToken() {
            return values[9];
        }

        public String getIdentityTokenXMain() {
            return values[10];
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            // The whole array is written and read back in one piece, so the index order survives
            // the trip.
            dest.writeStringArray(values);
        }

        /**
         * Parcelable requires this public static CREATOR to rebuild the object from a parcel.
         */
        public static final Creator<AccountSummaryImpl> CREATOR = new Creator<AccountSummaryImpl>() {
            @Override
            public AccountSummaryImpl createFromParcel(final Parcel source) {
                return new AccountSummaryImpl(source.createStringArray());
            }

            @Override
            public AccountSummaryImpl[] newArray(final int size) {
                return new AccountSummaryImpl[size];
            }
        };
    }
}
