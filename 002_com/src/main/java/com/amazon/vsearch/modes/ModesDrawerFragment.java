/*
 * Shows the enabled visual search modes as a grid inside the drawer and tells the host activity
 * which mode to start. onCreateView builds the grid and animations. onActivityCreated takes the
 * ModesManager from the activity, fills the adapter with the enabled modes and, unless a deep link
 * or the no-mode status prevents it, starts the default mode. While no mode is chosen, a drawer
 * listener starts that mode on collapse instead. A tap runs the selector fades and click
 * animation, then reports the switch once the click animation's duration has passed.
 */
package com.amazon.vsearch.modes;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.amazon.vsearch.modes.listeners.DeepLinkingListener;
import com.amazon.vsearch.modes.listeners.DrawerStateListener;
import com.amazon.vsearch.modes.listeners.ModeSwitchedListener;
import com.amazon.vsearch.modes.listeners.ModesCommonListeners;
import com.amazon.vsearch.modes.listeners.ModesHelpListener;
import com.amazon.vsearch.modes.listeners.ModesSelectedListener;
import com.amazon.vsearch.modes.listeners.ModesStateListener;
import com.amazon.vsearch.modes.metrics.ModesMetrics;
import com.amazon.vsearch.modes.mshop.ModesHelpPageInterface;
import com.amazon.vsearch.modes.util.NetworkConnectivityUtil;

import java.util.List;

/**
 * The Bottom Drawer fragment in A9Vs which host the entrances to all available VS modes.
 */
public class ModesDrawerFragment extends Fragment implements ModesSelectedListener, ModesStateListener {

