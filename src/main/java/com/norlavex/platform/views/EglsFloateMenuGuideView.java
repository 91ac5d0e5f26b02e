/*
 * Builds a non-draggable row of shortcut buttons that open the user center, the agreement page,
 * the policy page and a Naver cafe. The constructor decides which buttons become visible and
 * records a width for that set, and getDisplayWidth and getDisplayHeight expose the size because
 * the layout params only wrap content. A tap reaches onClick, which compares the view with the
 * stored button fields and calls one open method. Each open method starts an activity or a Naver
 * request with EglsBase.gameActivity as the context.
 */
package com.norlavex.platform.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.norlavex.platform.R;
import com.norlavex.platform.account.EglsAgreementActivity;
import com.norlavex.platform.account.EglsChannelBindActivity;
import com.norlavex.platform.account.EglsPolicyActivity;
import com.norlavex.platform.db.DatabaseManager;
import com.norlavex.platform.components.EglsPlatformNativeHelper;
import com.norlavex.platform.components.SdkConfig;
import com.norlavex.platform.usercenter.EglsUserCenterActivity;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.components.EglsTracker;
import com.norlavex.support.naver.NaverHelper;
import com.norlavex.support.views.EglsAutoScaleMinSizeTextView;
import com.norlavex.support.views.EglsFloateLayout;

/**
 * Row of shortcut buttons. Which buttons appear depends on KR publishment,
 * SdkConfig.crSignInEnabled and Naver readiness, and the width is chosen to match.
 */
public class EglsFloateMenuGuideView extends EglsFloateLayout implements View.OnClickListener {
	/**
	 * Only userCenterButton is always assigned; the other three stay null when the constructor
	 * skips their branch.
	 */
	private ImageButton userCenterButton, agreementButton, opButton, naverCafeButton;
	private int displayWidth, displayHeight;
	private EglsAutoScaleMinSizeTextView userCenterText;
	private EglsAutoScaleMinSizeTextView agreementText;
	private EglsAutoScaleMinSizeTextView opText;
	private EglsAutoScaleMinSizeTextView naverCafeText;
	private ConstraintLayout layout;

	public EglsFloateMenuGuideView(Context context) {
		super(context);
		inflate(context, R.layout.egls_agp_floatemenu_guide_layout, this);
		layout = findViewById(R.id.cl_floatemenu_guide);
		userCenterButton = findViewById(R.id.ib_floatemenu_guide_usercenter);
		userCenterButton.setOnClickListener(this);
		userCenterText = findViewById(R.id.asmstv_floatemenu_guide_usercenter);
		userCenterText.setVisibility(View.VISIBLE);

		// Widths follow the visible button count: 50 dp for the user-center button alone, 150 dp
		// once the agreement and policy buttons join it, and 200 dp with the Naver cafe button as
		// a fourth.
		if (!EglsBase.isKRPublishment() && !SdkConfig.crSignInEnabled) {
			displayWidth = context.getResources().getDimensionPixelSize(com.norlavex.support.R.dimen.egls_support_dp_50);
		} else {
			agreementButton = findViewById(R.id.ib_floatemenu_guide_agreement);
			agreementButton.setVisibility(View.VISIBLE);
			agreementButton.setOnClickListener(this);
			agreementText = findViewById(R.id.asmstv_floatemenu_guide_agreement);
			agreementText.setVisibility(View.VISIBLE);

			opButton = findViewById(R.id.ib_floatemenu_guide_op);
			opButton.setVisibility(View.VISIBLE);
			opButton.setOnClickListener(this);
			opText = findViewById(R.id.asmstv_floatemenu_guide_op);
			opText.setVisibility(View.VISIBLE);

			if (NaverHelper.getInstance().isReady()) {
				naverCafeButton = findViewById(R.id.ib_floatemenu_guide_navercafe);
				naverCafeButton.setVisibility(View.VISIBLE);
				naverCafeButton.setOnClickListener(this);
				naverCafeText = findViewById(R.id.asmstv_floatemenu_guide_navercafe);
				naverCafeText.setVisibility(View.VISIBLE);
				displayWidth = context.getResources().getDimensionPixelSize(com.norlavex.support.R.dimen.egls_support_dp_200);
			} else {
				displayWidth = context.getResources().getDimensionPixelSize(com.norlavex.support.R.dimen.egls_support_dp_150);
			}
		}
		// Height is 42 dp whichever buttons are shown.
		displayHeight = context.getResources().getDimensionPixelSize(com.norlavex.support.R.dimen.egls_support_dp_42);
		setLayoutParams(getParams());
		setEnableMove(false);
	}


	/**
	 * Reads account_type from the most recently used player row. With a null cursor or no row,
	 * type stays null and the user center opens. Cursor and database are closed before the
	 * activity starts, so no handle outlives this call.
	 */
	private void openUserCenter(Activity context) {
		String type = null;
		DatabaseManager dm = new DatabaseManager(context);
		Cursor cursor = dm.queryPlayersWithLast();
		if (cursor != null && cursor.moveToFirst()) {
			type = cursor.getString(cursor.getColumnIndex("account_type"));
		}
		if (cursor != null) {
			cursor.close();
		}
		dm.close();
		// 账号类型 "0" 需要先绑定渠道
		if ("0".equals(type)) {
			context.startActivity(new Intent(context, EglsChannelBindActivity.class));
		} else {
			context.startActivity(new Intent(context, EglsUserCenterActivity.class));
		}

	}

	private void openAgreement(Activity context) {
		context.startActivity(new Intent(context, EglsAgreementActivity.class));
	}

	private void openPolicy(Activity context) {
		context.startActivity(new Intent(context, EglsPolicyActivity.class));
	}

	/**
	 * The fan-site visit is tracked before NaverHelper is asked to open the cafe for the logged-in
	 * passport account.
	 */
	private void openNaverCafe(Activity context) {
		EglsTracker.getInstance().trackEventCustom("event_visit_fansite", null);
		NaverHelper.getInstance().requestNaverCafe(context, 0, EglsPlatformNativeHelper.getLoginPassportAccountId(), false, false);
	}

	/**
	 * Content is wrapped, so callers needing the real size must use getDisplayWidth and
	 * getDisplayHeight rather than these params.
	 */
	private FrameLayout.LayoutParams getParams() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.START | Gravity.TOP;
		return lp;
	}

	public void setBackground(int resId) {
		layout.setBackgroundResource(resId);
	}

	public int getDisplayHeight() {
		return displayHeight;
	}

	public int getDisplayWidth() {
		return displayWidth;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Returns true for every event after the base class has seen it, so this view keeps receiving
	 * the whole gesture.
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
	 * Buttons that were never assigned are null and cannot match, and a view matching none of the
	 * fields does nothing. Every action uses EglsBase.gameActivity, not this view's own context.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(userCenterButton)) {
			openUserCenter(EglsBase.gameActivity);
		} else if (v.equals(agreementButton)) {
			openAgreement(EglsBase.gameActivity);
		} else if (v.equals(opButton)) {
			openPolicy(EglsBase.gameActivity);
		} else if (v.equals(naverCafeButton)) {
			openNaverCafe(EglsBase.gameActivity);
		}
	}
}
