/*
 * Holds a cid and oaid pair along with an access token, and records in app-private
 * SharedPreferences whether that pair has been marked. isNeedToPutToServer requires both ids to be
 * non-empty. save writes an entry keyed by the pair, and isSaved checks only that the key is
 * present, so a caller can skip pairs it has already handled.
 */
package com.amazon.mshop.msa.register.client.operation.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.mShop.platform.Platform;
import com.google.common.base.Strings;

public class OaidIdentity {
    private final String cid;
    private final String oaid;
    private final String ATZAccessToken;

    private OaidIdentity(String cid, String oaid, String ATZAccessToken) {
        this.cid = cid;
        this.oaid = oaid;
        this.ATZAccessToken = ATZAccessToken;
    }

    public static OaidIdentity of(String cid, String oaid,String ATZAccessToken) {
        return new OaidIdentity(cid, oaid, ATZAccessToken);
    }

    public boolean isNeedToPutToServer() {
        return !Strings.isNullOrEmpty(this.oaid) && !Strings.isNullOrEmpty(this.cid);
    }

    public boolean isSaved() {
        Context context = (Context) Platform.Factory.getInstance().getApplicationContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("cn.dratero.mShop.android.OaidIdentity", Context.MODE_PRIVATE);

        return sharedPreferences.contains(getOaidIdentityKey());
    }

    public void save() {
        Context context = (Context) Platform.Factory.getInstance().getApplicationContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("cn.dratero.mShop.android.OaidIdentity", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Only the key's presence matters; isSaved never reads the stored value.
        editor.putString(getOaidIdentityKey(), "");
        // apply updates the in-memory preferences at once and writes to disk later, so an isSaved
        // call made right after this already returns true.
        editor.apply();
    }

    private String getOaidIdentityKey() {
        // The key is cid followed directly by oaid, with no separator; for example, cid "c1" and
        // oaid "o1" give the key "c1o1".
        return cid + oaid;
    }

}
