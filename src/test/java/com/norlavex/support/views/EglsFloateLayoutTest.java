package com.norlavex.support.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.norlavex.support.base.Settings;
import com.norlavex.support.utils.ViewUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EglsFloateLayoutTest {

    private static void touch(EglsFloateLayout v, int action, float rawX, float rawY) {
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, rawX, rawY, 0);
        v.onTouchEvent(e);
        e.recycle();
    }

    @After
    public void resetDisplay() {
        Settings.deviceDisplayWidth = 0;
        Settings.deviceDisplayHeight = 0;
    }

    @Test
    public void dragFollowsTheFingerAndSnapsToTheNearerEdge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.deviceDisplayWidth = 1000;
        Settings.deviceDisplayHeight = 600;
        EglsFloateLayout v = new EglsFloateLayout(activity);
        ViewUtil.getRoot(activity).addView(v, new FrameLayout.LayoutParams(100, 100));
        v.layout(0, 0, 100, 100);
        v.setEnableMove(true);

        touch(v, MotionEvent.ACTION_DOWN, 50, 50);
        touch(v, MotionEvent.ACTION_MOVE, 650, 2000);
        assertTrue(v.isMoving());
        assertEquals(600f, v.getX(), 0.01f);
        assertEquals("kept on screen", 500f, v.getY(), 0.01f);
        touch(v, MotionEvent.ACTION_UP, 650, 2000);
        assertFalse(v.isMoving());
        assertEquals(900f, v.getX(), 0.01f);
        assertTrue(v.isOnRight());

        touch(v, MotionEvent.ACTION_DOWN, 650, 300);
        touch(v, MotionEvent.ACTION_MOVE, 100, 300);
        touch(v, MotionEvent.ACTION_UP, 100, 300);
        assertEquals(0f, v.getX(), 0.01f);
        assertTrue(v.isOnLeft());

        v.setEnableMove(false);
        touch(v, MotionEvent.ACTION_DOWN, 50, 300);
        touch(v, MotionEvent.ACTION_MOVE, 800, 300);
        assertFalse(v.isMoving());
        assertEquals(0f, v.getX(), 0.01f);
    }
}
