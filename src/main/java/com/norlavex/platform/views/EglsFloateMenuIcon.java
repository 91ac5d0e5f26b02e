/*
 * Shows a draggable floating icon that tucks itself half off the screen when released near the
 * left or right edge, drops to half opacity there and reports taps through OnIconClickListener.
 * onTouchEvent sets isDownIcon on a press inside the icon and clears it once the base class
 * reports a move. On release it calls changeUI, which snaps the icon to an edge or brings it back
 * on screen according to isDownIcon, isHidden and openGuide. savePoint and loadPoint keep the
 * position in Settings.gamePropData and its file under the keys left and top.
 */
package com.norlavex.platform.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norlavex.platform.R;
import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsTester;
import com.norlavex.support.utils.FileUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.views.EglsFloateLayout;

public class EglsFloateMenuIcon extends EglsFloateLayout {
	private int iconWidth, iconHeight;
	private ImageView iconImage;
	/**
	 * Distance in pixels from an edge within which a released icon is close enough to tuck away.
	 */
	private int halfWidth;
	private OnIconClickListener iconClickListener;
	/* 是否已打开悬浮菜单引导 */
	private boolean openGuide = false;
	private boolean isDownIcon = false;
	/**
	 * True while the icon sits half off an edge at 0.5 alpha; changeUI reads it to decide whether
	 * a tap brings the icon back.
	 */
	private boolean isHidden = false;

	/* 点击时的回调*/
	public interface OnIconClickListener {
		void onIconClick();
	}


	public EglsFloateMenuIcon(Context context) {
		super(context);
		inflate(context, R.layout.egls_agp_floatemenu_icon_layout, this);
		iconImage = findViewById(R.id.iv_floatemenu_icon_img);
		iconWidth = context.getResources().getDimensionPixelSize(com.norlavex.support.R.dimen.egls_support_dp_36);
		iconHeight = context.getResources().getDimensionPixelSize(com.norlavex.support.R.dimen.egls_support_dp_42);
		halfWidth = iconWidth / 2;
		setLayoutParams(getParams());
		setEnableMove(true);
	}

	/**
	 * Take a 36 px icon on a 1080 px display, so halfWidth is 18. Released at x=10 on the left, 10
	 * ≤ 18, so x becomes -18 at alpha 0.5. Released at x=1030 on the right, 1080-1030-36 = 14 ≤
	 * 18, so x becomes 1062. A tap on a tucked icon instead restores it to x=0 or x=1044 at full
	 * opacity. While the guide is open, a drag release changes nothing.
	 */
	private void changeUI() {
		EglsTester.printDebug("EglsFloateMenuIcon -> changeUI():isDownIcon = " + isDownIcon);
		if (isDownIcon) {
			if (isHidden) {
				if (isOnLeft()) {
					this.setX(0);
					this.setAlpha(1);
				} else if (isOnRight()) {
					this.setX(Settings.deviceDisplayWidth - iconWidth);
					this.setAlpha(1);
				}
				isHidden = false;
			} else {
				if (isOnLeft()) {
					if (getX() <= halfWidth) {
						this.setX(-iconWidth / 2);
						this.setAlpha(0.5f);
						isHidden = true;
					} else {
						this.setAlpha(1.0f);
						isHidden = false;
					}
				} else if (isOnRight()) {
					if ((Settings.deviceDisplayWidth - getX() - getDisplayWidth()) <= halfWidth) {
						this.setX(Settings.deviceDisplayWidth - iconWidth / 2);
						this.setAlpha(0.5f);
						isHidden = true;
					} else {
						this.setAlpha(1.0f);
						isHidden = false;
					}
				}
			}
		} else {
			if (!openGuide) {
				if (isOnLeft()) {
					if (getX() <= halfWidth) {
						this.setX(-iconWidth / 2);
						this.setAlpha(0.5f);
						isHidden = true;
					} else {
						this.setAlpha(1.0f);
						isHidden = false;
					}
				} else if (isOnRight()) {
					if ((Settings.deviceDisplayWidth - getX() - getDisplayWidth()) <= halfWidth) {
						this.setX(Settings.deviceDisplayWidth - iconWidth / 2);
						this.setAlpha(0.5f);
						isHidden = true;
					} else {
						this.setAlpha(1.0f);
						isHidden = false;
					}
				}
			}
		}
	}

