/*
 * Collects a real name and an identity number, submits them through PlatformHelper and returns the
 * outcome to the caller as a Step ordinal via setResult. initData reads the background flag,
 * initViews binds the views, and changeUI then applies the flag. A submit click validates the
 * input, shows progress and sends the request. handleResultFromPlatform later maps the platform's
 * reply to a result, hides progress and finishes. Closing maps isComplete to success or cancel.
 */
package com.norlavex.platform.usercenter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.norlavex.platform.R;
import com.norlavex.platform.components.EglsBaseActivity;
import com.norlavex.platform.components.PlatformHelper;
import com.norlavex.support.base.Action.Request;
import com.norlavex.support.base.Action.Response;
import com.norlavex.support.base.Action.Step;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;

/**
 * 实名认证的界面组件
 *
 */
public class EglsAuthenticationActivity extends EglsBaseActivity implements View.OnClickListener {

	/**
	 * 内容根布局
	 */
	private LinearLayout llAuthenticationRoot;
	/**
	 * 关闭界面按钮
	 */
	private ImageButton ibAuthenticationClose;
	/**
	 * 提交按钮
	 */
	private Button btnAuthenticationSubmit;
	/**
	 * 输入的真实姓名
	 */
	private EditText etAuthenticationRealName;
	/**
	 * 输入的证件号码
	 */
	private EditText etAuthenticationNumber;
	/**
	 * 认证是否完成的标识
	 */
	private boolean isComplete = false;
	/**
	 * 是否隐藏root背景
	 */
	private boolean isHideRootBg = false;

	private void closeSelf() {
		finish();
	}

	@Override
	protected void changeUI(View rootView) {
		// Depends on initData having set the flag and on initViews having bound
		// llAuthenticationRoot; without the view binding this line would throw.
		if (isHideRootBg) {
			llAuthenticationRoot.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * States 0 and 2 end the screen as a failure before the action is checked. For other
	 * states only the real-name action is handled, and any other action leaves the progress
	 * showing.
	 */
	@Override
	protected void handleResultFromPlatform(int state, int requestAction, int responseAction, String message) {
		// 状态为0或2时按认证失败处理
		if (state == 0 || state == 2) {
			hideProgress();
			// Result codes are enum ordinals, so the caller must compare against the same Step
			// ordinals; reordering Step changes the codes.
			setResult(Step.REAL_NAME_AUTHENTICATION_FAILED.ordinal());
			closeSelf();
			return;
		}
		// 实名认证
		if (requestAction == Request.REAL_NAME_AUTHENTICATION.ordinal()) {
			// Both branches hide progress, toast the platform message and close; only the result
			// code differs.
			if (responseAction == Response.SUCCESS.ordinal()) {
				hideProgress();
				setResult(Step.REAL_NAME_AUTHENTICATION_SUCCESS.ordinal());
				LogUtil.toast(this, message);
				closeSelf();
			} else {
				hideProgress();
				setResult(Step.REAL_NAME_AUTHENTICATION_FAILED.ordinal());
				LogUtil.toast(this, message);
				closeSelf();
			}
		}
	}

	@Override
	protected void initData() {
		// The extra key is case-sensitive; when it is absent the root background is kept.
		isHideRootBg = getIntent().getBooleanExtra("isHideRootBG", false);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.egls_agp_authentication_layout);
		llAuthenticationRoot = findViewById(R.id.ll_authentication_root);
		ibAuthenticationClose = findViewById(R.id.ib_authentication_close);
		ibAuthenticationClose.setOnClickListener(this);
		etAuthenticationRealName = findViewById(R.id.et_authentication_realname);
		etAuthenticationNumber = findViewById(R.id.et_authentication_number);
		btnAuthenticationSubmit = findViewById(R.id.btn_authentication_submit);
		btnAuthenticationSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(ibAuthenticationClose)) {
			onPressCross(false);
		} else if (v.equals(btnAuthenticationSubmit)) {
			String realName = etAuthenticationRealName.getText().toString();
			String number = etAuthenticationNumber.getText().toString();
			// The name is checked before the number, so only one tip shows per click; when both
			// are empty the name tip wins.
			if (FormatUtil.isEmpty(realName)) {
				LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_62));
			} else if (FormatUtil.isEmpty(number)) {
				LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_63));
			} else if (isComplete) {
			} else {
				// Progress shown here is hidden only in handleResultFromPlatform. When isComplete
				// is true, a submit click does nothing.
				showProgress();
				PlatformHelper.getInstance().requestIdentityCardVerify(realName, number);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPressCross(boolean isBack) {
		// isBack is not read, so the close button and any other caller give the same result.
		if (isComplete) {
			setResult(Step.REAL_NAME_AUTHENTICATION_SUCCESS.ordinal());
		} else {
			setResult(Step.REAL_NAME_AUTHENTICATION_CANCEL.ordinal());
		}
		closeSelf();
	}
}
