/*
 * Checks that turning notifications off in the OS settings leaves the stored OS notification state
 * as INACTIVE. The test sets up the platform and context service, registers the context service,
 * and seeds three services with reflective proxies from the service helper. It stores INACTIVE in
 * the notification state preferences and disables notifications on the shadow notification
 * manager. It then confirms the manifest declares exactly one receiver in the package for the
 * block state broadcast, runs its onReceive directly and reads the state back.
 */
package com.amazon.mShop.push.registration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.push.core.api.PushCoreService;
import com.amazon.platform.context.ContextServiceImpl;
import com.amazon.platform.service.AppRegistries;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;
import com.google.common.collect.ImmutableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SystemSettingsNotificationChangeReceiverTest {

    /**
     * A service that answers every string question with the same text and every other one with a
     * service of the same kind, or nothing.
     */
    @SuppressWarnings("unchecked")
    private static <T> T service(final Class<T> type, final String text) {
        // Every call on the proxy is answered from its return type alone; the method name and
        // arguments are ignored, so the same proxy serves any method of the interface.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            final Class<?> returned = method.getReturnType();
            if (returned == String.class) {
                return text;
            }
            // Primitive results must be boxed values, since a proxy handler that returns null for
            // a boolean or int method makes the call throw a NullPointerException.
            if (returned == boolean.class) {
                return false;
            }
            if (returned == int.class) {
                return 0;
            }
            // Interface results get a nested proxy with the same text, so a chained call such as
            // fetching a sub-service and then a string still answers; any other type besides
            // String, boolean and int gets null.
            return returned.isInterface() ? service(returned, text) : null;
        });
    }

    @Test
    public void turningNotificationsOffInTheOsSettingsIsRecordedAsInactive() {
        final Application app = RuntimeEnvironment.getApplication();
        AndroidPlatform.setUp(app);
        new ContextServiceImpl.AppStartHandler().onAppStarting(app);
        // Only the context service goes into the registry map; the other three services come from
        // the seeds below.
        AppRegistries.init(ImmutableMap.of(ContextService.class.getName(), ContextServiceImpl.class.getName()));
        final ShopKitProvider provider = new ShopKitProvider();
        // Each seeded supplier builds a proxy, so any string the receiver asks of these services
        // comes back as that seed's text.
        provider.seed(Localization.class, () -> service(Localization.class, "marketplace"));
        provider.seed(PushCoreService.class, () -> service(PushCoreService.class, "push"));
        provider.seed(MarketplaceResources.class, () -> service(MarketplaceResources.class, "default_channel"));
        final NotificationStateSharedPreferencesManager states = new NotificationStateSharedPreferencesManager(app);
        // The push service already knows the state, so no update call is made.
        states.updateOSNotificationStateStoredInKiang("INACTIVE");
        // Disabling notifications on the shadow makes the OS setting the receiver reads match the
        // INACTIVE value already stored.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);

        // setPackage limits the query to this app's manifest, so a count of one means exactly one
        // declared receiver for this action here.
        final Intent intent = new Intent(NotificationManager.ACTION_APP_BLOCK_STATE_CHANGED).setPackage(app.getPackageName());
        final List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        assertEquals(SystemSettingsNotificationChangeReceiver.class.getName(), receivers.get(0).activityInfo.name);

        // The receiver is called directly instead of through a sent broadcast, so its work is done
        // by the time the state is read back.
        new SystemSettingsNotificationChangeReceiver().onReceive(app, intent);

        assertEquals("INACTIVE", states.fetchOSNotificationState());
    }
}
