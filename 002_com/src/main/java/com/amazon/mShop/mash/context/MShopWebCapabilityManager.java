package com.amazon.mShop.mash.context;

import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;

import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mobile.mash.appcontext.CapabilityManager;

import java.util.EnumMap;
import java.util.Map;

/**
 * The shopping app's capabilities: each is found out from the device once, and found out again
 * after {@link #reset()}.
 */
public class MShopWebCapabilityManager extends CapabilityManager {
    private static final Map<Capability, Boolean> sAvailability = new EnumMap<>(Capability.class);

    public MShopWebCapabilityManager(Context context) {
        super(context);
    }

    static synchronized boolean isAvailable(Capability capability) {
        Boolean available = sAvailability.get(capability);
        if (available == null) {
            available = findOut(AndroidPlatform.getInstance().getApplicationContext(), capability);
            sAvailability.put(capability, available);
        }
        return available;
    }

    private static boolean findOut(Context context, Capability capability) {
        switch (capability) {
            case SHOW_CONTACT_PICKER:
                return new Intent(Intent.ACTION_PICK).setType(ContactsContract.Contacts.CONTENT_TYPE)
                        .resolveActivity(context.getPackageManager()) != null;
            default:
                return false;
        }
    }

    /**
     * Forgets what was found out, as when the app starts again.
     */
    public static synchronized void reset() {
        sAvailability.clear();
    }
}
