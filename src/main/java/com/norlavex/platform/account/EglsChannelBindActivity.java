/*
 * Lets a logged-in user bind the current account, either through a third-party channel button or
 * by entering an account (phone or email), a verification code and a password. The field `action`
 * holds the ordinal of the current `Action.Page` (base page or entry page), and `changeUI` swaps
 * the two view groups to match it. Clicks start platform logins, code requests or bind requests
 * through `PlatformHelper`. Replies arrive in `handleResultFromPlatform`, which on a bind success
 * rereads the latest player row from the database, saves the updated `mAgpPlayer`, caches it,
 * notifies the SDK handler and finishes. `initData` must run before the countdown timer is used,
 * because it creates the timer and sets `action` from its initial -1.
 */
package com.norlavex.platform.account;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlavex.platform.R;
import com.norlavex.platform.components.EglsBaseActivity;
import com.norlavex.platform.components.EglsPlatformNativeHelper;
import com.norlavex.platform.components.FloatBannerManager;
import com.norlavex.platform.components.PlatformHelper;
import com.norlavex.platform.components.SdkConfig;
import com.norlavex.platform.db.DatabaseManager;
import com.norlavex.platform.model.AccountInfo;
import com.norlavex.support.base.Action;
import com.norlavex.support.base.Constants;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.norlavex.support.views.EglsAutoScaleMinSizeTextView;

/**
 * Every clickable view registers this activity as its listener in `initViews`, and `onClick`
 * dispatches by comparing the clicked view against the stored fields.
 */
