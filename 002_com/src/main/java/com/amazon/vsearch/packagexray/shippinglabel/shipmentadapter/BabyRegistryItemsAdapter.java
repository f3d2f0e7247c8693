/*
 * Shows baby registry pages in a RecyclerView, where each position holds one list of up to four
 * shipping label items. onCreateViewHolder inflates the card layout and adds a one-shot layout
 * listener. That listener loads the card art through Picasso, then either plays the entry
 * animation (only while mShowAnimation is still true) or shows the card in its final state at
 * once. onBindViewHolder picks which of the four image slots are filled, and each filled image
 * floats in a random loop posted on the shared Handler. The loop pauses when a view leaves the
 * window and resumes through mPausedViews when it is attached again.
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

/**
 * Recycler View Adapter for the Baby Registry card display
 */
public class BabyRegistryItemsAdapter extends RecyclerView.Adapter<BabyRegistryItemsAdapter.ViewHolder> {
    private static final String TAG = BabyRegistryItemsAdapter.class.getSimpleName();
    private static final int FIRST_IMAGE_POS = 0;
    private static final int SECOND_IMAGE_POS = 1;
    private static final int THIRD_IMAGE_POS = 2;
    private static final int FOURTH_IMAGE_POS = 3;
    private static final float START_SIZE = 0.1f;
    private static final float END_SIZE = 1f;
    private static final float START_ALPHA = 0.0f;
    private static final float END_ALPHA = 1.0f;
    private static final long THREE_HUNDRED_MS_ANIMATION_DELAY = 300;
    private static final long TWO_HUNDRED_MS_ANIMATION_DELAY = 200;
    private static final long FIVE_HUNDRED_MS_ANIMATION_DURATION = 500L;
    private static final long ANIMATION_DURATION = 2000L;
    private static final float BUBBLES_DISPLACEMENT = 100f;
    private static final int BUBBLES_ANIMATION_COUNT = 4;
    private static final int INITIAL_VALUE = 0;
    private static final int ROW_DIMEN_DIFF = 250;
    /**
     * One inner list per page; onBindViewHolder reads at most its first four entries.
     */
    private List<List<ShippingLabelItems>> mShipmentItems;
    private Context mContext;
    private PackageXRayMode mPackageXRayMode;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the adapter, and every posted animation step and delay runs on that thread.
     */
    private final Handler mHandler = new Handler();
    private Random mRandom = new Random();
    /**
     * Image views whose float loop stopped because they were detached; onViewAttachedToWindow
     * removes them and restarts the loop.
     */
    private final Set<View> mPausedViews = new HashSet<View>();
    /**
     * Read and cleared in the first holder's layout callback, so at most one holder gets the entry
     * animation for each adapter instance.
     */
    private boolean mShowAnimation = false;
    private static final int ANIMATION_MOVEMENT_BOUNDARY = 50;
    private RegistryJSON mRegistryJSON;
    private static final int INITIAL_POSITION = 0;
    /**
     * Counts finished bubble animations in animateInitialBubblesFloating; reset to zero before
     * each run so the bubbles view appears only after all four have ended.
     */
    private AtomicInteger mBubblesAnimationCounter;

    public BabyRegistryItemsAdapter(Context context, PackageXRayMode packageXRayMode,
                                    List<List<ShippingLabelItems>> productInfoList,
                                    boolean showAnimation) {
        mShipmentItems = productInfoList;
        mContext = context;
        mPackageXRayMode = packageXRayMode;
        mShowAnimation = showAnimation;
        mBubblesAnimationCounter = new AtomicInteger();
        // Read here and read again in setResourcesAndAssets before the assets load; a null result
        // makes that method fall back to bundled drawables.
        mRegistryJSON = DownloadRegistryAssetsJSONConfig.getRegistryJSON();
    }

    private Context getContext() {
        return mContext;
    }

    /**
     * The listener removes itself after its first call, so assets load once for each created
     * holder, not on every bind, and a recycled holder keeps the art it already has.
     */
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        final View itemView = inflater.inflate(R.layout.a9vs_modes_baby_registry_card_display, parent, false);

