/*
 * Binds one Deal to a recycled row view: text, price rows, claimed bar, countdown timer, and a
 * thumbnail taken from the deal's stored image bytes or fetched by image name. When no bytes are
 * stored but a name is, update starts a BitmapFetcher. Its callbacks show the bitmap, cache it on
 * the Deal as JPEG bytes and report to the optional latency observer. Because rows are reused, a
 * running fetch for a different URL is cancelled, and a response is applied only if it matches the
 * current deal's image name. A click forwards a ProductController for the deal to the hosting
 * GoldboxActivity, with a ref marker chosen by the row type.
 */
package com.amazon.mShop.goldbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.control.item.ProductController;
import com.amazon.mShop.details.ItemViewUtils;
import com.amazon.mShop.net.BitmapFetcher;
import com.amazon.mShop.net.HttpFetcher;
import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.ui.DrawableFactory;
import com.amazon.mShop.util.ConfigUtils;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.mShop.Deal;
import com.amazon.rio.j2me.client.services.mShop.Savings;

import java.io.ByteArrayOutputStream;

/**
 * Displays a small click-able deal item view.
 * 
 */
public class DealItemView extends LinearLayout implements View.OnClickListener, HttpFetcher.Subscriber<Bitmap> {

	/**
	 * Taken by casting the constructor's Context, so this view can only be inflated inside a
	 * GoldboxActivity; any other context throws ClassCastException at construction.
	 */
	private final GoldboxActivity mAmazonActivity;

	private ImageView mImageView;
	private TextView mStartOrEndAt;
	private TextView mItemTitle;
	private TextView mItemTeaser;
	private ViewGroup mItemPriceGroup;
	private TextView mItemPriceViolatesMap;
	private DealClaimed mDealClaimedBar;
	private ViewGroup mCountDownTimerContainer;
	private TextView mTotalAvailable;

	private Deal mDeal;
	/**
	 * Set by update; onClick uses it to pick the ref marker and deal type, and UNKNOWN yields
	 * neither.
	 */
	private Type mType = Type.UNKNOWN;

	// The DealItemView's own ImageFetcher, used only when the DealItemView loads it's own image
	private BitmapFetcher mBitmapFetcher;

	/**
	 * Null unless update was given an observer for a row that needed fetching; every use checks
	 * for null.
	 */
	private DealImageLatencyObserver mLatencyObserver;

	public DealItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAmazonActivity = (GoldboxActivity) context;
		setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.ViewGroup#onDetachedFromWindow()
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancelling on detach keeps a removed row from applying a late bitmap, and the fetcher is
		// dropped so a later update starts fresh.
		if (mBitmapFetcher != null && !mBitmapFetcher.isCancelled()) {
			cancelImageFetcher();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onFinishInflate()
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children are looked up once after inflation; the update methods use these fields, so
		// they must not be called before inflation finishes.
		mImageView = (ImageView) findViewById(R.id.item_row_image);

		mStartOrEndAt = (TextView) findViewById(R.id.start_or_end_at);
		mItemTitle = (TextView) findViewById(R.id.deal_item_title);
		mItemTeaser = (TextView) findViewById(R.id.deal_item_teaser);
		mItemPriceGroup = (ViewGroup) findViewById(R.id.price_group);
		mItemPriceViolatesMap = (TextView) findViewById(R.id.item_price_voilates_map);
		mTotalAvailable = (TextView) findViewById(R.id.total_available);
		mDealClaimedBar = (DealClaimed) findViewById(R.id.deal_claimed_bar);
		mCountDownTimerContainer = (ViewGroup) findViewById(R.id.count_down_timer);
	}

	/**
	 * Updates the thumbnail of the DealItemView from the image data already set on the Deal. Use
	 * {@link #update(Deal, Type, DealImageLatencyObserver)} to also load the image by its name.
	 */
	public void updateThumbnail(Deal deal) {
		mDeal = deal;
		setThumbnail(deal.getImage());
	}