public class EglsChannelBindActivity extends EglsBaseActivity implements
        View.OnClickListener{

	/**
	 * Account being bound; it is replaced with a new `AccountInfo` on each channel click and on
	 * each confirmed bind, and a successful bind reply reads back the user account stored on it by
	 * `onClick`.
	 */
	private AccountInfo mAgpPlayer;
	
	// ================================================================================
    // 初始化参数
    // ================================================================================
	/**当前页面*/
	private int action = -1;
	/**游戏服务协议同意标识*/
	private boolean isAgreementChecked = true;
	
	/**
	 * Whole-page container; `setGuestBindUI4Egls` hides it whenever `SdkConfig.isBusy()` is true.
	 */
	private LinearLayout llChannelBindRoot;
	private LinearLayout llGuestBindAgreement;
	
	private TextView tvGuestBindTitle;
	private TextView tvGuestBindTip;
	
	private ImageButton ibGuestBindClose;
	/**Egls绑定*/
	private ImageButton ibGuestBindEgls;
	/**微信绑定*/
	private ImageButton ibGuestBindWeChat;
	/**QQ绑定*/
	private ImageButton ibGuestBindQQ;
	/**Google绑定*/
	private ImageButton ibGuestBindGoogle;
	/**Facebook绑定*/
	private ImageButton ibGuestBindFacebook;
	/**CR绑定*/
	private ImageButton ibGuestBindCR;
	
	/**
	 * Icon beside the account field; on CN builds the text watcher swaps it for phone, email or
	 * neither.
	 */
	private ImageView ivGuestBindInput1;
		/**
		 * Account field (phone or email); `onClick` validates its text before requesting a code or
		 * binding.
		 */
		private EditText etGuestBindInput1;
	private ImageView ivGuestBindInput2;
		/**
		 * Verification code field; its text is passed as the code argument of the bind request and
		 * cleared on a wrong-code reply.
		 */
		private EditText etGuestBindInput2;
	/**
	 * Get-code button whose clickability, background and label are driven by `VerifyViewCDT`.
	 */
	private EglsAutoScaleMinSizeTextView asmstvGuestBindGetVerifyCode;
	
	private ImageView ivGuestBindInput3;
	/**
	 * Password field; its text goes both to `mAgpPlayer.setPassword` and to the bind request.
	 */
	private EditText etGuestBindInput3;
	private Button btnGuestBindConfirm;
	
	/**
	 * Agreement checkbox image that toggles `isAgreementChecked` between images `kr_40` (checked)
	 * and `kr_39` (unchecked).
	 */
	private ImageButton ibGuestBindCheck;
	/**游戏服务协议查看*/
	private TextView tvGuestBindAgreement2;
	
	// ================================================================================
    // 验证码时间组件
    // ================================================================================
	/** 验证码倒计时器 */
	private VerifyViewCDT mVerifyViewCDT;

	/** 验证码倒计时器组件 */
	private class VerifyViewCDT extends CountDownTimer {

		/** 验证码开始发送标识 */
        private boolean isStarted = false;
        
		/**
		 * 构造函数
		 * @param millisInFuture 倒计时总的时间
         * @param countDownInterval 时间间隔
		 */
		public VerifyViewCDT(long millisInFuture, long countDownInterval) {
			// Takes the total duration and the tick step, both in milliseconds; `initData` builds
			// it from `SdkConfig.verifyCountdownSeconds`.
			super(millisInFuture, countDownInterval);
		}

		/**
         * 是否已开始倒计时
         */
		public boolean isStarted() {
		    // True from the first `onTick` until `onFinish`; `onClick` ignores get-code taps while
		    // it is true.
		    return isStarted;
		}
		
		/**
		 * Also called directly by `handleResultFromPlatform` when sending a code fails, so the
		 * button is restored at once instead of waiting out the countdown.
		 */
		@Override
		public void onFinish() {
			asmstvGuestBindGetVerifyCode.setClickable(true);
			asmstvGuestBindGetVerifyCode.setBackgroundResource(com.norlavex.support.R.drawable.egls_support_selector_common_button_r12);
			asmstvGuestBindGetVerifyCode.setText(getString(R.string.egls_agp_newaccount_text_3));
            
            // Clearing the flag lets the next get-code tap start a new countdown.
            isStarted = false;
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			// Guards against the button not having been bound yet.
			if (asmstvGuestBindGetVerifyCode != null) {
			    isStarted = true;
	            
			    asmstvGuestBindGetVerifyCode.setClickable(false);
	            asmstvGuestBindGetVerifyCode.setBackgroundResource(com.norlavex.support.R.drawable.egls_support_shape_r12_666666);
	            // Label is prefix + whole seconds left + suffix; for example, 59400 ms left gives
	            // 59 by integer division.
	            asmstvGuestBindGetVerifyCode.setText(
	                    getString(R.string.egls_agp_sys_tip_34) + 
	                            millisUntilFinished / 1000 + 
	                            getString(R.string.egls_agp_sys_tip_35));
			}
		}
	}
	
	// ================================================================================
    // 自定义方法
    // ================================================================================
	/**关闭自己*/
	private void closeSelf() {
		// Used after a bind success, after any other successful reply, and when the user cancels
		// from the base page.
		this.finish();
	}

	/**
	 * 访客绑定页面
	 */
	private void setGuestBindUI4Base(int visibility) {
		// Title and tip always take the given visibility, but each channel button is touched only
		// when its region and enable flag allow it: CN shows Egls plus WeChat/QQ, KR shows
		// Google/Facebook, and all others show Egls plus Google/Facebook/CR. Buttons that are
		// skipped keep their layout visibility.
		tvGuestBindTitle.setVisibility(visibility);
		tvGuestBindTip.setVisibility(visibility);
		if (EglsBase.isCNPublishment()) {
			ibGuestBindEgls.setVisibility(visibility);
			if (SdkConfig.weChatSignInEnabled) {
				ibGuestBindWeChat.setVisibility(visibility);
			}
			if (SdkConfig.qqSignInEnabled) {
				ibGuestBindQQ.setVisibility(visibility);
			}
		} else if (EglsBase.isKRPublishment()) {
			if (SdkConfig.googleSignInEnabled) {
				ibGuestBindGoogle.setVisibility(visibility);
			}
			if (SdkConfig.facebookSignInEnabled) {
				ibGuestBindFacebook.setVisibility(visibility);
			}
		} else {
			ibGuestBindEgls.setVisibility(visibility);
			if (SdkConfig.googleSignInEnabled) {
				ibGuestBindGoogle.setVisibility(visibility);
			}
			if (SdkConfig.facebookSignInEnabled) {
				ibGuestBindFacebook.setVisibility(visibility);
			}
			if (SdkConfig.crSignInEnabled) {
				ibGuestBindCR.setVisibility(visibility);
			}
		}
	}

	/**
	 * 访客绑定页面
	 */
	private void setGuestBindUI4Egls(int visibility) {
		// When busy, the root is hidden regardless of `visibility`, both when this page is being
		// shown and when it is being hidden.
		if (SdkConfig.isBusy()) {
			llChannelBindRoot.setVisibility(View.GONE);
		}
		ivGuestBindInput1.setVisibility(visibility);
		etGuestBindInput1.setVisibility(visibility);
		ivGuestBindInput2.setVisibility(visibility);
		etGuestBindInput2.setVisibility(visibility);
		asmstvGuestBindGetVerifyCode.setVisibility(visibility);
		ivGuestBindInput3.setVisibility(visibility);
		etGuestBindInput3.setVisibility(visibility);
		btnGuestBindConfirm.setVisibility(visibility);
		llGuestBindAgreement.setVisibility(visibility);
		// Agreement text depends on the mode; if neither mode matches, the layout text is kept.
		if (SdkConfig.isModeZero()) {
			tvGuestBindAgreement2.setText(getString(R.string.egls_agp_newaccount_text_5));
		} else if (SdkConfig.isModeOne()) {
			tvGuestBindAgreement2.setText(getString(R.string.egls_agp_newaccount_text_11));
		}
		// Each call, including one that hides the page, resets the agreement to checked, so every
		// visit starts with the box ticked.
		isAgreementChecked = true;
		ibGuestBindCheck.setImageResource(R.drawable.kr_40);
	}
	
	/**
	 * 页面改变
	 * @param v 选项
	 */
	@Override
	protected void changeUI(View v) {
		// The view argument is not used; the other page is hidden before the chosen one is shown,
		// and any other `action` value changes nothing.
		if (action == Action.Page.GUEST_BIND_BASE.ordinal()) {
			setGuestBindUI4Egls(View.GONE);
			setGuestBindUI4Base(View.VISIBLE);
		} else if (action == Action.Page.GUEST_BIND_EGLS.ordinal()) {
			setGuestBindUI4Base(View.GONE);
			setGuestBindUI4Egls(View.VISIBLE);
		}
	}

	// ================================================================================
    // 生命周期
    // ================================================================================
	/**
	 * 在Activity的生命周期中, 只会被调用一次。
	 * 
	 * @param savedInstanceState 参数
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A user who is not logged in is sent straight out; when busy, the platform login starts
		// at once with the account type from the intent, and this is the only case where
		// `onCreate` sets `mAgpPlayer`.
		if (EglsPlatformNativeHelper.isLogin()) {
			if (SdkConfig.isBusy()) {
				String accountType = getIntent().getStringExtra("accountType");
				mAgpPlayer = new AccountInfo();
				mAgpPlayer.setAccountType(accountType);
				PlatformHelper.getInstance().login(this, true, true, mAgpPlayer);
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops pending ticks so they no longer update views after destruction; this relies on
		// `initData` having created the timer.
		mVerifyViewCDT.cancel();
		super.onDestroy();
	}

	/**
	 * 初始化View
	 */
	@Override
	protected void initViews() {
		// Both layouts must contain every id looked up below, since each result is used without a
		// null check.
		if (EglsBase.isCNPublishment()){
			setContentView(R.layout.egls_agp_channelbind_cn_layout);
		} else {
			setContentView(R.layout.egls_agp_channelbind_layout);
		}
		
		llChannelBindRoot = findViewById(R.id.ll_channelbind_root);
		
		tvGuestBindTitle = findViewById(R.id.tv_guestbind_title);
		tvGuestBindTip = findViewById(R.id.tv_guestbind_tip);

		ibGuestBindClose = findViewById(R.id.ib_guestbind_close);
		ibGuestBindClose.setOnClickListener(this);
		ibGuestBindEgls = findViewById(R.id.ib_guestbind_egls);
		ibGuestBindEgls.setOnClickListener(this);
		ibGuestBindWeChat = findViewById(R.id.ib_guestbind_wechat);
		ibGuestBindWeChat.setOnClickListener(this);
		ibGuestBindQQ = findViewById(R.id.ib_guestbind_qq);
		ibGuestBindQQ.setOnClickListener(this);
		ibGuestBindGoogle = findViewById(R.id.ib_guestbind_google);
		ibGuestBindGoogle.setOnClickListener(this);
		ibGuestBindFacebook = findViewById(R.id.ib_guestbind_facebook);
		ibGuestBindFacebook.setOnClickListener(this);
		ibGuestBindCR = findViewById(R.id.ib_guestbind_cr);
		ibGuestBindCR.setOnClickListener(this);
		
		ivGuestBindInput1 = findViewById(R.id.iv_guestbind_input1);
		etGuestBindInput1 = findViewById(R.id.et_guestbind_input1);
		// Only CN builds accept phone numbers, so only there do the icons follow the typed format;
		// text that is neither phone nor email changes only the first icon.
		if (EglsBase.isCNPublishment()) {
			etGuestBindInput1.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence text, int start, int before, int count) {
					// `ivGuestBindInput2` is assigned after this watcher is added, so the check
					// covers text changes that happen before it is bound.
					if (text != null && ivGuestBindInput2 != null) {
						if (FormatUtil.isPhoneNumber(text.toString())) {
							ivGuestBindInput1.setImageResource(R.drawable.kr_117_1);
							ivGuestBindInput2.setImageResource(R.drawable.kr_112_1);
						} else if (FormatUtil.isEmail(text.toString())) {
							ivGuestBindInput1.setImageResource(R.drawable.kr_114_1);
							ivGuestBindInput2.setImageResource(R.drawable.kr_118_1);
						} else {
							ivGuestBindInput1.setImageResource(R.drawable.kr_115_1);
						}
					}
				}
								
				@Override
				public void beforeTextChanged(CharSequence text, int start, int count, int after) {
				}
								
				@Override
				public void afterTextChanged(Editable text) {
				}
			});
		}
		ivGuestBindInput2 = findViewById(R.id.iv_guestbind_input2);
		etGuestBindInput2 = findViewById(R.id.et_guestbind_input2);
		asmstvGuestBindGetVerifyCode = findViewById(R.id.asmstv_guestbind_getverifycode);
		asmstvGuestBindGetVerifyCode.setOnClickListener(this);
		
		ivGuestBindInput3 = findViewById(R.id.iv_guestbind_input3);
		etGuestBindInput3 = findViewById(R.id.et_guestbind_input3);
		btnGuestBindConfirm = findViewById(R.id.btn_guestbind_confirm);
		btnGuestBindConfirm.setOnClickListener(this);
		
		llGuestBindAgreement = findViewById(R.id.ll_guestbind_agreement);
		ibGuestBindCheck = findViewById(R.id.ib_guestbind_check);
		ibGuestBindCheck.setOnClickListener(this);
		tvGuestBindAgreement2 = findViewById(R.id.tv_guestbind_agreement2);
		tvGuestBindAgreement2.setOnClickListener(this);
	}
	
	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		// Hides the floating banner while this page is open.
		FloatBannerManager.getInstance().dismiss();
		// Starts on the base page; `onPressCross` and `changeUI` compare `action` against these
		// ordinals.
		action = Action.Page.GUEST_BIND_BASE.ordinal();
		// verifyCountdownSeconds is in seconds and the timer needs milliseconds; with 60 the timer runs
		// 60000 ms in 1000 ms steps.
		mVerifyViewCDT = new VerifyViewCDT(SdkConfig.verifyCountdownSeconds * 1000, 1000);
	}
	
	/**
	 * 平台请求返回值
	 */
	@Override
	protected void handleResultFromPlatform(int state, int requestAction, int result, String message) {
		// Progress is dismissed first for every reply, whatever the request.
		hideProgress();
		
		// A failed mobile or mail code request resets the button through `onFinish` and then
		// cancels the timer, so the user can retry immediately.
		if (requestAction == Action.Request.SEND_MOBILE_AUTH_CODE.ordinal()) {
			if (result == Action.Response.SUCCESS.ordinal()) {
				LogUtil.toast(this, message);
			} else {
				mVerifyViewCDT.onFinish();
				mVerifyViewCDT.cancel();
				LogUtil.toast(this, message);
			}
		} else if (requestAction == Action.Request.SEND_MAIL_AUTH_CODE.ordinal()) { 
			if (result == Action.Response.SUCCESS.ordinal()) {
				LogUtil.toast(this, message);
			} else {
				mVerifyViewCDT.onFinish();
				mVerifyViewCDT.cancel();
				LogUtil.toast(this, message);
			}
		} else if (requestAction == Action.Request.BIND_MOBILE.ordinal() || requestAction == Action.Request.BIND_MAIL.ordinal()) {
			if (result == Action.Response.SUCCESS.ordinal()) {
				// The bind reply carries no account data here, so the login type, account, uid and
				// token are taken from the most recent player row.
				DatabaseManager dm = new DatabaseManager(this);
				// 绑定成功后更新账号
				Cursor c = dm.queryPlayersWithLast();
				// With no row, `mAgpPlayer` is neither updated nor saved, but it is still cached,
				// reported and the activity closes.
				if (c.moveToFirst()) {
					// Type "1" is distinct from the codes "2" to "6" that the channel buttons set
					// in `onClick`.
					mAgpPlayer.setAccountType("1");
					String loginType = c.getString(c.getColumnIndex("login_type"));
					mAgpPlayer.setLoginType(loginType);
					String eglsAccount = c.getString(c.getColumnIndex("egls_account"));
					mAgpPlayer.setEglsAccount(eglsAccount);
					String eglsUid = c.getString(c.getColumnIndex("egls_uid"));
					mAgpPlayer.setEglsUid(eglsUid);
					String eglsToken = c.getString(c.getColumnIndex("egls_token"));
					mAgpPlayer.setEglsToken(eglsToken);
					
					if (requestAction == Action.Request.BIND_MOBILE.ordinal()) {
						// The bound account string stored as the user account in onClick goes to the
						// mobile for mobile binds and to the mail for mail binds.
						mAgpPlayer.setMobile(mAgpPlayer.getUserAccount(), false);
					} else if (requestAction == Action.Request.BIND_MAIL.ordinal()) {
						mAgpPlayer.setMail(mAgpPlayer.getUserAccount(), false);
					}
					// Nickname is the decoded form of the user account stored by `onClick`.
					mAgpPlayer.setNickname(AppUtil.deCode(mAgpPlayer.getUserAccount()));
					
					// The old last-login marker is cleared before this account is marked as last,
					// and any row with that account is deleted before saving, so the account is
					// stored only once.
					dm.clearLast();
					dm.replaceLast(eglsAccount);
					dm.deletePlayer("egls_account", mAgpPlayer.getEglsAccount());
					dm.replacePlayer(mAgpPlayer);
				}
				// Cursor and database are closed before the account is cached and reported.
				if (c != null) {
					c.close();
				}
				dm.close();
				// Caches the updated account with the platform helper so code running after this
				// activity finishes reads the bound account.
				PlatformHelper.getInstance().setCachedAccount(mAgpPlayer);
				
				hideProgress();
				LogUtil.toast(this, message);
				// 回调
				if (EglsBase.isHaveSDKActionHandler()) {
					// Reports success with the new account type and nickname.
					EglsBase.getSDKActionHandler().onHandleChannelBind(
							Constants.SDK_STATE_SUCCESS, mAgpPlayer.getAccountType(), mAgpPlayer.getNickname());
				}
				// Result code tells the caller whether a mobile or a mail bind succeeded.
				if (requestAction == Action.Request.BIND_MOBILE.ordinal()) {
					setResult(Action.Step.BIND_MOBILE_SUCCESS.ordinal());
				} else if (requestAction == Action.Request.BIND_MAIL.ordinal()) {
					setResult(Action.Step.BIND_EMAIL_SUCCESS.ordinal());
				}
				closeSelf();
			} else if (result == Action.Response.AUTH_CODE_WRONG.ordinal()) {
				hideProgress();
				// On a wrong code, the code field is cleared and focused with the caret at 0 while
				// the other inputs and the page are kept.
				etGuestBindInput2.setFocusable(true);
				etGuestBindInput2.requestFocus();
				etGuestBindInput2.setText("");
				etGuestBindInput2.setSelection(0);
				LogUtil.toast(this, message);
				// 回调
				if (EglsBase.isHaveSDKActionHandler()) {
					EglsBase.getSDKActionHandler().onHandleChannelBind(
							Constants.SDK_STATE_ERROR, null, null);
				}
			} else if (result == Action.Response.ACCOUNT_REPEAT.ordinal()) {
				// A duplicate account is handled like other failures: toast, ERROR callback, and
				// the page stays open.
				hideProgress();
				LogUtil.toast(this, message);
				// 回调
				if (EglsBase.isHaveSDKActionHandler()) {
					EglsBase.getSDKActionHandler().onHandleChannelBind(
							Constants.SDK_STATE_ERROR, null, null);
				}
			} else {
				hideProgress();
				LogUtil.toast(this, message);
				// 回调
				if (EglsBase.isHaveSDKActionHandler()) {
					EglsBase.getSDKActionHandler().onHandleChannelBind(
							Constants.SDK_STATE_ERROR, null, null);
				}
			}
		} else if (result == Action.Response.SUCCESS.ordinal()){
			// A successful reply to any other request toasts and closes; failed replies to those
			// requests only dismiss the progress.
			LogUtil.toast(this, message);
			closeSelf();
		}
	}
	
	/**
	 * 页面返回回调
	 * @param requestCode 请求码
	 * @param resultCode 结果码
	 * @param data 参数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Adds nothing beyond the base handling.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 处理点击事件的回调方法。
	 * 
	 * @param v 参数
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(ibGuestBindClose)) {
			// 关闭
			onPressCross(false);
		} else if (v.equals(ibGuestBindEgls)) {
			// egls绑定
			action = Action.Page.GUEST_BIND_EGLS.ordinal();
			// Switches to the account-entry page; no request is sent until confirm.
			changeUI(v);
		}  else if (v.equals(ibGuestBindWeChat)) {
			// 微信登录
			mAgpPlayer = new AccountInfo();
			// Each channel button starts a login with a fresh account and its own type code:
			// WeChat "4", QQ "5", Google "2", Facebook "3", CR "6".
			mAgpPlayer.setAccountType("4");
			PlatformHelper.getInstance().login(this, true, true, mAgpPlayer);
		} else if (v.equals(ibGuestBindQQ)) {
			// QQ登录
			mAgpPlayer = new AccountInfo();
			mAgpPlayer.setAccountType("5");
			PlatformHelper.getInstance().login(this, true, true, mAgpPlayer);
		} else if (v.equals(ibGuestBindGoogle)) {
			// Google登录
			mAgpPlayer = new AccountInfo();
			mAgpPlayer.setAccountType("2");
			PlatformHelper.getInstance().login(this, true, true, mAgpPlayer);
		} else if (v.equals(ibGuestBindFacebook)) {
			// Facebook登录
			mAgpPlayer = new AccountInfo();
			mAgpPlayer.setAccountType("3");
			PlatformHelper.getInstance().login(this, true, true, mAgpPlayer);
		} else if (v.equals(ibGuestBindCR)) {
			// CR登录
			mAgpPlayer = new AccountInfo();
			mAgpPlayer.setAccountType("6");
			PlatformHelper.getInstance().login(this, true, true, mAgpPlayer);
		} else if (v.equals(ibGuestBindCheck)) {
			// 选择游戏服务协议
			if (isAgreementChecked) {
				// Unticks the agreement; confirm then refuses with tip 27 until it is ticked
				// again.
				isAgreementChecked = false;
				ibGuestBindCheck.setImageResource(R.drawable.kr_39);
			} else {
				isAgreementChecked = true;
				ibGuestBindCheck.setImageResource(R.drawable.kr_40);
			}
		} else if (v.equals(tvGuestBindAgreement2)) {
			// 网络游戏服务协议
			final Intent intent = new Intent(this, EglsAgreementActivity.class);
			// Opens the agreement page with an extra telling it to hide its root background.
			intent.putExtra("isHideRootBG", true);
			startActivity(intent);
		} else if (v.equals(asmstvGuestBindGetVerifyCode)) {
			// 获取验证码
			String account = etGuestBindInput1.getText().toString();
			// Taps during a countdown do nothing; the button is also made unclickable by `onTick`.
			if (!mVerifyViewCDT.isStarted()) {
				if (TextUtils.isEmpty(account)) {
					if (EglsBase.isCNPublishment()) {
						LogUtil.toast(EglsChannelBindActivity.this, 
								getString(R.string.egls_agp_sys_tip_75));
					} else {
						LogUtil.toast(EglsChannelBindActivity.this, 
								getString(R.string.egls_agp_sys_tip_20));
					}
				} else {
					boolean isPhone = FormatUtil.isPhoneNumber(account);
					boolean isEmail = FormatUtil.isEmail(account);
					// CN accepts a phone or an email, and a phone match wins if both match; other
					// regions accept only email. The timer starts before the request so a failure
					// reply can reset it.
					if (EglsBase.isCNPublishment()) {
						if (!isPhone && !isEmail) {
							LogUtil.toast(EglsChannelBindActivity.this, 
									getString(R.string.egls_agp_sys_tip_74));
						} else {
							mVerifyViewCDT.start();
							if (isPhone) {
								PlatformHelper.getInstance().requestMobileVerifyForBind(account);
							} else if (isEmail) {
								PlatformHelper.getInstance().requestMailVerifyForBind(account);
							}
						}
					} else {
						if (!isEmail) {
							LogUtil.toast(EglsChannelBindActivity.this, 
									getString(R.string.egls_agp_sys_tip_22));
						} else {
							mVerifyViewCDT.start();
							PlatformHelper.getInstance().requestMailVerifyForBind(account);
						}
					}
				}
			}
		} else if (v.equals(btnGuestBindConfirm)) {
			// 确认绑定
			String input1 = etGuestBindInput1.getText().toString();
			String input2 = etGuestBindInput2.getText().toString();
			String input3 = etGuestBindInput3.getText().toString();
			// Checks run in order (account empty, account format, code empty, password empty,
			// agreement) and the first failure toasts and stops. For example, a valid email with
			// an empty code shows tip 11 and sends nothing.
			if (TextUtils.isEmpty(input1)) {
				if (EglsBase.isCNPublishment()) {
					LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_75));
				} else {
					LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_20));
				}
			} else {
				boolean isPhoneNumber = FormatUtil.isPhoneNumber(input1);
				boolean isEmail = FormatUtil.isEmail(input1);
				if (EglsBase.isCNPublishment()) {
					if (!(isPhoneNumber || isEmail)) {
						LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_74));
					} else {
						if (TextUtils.isEmpty(input2)) {
							LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_11));
						} else if (TextUtils.isEmpty(input3)) {
							LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_2));
						} else if (!isAgreementChecked) {
							LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_27));
						} else {
							showProgress();
							// The account and password are kept on mAgpPlayer because the success
							// reply reads the user account back from it.
							mAgpPlayer = new AccountInfo();
							// Bind requests take the account, password, code and an empty fourth
							// argument, in that order.
							mAgpPlayer.setUserAccount(input1, true);
							mAgpPlayer.setPassword(input3, true);
							if (isPhoneNumber) {
								PlatformHelper.getInstance().requestBindMobile(input1, input3, input2, "");
							} else if (isEmail) {
								PlatformHelper.getInstance().requestBindMail(input1, input3, input2, "");
							}
						}
					}
				} else {
					// Outside CN only an email can be bound, so the request is always a mail bind.
					if (!isEmail) {
						LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_22));
					} else {
						if (TextUtils.isEmpty(input2)) {
							LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_11));
						} else if (TextUtils.isEmpty(input3)) {
							LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_2));
						} else if (!isAgreementChecked) {
							LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_27));
						} else {
							showProgress();
							mAgpPlayer = new AccountInfo();
							mAgpPlayer.setUserAccount(input1, true);
							mAgpPlayer.setPassword(input3, true);
							PlatformHelper.getInstance().requestBindMail(input1, input3, input2, "");
						}
					}
				}
			}
		}
	}
	

	/**
	 * 返回键
	 * 
	 * @param auto 参数
	 */
	@Override
	protected void onPressCross(boolean isBack) {
		// Back or close from the entry page returns to the base page with no callback; from the
		// base page it reports CANCEL and closes. While `action` is still -1 nothing happens, and
		// `isBack` is not used.
		if (action == Action.Page.GUEST_BIND_EGLS.ordinal()) {
			action = Action.Page.GUEST_BIND_BASE.ordinal();
			changeUI(ibGuestBindClose);
		} else if (action == Action.Page.GUEST_BIND_BASE.ordinal()) {
			// 回调
			if (EglsBase.isHaveSDKActionHandler()) {
				EglsBase.getSDKActionHandler().onHandleChannelBind(
						Constants.SDK_STATE_CANCEL, null, null);
			}
			closeSelf();
		}
	}
}
