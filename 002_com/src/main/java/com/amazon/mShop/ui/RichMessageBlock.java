/*
 * Renders one or more RichMessage objects as rows of text inside a padded inner vertical layout,
 * over a state-dependent background that can be tinted with the message's background colour. Each
 * update overload clears the inner layout and hides the block when it gets no data. Otherwise it
 * rebuilds the background and appends views through addRichMessage. The first hyper-text of each
 * message opens a horizontal row that may also hold an icon. Empty texts and the gaps between
 * messages become spacer views. Setting a click listener makes the block focusable and stacks a
 * right arrow, styled by setArrowStyle, over the current background.
 */
package com.amazon.mShop.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.util.UIUtils;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.mShop.HyperText;
import com.amazon.rio.j2me.client.services.mShop.RichMessage;
import com.amazon.rio.j2me.client.services.mShop.TextAttributes;

import java.util.ArrayList;
import java.util.List;

public class RichMessageBlock extends LinearLayout {
    /**
     * Chooses the arrow that setOnClickListener layers on the right: REGULAR follows the view
     * state, and RED is one fixed drawable.
     */
    public enum RightArrowStyle {    
        REGULAR,
        RED
    } 
    
    private static final String TAG = "RichMessageBlock";
    
	/**
	 * Holds every message row; each update call empties it and refills it, so the outer layout
	 * keeps this as its only child.
	 */
	protected LinearLayout mContent;    
	/**
	 * Kept so that setOnClickListener can stack the arrow on top of the background that was last
	 * generated.
	 */
	protected Drawable mBackgroundDrawable;
	/**
	 * Read only when setOnClickListener builds the arrow, so setArrowStyle must be called before
	 * that.
	 */
	protected RightArrowStyle mRightArrowStyle = RightArrowStyle.REGULAR;

	public RichMessageBlock(Context context) {
		super(context);
		init();
	}

