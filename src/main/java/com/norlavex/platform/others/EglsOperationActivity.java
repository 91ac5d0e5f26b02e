/*
 * Shows one promotional screen, picked by the "activityType" intent extra: an app-rating page, a
 * Facebook panel with join-fans and daily-share tabs, or a LINE promotion. initData reads the
 * extras and builds the image adapters. initViews inflates the layout and sends every button click
 * to onClick. changeUI then shows only the views of the current type, so it needs both of those
 * steps done first. Confirm buttons open a browser activity for a result, or share the selected
 * image through FacebookHelper. onActivityResult matches the finish codes, notifies the matching
 * PlatformHelper callback and closes the screen.
 */
package com.norlavex.platform.others;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavex.platform.adapter.EglsSimpleUriPagerAdapter;
import com.norlavex.platform.components.EglsBaseActivity;
import com.norlavex.platform.components.EglsPlatformNativeHelper;
import com.norlavex.platform.components.PlatformHelper;
import com.norlavex.platform.views.EglsAutoPlayViewPager;
import com.norlavex.support.R;
import com.norlavex.support.activities.EglsBrowserAcitivity;
import com.norlavex.support.base.Action;
import com.norlavex.support.components.EglsTester;
import com.norlavex.support.facebook.FacebookHelper;

public class EglsOperationActivity extends EglsBaseActivity implements View.OnClickListener {
	private ImageButton    closeButton;
	private TextView       rateTitle;
	private EglsAutoPlayViewPager rateImagePager;

	private EglsSimpleUriPagerAdapter rateAdapter;
	private Button         rateConfirmButton;
	private TextView       rateDescription;
	private ImageView      fbHyphen;
	private Button         fbJoinFansButton;
	private Button         fbDailyShareButton;
	private EglsAutoPlayViewPager fbImagePager;
	private EglsSimpleUriPagerAdapter fansAdapter;
	private EglsSimpleUriPagerAdapter shareAdapter;
	private Button         fbConfirmButton;
	private ImageButton    fbLeftButton;
	private ImageButton    fbRightButton;
	private TextView       lineTitle;
	private EglsAutoPlayViewPager linePager;

	private EglsSimpleUriPagerAdapter lineAdapter;
	private Button         lineConfirmButton;

	/**
	 * Current screen type; onClick rewrites it when the Facebook tabs are switched, and changeUI
	 * and onClick branch on it.
	 */
	private String         activityType;
	/**
	 * Come from the "isEnableJoin" and "isEnableShare" extras; they decide whether the Facebook
	 * confirm button is clickable and which background it shows.
	 */
	private boolean        enableJoin = false;
	private boolean        enableShare = false;
	/**
	 * Position of the selected share image, kept by the page listener; it picks the bitmap to
	 * share and restores the pager position when the share tab is shown again.
	 */
	private int            imageIndex = 0;

	private void finishActivity() {
		finish();
	}

