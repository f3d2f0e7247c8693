/*
 * A RecyclerView adapter that shows each group of shipping-label items as one row of up to four
 * images. A group's size decides which image slots get filled. Each image then drifts by a random
 * offset and back in an endless loop. The loop stops when the view is detached from the window,
 * and onViewAttachedToWindow restarts it. When the adapter is built with animation on, each row
 * fades in first and the drift starts later. Tapping an image logs metrics and passes the item's
 * ASIN to the PackageXRayMode.
 */
package com.amazon.vsearch.packagexray.shippinglabel.shipmentadapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.amazon.mShop.AmazonImageView;
import com.amazon.mShop.util.Util;
import com.amazon.vsearch.packagexray.PackageXRayMode;
import com.amazon.vsearch.packagexray.R;
import com.amazon.vsearch.packagexray.metrics.PackageXrayMetrics;
import com.amazon.vsearch.packagexray.shippinglabel.parceleable.ShippingLabelItems;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Shipment Items Adapter to populate images in the package and shipping labels
 */
public class ShipmentItemsAdapter extends RecyclerView.Adapter<ShipmentItemsAdapter.ViewHolder> {

    /**
     * Length of each half of a drift cycle, out and back, in ms. It is also the delay before
     * drifting starts when the fade-in is used, so drift begins one second after the fade ends.
     */
    private static final long ANIMATION_DURATION = 2000;
    /**
     * Length of the row fade-in, in ms. The row is also made visible after this delay.
     */
    private static final long FADE_IN_ANIMATION_DURATION = 1000;
    /**
     * Flag values are compared to this case-insensitively, so "TRUE" or "True" also count as set.
     */
    private static final String SHOULD_DISPLAY_STOCK_IMAGE = "true";
    private static final String TAG = "ShipmentItemsAdapter";
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter. All drift
     * and visibility runnables are posted there.
     */
    private final Handler mHandler = new Handler();
    private Random random = new Random();
    /**
     * Image views whose drift loop ended while they were detached. Membership lets resumeAnimation
     * restart only loops that really stopped.
     */
    private final Set<View> mPausedViews = new HashSet<View>();
    private boolean isGift = false;
    private boolean isAdult = false;
    private boolean mShowAnimation = false;
    /**
     * Each inner list is one row (one adapter position). Its size, from 1 to 4, picks the image
     * layout in onBindViewHolder.
     */
    private List<List<ShippingLabelItems>> mShipmentItems;
    private Context mContext;
    private PackageXRayMode mPackageXRayMode;
    /**
     * A single-group adapter uses the less-than-minimum layout. In that layout the second image
     * goes in the top-right slot.
     */
    private static final int SINGLE_ITEM = 1;
    /**
     * Exclusive bound for nextInt, so each offset magnitude is 0 to 49 pixels.
     */
    private static final int ANIMATION_MOVEMENT_BOUNDARY = 50;

    /**
     * Constructor
     * @param mShipmentItems shipment items
     */
    public ShipmentItemsAdapter(Context context, PackageXRayMode packageXRayMode, List<List<ShippingLabelItems>> mShipmentItems, boolean mShowAnimation) {
        this.mShipmentItems = mShipmentItems;
        this.mContext = context;
        this.mShowAnimation = mShowAnimation;
        this.mPackageXRayMode = packageXRayMode;
    }

