/*
 * Shows one kind of app list (cloud, device, updates or search results) and keeps each row's
 * download and install state current. Creating the fragment starts a CursorLoaderTask that reads
 * the account summary off the main thread and then starts or restarts loader 0, whose
 * onCreateLoader builds the query for the current screen type. onLoadFinished hands the cursor to
 * the adapter and sets the header and the update-all button. As the adapter draws rows it reports
 * them back through onAdapterChange, which fills rowMap and wires each row's button. Broadcasts
 * received between onStart and onStop update the matching row in rowMap and redraw only that row,
 * or clear rowMap and reload the whole list.
 */
package com.amazon.mas.client.ui.myapps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.guide.unknownsources.UnknownSourcesGuide;
import com.amazon.venezia.swipe.MySwipeParent;
import com.amazon.venezia.swipe.SwipeableChild;
import com.amazon.venezia.web.NetworkMonitor;

import dagger.Lazy;

import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Main UI Fragment for My Apps. It shows a list of apps and uses the following
 * - MyAppsAdapter for adapting the cursor rows to the individual rows in the view
 * - MyAppsAppActions which starts checkUpdate, install, and launch apps onClick events from the row actions in
 * MyAppsFragment.
 */
public class MyAppsFragment extends Fragment
    implements LoaderManager.LoaderCallbacks<Cursor>, AdapterChangeListener, BroadcastChangeListener, SwipeableChild
{
    private static final Logger LOG = Logger.getLogger("VeneziaAPK", MyAppsFragment.class);

    @Inject
    SoftwareEvaluator softwareEvaluator;
    @Inject ResourceCache resourceCache;
    @Inject NetworkMonitor networkMonitor;
    @Inject MyAppsQueryProvider myAppsQueryProvider;
    @Inject Lazy<AccountSummaryProvider> accountSummaryProviderLazy;

    /**
     * Argument key under which newInstance stores the ScreenType name and onCreate reads it back.
     */
    private static final String SCREENTYPE = "com.amazon.mas.client.ui.myapps.screentype";

    /** Defines the kind of list shown by the fragment. */
    public enum ScreenType
    {
        /** apps in the cloud */
        CLOUD(0),
        /** apps on the device */
        DEVICE(1),
        /** apps with updates */
        UPDATES(2),
        /** apps shown during searches */
        SEARCH(3);

        /**
         * The number each screen is registered under with the swipe parent in onCreateView, e.g.
         * UPDATES registers as child 2.
         */
        private final int value;

        private ScreenType(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }
    };

    /** adapter for the cursor rows */
    private MyAppsAdapter adapter;
    /** list in MyAppsFragment */
    private ListView updatesView;
    /** updateAll button in UI, findViewById(R.id.update_all). */
    private Button updateAllButton;
    /** AppRows keyed by asin */
    private Map<String, AppRow> rowMap;
    /** current instance of the screen being represented in the tabs */
    private ScreenType screenType;
    /** query passed in for ScreenType.SEARCH */
    private String searchQuery;
    /** top level view */
    private View inflatedView;
    private Context context;
    private MyAppsFragment myAppsFragment = this;
    /**
     * Registered in onStart and unregistered in onStop, so row updates arrive only while the
     * fragment is started.
     */
    private MyAppsBroadcastReceiver updatesReceiver;
    /**
     * Set in onAttach from the parent fragment; stays null when there is no parent fragment.
     */
    private MySwipeParent listener;

    /** Initializes the MyAppsFragment using the substitute constructor pattern. */
    public static final MyAppsFragment newInstance(ScreenType screen)
    {
        // The fragment must be created through this method, because onCreate reads the screen type
        // from the arguments Bundle set here.
        MyAppsFragment f = new MyAppsFragment();

        // Supply creation arguments.
        Bundle args = new Bundle(2);
        args.putString(SCREENTYPE, screen.name());
        f.setArguments(args);

        return f;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);

        setUserVisibleHint(true);
    }

    @Override
    public void onCreate(Bundle savedInstance)
    {
        super.onCreate(savedInstance);

        // Attach my arguments.
        Bundle args = getArguments();
        // valueOf reverses the name() stored by newInstance, e.g. "UPDATES" becomes
        // ScreenType.UPDATES.
        screenType = ScreenType.valueOf(args.getString(SCREENTYPE));

        // Insertion-ordered map of the rows the adapter has drawn; a row reported again for the
        // same asin replaces the earlier entry.
        rowMap = new LinkedHashMap<String, AppRow>();
        // Injection must come before startCursorLoader, which reads accountSummaryProviderLazy,
        // and context must be set before it too, since the task is given the application context.
        DaggerAndroid.inject(this);
        context = getActivity();
        // This first start uses initLoader; onStart and onResume later restart the same loader.
        startCursorLoader(false);
        adapter = new MyAppsAdapter(getActivity(), this);
        // The receiver calls back into onBroadcastChange but is only registered later, in onStart.
        updatesReceiver = new MyAppsBroadcastReceiver(this);

    }

    /**
     * From API 11 on, plain execute runs tasks one at a time on a shared serial executor, so the
     * thread pool executor is named explicitly; older versions fall back to execute.
     */
    private <Param> void executeInParallel(AsyncTask<Param, ?, ?> task, Param... params)
    {
        if (Build.VERSION.SDK_INT >= 11)
        {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }
        else
        {
            task.execute(params);
        }
    }

    private void startCursorLoader(boolean restart)
    {

        // Each call builds a new task because an AsyncTask runs only once; restart is passed
        // through to choose between initLoader and restartLoader.
        executeInParallel(new CursorLoaderTask(context.getApplicationContext(), this,
                accountSummaryProviderLazy.get(), restart));

    }

    public void setSearchQuery(String query)
    {
        searchQuery = query;
    }

    /** Keeps the parent fragment as the swipe parent. */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // A parent fragment that is not a MySwipeParent makes this cast throw ClassCastException;
        // with no parent the cast yields null and onCreateView skips registration.
        listener = ((MySwipeParent) this.getParentFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance)
    {
        inflatedView = inflater.inflate(R.layout.fragment_main, container, false);
        inflatedView.setId(1337);
        updatesView = (ListView) inflatedView.findViewById(R.id.updates_list);
        updatesView.setAdapter(adapter);
        updateAllButton = (Button) inflatedView.findViewById(R.id.update_all);
        // The button label comes from the resource cache by key rather than from Android string
        // resources.
        updateAllButton.setText(resourceCache.getText("AppUpdate_button_UpdateAll").toString());
        updateAllButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Shows the Wi-Fi dialog if there is no network, then hands the adapter to
                    // MyAppsAppActions.handleUpdateAll.
                    checkNetworkStatus();
                    MyAppsAppActions.handleUpdateAll(context, adapter);
                }
            });

        if (listener != null)
        {
            // Registers this list with the swipe parent under the screen's number, e.g. DEVICE as
            // 1.
            listener.addChild(this, screenType.getValue());
        }

        return inflatedView;
    }

    /** Receives a callback from the MyAppsView after onGetView to update a state for an AppRow. */
    @Override
    public void onAdapterChange(AppRow ai)
    {
        // Keyed by asin because broadcasts carry only the asin; until the adapter has drawn a row,
        // broadcasts for it find nothing here.
        rowMap.put(ai.getAsin(), ai);
    }

    /** Receives a callback from the MyAppsView after onGetView to make onClick changes for Button event handlers. */
    @Override
    public void onAdapterChange(AppRow ai, Button button)
    {
        // Records the row first, then picks the button's action from the screen type and the row's
        // state.
        onAdapterChange(ai);

        changeButtonFunction(ai, button);
    }

    /** Receives a callback from the MyAppsBroadcastReceiver after the changes are broadcast from another process. */
    @Override
    public void onBroadcastChange(Intent intent)
    {

        String action = intent.getAction();
        // The asin extra selects the row; the action string alone decides the new state.
        String asin = intent.getExtras().getString(PurchaseRequest.EXTRA_ASIN);

        // update the state of the row for the asin, then refresh its view
        AppRow row = rowMap.get(asin);
        LOG.v("Received intent. action = " + action + " asin = " + asin);
        // Rows not drawn since the last reload are missing from rowMap, so their events are
        // dropped without a redraw.
        if (row != null)
        {
            if ("com.amazon.mas.client.download.DOWNLOAD_ENQUEUED".equals(action))
            {
                row.setState(AppRowView.UpdateState.DOWNLOAD_ENQUEUED);
            }
            else if ("com.amazon.mas.client.download.DOWNLOAD_PROGRESS".equals(action))
            {
                MyAppsAppActions.handleProgressUpdate(row, intent);
            }
            else if ("com.amazon.mas.client.download.DOWNLOAD_STARTED".equals(action))
            {
                row.setState(AppRowView.UpdateState.DOWNLOADING);
            }
            else if ("com.amazon.mas.client.download.DOWNLOAD_PAUSED".equals(action))
            {
                row.setState(AppRowView.UpdateState.DOWNLOAD_PAUSED);
            }
            else if ("com.amazon.mas.client.download.DOWNLOAD_COMPLETE".equals(action))
            {
                row.setState(AppRowView.UpdateState.DOWNLOAD_COMPLETE);
            }
            else if ("com.amazon.mas.client.download.DOWNLOAD_FAILED".equals(action))
            {
                row.setState(AppRowView.UpdateState.DOWNLOAD_FAILED);
            }
            else if ("com.amazon.mas.client.install.INSTALL_FAILED".equals(action))
            {
                // Only a failed uninstall is handled: the row returns to INSTALLED and the whole
                // list reloads; any other failed install keeps the row's state but still redraws
                // it.
                if (InstallRequest.INSTALL_TYPE_UNINSTALL.equals(intent.getExtras().get(
                        "com.amazon.mas.client.install.install_type")))
                {
                    row.setState(AppRowView.UpdateState.INSTALLED);
                    rowMap.clear();
                    startCursorLoader(true);
                }
            }
            else if ("com.amazon.mas.client.install.ENQUEUED".equals(action))
            {
                row.setState(AppRowView.UpdateState.INSTALLING);
            }
            else if (action.equals("com.amazon.mas.client.install.INSTALL_COMPLETED"))
            {
                // A reason code of 1 puts the row back to DOWNLOAD_ENQUEUED instead of INSTALLED;
                // any other code marks it installed.
                if (row.getReasonCode() == 1)
                {
                    row.setState(AppRowView.UpdateState.DOWNLOAD_ENQUEUED);
                }
                else
                {
                    row.setState(AppRowView.UpdateState.INSTALLED);
                }
            }
            else if ("com.amazon.mas.client.pdiservice.PdiService.deleteAsinComplete".equals(action))
            {
                // A deletion changes which rows belong in the list, so rowMap is emptied and the
                // loader restarts instead of one row being redrawn.
                rowMap.clear();
                startCursorLoader(true);
            }
            else if ("com.amazon.mas.client.appupdateservice.UPDATE_FAILED".equals(action))
            {
                row.setState(AppRowView.UpdateState.DOWNLOAD_FAILED);
                // These failure actions also show the Wi-Fi dialog when the network is down.
                checkNetworkStatus();
            }
            else if ("com.amazon.mas.client.pdiservice.PdiService.installAsinFailure".equals(action))
            {
                row.setState(AppRowView.UpdateState.FAILED);
                checkNetworkStatus();
            }
            else if ("com.amazon.mas.client.pdiservice.PdiService.downloadUrlFailed".equals(action))
            {
                row.setState(AppRowView.UpdateState.DOWNLOAD_FAILED);
                checkNetworkStatus();
            }

            // Runs for every action whose asin is in rowMap, including registered actions with no
            // branch above, such as REMOVED, which only redraw the row.
            updateViewByAsin(asin);
        }
    }

    /**
     * Returns true when a network is available; otherwise shows the Wi-Fi dialog on the hosting
     * activity and returns false.
     */
    private boolean checkNetworkStatus()
    {
        boolean networkStatus = true;
        if (!networkMonitor.isNetworkAvailable())
        {
            // display wifi error
            networkStatus = false;
            networkMonitor.showWifiDialog(getActivity());
        }
        return networkStatus;
    }

    private void startUnknownSourcesGuide()
    {
        Intent intent = UnknownSourcesGuide.getGuideIntent(UnknownSourcesGuide.GuideType.MY_APPS, context);
        context.startActivity(intent);
    }

    public void updateView()
    {

        // rowMap is null only before onCreate, so this does nothing until the fragment is created;
        // afterwards it drops the known rows and restarts the loader so the adapter reports them
        // again.
        if (rowMap != null)
        {
            rowMap.clear();
            startCursorLoader(true);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Like onStart through updateView, this clears the rows and restarts the loader, so
        // returning to the screen rereads the list.
        rowMap.clear();
        startCursorLoader(true);

    }

    @Override
    public void onStart()
    {
        super.onStart();

        startReceiver();

        updateView();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onStop()
    {
        // clean up receiver
        getActivity().unregisterReceiver(updatesReceiver);
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /** Registers the broadcast receiver for download, install and update events. */
    private void startReceiver()
    {
        // Every action that onBroadcastChange tests must be listed here, or its branch never runs.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.amazon.mas.client.download.DOWNLOAD_ENQUEUED");
        intentFilter.addAction("com.amazon.mas.client.download.DOWNLOAD_STARTED");
        intentFilter.addAction("com.amazon.mas.client.download.DOWNLOAD_PROGRESS");
        intentFilter.addAction("com.amazon.mas.client.download.DOWNLOAD_COMPLETE");
        intentFilter.addAction("com.amazon.mas.client.download.DOWNLOAD_PAUSED");
        intentFilter.addAction("com.amazon.mas.client.download.DOWNLOAD_FAILED");
        intentFilter.addAction("com.amazon.mas.client.install.ENQUEUED");
        intentFilter.addAction("com.amazon.mas.client.install.ENQUEUE_FAILED");
        intentFilter.addAction("com.amazon.mas.client.install.INSTALL_COMPLETED");
        intentFilter.addAction("com.amazon.mas.client.install.INSTALL_FAILED");
        intentFilter.addAction("com.amazon.mas.client.install.INSTALL_NOT_PERMITTED");
        intentFilter.addAction("com.amazon.mas.client.install.REMOVED");
        intentFilter.addAction("com.amazon.mas.client.install.REMOVE_FAILED");
        intentFilter.addAction("com.amazon.mas.client.pdiservice.PdiService.deleteAsinComplete");
        intentFilter.addAction("com.amazon.mas.client.pdiservice.PdiService.deleteAsinFailure");
        intentFilter.addAction("com.amazon.mas.client.pdiservice.PdiService.downloadUrlFailed");
        intentFilter.addAction("com.amazon.mas.client.pdiservice.PdiService.installAsinFailure");
        intentFilter.addAction("com.amazon.mas.client.appupdateservice.UPDATE_FAILED");
        // Registered on the activity rather than the fragment, so onStop must unregister it from
        // the activity as well.
        getActivity().registerReceiver(updatesReceiver, intentFilter);
    }

    /** The Asynchronous Task that fetches the account before starting the Cursor loader. */
    class CursorLoaderTask extends AsyncTask<Void, Void, Void>
    {
        private Context context;
        private LoaderManager.LoaderCallbacks<Cursor> callbacks;
        private AccountSummaryProvider accountSummaryProvider;
        private boolean restart;

        public CursorLoaderTask(Context context, LoaderManager.LoaderCallbacks<Cursor> callbacks,
                AccountSummaryProvider accountSummaryProvider,
                boolean restart)
        {
            this.context = context;
            this.callbacks = callbacks;
            this.accountSummaryProvider = accountSummaryProvider;
            this.restart = restart;
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            // Fetches the account summary on a background thread before any loader exists; the
            // customer id is discarded here and read again in onCreateLoader.
            accountSummaryProvider.getAccountSummary().getAmznCustomerId();
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // onPostExecute runs on the main thread, possibly after the fragment was removed; the
            // isAdded check keeps getLoaderManager from being called on a fragment that is no
            // longer attached.
            if (isAdded())
            {
                // restartLoader drops any existing loader 0 and queries again; initLoader reuses
                // loader 0 and its last cursor if one exists and creates it otherwise.
                if (restart)
                {
                    getLoaderManager().restartLoader(0, null, callbacks);
                }
                else
                {
                    getLoaderManager().initLoader(0, null, callbacks);
                }
            }
        }
    }

    /** set the update list and update all button - async cursor loader callback */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
    {
        // Load results can arrive while the fragment is being torn down, when its views may be
        // gone; the cursor is then left unused.
        if (isAdded() && !isDetached() && !isRemoving())
        {
            // The header count is the cursor's row count, whatever the screen type.
            initHeader(cursor.getCount());
            adapter.changeCursor(cursor);
            adapter.notifyDataSetChanged();
            // Hidden whenever the list is empty and shown only on the updates screen; other
            // screens with rows keep the button's current visibility.
            if (adapter.getCount() == 0)
            {
                updateAllButton.setVisibility(View.INVISIBLE);
            }
            else if (screenType == ScreenType.UPDATES)
            {
                updateAllButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /** reset the adapter - async cursor loader callback */
    @Override
    public void onLoaderReset(Loader<Cursor> arg0)
    {
        // Releases the adapter's hold on the old cursor before the loader closes it.
        adapter.changeCursor(null);
    }

    /** set the URI for the loader - async cursor loader callback */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle)
    {
        AccountSummaryProvider accountSummaryProvider = accountSummaryProviderLazy.get();
        // The customer id selects which account's entitled apps the content URI points to.
        String ecid = accountSummaryProvider.getAccountSummary().getAmznCustomerId();

        Uri contentUri = LockerContract.EntitledApps.buildEntitledAppsUri(context, ecid);
        CursorLoader loader;
        // Every screen but SEARCH uses the provider's where clause and arguments for its type,
        // sorted by app name.
        if (screenType != ScreenType.SEARCH)
        {
            loader =
                    new CursorLoader(getActivity(),
                            contentUri,
                            null,
                            myAppsQueryProvider.getWhereClause(screenType),
                            myAppsQueryProvider.getArguments(screenType),
                            "apps.app_name asc");
        }
        else
        {
            loader =
                    new CursorLoader(getActivity(), contentUri, null, myAppsQueryProvider.getSearch(),
                            new String[] { "%" + searchQuery + "%" }, null);
        }
        return loader;

    }

    /** Populates the header text and shows the update all button if updates are available. */
    private void initHeader(int nrAppUpdates)
    {
        if (inflatedView != null)
        {
            TextView appsnumber = (TextView) inflatedView.findViewById(R.id.updates);
            View updateAll = inflatedView.findViewById(R.id.update_all);

            // The count is boxed once and passed as argument {0} to the MessageFormat in each
            // header builder.
            Object[] objects = { new Integer(nrAppUpdates) };

            switch (this.screenType)
            {
                case CLOUD:
                    createCloudHeader(nrAppUpdates, appsnumber, objects);
                    break;
                case DEVICE:
                    createDeviceHeader(nrAppUpdates, appsnumber, objects);
                    break;
                case UPDATES:
                    // Besides setting the text, the updates screen makes the update-all button
                    // visible here, but only when the count is above zero.
                    createAppUpdatesHeader(nrAppUpdates, appsnumber, objects);
                    if (nrAppUpdates > 0)
                    {
                        updateAll.setVisibility(View.VISIBLE);
                    }
                    break;
                case SEARCH:
                    // Search results reuse the cloud header text.
                    createCloudHeader(nrAppUpdates, appsnumber, objects);
                    break;
                default:
                    break;
            }
        }
    }

    private void createCloudHeader(int nrAppUpdates, TextView appsnumber, Object[] objects)
    {
        String appsUpdateMessage = resourceCache.getText("my_apps_cloud").toString();
        // Quotes are escaped before MessageFormat and unescaped afterwards. For "It's {0}" with 5,
        // escaping gives "It''''s {0}", MessageFormat turns each quote pair into one quote, giving
        // "It''s 5", String.format fills any remaining format specifiers with the count as a
        // Float, and unescaping gives "It's 5".
        MessageFormat messageUpdate = new MessageFormat(escapeSingleQuotes(appsUpdateMessage));
        String formatMessage = String.format(messageUpdate.format(objects), Float.valueOf(nrAppUpdates));
        appsnumber.setText(unescapeSingleQuotes(formatMessage));
    }

    private void createDeviceHeader(int nrAppUpdates, TextView appsnumber, Object[] objects)
    {
        String appsUpdateMessage = resourceCache.getText("my_apps_device").toString();
        MessageFormat messageUpdate = new MessageFormat(escapeSingleQuotes(appsUpdateMessage));
        String formatMessage = String.format(messageUpdate.format(objects), Float.valueOf(nrAppUpdates));
        appsnumber.setText(unescapeSingleQuotes(formatMessage));
    }

    private void createAppUpdatesHeader(int nrAppUpdates, TextView appsnumber, Object[] objects)
    {
        String appsUpdateMessage = resourceCache.getText("my_apps_update").toString();
        MessageFormat messageUpdate = new MessageFormat(escapeSingleQuotes(appsUpdateMessage));
        String formatMessage = String.format(messageUpdate.format(objects), Float.valueOf(nrAppUpdates));
        appsnumber.setText(unescapeSingleQuotes(formatMessage));
    }

    private String escapeSingleQuotes(String string)
    {
        // Each quote is quadrupled because two later steps each halve it: MessageFormat turns ''''
        // into '', and unescapeSingleQuotes turns '' into '.
        return string.replace("'", "''''");
    }

    private String unescapeSingleQuotes(String string)
    {
        return string.replace("''", "'");
    }

    private void updateViewByAsin(String asin)
    {
        rowMap.get(asin);

        // is it in list range?
        int firstListItemPosition = updatesView.getFirstVisiblePosition();
        int lastListItemPosition = updatesView.getLastVisiblePosition();
        // Only rows currently on screen are checked. The child index is the position minus the
        // first visible position, e.g. with positions 5 to 9 visible, position 7 is child 2.
        for (int i = firstListItemPosition; i <= lastListItemPosition; i++)
        {
            View view = updatesView.getChildAt(i - firstListItemPosition);
            // Relies on the adapter tagging each row view with its asin.
            if (view.getTag().equals(asin))
            {
                // check list bounds
                if (adapter.getCount() > i)
                {
                    // Rebinds the existing view in place with the row's new state instead of
                    // refreshing the whole list.
                    adapter.getView(i, view, updatesView);
                    // found and updated
                    break;
                }
            }
        }
    }

    private void changeButtonFunction(final AppRow appRow, Button button)
    {
        // The first matching branch wins. DEVICE rows always open; CLOUD rows open when updateable
        // or installed; SEARCH rows open when installed or when the reason code is 4.
        if (ScreenType.DEVICE == screenType ||
            ((ScreenType.CLOUD == screenType) &&
                (appRow.getState() == AppRowView.UpdateState.UPDATEABLE || appRow.getState() == AppRowView.UpdateState.INSTALLED)) ||
            ((ScreenType.SEARCH == screenType) &&
                (appRow.getState() == AppRowView.UpdateState.INSTALLED || appRow.getReasonCode() == 4)))
        {
            button.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        LOG.v("onClick: Launch App");
                        MyAppsAppActions.launchApp(appRow, context);
                    }
                });
            button.setText(resourceCache.getText("open_action_button").toString());
        }
        else if ((ScreenType.CLOUD == screenType) ||
            ((ScreenType.SEARCH == screenType) && (appRow.getState() == AppRowView.UpdateState.CLOUD)))
        {
            // Reached by the remaining CLOUD rows and by SEARCH rows in CLOUD state.
            button.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        LOG.v("onClick: Install App");
                        // When the unknown-sources guide is needed, it is shown instead of
                        // starting the install.
                        if (UnknownSourcesGuide.isGuideNeeded(context))
                        {
                            startUnknownSourcesGuide();
                        }
                        else
                        {
                            // check connection
                            if (checkNetworkStatus())
                            {
                                // The row is marked enqueued and redrawn before installApp is
                                // called, so the button reflects the request at once; later
                                // broadcasts move the state on from there.
                                appRow.setState(AppRowView.UpdateState.DOWNLOAD_ENQUEUED);
                                updateViewByAsin(appRow.getAsin());
                                MyAppsAppActions.installApp(appRow, context);
                            }
                        }
                    }
                });
            button.setText(resourceCache.getText("install_action_button").toString());
        }
        else if (ScreenType.UPDATES == screenType ||
            (ScreenType.SEARCH == screenType && appRow.getState() == AppRowView.UpdateState.UPDATEABLE))
        {
            // Reached by all UPDATES rows and by updateable SEARCH rows, and the button text is
            // not changed here. Rows that match no branch keep whatever listener and text the
            // button already had.
            button.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        if (UnknownSourcesGuide.isGuideNeeded(context))
                        {
                            startUnknownSourcesGuide();
                        }
                        else
                        {
                            MyAppsAppActions.checkUpdate(appRow, context);
                        }
                    }
                });
        }
    }

    @Override
    public void onAdapterViewClicked(AppRow app)
    {
        Intent intent = new Intent("com.amazon.mas.client.APPSTORE_DEEPLINK-" + context.getPackageName());
        Uri.Builder deeplink = new Uri.Builder();
        // The asin is upper-cased into a detail-page path, which travels as the deep link extra.
        deeplink.path("/gp/masclient/dp/" + app.getAsin().toUpperCase());
        intent.putExtra("com.amazon.venezia.intent.DEEP_LINK_KEY", deeplink.build().toString());
        // SINGLE_TOP with CLEAR_TOP reuses a running target activity and removes the activities
        // above it instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(intent);
    }

    /** SwipeableFragment method for scrolling on the main body.*/
    @Override
    public boolean isScrollable()
    {

        // Returns true when the list is scrolled away from the top or the swipe parent reports its
        // page as not stable, e.g. a first visible position of 3 gives true; an empty or not yet
        // created list gives false.
        boolean scrollFlag = false;
        if (updatesView != null && updatesView.getChildAt(0) != null)
        {
            boolean rootLevel = listener.isPageStable();
            boolean isNotEmpty = updatesView.getChildCount() > 0;
            boolean hasScrolledDown = updatesView.getFirstVisiblePosition() > 0;
            // A first child whose top lies above the top padding means the list is scrolled part
            // way into its first row.
            boolean firstItemIsVisible = updatesView.getChildAt(0).getTop() < updatesView.getPaddingTop();
            scrollFlag = isNotEmpty && (hasScrolledDown || firstItemIsVisible);
            if (scrollFlag || !rootLevel)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public ListView getListView()
    {
        return updatesView;
    }
}
