/*
 * Makes sure the process's object graph exists before any provider work runs. attachInfo creates
 * it as the platform attaches the provider, and each data method creates it again if needed before
 * handing its arguments unchanged to the subclass's matching OnGraphCreate method. Creation
 * happens only once, so the repeated calls cost only a synchronized null check.
 */
package com.amazon.android.dagger.application;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import com.amazon.android.dagger.DaggerAndroid;

/**
 * A content provider that works on the process's object graph. The platform starts providers
 * before the application and its other components, so the first one creates the graph; each call
 * reaches the subclass's "OnGraphCreate" method once the graph stands.
 */
public abstract class DaggerContentProvider extends ContentProvider {

    @Override
    public void attachInfo(final Context context, final ProviderInfo info) {
        // Runs before super.attachInfo, which calls onCreate, so a subclass's onCreate can already
        // inject itself.
        DaggerAndroid.createObjectGraph(context);
        super.attachInfo(context, info);
    }

    @Override
    public final Cursor query(final Uri uri, final String[] projection, final String selection,
            final String[] selectionArgs, final String sortOrder) {
        // This method is final, so no subclass can skip this step; once a graph exists, the call
        // returns at once.
        DaggerAndroid.createObjectGraph(getContext());
        return queryOnGraphCreate(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public final String getType(final Uri uri) {
        DaggerAndroid.createObjectGraph(getContext());
        return getTypeOnGraphCreate(uri);
    }

    @Override
    public final Uri insert(final Uri uri, final ContentValues values) {
        DaggerAndroid.createObjectGraph(getContext());
        return insertOnGraphCreate(uri, values);
    }

    @Override
    public final int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        DaggerAndroid.createObjectGraph(getContext());
        return deleteOnGraphCreate(uri, selection, selectionArgs);
    }

    @Override
    public final int update(final Uri uri, final ContentValues values, final String selection,
            final String[] selectionArgs) {
        DaggerAndroid.createObjectGraph(getContext());
        return updateOnGraphCreate(uri, values, selection, selectionArgs);
    }

    /**
     * Subclasses implement these instead of the platform methods; each gets the same arguments,
     * and its result is returned as it is.
     */
    protected abstract Cursor queryOnGraphCreate(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder);

    protected abstract String getTypeOnGraphCreate(Uri uri);

    protected abstract Uri insertOnGraphCreate(Uri uri, ContentValues values);

    protected abstract int deleteOnGraphCreate(Uri uri, String selection, String[] selectionArgs);

    protected abstract int updateOnGraphCreate(Uri uri, ContentValues values, String selection,
            String[] selectionArgs);
}