    private Context getContext() {
        return mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating from the parent's context keeps its theme. The adapter's stored mContext is
        // used only for resources.
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View shipmentView;
        // The layout depends on the total number of groups, not on the row being built. So every
        // holder in a one-group adapter uses the single-item layout.
        if (mShipmentItems.size() == SINGLE_ITEM) {
            // inflate single item view
            shipmentView = inflater.inflate(R.layout.a9vs_modes_shipment_item_less_than_min_items, parent, false);
        }else {
            // inflate normal layout
            shipmentView = inflater.inflate(R.layout.a9vs_modes_shipment_item, parent, false);
        }

        final ViewHolder viewHolder = new ViewHolder(shipmentView);
        final View itemView = shipmentView;

        // Drift is started after the first layout pass, so the views have a size and position to
        // move from. The listener removes itself at the end, so it runs once per created holder.
        shipmentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Without the intro animation, the row is shown and drift is queued at
                        // once.
                        if (!mShowAnimation) {
                            itemView.setVisibility(View.VISIBLE);
                            animateView(viewHolder.mShipmentImage1);
                            animateView(viewHolder.mShipmentImage2);
                            animateView(viewHolder.mShipmentImage3);
                            animateView(viewHolder.mShipmentImage4);
                        } else {
                            // The fade runs at the same time as the two delayed posts. Visibility
                            // is forced at 1000 ms, after the alpha animation ends, and drift
                            // starts at 2000 ms.
                            itemView.startAnimation(fadeInAnimation());
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    itemView.setVisibility(View.VISIBLE);
                                }
                            }, FADE_IN_ANIMATION_DURATION);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    animateView(viewHolder.mShipmentImage1);
                                    animateView(viewHolder.mShipmentImage2);
                                    animateView(viewHolder.mShipmentImage3);
                                    animateView(viewHolder.mShipmentImage4);
                                }
                            }, ANIMATION_DURATION);
                        }

                        // Below API 16 only the older removeGlobalOnLayoutListener name exists,
                        // hence the version branch.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            itemView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });

        return viewHolder;
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // A reattached holder resumes only images whose loop had stopped. Images whose loop is
        // still running are left alone, so no second loop is stacked on the same view.
        resumeAnimation(holder.mShipmentImage1);
        resumeAnimation(holder.mShipmentImage2);
        resumeAnimation(holder.mShipmentImage3);
        resumeAnimation(holder.mShipmentImage4);
    }

    private void resumeAnimation(View view) {
        // remove returns true only if the view was in the set. That makes each pause cause at most
        // one restart.
        if (mPausedViews.remove(view)) {
            animateView(view);
        }
    }

    private void animateView(final View view) {
        // Posting defers the start to the Handler's thread, after the current call returns.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                bubblesAnimate(view);
            }
        });
    }

    /**
     * Moves the image view by a random offset and back again,
     * repeating indefinitely
     */
    private void bubblesAnimate(final View imageView) {
        // Both offsets are fixed for this cycle. The outward move and the return use the same
        // values, so each full cycle ends where it began. For example, +30 then -30 on x.
        final int randX1 = getNextRandomNumber();
        final int randY1 = getNextRandomNumber();

        final Runnable infiniteAnimation = new Runnable() {
            public void run() {
                // Each cycle picks fresh offsets and re-enters itself while the view is attached;
                // a detached view waits and resumes when it is attached again.
                if (imageView.getWindowToken() == null) {
                    mPausedViews.add(imageView);
                } else {
                    bubblesAnimate(imageView);
                }
            }
        };
        // The return leg is built before the outward move and runs as that move's end action. Its
        // own end action is infiniteAnimation, which decides whether to loop again.
        Runnable r = new Runnable() {
            public void run() {
                ViewCompat
                        .animate(imageView)
                        .xBy(-randX1)
                        .yBy(-randY1)
                        .setInterpolator(new LinearInterpolator())
                        .setDuration(ANIMATION_DURATION)
                        .withEndAction(infiniteAnimation);
            }
        };

        // No start() is called. The ViewPropertyAnimator begins on the next frame. Each new cycle
        // recurses through end actions on the UI thread rather than on the call stack.
        ViewCompat
                .animate(imageView)
                .xBy(randX1)
                .yBy(randY1)
                .setInterpolator(new LinearInterpolator())
                .setDuration(ANIMATION_DURATION)
                .withEndAction(r);
    }

    /**
     * Method to randomly generate next random number
     */
    private int getNextRandomNumber() {
        // Yields 0..49. The random sign below widens the range to -49..49. For example, 30 with
        // nextBoolean false returns -30.
        int random_val = random.nextInt(ANIMATION_MOVEMENT_BOUNDARY);
        if(random.nextBoolean()){
            random_val *= 1;
        }else {
            random_val *= -1;
        }
        return random_val;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // One row's group. Only sizes 1 to 4 match a branch below. Any other size leaves the
        // recycled holder's images exactly as they were last bound.
        final List<ShippingLabelItems> item = mShipmentItems.get(position);

        final AmazonImageView leftImg = holder.mShipmentImage1;
        final AmazonImageView rightTopImg = holder.mShipmentImage2;
        final AmazonImageView rightBottomImg = holder.mShipmentImage3;
        final AmazonImageView additionalNo = holder.mShipmentImage4;

        //ImagePositions: 0 = one item, 1 = two items, 2 = three items, 3 = four items
        if (item.size() == ImagePositions.FIRST_IMAGE_POS.getIntValue() + 1) {
            //one image scenario, left image alone will be shown
            processImage(item.get(ImagePositions.FIRST_IMAGE_POS.getIntValue()), leftImg);
            // Unused slots are set to GONE rather than INVISIBLE, so they take no space in the
            // row.
            setVisible(rightTopImg, false);
            setVisible(rightBottomImg, false);
            setVisible(additionalNo, false);
        } else if (item.size() == ImagePositions.SECOND_IMAGE_POS.getIntValue() + 1) {
            //two image scenario, both images will be shown
            processImage(item.get(ImagePositions.FIRST_IMAGE_POS.getIntValue()), leftImg);
            // With two items, the second image goes top-right only in the single-group layout.
            // Otherwise it fills bottom-right and the top-right slot is hidden.
            if (mShipmentItems.size() == 1 ) {
                //minimum items view leftover
                processImage(item.get(ImagePositions.SECOND_IMAGE_POS.getIntValue()), rightTopImg);
                setVisible(rightBottomImg, false);
            }else {
                processImage(item.get(ImagePositions.SECOND_IMAGE_POS.getIntValue()), rightBottomImg);
                setVisible(rightTopImg, false);
            }
            // The fourth slot is used only when a group has exactly four items.
            setVisible(additionalNo, false);
        } else if (item.size() == ImagePositions.THIRD_IMAGE_POS.getIntValue() + 1) {
            //three image scenario, all three images will be shown
            processImage(item.get(ImagePositions.FIRST_IMAGE_POS.getIntValue()), leftImg);
            processImage(item.get(ImagePositions.SECOND_IMAGE_POS.getIntValue()), rightTopImg);
            processImage(item.get(ImagePositions.THIRD_IMAGE_POS.getIntValue()), rightBottomImg);
            setVisible(additionalNo, false);
        } else if (item.size() == ImagePositions.FOURTH_IMAGE_POS.getIntValue() + 1) {
            //four image scenario, all four images will be shown
            processImage(item.get(ImagePositions.FIRST_IMAGE_POS.getIntValue()), leftImg);
            processImage(item.get(ImagePositions.SECOND_IMAGE_POS.getIntValue()), rightTopImg);
            processImage(item.get(ImagePositions.THIRD_IMAGE_POS.getIntValue()), rightBottomImg);
            processImage(item.get(ImagePositions.FOURTH_IMAGE_POS.getIntValue()), additionalNo);
        }
    }

    private void setVisible(AmazonImageView view, boolean toVisible) {
        // Hidden slots use GONE. processImage sets a slot back to VISIBLE when a recycled holder
        // reuses it.
        view.setVisibility(toVisible ? View.VISIBLE : View.GONE);
    }

    private void processImage(final ShippingLabelItems item, final AmazonImageView img) {
        // The slot is shown even if no image is set below. That happens when neither flag matches
        // and the URL is empty, and the view then keeps whatever drawable it last had.
        img.setVisibility(View.VISIBLE);

        // The gift flag wins over dosupress. An item with both set shows the gift drawable and
        // records only isGift.
        if (item.getIsGift().equalsIgnoreCase(SHOULD_DISPLAY_STOCK_IMAGE)) {
            img.setImageResource(R.drawable.gift_img);
            isGift = true;
        } else if(item.getDosupress().equalsIgnoreCase(SHOULD_DISPLAY_STOCK_IMAGE)) {
            img.setImageResource(R.drawable.private_img);
            isAdult = true;
        } else if (!Util.isEmpty(item.getImageUrl())) {
            Log.d(TAG, "fetching the image url " + item.getImageUrl());
            img.fetchImage(item.getImageUrl(), mContext.getResources().getDimensionPixelSize(R.dimen.shipping_label_image), false);
        }
        // Each bind replaces the click listener, so a recycled view always reports the item it now
        // shows.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PackageXrayMetrics.getInstance().logPackageXrayASINOrderSelected();
                // The metric follows the tapped item's own gift and dosupress values.
                if (item.getIsGift().equalsIgnoreCase(SHOULD_DISPLAY_STOCK_IMAGE)) {
                    isGift = false;
                    PackageXrayMetrics.getInstance().logPackageXrayGiftSelected();
                } else if (item.getDosupress().equalsIgnoreCase(SHOULD_DISPLAY_STOCK_IMAGE)) {
                    isAdult = false;
                    PackageXrayMetrics.getInstance().logPackageXrayPrivateAdultSelected();
                }
                // The ASIN is passed on after the metrics for every tap, whatever the flags.
                mPackageXRayMode.shipmentItemClicked(item.getAsin());
            }
        });
    }

    @Override
    public int getItemCount() {
        // One adapter position per group, not per item.
        return mShipmentItems.size();
    }

    /**
     * Slot indexes within a group. A group of n items matches the constant whose value is n - 1.
     */
    private enum ImagePositions {
        FIRST_IMAGE_POS(0),
        SECOND_IMAGE_POS(1),
        THIRD_IMAGE_POS(2),
        FOURTH_IMAGE_POS(3);

        private int intValue;

        ImagePositions(int value) {
            intValue = value;
        }

        public int getIntValue() {
            return intValue;
        }
    }

    /**
     * ViewHolder to hold view
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Slots 1 to 4 are left, right-top, right-bottom and the extra fourth image. All four ids
         * are looked up in both layouts.
         */
        private AmazonImageView mShipmentImage1;
        private AmazonImageView mShipmentImage2;
        private AmazonImageView mShipmentImage3;
        private AmazonImageView mShipmentImage4;
        private View mItemView;

        public ViewHolder(View itemView) {
            super(itemView);
            mShipmentImage1 = (AmazonImageView) itemView.findViewById(R.id.shipment_image1);
            mShipmentImage2 = (AmazonImageView) itemView.findViewById(R.id.shipment_image2);
            mShipmentImage3 = (AmazonImageView) itemView.findViewById(R.id.shipment_image3);
            mShipmentImage4 = (AmazonImageView) itemView.findViewById(R.id.shipment_image4);
            mItemView = itemView;
        }
    }

    /**
     * returns animation object for fade in shipment items
     */
    private Animation fadeInAnimation() {
        // Fades the row from fully transparent to opaque at a steady rate over
        // FADE_IN_ANIMATION_DURATION.
        Animation fade = new AlphaAnimation(0.0f, 1.0f);
        fade.setDuration(FADE_IN_ANIMATION_DURATION);
        fade.setInterpolator(new LinearInterpolator());
        return fade;
    }
}
