package com.amazon.mShop.contextualActions.saveFab;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.View;

import com.amazon.mShop.contextualActions.ContextualActionsMetricNames;
import com.amazon.mShop.contextualActions.ContextualActionsMetricsLogger;
import com.amazon.mShop.contextualActions.FABPresenterContract;
import com.amazon.mShop.contextualActions.FabContainerViewGroup;
import com.amazon.mShop.contextualActions.R;
import com.amazon.mShop.contextualActions.bases.FabStateChangeListener;
import com.amazon.mShop.contextualActions.fabView.FabView;
import com.amazon.mShop.navigation.AppNavigator;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.ui.OnScrollChangeListenerCompat;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.mobile.mash.api.MASHEventPlugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter class for listening to the FAB layout scroll changes and handling the calculations to show/hide the Save FAB.
 * Upon user interaction sends a MASH event to the JS layer to perform the WishList API call.
 *
 * Any new component creation updates can be done in the FabNavigationHandler implementation in the SaveFabFeatureManager
 */
public class SaveFabPresenter implements FABPresenterContract.FabPresenter , FabStateChangeListener<SaveFabModel>, OnScrollChangeListenerCompat {
        private static String TAG = SaveFabPresenter.class.getName();

        private FabView mFabView;
        private SaveFabModel mFabModel;
        private Context mContext;
        private FabContainerViewGroup mFabContainer;
        private MShopWebView mWebView;
        private String mCurrentAsin;
        /**
         * False until the first model update hands the show animator to the appearance
         * coordinator; scroll changes are ignored until then.
         */
        private boolean mHasFabReportedInitialVisibility;
        /**
         * Hiding at the end of the scroll is allowed only when this is true.
         */
        private boolean mIsPageLoadComplete;

        public SaveFabPresenter(Context context, MShopWebView webView, FabContainerViewGroup fabContainerViewGroup) {
            super();
            mContext = context;
            mWebView = webView;
            mFabContainer = fabContainerViewGroup;
        }

        public void setFabModel(SaveFabModel saveFabModel) {
            mFabModel = saveFabModel;
            if (mFabModel != null) {
                mFabModel.attach(this);
            }
        }

        public void prepareViewForFab() {
            // isFabAlreadyAttached looks for this id, so it must be set before the view is ever
            // added.
            mFabView = createFabView();
            mFabView.setId(R.id.contextual_actions_save_fab_button);
        }

        FabView createFabView() {
            return new FabView(mContext, this);
        }

        FabView getFabView() {
            return mFabView;
        }

        SaveFabModel getFabModel() {
            return mFabModel;
        }

        MShopWebView getWebView() {
            return mWebView;
        }

        /*
            Ensure that the fab is added to the container ViewGroup once a init action has been recieved from the presenter.
            In this case the init action is received in the model update callback from the interaction of the PDP fab web resource.
        */
        private void attachFabView() {
            final FabView fabView = getFabView();
            // Checked by id, so repeated model updates add the view only once.
            if (!mFabContainer.isFabAlreadyAttached(R.id.contextual_actions_save_fab_button)) {
                mFabContainer.addView(fabView);
            }
        }

        public void setWebViewAndForwardNavigation(MShopWebView webView, boolean needsPageLoadComplete) {
            // The scroll listener moves only on a real WebView change, so the same WebView is
            // never registered twice. A differing webView must not be null.
            if (mWebView != webView) {
                if (mWebView != null) {
                    mWebView.removeOnScrollChangeListenerCompat(this);
                }
                mWebView = webView;
                mWebView.setOnScrollChangeListenerCompat(this);
            }
            // With needsPageLoadComplete true, scroll-end hiding waits for
            // setPageHasLoadedForWebView.
            this.mIsPageLoadComplete = !needsPageLoadComplete;
            // The next model update goes through the appearance coordinator again, and scroll
            // events are ignored until then.
            this.mHasFabReportedInitialVisibility = false;

            FabView fabView = getFabView();
            if (fabView != null) {
                // The FAB stays hidden until the next model update shows it.
                fabView.updateVisibility(false,false);
            }
        }

        /**
         * Only a FAB that has shown on this page is shown again.
         */
        public void setVisibilityOnPageState(boolean isVisible) {
            FabView fabView = getFabView();
            if (fabView != null && mHasFabReportedInitialVisibility) {
                fabView.updateVisibility(isVisible);
            }
        }

        public void onNonWebViewNavigation() {
            if (mWebView != null) {
                mWebView.removeOnScrollChangeListenerCompat(this);
                mWebView = null;
            }
            this.mHasFabReportedInitialVisibility = false;

            FabView fabView = getFabView();
            if (fabView != null) {
                fabView.updateVisibility(false,false);
            }
        }

        /*
        Explicit callback from the Manager controller to move from possible loading state to active state
        based on a callback from the MshopWebView in the SDK which might/might not finally be received.
        Make sure this is the same WebView.
        */
        public void setPageHasLoadedForWebView(final MShopWebView pageLoadedWebView) {
            // Compared with the current WebView, so a late load event from an earlier WebView is
            // ignored.
            if (pageLoadedWebView != null && pageLoadedWebView.equals(mWebView)) {
                this.mIsPageLoadComplete = true;
            }
        }



        @Override
        public void onAttachedToWindow() {
            SaveFabModel model = getFabModel();
            if (model != null) {
                model.attach(this);
            }
        }

        @Override
        public void onDetachedFromWindow() {
            SaveFabModel model = getFabModel();
            if (model != null) {
                model.detach(this);
            }
        }