    RecyclerView modesGrid;
    GridLayoutManager modesGridLayoutManager;
    private Animation mClickAnimation;
    private Animation mFadeInAnimation;
    private Animation mFadeOutAnimation;
    private ModesManager mModesManager;
    /**
     * An index into the enabled list from getAllModes, not into the manager's full list.
     */
    private int mSelectedPosition = 0;
    /**
     * Registered only while no mode is chosen. On collapse it starts the default mode, rebinds
     * that cell and unregisters itself, so it fires once.
     */
    private DrawerStateListener mDrawerStateListener = new DrawerStateListener() {
        @Override
        public void onDrawerFadeUpdate(float alpha) {

        }

        @Override
        public void onDrawerCollapsed() {
            if (mModesManager.isNoModeSelected()) {
                mModesManager.setNoModesStatus(false);
                startDefaultMode();
                modesGrid.getAdapter().notifyItemChanged(mSelectedPosition);
                mModesManager.unregisterDrawerStateListener(this);
            }
        }

        @Override
        public void onDrawerTouched() {
        }

        @Override
        public void onDrawerHideModesTitle() {
        }

        @Override
        public void dismissAlertDialog() {
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View modesDrawerLayout = inflater.inflate(R.layout.modes_drawer_layout, container, false);

        modesGrid = (RecyclerView) modesDrawerLayout.findViewById(R.id.modes_grid);
        // Three columns per row.
        modesGridLayoutManager = new GridLayoutManager(getActivity(), 3);
        modesGrid.setLayoutManager(modesGridLayoutManager);
        modesGrid.setHasFixedSize(true);
        initializeAnimation();
        return modesDrawerLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstance) {
        super.onActivityCreated(savedInstance);

        mModesManager = ((ModesCommonListeners) getActivity()).getModesManager();
        // For one specific deep-link entry mode, setup stops here, leaving the grid without an
        // adapter, help button or listeners.
        String entrance = getActivity().getIntent().getStringExtra("DeepLinkEntryMode");

        if (null != entrance && entrance.equals("AmazonPay")) {
            return;
        }
        List<Mode> allModes = getAllModes();
        // Read before the checks below so startDefaultMode picks the default from the enabled
        // list.
        mSelectedPosition = mModesManager.getDefaultModePosition();
        Activity activity = getActivity();

        // Start the default mode unless no mode is selected or the entry is a non-mode one.
        if (activity instanceof DeepLinkingListener && !mModesManager.isNoModeSelected()) {
            // Non-mode deep-link entries must not start a mode here.
            if (!((DeepLinkingListener) activity).isNonMode()) {
                startDefaultMode();
            }
        }

        // The adapter gets this fragment as its selection listener, along with the initial
        // selected position.
        ModesAdapter modesAdapter = new ModesAdapter(allModes, getContext(), mModesManager, this, mSelectedPosition);
        modesGrid.setAdapter(modesAdapter);
        initHelpButton();
        // Paired with the unregister call in onDestroyView.
        mModesManager.registerModesStateListener(this);

        // Removed again when a mode is tapped, when the drawer first collapses, or in
        // onDestroyView.
        if (mModesManager.isNoModeSelected()) {
            mModesManager.registerDrawerStateListener(mDrawerStateListener);
        }
    }

    /**
     * Select a given mode in the grid;
     *
     * @param mode the mode to be selected;
     */
    public void selectMode(Mode mode) {
        // Matches by help value, so any Mode with the same help value selects that cell; an
        // unmatched mode leaves the selection unchanged.
        List<Mode> allModes = getAllModes();
        if (null == allModes || allModes.isEmpty()) {
            return;
        }
        for (int i = 0; i < allModes.size(); i++) {
            String modeAdapter = allModes.get(i).getModeHelpValue();
            if (mode.getModeHelpValue().equals(modeAdapter)) {
                mSelectedPosition = i;
                ModesAdapter adapter = (ModesAdapter) modesGrid.getAdapter();
                adapter.selectModeAt(mSelectedPosition);
                return;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mModesManager.unregisterModesStateListener(this);
        // Mirrors the conditional registration in onActivityCreated; once a mode is chosen, the
        // listener has already been removed.
        if (mModesManager.isNoModeSelected()) {
            mModesManager.unregisterDrawerStateListener(mDrawerStateListener);
        }
    }

    @Override
    public void onModesReset() {
        // A reset selects the first cell of the grid, not the manager's default position.
        if (null != modesGrid && null != modesGrid.getAdapter()) {
            ((ModesAdapter) modesGrid.getAdapter()).selectModeAt(0);
        }
    }

    /**
     * Get a list of all enabled modes for the current app.
     *
     * @return A list of all enabled mode instances.
     */
    private List<Mode> getAllModes() {
        Bundle arguments = getArguments();
        String dpsMode = null;
        if (arguments != null) {
            // Optional value passed to the manager to build the list; null when the fragment has
            // no arguments.
            dpsMode = arguments.getString("DefaultProductSearch");
        }
        List<Mode> enabledModesList = mModesManager.getModesList(dpsMode);
        // Walks backwards so each removal does not shift indexes still to be visited. Items are
        // removed directly from the list the manager returned.
        for (int i = enabledModesList.size() - 1; i >= 0; i--) {
            Mode mode = enabledModesList.get(i);
            if (!mode.isEnabled()) {
                enabledModesList.remove(i);
            }
        }
        return enabledModesList;
    }

    @Override
    public void onModeSelected(int position, String modeHelpValue) {
        // The first tap clears the no-mode status and drops the collapse listener, so a later
        // collapse does not also start the default mode.
        if (mModesManager.isNoModeSelected()) {
            mModesManager.setNoModesStatus(false);
            mModesManager.unregisterDrawerStateListener(mDrawerStateListener);
        }
        updateDrawerItem(position);
    }

    private void updateDrawerItem(int position) {
        // Both holders are looked up before mSelectedPosition changes, because the old value
        // locates the previous cell. A holder is null when its cell is not laid out, and that
        // cell's animation is skipped.
        ModesAdapter.ViewHolder currentSelectedViewholder = (ModesAdapter.ViewHolder) modesGrid
                .findViewHolderForAdapterPosition(position);
        ModesAdapter.ViewHolder previousSelectedViewholder = (ModesAdapter.ViewHolder) modesGrid
                .findViewHolderForAdapterPosition(mSelectedPosition);
        mSelectedPosition = position;

        if (null != currentSelectedViewholder) {
            currentSelectedViewholder.selector.startAnimation(mFadeInAnimation);
        }
        if (null != previousSelectedViewholder) {
            previousSelectedViewholder.selector.startAnimation(mFadeOutAnimation);
        }

        // notify the activity of the switch once the click animation has finished.
        modesGrid.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads mSelectedPosition and rebuilds the list when the runnable runs, not when
                // it is posted.
                Activity activity = getActivity();
                if (activity instanceof ModeSwitchedListener) {
                    List<Mode> allModes = getAllModes();
                    ((ModeSwitchedListener) activity).onModeSwitch(allModes.get(mSelectedPosition));
                }
            }
        }, mClickAnimation.getDuration());
        if (null != currentSelectedViewholder) {
            currentSelectedViewholder.icon.startAnimation(mClickAnimation);
        }
    }

