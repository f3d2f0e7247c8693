/*
 * Both operations build a JsonMarshaller named after the operation and a JsonUnmarshaller for the
 * expected output, then pass them with the request and handler to the inherited invokeAsync. The
 * marshaller and unmarshaller are inner classes that share the outer client's single Gson instance
 * for requests, answers and errors.
 */
package com.amazon.mobilepushfrontend.appstate.external.api;

import com.amazon.CoralAndroidClient.ClientBase.ClientBase;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.ClientRequest;
import com.amazon.CoralAndroidClient.ClientBase.Marshaller;
import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.CoralAndroidClient.ClientBase.Unmarshaller;
import com.amazon.CoralAndroidClient.Exception.CoralException;
import com.amazon.CoralAndroidClient.Exception.NativeException;
import com.amazon.KiangService.RegisterApplicationInstallResponse;
import com.amazon.mobilepushfrontend.external.transform.MShopToggleMarketplaceNotificationsUnmarshaller;
import com.amazon.mobilepushfrontendappstateexternal.RegisterApplicationInstallRequest;
import com.amazon.mobilepushfrontendappstateexternal.UpdateApplicationInstallRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Client of the push service's application state API (the registration of application installs).
 * Its calls go through {@link ClientBase}: the request is sent as JSON, a registration answer is read
 * as a {@link RegisterApplicationInstallResponse}, an update answer carries no output.
 */
public class MobilePushFrontendExternalAppStateServiceClientImp extends ClientBase
        implements MobilePushFrontendExternalAppStateService {

    /**
     * This prefix is prepended to each operation name to form the full operation string, for
     * example the prefix followed by RegisterApplicationInstall.
     */
    private static final String OPERATION_PREFIX =
            "com.amazon.mobilepushfrontendappstateexternal.MobilePushFrontendExternalAppStateService.";

    private final Gson gson = new GsonBuilder().create();

    @Override
    public void registerApplicationInstallAsync(RegisterApplicationInstallRequest request, ResultHandler handler) {
        invokeAsync(request, new JsonMarshaller<RegisterApplicationInstallRequest>("RegisterApplicationInstall"),
                new JsonUnmarshaller(RegisterApplicationInstallResponse.class), handler);
    }

    @Override
    public void updateApplicationInstallAsync(UpdateApplicationInstallRequest request, ResultHandler handler) {
        // Passing null as the output type makes UnmarshalOutput ignore the answer body and return
        // null.
        invokeAsync(request, new JsonMarshaller<UpdateApplicationInstallRequest>("UpdateApplicationInstall"),
                new JsonUnmarshaller(null), handler);
    }

    /**
     * The marshaller is generic only in the request type; one instance is made per call and holds
     * just the operation name.
     */
    private class JsonMarshaller<T> implements Marshaller<T> {
        private final String mOperation;

        JsonMarshaller(String operation) {
            mOperation = operation;
        }

        @Override
        public ClientRequest marshal(T input) {
            // A null request is sent with a null body rather than the JSON text null that Gson
            // would produce.
            return new ClientRequest(OPERATION_PREFIX + mOperation, input != null ? gson.toJson(input) : null);
        }
    }

    /**
     * Reads the answer as the given output type (none when it is null); errors are mapped like the
     * other push service calls.
     */
    private class JsonUnmarshaller implements Unmarshaller {
        private final Class<? extends ClientOutput> mOutputType;

        JsonUnmarshaller(Class<? extends ClientOutput> outputType) {
            mOutputType = outputType;
        }

        @Override
        public ClientOutput UnmarshalOutput(String marshalledResult) throws NativeException {
            if (mOutputType == null) {
                return null;
            }
            try {
                // Gson failures, such as malformed JSON or a type mismatch, are wrapped in
                // NativeException, the exception this method declares.
                return gson.fromJson(marshalledResult, mOutputType);
            } catch (Exception ex) {
                throw new NativeException(ex);
            }
        }

        @Override
        public CoralException UnmarshalException(String marshalledResult) throws NativeException {
            // A new MShopToggleMarketplaceNotificationsUnmarshaller is built for each error body,
            // given this client's Gson, and it does the mapping.
            return new MShopToggleMarketplaceNotificationsUnmarshaller(gson).UnmarshalException(marshalledResult);
        }
    }
}
