package com.norlavex.platform.views;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 *
 * 自动轮播ViewPager
 */

public class EglsAutoPlayViewPager extends ViewPager {
	private Handler handler;
	private Runnable autoPlayRunnable;
	private int count = 0;
	private int currentPosition = 0;
	private boolean autoPlay = true;
	private boolean enableSlide=false;

	public EglsAutoPlayViewPager(@NonNull Context context) {
		super(context);
		init();
	}

	public EglsAutoPlayViewPager(@NonNull Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		handler = new Handler();
		autoPlayRunnable = new Runnable() {
			@Override
			public void run() {
				// Wraps to the first page after the last one, so with 3 pages the order runs 0, 1,
				// 2, 0, 1, and so on.
				if (currentPosition == (getAdapter().getCount() - 1)) {
					currentPosition = 0;
				} else {
					currentPosition++;
				}
				// The runnable reposts itself, so paging repeats every 3000 ms until setAdapter
				// or onDetachedFromWindow removes it.
				handler.postDelayed(this, 3000);
				setCurrentItem(currentPosition);
			}
		};
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Unless slide is enabled, swipes are neither intercepted nor handled, so only the timer
		// changes pages.
		return enableSlide?super.onInterceptTouchEvent(ev):false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return enableSlide?super.onTouchEvent(ev):false;
	}

	@Override
	public void setAdapter(@Nullable PagerAdapter adapter) {
		super.setAdapter(adapter);
		// Any pending tick is cancelled first, so replacing the adapter never leaves two loops
		// running.
		if (autoPlayRunnable != null && handler != null) {
			handler.removeCallbacks(autoPlayRunnable);
		}
		count = adapter != null ? adapter.getCount() : 0;
		// A new adapter shows its first page, so the loop counts from there.
		currentPosition = 0;
		// Empty and single-page adapters never start the loop. setAutoPlay only takes effect on
		// the next setAdapter call.
		if (count > 1 && autoPlay) {
			handler.postDelayed(autoPlayRunnable, 3000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The screen is gone: the pending tick is dropped, so the loop no longer holds this view.
		handler.removeCallbacks(autoPlayRunnable);
		super.onDetachedFromWindow();
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public void setEnableSlide(boolean enableSlide){
		this.enableSlide=enableSlide;
	}
}
