/*
 * Builds a fixed-size notice strip, 180 by 40 dp, pinned to the top center of a FrameLayout
 * parent, with a greeting, a countdown in parentheses, an account-channel icon and an optional
 * switch button. Every constructor funnels into initView, which inflates the layout and finds the
 * child views that the public setters later write into. Dragging is turned off. The strip can
 * leave by sliding up its own height or enter by fading in, each over 500 ms, and a click listener
 * set on the strip is handed to the switch button.
 */
package com.norlavex.platform.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavex.platform.R;
import com.norlavex.platform.components.PlatformHelper;
import com.norlavex.support.components.EglsTester;
import com.norlavex.support.views.EglsFloateLayout;

public class EglsFloateBannerView extends EglsFloateLayout {
	private TextView helloText;
	private TextView timeText;
	private ImageButton switchButton;
	private ImageView channelIcon;
	private int viewWidth, viewHeight;
	private View.OnClickListener clickListener;


	public EglsFloateBannerView(Context context) {
		super(context);
		initView(context);
	}

	public EglsFloateBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public EglsFloateBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/**
	 * Both sizes are read before getParams runs, because the layout params are built from them;
	 * reversing the order would give a 0 by 0 strip.
	 */
	private void initView(Context context) {
		inflate(context, R.layout.egls_agp_floatebanner_layout, this);
		channelIcon = findViewById(R.id.iv_floatebanner_channel);
		helloText = findViewById(R.id.tv_floatebanner_hello);
		timeText = findViewById(R.id.tv_floatebanner_time);
		switchButton = findViewById(R.id.ib_floatebanner_switch);
		viewWidth = getResources().getDimensionPixelSize(com.norlavex.support.R.dimen.egls_support_dp_180);
		viewHeight = getResources().getDimensionPixelSize(com.norlavex.support.R.dimen.egls_support_dp_40);
		setLayoutParams(getParams());
		setEnableMove(false);
	}

	private FrameLayout.LayoutParams getParams() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(viewWidth, viewHeight);
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		return lp;
	}

	/**
	 * The cached account's type flags are checked in this order, so the first true flag picks the
	 * drawable; if none is true, the icon keeps whatever image it already showed.
	 */
	public void updateChannelIcon(){
		if(PlatformHelper.getInstance().getCachedAccount().isGuest()){
			channelIcon.setImageResource(R.drawable.kr_76);
		}else if(PlatformHelper.getInstance().getCachedAccount().isEglsAccount()){
			channelIcon.setImageResource(R.drawable.kr_75);
		}else if(PlatformHelper.getInstance().getCachedAccount().isWeChatAccount()){
			channelIcon.setImageResource(R.drawable.kr_111);
		}else if(PlatformHelper.getInstance().getCachedAccount().isQQAccount()){
			channelIcon.setImageResource(R.drawable.kr_102);
		}else if(PlatformHelper.getInstance().getCachedAccount().isGoogleAccount()){
			channelIcon.setImageResource(R.drawable.kr_77);
		}else if(PlatformHelper.getInstance().getCachedAccount().isFacebookAccount()){
			channelIcon.setImageResource(R.drawable.kr_69);
		}else if(PlatformHelper.getInstance().getCachedAccount().isCRAccount()){
			channelIcon.setImageResource(R.drawable.kr_136);
		}
	}

	/**
	 * Moves the strip up by its own full height (-1.0 relative to self). Fill-after is off, so
	 * when the animation ends the view is drawn back at its laid-out place, and removing it is
	 * left to the listener. Any running animation is cleared first so two do not overlap.
	 */
	public void slideUp(Animation.AnimationListener listener) {
		clearAnimation();
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, -1.0F);
		translateAnimation.setDuration(500L);
		if (listener != null) {
			translateAnimation.setAnimationListener(listener);
		}
		animationSet.setFillAfter(false);
		animationSet.addAnimation(translateAnimation);
		this.startAnimation(animationSet);
	}


	/**
	 * Disabling only sets GONE, so the button takes no layout space, but the listener attached
	 * earlier stays on it. Nothing happens if the layout had no switch button.
	 */
	public void setSwitchEnabled(boolean isEnable,OnClickListener listener) {
		EglsTester.printDebug("setEnableSwitch():isEnable = " + isEnable);
		if(switchButton!=null){
			if (isEnable) {
				switchButton.setVisibility(View.VISIBLE);
				switchButton.setOnClickListener(listener);
			} else {
				switchButton.setVisibility(View.GONE);
			}
		}
	}

	public void fadeIn(){
		clearAnimation();
		AnimationSet animationSet= new AnimationSet(true);
		AlphaAnimation alphaAnimation=new AlphaAnimation(0f,1);
		alphaAnimation.setDuration(500L);
		animationSet.setFillAfter(false);
		animationSet.addAnimation(alphaAnimation);
		this.startAnimation(animationSet);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Returns true for every event after the base class has seen it, so this view consumes the
	 * whole gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (event != null) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_MOVE:
					if (isMoving()) {
					}
					break;
				default:
					break;
			}
		}
		return true;
	}


	/**
	 * A value of 5 is shown as "(5)".
	 */
	public void setCountDownTime(int time) {
		timeText.setText("("+time+")");
	}

	public void setMessage(String msg) {
		if (helloText != null) {
			helloText.setText(msg);
		}
	}
	/**
	 * Overridden so a listener set on the whole strip only fires for taps on the switch button; it
	 * is also kept in clickListener.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		this.clickListener=listener;
		this.switchButton.setOnClickListener(clickListener);
	}
}
