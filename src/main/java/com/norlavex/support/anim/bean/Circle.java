package com.norlavex.support.anim.bean;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.norlavex.support.anim.components.DurationAnimation;
import com.norlavex.support.anim.components.FrameAnimation;
import com.norlavex.support.anim.components.ProgressAnimation;

/**
 * Drawn either as an anti-aliased filled circle or, when a skip animation is set, as that
 * animation's current frame scaled to the circle's diameter.
 */
public class Circle extends Shape {
	// 圆的半径
	private float r;

	// 绘制结果
	private Bitmap skipBitmap;

	/**
	 * 构造,动画类型为常用类型
	 * 
	 * @param x
	 * @param y
	 * @param r
	 * @param alpha
	 * @param red
	 * @param green
	 * @param blue
	 */
	public Circle(float x, float y, float r, int alpha, int red, int green,
			int blue) {
		super(x, y, alpha, red, green, blue);
		this.r = r;
	}

	/**
	 * 构造,动画类型为跳动动画
	 * 
	 * @param x
	 * @param y
	 * @param r
	 * @param alpha
	 * @param red
	 * @param green
	 * @param blue
	 * @param skipAnimation
	 */
	public Circle(float x, float y, float r, int alpha, int red, int green,
			int blue, FrameAnimation skipAnimation) {
		super(x, y, alpha, red, green, blue);
		this.r = r;
		setSkipAnimation(skipAnimation);
	}

	/**
	 * 按百分比的绘制，不能用帧动画
	 * 
	 * @param canvas
	 *            画布
	 * @param forecast
	 *            关于移动的预设记数
	 * @param p
	 *            画笔
	 */
	@Override
	public void progressDraw(Canvas canvas, ProgressAnimation forecast,
			Paint p, int progress) {
		// Only alpha comes from the animation; the colour channels stay the shape's own. The cast
		// truncates, so 127.9 becomes 127.
		p.setARGB((int) forecast.getNextAlpha(progress), getRed(), getGreen(),
				getBlue());
		p.setAntiAlias(true);

		// 画图
		canvas.drawCircle(forecast.getNextX(progress),
				forecast.getNextY(progress), forecast.getNextR(progress), p);
	}

	/**
	 * 动画移动的绘制
	 * 
	 * @param canvas
	 *            画布
	 * @param forecast
	 *            关于移动的预设记数
	 * @param p
	 *            画笔
	 */
	@Override
	public void durationDraw(Canvas canvas, DurationAnimation forecast, Paint p) {
		p.setARGB((int) forecast.getNextAlpha(), getRed(), getGreen(),
				getBlue());
		p.setAntiAlias(true);
		// 第一步如果预设图像不为空，则需要跳动动画
		if (getSkipAnimation() != null) {
			// 第二步画笔设置不透明度
			p.setAlpha((int) forecast.getNextAlpha());
			// 每一次调用都绘出下一帧的跳跃动画
			skipBitmap = getSkipAnimation().nextFrame();

			// 不循环的帧动画播放完毕后没有下一帧; a radius that rounds to a 0-pixel diameter
			// draws nothing, as a bitmap cannot be scaled to 0 pixels.
			if (skipBitmap != null && Math.round(forecast.getNextR() * 2) > 0) {
				// 第三步变形矩阵就对图片有作用
				int w = skipBitmap.getWidth();
				// The scale maps both sides onto the diameter 2r, e.g. a 50x100 frame with r = 25
				// gets scale 1.0 by 0.5.
				int h = skipBitmap.getHeight();
				Matrix matrix = new Matrix();
				matrix.setScale(forecast.getNextR() * 2 / w, forecast.getNextR() * 2
						/ h);
				skipBitmap = Bitmap.createBitmap(skipBitmap, 0, 0, w, h, matrix, true);

				// Shifting by r on both axes puts the centre of the scaled bitmap at the animated
				// (x, y).
				canvas.drawBitmap(skipBitmap, forecast.getNextX()
						- forecast.getNextR(), forecast.getNextY()
						- forecast.getNextR(), p);
			}

			// 随时释放资源
			if (skipBitmap != null && !skipBitmap.isRecycled()) {
				// Only the field reference is dropped; the next call fetches a fresh frame anyway.
				skipBitmap = null;
			}
		} else {// 非跳动动画配置下
			// 画图
			canvas.drawCircle(forecast.getNextX(), forecast.getNextY(),
					forecast.getNextR(), p);
		}
	}

	public float getR() {
		return r;
	}

	public void setR(float r) {
		this.r = r;
	}
}
