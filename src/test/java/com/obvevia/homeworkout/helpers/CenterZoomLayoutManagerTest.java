/*
 * Checks that CenterZoomLayoutManager scales each child by its distance from the list centre, in
 * both vertical and horizontal orientation, before and after a scroll.
 */
package com.obvevia.homeworkout.helpers;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CenterZoomLayoutManagerTest {

    /** A 1000 px list of 100 px children: the centre is at 500 and the minimum scale from 450 away. */
    @Test
    public void scalesChildrenByDistanceAlongOrientation() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Each pass builds a fresh list, so the two orientations share no layout state.
        for (int orientation : new int[]{LinearLayoutManager.VERTICAL, LinearLayoutManager.HORIZONTAL}) {
            boolean vertical = orientation == LinearLayoutManager.VERTICAL;
            RecyclerView list = new RecyclerView(activity);
            list.setLayoutManager(new CenterZoomLayoutManager(activity, orientation, false));
            list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View item = new View(parent.getContext());
                    // -1 is MATCH_PARENT across the list and 100 px along it, so children start at
                    // 0, 100, 200 and so on.
                    item.setLayoutParams(new RecyclerView.LayoutParams(vertical ? -1 : 100, vertical ? 100 : -1));
                    return new RecyclerView.ViewHolder(item) {};
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {}

                @Override
                public int getItemCount() {
                    return 30;
                }
            });
            // A fixed 1000 px size plus an explicit measure and layout makes the layout manager
            // place the children and set their scale without waiting for a frame.
            activity.setContentView(list, new ViewGroup.LayoutParams(1000, 1000));
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 1000);

            // Centred at 50 and 450: 450 and 50 px from the centre.
            assertScale(0.7f, list, 0);
            // 50 px off centre gives 1 - 0.3 * 50 / 450, about 0.9667, between full scale at the
            // centre and 0.7.
            assertScale(1f - 0.3f * 50 / 450, list, 4);

            // Scrolling 50 px along the orientation moves every child 50 px toward the start, and
            // the scale is recomputed by the time scrollBy returns.
            list.scrollBy(vertical ? 0 : 50, vertical ? 50 : 0);
            // Now centred at 500 and 400.
            assertScale(1f, list, 5);
            // 100 px off centre gives about 0.9333.
            assertScale(1f - 0.3f * 100 / 450, list, 4);
        }
    }

    /**
     * Both axes must carry the same scale, and the holder lookup expects the position to be laid
     * out.
     */
    private static void assertScale(float expected, RecyclerView list, int position) {
        View child = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(expected, child.getScaleX(), 1e-4f);
        assertEquals(expected, child.getScaleY(), 1e-4f);
    }
}
