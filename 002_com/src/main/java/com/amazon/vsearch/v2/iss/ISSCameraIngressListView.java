/*
 * Shows camera entry points beside the search bar as a single-row grid of tiles. initialize checks
 * the visual-search flag, the search bar and the camera button, stores them and resets the custom
 * ingress metrics. populateISSCameraIngressListView then builds the entries, the adapter and the
 * layout manager, and attaches a text watcher to the search field. Until initialize succeeds, the
 * view has no adapter and shows nothing. runOnUiThread lets callers on any thread update the view
 * safely on the main thread.
 */
package com.amazon.vsearch.v2.iss;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.vsearch.v2.iss.metrics.CustomIngressMetrics;
import com.amazon.vsearch.v2.iss.util.ISSCameraIngressTextWatcher;
import com.amazon.vsearch.weblab.ModesWeblabHelper;

import java.util.ArrayList;
import java.util.List;

public class ISSCameraIngressListView extends RecyclerView {
    private static String TAG = ISSCameraIngressListView.class.getSimpleName();
    /**
     * Replaced by a new list on each populate, and its size sets both the item count and the grid
     * span count.
     */
    private List<ISSCameraIngressComponent> mISSIngressList;
    private ISSCameraIngressListViewAdapter adapter;
    /**
     * the context that will be used to pass to adapter
     **/
    private Context issContext;
    /**
     * search bar that owns the list view
     **/
    private ViewGroup mSearchBar;
    /**
     * The text field on the search bar
     **/
    private EditText mSearchBarText;
    /**
     * Created once and kept for later populates, so the same watcher instance is reused rather
     * than duplicated.
     */
    private ISSCameraIngressTextWatcher mIssCameraIngressTextWatcher;
    private ModesWeblabHelper mModesWeblabHelper;

    public ISSCameraIngressListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns silently with all fields unset when the flow is off, when searchBar is null, or when
     * the legacy camera image is missing while NavigationService is disabled.
     */
    public void initialize(Context context, ViewGroup searchBar) {
        if(!isVisualSearchEnabled()) {
            Log.d(TAG, "Visual Search not enabled, skipping ISS initialization");
            return;
        }

        if (searchBar == null) {
            return;
        }

        // If NavigationService is used, the legacy searchBar cameraButton will not be present
        if (!(ShopKitProvider.getService(NavigationService.class).isEnabled())) {
            if (searchBar.findViewById(R.id.search_right_cam_img) == null) {
                return;
            }
        }
        this.issContext = context;
        this.mSearchBar = searchBar;
        mModesWeblabHelper = new ModesWeblabHelper();

        //clearing customingressmetrics instance to make sure old mappings are removed
        CustomIngressMetrics.clearInstance();
        // May be null if the bar lacks this field; populate then skips both the empty-text check
        // and the watcher registration.
        mSearchBarText = mSearchBar.findViewById(com.amazon.vsearch.R.id.rs_search_src_text);
        populateISSCameraIngressListView();
    }

    /**
     * This method would populate the list view
     */
    private void populateISSCameraIngressListView() {
        clearAnimation();
        // hide the isslist view if search box has text
        if (mSearchBarText != null
                && (mSearchBarText.getText().length() != 0 || !mSearchBarText.getText().toString().isEmpty())) {
            // A search box that already holds text hides the list and skips building the adapter
            // and watcher.
            setVisibility(INVISIBLE);
            return;
        }
        mISSIngressList = new ArrayList<>();
        mModesWeblabHelper.triggerSingleButtonISSPrompt();
        // When the prompt is off, only the camera-displayed metric is logged and no adapter is
        // attached, so the list stays empty.
        if (!mModesWeblabHelper.isISSPromptEnabled()) {
            CustomIngressMetrics.getInstance(issContext)
                    .logCameraIngressCameraDisplayed("ISSInFocus");
            return;
        }
        // Style snap is added first, so it sits left of product search; with both entries the list
        // has two items.
        if (isStyleSnapEnabled()) {
            mISSIngressList.add(new ISSCameraIngressComponent(com.amazon.vsearch.R.drawable.iss_style_ingress,
                    issContext.getResources().getString(com.amazon.vsearch.R.string.iss_widget_style_snap), "stylesnap",
                    issContext.getResources().getString(com.amazon.vsearch.R.string.iss_widget_style_snap_button_id),
                    issContext.getResources().getString(com.amazon.vsearch.R.string.iss_widget_style_snap_icon_id)));
        }

        mISSIngressList.add(new ISSCameraIngressComponent(com.amazon.vsearch.R.drawable.iss_camera_ingress,
                issContext.getResources().getString(com.amazon.vsearch.R.string.iss_widget_camera_search),
                "product_search",
                issContext.getResources().getString(com.amazon.vsearch.R.string.iss_widget_camera_search_button_id),
                issContext.getResources().getString(com.amazon.vsearch.R.string.iss_widget_camera_search_icon_id)));

        if (mISSIngressList.isEmpty()) {
            return;
        }

        adapter = new ISSCameraIngressListViewAdapter(issContext, mISSIngressList);
        setAdapter(adapter);
        setNestedScrollingEnabled(false);
        // Using the item count as the span count puts every entry in one row; with two entries,
        // each tile takes one of two equal columns.
        GridLayoutManager layoutManager = new GridLayoutManager(issContext, mISSIngressList.size(), GridLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(false);
        setLayoutManager(layoutManager);
        invalidate();


        if (mIssCameraIngressTextWatcher == null) {
            mIssCameraIngressTextWatcher = new ISSCameraIngressTextWatcher(this, mSearchBar,
                    mModesWeblabHelper);
        }
        if (mSearchBarText != null) {
            // Removing before adding keeps exactly one registration of this watcher when populate
            // runs again.
            mSearchBarText.removeTextChangedListener(mIssCameraIngressTextWatcher);
            mSearchBarText.addTextChangedListener(mIssCameraIngressTextWatcher);
        }

    }

    private boolean isStyleSnapEnabled() {
        return mModesWeblabHelper.isStyleSnapEnabled();
    }

    private boolean isVisualSearchEnabled() {
        return ActivityUtils.isFlowEnabled();
    }

    /**
     * Runs the action at once on the main thread; from another thread, posts it there.
     */
    public void runOnUiThread(Runnable action) {
        // Comparing loopers tells whether the caller is already on the main thread, where the
        // action runs inline instead of being queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            post(action);
        }
    }
}
