/*
 * Entry points for the two service calls. putIdentity builds an identity from the customer's
 * directed id, the OAID and an access token. It sends a PUT only when the identity needs uploading
 * and is not yet saved. oaidGetRemoteCert runs the cert GET, reads the body that the operation
 * stored, and returns the decrypted value of its "oaidCredential" field.
 */
package com.amazon.mshop.msa.register.client;

import com.amazon.mShop.sso.AccessTokenManager;
import com.amazon.mshop.msa.register.client.exception.CallOaidIdentityServiceException;
import com.amazon.mshop.msa.register.client.operation.OaidGetRemoteCertOperation;
import com.amazon.mshop.msa.register.client.operation.PutIdentityOperation;
import com.amazon.mshop.msa.register.client.operation.model.OaidIdentity;
import com.amazon.mshop.msa.register.client.utils.DecryptionUtils;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.customerinformation.api.CustomerInformation;

import org.json.JSONException;
import org.json.JSONObject;

public class OaidIdentityServiceAndroidClientHelper {
    public static void putIdentity(String oaid) throws Exception {
        OaidIdentity oaidIdentity = OaidIdentity.of(
                ShopKitProvider.getService(CustomerInformation.class).getDirectedId(),
                oaid,
                AccessTokenManager.getInstance().getAccessTokenBlocking());
        // PutIdentityOperation.onSuccess calls save(), so after one successful upload the isSaved
        // check skips later calls.
        if (oaidIdentity.isNeedToPutToServer() && !oaidIdentity.isSaved()) {
            OaidIdentityServiceAndroidClient.getInstance()
                    .syncCall(new PutIdentityOperation(oaidIdentity));
        }
    }

    public static String oaidGetRemoteCert() throws CallOaidIdentityServiceException, JSONException {
        OaidGetRemoteCertOperation oaidGetRemoteCertOperation = new OaidGetRemoteCertOperation();
        // This operation's syncCall result is null; the body is read back via getRemoteCert
        // instead.
        OaidIdentityServiceAndroidClient.getInstance().syncCall(oaidGetRemoteCertOperation);
        // The body is expected to be a JSON object like {"oaidCredential": "..."}; getString
        // throws JSONException if the key is absent.
        String encryptedCredential = new JSONObject(oaidGetRemoteCertOperation.getRemoteCert()).getString("oaidCredential");
        return DecryptionUtils.decrypt(encryptedCredential);
    }
}
