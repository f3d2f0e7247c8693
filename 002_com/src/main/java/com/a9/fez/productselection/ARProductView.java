package com.a9.fez.productselection;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ARProductView extends FrameLayout {
  public ARProductView(Context context) {
    super(context);
  }

  public ARProductView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ARProductView(
      Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Uses the MeasureSpec with the smaller size for both sides, so the view is square.
   * With equal modes the smaller size wins, e.g. 800x600 measures 600x600.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec)) {
      super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    } else {
      super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
  }
}
