package com.norlavex.support.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;

import com.norlavex.support.utils.ViewUtil;
import com.norlavex.support.views.EglsFloateProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EglsProgressTest {

    @Test
    public void overlayIsShownOnceOnTheRootAndDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = ViewUtil.getRoot(activity);
        int before = root.getChildCount();

        EglsProgress progress = new EglsProgress(activity);
        progress.setRootBgColor(0x66000000);
        progress.setSubmit(true);
        progress.show();
        progress.show();
        assertEquals(before + 1, root.getChildCount());
        EglsFloateProgress overlay = (EglsFloateProgress) root.getChildAt(before);
        assertEquals(0x66000000, ((ColorDrawable) overlay.getBackground()).getColor());
        assertTrue("submit mode takes the touches", overlay.isClickable());
        assertSame(root, overlay.getParent());

        progress.dismiss();
        assertEquals(before, root.getChildCount());
        progress.setSubmit(false);
        assertFalse(overlay.isClickable());
    }
}