	/**
	 * Records the selected page and shows arrows only where a move is possible, acting only while
	 * the share tab is active. With 3 images, index 0 shows only the right arrow, 2 only the left,
	 * and 1 both. With no images both are hidden.
	 */
	private void updatePageArrows(int index) {
		if (activityType == "FACEBOOK_SHARE") {
			imageIndex = index;
			if (EglsPlatformNativeHelper.getActivityImages(activityType).length == 0) {
				fbLeftButton.setVisibility(View.GONE);
				fbRightButton.setVisibility(View.GONE);
			} else if (imageIndex == 0) {
				fbLeftButton.setVisibility(View.GONE);
				fbRightButton.setVisibility(View.VISIBLE);
			} else if (imageIndex == EglsPlatformNativeHelper.getActivityImages(activityType).length-1) {
				fbLeftButton.setVisibility(View.VISIBLE);
				fbRightButton.setVisibility(View.GONE);
			} else {
				fbLeftButton.setVisibility(View.VISIBLE);
				fbRightButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void changeUI(View view) {
		// Each branch only makes its own views visible and fills them. Views of other types are
		// never hidden here.
		if (activityType.equals("APP_RATING")) {
			rateTitle.setVisibility(View.VISIBLE);
			rateImagePager.setVisibility(View.VISIBLE);
			rateConfirmButton.setVisibility(View.VISIBLE);
			rateDescription.setVisibility(View.VISIBLE);

			rateTitle.setText(EglsPlatformNativeHelper.getActivityTitle(activityType));
			rateDescription.setText(EglsPlatformNativeHelper.getActivityDescription(activityType));
			rateImagePager.setAdapter(rateAdapter);

			rateConfirmButton.setClickable(true);
			rateConfirmButton.setBackgroundResource(R.drawable.egls_support_selector_common_button_r12);
		} else if (activityType.equals("FACEBOOK_FANS")) {
			// The fans tab auto-plays its images and blocks swiping, so the arrows stay hidden.
			// Its confirm button is enabled only when enableJoin is true.
			fbHyphen.setVisibility(View.VISIBLE);
			fbJoinFansButton.setVisibility(View.VISIBLE);
			fbDailyShareButton.setVisibility(View.VISIBLE);
			fbImagePager.setVisibility(View.VISIBLE);
			fbConfirmButton.setVisibility(View.VISIBLE);
			fbLeftButton.setVisibility(View.GONE);
			fbRightButton.setVisibility(View.GONE);

			fbJoinFansButton.setTextColor(Color.parseColor("#464646"));
			fbDailyShareButton.setTextColor(Color.parseColor("#9f9f9f"));
			fbImagePager.setAutoPlay(true);
			fbImagePager.setEnableSlide(false);
			fbImagePager.setAdapter(fansAdapter);
			fbConfirmButton.setText(getString(com.norlavex.platform.R.string.egls_agp_operation_text_5));

			fbConfirmButton.setClickable(enableJoin);
			if (enableJoin) {
				fbConfirmButton.setBackgroundResource(R.drawable.egls_support_selector_common_button_r12);
			} else {
				fbConfirmButton.setBackgroundResource(R.drawable.egls_support_shape_r12_666666);
			}
		} else if (activityType.equals("FACEBOOK_SHARE")) {
			// The share tab reuses the same pager and confirm button as the fans tab. It swaps in
			// shareAdapter, turns auto-play off and allows swiping, and shows arrows by the same
			// rule as updatePageArrows.
			fbHyphen.setVisibility(View.VISIBLE);
			fbJoinFansButton.setVisibility(View.VISIBLE);
			fbDailyShareButton.setVisibility(View.VISIBLE);
			fbImagePager.setVisibility(View.VISIBLE);
			fbConfirmButton.setVisibility(View.VISIBLE);

			if (EglsPlatformNativeHelper.getActivityImages(activityType).length == 0) {
				fbLeftButton.setVisibility(View.GONE);
				fbRightButton.setVisibility(View.GONE);
			} else if (imageIndex == 0) {
				fbLeftButton.setVisibility(View.GONE);
				fbRightButton.setVisibility(View.VISIBLE);
			} else if (imageIndex == EglsPlatformNativeHelper.getActivityImages(activityType).length-1) {
				fbLeftButton.setVisibility(View.VISIBLE);
				fbRightButton.setVisibility(View.GONE);
			} else {
				fbLeftButton.setVisibility(View.VISIBLE);
				fbRightButton.setVisibility(View.VISIBLE);
			}

			// The dark text colour marks the active tab and the grey one the inactive tab, the
			// reverse of the fans branch.
			fbJoinFansButton.setTextColor(Color.parseColor("#9f9f9f"));
			fbDailyShareButton.setTextColor(Color.parseColor("#464646"));
			fbImagePager.setAutoPlay(false);
			fbImagePager.setEnableSlide(true);
			fbImagePager.setAdapter(shareAdapter);
			// setAdapter starts on the first image; the chosen one is shown again.
			fbImagePager.setCurrentItem(imageIndex);
			fbConfirmButton.setText(getString(com.norlavex.platform.R.string.egls_agp_operation_text_7));

			fbConfirmButton.setClickable(enableShare);
			if (enableShare) {
				fbConfirmButton.setBackgroundResource(R.drawable.egls_support_selector_common_button_r12);
			} else {
				fbConfirmButton.setBackgroundResource(R.drawable.egls_support_shape_r12_666666);
			}
		} else if (activityType.equals("LINE_PROMOTION")) {
			lineTitle.setVisibility(View.VISIBLE);
			linePager.setVisibility(View.VISIBLE);
			lineConfirmButton.setVisibility(View.VISIBLE);

			lineTitle.setText(EglsPlatformNativeHelper.getActivityTitle(activityType));
			linePager.setAdapter(lineAdapter);

			lineConfirmButton.setClickable(true);
			lineConfirmButton.setBackgroundResource(R.drawable.egls_support_selector_common_button_r12);
		}
	}

	@Override
	protected void handleResultFromPlatform(int state, int requestAction, int responseAction, String message) {}

	@Override
	protected void initData() {
		activityType = getIntent().getStringExtra("activityType");
		// Only the adapter for the requested type is built, so the other adapter fields stay null.
		if (activityType.equals("APP_RATING")) {
			rateAdapter = new EglsSimpleUriPagerAdapter(this, EglsPlatformNativeHelper.getActivityImages("APP_RATING"));
		} else if (activityType.equals("FACEBOOK_OPERATION")) {
			activityType = "FACEBOOK_FANS";
			fansAdapter = new EglsSimpleUriPagerAdapter(this, EglsPlatformNativeHelper.getActivityImages("FACEBOOK_FANS"));
			shareAdapter = new EglsSimpleUriPagerAdapter(this, EglsPlatformNativeHelper.getActivityImages("FACEBOOK_SHARE"));
		} else if (activityType.equals("LINE_PROMOTION")) {
			lineAdapter = new EglsSimpleUriPagerAdapter(this, EglsPlatformNativeHelper.getActivityImages("LINE_PROMOTION"));
		}

		enableJoin = getIntent().getBooleanExtra("isEnableJoin", false);
		enableShare = getIntent().getBooleanExtra("isEnableShare", false);
	}

	@Override
	protected void initViews() {
		setContentView(com.norlavex.platform.R.layout.egls_agp_operation_layout);

		closeButton = (ImageButton) findViewById(com.norlavex.platform.R.id.ib_operation_close);
		closeButton.setOnClickListener(this);

		rateTitle = (TextView) findViewById(com.norlavex.platform.R.id.tv_rate_title);
		rateImagePager = (EglsAutoPlayViewPager) findViewById(com.norlavex.platform.R.id.apvp_rate_image);

		rateConfirmButton = (Button) findViewById(com.norlavex.platform.R.id.btn_rate_confirm);
		rateConfirmButton.setOnClickListener(this);
		rateDescription = (TextView) findViewById(com.norlavex.platform.R.id.tv_rate_description);

		fbHyphen = (ImageView) findViewById(com.norlavex.platform.R.id.iv_fb_hyphen);
		fbJoinFansButton = (Button) findViewById(com.norlavex.platform.R.id.btn_fb_joinfans);
		fbJoinFansButton.setOnClickListener(this);
		fbDailyShareButton = (Button) findViewById(com.norlavex.platform.R.id.btn_fb_dailyshare);
		fbDailyShareButton.setOnClickListener(this);
		fbImagePager = (EglsAutoPlayViewPager) findViewById(com.norlavex.platform.R.id.apvp_fb_image);
		// Keeps imageIndex and the arrow buttons in step with swipes and arrow taps.
		fbImagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				updatePageArrows(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		fbConfirmButton = (Button) findViewById(com.norlavex.platform.R.id.btn_fb_confirm);
		fbConfirmButton.setOnClickListener(this);

		fbLeftButton = (ImageButton) findViewById(com.norlavex.platform.R.id.ib_fb_left);
		fbLeftButton.setOnClickListener(this);
		fbRightButton = (ImageButton) findViewById(com.norlavex.platform.R.id.ib_fb_right);
		fbRightButton.setOnClickListener(this);

		lineTitle = (TextView) findViewById(com.norlavex.platform.R.id.tv_line_title);
		linePager = (EglsAutoPlayViewPager) findViewById(com.norlavex.platform.R.id.apvp_line_image);

		lineConfirmButton = (Button) findViewById(com.norlavex.platform.R.id.btn_line_confirm);
		lineConfirmButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		EglsTester.printDebug("EglsOperationActivity -> requestCode = " + requestCode);
		EglsTester.printDebug("EglsOperationActivity -> resultCode = " + resultCode);
		// Request codes are the Action.Step ordinals passed in onClick. Only the matching *_FINISH
		// result closes the screen; any other result leaves it open and the button still
		// clickable.
		if (requestCode == Action.Step.APP_RATING.ordinal()) {
			if (resultCode == Action.Step.APP_RATING_FINISH.ordinal()) {
				// The button is disabled before the callback and finish, so a second tap cannot
				// start the flow again.
				rateConfirmButton.setClickable(false);
				if (PlatformHelper.getInstance().getActionCallback() != null) {
					PlatformHelper.getInstance().getActionCallback().onFinish();
				}
				finish();
			}
		} else if (requestCode == Action.Step.FACEBOOK_JOIN_FANS.ordinal()) {
			if (resultCode == Action.Step.FACEBOOK_JOIN_FANS_FINISH.ordinal()) {
				fbConfirmButton.setClickable(false);
				if (PlatformHelper.getInstance().getNotifyCallback() != null) {
					PlatformHelper.getInstance().getNotifyCallback().onFinish();
				}
				finish();
			}
		} else if (requestCode == 64207) {
			// Result of the Facebook share dialog
			fbConfirmButton.setClickable(false);
			FacebookHelper.getInstance().onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == Action.Step.LINE_PROMOTION.ordinal()) {
			if (resultCode == Action.Step.LINE_PROMOTION_FINISH.ordinal()) {
				lineConfirmButton.setClickable(false);
				if (PlatformHelper.getInstance().getSuccessCallback() != null) {
					PlatformHelper.getInstance().getSuccessCallback().onFinish();
				}
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by identity against the fields set in initViews.
		if (v.equals(closeButton)) {
			finish();
		} else if (v.equals(rateConfirmButton)) {
			// The browser gets the link for the current type, and the same step ordinal goes in as
			// both "clientAction" and request code, so onActivityResult can tell which flow
			// returned.
			Intent intent = new Intent(this, EglsBrowserAcitivity.class);
			intent.putExtra("url", EglsPlatformNativeHelper.getActivityLink(activityType));
			intent.putExtra("clientAction", Action.Step.APP_RATING.ordinal());
			startActivityForResult(intent, Action.Step.APP_RATING.ordinal());
		} else if (v.equals(fbJoinFansButton)) {
			// Switching tabs only changes activityType and redraws. imageIndex is kept, so the
			// share tab reopens on the image seen last.
			activityType = "FACEBOOK_FANS";
			changeUI(null);
		} else if (v.equals(fbDailyShareButton)) {
			activityType = "FACEBOOK_SHARE";
			changeUI(null);
		} else if (v.equals(fbConfirmButton)) {
			if (activityType.equals("FACEBOOK_FANS")) {
				Intent intent = new Intent(this, EglsBrowserAcitivity.class);
				intent.putExtra("url", EglsPlatformNativeHelper.getActivityLink(activityType));
				intent.putExtra("clientAction", Action.Step.FACEBOOK_JOIN_FANS.ordinal());
				startActivityForResult(intent, Action.Step.FACEBOOK_JOIN_FANS.ordinal());
			} else if (activityType.equals("FACEBOOK_SHARE")) {
				try {
					// The bitmap comes from the adapter's cache at the selected position. If it is
					// still null, the tap does nothing, and exceptions from the lookup are caught
					// and printed.
					Bitmap bitmap = shareAdapter.getCache().getBitmaps()[imageIndex];
					if (bitmap != null) {
						// The button stays disabled while the share is in progress. Error or
						// cancel sets it back to enableShare, and success closes the screen after
						// the platform callback, if one is set, is notified.
						fbConfirmButton.setClickable(false);
						FacebookHelper.getInstance().shareImage(this, bitmap, new FacebookHelper.FacebookShareCallback() {
							@Override
							public void onSuccess() {
								if (PlatformHelper.getInstance().getErrorCallback() != null) {
									PlatformHelper.getInstance().getErrorCallback().onFinish();
								}
								finishActivity();
							}

							@Override
							public void onError(int errorType, String message) {
								fbConfirmButton.setClickable(enableShare);
							}

							@Override
							public void onCancel() {
								fbConfirmButton.setClickable(enableShare);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (v.equals(lineConfirmButton)) {
			Intent intent = new Intent(this, EglsBrowserAcitivity.class);
			intent.putExtra("url", EglsPlatformNativeHelper.getActivityLink(activityType));
			intent.putExtra("clientAction", Action.Step.LINE_PROMOTION.ordinal());
			startActivityForResult(intent, Action.Step.LINE_PROMOTION.ordinal());
		} else if (v.equals(fbLeftButton)) {
			// ViewPager's arrowScroll treats View.FOCUS_BACKWARD and View.FOCUS_FORWARD as
			// previous and next page.
			fbImagePager.arrowScroll(View.FOCUS_BACKWARD);
		} else if (v.equals(fbRightButton)) {
			fbImagePager.arrowScroll(View.FOCUS_FORWARD);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPressCross(boolean isBack) {
		// Cross and back both close the screen, whatever isBack is.
		finish();
	}
}
