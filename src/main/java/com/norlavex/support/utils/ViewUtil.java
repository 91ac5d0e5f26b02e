package com.norlavex.support.utils;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * View helpers.
 */
public class ViewUtil {

    /**
     * <p>Activity 的内容根布局 (android.R.id.content), to which overlays are added; null when the
     * activity has no window content yet
     */
    public static FrameLayout getRoot(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        View root = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return (root instanceof FrameLayout) ? (FrameLayout) root : null;
    }
}