        final ViewHolder viewHolder = new ViewHolder(itemView);
        itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Clearing the flag before loading stops a second holder laid out later from also
                // starting the entry animation.
                if (mShowAnimation) {
                    mShowAnimation = false;
                    // Load the card assets; the entry animation starts once they are loaded
                    setResourcesAndAssets(viewHolder, true);

                } else {
                    // Without animation, the card, final corner assets, text and bubbles layout
                    // are set to their end state at once, matching where the animated path would
                    // leave them.
                    setResourcesAndAssets(viewHolder, false);
                    itemView.setVisibility(View.VISIBLE);
                    itemView.findViewById(R.id.note_card).setAlpha(END_ALPHA);
                    itemView.findViewById(R.id.top_left_asset_final).setVisibility(View.VISIBLE);
                    itemView.findViewById(R.id.bottom_right_asset_final).setVisibility(View.VISIBLE);
                    viewHolder.mCenterCardText.setAlpha(END_ALPHA);
                    viewHolder.mBubblesView.setVisibility(View.VISIBLE);

                    // Animate the ASIN images if the card animation isn't needed
                    animateView(viewHolder.mShipmentImage1);
                    animateView(viewHolder.mShipmentImage2);
                    animateView(viewHolder.mShipmentImage3);
                    animateView(viewHolder.mShipmentImage4);
                }
                // removeOnGlobalLayoutListener exists only from API 16, so older releases use the
                // older removal method.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    itemView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        return viewHolder;
    }

    /**
     * Restarts the float loop only for images that bubblesAnimate parked in mPausedViews, so a
     * view that is still looping does not get a second loop.
     */
    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        resumeAnimation(holder.mShipmentImage1);
        resumeAnimation(holder.mShipmentImage2);
        resumeAnimation(holder.mShipmentImage3);
        resumeAnimation(holder.mShipmentImage4);
    }

    private void resumeAnimation(View view) {
        // remove returns true only when the view was parked, which is what keeps each view to one
        // running loop.
        if (mPausedViews.remove(view)) {
            animateView(view);
        }
    }

    /**
     * Posting defers the first float step to a later pass of the handler's queue instead of
     * starting it inside the caller.
     */
    private void animateView(final View view) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                bubblesAnimate(view);
            }
        });
    }

    /**
     * One float cycle takes 4000 ms. The view moves by a random offset, moves back by the same
     * offset, and then calls this method again with new offsets, so the net drift per cycle is
     * zero. The recursion goes through end actions on later frames, so the stack does not grow.
     * A detached view stops the loop until it is attached again.
     */
    private void bubblesAnimate(final View imageView) {
        // Both offsets are drawn once per cycle, so the outward move and the return move use the
        // same values and cancel out.
        final int randX1 = getNextRandomNumber();
        final int randY1 = getNextRandomNumber();

        final Runnable infiniteAnimation = new Runnable() {
            @Override
            public void run() {
                // A null window token means the view is detached, so the loop parks the view
                // instead of scheduling another cycle.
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
                ViewCompat.animate(imageView)
                        .xBy(-randX1)
                        .yBy(-randY1)
                        .setInterpolator(new LinearInterpolator())
                        .setDuration(ANIMATION_DURATION)
                        .withEndAction(infiniteAnimation);
            }
        };
        // ViewCompat.animate starts on its own once configured, so the outward move begins here
        // and its end action runs the return move.
        ViewCompat.animate(imageView)
                .xBy(randX1)
                .yBy(randY1)
                .setInterpolator(new LinearInterpolator())
                .setDuration(ANIMATION_DURATION)
                .withEndAction(animateBubbles);
    }

    private int getNextRandomNumber() {
        // nextInt(50) gives 0 to 49; the random sign widens this to -49..49. For example, a draw
        // of 30 with nextBoolean false returns -30.
        final int nextInt = mRandom.nextInt(ANIMATION_MOVEMENT_BOUNDARY);
        return (mRandom.nextBoolean() ? 1 : -1) * nextInt;

    }

    /**
     * Logs a display metric on every bind, including rebinds of recycled holders, and a scroll
     * metric for each position after the first.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        PackageXrayMetrics.getInstance().logBabyRegistryItemsDisplayed();
        // At position 0, an empty inner list makes item.get(0) throw IndexOutOfBoundsException; at
        // later positions, sizes other than 1 to 4 match no branch and leave the holder's views as
        // they were.
        final List<ShippingLabelItems> item = mShipmentItems.get(position);

        final AmazonImageView imageView1 = holder.mShipmentImage1;
        final AmazonImageView imageView2 = holder.mShipmentImage2;
        final AmazonImageView imageView3 = holder.mShipmentImage3;
        final AmazonImageView imageView4 = holder.mShipmentImage4;
        final View cardView = holder.mCardImageView;

        // The first page shows the card and only the second image slot, which
        // animateInitialBubblesFloating uses as its row anchor.
        if (position == INITIAL_POSITION) {
            cardView.setVisibility(View.VISIBLE);

            setVisible(imageView1, false);
            setVisible(imageView3, false);
            setVisible(imageView4, false);

            processImage(item.get(0), imageView2);
        } else {
            PackageXrayMetrics.getInstance().logBabyRegistryPageScrolled();

            // Later pages hide the card, and every branch below sets each slot's visibility again
            // because the holder may have been recycled from another page.
            cardView.setVisibility(View.GONE);
            if (item.size() == 1) {
                processImage(item.get(0), imageView1);

                setVisible(imageView2, false);
                setVisible(imageView3, false);
                setVisible(imageView4, false);

                wrapContent(holder);
            } else if (item.size() == 2) {
                // Two items go in slots 1 and 3 rather than 1 and 2.
                processImage(item.get(0), imageView1);
                processImage(item.get(1), imageView3);

                setVisible(imageView2, false);
                setVisible(imageView4, false);

                wrapContent(holder);
            } else if (item.size() == 3) {
                processImage(item.get(0), imageView1);
                processImage(item.get(1), imageView2);
                processImage(item.get(2), imageView3);

                setVisible(imageView4, false);
                // Restores the width saved from the inflated layout, since a holder recycled from
                // a one- or two-item page may still carry the WRAP_CONTENT width set by
                // wrapContent.
                holder.mBubblesView.getLayoutParams().width = holder.mBubblesViewWidth;
            } else if (item.size() == 4) {
                // A full page fills all four slots in list order, so no slot is hidden here.
                processImage(item.get(0), imageView1);
                processImage(item.get(1), imageView2);
                processImage(item.get(2), imageView3);
                processImage(item.get(3), imageView4);
                holder.mBubblesView.getLayoutParams().width = holder.mBubblesViewWidth;
            }
        }
    }

    /**
     * Used for one- and two-item pages so the bubbles layout shrinks its width to the visible
     * images while filling its parent's height.
     */
    private void wrapContent(final ViewHolder holder) {
        holder.mBubblesView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

        holder.mBubblesView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

        holder.mBubblesView.invalidate();
    }

    private void setVisible(final AmazonImageView imageView, final boolean isVisible) {
        imageView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Forces the slot visible again in case a previous bind hid it; an empty URL skips the fetch
     * but still installs the click handler.
     */
    private void processImage(final ShippingLabelItems item, final AmazonImageView imageView) {
        PackageXrayMetrics.getInstance().logBabyRegistryASINsDisplayed();
        imageView.setVisibility(View.VISIBLE);
        if (!Util.isEmpty(item.getImageUrl())) {
            Log.d(TAG, "fetching the image url " + item.getImageUrl());
            imageView.fetchImage(item.getImageUrl(),
                    mContext.getResources().getDimensionPixelSize(R.dimen.shipping_label_image), false);
        }

        // Every item image reports the same click to the mode object; the item itself is not
        // passed.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPackageXRayMode.babyRegistryItemClicked();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mShipmentItems.size();
    }

    /**
     * Caches every child view once at construction so binding and animation do not search the view
     * tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public AmazonImageView mShipmentImage1;
        public AmazonImageView mShipmentImage2;
        public AmazonImageView mShipmentImage3;
        public AmazonImageView mShipmentImage4;
        public View mCardImageView;
        public View mBubblesView;
        /**
         * Width of the bubbles layout as inflated, captured before any bind changes it, so three-
         * and four-item pages can restore it.
         */
        public int mBubblesViewWidth;
        public View mAnimatingBubblesView;
        public View mItemView;
        public ImageView mNoteCard;
        public View mCenterCardText;
        public ImageView mTopLeftAsset;
        public ImageView mBottomRightAsset;
        public ImageView mTopLeftAssetFinal;
        public ImageView mBottomRightAssetFinal;

        public ViewHolder(final View itemView) {
            super(itemView);

            mShipmentImage1 = (AmazonImageView) itemView.findViewById(R.id.shipment_image1);
            mShipmentImage2 = (AmazonImageView) itemView.findViewById(R.id.shipment_image2);
            mShipmentImage3 = (AmazonImageView) itemView.findViewById(R.id.shipment_image3);
            mShipmentImage4 = (AmazonImageView) itemView.findViewById(R.id.shipment_image4);
            mCardImageView = itemView.findViewById(R.id.card_view);
            mBubblesView = itemView.findViewById(R.id.bubbles_layout);
            mBubblesViewWidth = mBubblesView.getLayoutParams().width;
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
     * Grows the note card from 10% to full size while fading it in, all over 500 ms.
     */
    private void cardAnimation(View mCardImageView) {

        mCardImageView.setAlpha(START_ALPHA);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mCardImageView, "scaleX", START_SIZE, END_SIZE);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mCardImageView, "scaleY", START_SIZE, END_SIZE);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mCardImageView, "alpha", START_ALPHA, END_ALPHA);
        set.playTogether(scaleX, scaleY, alpha);
        set.setDuration(FIVE_HUNDRED_MS_ANIMATION_DURATION);
        set.start();
    }

    /**
     * Each corner asset flies from its laid-out spot to the spot of its final twin view while
     * fading in; positions are read when the runnable fires, after layout.
     */
    private void cardAssetsAnimation(ViewHolder viewHolder) {

        final ImageView topLeftAsset = viewHolder.mTopLeftAsset;
        final ImageView bottomRightAsset = viewHolder.mBottomRightAsset;
        final ImageView topLeftAssetFinal = viewHolder.mTopLeftAssetFinal;
        final ImageView bottomRightAssetFinal = viewHolder.mBottomRightAssetFinal;

        Runnable topLeftAssetAnimationRunnable = new Runnable() {
            public void run() {
                ObjectAnimator x = ObjectAnimator.ofFloat(topLeftAsset, "x", topLeftAsset.getX(), topLeftAssetFinal.getX());
                ObjectAnimator y = ObjectAnimator.ofFloat(topLeftAsset, "y", topLeftAsset.getY(), topLeftAssetFinal.getY());
                ObjectAnimator alpha = ObjectAnimator.ofFloat(topLeftAsset, "alpha", START_ALPHA, END_ALPHA);
                AnimatorSet topLeftAssetAnimatorSet = new AnimatorSet();
                topLeftAssetAnimatorSet.playTogether(x, y, alpha);
                topLeftAssetAnimatorSet.setDuration(FIVE_HUNDRED_MS_ANIMATION_DURATION);
                topLeftAssetAnimatorSet.start();
            }
        };

        // Top-left runs 200 to 700 ms after onSuccess.
        mHandler.postDelayed(topLeftAssetAnimationRunnable, TWO_HUNDRED_MS_ANIMATION_DELAY);

        Runnable bottomRightAssetAnimationRunnable = new Runnable() {
            public void run() {
                ObjectAnimator x = ObjectAnimator.ofFloat(bottomRightAsset, "x", bottomRightAsset.getX(), bottomRightAssetFinal.getX());
                ObjectAnimator y = ObjectAnimator.ofFloat(bottomRightAsset, "y", bottomRightAsset.getY(), bottomRightAssetFinal.getY());
                ObjectAnimator alpha = ObjectAnimator.ofFloat(bottomRightAsset, "alpha", START_ALPHA, END_ALPHA);
                AnimatorSet topLeftAssetAnimatorSet = new AnimatorSet();
                topLeftAssetAnimatorSet.playTogether(x, y, alpha);
                topLeftAssetAnimatorSet.setDuration(FIVE_HUNDRED_MS_ANIMATION_DURATION);
                topLeftAssetAnimatorSet.start();
            }
        };

        // Bottom-right runs 300 to 800 ms after onSuccess, staggered 100 ms behind the top-left
        // asset.
        mHandler.postDelayed(bottomRightAssetAnimationRunnable, THREE_HUNDRED_MS_ANIMATION_DELAY);
    }


    /**
     * Fades the centre text in from 600 to 900 ms after onSuccess, so it appears once the card has
     * reached full size at 500 ms.
     */
    private void cardTextAnimation(View mCenterCardText) {

        final View cardText = mCenterCardText;
        Runnable textAnimationRunnable = new Runnable() {
            public void run() {
                ObjectAnimator alpha = ObjectAnimator.ofFloat(cardText, "alpha", START_ALPHA, END_ALPHA);
                alpha.setDuration(300L);
                alpha.start();
            }
        };

        mHandler.postDelayed(textAnimationRunnable, 600L);
    }

    private void setCardText(ViewHolder viewHolder) {
        // The typeface is loaded from the app assets on each call, which is once for each created
        // holder.
        Typeface myTypeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/island_style.otf");
        TextView tv = (TextView)viewHolder.mCenterCardText.findViewById(R.id.congratulations);
        tv.setTypeface(myTypeFace);
    }

    /**
     * Bubbles 1 and 2 end at the second image's position; bubbles 3 and 4 end on a second row at
     * the same x.
     */
    private void animateInitialBubblesFloating(ViewHolder viewHolder) {

        final View animatingBubblesView = viewHolder.mAnimatingBubblesView;
        final ImageView bubble1 = (ImageView)animatingBubblesView.findViewById(R.id.floating_bubble1);
        final ImageView bubble2 = (ImageView)animatingBubblesView.findViewById(R.id.floating_bubble2);
        final ImageView bubble3 = (ImageView)animatingBubblesView.findViewById(R.id.floating_bubble3);
        final ImageView bubble4 = (ImageView)animatingBubblesView.findViewById(R.id.floating_bubble4);

        final AmazonImageView topLeftImage = viewHolder.mShipmentImage2;
        final View bubblesView = viewHolder.mBubblesView;

        final float row1X = topLeftImage.getX();
        final float row1Y = topLeftImage.getY();
        final float row2X = row1X;
        // The second row sits one image height plus 250 px above the bubbles view's bottom; for
        // example, a bottom of 1200 and an image height of 300 give 1200 - 550 = 650.
        final float row2Y = bubblesView.getBottom() - (topLeftImage.getHeight() + ROW_DIMEN_DIFF);

        // Reset the count of finished bubble animations, then move the bubbles to their positions
        mBubblesAnimationCounter.set(INITIAL_VALUE);

        // Each bubble first moves 100 px outward in its own diagonal direction (bubble 1 up-left,
        // bubble 4 down-right) before heading to its row.
        animateSingleBubbleScaleFadeAndTranslate(bubble1, -BUBBLES_DISPLACEMENT, -BUBBLES_DISPLACEMENT, row1X, row1Y, bubblesView);
        animateSingleBubbleScaleFadeAndTranslate(bubble2, BUBBLES_DISPLACEMENT, -BUBBLES_DISPLACEMENT, row1X, row1Y, bubblesView);
        animateSingleBubbleScaleFadeAndTranslate(bubble3, -BUBBLES_DISPLACEMENT, BUBBLES_DISPLACEMENT, row2X, row2Y, bubblesView);
        animateSingleBubbleScaleFadeAndTranslate(bubble4, BUBBLES_DISPLACEMENT, BUBBLES_DISPLACEMENT, row2X, row2Y, bubblesView);
    }

    /**
     * Scales and fades the bubble in while translating it through three evenly spaced keyframes
     * over 500 ms: its current translation, the outward offset at about 250 ms, and the target.
     */
    private void animateSingleBubbleScaleFadeAndTranslate(final ImageView imageView, final float endDiffX,
                                                          final float endDiffY, final float finalX,
                                                          final float finalY,
                                                          final View bubblesView) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", START_SIZE, END_SIZE);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", START_SIZE, END_SIZE);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(imageView, "alpha", START_ALPHA, END_ALPHA);
        // finalX - getX() is relative to the current position; with a left of 400, no initial
        // translation and finalX 100, translation runs 0, -100, -300 and the bubble ends at x =
        // 100.
        ObjectAnimator translateX = ObjectAnimator.ofFloat(imageView, "translationX", imageView.getTranslationX(), endDiffX, finalX - imageView.getX());
        ObjectAnimator translateY = ObjectAnimator.ofFloat(imageView, "translationY", imageView.getTranslationY(), endDiffY, finalY - imageView.getY());
        set.playTogether(scaleX, scaleY, alpha, translateX, translateY);
        set.setDuration(FIVE_HUNDRED_MS_ANIMATION_DURATION);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The bubble hides once it arrives, and the real bubbles layout appears in its
                // place after the last of the four.
                imageView.setVisibility(View.GONE);

                // incrementAndGet returns the updated count, so only the call that reaches four
                // shows the bubbles view.
                if (mBubblesAnimationCounter.incrementAndGet() >= BUBBLES_ANIMATION_COUNT) {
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
        set.start();
    }

    /**
     * Each asset loads from the downloaded registry config when it exists and from a bundled
     * drawable otherwise; both copies of each corner asset get the same image.
     */
    private void setResourcesAndAssets(final ViewHolder viewHolder, boolean shouldAnimate) {
        mRegistryJSON = DownloadRegistryAssetsJSONConfig.getRegistryJSON();

        // The callback is attached only to the bottom-right final load, so the entry animation
        // waits on that one image, not on all of them.
        CallBackAfterImagesDownloadedFromServer callback = new CallBackAfterImagesDownloadedFromServer(shouldAnimate, viewHolder);

        ImageView centerCard = viewHolder.mNoteCard;
        if (mRegistryJSON != null) {
            String url = DownloadRegistryAssetsJSONConfig.getAssetsPath(mRegistryJSON.getBaby().getAssets().getCentercard(), mContext, 0);
            Picasso.with(mContext).load(url).into(centerCard);
        } else {
            Picasso.with(mContext).load(R.drawable.baby_card).into(centerCard);
        }

        ImageView topLeftImageView = viewHolder.mTopLeftAsset;
        ImageView topLeftImageViewFinal = viewHolder.mTopLeftAssetFinal;
        if (mRegistryJSON != null) {
            String url = DownloadRegistryAssetsJSONConfig.getAssetsPath(mRegistryJSON.getBaby().getAssets().getTopleft(), mContext, 0);
            Picasso.with(mContext).load(url).into(topLeftImageView);
            Picasso.with(mContext).load(url).into(topLeftImageViewFinal);
        } else {
            Picasso.with(mContext).load(R.drawable.baby_registry_top_left_asset).into(topLeftImageView);
            Picasso.with(mContext).load(R.drawable.baby_registry_top_left_asset).into(topLeftImageViewFinal);
        }

        ImageView bottomRightImageView = viewHolder.mBottomRightAsset;
        ImageView bottomRightImageViewFinal = viewHolder.mBottomRightAssetFinal;
        if (mRegistryJSON != null) {
            String url = DownloadRegistryAssetsJSONConfig.getAssetsPath(mRegistryJSON.getBaby().getAssets().getBottomRight(), mContext, 0);
            Picasso.with(mContext).load(url).into(bottomRightImageView);
            // Passing the callback here makes success or failure of this single load decide when
            // onSuccess runs.
            Picasso.with(mContext).load(url).into(bottomRightImageViewFinal, callback);
        } else {
            Picasso.with(mContext).load(R.drawable.baby_registry_bottom_right_asset).into(bottomRightImageView);
            Picasso.with(mContext).load(R.drawable.baby_registry_bottom_right_asset).into(bottomRightImageViewFinal, callback);
        }

        setCardText(viewHolder);
    }

    /**
     * Runs the entry animation after the tracked image finishes loading; built with shouldAnimate
     * false, both methods do nothing beyond the error log.
     */
    private class CallBackAfterImagesDownloadedFromServer implements Callback {

        private boolean mAnimate;
        private ViewHolder mViewHolder;

        CallBackAfterImagesDownloadedFromServer(boolean shouldAnimate, ViewHolder viewHolder) {
            mAnimate = shouldAnimate;
            mViewHolder = viewHolder;
        }

        @Override
        public void onSuccess() {
            // The four entry animations start together; their own delays give the order: card,
            // corner assets, text, then bubbles.
            if (mAnimate) {
                cardAnimation(mViewHolder.mNoteCard);
                cardTextAnimation(mViewHolder.mCenterCardText);
                cardAssetsAnimation(mViewHolder);
                animateInitialBubblesFloating(mViewHolder);

                // The float loops start 2000 ms later, after the card, text, corner assets and
                // bubbles (all done by 900 ms) have settled.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateView(mViewHolder.mShipmentImage1);
                        animateView(mViewHolder.mShipmentImage2);
                        animateView(mViewHolder.mShipmentImage3);
                        animateView(mViewHolder.mShipmentImage4);
                    }
                }, 2000L);
            }
        }

        @Override
        public void onError() {
            // On failure the entry animation still runs, so the card does not stay in its
            // starting state.
            Log.d(TAG, "Error loading network resources");
            onSuccess();
        }
    }
}
