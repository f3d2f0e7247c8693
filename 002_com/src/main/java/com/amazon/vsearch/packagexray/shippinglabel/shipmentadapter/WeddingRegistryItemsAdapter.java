/*
 * Shows groups of shipment items in a RecyclerView as a wedding-registry card screen, one group
 * per row, and runs the card and bubble animations around them. Row 0 shows a greeting card with
 * one item image, and later rows show one to four item images. When a holder is first laid out, a
 * one-time listener loads the card artwork through Picasso, from paths in the downloaded registry
 * config or from bundled drawables. The first holder laid out while mShowAnimation is set picks a
 * random asset index and, once its bottom-right artwork loads or fails, plays the card intro and
 * then starts drifting loops on its item images. The loops run through mHandler, stop when their
 * view leaves the window, and are restarted from mPausedViews in onViewAttachedToWindow.
 */
package com.amazon.vsearch.packagexray.shippinglabel.shipmentadapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.mShop.AmazonImageView;
import com.amazon.mShop.util.Util;
import com.amazon.vsearch.packagexray.PackageXRayMode;
import com.amazon.vsearch.packagexray.R;
import com.amazon.vsearch.packagexray.metrics.PackageXrayMetrics;
import com.amazon.vsearch.packagexray.shippinglabel.parceleable.ShippingLabelItems;
import com.amazon.vsearch.packagexray.shippinglabel.registryassets.DownloadRegistryAssetsJSONConfig;
import com.amazon.vsearch.packagexray.shippinglabel.registryassets.jsonclasses.RegistryJSON;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class WeddingRegistryItemsAdapter extends RecyclerView.Adapter<WeddingRegistryItemsAdapter.ViewHolder> {
    private static final String TAG = WeddingRegistryItemsAdapter.class.getSimpleName();
    /**
     * Start value for both mRandAssetNumber and mBubblesAnimationCounter; the layout listener also
     * treats it as "no asset index chosen yet".
     */
    private static final int INITIAL_VALUE = 0;
    /**
     * Number of floating bubbles that must finish before the bubbles layout is made visible.
     */
    private static final int BUBBLES_ANIMATION_COUNT = 4;
    /**
     * Pixel offset of the middle keyframe each floating bubble swings out to, with its sign set
     * per bubble.
     */
    private static final float BUBBLES_DISPLACEMENT = 100;
    /**
     * Exclusive upper bound for the random asset index, so the index is 0 to 5.
     */
    private static final int CARD_IMAGE_AND_ASSETS_BOUNDARY = 6;
    private static final int INITIAL_POSITION = 0;
    private static final int FIRST_IMAGE_POS = 0;
    /**
     * Length in ms of each leg of the drift loop, and also the delay after the intro before the
     * loops start.
     */
    private static final long ANIMATION_DURATION =  2000;
    /**
     * Scale that the card and the floating bubbles grow from, up to ENDSIZE.
     */
    private static final float STARTSIZE =  0.1f;
    private static final float ENDSIZE =  1f;
    private static final float STARTALPHA =  0f;
    private static final float ENDALPHA =  1f;
    /**
     * Length of the card, corner asset and floating bubble animations.
     */
    private static final long FIVE_HUNDRED_MS_ANIMATION_DURATION =  500;
    /**
     * Used both as the bottom-right asset delay and as the card text fade length; twice this value
     * is the text's start delay.
     */
    private static final long THREE_HUNDRED_MS_ANIMATION_DELAY =  300;
    private static final long TWO_HUNDRED_MS_ANIMATION_DELAY =  200;
    /**
     * Pixel amount subtracted, together with the item image height, to get the lower bubbles'
     * vertical target.
     */
    private static final int ROW_DIMEN_DIFF = 250;

    /**
     * Created with the constructing thread's Looper, so the adapter must be built on a thread that
     * has one, normally the UI thread; all drift loops and delayed animations run there.
     */
    private final Handler mHandler = new Handler();
    private Context mContext;
    private PackageXRayMode mPackageXRayMode;
    /**
     * Shared source for the drift offsets and the asset index.
     */
    private Random mRandom = new Random();
    /**
     * Views whose drift loop stopped because they were detached; resumeAnimation removes a view
     * before restarting it, so each pause leads to at most one restart.
     */
    private final Set<View> mPausedViews = new HashSet<View>();
    /**
     * Index passed to getAssetsPath for all three artwork slots; it stays 0 until the intro holder
     * picks a random value, and later holders reuse it.
     */
    private int mRandAssetNumber;
    /**
     * Cleared by the first layout callback that sees it set, so the intro plays at most once per
     * adapter.
     */
    private boolean mShowAnimation = false;
    /**
     * Counts finished floating bubbles; it is reset before each bubble burst and read in the
     * bubbles' end listeners.
     */
    private AtomicInteger mBubblesAnimationCounter;
    /**
     * Registry config, re-read on every setResourcesAndAssets call; null means the bundled
     * drawables are used.
     */
    private RegistryJSON mRegistryJSON = null;

    /**
     * One inner list per row. Row 0 uses only its first entry; later rows are drawn for sizes 1 to
     * 4.
     */
    private List<List<ShippingLabelItems>> mShipmentItems;

    /**
     * Bound for getNextRandomNumber, which keeps drift offsets within -49 to 49 pixels.
     */
    private static final int ANIMATION_MOVEMENT_BOUNDARY = 50;
    private static final int SECOND_IMAGE_POS = 1;
    private static final int THIRD_IMAGE_POS = 2;
    private static final int FOURTH_IMAGE_POS = 3;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per holder. The "Final" corner asset views mark where the
         * moving corner assets land. The casts require the views under these ids to have the cast
         * types.
         */
        public AmazonImageView mShipmentImage1;
        public AmazonImageView mShipmentImage2;
        public AmazonImageView mShipmentImage3;
        public AmazonImageView mShipmentImage4;
        public View mCardImageView;
        public View mBubblesView;
        public View mAnimatingBubblesView;
        public View mItemView;
        public ImageView mNoteCard;
        public View mCenterCardText;
        public ImageView mTopLeftAsset;
        public ImageView mBottomRightAsset;
        public ImageView mTopLeftAssetFinal;
        public ImageView mBottomRightAssetFinal;

        public ViewHolder(View itemView) {
            super(itemView);
            mShipmentImage1 = (AmazonImageView) itemView.findViewById(R.id.shipment_image1);
            mShipmentImage2 = (AmazonImageView) itemView.findViewById(R.id.shipment_image2);
            mShipmentImage3 = (AmazonImageView) itemView.findViewById(R.id.shipment_image3);
            mShipmentImage4 = (AmazonImageView) itemView.findViewById(R.id.shipment_image4);
            mCardImageView = itemView.findViewById(R.id.card_view);
            mBubblesView = itemView.findViewById(R.id.bubbles_layout);
            mAnimatingBubblesView = itemView.findViewById(R.id.center_bubbles);
            mItemView = itemView;
            mNoteCard = (ImageView)itemView.findViewById(R.id.note_card);
            mCenterCardText = itemView.findViewById(R.id.text_center_card);
            mTopLeftAsset = (ImageView)itemView.findViewById(R.id.top_left_asset);
            mBottomRightAsset = (ImageView)itemView.findViewById(R.id.bottom_right_asset);
            mTopLeftAssetFinal = (ImageView)itemView.findViewById(R.id.top_left_asset_final);
            mBottomRightAssetFinal = (ImageView)itemView.findViewById(R.id.bottom_right_asset_final);

        }
    }

    /**
     * Stores the row list as given and reads the registry config once; setResourcesAndAssets reads
     * it again later.
     */
    public WeddingRegistryItemsAdapter(Context context, PackageXRayMode packageXRayMode, List<List<ShippingLabelItems>> productInfoList, boolean showAnimation) {
        mShipmentItems = productInfoList;
        mContext = context;
        mPackageXRayMode = packageXRayMode;
        mShowAnimation = showAnimation;
        mRandAssetNumber = INITIAL_VALUE;
        mBubblesAnimationCounter =  new AtomicInteger();
        mRegistryJSON = DownloadRegistryAssetsJSONConfig.getRegistryJSON();
    }

    private Context getContext() {
        return mContext;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public WeddingRegistryItemsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        Context context = parent.getContext();
        // Each holder gets its own inflated card layout and its own one-shot layout listener
        // below.
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the custom layout
        final View itemView = inflater.inflate(R.layout.a9vs_modes_registry_card_display, parent, false);
        // Return a new holder instance
        final ViewHolder viewHolder = new ViewHolder(itemView);

        // Work waits for the first global layout because the animations read on-screen positions
        // and sizes (getX, getY, getHeight, getBottom), which are not set before layout.
        itemView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Clearing the flag before anything else keeps every later holder out of
                        // the intro path. mRandAssetNumber can only be non-zero after
                        // setRandomCardImageAndAssets has run, so the check holds on the first
                        // pass.
                        if(mShowAnimation) {
                            mShowAnimation = false;
                            if(mRandAssetNumber == INITIAL_VALUE) {
                                setRandomCardImageAndAssets(viewHolder);
                            }
                        } else {
                            // Non-intro holders load their artwork without the intro and jump
                            // straight to its end state: card, final corner assets and text fully
                            // shown, bubbles layout visible, and drift loops started at once.
                            setResourcesAndAssets(viewHolder,false);
                            itemView.setVisibility(View.VISIBLE);
                            itemView.findViewById(R.id.note_card).setAlpha(ENDALPHA);
                            itemView.findViewById(R.id.top_left_asset_final).setVisibility(View.VISIBLE);
                            itemView.findViewById(R.id.bottom_right_asset_final).setVisibility(View.VISIBLE);
                            viewHolder.mCenterCardText.setAlpha(ENDALPHA);
                            viewHolder.mBubblesView.setVisibility(View.VISIBLE);
                            //This handler is for animating card items and bubbles after the view is loaded
                            animateView(viewHolder.mShipmentImage1);
                            animateView(viewHolder.mShipmentImage2);
                            animateView(viewHolder.mShipmentImage3);
                            animateView(viewHolder.mShipmentImage4);
                        }
                        // API levels below 16 only provide the older removal method. Removing the
                        // listener makes this block run once per holder, not on every relayout.
                        if (Build.VERSION.SDK_INT < 16) {
                            itemView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                    }
                }
        );
        return viewHolder;
    }

    @Override
    public void onViewAttachedToWindow(WeddingRegistryItemsAdapter.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Restarts the drift loop only on images whose loop paused while they were detached.
        resumeAnimation(holder.mShipmentImage1);
        resumeAnimation(holder.mShipmentImage2);
        resumeAnimation(holder.mShipmentImage3);
        resumeAnimation(holder.mShipmentImage4);
    }

    private void resumeAnimation(View view) {
        // remove returns true only for a paused view, so a view whose loop is still running never
        // gets a second loop.
        if (mPausedViews.remove(view)) {
            animateView(view);
        }
    }

    private final void animateView(final View view){
        // Posting defers the first animation step until mHandler's queue reaches it, after the
        // current layout or bind work is done.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                bubblesAnimate(view);
            }
        });
    }

    /**
     * bubbles animate infinite upto a particular offset
     * @param imageView
     */
    private void bubblesAnimate(final View imageView){
        //the random numbers are created here so that the bubbles can disperse evenly
        final int randX1 = getNextRandomNumber();
        final int randY1 = getNextRandomNumber();
        // One cycle moves the view by (randX1, randY1) over 2000 ms, then by the negated offsets,
        // which brings it back to its start. It then begins a new cycle with fresh offsets.
        // Example: randX1 = 30, randY1 = -12 moves the view 30 px right and 12 px up, then 30 px
        // left and 12 px down. The legs are chained through withEndAction.
        final Runnable infiniteAnimation = new Runnable() {
            @Override
            public void run() {
                // A detached view stops the loop until it is attached again.
                if (imageView.getWindowToken() == null) {
                    mPausedViews.add(imageView);
                } else {
                    bubblesAnimate(imageView);
                }
            }
        };
        final Runnable animateBubbles = new Runnable() {
            @Override
            public void run() {
                // Return leg, which undoes the outward move exactly so the drift never
                // accumulates.
                ViewCompat.animate(imageView).xBy(-randX1).yBy(-randY1).setInterpolator(new LinearInterpolator())
                        .setDuration(ANIMATION_DURATION).withEndAction(infiniteAnimation);
            }
        };
        // ViewCompat.animate starts on its own without an explicit start call; the end action
        // chains the return leg.
        ViewCompat.animate(imageView).xBy(randX1).yBy(randY1).setInterpolator(new LinearInterpolator())
                .setDuration(ANIMATION_DURATION).withEndAction(animateBubbles);
    }

    /**
     * Returns random int in range (-ANIMATION_MOVEMENT_BOUNDARY, ANIMATION_MOVEMENT_BOUNDARY)
     */
    private int getNextRandomNumber(){
        // nextInt(50) gives 0 to 49, and the random sign gives -49 to 49. Both signs produce 0
        // from a 0 draw, so 0 comes up with chance 1/50 while each other value comes up with
        // chance 1/100.
        int nextInt = mRandom.nextInt(ANIMATION_MOVEMENT_BOUNDARY);
        return (mRandom.nextBoolean() ? 1 : -1) * nextInt;
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final WeddingRegistryItemsAdapter.ViewHolder holder, int position) {
        //As these are the only four images which can be shown for the shipment and card images show them in the
        //same fashion for all
        PackageXrayMetrics.getInstance().logWeddingRegistryItemsDisplayed();
        // Logs a display metric on every bind. Row 0 needs at least one entry. Later rows pick
        // image views by group size; for example, size 2 fills images 1 and 3. A size of 0 or
        // above 4 matches no branch, so the holder's image views keep whatever state they had
        // before.
        final List<ShippingLabelItems> item = mShipmentItems.get(position);
        final AmazonImageView imageView1 = holder.mShipmentImage1;
        final AmazonImageView imageView2 = holder.mShipmentImage2;
        final AmazonImageView imageView3 = holder.mShipmentImage3;
        final AmazonImageView imageView4 = holder.mShipmentImage4;

        final View cardView = holder.mCardImageView;
        // Card row: only the second image slot shows an item, next to the greeting card.
        if(position == INITIAL_POSITION) {
            cardView.setVisibility(View.VISIBLE);
            setVisible(imageView1,false);
            setVisible(imageView3,false);
            setVisible(imageView4,false);
            processImage(item.get(FIRST_IMAGE_POS),imageView2);
        }
        else {
            // Counted on every bind of any row after the first, including rebinds of rows already
            // seen.
            PackageXrayMetrics.getInstance().logWeddingRegistryPageScrolled();
            cardView.setVisibility(View.GONE);
            // Groups of one and two also reshape the bubbles layout through wrapContent.
            if(item.size() == 1) {
                processImage(item.get(FIRST_IMAGE_POS),imageView1);
                setVisible(imageView2,false);
                setVisible(imageView3,false);
                setVisible(imageView4,false);
                wrapContent(holder);
            }
            else if(item.size() == 2) {
                processImage(item.get(FIRST_IMAGE_POS),imageView1);
                processImage(item.get(SECOND_IMAGE_POS),imageView3);
                setVisible(imageView2,false);
                setVisible(imageView4,false);
                wrapContent(holder);
            }
            else if(item.size() == 3) {
                processImage(item.get(FIRST_IMAGE_POS),imageView1);
                processImage(item.get(SECOND_IMAGE_POS),imageView2);
                processImage(item.get(THIRD_IMAGE_POS),imageView3);
                setVisible(imageView4,false);
            }
            else if(item.size() == 4) {
                processImage(item.get(FIRST_IMAGE_POS),imageView1);
                processImage(item.get(SECOND_IMAGE_POS),imageView2);
                processImage(item.get(THIRD_IMAGE_POS),imageView3);
                processImage(item.get(FOURTH_IMAGE_POS),imageView4);
            }
        }
    }

    private void wrapContent(ViewHolder holder) {
        // Fills the parent's height but only the content's width.
        holder.mBubblesView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        holder.mBubblesView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.mBubblesView.invalidate();
    }

    private void setVisible(AmazonImageView imageView, boolean flag) {
        imageView.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * Logs a metric for each image shown and makes the view visible. An empty URL skips the fetch,
     * so the view keeps any image it already held. The click listener is replaced on every bind
     * and sends every tap to the mode object.
     */
    private void processImage(final ShippingLabelItems item, AmazonImageView imageView){
        PackageXrayMetrics.getInstance().logWeddingRegistryASINsDisplayed();
        imageView.setVisibility(View.VISIBLE);
        if (!Util.isEmpty(item.getImageUrl())) {
            Log.d(TAG,"fetching the image url " + item.getImageUrl());
            // The fetch size comes from the shipping_label_image dimension resource.
            imageView.fetchImage(item.getImageUrl(), mContext.getResources().getDimensionPixelSize(R.dimen.shipping_label_image), false);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPackageXRayMode.weddingRegistryItemClicked();
            }
        });
    }

    // Return the size of list, which is basically the number of members in the set.
    @Override
    public int getItemCount() {
        // One row per inner list.
        return mShipmentItems.size();
    }

    private void cardAnimation(View cardView) {
        // Alpha is set to 0 before the set starts, so the card stays hidden until the first frame;
        // it then grows from 0.1 to full size and fades in over 500 ms.
        cardView.setAlpha(STARTALPHA);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(cardView, "scaleX", STARTSIZE, ENDSIZE);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(cardView, "scaleY", STARTSIZE, ENDSIZE);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(cardView, "alpha", STARTALPHA, ENDALPHA);
        animatorSet.playTogether(scaleX, scaleY, alpha);
        animatorSet.setDuration(FIVE_HUNDRED_MS_ANIMATION_DURATION);
        animatorSet.start();
    }

    private void cardAssetsAnimation(final ViewHolder viewHolder) {
        // Each moving corner asset slides from its own position to its "Final" twin's position
        // while fading in over 500 ms. Top-left starts after 200 ms and bottom-right after 300 ms.
        // Positions are read when each runnable runs, after the delay.
        final ImageView topLeftAsset = viewHolder.mTopLeftAsset;
        final ImageView bottomRightAsset = viewHolder.mBottomRightAsset;
        final ImageView topLeftAssetFinal = viewHolder.mTopLeftAssetFinal;
        final ImageView bottomRightAssetFinal = viewHolder.mBottomRightAssetFinal;
        Runnable topLeftAssetAnimationRunnable = new Runnable() {
            public void run() {
                // These animators move the "x" and "y" properties to the twin's coordinates; they
                // do not scale.
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(topLeftAsset, "x", topLeftAsset.getX(), topLeftAssetFinal.getX());
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(topLeftAsset, "y", topLeftAsset.getY(), topLeftAssetFinal.getY());
                ObjectAnimator alpha = ObjectAnimator.ofFloat(topLeftAsset, "alpha", STARTALPHA, ENDALPHA);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(scaleX, scaleY, alpha);
                animatorSet.setDuration(FIVE_HUNDRED_MS_ANIMATION_DURATION);
                animatorSet.start();
            }
        };
        mHandler.postDelayed(topLeftAssetAnimationRunnable, TWO_HUNDRED_MS_ANIMATION_DELAY);
        Runnable bottomRightAssetAnimationRunnable = new Runnable() {
            public void run() {
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(bottomRightAsset, "x", bottomRightAsset.getX(), bottomRightAssetFinal.getX());
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(bottomRightAsset, "y", bottomRightAsset.getY(), bottomRightAssetFinal.getY());
                ObjectAnimator alpha = ObjectAnimator.ofFloat(bottomRightAsset, "alpha", STARTALPHA, ENDALPHA);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(scaleX, scaleY, alpha);
                animatorSet.setDuration(FIVE_HUNDRED_MS_ANIMATION_DURATION);
                animatorSet.start();
            }
        };
        mHandler.postDelayed(bottomRightAssetAnimationRunnable, THREE_HUNDRED_MS_ANIMATION_DELAY);
    }

    private void cardTextAnimation(final View cardText) {
        // The text fades in over 300 ms, starting 600 ms after the call, which is after the 500 ms
        // card animation has ended.
        Runnable cardTextAnimationRunnable = new Runnable() {
            public void run() {
                ObjectAnimator alpha = ObjectAnimator.ofFloat(cardText, "alpha", STARTALPHA, ENDALPHA);
                alpha.setDuration(THREE_HUNDRED_MS_ANIMATION_DELAY);
                alpha.start();
            }
        };
        mHandler.postDelayed(cardTextAnimationRunnable, 2 * THREE_HUNDRED_MS_ANIMATION_DELAY);
    }

    private void setRandomCardImageAndAssets(final ViewHolder viewHolder) {
        // The index has to be chosen first because setResourcesAndAssets reads mRandAssetNumber
        // for every asset path.
        getNextRandomAssetNumber();
        setResourcesAndAssets(viewHolder,true);
    }

    //Initialize wedding card text
    private void setCardText(final ViewHolder viewHolder){
        // The typeface is created from assets on each call. The target TextView is found inside
        // mCenterCardText.
        Typeface customFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/island_style.otf");
        TextView cardText = (TextView)viewHolder.mCenterCardText.findViewById(R.id.congratulations);
        cardText.setTypeface(customFont);
    }
    //generate random number from 0 to N-1 to select random asset selection from the Drawable , N is the number of assets available
    private void getNextRandomAssetNumber() {
        // Gives 0 to 5; the index is later combined with each asset entry by getAssetsPath.
        mRandAssetNumber = mRandom.nextInt(CARD_IMAGE_AND_ASSETS_BOUNDARY);
    }

    //method to set the resources and assets for the card view
    private void setResourcesAndAssets(final ViewHolder viewHolder, boolean status){
        // status becomes the callback's animate flag. All three slots (center card, top-left pair,
        // bottom-right pair) use the same mRandAssetNumber.
        mRegistryJSON = DownloadRegistryAssetsJSONConfig.getRegistryJSON();
        CallBackAfterImagesDownloadedFromServer callBackAfterImagesDownloadedFromServer = new CallBackAfterImagesDownloadedFromServer(status, viewHolder);
        ImageView centerCard = viewHolder.mNoteCard;
        // With a config, the path comes from its centercard asset entry; without one, the first
        // bundled card drawable is used.
        if(mRegistryJSON != null) {
            String path = DownloadRegistryAssetsJSONConfig.getAssetsPath(mRegistryJSON.getWedding().getAssets().getCentercard(),mContext,mRandAssetNumber);
            Picasso.with(mContext).load(path).into(centerCard);
        } else {
            Picasso.with(mContext).load(R.drawable.card_type1).into(centerCard);
        }
        ImageView topLeftImageView = viewHolder.mTopLeftAsset;
        ImageView topLeftImageViewFinal = viewHolder.mTopLeftAssetFinal;
        // The moving and final top-left views get the same image, so the slide ends on a matching
        // picture.
        if(mRegistryJSON != null) {
            String path = DownloadRegistryAssetsJSONConfig.getAssetsPath(mRegistryJSON.getWedding().getAssets().getTopleft(),mContext,mRandAssetNumber);
            Picasso.with(mContext).load(path).into(topLeftImageView);
            Picasso.with(mContext).load(path).into(topLeftImageViewFinal);
        } else {
            Picasso.with(mContext).load(R.drawable.wedding_top_left_type1).into(topLeftImageView);
            Picasso.with(mContext).load(R.drawable.wedding_top_left_type1).into(topLeftImageViewFinal);
        }
        ImageView bottomRightImageView = viewHolder.mBottomRightAsset;
        ImageView bottomRightImageViewFinal = viewHolder.mBottomRightAssetFinal;
        if(mRegistryJSON != null) {
            String path = DownloadRegistryAssetsJSONConfig.getAssetsPath(mRegistryJSON.getWedding().getAssets().getBottomRight(),mContext,mRandAssetNumber);
            Picasso.with(mContext).load(path).into(bottomRightImageView);
            // Only this load carries the callback, so the intro waits for the bottom-right final
            // image alone and not for the other artwork.
            Picasso.with(mContext).load(path).into(bottomRightImageViewFinal, callBackAfterImagesDownloadedFromServer);
        } else {
            Picasso.with(mContext).load(R.drawable.wedding_bottom_right_type1).into(bottomRightImageView);
            Picasso.with(mContext).load(R.drawable.wedding_bottom_right_type1).into(bottomRightImageViewFinal, callBackAfterImagesDownloadedFromServer);
        }
        setCardText(viewHolder);
    }

    private void animateInitialBubblesFloating(final ViewHolder viewHolder) {
        // Bubbles 1 and 2 converge on shipmentImage2's position. Bubbles 3 and 4 use its x, and a
        // y equal to bubblesView.getBottom() - (image height + 250); for example, bottom 1400 and
        // height 300 give 850. On the way, bubbles swing out to the offsets up-left, up-right,
        // down-left and down-right in that order.
        final View animatingBubblesView = viewHolder.mAnimatingBubblesView;
        final ImageView bubble1 = (ImageView) animatingBubblesView.findViewById(R.id.floating_bubble1);
        final ImageView bubble2 = (ImageView) animatingBubblesView.findViewById(R.id.floating_bubble2);
        final ImageView bubble3 = (ImageView) animatingBubblesView.findViewById(R.id.floating_bubble3);
        final ImageView bubble4 = (ImageView) animatingBubblesView.findViewById(R.id.floating_bubble4);
        final AmazonImageView shipmentImage2 = viewHolder.mShipmentImage2;
        final View bubblesView = viewHolder.mBubblesView;
        float bubble1BubblesDiff = shipmentImage2.getX();
        float bubble1BubblesDiffVertical = shipmentImage2.getY();
        float bubble2BubblesDiff = shipmentImage2.getX();
        float bubble2BubblesDiffVertical = bubblesView.getBottom() - (shipmentImage2.getHeight() + ROW_DIMEN_DIFF);
        // Reset so the four end callbacks below count from zero and the bubbles layout appears
        // after the fourth.
        mBubblesAnimationCounter.set(INITIAL_VALUE);

        animateSingleBubbleScaleFadeAndTranslate(bubble1, -BUBBLES_DISPLACEMENT, -BUBBLES_DISPLACEMENT, bubble1BubblesDiff, bubble1BubblesDiffVertical, bubblesView);
        animateSingleBubbleScaleFadeAndTranslate(bubble2, BUBBLES_DISPLACEMENT, -BUBBLES_DISPLACEMENT, bubble1BubblesDiff, bubble1BubblesDiffVertical, bubblesView);
        animateSingleBubbleScaleFadeAndTranslate(bubble3, -BUBBLES_DISPLACEMENT, BUBBLES_DISPLACEMENT, bubble2BubblesDiff, bubble2BubblesDiffVertical, bubblesView);
        animateSingleBubbleScaleFadeAndTranslate(bubble4, BUBBLES_DISPLACEMENT, BUBBLES_DISPLACEMENT, bubble2BubblesDiff, bubble2BubblesDiffVertical, bubblesView);
    }

    private void animateSingleBubbleScaleFadeAndTranslate(final ImageView imageView, float endTransX, float endTransY, float diffX, float diffY, final View bubblesView) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", STARTSIZE, ENDSIZE);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", STARTSIZE, ENDSIZE);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(imageView, "alpha", STARTALPHA, ENDALPHA);
        // Three keyframes: the current translation, then ±100, then diffX minus the current x. For
        // an untranslated bubble at x 400 with diffX 120, translationX goes 0, then -100 for
        // bubble 1, then -280, leaving the bubble at x 120.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(imageView, "translationX", imageView.getTranslationX(), endTransX, diffX - imageView.getX());
        ObjectAnimator translationY = ObjectAnimator.ofFloat(imageView, "translationY", imageView.getTranslationY(), endTransY, diffY - imageView.getY());
        animatorSet.playTogether(scaleX, scaleY, alpha, translationX, translationY);
        animatorSet.setDuration(FIVE_HUNDRED_MS_ANIMATION_DURATION);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Each bubble hides itself once its burst ends.
                imageView.setVisibility(View.GONE);
                // show the bubbles layout once all floating bubbles have finished
                if(mBubblesAnimationCounter.incrementAndGet() >= BUBBLES_ANIMATION_COUNT) {
                    bubblesView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    /**
     * Picasso callback attached to the bottom-right final image load; mAnimate decides whether
     * that load triggers the intro.
     */
    private class CallBackAfterImagesDownloadedFromServer implements Callback {
        private boolean mAnimate;
        private ViewHolder mViewHolder;
        CallBackAfterImagesDownloadedFromServer(boolean animate, ViewHolder viewHolder) {
            mAnimate = animate;
            mViewHolder = viewHolder;
        }
        @Override
        public void onSuccess() {
            // The card, text, corner asset and floating bubble animations start together, each
            // with its own internal delay. The drift loops start 2000 ms later on all four item
            // images, including any set to GONE during binding.
            if(mAnimate)
            {
                cardAnimation(mViewHolder.mNoteCard);
                cardTextAnimation(mViewHolder.mCenterCardText);
                cardAssetsAnimation(mViewHolder);
                animateInitialBubblesFloating(mViewHolder);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateView(mViewHolder.mShipmentImage1);
                        animateView(mViewHolder.mShipmentImage2);
                        animateView(mViewHolder.mShipmentImage3);
                        animateView(mViewHolder.mShipmentImage4);
                    }
                }, ANIMATION_DURATION);
            }
        }
        @Override
        public void onError() {
            // On failure the intro still runs, so the first card does not stay blank.
            Log.d(TAG, "Error loading network resources");
            // Because onSuccess checks mAnimate, a failed load for a non-intro holder does nothing
            // beyond the log.
            onSuccess();
        }
    }}