	private FrameLayout.LayoutParams getParams() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.START | Gravity.TOP;
		return lp;
	}


	public void hideBackground() {
		iconImage.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Clears the tap flag first, so changeUI treats this like a drag release.
	 */
	public void resetState() {
		isDownIcon = false;
		hideBackground();
		setEnableMove(true);
		changeUI();
	}


	/**
	 * Does nothing when gamePropData is null. Otherwise both coordinates are stored as float
	 * strings and the whole map is written to gamePropFile.
	 */
	public void savePoint() {
		if (Settings.gamePropData != null) {
			EglsTester.printDebug("EglsFloateMenuIcon -> savePoint():desX = " + this.getX());
			EglsTester.printDebug("EglsFloateMenuIcon -> savePoint():desY = " + this.getY());
			Settings.gamePropData.put("left", this.getX() + "");
			Settings.gamePropData.put("top", this.getY() + "");
			FileUtil.savePropFile(Settings.gamePropFile, Settings.gamePropData);
		}
	}

	/**
	 * Missing or empty left and top values fall back to 0, and a null or empty map leaves the view
	 * where it is. changeUI runs after the move, so a saved spot near an edge is tucked again
	 * unless the guide is open.
	 */
	public void loadPoint() {
		FileUtil.loadPropFile(Settings.gamePropFile, Settings.gamePropData);
		if (Settings.gamePropData != null && Settings.gamePropData.size() > 0) {
			String desLeftStr = Settings.gamePropData.get("left");
			String desTopStr = Settings.gamePropData.get("top");
			if (FormatUtil.isEmpty(desLeftStr)) desLeftStr = "0";
			if (FormatUtil.isEmpty(desTopStr)) desTopStr = "0";
			float desX = Float.parseFloat(desLeftStr);
			float desY = Float.parseFloat(desTopStr);
			EglsTester.printDebug("EglsFloateMenuIcon -> loadPoint():desX = " + desX);
			EglsTester.printDebug("EglsFloateMenuIcon -> loadPoint():desY = " + desY);
			this.setX(desX);
			this.setY(desY);
			changeUI();
		}
	}


	public int getDisplayHeight() {
		return iconHeight;
	}

	public int getDisplayWidth() {
		return iconWidth;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (event != null) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Event coordinates are relative to this view, so a press right of or below
					// the icon's size does not count as a press on the icon.
					if (event.getX() > iconWidth || event.getY() > iconHeight) {
						isDownIcon = false;
					} else {
						isDownIcon = true;
					}
					break;
				case MotionEvent.ACTION_UP:
					// changeUI must run before isDownIcon is cleared, because it uses the flag to
					// tell a tap from a drag release.
					changeUI();
					if (isDownIcon) {
						isDownIcon = false;
						if (iconClickListener != null) {
							iconClickListener.onIconClick();
						}
					}
					break;
				// Once the base class reports dragging, the release must not count as a tap.
				case MotionEvent.ACTION_MOVE:
					if (isMoving()) {
						isDownIcon = false;
					}
					break;
				default:
					break;
			}
		}
		// Consuming every event keeps this view receiving the rest of the gesture.
		return true;
	}

	public void setBackground(int resId) {
		iconImage.setBackgroundResource(resId);
	}

	/*
	  设置图标点击回调
	 */
	public void setIconClickListener(OnIconClickListener iconClickListener) {
		this.iconClickListener = iconClickListener;
	}

	/**
	 * While this is set, a drag release leaves the icon where it is instead of tucking it.
	 */
	public void setOpenFloateMenuGuide(boolean openGuide) {
		this.openGuide = openGuide;
	}
}
