/*
 * Steps through an array of bitmaps, holding each until its matching duration in milliseconds has
 * passed, measured with the system clock on each nextFrame call. Callers poll nextFrame once per
 * draw. After the last frame, a non-repeating sequence returns null and marks itself finished,
 * while a repeating one restarts from the first bitmap. Pausing stops the elapsed time from being
 * updated, so the current frame stays on screen.
 */
package com.norlavex.support.anim.components;

import android.graphics.Bitmap;

/**
 * 帧动画，按每张图片的停留时间依次切换图片
 */
public class FrameAnimation {
	// 图片资源
	private Bitmap[] bitmaps;
	// 间隔停留时间
	private int[] durations;
	// 是否循环
	protected boolean isRepeat;
	//重复执行次数
	protected int repeatCount;
	// 是否动画完毕,默认不执行完毕
	private boolean isFinished;
	// 是否暂停执行,默认不暂停
	private boolean isPaused;
	// 上一张图片展现的时间
	protected Long lastBitmapTime;
	// 当前步骤记数
	protected int step;
	
	//当前图片已经展现的时间
	private long lastDuration;

	public FrameAnimation(Bitmap[] bitmaps, int[] durations, boolean isRepeat) {
		this.bitmaps = bitmaps;this.durations = durations;
		this.isRepeat = isRepeat;
		// 初始化其他的变量默认
		isFinished = false;
		isPaused = false;
		lastBitmapTime = null;
		step = 0;
	}

	/**
	 * 得到第一帧动画的第一张图片，一般情况下用于停止时的帧，或者第一次调用帧的处理
	 * @return
	 */
	public Bitmap getStopFrame(){
		step = 0;
		return bitmaps[0];
	}
	
	/**
	 * 按顺序取数组里面的下一帧图片,每次重开的时候需要动画的帧数进行条件
	 * @return
	 */
	public Bitmap nextFrame() {
		// 当前绘出的图片
		Bitmap bitmap = null;
		// 如果取完帧数之后，会出现重复的现象
		if (step >= bitmaps.length) {
			// When step has run past the end and the sequence repeats, clearing lastBitmapTime
			// makes the branch below reset step to 0.
			if (isRepeat) {
				// 第一：动画还未完毕标志，第二：动画开始时间置为初始时间（一开始开始的时间，即执行正常的循环）
				isFinished = false;
				// 上一次图片时间置为空，即是从头开始
				lastBitmapTime = null;
			} else {// 不循环的情况下
				isFinished = true;
				return bitmap;
			}
		}
		// 如果上一次的动画为空，表示还没开始播或者再从头播，都表示需要现在得到一份动画空间（一般情况下，即第一次运行），直接取第一帧图片的位置，并更新执行需要开始的时间
		if (lastBitmapTime == null) {
			lastBitmapTime = System.currentTimeMillis();
			bitmap = bitmaps[step = 0];
		} else {
			// 暂停时不更新消耗时间
			long nowTime = System.currentTimeMillis();// 当前时间记录
			if (!isPaused) {
				lastDuration = nowTime - lastBitmapTime;// 消耗时间
			}
			// Example: with durations[0] = 100, at 80 ms elapsed bitmap 0 is returned again; at
			// 120 ms bitmap 0 is returned once more, the clock resets and step moves to 1.
			if (lastDuration <= durations[step]) {
				bitmap = bitmaps[step];
			} else if (!isPaused) {
				// 时间流走到正常的状态
				lastBitmapTime = nowTime;
				bitmap = bitmaps[step++];
			} else {
				// 暂停时停留在当前图片
				bitmap = bitmaps[step];
			}
		}
		return bitmap;
	}

	/**
	 * 恢复动画执行,当前为空实现
	 * @param part 执行到哪儿个部分 
	 * @param time 已经消耗的时间
	 */
	public void resumeAnimation(int part, float time){
		
	}
	
	/**
	 * 暂停动画执行,当前为空实现
	 * @param part 执行到哪儿个部分 
	 * @param time 已经消耗的时间
	 */
	public void pauseAnimation(int part, long time){
		
	}
	
	public boolean isPaused() {
		return isPaused;
	}

	public void setPaused(boolean isPause) {
		this.isPaused = isPause;
	}

	public boolean isFinished() {
		return isFinished;
	}

}