	public RichMessageBlock(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setArrowStyle(RightArrowStyle arrowStyle) {
		mRightArrowStyle = arrowStyle;
	}
	
	private void init() {
	    setOrientation(LinearLayout.VERTICAL);	    
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(lp);

		// Built white with borders but not applied here; it becomes visible only once
		// setOnClickListener or updateBackgroundDrawable sets a background.
		mBackgroundDrawable = generateBackgroundDrawable(Color.WHITE, true);
		
		int padding = getResources().getDimensionPixelSize(R.dimen.padding);
		
		mContent = new LinearLayout(getContext());
		mContent.setPadding(padding, padding, padding, padding);
		mContent.setOrientation(LinearLayout.VERTICAL);
		
        addView(mContent);
	}

	/**
	 * StateListDrawable uses the first entry, in insertion order, whose states all match, so the
	 * order of the addState calls below decides which arrow is shown.
	 */
	private Drawable getRightArrowDrawable() {
        // arrow to the right
		StateListDrawable iconStates = new StateListDrawable();

		if(mRightArrowStyle == RightArrowStyle.REGULAR) {
            // These first two entries need the window to be unfocused, so while it is, the arrow
            // shows normal or disabled even when pressed.
            iconStates.addState(new int[] { -android.R.attr.state_window_focused, android.R.attr.state_enabled },
                    getResources().getDrawable(R.drawable.arrow_right_normal));
            iconStates.addState(new int[] { -android.R.attr.state_window_focused, -android.R.attr.state_enabled },
                    getResources().getDrawable(R.drawable.arrow_right_disabled));
            // Pressed is tested before plain enabled, so an enabled view that is pressed in a
            // focused window gets the selected arrow.
            iconStates.addState(new int[] { android.R.attr.state_pressed },
                    getResources().getDrawable(R.drawable.arrow_right_selected));
            iconStates.addState(new int[] { android.R.attr.state_focused, android.R.attr.state_enabled },
                    getResources().getDrawable(R.drawable.arrow_right_selected));
            iconStates.addState(new int[] { android.R.attr.state_enabled },
                    getResources().getDrawable(R.drawable.arrow_right_normal));
            iconStates.addState(new int[] { android.R.attr.state_focused },
                    getResources().getDrawable(R.drawable.arrow_right_disabled));
            // Default drawable
            iconStates.addState(new int[] {}, getResources().getDrawable(R.drawable.arrow_right_disabled));
		}
		else if(mRightArrowStyle == RightArrowStyle.RED) {
		    // An empty state set matches every state, so the red arrow never changes.
		    iconStates.addState(new int[] {}, getResources().getDrawable(R.drawable.arrow_red));
		}
        
		// Any other style value leaves the list with no entries.
		return iconStates;
	}

	/**
	 * Pressed, focused and selected show the highlight drawable, and every other state shows the
	 * normal one. A null colour keeps the colours from the resources. If recolouring throws
	 * ClassCastException, the state list is dropped and a fixed default drawable is returned in
	 * its place.
	 */
	protected Drawable generateBackgroundDrawable(Integer backgroundColor, boolean isBordersShown) {
        // defined background drawable
        StateListDrawable backgroundStates;
        Drawable normalBackground;
        Drawable pressedBackground;
        Drawable result;
        try {
            backgroundStates = new StateListDrawable();

            result = backgroundStates;

            normalBackground = initNormalBackground(isBordersShown);
            pressedBackground = initHighlightBackground();

            if (backgroundColor != null) {
                updateBackgroundColor(normalBackground, backgroundColor);
                updateBackgroundColor(pressedBackground, backgroundColor);
            }

            // The empty set must stay last, because it matches any state and would hide the
            // entries after it.
            backgroundStates.addState(new int[] { android.R.attr.state_pressed }, pressedBackground);
            backgroundStates.addState(new int[] { android.R.attr.state_focused }, pressedBackground);
            backgroundStates.addState(new int[] { android.R.attr.state_selected }, pressedBackground);
            backgroundStates.addState(new int[] {}, normalBackground);
        } catch (ClassCastException ex) {
            Log.i(TAG, "ClassCastException occurs");
            result = getResources().getDrawable(R.drawable.rich_message_block_default);
        }

        return result;
    }

    private Drawable initHighlightBackground() {
        Drawable pressedBackground;
        pressedBackground = getResources().getDrawable(R.drawable.rich_message_pressed);
        return pressedBackground;
    }

    private Drawable initNormalBackground(boolean isBordersShown) {
        Drawable normalBackground;
        // Without borders a transparent drawable is used; updateBackgroundColor tints it only if
        // it is a LayerDrawable or GradientDrawable.
        if (isBordersShown) {
            normalBackground = getResources().getDrawable(R.drawable.rich_message_normal);
        } else {
            normalBackground = getResources().getDrawable(R.drawable.transparent_drawable);
        }
        return normalBackground;
    }

    /**
     * mutate() comes first so that the tint does not spread to other drawables loaded from the
     * same resource, which share state. Only the top (last) layer of a LayerDrawable is tinted,
     * for example index 1 of a two-layer drawable. The cast throws ClassCastException if that
     * layer is not a GradientDrawable. Other drawable types are left unchanged.
     */
    private void updateBackgroundColor(Drawable drawable, Integer backgroundColor) throws ClassCastException {
        drawable.mutate();
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            GradientDrawable shape = (GradientDrawable) layerDrawable.getDrawable(layerDrawable.getNumberOfLayers() - 1);
            shape.setColor(backgroundColor);
        } else if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(backgroundColor);
        }
    }

    /**
     * Makes one TextView per HyperText. The first one is placed in a new horizontal row after the
     * optional icon, and later ones go straight into mContent. For texts "A", "" and "B" with an
     * image link, the result is row[icon, A], a separator, then B.
     */
    protected void addRichMessage(RichMessage richMessage) {
        List<HyperText> messages = richMessage.getMessages();
        boolean isFirstLine = true;
        for (HyperText messageHyperText : messages) {
            TextAttributes textAttributes = messageHyperText.getAttributes();
            TextView contentTextView = new TextView(getContext());

            // Truncation applies only when the attribute is explicitly true, and a null value
            // counts as false; the text is cut to two lines with a trailing ellipsis.
            if (textAttributes != null && 
                    textAttributes.getAllowTruncation() != null && 
                    textAttributes.getAllowTruncation()) {
                contentTextView.setMaxLines(2);
                contentTextView.setEllipsize(TextUtils.TruncateAt.END);
            }
            boolean textNotEmpty = false;
            String text = messageHyperText.getText();
            if (!Util.isEmpty(text)) {
                textNotEmpty = true;
                // Wrapped in a one-item list because setHyperTextsToTextView takes a list.
                List<HyperText> hyperTexts = new ArrayList<HyperText>();
                hyperTexts.add(messageHyperText);
                setHyperTextsToTextView(contentTextView, getContext(), hyperTexts);
            } else { // if the message is empty, disregard this message block and add seperator
                // The separator is added at once, so for an empty first text it comes before the
                // row, which then holds only the icon, if there is one.
                addSeperatorView();
            }

            if (isFirstLine) {
                LinearLayout line = new LinearLayout(getContext());
                if(richMessage.getImageLink() != null)
                {
                    UniversalLinkImageView icon = new UniversalLinkImageView(getContext());
                    
                    int iconDimen = getResources().getDimensionPixelSize(R.dimen.rich_message_icon_dimension);
			        // A square icon, with a padding-sized gap to its right before the text.
			        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconDimen, iconDimen);
			        lp.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.padding), 0);
        			
        			icon.setLayoutParams(lp);
	    		    icon.setUniversalLink(richMessage.getImageLink());
	    		    icon.update();
		            line.addView(icon);
                }

                isFirstLine = false;
                if(textNotEmpty)
                   line.addView(contentTextView);

                mContent.addView(line);

            } else {
                if(textNotEmpty)
                    mContent.addView(contentTextView);
            }
        }
    }

    /**
     * The context is cast to AmazonActivity, so the block must be created with such an activity or
     * this throws ClassCastException.
     */
    protected void setHyperTextsToTextView(TextView textView, Context context, List<HyperText> hyperTexts) {
        UIUtils.setHyperTexts(textView, (AmazonActivity) context, hyperTexts);
    }
    
    /**
     * The arrow layer uses the background current at this call. A later updateBackgroundDrawable
     * replaces the whole background with one layer, so the arrow shows again only if this is
     * called again.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        
        setFocusable(true);
        
        LayerDrawable ld = new LayerDrawable(new Drawable[] {
            mBackgroundDrawable,
            getRightArrowDrawable()
        });
        
        setBackgroundDrawable(ld);
    }
    
    /**
     * Bullet rows are inserted from index 1, just after the first child. With content [row, B] and
     * titles t1 and t2, the result is [row, t1, t2, B]. Empty titles are skipped without moving
     * the index.
     */
    public void update(RichMessage richMessage, List<String> addOnTitles) {
        update(richMessage);
        
        if (addOnTitles != null && addOnTitles.size() > 0) {
            int index = 1;
            
            for(String title : addOnTitles) {
                if(Util.isEmpty(title))
                    continue;
                
                LinearLayout addOnTitleLine = new LinearLayout(getContext());
                addOnTitleLine.setOrientation(LinearLayout.HORIZONTAL);
                
                TextView bullet = new TextView(getContext());
                
                int bulletWidth = getResources().getDimensionPixelSize(R.dimen.rich_message_bullet_width);
			    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(bulletWidth, LayoutParams.WRAP_CONTENT);
			    lp.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.padding), 0);
        			
			    bullet.setLayoutParams(lp);
			    
                bullet.setText(R.string.bullet);
                bullet.setGravity(Gravity.RIGHT);
			    addOnTitleLine.addView(bullet);
			    
                TextView text = new TextView(getContext());
                text.setText(title);
 			    addOnTitleLine.addView(text);
                 
                // The clamp keeps the index valid. With one child, t1 goes at 1, and t2 at min(2,
                // 2), so it is appended.
                mContent.addView(addOnTitleLine, Math.min(index, mContent.getChildCount()));
                ++index;
            }
        }
    }

    /**
     * Borders are shown by default.
     */
    public void update(List<RichMessage> richMessages) {
        update(richMessages, true);
    }

    /**
     * Only the first message sets the background colour. n messages get n-1 separators. Null
     * entries add no content but still count, so [m1, null, m2] gives m1, separator, separator,
     * m2.
     */
    public void update(List<RichMessage> richMessages, boolean isBordersShown) {
        mContent.removeAllViews();

        if(richMessages == null || richMessages.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // need to update background
        Integer backgroundColor = null;
        if (richMessages.get(0) != null && richMessages.get(0).getBackgroundColor() != null) {
        	backgroundColor = richMessages.get(0).getBackgroundColor();
        }
        updateBackgroundDrawable(backgroundColor, isBordersShown);

        int totalMessageSize = richMessages.size();
        int index = 0;
        for (RichMessage richMessage : richMessages) {
            if (richMessage != null)
                addRichMessage(richMessage);
            
            ++index;
            if (index < totalMessageSize) {
                addSeperatorView();
            }
        }
     }

    /**
     * A blank View with a fixed height, so the block's background shows through as the gap.
     */
    private void addSeperatorView() {
        View seperator = new View(getContext());
        seperator.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
                getResources().getDimensionPixelSize(R.dimen.rich_message_seperator_height)));
        mContent.addView(seperator);
    }
    
    /**
     * Always draws borders; a null colour from the message keeps the resource colours.
     */
    public void update(RichMessage richMessage) {    
        mContent.removeAllViews();
        
        if(richMessage == null) {
            setVisibility(View.GONE);
            return;
        }
        
        setVisibility(View.VISIBLE);
        // need to update background
        updateBackgroundDrawable(richMessage.getBackgroundColor(), true);
        addRichMessage(richMessage);
    }

    /**
     * The background becomes a one-layer LayerDrawable, which drops any arrow layer that
     * setOnClickListener added earlier.
     */
    protected void updateBackgroundDrawable(Integer backgroundColor, boolean isBordersShown) {
        mBackgroundDrawable = generateBackgroundDrawable(backgroundColor, isBordersShown);
        LayerDrawable bd = new LayerDrawable(new Drawable[] { mBackgroundDrawable });
        setBackgroundDrawable(bd);
    }
}
