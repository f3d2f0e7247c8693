/*
 * Shows a debug screen for one menu group and lets the user edit and save its debug attributes
 * through RDCDebugService. onCreate reads the group, menu and store-modes flag from the intent,
 * then loads the group's state and any stored attributes. It wires the toggles, endpoint buttons,
 * custom-host field and sandbox list so that each of them changes the one shared static
 * currentAttributes, which saveAction passes to the service. A sandbox search asks
 * SandboxDataFetcher for the typed user's sandboxes and fills two static lists that stay
 * index-aligned. The static listeners reach the widgets only through the weak mDebugView
 * reference.
 */
package com.amazon.mShop.menu.rdc.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.menu.rdc.config.RDCConfig;
import com.amazon.mShop.platform.Platform;
import com.android.volley.VolleyError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;

public class RDCDebugSettingsActivity extends AmazonActivity implements RDCDebugService.RDCDebugServiceStateListener {

    /**
     * Static and replaced on each onStateUpdated that finds the view; getTreeName falls back to
     * its treeName when the screen is not for store modes.
     */
    public static RDCDebugState currentState;
    /**
     * Static so the static onToggleListener can set the endpoint; every widget listener changes
     * this single object, and it is only persisted when saveAction runs.
     */
    public static RDCDebugAttributes currentAttributes;
    @Inject
    protected RDCDebugService rdcDebugService;
    protected String menuName;
    protected String groupName;
    @Inject
    SandboxDataFetcher mSandboxDataFetcher;
    public String lastKnownDataStateLabel;
    /**
     * Weak so that the static listeners and network callbacks do not keep the inflated view alive;
     * most users return early once it is cleared.
     */
    static WeakReference<ScrollView> mDebugView;
    protected boolean isStoreModes;
    /**
     * Bound to mListOfDisplayedSandboxIds, so it must be notified after that list changes.
     */
    private static ArrayAdapter<String> mSandboxIdArrayAdapter;
    /**
     * Holds the sandbox keys, one per displayed row at the same index; a list click picks its key
     * by position.
     */
    private static List<String> mListOfSandboxIds;
    private static List<String> mListOfDisplayedSandboxIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated on each onCreate, so a new screen starts with an empty sandbox list, and the
        // adapter built below binds to these new instances.
        mListOfSandboxIds = new ArrayList<String>();
        mListOfDisplayedSandboxIds =  new ArrayList<String>();
        // Inflated without attaching to the parent; it is only shown by pushView at the end of
        // onCreate.
        ScrollView v = (ScrollView) getLayoutInflater().inflate(R.layout.rdc_debug_settings, getViewAnimator(), false);
        mDebugView = new WeakReference<ScrollView>(v);
        Intent intent = getIntent();
        groupName = intent.getStringExtra("groupName");
        menuName = intent.getStringExtra("menuName");
        isStoreModes = intent.getBooleanExtra("isStoreModes", false);

        // Injection must run before the service and fetcher fields are used just below.
        ChromeShopkitModule.getSubcomponent().inject(this);

        currentState = rdcDebugService.getRDCStateForGroup(groupName, menuName);
        currentAttributes = rdcDebugService.getDebugAttributesForGroup(groupName, menuName);
        // no stored debug attribute for group in memory
        if (currentAttributes == null) {
            // With nothing stored, only the remote-data flag is seeded, copied from the state's
            // supportsRemoteFetch.
            currentAttributes = populateAttributesFromState(currentState);
        }

        // Fills the host and status fields; this works here because mDebugView was set above.
        onStateUpdated(currentState);

        // RDC Endpoint Settings
        FlowRadioGroup endpointHostGroup = (FlowRadioGroup) v.findViewById(R.id.rdc_debug_endpoint_radio_group_buttons);
        ToggleButton overrideRefreshIntervalToggle = (ToggleButton) v.findViewById(R.id.rdc_debug_localDataRefresh);
        ToggleButton fetchRemoteDataToggle = (ToggleButton) v.findViewById(R.id.rdc_debug_fetchRemoteData);
        ToggleButton overrideRemoteFetchIntervalToggle = (ToggleButton) v.findViewById(R.id.rdc_debug_dataFetchInterval);
        EditText customHostEdit = (EditText) v.findViewById(R.id.custom_endpoint_input);

