/*
 * Spreads out bounding-box items whose centers lie too close together. adjust walks the input in
 * order and compares each rectangle's center with every rectangle already accepted. When a
 * distance is below the threshold, it tries up to four candidate offsets and keeps the first one
 * that leaves the box inside the bound and at least the threshold away from every accepted center.
 * If no candidate passes, the box stays where it is. Each result becomes a new Item whose display
 * rect is collapsed to its center, ready for BoundingBox to grow it.
 */
package com.amazon.vsearch.lens.mshop.features.stylesnap.model;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class OverlapAdjust {

    private final List<BoundingBox.Item> mList;
    private final RectF mBound;
    private final int mThreshold;

    public OverlapAdjust(List<BoundingBox.Item> list, RectF bound, int threshold) {
        // The list is held rather than copied, and adjust moves each input item's original RectF
        // in place.
        mList = list;
        mBound = bound;
        mThreshold = threshold;
    }

    public List<BoundingBox.Item> adjust() {
        List<BoundingBox.Item> list = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            RectF r1 = mList.get(i).getOriginal();
            // A candidate is kept only if isValid passes against every accepted box, so one
            // successful move clears all conflicts at that point. Later j values then compare
            // against the moved r1.
            for (int j = 0; j < list.size(); j++) {
                RectF r2 = list.get(j).getOriginal();

                // distance truncates toward zero, so a true distance of 49.9 counts as 49 against
                // the threshold.
                int actual = distance(r1, r2);

                if (actual < mThreshold) {
                    // Example with threshold 50: r1's center is (110,120) and r2's is (100,100),
                    // so r1 lies below and right of r2. The first candidate is dy = 50 - 20 = 30,
                    // which moves r1's center to (110,150), exactly 50 below r2's.
                    float[][] steps = getOffsetArray(r1, r2);
                    for(int k = 0; k < steps.length; k++){
                        RectF adjusted = new RectF(r1);
                        adjusted.offset(steps[k][0], steps[k][1]);
                        if(isValid(list,adjusted)){
                            r1.set(adjusted);
                            break;
                        }
                    }
                }
            }
            RectF r1new = new RectF(r1.centerX(), r1.centerY(), r1.centerX(), r1.centerY());
            // The new Item copies r1 and starts its display as a zero-size rect at r1's center.
            BoundingBox.Item item = new BoundingBox.Item(r1, r1new, mList.get(i).shouldDrawBBx());
            list.add(item);
        }

        return list;
    }

    // Candidate offsets for r1, depending on which side of r2's center r1's center lies.
    private float [][] getOffsetArray(RectF r1, RectF r2) {
        int distanceThreshold = mThreshold;
        float c2x = r2.centerX();
        float c2y = r2.centerY();

        float c1x = r1.centerX();
        float c1y = r1.centerY();

        // Each branch orders its candidates the same way: first a vertical move away from r2, then
        // a horizontal move away, then the two moves to the opposite sides. Each candidate changes
        // one axis so the centers end exactly the threshold apart on that axis. Coinciding centers
        // fall into the last branch and try moving up first.
        if(c1y > c2y){
            if(c1x>c2x){
                return new float[][]{
                        new float[]{
                          0,
                                distanceThreshold - (c1y - c2y)
                        },
                        new float[]{
                                distanceThreshold - (c1x - c2x),
                                0
                        },
                        new float[]{
                                0,
                                (-1*distanceThreshold) - (c1y - c2y)
                        },
                        new float[]{
                                (-1*distanceThreshold) - (c1x - c2x),
                                0
                        }

                };
            }else{
                return new float[][]{
                        new float[]{
                                0,
                                distanceThreshold - (c1y - c2y)
                        },
                        new float[]{
                                (-1*distanceThreshold) - (c1x - c2x),
                                0
                        },
                        new float[]{
                                0,
                                (-1*distanceThreshold) - (c1y - c2y)
                        },
                        new float[]{
                                distanceThreshold - (c1x - c2x),
                                0
                        }

                };
            }
        }else{
            if(c1x>c2x){
                return new float[][]{
                        new float[]{
                                0,
                                (-1*(distanceThreshold)) - (c1y - c2y)
                        },
                        new float[]{
                                distanceThreshold - (c1x - c2x),
                                0
                        },
                        new float[]{
                                0,
                                distanceThreshold - (c1y - c2y)
                        },
                        new float[]{
                                (-1*(distanceThreshold + c1x - c2x)),
                                0
                        }

                };
            }else{
                return new float[][]{
                        new float[]{
                                0,
                                (-1*distanceThreshold) - (c1y - c2y)
                        },
                        new float[]{
                                (-1*distanceThreshold) - (c1x - c2x),
                                0
                        },
                        new float[]{
                                0,
                                distanceThreshold - (c1y - c2y)
                        },
                        new float[]{
                                distanceThreshold - (c1x - c2x),
                                0
                        }

                };
            }
        }
    }

    private boolean isValid(List<BoundingBox.Item> list, RectF r) {
        // A candidate must lie wholly inside mBound and at least the threshold from every accepted
        // center.
        if (mBound.contains(r)) {
            for (int i = 0; i < list.size(); i++) {
                RectF rr = list.get(i).getOriginal();
                int actual = distance(r, rr);
                if (actual < mThreshold) {
                    return false;
                }
            }
        }else{
            return false;
        }

        return true;
    }

    /**
     * Euclidean distance between the two centers, truncated to an int.
     */
    private int distance(RectF r1, RectF r2) {
        return (int) Math.sqrt(Math.pow(r1.centerX() - r2.centerX(), 2) + Math.pow(r1.centerY() - r2.centerY(), 2));
    }
}
