/*
 * Exposes account, token and device data from a shared DataStorage through an Android content
 * provider. Writes go through insert, update and delete, chosen by the URI path, and reads go
 * through query, with a command encoded in the selection string. onCreate wraps the hosting
 * context and fetches the storage that query, insert, update and delete rely on, so it has to run
 * first. Every entry point except getType first runs a caller check. Reads are packed into a
 * Bundle, encoded into a single "bundle_value" cell and returned as a one-row cursor, while
 * successful writes notify observers of the URI.
 */
package com.amazon.identity.platform.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.identity.auth.device.BundleEncoder;
import com.amazon.identity.auth.device.CursorUtils;
import com.amazon.identity.auth.device.Logger;
import com.amazon.identity.auth.device.PlatformContext;
import com.amazon.identity.auth.device.UserIdUtils;
import com.amazon.identity.auth.device.storage.DataStorage;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class IMPDataProvider extends ContentProvider {
    /**
     * Set in onCreate only when still null, then used for the caller package comparison, the
     * package manager lookup and change notifications.
     */
    private PlatformContext appContext;
    /**
     * Obtained once in onCreate; every read and write below goes through this instance.
     */
    private DataStorage dataStore;

    /**
     * Stores the set as a String array under "value"; a null set keeps the key with a null array
     * rather than an empty one. For {"a","b"} the bundle holds a two-element array, encoded into
     * the one "bundle_value" cell. A null projection yields a null cursor, so callers must pass
     * one.
     */
    private static MatrixCursor buildSetCursor(final String[] projection, final Set<String> value) {
        final Bundle returnBundle = new Bundle();
        if (null == value) {
            returnBundle.putStringArray("value", null);
        } else {
            returnBundle.putStringArray("value", value.toArray(new String[0]));
        }

        final HashMap<String, CharSequence> rowMap = new HashMap<String, CharSequence>();
        rowMap.put("bundle_value", BundleEncoder.encode(returnBundle));
        if (projection != null) {
            return CursorUtils.createCursor(projection, Collections.singletonList(rowMap));
        } else {
            return null;
        }
    }

    @Override
    public final int delete(@NonNull final Uri uri, @Nullable final String selection, @Nullable final String[] selectionArgs) {
        Logger.logCall("IMPDataProvider");

        if (!isWriteAllowed()) {
            return -1;
        }

        final String uriPath = uri.getPath();
        // TextUtils.isEmpty treats null as empty, so a missing selection or path is rejected
        // before any dispatch.
        if (TextUtils.isEmpty(selection) || TextUtils.isEmpty(uriPath)) {
            return -1;
        } else if (TextUtils.equals("/account_data", uriPath)) {
            if (selectionArgs == null) {
                return -1;
            }

            // Only the first selection argument is used; any further elements are ignored.
            if (this.dataStore.removeData(selection, selectionArgs[0])) {
                // Observers are notified only after a removal actually succeeded.
                this.appContext.getContentResolver().notifyChange(uri, null);
                return 1;
            } else {
                return -1;
            }
        } else if (TextUtils.equals("/account", uriPath)) {
            if (this.dataStore.removeAccount(selection)) {
                this.appContext.getContentResolver().notifyChange(uri, null);
                return 1;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    @Override
    @Nullable
    public final String getType(@NonNull final Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    @Nullable
    public final Uri insert(@NonNull final Uri uri, @Nullable final ContentValues contentValues) {
        Logger.logCall("IMPDataProvider");

        if (!isWriteAllowed()) {
            return null;
        }

        if (contentValues == null) {
            return null;
        }

        // Read once for both account branches; the device data branch ignores it.
        final String directedId = contentValues.getAsString("key_directed_id");
        final String uriPath = uri.getPath();

        if (TextUtils.equals("/account_data", uriPath)) {
            final HashMap<String, String> values = new HashMap<String, String>();
            // Every entry is copied as a string, including the directed id key itself, so it is
            // stored alongside the other values.
            for (final String key : contentValues.keySet()) {
                values.put(key, contentValues.getAsString(key));
            }
            this.dataStore.setValues(directedId, values);
        } else if (TextUtils.equals("/device_data", uriPath)) {
            final String namespace = contentValues.getAsString("key_device_data_namespace");
            // Removed before the copy so the namespace is not stored as a value inside itself:
            // {key_device_data_namespace:"ns", k:"v"} becomes setValues("ns", {k:"v"}).
            contentValues.remove("key_device_data_namespace");

            final HashMap<String, String> values = new HashMap<String, String>();
            for (final String key : contentValues.keySet()) {
                values.put(key, contentValues.getAsString(key));
            }
            this.dataStore.setValues(namespace, (Map<String, String>) values);
        } else if (TextUtils.equals("/account", uriPath)) {
            // The account name is read from "key_display_name" and the directed id from
            // "key_directed_id".
            final String accountName = contentValues.getAsString("key_display_name");

            // The display name and directed id keys are copied as well, so they also reach
            // addAccount inside the value map.
            final HashMap<String, String> values = new HashMap<String, String>();
            for (final String key : contentValues.keySet()) {
                values.put(key, contentValues.getAsString(key));
            }
            this.dataStore.addAccount(accountName, directedId, values);
        }

        this.appContext.getContentResolver().notifyChange(uri, null);
        return uri;
    }

    @Override
    public final boolean onCreate() {
        // A context already present is kept; otherwise the provider's own context is wrapped.
        if (this.appContext == null) {
            this.appContext = PlatformContext.from(getContext());
        }
        this.dataStore = DataStorage.getInstance(this.appContext);
        return true;
    }

    @Override
    @Nullable
    public final Cursor query(@NonNull final Uri uri, @Nullable final String[] projection,
            @Nullable final String selection, @Nullable final String[] selectionArgs, @Nullable final String sortOrder) {
        // A refused reader gets a null cursor, which callers cannot tell apart from an unknown
        // command.
        if (!isReadAllowed()) {
            return null;
        }

        Logger.logCall("IMPDataProvider");

        QueryCommandConverter.QueryCommand command;
        final BaseBundle arguments;
        final String method;
        try {
            // Any exception during conversion is logged and turned into a null cursor instead of
            // reaching the caller.
            command = QueryCommandConverter.convert(selection);
            arguments = command.getArguments();
            method = command.getName();
        } catch (Exception e) {
            Logger.logException("IMPDataProvider", "Got exception converting query command", e);
            return null;
        }

        // Dispatch is by exact command name; names not matched here fall through to the null
        // return at the end.
        if ("getAllTokenKeys".equals(method)) {
            final String directedId = arguments.getString("key_directed_id");
            return buildSetCursor(projection, this.dataStore.getTokenKeys(directedId));
        } else if ("getAccounts".equals(method)) {
            return buildSetCursor(projection, this.dataStore.getAccounts());
        } else if ("getAccountNames".equals(method)) {
            return buildSetCursor(projection, this.dataStore.getAccountNames());
        } else if ("getUserData".equals(method)) {
            final String directedId = arguments.getString("key_directed_id");
            final String key = arguments.getString("key_user_data_key");
            // getUserData and getToken both read through getValue with the directed id, so a token
            // key is looked up the same way as a user data key.
            return buildStringCursor(this.dataStore.getValue(directedId, key), projection);
        } else if ("getActors".equals(method)) {
            final String directedId = arguments.getString("key_directed_id");
            return buildSetCursor(projection, this.dataStore.getActors(directedId));
        } else if ("getToken".equals(method)) {
            final String directedId = arguments.getString("key_directed_id");
            final String token = arguments.getString("key_token_key");
            return buildStringCursor(this.dataStore.getValue(directedId, token), projection);
        } else if ("getDeviceData".equals(method)) {
            final String namespace = arguments.getString("key_device_data_namespace");
            final String key = arguments.getString("key_device_data_key");
            return buildStringCursor(this.dataStore.getDeviceValue(namespace, key), projection);
        } else if ("getDeviceDataMap".equals(method)) {
            // Built inline because the whole map is serialized as one JSON object string, e.g.
            // {k=v} becomes "{"k":"v"}"; a null map stores a null string.
            final String namespace = arguments.getString("key_device_data_namespace");

            final Map<String, String> namespaceData = this.dataStore.getDeviceDataMap(namespace);
            final Bundle returnBundle = new Bundle();
            if (null == namespaceData) {
                returnBundle.putString("value", null);
            } else {
                returnBundle.putString("value", new JSONObject(namespaceData).toString());
            }
            final HashMap<String, CharSequence> rowMap = new HashMap<String, CharSequence>();
            rowMap.put("bundle_value", BundleEncoder.encode(returnBundle));

            if (projection != null) {
                return CursorUtils.createCursor(projection, Collections.singletonList(rowMap));
            } else {
                return null;
            }
        } else if ("getDirectedId".equals(method)) {
            final String name = arguments.getString("key_display_name");
            return buildStringCursor(this.dataStore.getDirectedId(name), projection);
        } else if ("getDisplayName".equals(method)) {
            final String directedId = arguments.getString("key_directed_id");
            return buildStringCursor(this.dataStore.getDisplayName(directedId), projection);
        } else if ("getAllData".equals(method)) {
            // Each table becomes one JSON object in an array, so two tables give "[{...},{...}]"
            // and an empty collection gives "[]".
            final Collection<Map<String, String>> allData = this.dataStore.getAllData();
            final JSONArray allDataJson = new JSONArray();
            for (Map<String, String> table : allData) {
                allDataJson.put(new JSONObject(table));
            }
            return buildStringCursor(allDataJson.toString(), projection);
        }

        return null;
    }

    @Override
    public final int update(@NonNull final Uri uri, @Nullable final ContentValues values,
            @Nullable final String selection, @Nullable final String[] selectionArgs) {
        Logger.logCall("IMPDataProvider");

        if (!isWriteAllowed()) {
            return -1;
        }

        if (TextUtils.isEmpty(selection) || selectionArgs == null || values == null) {
            return -1;
        } else if (TextUtils.equals("/account", uri.getPath())) {
            final HashMap<String, String> newData = new HashMap<String, String>();

            // The first argument to updateAccount is taken from "key_directed_id". All selection
            // arguments are passed on as a list.
            final String directedId = values.getAsString("key_directed_id");
            // The directed id key is copied into newData as well as being passed separately.
            for (final String key : values.keySet()) {
                newData.put(key, values.getAsString(key));
            }

            // Observers are notified only when updateAccount reports success.
            if (this.dataStore.updateAccount(directedId, selection, newData, Arrays.asList(selectionArgs))) {
                this.appContext.getContentResolver().notifyChange(uri, null);
                return 1;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Takes its arguments in the reverse order of buildSetCursor; a null value is stored as a null
     * string under "value", and a null projection gives a null cursor.
     */
    private static MatrixCursor buildStringCursor(final String value,
                                                  final String[] projection) {
        final Bundle returnBundle = new Bundle();
        returnBundle.putString("value", value);

        final HashMap<String, CharSequence> rowMap = new HashMap<String, CharSequence>();
        rowMap.put("bundle_value", BundleEncoder.encode(returnBundle));

        if (projection != null) {
            return CursorUtils.createCursor(projection, Collections.singletonList(rowMap));
        } else {
            return null;
        }
    }

    // Resolves the calling app's package name, or a placeholder naming the uid if the lookup fails.
    private String getCallingPackageName() {
        // Binder.getCallingUid gives the uid of the process making the current IPC call.
        final Context context = this.appContext;
        final int callingUid = Binder.getCallingUid();
        try {
            return context.getPackageManager().getNameForUid(callingUid);
        } catch (Exception e) {
            Logger.log("com.amazon.identity.auth.device.framework.p",
                    String.format("Cannot get calling package name. Error Message : %s", e.getMessage()));
            // The placeholder never equals a real package name, so both access checks reject the
            // caller when the lookup throws.
            return String.format(Locale.US, "Unknown (Uid=%d)", callingUid);
        }
    }

    /**
     * Grants reads only when the calling user id is non-zero and the caller's package name equals
     * this provider's own package name.
     */
    private boolean isReadAllowed() {
        boolean isCallerAllowed;
        if (UserIdUtils.getCallingUserId() == 0) {
            Logger.log("IMPDataProvider",
                  "Data access from user 0 is forbidden. Please contact MOBI team if you have valid use case.");
            isCallerAllowed = false;
        } else {
            // Only IMP is allowed to call IMPDataProvider.
            final String packageName = getCallingPackageName();
            // Exact string equality, so any other package, even one signed the same way, is
            // refused.
            isCallerAllowed = packageName.equals(this.appContext.getPackageName());
            if (!isCallerAllowed) {
                Logger.log("IMPDataProvider", "Only IMP is allowed to call IMPDataProvider, current calling app is: " + packageName);
            }
        }

        if (!isCallerAllowed) {
            Logger.log("IMPDataProvider", "IMPDataProvider read access check failed.");
            return false;
        }

        return true;
    }

    /**
     * Applies three checks in order, stopping at the first failure: calling user id not 0, caller
     * package equal to this app's package, and calling user equal to the foreground user.
     */
    private boolean isWriteAllowed () {
        if (UserIdUtils.getCallingUserId() == 0) {
            Logger.log("IMPDataProvider",
                  "Data access from user 0 is forbidden. Please contact MOBI team if you have valid use case.");
            Logger.log("IMPDataProvider", "IMPDataProvider write access check failed.");
            return false;
        }

        // Only IMP is allowed to call IMPDataProvider.
        final String packageName = getCallingPackageName();
        boolean isCallerAllowed = packageName.equals(this.appContext.getPackageName());
        if (!isCallerAllowed) {
            Logger.log("IMPDataProvider", "Only IMP is allowed to call IMPDataProvider, current calling app is: " + packageName);
            Logger.log("IMPDataProvider", "IMPDataProvider write access check failed.");
            return false;
        }

        // Only foreground user is allowed to call IMPDataProvider write API.
        boolean isCallerUserAllowed;
        final int callingUserId = UserIdUtils.getCallingUserId();
        final int foregroundUserId = UserIdUtils.getForegroundUserId();
        // For example, a call from user 10 while user 11 is in the foreground is refused, even
        // when it comes from this same package.
        if (callingUserId != foregroundUserId) {
            Logger.log("IMPDataProvider", String.format(Locale.US,
                    "Only foreground user is allowed to call IMPDataProvider write API, calling user is %s and current foreground user is %s",
                    callingUserId, foregroundUserId));
            isCallerUserAllowed = false;
        } else {
            isCallerUserAllowed = true;
        }

        if (!isCallerUserAllowed) {
            Logger.log("IMPDataProvider", "IMPDataProvider write access check failed.");
            return false;
        }

        return  true;
    }
}
