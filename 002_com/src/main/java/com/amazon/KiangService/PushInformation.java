package com.amazon.KiangService;

import com.amazon.CoralAndroidClient.ClientBase.Helper;

/**
 * Where the device registration service reaches the app: the push provider, its key and the token
 * (secret) that it gave the app. Equality and hash cover every field; any may be null.
 */
public class PushInformation {
    private static final int classNameHashCode = Helper.hash("com.amazon.KiangService.PushInformation");
    private String secret;
    private String provider;
    private String providerKey;

    public String getSecret() {
        return this.secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getProvider() {
        return this.provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getProviderKey() {
        return this.providerKey;
    }

    public void setProviderKey(String providerKey) {
        this.providerKey = providerKey;
    }

    @Override
    public int hashCode() {
        return Helper.hash(classNameHashCode, this.secret, this.provider, this.providerKey);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PushInformation)) {
            return false;
        }
        PushInformation rhs = (PushInformation) obj;
        return Helper.equals(this.secret, rhs.secret)
                && Helper.equals(this.provider, rhs.provider)
                && Helper.equals(this.providerKey, rhs.providerKey);
    }
}
