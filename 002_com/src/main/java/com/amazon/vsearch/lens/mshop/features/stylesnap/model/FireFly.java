/*
 * Scatters twenty dots at random points inside a bounding Rect and can later pull them onto
 * detected boxes. Each Item takes one of three radii and owns two animators that repeat forever in
 * reverse. One jitters the dot around its center within that radius, and the other pulses its
 * alpha between 128 and 255. The constructor gathers every animator into one AnimatorSet, which
 * start plays all together. Every frame calls the shared Item.Update listener so the caller can
 * redraw from getList. animateToBox stops each dot's jitter and moves its center onto the center
 * of a randomly chosen box over 200 ms.
 */
package com.amazon.vsearch.lens.mshop.features.stylesnap.model;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FireFly {

  private static final int MIN_RAND_ANIM_FACTOR = 500;
  private static final int MIN_ANIM_DURATION = 100;
  private static final int COUNT_RADIUS_SIZE = 3;
  private static final String X_VALUE = "x_value";
  private static final String Y_VALUE = "y_value";
  /**
   * This array is static and shared: each new FireFly overwrites the three radii, and an Item
   * reads them only when it is constructed, so later Items use the most recent values.
   */
  private static final int[] RADIUS = new int[COUNT_RADIUS_SIZE];

  private List<Item> mList;
  private AnimatorSet mAnimatorSet;
  private static final int NUM_FIRE_FLY = 20;

  public FireFly(Rect bound, Item.Update listener, int radius0, int radius1, int radius2) {
    mList = new ArrayList<>();
    mAnimatorSet = new AnimatorSet();
    int w = bound.width();
    int h = bound.height();
    RADIUS[0] = radius0;
    RADIUS[1] = radius1;
    RADIUS[2] = radius2;
    Random random = new Random();
    List<Animator> animatorList = new ArrayList<>();
    for (int i = 0; i < NUM_FIRE_FLY; i++) {
      // Picks a random index in the w*h area. Because p is a float, the division is not integer
      // division. Example: w=100 and p=250 give x=left+50 and y=top+2.5. A zero width or height
      // makes nextInt throw.
      float p = random.nextInt(w * h);
      float x = (p % w) + bound.left;
      float y = (p / w) + bound.top;
      PointF location = new PointF(x, y);
      Item item = new Item(location, listener);
      mList.add(item);
      animatorList.add(item.getLocAnimator());
      animatorList.add(item.getAlphaAnimator());
    }
    mAnimatorSet.playTogether(animatorList);
  }

  public void start() {
    mAnimatorSet.start();
  }

  public void stop() {
    mList.clear();
    mAnimatorSet.cancel();
  }

  public void animateToBox(List<BoundingBox.Item> items) {
    for (Item item : mList) {
      item.animateToBox(items);
    }
  }

  public List<Item> getList() {
    return mList;
  }

  public static class Item {

    private PointF loc;
    private int r;
    private int alpha;
    private PointF center;
    private ValueAnimator locAnimator;
    private ValueAnimator alphaAnimator;
    private Update mUpdateListener;

    Item(PointF point, Update listener) {
      mUpdateListener = listener;
      loc = new PointF();
      loc.set(point);
      center = new PointF();
      center.set(point);

      Random random = new Random();

      r = RADIUS[random.nextInt(COUNT_RADIUS_SIZE)];

      // init replaces this animator, so getLocAnimator returns the one built there.
      locAnimator = ValueAnimator.ofFloat(0f, 1f);
      alphaAnimator = ValueAnimator.ofInt(128, 255);
      init();
    }

    public int getRadius() {
      return r;
    }

    public int getAlpha() {
      return alpha;
    }

    public PointF getLocation() {
      return loc;
    }

    ValueAnimator getAlphaAnimator() {
      return alphaAnimator;
    }

    ValueAnimator getLocAnimator() {
      return locAnimator;
    }

    private void init() {
      // Each axis gets a random offset in [-r, r), which is the far end of that dot's jitter.
      float startX = (float) (Math.random() * 2 - 1) * r;
      float startY = (float) (Math.random() * 2 - 1) * r;

      PropertyValuesHolder x = PropertyValuesHolder.ofFloat(X_VALUE, 0f, startX);
      PropertyValuesHolder y = PropertyValuesHolder.ofFloat(Y_VALUE, 0f, startY);
      // The float range given here is superseded by setValues, so only the x and y holders drive
      // the update.
      locAnimator = ValueAnimator.ofFloat(0f, (float) Math.random());
      locAnimator.setValues(x, y);
      locAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
      // Each item draws its own duration from 100 to just under 600 ms, so the dots move out of
      // step with each other.
      locAnimator.setDuration(MIN_ANIM_DURATION + (long) (Math.random() * MIN_RAND_ANIM_FACTOR));
      locAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          float startX = (float) locAnimator.getAnimatedValue(X_VALUE);
          float startY = (float) locAnimator.getAnimatedValue(Y_VALUE);
          // Resetting to the center before offsetting keeps the jitter relative to the center, so
          // offsets do not add up from frame to frame.
          loc.set(center);
          loc.offset(startX, startY);
          mUpdateListener.onUpdate();
        }
      });

      locAnimator.setRepeatMode(ValueAnimator.REVERSE);
      locAnimator.setRepeatCount(ValueAnimator.INFINITE);

      alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
      alphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
      alphaAnimator.setDuration(MIN_ANIM_DURATION + (long) (Math.random() * MIN_RAND_ANIM_FACTOR));
      alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          alpha = (int) alphaAnimator.getAnimatedValue();
          mUpdateListener.onUpdate();
        }
      });
    }

    /**
     * An empty items list makes the get call below throw.
     */
    void animateToBox(List<BoundingBox.Item> items) {
      int num = items.size();
      int index = (int) (Math.random() * num);

      BoundingBox.Item item = items.get(index);

      RectF r = item.getOriginal();

      // The offset between the box center and the dot's center; the animator below runs it down to
      // zero over 200 ms.
      float tx = r.centerX() - center.x;
      float ty = r.centerY() - center.y;

      float l = (float) Math.sqrt(tx * tx + ty * ty);

      ValueAnimator animator = ValueAnimator.ofFloat(l, 0f);
      animator.setInterpolator(new AccelerateDecelerateInterpolator());
      PropertyValuesHolder x = PropertyValuesHolder.ofFloat(X_VALUE, tx, 0);
      PropertyValuesHolder y = PropertyValuesHolder.ofFloat(Y_VALUE, ty, 0);
      animator.setValues(x, y);
      animator.setDuration(200);
      // The jitter and pulse are cancelled first so they stop writing loc and alpha during the
      // move. Alpha keeps whatever value it had last.
      locAnimator.cancel();
      alphaAnimator.cancel();
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          float tx = (float) animator.getAnimatedValue(X_VALUE);
          float ty = (float) animator.getAnimatedValue(Y_VALUE);
          // As tx and ty reach zero, the dot lands on the box center. center itself is
          // overwritten, so it stays on the box afterwards.
          float x = r.centerX() + tx;
          float y = r.centerY() + ty;
          center.set(x, y);
          loc.set(center);
          mUpdateListener.onUpdate();
        }
      });
      animator.start();
    }

    public interface Update {
      void onUpdate();
    }
  }
}
