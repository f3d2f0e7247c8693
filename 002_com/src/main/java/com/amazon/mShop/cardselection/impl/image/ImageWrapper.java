/*
 * A RelativeLayout that inflates the image-with-progress layout into itself when constructed. It
 * looks up its image view and progress spinner by id and starts with the spinner hidden. A caller
 * can attach an ImageDelegate, which the wrapper only stores. setBitmapCache accepts a BitmapCache
 * and does nothing with it.
 */
package com.amazon.mShop.cardselection.impl.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.amazon.mShop.cardselection.impl.R$id;
import com.amazon.mShop.cardselection.impl.R$layout;
import com.amazon.mShop.cardsselection.impl.image.BitmapCache;

public class ImageWrapper extends RelativeLayout {

	private ImageView imageView;
	private ProgressBar spinner;
	private ImageDelegate imageDelegate;
	
	
	public ImageWrapper(Context context, AttributeSet attrs) {
	    super(context,attrs);
	    init(context);
	}
	  
	private void init(Context context) {
	      // Inflating with this as root places the layout's children inside this wrapper, so the
	      // ids below resolve among them.
	      View view = View.inflate(context,R$layout.card_based_selection_android_image_with_progress_wrapper, this);
	      imageView = (ImageView) view.findViewById(R$id.image);
	      spinner = (ProgressBar) view.findViewById(R$id.spinner);
	      // GONE hides the spinner and also removes it from layout, so it takes no space until
	      // shown.
	      spinner.setVisibility(GONE);
	}
	
	public void setImageDelegate(ImageDelegate imageDelegate){
		this.imageDelegate = imageDelegate;
	}
	
	public void setBitmapCache(BitmapCache bitmapCache){
		
	}

	
}