        View.OnClickListener toggleListener = new onToggleListener();
        RDCConfig.RDCEndpoint[] endpoints = RDCConfig.RDCEndpoint.values();
        // create a radio button for each endpoint
        for (RDCConfig.RDCEndpoint e : endpoints) {
            ToggleButton radioButton = new ToggleButton(this);
            radioButton.setTextOn(e.name());
            radioButton.setTextOff(e.name());
            radioButton.setText(e.name());
            radioButton.setTextSize(10);
            // Each button's id comes from hashCode, but onToggleListener finds the endpoint from
            // the button text, which is set to the enum name.
            radioButton.setId(e.hashCode());
            radioButton.setOnClickListener(toggleListener);
            endpointHostGroup.addView(radioButton);
        }
        // Each toggle starts from the loaded attribute flag before its listener is attached, so
        // setting the initial state does not write back.
        if (currentAttributes.shouldOverrideRefreshInterval()) {
            overrideRefreshIntervalToggle.setChecked(true);
        } else {
            overrideRefreshIntervalToggle.setChecked(false);
        }
        overrideRefreshIntervalToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                currentAttributes.setShouldOverrideRefreshInterval(isChecked);
            }
        });

        if (currentAttributes.shouldUseRemoteData()) {
            fetchRemoteDataToggle.setChecked(true);
        } else {
            fetchRemoteDataToggle.setChecked(false);
        }
        fetchRemoteDataToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                currentAttributes.setUseRemoteData(isChecked);
            }
        });

        if (currentAttributes.shouldOverrideRemoteFetchInterval()) {
            overrideRemoteFetchIntervalToggle.setChecked(true);
        } else {
            overrideRemoteFetchIntervalToggle.setChecked(false);
        }
        overrideRemoteFetchIntervalToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                currentAttributes.setShouldOverrideRemoteFetchInterval(isChecked);
            }
        });

        // Stores the text on every change, so the attribute always holds the field's latest
        // content.
        customHostEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentAttributes.setCustomHost(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        ListView mSandboxIdListView = (ListView) v.findViewById(R.id.rdc_debug_sandboxes_list_view);

        mSandboxIdArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, mListOfDisplayedSandboxIds);
        mSandboxIdListView.setAdapter(mSandboxIdArrayAdapter);
        // Asks the parent ScrollView not to intercept touches so the nested list can scroll;
        // returning false lets the list still handle the event.
        mSandboxIdListView.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        Button searchButton = (Button) v.findViewById(R.id.btn_rdc_debug_sandbox_search);
        searchButton.setOnClickListener(new SandboxOnClickListener(this));


        mSandboxIdListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes mListOfSandboxIds, which onDataReceived fills in step with the
                // displayed rows, so row n selects key n.
                currentAttributes.setSandboxId(mListOfSandboxIds.get(position));
            }
        });

        // save button
        Button saveButton = (Button) v.findViewById(R.id.btn_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAction();
            }
        });
        // register listener
        rdcDebugService.registerDebugStateListener(this, groupName, menuName);
        // Registers for state changes; onStateUpdated receives them.
        pushView(v);
    }

    /**
     * Holds the activity weakly so a click listener does not keep it alive; once the activity is
     * collected, clicks do nothing.
     */
    private static class SandboxOnClickListener implements View.OnClickListener {

        WeakReference<RDCDebugSettingsActivity> mActivity;

        public SandboxOnClickListener(RDCDebugSettingsActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onClick(View view) {
            if (mActivity.get() != null) {
                mActivity.get().sandboxOnClickListener();
            }
        }
    }

    /**
     * Sends the typed user name, the tree from getTreeName and the store-modes flag to the
     * fetcher; the results arrive in the listener built here.
     */
    private void sandboxOnClickListener() {
        SandboxDataFetcher.SandboxDataFetcherListener listener = new SandboxDataFetcher.SandboxDataFetcherListener() {

            // Uses the application context for toasts, so the callbacks do not depend on this
            // activity.
            final Context context = (Context) Platform.Factory.getInstance().getApplicationContext();

            @Override
            public void onErrorResponse(VolleyError error) {
                if(mDebugView.get() == null){return;}
                EditText userNameView = (EditText) mDebugView.get().findViewById(R.id.rdc_debug_sandbox_user_id_input);
                // The toast shows the user name currently in the field along with the Volley
                // message.
                Toast.makeText(context, String.format("Could not get sandbox ids for username: %s\n%s", userNameView.getText().toString(), error.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataReceived(JSONArray response) {
                try {
                    // Both lists are cleared and rebuilt together to keep keys and rows aligned.
                    // For two objects you get two keys and two rows of the form "comment\nCreated:
                    // when\nPromoted: yes/no". Promoted reads "no" only when the value's text is
                    // exactly null.
                    mListOfSandboxIds.clear();
                    mListOfDisplayedSandboxIds.clear();
                    for (int i = 0; i < response.length(); i++) {
                        // store the id that will be used to fetch the data
                        mListOfSandboxIds.add(response.getJSONObject(i).getString("key"));
                        mListOfDisplayedSandboxIds.add(String.format("%s\nCreated: %s\nPromoted: %s",
                                response.getJSONObject(i).getString("comment"),
                                response.getJSONObject(i).getJSONObject("created").getString("when"),
                                (!response.getJSONObject(i).getString("promoted").equals("null") ? "yes" : "no")));
                    }
                    mSandboxIdArrayAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // Entries added before the failing element stay in both lists, so the adapter
                    // is refreshed to show that partial result.
                    mSandboxIdArrayAdapter.notifyDataSetChanged();
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        };

        // Nothing is sent if the view is gone, because the user name can't be read.
        if(mDebugView.get() == null){return;}
        EditText userNameView = (EditText) mDebugView.get().findViewById(R.id.rdc_debug_sandbox_user_id_input);
        mSandboxDataFetcher.createServiceCallRequest(listener, userNameView.getText().toString(), getTreeName(), isStoreModesSandbox());
    }

    /**
     * For store modes, the tree name is read from the tree-name field. Otherwise it comes from
     * currentState, for example the state's own tree when isStoreModes is false.
     */
    String getTreeName() {
        EditText treeName = null;
        if (isStoreModesSandbox()) {
            treeName = (EditText) mDebugView.get().findViewById(R.id.rdc_debug_sandbox_tree_name_input);
        }
        String treeString = null;
        if (treeName != null) {
            treeString = treeName.getText().toString();
        } else {
            treeString = currentState.treeName;
        }
        return treeString;
    }

    boolean isStoreModesSandbox() {
        return isStoreModes;
    }

    /**
     * Makes the endpoint toggle buttons act as a single-choice group, records the chosen endpoint,
     * and shows only the input bar that endpoint needs.
     */
    private static class onToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if(mDebugView.get() == null){return;}
            ScrollView rdcView = mDebugView.get();
            FlowRadioGroup endpointHostGroup = (FlowRadioGroup) rdcView.findViewById(R.id.rdc_debug_endpoint_radio_group_buttons);
            LinearLayout customHostBar = (LinearLayout) rdcView.findViewById(R.id.rdc_debug_custom_endpoint);
            LinearLayout sandboxBar = (LinearLayout) rdcView.findViewById(R.id.rdc_debug_sandbox_endpoint);
            EditText treeName = (EditText) rdcView.findViewById(R.id.rdc_debug_sandbox_tree_name_input);

            ToggleButton radioButton = (ToggleButton) view;
            // Works because the button text was set to the enum constant's name.
            RDCConfig.RDCEndpoint endpoint = RDCConfig.RDCEndpoint.valueOf(radioButton.getText().toString());
            // handle radio buttons: uncheck every button except the one clicked
            int childCount = endpointHostGroup.getChildCount();
            // Unchecks every toggle whose text differs from the clicked one; the clicked button's
            // own checked state comes from its click.
            for (int i = 0; i < childCount; i++) {
                View child = endpointHostGroup.getChildAt(i);
                if (child instanceof ToggleButton) {
                    ToggleButton currItem = (ToggleButton) child;
                    String buttonID = currItem.getText().toString();
                    if (!radioButton.getText().toString().equals(buttonID)) {
                        currItem.setChecked(false);
                    }
                }
            }
            currentAttributes.setEndpoint(endpoint);

            // hide widgets
            customHostBar.setVisibility(View.INVISIBLE);
            // Both bars are collapsed (invisible and zero height) so they take no space; only
            // CUSTOM or SANDBOX then expands its own bar, and other endpoints leave both
            // collapsed.
            sandboxBar.setVisibility(View.INVISIBLE);
            customHostBar.getLayoutParams().height = 0;
            sandboxBar.getLayoutParams().height = 0;

            if (endpoint == RDCConfig.RDCEndpoint.CUSTOM) {
                customHostBar.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                // display custom host layout
                customHostBar.setVisibility(View.VISIBLE);
                sandboxBar.setVisibility(View.INVISIBLE);
                // The tree-name field is hidden for a custom host and shown for a sandbox.
                treeName.setVisibility(View.INVISIBLE);
            } else if (endpoint == RDCConfig.RDCEndpoint.SANDBOX) {
                sandboxBar.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                sandboxBar.setVisibility(View.VISIBLE);
                treeName.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onStateUpdated(RDCDebugState state) {
        // When the view is gone, the update is dropped entirely, so currentState is not replaced
        // either.
        if (mDebugView.get() != null) {
            ScrollView v = mDebugView.get();
            currentState = state;
            lastKnownDataStateLabel = state.lastKnownDataState.getText();
            String url = state.currentHost;
            if (url == null || TextUtils.isEmpty(url)) {
                // A null or empty host replaces the state's label with "Unknown host"; the host
                // field is then set to that empty value.
                lastKnownDataStateLabel = "Unknown host";
            }
            EditText urlView = (EditText) v.findViewById(R.id.ants_rdc_current_host);
            TextView statusView = (TextView) v.findViewById(R.id.ants_rdc_state_text);
            urlView.setText(url);
            statusView.setText(lastKnownDataStateLabel);
        }
    }

    /**
     * Builds fresh attributes for the state's group and menu, carrying over only the remote-fetch
     * support flag.
     */
    private RDCDebugAttributes populateAttributesFromState(RDCDebugState state) {
        RDCDebugAttributes attributes = new RDCDebugAttributes(state.groupName, state.menuName);
        attributes.setUseRemoteData(state.supportsRemoteFetch);
        return attributes;
    }

    private void saveAction() {
        // Overwrites the menu name with the tree name before saving. For example, on a store-modes
        // screen with "foo" typed as the tree, the attributes are saved with menu name "foo".
        currentAttributes.setMenuName(getTreeName());
        this.rdcDebugService.saveDebugAttributes(currentAttributes);
    }

}
