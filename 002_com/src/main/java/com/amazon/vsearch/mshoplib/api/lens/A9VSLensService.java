package com.amazon.vsearch.mshoplib.api.lens;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.vsearch.lens.api.LensManager;
import com.amazon.vsearch.mshoplib.api.mim.A9VSImagePillActionListener;

/**
 * Entry point for lens and MIM features. Most methods take the Bundle from a navigation request
 * event and act on that entry point. getVisualSearchQueryTerm returns null when the bundle has no
 * query term, so callers must handle null. shouldRenderMIMSearchView decides whether
 * renderImagePillForVSQuery is used to render the search bar. shouldPerformMIMSearch returns true
 * only when the text search was routed through MIM; on false the caller keeps its own search
 * handling. setVisualSearchImageSearchTextQuerySubmitFlag records the submit flag in the bundle
 * before navigating to a Text or MIM result screen.
 */
public interface A9VSLensService {

    /**
     * Get LensManager instance.
     * @param activity pass calling activity
     * @return Lens Manager instance.
     */
    LensManager getLensManagerInstance(Activity activity);

    /**
     * Get the Lens Root Fragment generator
     */
    FragmentGenerator getLensRootFragmentGenerator(Bundle lensFragmentExtras);

    /**
     * checks if MIM search bar should be rendered or not in MIM view for particular feature entry points
     * @param bundle info of the navigation request event
     * @return true if MIM search bar should be rendered else false
     */
    boolean shouldRenderMIMSearchView(Bundle bundle);

    /**
     * Get the query term to be shown in MIM search bar
     * @param bundle info of the navigation request event
     * @return if query term present then query term to be rendered in search bar else null
     */
    String getVisualSearchQueryTerm(Bundle bundle);

    /**
     * launches the MIM image pill view component with it's listener supplied when MIM search bar should be rendered
     * @param container view group for MIM search bar
     * @param bundle info of the navigation request event
     * @param imagePillActionListener the interface for handling language events for image pill
     * @param useMIMPillListener flag to be used to listen MIM events for image pill action
     * @param editImagePill flag to render image pill in edit mode or not
     */
    void renderImagePillForVSQuery(ViewGroup container,
                               Bundle bundle,
                               A9VSImagePillActionListener imagePillActionListener,
                               boolean useMIMPillListener, boolean editImagePill);

    /**
     * Returns the hint text for MIM search bar
     * @param context activity context
     * @return Hint text as string
     */
    String getMIMSearchBarHintText(Context context);

    /**
     * Returns the back image button drawable resource id for MIM search bar
     * @return MIM Search bar back click icon drawable resource id
     */
    int getMIMSearchBarBackIconDrawableResId();

    /**
     * Returns the color for MIM Search bar background
     * @param context activity context
     * @return color id
     */
    int getMIMSearchBarBackgroundColorId(Context context);

    /**
     * launches the MIM image pill view when launching MIM guidance
     * @param container  view group for MIM guidance
     * @param bundle info of the navigation request event for guidance
     */
    void renderImageGuidanceForVSQuery(ViewGroup container, Bundle bundle);

    /**
     * shows the MIM result screen
     * @param bundle info of the navigation request event
     * @param context activity context
     */
    void showMIMResultsScreen(Bundle bundle, Context context);

    /**
     * this method launches the stack when performing Text/MIM search dependant on feature entry points
     * @param bundle data coming from navigation
     * @param query search query term
     * @param origin original navigation source
     * @param context activity  context
     * @return true when text search is performed via MIM else false
     */
    boolean shouldPerformMIMSearch(Bundle bundle, String query, NavigationOrigin origin, Context context);

    /**
     * sets the flag for MIM search query submission
     * @param bundle data coming from navigation
     * @param submitFlag true when navigating to Text/MIM result screen
     */
    void setVisualSearchImageSearchTextQuerySubmitFlag(Bundle bundle, boolean submitFlag);
}
