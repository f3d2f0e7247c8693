package aapi.client.auth;

import aapi.client.http.Http;
import aapi.client.http.HttpInterceptor;

import android.content.Context;
import android.os.Bundle;

import com.amazon.core.services.context.ContextService;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.MAPCallbackErrorException;
import com.amazon.identity.auth.device.api.TokenKeys;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.unl.UNLInterceptor;
import com.amazon.unl.http.Response;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

/**
 * Signs a request with the access token of the account that the app is signed in with; a request made while
 * no account is signed in goes as it is. A failure of the sign-in service fails the request with its
 * {@link MAPCallbackErrorException}.
 */
public class MobileAuthInterceptor implements UNLInterceptor, HttpInterceptor {

    static final String ACCESS_TOKEN_HEADER = "x-amz-access-token";

    /** The client that the requests are made for, such as "msf-fast"; null for the program's own. */
    private final String clientId;

    public MobileAuthInterceptor() {
        this(null);
    }

    public MobileAuthInterceptor(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public Response intercept(UNLInterceptor.Chain chain) throws IOException {
        final String token = accessToken();
        return chain.proceed(token == null ? chain.request()
                : chain.request().newBuilder().addHeader(ACCESS_TOKEN_HEADER, token).build());
    }

    @Override
    public CompletableFuture<Http.Response> intercept(Http.Request request, HttpInterceptor.Chain chain)
            throws IOException {
        final String token = accessToken();
        return chain.proceed(token == null ? request
                : Http.Request.builder(request).addHeader(ACCESS_TOKEN_HEADER, token).build());
    }

    private String accessToken() throws IOException {
        final Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
        final String account = new MAPAccountManager(context).getAccount();
        if (account == null) {
            return null;
        }
        try {
            final Bundle token = new TokenManagement(context)
                    .getToken(account, TokenKeys.getAccessTokenKeyForPackage(context.getPackageName()), null, null)
                    .get();
            return token.getString(CustomerAttributeStore.KEY_VALUE);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof MAPCallbackErrorException) {
                throw (MAPCallbackErrorException) e.getCause();
            }
            throw new IOException("No access token for " + (clientId == null ? "the app" : clientId), e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }
}
