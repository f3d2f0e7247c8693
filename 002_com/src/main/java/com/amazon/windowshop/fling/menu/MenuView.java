package com.amazon.windowshop.fling.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazon.windowshop.R;
import com.amazon.windowshop.fling.animators.AnimationListenerAdapter;

/**
 * Encapsulate what the menu actually looks like. Contains a first level and a second level ListView
 * whose layouts overlap with each other.
 */
public class MenuView extends FrameLayout {
    /**
     * All views below are looked up once in onFinishInflate, so every public method here assumes
     * the inflated layout defines each of these ids.
     */
    private View mFlingMenuFirstLevelLayout;
    private View mFlingMenuHeaderLayout;
    private TextView mFlingMenuHeaderTitle;
    private ListView mFlingMenuFirstLevelListView;
    private ImageView mFlingMenuFirstLevelImageView;
    private View mFlingMenuSecondLevelLayout;
    private ListView mFlingMenuSecondLevelListView;
    private TextView mFlingMenuSecondLevelListViewTitle;
    private View mFlingMenuCancelLayout;
    private View mFlingMenuCancelView;
    private ProgressBar mSpinner;

    // Bottom margin of the menu layouts, leaving room for the cancel button at the bottom
    int mBottomMargin;

    public MenuView(Context context) {
        super(context);
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mFlingMenuHeaderLayout = findViewById(R.id.fling_menu_header_layout);
        mFlingMenuHeaderTitle = (TextView) findViewById(R.id.fling_menu_header_title);
        mFlingMenuFirstLevelLayout = findViewById(R.id.fling_menu_first_level_layout);
        mFlingMenuFirstLevelListView = (ListView) findViewById(R.id.fling_menu_first_level_list_view);
        mFlingMenuFirstLevelImageView = (ImageView) findViewById(R.id.fling_menu_first_level_image);
        mFlingMenuSecondLevelLayout = findViewById(R.id.fling_menu_second_level_layout);
        mFlingMenuSecondLevelListViewTitle = (TextView) findViewById(R.id.fling_menu_second_level_list_view_title);
        mFlingMenuSecondLevelListView = (ListView) findViewById(R.id.fling_menu_second_level_list_view);
        mFlingMenuCancelLayout = findViewById(R.id.fling_menu_cancel_layout);
        mFlingMenuCancelView = findViewById(R.id.fling_menu_cancel);
        mSpinner = (ProgressBar) findViewById(R.id.progress_bar);
        // getDimension returns pixels for the current density as a float; the cast drops the
        // fraction, so 48.75px becomes a 48px margin.
        mBottomMargin = (int) getResources().getDimension(R.dimen.fling_menu_bottom_margin);
    }

    /**
     * Set up the first level menu.
     */
    public void initializeFirstLevelMenuListView(ArrayAdapter adapter,
            AdapterView.OnItemClickListener onItemClickListener) {
        // Both are required; failing here avoids a list that shows items but ignores taps.
        if (adapter == null || onItemClickListener == null) {
            throw new IllegalArgumentException("parameters cannot be null");
        }

        mFlingMenuFirstLevelListView.setAdapter(adapter);
        mFlingMenuFirstLevelListView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Dynamically show the selected product image in first level menu.
     */
    public void showFirstLevelMenuImage(Drawable drawable) {
        // A null drawable leaves the image view's previous content and visibility unchanged.
        if (drawable != null) {
            mFlingMenuFirstLevelImageView.setImageDrawable(drawable);
            mFlingMenuFirstLevelImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hide the first level menu. Use fade transition.
     */
    public void hideFirstLevelMenu() {
        // The product image is hidden at once rather than faded with the rest of the first level
        // layout.
        mFlingMenuFirstLevelImageView.setVisibility(View.GONE);
        Animation fadeLeftAnim = AnimationUtils.loadAnimation(getContext(), R.anim.menu_fade_left);
        fadeLeftAnim.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // Shares the MenuView lock with showSecondLevelMenu, so the visibility check and
                // the spinner change cannot interleave with the second level being shown.
                synchronized (MenuView.this) {
                    // This could happen if user clicked on the menu item fast, while the fade animation is in progress
                    // The second level item might hide, or even show already..
                    // We need to make sure if the showSecondLevelMenu happens after this method, then don't show the spinner
                    // Otherwise, show the spinner
                    if (mFlingMenuSecondLevelLayout.getVisibility() != View.VISIBLE) {
                        // After the first level menu layout is invisible, the spinner needs to be shown
                        mSpinner.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // The animation is started before the layout is set to GONE, so the layout's final state
        // is already GONE when the fade ends.
        mFlingMenuFirstLevelLayout.startAnimation(fadeLeftAnim);
        mFlingMenuFirstLevelLayout.setVisibility(View.GONE);
    }

    /**
     * Set up the second level menu wish list.
     * @param title may be null. In that case, we will use what's in the XML file
     */
    public void initializeSecondLevelMenuListView(String title, BaseAdapter adapter, AdapterView.OnItemClickListener onItemClickListener) {
        // Title is optional, but adapter and listener are not.
        if (adapter == null || onItemClickListener == null) {
            throw new IllegalArgumentException("parameters cannot be null");
        }

        // A null title keeps whatever text the title view already has.
        if (title != null) {
            mFlingMenuSecondLevelListViewTitle.setText(title);
        }

        mFlingMenuSecondLevelListView.setAdapter(adapter);
        mFlingMenuSecondLevelListView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Slide the second level menu in, from the right.
     */
    public synchronized void showSecondLevelMenu() {
        // Clears a spinner that the first level fade may already have shown. The second level
        // layout becomes VISIBLE below, which stops a later fade end from showing the spinner
        // again.
        mSpinner.setVisibility(View.GONE);
        Animation fadeRightAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fling_menu_right_to_left_transition);
        mFlingMenuSecondLevelLayout.startAnimation(fadeRightAnim);
        mFlingMenuSecondLevelLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Set up the cancel button and leave room for it below the first level and second level menus.
     */
    public void initializeFlingMenuCancel(OnClickListener onClickListener) {
        if (onClickListener == null) {
            throw new IllegalArgumentException("parameter cannot be null");
        }

        mFlingMenuCancelView.setOnClickListener(onClickListener);
        // One LayoutParams instance is shared by both menu layouts, so a later change to it
        // affects both. Width fills the parent, height wraps content, and the bottom margin keeps
        // both clear of the cancel button.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = mBottomMargin;
        mFlingMenuFirstLevelLayout.setLayoutParams(lp);
        mFlingMenuSecondLevelLayout.setLayoutParams(lp);
    }

    /**
     * Show cancel button
     */
    public void showFlingMenuCancel() {
        mFlingMenuCancelLayout.setVisibility(View.VISIBLE);
    }

    public ProgressBar getProgressBar() {
        return mSpinner;
    }

    /**
     * True as soon as showSecondLevelMenu runs, even while its slide-in animation is still
     * playing.
     */
    public boolean isSecondLevelMenuShown() {
        return mFlingMenuSecondLevelLayout.getVisibility() == View.VISIBLE;
    }
}
