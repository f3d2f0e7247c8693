/*
 * Builds the module through ProfilesPackage on a bare React context and records each promise call
 * as one line of method name and arguments. The expected settlements of a test are then compared
 * as one ordered list.
 */
package com.amazon.profiles.reactnative;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The profiles module, as its React package makes it, answers JavaScript through its promises: with
 * no signed-in account there is no active actor, and a failed actor switch rejects with the sign-in
 * service's own error code and message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfilesModuleTest {

    /** A promise that notes how it was settled. */
    private static Promise noting(final List<String> settled) {
        // A dynamic proxy implements every Promise overload at once. Each call appends its name
        // and then its arguments, turned to text with String.valueOf and joined by " | ". For
        // example, reject("2", msg) becomes "reject 2 | " followed by msg. A call with no
        // arguments leaves "name " with a trailing space. Returning null suits Promise's void
        // methods.
        return (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class<?>[] {Promise.class},
                (proxy, method, args) -> {
                    settled.add(method.getName() + " " + (args == null ? "" : String.join(" | ",
                            java.util.Arrays.stream(args).map(String::valueOf).toArray(String[]::new))));
                    return null;
                });
    }

    @Test
    public void withoutAnAccountTheActorIsMissingAndASwitchIsRejectedWithTheSignInError() {
        final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Takes the package's first native module as the ProfilesModule; the cast fails if that
        // order changes.
        final ProfilesModule module = (ProfilesModule) new ProfilesPackage().createNativeModules(context).get(0);
        final List<String> settled = new ArrayList<>();

        module.getActiveActorId(noting(settled));
        // Both calls must settle before returning, since the list is checked straight after, and
        // the entries follow call order.
        module.switchActor("actor-2", "PERSON.CHILD", noting(settled));

        // Neither call resolves: the actor lookup rejects with code 0, and the switch passes on
        // the sign-in error code 2 and its message.
        assertEquals(List.of("reject 0 | NoActiveAccount",
                "reject 2 | MAP error code: 2, message: No account is registered on the device"), settled);
    }

    @Test
    public void aSignInWhoseActorSwitchFailsIsRejectedAndNotResolved() {
        final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        final ProfilesModule module = (ProfilesModule) new ProfilesPackage().createNativeModules(context).get(0);
        final List<String> settled = new ArrayList<>();

        // A successful sign-in with an empty Bundle still leads to an actor switch, which fails
        // with no account, so one rejection and no resolve is recorded.
        module.getSignInCallback("actor-2", noting(settled)).onSuccess(new Bundle());

        assertEquals(List.of("reject 2 | MAP error code: 2, message: No account is registered on the device"), settled);
    }
}
