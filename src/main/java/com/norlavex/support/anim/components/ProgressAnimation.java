package com.norlavex.support.anim.components;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.norlavex.support.anim.bean.Circle;
import com.norlavex.support.anim.bean.Shape;

/**
 * 该类为控制按百分之波动在动画的类，每点都有不同绘图参数，和不同的动画移动处理
 * 
 */
public class ProgressAnimation extends BaseAnimation{
	
	/**
	 * Stateless: each draw depends only on the progress passed in, expected 0..100.
	 */
	public ProgressAnimation(Shape shape) {
		super(shape);
	}

	public void play(Canvas canvas, Paint p, int progress) {
		mShape.progressDraw(canvas, this, p, progress);
	}
	
	/**
	 * 动画初始化,在play之前，需预先调用当前方法，一般情况下
	 * 图形已经固定好，但是动画的终点还未对图形产生作用，所以作
	 * 预先处理,各种参数
	 * @param type 动画类型，直线动画和圆周动画
	 */
	public void prepare(int type){
		// Same formulas as the time-based version, but with a fixed 100 steps. For example, toX -
		// x = 50 gives stepX 0.5, and the target is reached at progress 100.
		this.type = type;
		switch (this.type) {
		case TYPE_LINE:
			this.stepX = (this.toX-mShape.getX())/100;
			this.stepAlpha = (this.toAlpha-mShape.getAlpha())/100;
			// The same start and end x (a vertical line, or one point) has no slope: k = 0 and
			// b = start y, and getNextY steps y toward toY on its own.
			this.stepScale = (this.toScale-1)/100;			//如果两点坐标一样，则是畸形的直线，直接为平方处理，y对x为水平直线(y不变，x在变),y = 初始y，x = x变量
			if(mShape.getX() == this.toX){
				this.k = 0;
				this.b = mShape.getY();
			}else{//取其直线方程 为 y - y1 / y2 - y1 = x - x1 / x2 - x1
				//y = kx+b, k = (y1-y2)/(x1-x2), b = y1-kx1 => b= y1-[(y1-y2)/(x1-x2)]*x1 
				//y(设点初始的y值) = kx(设点初始x乘以k) + b(表示实际偏移量)
				this.k = (mShape.getY()-this.toY)/(mShape.getX()-this.toX);
				// This equals y1 - k * x1.
				this.b = mShape.getY()-(mShape.getX()*(mShape.getY()-this.toY))/(mShape.getX()-this.toX);
			}
			break;
		case TYPE_CIRCLE:
			this.stepAngle = this.toAngle/100;
			this.stepAlpha = (this.toAlpha-mShape.getAlpha())/100;
			this.stepScale = (this.toScale-1)/100;
			// A toCR of 0 means "unset": the orbit radius then stays constant.
			if(this.toCR == 0)this.toCR = this.cr;
			this.stepCR = (this.toCR-this.cr)/100;
			break;
		}
	}
	
	/**
	 * 设置圆心
	 * @param cx
	 */
	public ProgressAnimation setCX(float cx){
		this.cx = cx;
		return this;
	}
	/**
	 * 设置圆心
	 * @param cy
	 */
	public ProgressAnimation setCY(float cy){
		this.cy = cy;
		return this;
	}
	/**
	 * 设置半径
	 * @param cr
	 */
	public ProgressAnimation setCR(float cr){
		this.cr = cr;
		return this;
	}
	
	/**
	 * 圆在X轴向右的基础上偏移的角度
	 * @param offsetAngle
	 * @return
	 */
	public ProgressAnimation setOffsetAngle(float offsetAngle) {
		this.offsetAngle = offsetAngle;
		return this;
	}	
	
	/**
	 * 往X轴哪里运动(直线运动的终点x)
	 * @param toX
	 * @return
	 */
	public ProgressAnimation setToX(float toX) {
		this.toX = toX;
		return this;
	}

	/**
	 * 往Y轴上哪里运动(只可以用直线运动,y是定格在X上的定点)
	 * @param toY
	 * @return
	 */
	public ProgressAnimation setToY(float toY) {
		this.toY = toY;
		return this;
	}

	/**
	 * 到达透明度
	 * 
	 * @param toAlpha
	 * @return
	 */
	public ProgressAnimation setToAlpha(int toAlpha) {
		this.toAlpha = toAlpha;
		// Clamped to 0..255, the range Paint accepts for alpha.
		if (this.toAlpha > 255) {
			this.toAlpha = 255;
		} else if (this.toAlpha < 0) {
			this.toAlpha = 0;
		}
		return this;
	}
	
	/**
	 * 目标缩放尺寸（默认时为1，正常尺寸）
	 * @param toScale
	 * @return
	 */
	public ProgressAnimation setToScale(float toScale){
		this.toScale = toScale;
		// A negative scale is clamped to 0.
		if(this.toScale < 0){
			this.toScale = 0;
		}
		return this;
	}
	
	/**
	 * 圆周移动时转过的总角度
	 * @param toAngle
	 * @return
	 */
	public ProgressAnimation setToAngle(float toAngle){
		this.toAngle = toAngle;
		return this;
	}
	
	/**
	 * 得到计算后的移动x
	 * @return
	 */
	public float getNextX(int progress) {
		float r = 0;
		switch (this.type) {
		case TYPE_LINE:
			r = mShape.getX() + stepX * progress;
			break;
		case TYPE_CIRCLE:
			// Degrees are converted to radians. The offset rotates the starting point, and the
			// radius moves from cr by stepCR per percent.
			r = (float) (this.cx+Math.cos((getNextAngle(progress)+ this.offsetAngle)/180 * Math.PI)*(this.cr+this.stepCR*progress));
			break;
		}
		return r;
	}

	/**
	 * x*k+b
	 * 
	 * @return
	 */
	public float getNextY(int progress) {
		float r = 0;
		switch (this.type) {
		case TYPE_LINE:
			// Y is derived from x through the line equation; on a vertical line it is stepped.
			r = this.k*getNextX(progress)+this.b;
			if(mShape.getX() == this.toX)r += (this.toY-mShape.getY())/100*progress;
			break;
		case TYPE_CIRCLE:
			r = (float) (this.cy+Math.sin((getNextAngle(progress)+ this.offsetAngle)/180 * Math.PI)*(this.cr+this.stepCR*progress));
			break;
		}
		return r;
	}

	/**
	 * 透明度添加
	 * 
	 * @return
	 */
	public float getNextAlpha(int progress) {
		// Progress outside 0..100 extrapolates past the target. Example: alpha 255 to 0 gives
		// 127.5 at progress 50.
		return mShape.getAlpha() + stepAlpha * progress;
	}
	
	/**
	 * 尺寸计算
	 * @return
	 */
	public float getNextR(int progress){
		float r = 0;
		if(mShape instanceof Circle){
			// Example: r = 20, toScale 0.5 gives stepScale -0.005, so the radius is 10 at progress
			// 100.
			r = ((Circle)mShape).getR()*(1+stepScale*progress);
		}
		return r;
	}

	
	/**
	 * 圆周旋转的角度
	 * @return
	 */
	public float getNextAngle(int progress){
		return stepAngle*progress;
	}
}