    /**
     * Start default mode.
     */
    private void startDefaultMode() {
        Activity activity = getActivity();
        if (activity instanceof ModeSwitchedListener) {
            List<Mode> allModes = getAllModes();
            // If the default position is past the end of the enabled list, no mode starts.
            if (null != allModes && allModes.size() > mSelectedPosition) {
                Mode selectedMode = allModes.get(mSelectedPosition);
                ((ModeSwitchedListener) activity).startDefaultMode(selectedMode);
            }
        }
    }

    /**
     * Load the animation for icon clicks & selector fades
     */
    private void initializeAnimation() {
        // This animation's duration also sets the delay before updateDrawerItem reports a switch.
        mClickAnimation = AnimationUtils.loadAnimation(modesGrid.getContext(), R.anim.drawer_mode_click);
        mFadeInAnimation = new AlphaAnimation(0, 1);
        mFadeInAnimation.setDuration(200);
        mFadeOutAnimation = new AlphaAnimation(1, 0);
        mFadeOutAnimation.setDuration(200);
    }

    /**
     * Initialize help button
     */
    private void initHelpButton() {
        // getView is non-null here because this runs from onActivityCreated after onCreateView
        // returned the layout.
        View view = getView().findViewById(R.id.modes_help_text_button);

        if (null != view) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dims the button to half alpha over 200 ms before help opens.
                    ModesDrawerController.animationWithAction(view, new Runnable() {
                        @Override
                        public void run() {
                            onClickHelp();  // we need help params for all modes. so use general help param value
                        }
                    });
                }
            });
        }
    }

    /**
     * Stores all enabled modes help value in an array
     * @return String array of all modes help param value
     */
    private String[] getAllModesHelpParams() {
        List<Mode> modes = getAllModes();
        // Returns an empty array when the list is null.
        String[] enabledModes = (modes == null) ? new String[0] : new String[modes.size()];

        if (modes != null) {
            int i = 0;
            for (Mode mode : modes) {
                if (mode.isEnabled()) {
                    enabledModes[i++] = mode.getModeHelpValue();
                }
            }
        }
        return enabledModes;
    }

    /**
     * On click within modes drawer, show modes help page
     */
    private void onClickHelp() {
        // Both casts require the host activity to implement ModesHelpListener and
        // ModesCommonListeners.
        ModesHelpListener helpListener = (ModesHelpListener) getActivity();
        ModesHelpPageInterface modesHelpPageInterface = ((ModesCommonListeners) getActivity()).getMShopDependencyWrapper().getModesHelpPageInterfaceImpl();

        String helpParam = getResources().getString(R.string.modes_help_general_param);
        // The URL combines the general help parameter with each enabled mode's help value.
        String helpUrl = modesHelpPageInterface.getModesHelpUrl(getActivity(), helpParam, getAllModesHelpParams());
        ModesMetrics.getInstance().logModesSheetHelpSelected();

        // Open help page in the app if network available, otherwise open mShop help page
        if (NetworkConnectivityUtil.isNetworkConnectionAvailable(getActivity())) {
            helpListener.onHelp(helpUrl);
        } else {
            // Offline, the help interface is given the same parameters instead of the built URL.
            modesHelpPageInterface.openModesHelpPage(getActivity(), helpParam, getAllModesHelpParams());
        }
    }
}
