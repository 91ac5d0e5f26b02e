/*
 * Holds the shared targets and per-step increments that line and circular motion animations read,
 * seeded from a shape when constructed. Subclasses set the increments in their prepare call and
 * read them when computing each drawn position. Without setters, the defaults target the shape's
 * own position, alpha and scale, with a full 360-degree turn.
 */
package com.norlavex.support.anim.components;

import com.norlavex.support.anim.bean.Circle;
import com.norlavex.support.anim.bean.Shape;

/**
 * 该类为控制动画的类，每点都有不同绘图参数，和不同的动画移动处理
 * 
 */
public class BaseAnimation {
	/**
	 * 动画类型，直线或者圆形
	 */
	public static final int TYPE_LINE = 0;// 直线
	public static final int TYPE_CIRCLE = 1;// 圆形
	
	//图形引用
	protected Shape mShape;
	/**
	 * 属性参数
	 */
	// 终点x
	protected float toX;
	// 终点y
	protected float toY;
	// 终点透明度
	protected float toAlpha;
	// 终点缩放尺寸
	protected float toScale;
	//圆周移动转过的总角度
	protected float toAngle;
	// 偏转角度
	protected float offsetAngle;

	//x每次走的步数
	protected float stepX;
	protected float stepAngle;
	//alpha每次走的步数
	protected float stepAlpha;
	//尺寸每次走的步数
	protected float stepScale;
	
	//直线的斜率
	protected float k;
	//直线的截距
	protected float b;
	
	//圆形移动动画中心x，y，圆形半径，目标半径，半径每次递增的步长
	protected float cx,cy,cr,toCR,stepCR;
	//动画类型，表示是直线动画，还是圆形动画, 默认为直线
	protected int type = TYPE_LINE;
	
	//构造动画类
	public BaseAnimation(Shape shape){
		//初始化属性参数
		this.mShape = shape;
		this.toX = mShape.getX();
		this.toY = mShape.getY();
		this.toAlpha = mShape.getAlpha();
		this.toScale = 1;
		this.toAngle = 360;
		this.offsetAngle = 0;
		
		//初始化圆形有关参数
		if(mShape instanceof Circle){
			// For a Circle, the circular path's centre sits one radius left of the shape, so at
			// angle 0 with no offset the path starts at the shape's own x: cx + cos(0) * r = x.
			this.cx = mShape.getX()-((Circle)mShape).getR();
			this.cy = mShape.getY();
			this.cr = ((Circle)mShape).getR();
		}
	}
}
