/*
 * Builds, in code, a vertical overlay with a one-line title bar above a log area of fixed height,
 * and hands out both text views for others to fill. Colours and text sizes are set here. The log
 * area can scroll but takes no focus or clicks.
 */
package com.norlavex.support.views;

import android.app.Activity;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlavex.support.R;

/**
 * The debug watcher overlay: a title bar and below it a scrolling text area of fixed height
 * (200dp) that the watcher appends log lines to. It takes no touches, so the game beneath stays
 * usable.
 */
public class EglsWatcherView extends LinearLayout {

    private TextView tvWatcherBar;
    private TextView tvWatcherContent;

    public EglsWatcherView(Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        setGravity(Gravity.TOP);

        tvWatcherBar = new TextView(activity);
        tvWatcherBar.setText("Watcher");
        tvWatcherBar.setTextColor(Color.WHITE);
        tvWatcherBar.setBackgroundColor(Color.parseColor("#CC1E3A5F"));
        tvWatcherBar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvWatcherBar.setSingleLine(true);
        addView(tvWatcherBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tvWatcherContent = new TextView(activity);
        tvWatcherContent.setTextColor(Color.parseColor("#FF7CFC00"));
        tvWatcherContent.setBackgroundColor(Color.parseColor("#99000000"));
        tvWatcherContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // setMovementMethod makes the view focusable and clickable, so the three lines below must
        // come after it to turn those off again.
        tvWatcherContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvWatcherContent.setFocusable(false);
        tvWatcherContent.setClickable(false);
        tvWatcherContent.setLongClickable(false);
        // The log area's height is fixed and does not follow its text; longer text is reached by
        // scrolling.
        int height = getResources().getDimensionPixelSize(R.dimen.egls_support_dp_200);
        addView(tvWatcherContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    /**
     * <p>标题栏
     */
    public TextView getWatcheBar() {
        // The live view is returned, so callers change its text or colours directly.
        return tvWatcherBar;
    }

    /**
     * <p>日志内容
     */
    public TextView getWatcherContent() {
        return tvWatcherContent;
    }
}