	/**
	 * Sets the bitmap for the thumbnail ImageView.
	 */
	private void setThumbnail(byte[] thumbImage) {
		// Empty image data clears the bitmap rather than leaving the previous deal's picture on a
		// reused row.
		if (!Util.isEmpty(thumbImage)) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(thumbImage, 0, thumbImage.length);
			mImageView.setImageBitmap(bitmap);
		} else {
			mImageView.setImageBitmap(null);
		}
	}

	/**
	 * Updates the view with content from the Deal.
	 */
	public void updateTextContent(Deal deal) {
		mDeal = deal;

		// Display a default "No Image" if deal has no image at all
		if (deal.getImage() == null && deal.getImageName() == null) {
			// The placeholder is used only when neither bytes nor a name exist; a row with a name
			// but no bytes waits for the fetch started in update.
			mImageView.setImageResource(R.drawable.lightning_deal_coming_soon);
		}

		DealCountDownTimerStateUtil.setStartOrEndTimeForTextView(mDeal, getResources(), mStartOrEndAt);

		mItemTitle.setText(deal.getTitle());
		// Price rows replace the teaser when savings carry a list or promo price; otherwise the
		// description is shown as the teaser.
		if(shouldShowPrice(deal)){
            mItemTeaser.setVisibility(GONE);
            mItemPriceGroup.setVisibility(VISIBLE);
            updatePrice(deal);
        }else{
            mItemTeaser.setVisibility(VISIBLE);
            mItemPriceGroup.setVisibility(GONE);
            mItemTeaser.setText(deal.getDesc());
        }
		
		// Total available shows only when the config flag is on and both the deal id and the total
		// text are non-empty.
		if(ConfigUtils.isEnabled(R.string.config_hasLDTotalAvailable) && !Util.isEmpty(mDeal.getDealId()) && !Util.isEmpty(mDeal.getTotalAvailable())) {
			mTotalAvailable.setVisibility(View.VISIBLE);
			mTotalAvailable.setText(mDeal.getTotalAvailable());
		}else{
			mTotalAvailable.setVisibility(View.GONE);
		}

		// The claimed bar needs both a deal id and a sold percentage, which is passed on as an
		// int.
		if (mDeal.getDealId() != null && mDeal.getPercentageSold() != null) {
			mDealClaimedBar.setVisibility(View.VISIBLE);
			mDealClaimedBar.update(mDeal.getPercentageSold().intValue());
		} else {
			mDealClaimedBar.setVisibility(View.GONE);
		}

		DealCountDownTimerState state = DealCountDownTimerStateUtil.getCountDownTimerState(mDeal);
		// The container holds at most one countdown child, so the first child is reused when
		// present instead of adding a second timer.
		if (mDeal.getDealId() != null && state.shouldShowCountDown()) {
			if (mCountDownTimerContainer.getChildCount() != 0) {
				DealCountDownTimer countDownTimer = (DealCountDownTimer) mCountDownTimerContainer.getChildAt(0);
				// Need to update the existing instance's endTime
				// since DealCountDownTimers are recycled
                countDownTimer.updateDeal(mDeal);
			} else {
				DealCountDownTimer countDownTimer = new DealCountDownTimer(mAmazonActivity, deal);
				countDownTimer.setTextForTimer(mDeal);
				mCountDownTimerContainer.addView(countDownTimer);
			}
		} else {
			// we are not going to use this countdowntimer instance anymore ..just remove it
			mCountDownTimerContainer.removeAllViews();
		}

		// The variation note shows only for a deal with an id and a non-empty list of variation
		// children.
		findViewById(R.id.variational_item_desc).setVisibility(deal.getDealId() == null || Util.isEmpty(deal.getDealVariationChildren()) ? GONE : VISIBLE);
	}

	/**
	 * Updates the view with details of the Deal. If you need to update the thumbnail, call {@link #updateThumbnail(Deal)}
	 * first.
	 */
	public void update(Deal deal, Type type, DealImageLatencyObserver latencyObserver) {
		mDeal = deal;
		mType = type;
		// Stored bytes are applied first, so a deal with cached data never fetches; text is
		// updated last, which also sets the placeholder when the deal has no image at all.
		setThumbnail(deal.getImage());
		// The observer is kept only when a fetch starts, so start and complete are reported only
		// for images loaded over the network.
		if (Util.isEmpty(deal.getImage()) && deal.getImageName() != null) {
			mLatencyObserver = latencyObserver;
			setImageUrl(deal.getImageName());
		}
		updateTextContent(deal);
	}

	private void setImageUrl(String url) {
		// A reused row may still be fetching for an earlier deal: the same URL lets that fetch
		// continue, while a different one cancels it before a new request starts.
		if (mBitmapFetcher != null && !mBitmapFetcher.isCancelled()) {
			// Fetcher is already downloading this bitmap no
			// need to fetch it again
			if (mBitmapFetcher.getParams().getBaseUrl().equals(url)) {
				return;
			}
			cancelImageFetcher();
		}

		// A null URL returns only after any running fetch has been cancelled, leaving no fetch
		// active.
		if (url == null) {
			return;
		}

		// Start is recorded under the URL before the request; onHttpResponseReceived completes it
		// under the deal's image name, which equals that URL.
		if(mLatencyObserver != null) {
			mLatencyObserver.start(url);
		}

		// Null-out the ImageView if we are going to load the image
		mImageView.setImageBitmap(null);

		// The requested height is the row height minus padding; for example, a 100 px row with 8
		// px padding asks for a 92 px bitmap.
		int height = getResources().getDimensionPixelSize(R.dimen.item_row_height) - getResources().getDimensionPixelSize(R.dimen.padding);
		mBitmapFetcher = new BitmapFetcher(url, height, this);
		mBitmapFetcher.fetch();
	}

	private void cancelImageFetcher() {
		if (mBitmapFetcher != null) {
			mBitmapFetcher.cancel();
			// Clearing the field makes onHttpResponseReceived ignore any late response, because it
			// checks this field first.
			mBitmapFetcher = null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		DealCountDownTimerState state = DealCountDownTimerStateUtil.getCountDownTimerState(mDeal);
		// Upcoming deals do not open details, and a deal without an ASIN ignores the click.
		if (!state.isUpcoming()) {
			if (!Util.isEmpty(mDeal.getAsin())) {
				String refTag = null;
				String dealType = null;
				// The row type maps to a ref marker and a deal type. For example, TD_BD logs td_bd
				// and passes bd, while UNKNOWN leaves both null and logs nothing.
				if (mType == Type.BD_DP) {
					refTag = "bd_dp";
					dealType = "bd";
				} else if (mType == Type.LD_DP) {
					refTag = "ld_dp";
					dealType = "ld";
				} else if (mType == Type.TD_BD) {
					refTag = "td_bd";
					dealType = "bd";
				} else if (mType == Type.TD_DOTD) {
					refTag = "td_dotd";
					dealType = "dd";
				} else if (mType == Type.TD_LD) {
					refTag = "td_ld";
					dealType = "ld";
				}

				if (!Util.isEmpty(refTag)) {
					RefMarkerObserver.logRefMarker(refTag);
				}

				ProductController controller = new ProductController(mDeal);
				controller.setPendingDealType(dealType);

				// The activity's click stream origin is used when non-empty; otherwise the generic
				// deal origin tag is set.
				if(!Util.isEmpty(mAmazonActivity.getClickStreamOrigin())) {
					final String clickStreamOrigin = mAmazonActivity.getClickStreamOrigin();
					controller.setClickStreamTag(new ClickStreamTag(clickStreamOrigin));
				}
				else {
					controller.setClickStreamTag(ClickStreamTag.ORIGIN_DEAL);
				}

				mAmazonActivity.forward(controller);
			}
		}
	}

    private boolean shouldShowPrice(Deal deal) {
        Savings savings = deal.getSavings();
        // updatePrice relies on this check to read savings without null tests.
        return savings != null && (savings.getListPrice() != null || savings.getPromoPrice() != null);
    }


    private void updatePrice(Deal deal) {
        Savings savings = deal.getSavings();
        // List Price
        if (savings.getListPrice() != null) {
            // The struck-through row shows the list price, or the pre-promo price and its label
            // when no list price exists.
            setRow(savings.getListPriceLabel(), R.id.item_list_price_label, savings.getListPrice(), R.id.item_list_price);
        } else {
            setRow(savings.getPrePromoPriceLabel(), R.id.item_list_price_label, savings.getPrePromoPrice(), R.id.item_list_price);
        }
        ItemViewUtils.strike((TextView)findViewById(R.id.item_list_price));

        // Promo Price
        //voilate map
        boolean hasPromoPrice = false;
        // A null flag counts as false. When it is true, the promo price row is hidden and the
        // violates-map text is shown instead.
        if(deal.getPriceViolatesMap() != null){
            hasPromoPrice = deal.getPriceViolatesMap();
        }
        final String promoPrice = savings.getPromoPrice();
        if (hasPromoPrice) {
            mItemPriceViolatesMap.setVisibility(View.VISIBLE);
            nil(R.id.item_deal_price);
        } else {
            TextView txt = (TextView) findViewById(R.id.item_deal_price);
            if (isSet(savings.getPromoPriceLabel(), promoPrice)) {
                // Label and price are joined through the name_colon_value string and trimmed; the
                // row shows only when both are non-empty.
                String price = getContext().getResources().getString(R.string.name_colon_value,
                        savings.getPromoPriceLabel(), promoPrice).trim();
                txt.setText(price);
                txt.setVisibility(View.VISIBLE);
            } else {
                txt.setVisibility(View.GONE);
            }
            mItemPriceViolatesMap.setVisibility(View.GONE);
        }
    }

    private void setRow(String label, int labelId, String value, int valueId) {
        if (isSet(label, value)) {
            // The label is formatted with a blank value so it reads as a prefix, while the value
            // goes into its own view.
            label = getContext().getResources().getString(R.string.name_colon_value, label, " ");
            text(label, labelId);
            text(value, valueId);
        } else {
            nil(labelId);
            nil(valueId);
        }
    }

    private boolean isSet(String label, String value) {
        return !Util.isEmpty(label) && !Util.isEmpty(value);
    }

    private void nil(int id) {
        View v = findViewById(id);
        // A missing view is ignored, so a layout without some row still binds.
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    private void text(String text, int id) {
        View v = (View) findViewById(id);
        // A missing id or a view that is not a TextView is skipped without error.
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            v.setVisibility(View.VISIBLE);
            t.setText(text);
        }
    }

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.amazon.mShop.net.HttpFetcher.Subscriber#onHttpRequestFailed(com.amazon.mShop.net.HttpFetcher.Params)
	 */
	public void onHttpRequestFailed(HttpFetcher.Params<Bitmap> params) {
		// Dropping the fetcher lets a later update start a new request, and the latency
		// measurement is cancelled so it does not wait on this image.
		mBitmapFetcher = null;
		if(mLatencyObserver != null) {
			mLatencyObserver.cancel();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.amazon.mShop.net.HttpFetcher.Subscriber#onHttpResponseReceived(java.lang.Object,
	 * com.amazon.mShop.net.HttpFetcher.Params)
	 */
	public void onHttpResponseReceived(Bitmap value, HttpFetcher.Params<Bitmap> params) {
		// Responses that arrive after a cancel, or after the fetcher was cleared, are ignored.
		if (mBitmapFetcher != null && !mBitmapFetcher.isCancelled()) {

			String baseUrl = ((BitmapFetcher.BitmapFetcherParams) params).getBaseUrl();
			// The image applies only if the deal still lacks bytes and its image name matches the
			// fetched URL, so a reused row never shows another deal's image.
			if (mDeal != null && Util.isEmpty(mDeal.getImage()) && baseUrl.equals(mDeal.getImageName())) {
				// Store the fetched image on the deal as JPEG data
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				// Stored as quality-100 JPEG so later updates use the bytes and skip the network;
				// if compression fails, nothing is stored but the image is still shown.
				boolean res = value.compress(Bitmap.CompressFormat.JPEG, 100, b);
				if (res) {
					mDeal.setImage(b.toByteArray());
				}

				Drawable drawable = DrawableFactory.getInstance().createDrawable(getResources(), value, params);
				mImageView.setImageDrawable(drawable);

				if(mLatencyObserver != null) {
					mLatencyObserver.complete(mDeal.getImageName());
				}
			}

			// Cleared whether or not the image was applied, so the next setImageUrl does not treat
			// this URL as still in flight.
			mBitmapFetcher = null;
		}
	}

	/**
	 * Types of deals which the item may be shown on. If a type of deal is not defined here, it can be shown as
	 * {@code UNKNOWN}.
	 */
	public static enum Type {
		/**
		 * LD_DP and BD_DP are chosen by the results adapter from slot categories LD and BD; the TD
		 * types map to td_* ref markers on click.
		 */
		TD_DOTD, TD_LD, TD_BD, LD_DP, BD_DP, UNKNOWN;
	}
}
