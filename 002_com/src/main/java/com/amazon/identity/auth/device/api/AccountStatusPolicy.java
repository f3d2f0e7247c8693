package com.amazon.identity.auth.device.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the sign-in service's account status policy. The sign-in service is not part of this program:
 * the app only puts a policy into the options bundle of a sign-in request, so this carries the chosen policy
 * and travels in a Bundle.
 */
public class AccountStatusPolicy implements Parcelable {

    /**
     * Which account states a sign-in accepts.
     */
    public enum Policy {
        DEFAULT
    }

    private final Policy mPolicy;

    public AccountStatusPolicy(final Policy policy) {
        mPolicy = policy;
    }

    public Policy getPolicy() {
        return mPolicy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mPolicy.name());
    }

    public static final Creator<AccountStatusPolicy> CREATOR = new Creator<AccountStatusPolicy>() {
        @Override
        public AccountStatusPolicy createFromParcel(final Parcel source) {
            return new AccountStatusPolicy(Policy.valueOf(source.readString()));
        }

        @Override
        public AccountStatusPolicy[] newArray(final int size) {
            return new AccountStatusPolicy[size];
        }
    };
}
