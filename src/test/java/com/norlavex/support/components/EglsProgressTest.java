/*
 * Tests the progress overlay and the dot animations drawn in it. EglsProgress adds one
 * EglsFloateProgress to the activity's root view on show and removes it on dismiss, with its color
 * and touch handling set through setters. The animation cases trace a dot along a line by played
 * frames and by percent, and scale a framed dot down to radius 0.
 */
package com.norlavex.support.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;

import com.norlavex.support.anim.bean.Circle;
import com.norlavex.support.anim.components.BaseAnimation;
import com.norlavex.support.anim.components.DurationAnimation;
import com.norlavex.support.anim.components.FrameAnimation;
import com.norlavex.support.anim.components.ProgressAnimation;
import com.norlavex.support.utils.ViewUtil;
import com.norlavex.support.views.EglsFloateProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EglsProgressTest {

    @Test
    public void overlayIsShownOnceOnTheRootAndDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = ViewUtil.getRoot(activity);
        int before = root.getChildCount();

        EglsProgress progress = new EglsProgress(activity);
        progress.setRootBgColor(0x66000000);
        progress.setSubmit(true);
        // A second show on the same progress adds no second overlay, so the root gains exactly one
        // child.
        progress.show();
        progress.show();
        assertEquals(before + 1, root.getChildCount());
        EglsFloateProgress overlay = (EglsFloateProgress) root.getChildAt(before);
        assertEquals(0x66000000, ((ColorDrawable) overlay.getBackground()).getColor());
        // In submit mode the overlay is clickable, so touches stop there and do not reach the
        // views below.
        assertTrue("submit mode takes the touches", overlay.isClickable());
        assertSame(root, overlay.getParent());

        // Dismiss removes the overlay. setSubmit still updates the detached overlay afterwards.
        progress.dismiss();
        assertEquals(before, root.getChildCount());
        progress.setSubmit(false);
        assertFalse(overlay.isClickable());
    }

    @Test
    public void overlappingOverlaysEachGoWhenDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = ViewUtil.getRoot(activity);
        int before = root.getChildCount();
        EglsProgress first = new EglsProgress(activity);
        EglsProgress second = new EglsProgress(activity);
        // Two progress objects each add their own overlay. Dismissing them in reverse order leaves
        // the root as it was.
        first.show();
        second.show();
        second.dismiss();
        first.dismiss();
        assertEquals(before, root.getChildCount());
    }

    @Test
    public void dotsMoveStraightDownAndShrinkToNothing() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        Paint paint = new Paint();
        // The dot moves from y 10 to 70, 60 px in all. After 15 plays it is at 40, halfway, so 15
        // plays cover half of the line.
        DurationAnimation down = new DurationAnimation(new Circle(10, 10, 5, 255, 0, 0, 0)).setToX(10).setToY(70);
        down.prepare(BaseAnimation.TYPE_LINE);
        for (int i = 0; i < 15; i++) {
            down.play(canvas, paint);
        }
        assertEquals(40f, down.getNextY(), 0.001f);
        ProgressAnimation byPercent = new ProgressAnimation(new Circle(10, 10, 5, 255, 0, 0, 0)).setToX(10).setToY(70);
        byPercent.prepare(BaseAnimation.TYPE_LINE);
        // By percent, 50 gives the same halfway point: 10 + 60 × 0.5 = 40.
        assertEquals(40f, byPercent.getNextY(50), 0.001f);

        // a dot drawn with a frame picture, scaled down to radius 0 on its last frame
        FrameAnimation frames = new FrameAnimation(new Bitmap[]{Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)}, new int[]{1000}, true);
        // setFrame(2) with a target scale of 0. After three plays the animation is finished and
        // the radius has shrunk from 5 to 0.
        DurationAnimation shrink = new DurationAnimation(new Circle(50, 50, 5, 255, 0, 0, 0, frames)).setToScale(0).setFrame(2);
        shrink.prepare(BaseAnimation.TYPE_LINE);
        for (int i = 0; i < 3; i++) {
            shrink.play(canvas, paint);
        }
        assertTrue(shrink.isFinished());
        assertEquals(0f, shrink.getNextR(), 0f);
    }
}
