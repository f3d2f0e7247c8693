/*
 * Base for SQLite open helpers that gives subclasses a single-thread executor. It turns a failure
 * to open a writable database into a logged metric plus an unchecked DBException.
 */
package com.amazon.mShop.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.amazon.mShop.net.ErrorExceptionMetricsObserver;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class DatabaseHelper extends SQLiteOpenHelper
{
    protected final Context mContext;
    protected Executor mExecutor;
    
    protected DatabaseHelper(Context i_context, String i_dbName, int i_version)
    {
        super(i_context, i_dbName, null, i_version);
        // The single worker thread runs submitted tasks one at a time, in the order they were
        // submitted.
        mExecutor = Executors.newSingleThreadExecutor();
        mContext = i_context;
    }
    
    /* (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#getWritableDatabase()
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase()
    {
        // Synchronized so concurrent callers cannot open the database at once. The SQLiteException
        // goes only to the metrics observer, and the caller sees a DBException with a fixed
        // message.
        try 
        {
            return super.getWritableDatabase();
        }
        catch (SQLiteException ex)
        {
            ErrorExceptionMetricsObserver.logMetric(ex);
            throw new DBException("Cannot open database");
        }
    }
}