        /**
         * on PDP if the consumer is not signed in show the sign in page else
         * send the heart tap event to the web layer
         */
        @Override
        public void onViewClicked() {

            // A signed-out user is sent to sign-in and no event reaches the web layer.
            if (!SSOUtil.hasAmazonAccount()) {
                AppNavigator.navigate(mContext, AppNavigator.Target.sign_in);
            } else {
                boolean hitJSMethodFailed = false;

                // The event is only sent to the JS if the payload could be encoded.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("asin", this.mCurrentAsin);
                    // Sends the requested new state, the inverse of the current one, as a string:
                    // a hearted FAB sends "false".
                    jsonObject.put("isHearted", (!(this.getFabModel().isHearted()))? "true" : "false");
                } catch (JSONException e) {
                    Log.e(TAG,"Unable to encode request payload : -  ", e);
                    hitJSMethodFailed = true;
                }

                if (!hitJSMethodFailed) {
                    MASHEventPlugin.sendMASHEventBroadcast("axf:nativeHeart.FAB.onTap",jsonObject, mContext);
                } else {
                    // Encoding failures log an error ref marker instead of sending the event.
                    ContextualActionsMetricsLogger.getInstance().logRefMarker(ContextualActionsMetricNames.SAVE_FAB_PREFIX + "fab_tp_er");
                }
            }
            // Logged on every tap, including the sign-in redirect.
            ContextualActionsMetricsLogger.getInstance().logRefMarkerWithCXISuffix(ContextualActionsMetricNames.SAVE_FAB_TAP);
        }

        /**
         * In case of scroll action hide and show appropriate FAB.
         * if the scrolled end detected, then hide the FAB
         * otherwise show FAB
         */
        @Override
        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            FabView fabView = getFabView();
            if (fabView == null || !mHasFabReportedInitialVisibility) {
                //Do nothing, we haven't reported our first visibility event, so no need to hide yet
                return;
            }
            // WebView content height is in CSS pixels while scrollY and getHeight are device
            // pixels, so it is scaled by density. For content 1000, density 2 and height 800, the
            // FAB hides once scrollY is at least 998*2-800 = 1196. The -2 leaves a 2 CSS-pixel
            // margin before the bottom.
            float scaleFactor = mContext.getResources().getDisplayMetrics().density;
            // Before the page load completes the FAB is always shown, whatever the scroll
            // position.
            if (scrollY >= (int)((mWebView.getContentHeight()-2) * scaleFactor - mWebView.getHeight())  && mIsPageLoadComplete) {
                fabView.updateVisibility(false);
            } else {
                // show fab
                fabView.updateVisibility(true);
            }
        }

        /**
         * Update the Fab view with latest config.
         * @param config
         */
        @Override
        public void onChange(SaveFabModel config) {
            FabView fabView = getFabView();
            // Updates with no ASIN, such as those from a reset model, or with no current WebView
            // are ignored.
            if (fabView != null && config != null && config.getCurrentAsin()!= null && getWebView() != null) {
                mCurrentAsin = config.getCurrentAsin(); // for sending MASH event handler
                fabView.updateConfig(config.getFabConfig());
                // The cast requires the FAB background to be a LayerDrawable holding the heart
                // layers.
                final LayerDrawable layerDrawableToUpdate = (LayerDrawable)fabView.getBackground();
                animateLayerDrawablesForState(layerDrawableToUpdate,config.getFabConfig().getCurrentHighlightedDrawableId());
                attachFabView();
                // The first visible update goes through the appearance coordinator and logs one
                // impression; later updates show the FAB directly.
                if (mHasFabReportedInitialVisibility) {
                    fabView.updateVisibility(true);
                } else {
                    ObjectAnimator anim = fabView.getObjectAnimatorForVisibility(true);
                    mFabContainer.getAppearanceCoordinator().notifyStatus(this, anim);
                    ContextualActionsMetricsLogger.getInstance().logRefMarkerWithCXISuffix(ContextualActionsMetricNames.SAVE_FAB_IMPRESSION);
                    mHasFabReportedInitialVisibility = true;
                }
            }

        }

        /**
         * Cross-fades the layers: the highlighted one to alpha 255 and the other two to 0, all
         * together. If any of the three layers is missing, nothing is animated.
         */
        void animateLayerDrawablesForState(final LayerDrawable stateLayerDrawable,int layerIdToHighlight) {
            if (stateLayerDrawable != null) {
                final ObjectAnimator animator1 = createObjectAnimatorForLayer(stateLayerDrawable, R.id.save_fab_filled_heart,layerIdToHighlight);
                final ObjectAnimator animator2 = createObjectAnimatorForLayer(stateLayerDrawable,R.id.save_fab_empty_heart,layerIdToHighlight);
                final ObjectAnimator animator3 = createObjectAnimatorForLayer(stateLayerDrawable,R.id.save_fab_loading_heart,layerIdToHighlight);

                if (animator1!= null && animator2 != null && animator3 != null) {
                    final AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(animator1,animator2,animator3);
                    animatorSet.start();
                }
            }
        }

        ObjectAnimator createObjectAnimatorForLayer(final LayerDrawable stateLayerDrawable,int layerIdSelected,int layerIdToHighlight){
            if(stateLayerDrawable != null){
                final Drawable drawableToShow = stateLayerDrawable.findDrawableByLayerId(layerIdSelected);
                if(drawableToShow != null){
                    ObjectAnimator objectDrawableAnimator = ObjectAnimator.ofInt(drawableToShow,"alpha",layerIdSelected==layerIdToHighlight?255:0);
                    // Each layer fades over 150 ms.
                    objectDrawableAnimator.setDuration(150);
                    return objectDrawableAnimator;
                }
            }
            return null;
        }

        @Override
        public void onVisibilityChanged(View changedView, int visibility) {
        }
}
