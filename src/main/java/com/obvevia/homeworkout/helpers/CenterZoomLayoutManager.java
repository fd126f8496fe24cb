/*
 * Extends LinearLayoutManager so that each visible child is scaled down by its distance from the
 * centre of the list along the scroll axis. After every layout pass and every scroll step on the
 * active axis, each child's centre is compared with the list's centre. The scale falls linearly
 * from 1 at the centre to 0.7 at 90 percent of the half-length and stays at 0.7 beyond that.
 */
package com.obvevia.homeworkout.helpers;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CenterZoomLayoutManager extends LinearLayoutManager {

    /**
     * Fraction removed from the full size at the farthest distance: the minimum scale is 1 − 0.3 =
     * 0.7.
     */
    private final float mShrinkAmount = 0.3f;
    /**
     * Multiplied by half the list's length to get the distance at which the minimum scale is
     * reached.
     */
    private final float mShrinkDistance = 0.9f;

    public CenterZoomLayoutManager(Context context) {
        super(context);
    }

    public CenterZoomLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Scales after each layout pass, so children appear correctly sized before the user has
     * scrolled at all.
     */
    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        scaleChildren();
    }

    /**
     * Returns 0 without scrolling when the orientation is horizontal, so no vertical movement is
     * consumed in that mode.
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getOrientation() == LinearLayoutManager.VERTICAL) {
            int scrolled = super.scrollVerticallyBy(dy, recycler, state);
            float midpoint = getHeight() / 2.f;
            float d0 = 0.f;
            float d1 = mShrinkDistance * midpoint;
            float s0 = 1.f;
            float s1 = 1.f - mShrinkAmount;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                float childMidpoint =
                        (getDecoratedBottom(child) + getDecoratedTop(child)) / 2.f;
                // The distance is clamped to d1, so children far from the centre all get the
                // minimum scale.
                float d = Math.min(d1, Math.abs(midpoint - childMidpoint));
                // Linear interpolation: with height 1000, midpoint 500 and d1 450, a child centred
                // at 275 has d 225 and scale 1 − 0.3 × 225/450 = 0.85.
                float scale = s0 + (s1 - s0) * (d - d0) / (d1 - d0);
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
            return scrolled;
        } else {
            return 0;
        }
    }

    /**
     * Measures distance from the centre along the orientation, as the scroll methods do.
     */
    private void scaleChildren() {
        boolean vertical = getOrientation() == LinearLayoutManager.VERTICAL;
        // The shared step for both orientations, called from onLayoutCompleted, where no scroll
        // direction is at hand.
        float midpoint = (vertical ? getHeight() : getWidth()) / 2.f;
        float d0 = 0.f;
        float d1 = mShrinkDistance * midpoint;
        float s0 = 1.f;
        float s1 = 1.f - mShrinkAmount;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childMidpoint = vertical
                    ? (getDecoratedBottom(child) + getDecoratedTop(child)) / 2.f
                    : (getDecoratedRight(child) + getDecoratedLeft(child)) / 2.f;
            float d = Math.min(d1, Math.abs(midpoint - childMidpoint));
            float scale = s0 + (s1 - s0) * (d - d0) / (d1 - d0);
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }

    /**
     * Mirror of scrollVerticallyBy using widths and left/right edges; returns 0 when the
     * orientation is vertical.
     */
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
            int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
            float mid = getWidth() / 2.f;
            float d0 = 0.f;
            float d1 = mShrinkDistance * mid;
            float s0 = 1.f;
            float s1 = 1.f - mShrinkAmount;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                float childMid =
                        (getDecoratedRight(child) + getDecoratedLeft(child)) / 2.f;
                // Clamped as in the vertical case: width 800 gives mid 400 and d1 360, and a child
                // centred at 40 or further out gets scale 0.7.
                float d = Math.min(d1, Math.abs(mid - childMid));
                float scale = s0 + (s1 - s0) * (d - d0) / (d1 - d0);
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
            return scrolled;
        } else {
            return 0;
        }
    }
}
