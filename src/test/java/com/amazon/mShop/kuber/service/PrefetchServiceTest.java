/*
 * Binds to the prefetch service under Robolectric and sends it one raw binder call carrying a JSON
 * prefetch request for UPI. With no customer signed in, the reply must be a JSON object that
 * refuses the request with code 401 and a log-in message.
 */
package com.amazon.mShop.kuber.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import com.amazon.platform.service.AppRegistries;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefetchServiceTest {

    @Test
    public void aBoundCallerWithoutASignedInCustomerIsToldToLogIn() throws Exception {
        // The app registries are started before the service is built, so the service can reach its
        // dependencies when it is created and bound.
        AppRegistries.startApp(RuntimeEnvironment.getApplication());
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrefetchService.class);
        final IBinder binder = Robolectric.buildService(PrefetchService.class, intent).create().get().onBind(intent);

        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        // The service reads the interface token first, so the request string must come after it.
        data.writeInterfaceToken("PrefetchAgreement.PrefetchAgreementInterface");
        data.writeString("{\"useCase\":\"UPI\",\"intentType\":\"preFetch\"}");
        assertTrue(binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0));
        // The service wrote into the reply from its start, so reading starts again at position 0.
        // readException throws here if the service wrote an exception rather than a result.
        reply.setDataPosition(0);
        reply.readException();

        final JSONObject response = new JSONObject(reply.readString());
        assertEquals(false, response.getBoolean("responseValue"));
        assertEquals(401, response.getInt("responseCode"));
        assertEquals("Log into your Amazon app to use UPI", response.getString("responseDetails"));
    }
}
