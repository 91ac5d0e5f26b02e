/*
 * Abstract drawable shape holding a start point, an alpha and RGB colour, and an optional frame
 * animation; subclasses draw it either by a progress value or along a duration-based animation.
 */
package com.norlavex.support.anim.bean;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.norlavex.support.anim.components.DurationAnimation;
import com.norlavex.support.anim.components.FrameAnimation;
import com.norlavex.support.anim.components.ProgressAnimation;

/**
 * 图形基类: 起点坐标、透明度和颜色, 以及可选的跳动帧动画
 */
public abstract class Shape {
	// 起点x, y
	private float x;
	private float y;
	// 透明度(0~255)与颜色
	private int alpha;
	private int red;
	private int green;
	private int blue;
	// 跳动动画
	private FrameAnimation skipAnimation;

	/**
	 * Values are stored as given, with no clamping to any range; the skip animation stays null
	 * until it is set.
	 */
	public Shape(float x, float y, int alpha, int red, int green, int blue) {
		this.x = x;
		this.y = y;
		this.alpha = alpha;
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	/**
	 * 按百分比的绘制
	 */
	public abstract void progressDraw(Canvas canvas, ProgressAnimation forecast, Paint p, int progress);

	/**
	 * 动画移动的绘制
	 */
	public abstract void durationDraw(Canvas canvas, DurationAnimation forecast, Paint p);

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public int getAlpha() {
		return alpha;
	}

	public int getRed() {
		return red;
	}

	public int getGreen() {
		return green;
	}

	public int getBlue() {
		return blue;
	}

	public FrameAnimation getSkipAnimation() {
		return skipAnimation;
	}

	/**
	 * Passing null removes the animation again.
	 */
	public void setSkipAnimation(FrameAnimation skipAnimation) {
		this.skipAnimation = skipAnimation;
	}
}
