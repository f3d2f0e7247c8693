package com.amazon.mas.client.ui.myapps;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.locker.LockerContract;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Adapts the locker's entitled apps to the rows of a My Apps list. A row keeps the state that
 * broadcasts gave it until the next load; the listener hears of each bound row and each tap.
 */
public class MyAppsAdapter extends CursorAdapter {

    @Inject
    StuckReasonParser stuckReasonParser;

    private final AdapterChangeListener listener;

    private final Map<String, AppRow> rows = new HashMap<String, AppRow>();

    public MyAppsAdapter(final Context context, final AdapterChangeListener listener) {
        super(context, null, 0);
        DaggerAndroid.inject(this);
        this.listener = listener;
    }

    @Override
    public void changeCursor(final Cursor cursor) {
        rows.clear();
        super.changeCursor(cursor);
    }

    /**
     * @return the rows bound since the last load
     */
    public Collection<AppRow> getRows() {
        return rows.values();
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        final View row = LayoutInflater.from(context).inflate(R.layout.app_rowlayout, parent, false);
        row.setTag(R.id.info_block_details, new AppRowView(row));
        return row;
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        final String asin = text(cursor, LockerContract.Apps.ASIN);
        AppRow app = rows.get(asin);
        if (app == null) {
            app = new AppRow(asin);
            final String stuckReasons = text(cursor, LockerContract.Apps.UPDATE_STUCK_REASONS);
            app.setReasonCode(stuckReasons == null ? -1 : stuckReasonParser.parseCode(stuckReasons));
            app.setReason(stuckReasons == null ? "" : stuckReasonParser.parse(stuckReasons));
            final String latest = text(cursor, LockerContract.Apps.LATEST_CONTENT_ID);
            if (!"1".equals(text(cursor, LockerContract.Apps.IS_INSTALLED))) {
                app.setState(AppRowView.UpdateState.CLOUD);
            } else if (latest != null && !latest.equals(text(cursor, LockerContract.Apps.INSTALLED_CONTENT_ID))) {
                app.setState(AppRowView.UpdateState.UPDATEABLE);
            } else {
                app.setState(AppRowView.UpdateState.INSTALLED);
            }
            rows.put(asin, app);
        }
        app.setPackageName(text(cursor, LockerContract.Apps.PACKAGE_NAME));
        app.setAppName(text(cursor, LockerContract.Apps.APP_NAME));
        app.setLatestVersion(text(cursor, LockerContract.Apps.LATEST_VERSION));

        view.setTag(asin);
        ((AppRowView) view.getTag(R.id.info_block_details)).bind(app);
        final AppRow clicked = app;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                listener.onAdapterViewClicked(clicked);
            }
        });
        listener.onAdapterChange(app, ((AppRowView) view.getTag(R.id.info_block_details)).button);
    }

    private static String text(final Cursor cursor, final LockerContract.Apps column) {
        final int index = cursor.getColumnIndex(column.toString());
        return (index < 0 || cursor.isNull(index)) ? null : cursor.getString(index);
    }
}
