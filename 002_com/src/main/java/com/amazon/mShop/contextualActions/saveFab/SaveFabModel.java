package com.amazon.mShop.contextualActions.saveFab;

import com.amazon.mShop.contextualActions.R;
import com.amazon.mShop.contextualActions.bases.FabBaseModel;

/**
 * The model for the Save FAB. The model holds the state of the Save FAB.
 * This includes the config for the icon, the loading state of the model etc.
 */
public class SaveFabModel extends FabBaseModel<SaveFabModel> {

    private SaveFabConfig mFabConfig;
    private String mCurrentAsin;
    private boolean mIsLoading;
    private boolean mIsHearted;


    /**
     * Starts with no ASIN, not loading and not hearted, with the config on the loading-heart
     * layer.
     */
    public SaveFabModel() {
        super();
        mFabConfig = new SaveFabConfig();
        reset();
    }

    public SaveFabConfig getFabConfig() {
        return mFabConfig;
    }

    public void setFabConfig(SaveFabConfig fabConfig) {
        this.mFabConfig = fabConfig;
    }

    public String getCurrentAsin() {
        return mCurrentAsin;
    }

    public boolean isHearted() {
        return mIsHearted;
    }

    /**
     * Does not notify listeners, so an attached presenter keeps its last config until the next
     * render.
     */
    protected void reset() {
        mCurrentAsin = null;
        mIsLoading = false;
        mIsHearted = false;
    }

    /**
     * Both prepare methods change the shared config in place and notify last, so listeners see the
     * new layer id and flags together.
     */
    void prepareHeartedModel() {
        SaveFabConfig fabconfig = getFabConfig();
        fabconfig.setCurrentHighlightedDrawableId(R.id.save_fab_filled_heart);
        setFabConfig(fabconfig);

        mIsHearted = true;
        mIsLoading = false;
        notifyUpdate(this);
    }

    void prepareUnheartedModel(){
        SaveFabConfig fabconfig = getFabConfig();
        fabconfig.setCurrentHighlightedDrawableId(R.id.save_fab_empty_heart);
        setFabConfig(fabconfig);

        mIsHearted = false;
        mIsLoading = false;
        notifyUpdate(this);
    }

    /**
     *  Refresh Save Fab on the basis of these two values received from SDK.
     */
    public void renderFab(String asin,boolean isHearted){
        // The ASIN must be set before the prepare call notifies, because the presenter ignores
        // updates whose ASIN is null.
        this.mCurrentAsin = asin;
        if(isHearted){
            prepareHeartedModel();
        }else{
            prepareUnheartedModel();
        }
    }
}
