/*
 * PUT operation on the "identity" path whose body is the identity serialized to JSON by Gson.
 * After a 2xx response it marks the identity saved and returns null.
 */
package com.amazon.mshop.msa.register.client.operation;

import com.amazon.mshop.msa.register.client.operation.model.OaidIdentity;
import com.google.gson.Gson;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import okhttp3.Response;

public class PutIdentityOperation extends OaidIdentityServiceOperation {
    private OaidIdentity oaidIdentity;

    public PutIdentityOperation(OaidIdentity oaidIdentity) {
        this.oaidIdentity = oaidIdentity;
    }

    @Override
    public String getUrl() throws NoSuchAlgorithmException, InvalidKeyException {
        return super.getUrl("identity");
    }

    @Override
    public String getMethod() {
        return "PUT";
    }

    @Override
    public String getBody() {
        Gson gson = new Gson();
        return gson.toJson(oaidIdentity);
    }

    @Override
    public String onSuccess(Response response) {
        // Runs only after a 2xx status, so a failed call leaves the identity unsaved and
        // putIdentity will send it again next time.
        oaidIdentity.save();
        return null;
    }
}
