package com.norlavex.support.anim.components;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.norlavex.support.anim.bean.Circle;
import com.norlavex.support.anim.bean.Shape;

/**
 * 组建一般用于时间作为标准，动画移动的控制
 */
public class DurationAnimation extends BaseAnimation{
	// 是否重复
	private boolean isRepeat = false;
	// 是否执行动画完毕,true为过完毕,默认false
	private boolean isFinished = false;
	// 总帧数，当前帧数记录
	private int frame = 0;
	/**
	 * Runs from 0 to frame; play raises it by one before each draw, so index 0 is never drawn.
	 */
	private int frameIndex = 0;
	
	public DurationAnimation(Shape shape) {
		super(shape);
		frame = 30;
		frameIndex = 0;
		isFinished = false;
	}

	/**
	 * On the call after the last frame a non-repeating run sets finished but still draws the last
	 * frame once more; a repeating run restarts at index 1.
	 */
	public void play(Canvas canvas, Paint p) {
		if (!isFinished) {
			//当前转过了多少帧
			if(frameIndex < frame){//当前帧数进行中
				frameIndex ++;
			}else{//当前帧数执行完毕
				if (isRepeat) {
					frameIndex = 1;
					isFinished = false;
				} else {
					isFinished = true;
				}
			}
			mShape.durationDraw(canvas, this, p);
		}
	}

	public boolean isFinished() {
		return isFinished;
	}
	
	/**
	 * 动画初始化,在play之前，需预先调用当前方法，一般情况下
	 * 图形已经固定好，但是动画的终点还未对图形产生作用，所以作
	 * 预先处理,各种参数
	 * @param type 动画类型，直线动画和圆周动画
	 */
	public void prepare(int type){
		// Steps are computed from the targets set so far, so every setter, setFrame included, must
		// come before this. A frame of 0 makes the steps infinite or NaN.
		this.type = type;
		switch (this.type) {
		case TYPE_LINE:
			// Example: x from 0 to 60 over 30 frames gives stepX = 2.
			this.stepX = (this.toX-mShape.getX())/this.frame;
			this.stepAlpha = (this.toAlpha-mShape.getAlpha())/this.frame;
			this.stepScale = (this.toScale-1)/this.frame;
			//如果两点坐标一样，则是畸形的直线，直接为平方处理，y对x为水平直线(y不变，x在变),y = 初始y，x = x变量
			if(mShape.getX() == this.toX){
				// The same start and end x (a vertical line, or one point) has no slope: k = 0 and
				// b = start y, and getNextY steps y toward toY on its own.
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
			this.stepAngle = this.toAngle/this.frame;
			this.stepAlpha = (this.toAlpha-mShape.getAlpha())/this.frame;
			this.stepScale = (this.toScale-1)/this.frame;
			// A toCR of 0 means "unset": the orbit radius then stays constant.
			if(this.toCR == 0)this.toCR = this.cr;
			this.stepCR = (this.toCR-this.cr)/this.frame;
			break;
		}
	}
	
	/**
	 * 设置动画总帧数
	 * @param frame 当前移动的总帧数，默认使用30帧
	 */
	public DurationAnimation setFrame(int frame) {
		this.frame = frame;
		return this;
	}
	
	/**
	 * 设置圆心
	 * @param cx
	 */
	public DurationAnimation setCX(float cx){
		this.cx = cx;
		return this;
	}
	/**
	 * 设置圆心
	 * @param cy
	 */
	public DurationAnimation setCY(float cy){
		this.cy = cy;
		return this;
	}
	/**
	 * 设置半径
	 * @param cr
	 */
	public DurationAnimation setCR(float cr){
		this.cr = cr;
		return this;
	}
	
	/**
	 * 圆在X轴向右的基础上偏移的角度
	 * @param offsetAngle
	 * @return
	 */
	public DurationAnimation setOffsetAngle(float offsetAngle) {
		this.offsetAngle = offsetAngle;
		return this;
	}	
	
	/**
	 * 运行方式
	 * 
	 * @param isRepeat
	 *            默认不重复,true为重复，false为不重复
	 */
	public DurationAnimation setRepeat(boolean isRepeat) {
		this.isRepeat = isRepeat;
		return this;
	}

	/**
	 * 往X轴哪里运动(直线运动的终点x)
	 * @param toX
	 * @return
	 */
	public DurationAnimation setToX(float toX) {
		this.toX = toX;
		return this;
	}

	/**
	 * 往Y轴上哪里运动(只可以用直线运动,y是定格在X上的定点)
	 * @param toY
	 * @return
	 */
	public DurationAnimation setToY(float toY) {
		this.toY = toY;
		return this;
	}

	/**
	 * 到达透明度
	 * 
	 * @param toAlpha
	 * @return
	 */
	public DurationAnimation setToAlpha(int toAlpha) {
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
	public DurationAnimation setToScale(float toScale){
		this.toScale = toScale;
		// A negative scale is clamped to 0, so the radius can shrink to nothing but never flip
		// sign.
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
	public DurationAnimation setToAngle(float toAngle){
		this.toAngle = toAngle;
		return this;
	}
	
	/**
	 * 圆形运动的半径控制
	 * @param toCR
	 * @return
	 */
	public DurationAnimation setToCR(float toCR){
		this.toCR = toCR;
		return this;
	}
	
	/**
	 * 得到计算后的移动x
	 * @return
	 */
	public float getNextX() {
		float r = 0;
		switch (this.type) {
		case TYPE_LINE:
			r = mShape.getX() + stepX * frameIndex;
			break;
		case TYPE_CIRCLE:
			// Angles are in degrees. With screen y pointing down, an offset of 90 starts the shape
			// directly below the centre. The orbit radius grows linearly from cr toward toCR.
			r = (float) (this.cx+Math.cos((getNextAngle()+ this.offsetAngle)/180 * Math.PI)*(this.cr+this.stepCR*frameIndex));
			break;
		}
		return r;
	}

	/**
	 * x*k+b
	 * 
	 * @return
	 */
	public float getNextY() {
		float r = 0;
		switch (this.type) {
		case TYPE_LINE:
			// Y is derived from x through the line equation; on a vertical line it is stepped.
			r = this.k*getNextX()+this.b;
			if(mShape.getX() == this.toX)r += (this.toY-mShape.getY())/this.frame*frameIndex;
			break;
		case TYPE_CIRCLE:
			r = (float) (this.cy+Math.sin((getNextAngle()+ this.offsetAngle)/180 * Math.PI)*(this.cr+this.stepCR*frameIndex));
			break;
		}
		return r;
	}

	/**
	 * 透明度添加
	 * 
	 * @return
	 */
	public float getNextAlpha() {
		return mShape.getAlpha() + stepAlpha * frameIndex;
	}
	
	/**
	 * 尺寸计算
	 * @return
	 */
	public float getNextR(){
		float r = 0;
		if(mShape instanceof Circle){
			// Example: r = 10, toScale 2, 30 frames gives stepScale 1/30, so the radius is 15 at
			// frame 15.
			r = ((Circle)mShape).getR()*(1+stepScale*frameIndex);
		}
		return r;
	}

	
	/**
	 * 圆周旋转的角度
	 * @return
	 */
	public float getNextAngle(){
		return stepAngle*frameIndex;
	}
	
	public int getFrameIndex() {
		return frameIndex;
	}
}
