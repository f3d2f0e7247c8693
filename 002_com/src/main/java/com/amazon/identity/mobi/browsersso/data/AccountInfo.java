/*
 * Carries one account's directed id, account pool, display name and current-account flag as a
 * Parcelable value, so a list of them can travel inside a Bundle and later be turned into a JSON
 * array for a web page. Instances come from the four-argument constructor, from the builder, or
 * from a Parcel through CREATOR. writeToParcel and the Parcel constructor must handle the same
 * four fields in the same order. equals and hashCode both use all four fields, and they treat null
 * as a value in its own right.
 */
package com.amazon.identity.mobi.browsersso.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfo implements Parcelable {

    /**
     * These JSON keys set the object shape that toJSONArray emits, so renaming one changes what
     * the page reads.
     */
    private static final String KEY_ACCOUNT_DIRECTED_ID = "directedId";
    private static final String KEY_ACCOUNT_NAME = "name";
    private static final String KEY_ACCOUNT_POOL = "accountPool";
    private static final String KEY_ACCOUNT_IS_CURRENT = "isCurrentAccount";

    private static final String TAG = "AccountsInfo";

    /**
     * Android looks up this exact field name to rebuild instances, and createFromParcel hands the
     * work to the Parcel constructor.
     */
    public static final Parcelable.Creator<AccountInfo> CREATOR = new Parcelable.Creator<AccountInfo>() {
        public AccountInfo createFromParcel(Parcel in) {
            return new AccountInfo(in);
        }

        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };

    private String mDirectedId;
    private String mAccountPool;
    private String mName;
    private boolean mIsCurrentAccount;

    public AccountInfo(final String directedId, final String accountPool, final String name, final boolean isCurrentAccount) {
        this.mDirectedId = directedId;
        this.mAccountPool = accountPool;
        this.mName = name;
        this.mIsCurrentAccount = isCurrentAccount;
    }

    public static AccountInfoBuilder builder() {
        return new AccountInfoBuilder();
    }

    /**
     * A null list yields an empty array rather than null. Each account becomes an object with the
     * four keys above. An entry whose put throws is logged and skipped, so the array can be
     * shorter than the list.
     */
    public static JSONArray toJSONArray(List<AccountInfo> accountsInfo) {
        final JSONArray jsonArray = new JSONArray();
        if (accountsInfo != null) {
            accountsInfo.forEach((AccountInfo accountInfo) -> {
                try {
                    final JSONObject jsonObject = new JSONObject();
                    jsonObject.put(KEY_ACCOUNT_DIRECTED_ID, accountInfo.getDirectedId());
                    jsonObject.put(KEY_ACCOUNT_NAME, accountInfo.getName());
                    jsonObject.put(KEY_ACCOUNT_POOL, accountInfo.getAccountPool());
                    jsonObject.put(KEY_ACCOUNT_IS_CURRENT, accountInfo.isCurrentAccount());
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    Log.e(TAG, "cannot put element", e);
                }
            });
        }
        return jsonArray;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A subclass that overrides this to accept only its own type stops equality with a plain
     * AccountInfo, which keeps equals symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof AccountInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof AccountInfo)) {
            return false;
        } else {
            AccountInfo other = (AccountInfo) o;
            // The check runs from the other object's side, so a subclass that narrows canEqual
            // refuses equality in both directions.
            if (!other.canEqual(this)) {
                return false;
            } else if (this.isCurrentAccount() != other.isCurrentAccount()) {
                return false;
            } else {
                Object this$mDirectedId = this.getDirectedId();
                Object other$mDirectedId = other.getDirectedId();
                if (this$mDirectedId == null) {
                    if (other$mDirectedId != null) {
                        return false;
                    }
                } else if (!this$mDirectedId.equals(other$mDirectedId)) {
                    return false;
                }

                Object this$mAccountPool = this.getAccountPool();
                Object other$mAccountPool = other.getAccountPool();
                if (this$mAccountPool == null) {
                    if (other$mAccountPool != null) {
                        return false;
                    }
                } else if (!this$mAccountPool.equals(other$mAccountPool)) {
                    return false;
                }

                Object this$mName = this.getName();
                Object other$mName = other.getName();
                if (this$mName == null) {
                    return other$mName == null;
                } else {
                    return this$mName.equals(other$mName);
                }
            }
        }
    }

    public String getAccountPool() {
        return this.mAccountPool;
    }

    public String getDirectedId() {
        return this.mDirectedId;
    }

    public String getName() {
        return this.mName;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // True maps to 79 and false to 97, and null strings contribute 43, each folded in with a
        // factor of 59. Example: with every field null and the flag false, 1*59+97=156, then
        // 156*59+43=9247, then 9247*59+43=545616, then 545616*59+43=32191387.
        final int $mIsCurrentAccount = this.isCurrentAccount() ? 79 : 97;
        result = result * 59 + $mIsCurrentAccount;
        final Object $mDirectedId = this.getDirectedId();
        result = result * 59 + ($mDirectedId == null ? 43 : $mDirectedId.hashCode());
        final Object $mAccountPool = this.getAccountPool();
        result = result * 59 + ($mAccountPool == null ? 43 : $mAccountPool.hashCode());
        final Object $mName = this.getName();
        result = result * 59 + ($mName == null ? 43 : $mName.hashCode());
        return result;
    }

    public boolean isCurrentAccount() {
        return this.mIsCurrentAccount;
    }

    @Override
    public String toString() {
        return "AccountInfo(mDirectedId=" + this.getDirectedId() + ", mAccountPool=" + this.getAccountPool() + ", mName=" + this.getName() + ", mIsCurrentAccount=" + this.isCurrentAccount() + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mDirectedId);
        parcel.writeString(mAccountPool);
        parcel.writeString(mName);
        // The flag goes out as a single byte, and the Parcel constructor reads only the value 1
        // back as true.
        parcel.writeByte((byte) (mIsCurrentAccount ? 1 : 0));
    }

    /**
     * The reads must mirror writeToParcel in order (directed id, pool, name, flag), or the fields
     * would receive each other's values.
     */
    public AccountInfo(Parcel in) {
        mDirectedId = in.readString();
        mAccountPool = in.readString();
        mName = in.readString();
        mIsCurrentAccount = in.readByte() == 1;
    }

    /**
     * Any field that is never set stays null or false. build can be called repeatedly, and each
     * call returns a new instance built from the current values.
     */
    public static class AccountInfoBuilder {
        private String directedId;
        private String accountPool;
        private String name;
        private boolean isCurrentAccount;

        /**
         * This constructor is package-private, so callers outside the package go through
         * AccountInfo.builder().
         */
        AccountInfoBuilder() {
        }

        public AccountInfoBuilder accountPool(String accountPool) {
            this.accountPool = accountPool;
            return this;
        }

        public AccountInfo build() {
            return new AccountInfo(this.directedId, this.accountPool, this.name, this.isCurrentAccount);
        }

        public AccountInfoBuilder directedId(String directedId) {
            this.directedId = directedId;
            return this;
        }

        public AccountInfoBuilder isCurrentAccount(boolean isCurrentAccount) {
            this.isCurrentAccount = isCurrentAccount;
            return this;
        }

        public AccountInfoBuilder name(String name) {
            this.name = name;
            return this;
        }

        @Override
        public String toString() {
            return "AccountInfo.AccountInfoBuilder(directedId=" + this.directedId + ", accountPool=" + this.accountPool + ", name=" + this.name + ", isCurrentAccount=" + this.isCurrentAccount + ")";
        }
    }
}
