/*
 * Lets the user bind or rebind a mobile number or email address on the cached account, in two
 * phases kept apart by isPassCaptcha. When an existing contact must first be proven, the screen
 * shows it masked, sends a captcha to it and validates what the user types. A successful
 * validation sets isPassCaptcha and redraws through changeUI(null). In the second phase the user
 * enters the new contact, requests an auth code and submits it with the captcha. The platform
 * reply reaches handleResultFromPlatform, which updates the cached account and the local player
 * row, sets a Step result code and finishes. BindInfoCDT locks the get-code button during each
 * countdown.
 */
package com.norlavex.platform.usercenter;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavex.platform.R;
import com.norlavex.platform.db.DatabaseManager;
import com.norlavex.platform.components.EglsBaseActivity;
import com.norlavex.platform.components.PlatformHelper;
import com.norlavex.platform.components.SdkConfig;
import com.norlavex.support.base.Action.Request;
import com.norlavex.support.base.Action.Response;
import com.norlavex.support.base.Action.Step;
import com.norlavex.support.components.EglsTester;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.norlavex.support.views.EglsAutoScaleMinSizeTextView;

/**
 * 绑定账号界面
 */
public class EglsInfoBindActivity extends EglsBaseActivity implements View.OnClickListener {

    private ImageButton ibInfoBindClose;
    private TextView tvInfoBindTitle;
    private EditText etInfoBindInputFirst;
    private ImageView ivInfoBindInputFirst;
    private EditText etInfoBindInputSecond;
    private ImageView ivInfoBindInputSecond;
    private EglsAutoScaleMinSizeTextView asmstvInfoBindGetVerifyCode;
    private Button btnInfoBindSubmit;
    private TextView tvInfoBindChange;

    /**
     * Holds a Step ordinal such as BIND_MOBILE or REBIND_EMAIL. Every branch in changeUI, onClick
     * and onPressCross compares against these ordinals, so it must match one of them for the
     * screen to be filled in.
     */
    private int clientAction = 0;
    /**
     * When true, the submit and captcha-send paths use the rebind requests and REBIND request
     * codes instead of the plain bind ones.
     */
    private boolean isChangeBindMode = false;

    private boolean isPassCaptcha = false;//是否通过验证码校验
    private boolean isBindFinished = false;//是否绑定成功
    /**
     * May be null after initData, because getStringExtra returns null when the extra is absent;
     * FormatUtil.isEmpty is used on both contact fields.
     */
    private String bindMobile = "";
    private String bindEmail = "";
    /**
     * The contact currently in use. In the first phase it is the masked existing mobile or email
     * that receives the captcha. After submit or get-code in the second phase, it holds the new
     * contact typed by the user, which the success handlers store.
     */
    private String bindInfo;
    /**
     * The code typed in the second input during the second phase, sent with the bind or rebind
     * request.
     */
    private String authCode = "";
    /**
     * Starts from the intent and is replaced by the user's typed captcha on a first-phase submit.
     * The same value is then passed to every bind and rebind request.
     */
    private String captcha = "";

    /**
     * Created once in initData and reused for every send; start() restarts the same timer.
     */
    private BindInfoCDT mBindInfoCDT;

    @Override
    protected void initData() {
        // Defaults to 0 when the extra is missing, so the screen then follows whatever Step has
        // ordinal 0.
        clientAction = getIntent().getIntExtra("clientAction", 0);
        isChangeBindMode = getIntent().getBooleanExtra("isChangeBindMode", false);
        bindMobile = getIntent().getStringExtra("bind_mobile");
        bindEmail = getIntent().getStringExtra("bind_email");
        captcha = getIntent().getStringExtra("captcha");
        // Normalised to an empty string so the bind requests never receive null as the captcha
        // argument.
        if (FormatUtil.isEmpty(captcha)) {
            captcha = "";
        }

        // verifyCountdownSeconds is in seconds and ticks come every second. For example, 60 gives
        // 60000 ms and about 60 ticks.
        mBindInfoCDT = new BindInfoCDT(SdkConfig.verifyCountdownSeconds * 1000, 1000L);

        // Above version 4.3, the captcha phase is skipped only when no mobile and no email is
        // bound yet, because then nothing exists to verify. Otherwise it starts locked. At 4.3 or
        // below, the captcha phase is always skipped.
        if (PlatformHelper.getInstance().isOverVersion("4.3")) {
            if (FormatUtil.isEmpty(bindEmail) && FormatUtil.isEmpty(bindMobile))
                isPassCaptcha = true;
            else
                isPassCaptcha = false;
        } else {
            isPassCaptcha = true;
        }
    }

    /**
     * Inflates the layout and caches the views. The close, get-code, submit and switch views all
     * route their clicks to onClick.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.egls_agp_infobind_layout);

        ibInfoBindClose = findViewById(R.id.ib_infobind_close);
        ibInfoBindClose.setOnClickListener(this);

        tvInfoBindTitle = findViewById(R.id.tv_infobind_title);

        etInfoBindInputFirst = findViewById(R.id.et_infobind_input_first);
        ivInfoBindInputFirst = findViewById(R.id.iv_infobind_input_first);

        etInfoBindInputSecond = findViewById(R.id.et_infobind_input_second);
        ivInfoBindInputSecond = findViewById(R.id.iv_infobind_input_second);

        asmstvInfoBindGetVerifyCode = findViewById(R.id.asmstv_infobind_get_verifycode);
        asmstvInfoBindGetVerifyCode.setOnClickListener(this);

        btnInfoBindSubmit = findViewById(R.id.btn_infobind_submit);
        btnInfoBindSubmit.setOnClickListener(this);

        tvInfoBindChange = findViewById(R.id.tv_infobind_change);
        tvInfoBindChange.setOnClickListener(this);
    }

    /**
     * With a null origin, rebuilds the whole screen for clientAction and the current phase. With
     * tvInfoBindChange as the origin, it only restyles the first input after onClick has swapped
     * bindInfo. Any other origin leaves the screen unchanged.
     */
    @Override
    protected void changeUI(View origin) {
        if (origin == null) {
            // The switch link appears only when both a mobile and an email are bound, because only
            // then is there an alternative contact to verify.
            if (!FormatUtil.isEmpty(bindMobile) && !FormatUtil.isEmpty(bindEmail)) {
                tvInfoBindChange.setVisibility(View.VISIBLE);
                tvInfoBindChange.setText(getString(R.string.egls_agp_bindinfo_text_3));
            } else {
                tvInfoBindChange.setVisibility(View.GONE);
            }

            if (clientAction == Step.BIND_MOBILE.ordinal() || clientAction == Step.REBIND_MOBILE.ordinal()) {
                // Second phase: the first input becomes an empty, editable field for the new
                // number. The switch link is hidden because no old contact is involved any more.
                if (isPassCaptcha) {//已通过验证
                    tvInfoBindChange.setVisibility(View.GONE);

                    tvInfoBindTitle.setText(getString(R.string.egls_agp_bindinfo_text_4));

                    ivInfoBindInputFirst.setBackgroundResource(R.drawable.kr_117_1);
                    ivInfoBindInputSecond.setBackgroundResource(R.drawable.kr_112_1);

                    etInfoBindInputFirst.setEnabled(true);
                    etInfoBindInputFirst.setText("");
                    etInfoBindInputFirst.setHint(getString(R.string.egls_agp_bindemobile_hint_1));
                    etInfoBindInputFirst.setFocusable(true);
                    etInfoBindInputFirst.requestFocus();
                    etInfoBindInputFirst.setSelection(0);

                    etInfoBindInputSecond.setText("");
                } else {
                    tvInfoBindTitle.setText(getString(R.string.egls_agp_bindinfo_text_1));
                    // For a mobile action the bound email is preferred for verification. For
                    // example, with both bound, bindInfo becomes the email and the mail icons are
                    // used. The mobile is used only when no email is bound.
                    if (FormatUtil.isEmpty(bindEmail)) {
                        bindInfo = bindMobile;
                        ivInfoBindInputFirst.setBackgroundResource(R.drawable.kr_117_1);
                        ivInfoBindInputSecond.setBackgroundResource(R.drawable.kr_112_1);
                        etInfoBindInputFirst.setText(FormatUtil.hidePhoneNumber(bindInfo));
                    } else {
                        bindInfo = bindEmail;
                        ivInfoBindInputFirst.setBackgroundResource(R.drawable.kr_114_1);
                        ivInfoBindInputSecond.setBackgroundResource(R.drawable.kr_118_1);
                        etInfoBindInputFirst.setText(FormatUtil.hideEmail(bindInfo));
                    }
                    // The masked contact is display only; the user may type only the captcha into
                    // the second input.
                    etInfoBindInputFirst.setEnabled(false);
                    etInfoBindInputSecond.setText("");
                }
            } else if (clientAction == Step.BIND_EMAIL.ordinal() || clientAction == Step.REBIND_EMAIL.ordinal()) {
                if (isPassCaptcha) {//已通过验证
                    tvInfoBindChange.setVisibility(View.GONE);

                    tvInfoBindTitle.setText(getString(R.string.egls_agp_bindinfo_text_5));

                    ivInfoBindInputFirst.setBackgroundResource(R.drawable.kr_114_1);
                    ivInfoBindInputSecond.setBackgroundResource(R.drawable.kr_118_1);

                    etInfoBindInputFirst.setEnabled(true);
                    etInfoBindInputFirst.setText("");
                    etInfoBindInputFirst.setHint(getString(R.string.egls_agp_bindemail_hint_1));
                    etInfoBindInputFirst.setFocusable(true);
                    etInfoBindInputFirst.requestFocus();
                    etInfoBindInputFirst.setSelection(0);

                    etInfoBindInputSecond.setText("");
                } else {
                    tvInfoBindTitle.setText(getString(R.string.egls_agp_bindinfo_text_1));
                    // The mirror of the mobile branch: for an email action the bound mobile is
                    // preferred, and the email is used only when no mobile is bound.
                    if (FormatUtil.isEmpty(bindMobile)) {
                        bindInfo = bindEmail;
                        ivInfoBindInputFirst.setBackgroundResource(R.drawable.kr_114_1);
                        ivInfoBindInputSecond.setBackgroundResource(R.drawable.kr_118_1);
                        etInfoBindInputFirst.setText(FormatUtil.hideEmail(bindInfo));
                    } else {
                        bindInfo = bindMobile;
                        ivInfoBindInputFirst.setBackgroundResource(R.drawable.kr_117_1);
                        ivInfoBindInputSecond.setBackgroundResource(R.drawable.kr_112_1);
                        etInfoBindInputFirst.setText(FormatUtil.hidePhoneNumber(bindInfo));
                    }
                    etInfoBindInputFirst.setEnabled(false);
                    etInfoBindInputSecond.setText("");
                }
            }
        } else if (origin.equals(tvInfoBindChange)) {
            // Checks bindInfo itself rather than clientAction, so the icons and masking follow
            // whichever contact the switch has just selected. If bindInfo is neither a phone
            // number nor an email, nothing is redrawn.
            if (FormatUtil.isEmail(bindInfo)) {
                ivInfoBindInputFirst.setBackgroundResource(R.drawable.kr_114_1);
                ivInfoBindInputSecond.setBackgroundResource(R.drawable.kr_118_1);
                etInfoBindInputFirst.setText(FormatUtil.hideEmail(bindInfo));
                etInfoBindInputSecond.setText("");
            } else if (FormatUtil.isPhoneNumber(bindInfo)) {
                ivInfoBindInputFirst.setBackgroundResource(R.drawable.kr_117_1);
                ivInfoBindInputSecond.setBackgroundResource(R.drawable.kr_112_1);
                etInfoBindInputFirst.setText(FormatUtil.hidePhoneNumber(bindInfo));
                etInfoBindInputSecond.setText("");
            }
        }
    }

    /**
     * Dispatches by the clicked view. In each branch, isPassCaptcha decides whether the click
     * serves the first phase, which proves the old contact, or the second phase, which binds the
     * new one.
     */
    @Override
    public void onClick(View v) {
        // 切换输入框
        if (v.equals(tvInfoBindChange)) {
            // Swaps between the two bound contacts, for example mobile to email. The toggle leaves
            // bindInfo unchanged if it matches neither format.
            if (FormatUtil.isPhoneNumber(bindInfo)) {
                bindInfo = bindEmail;
            } else if (FormatUtil.isEmail(bindInfo)) {
                bindInfo = bindMobile;
            }
            changeUI(tvInfoBindChange);
        } else if (v.equals(btnInfoBindSubmit)) {
            // 判断是否通过验证
            if (!isPassCaptcha) {// 未通过验证
                // The captcha is kept in the field so that the later bind request can send it
                // after validation succeeds.
                captcha = etInfoBindInputSecond.getText().toString();
                if (!TextUtils.isEmpty(captcha)) {
                    // The result comes back asynchronously as CAPTCHA_VALIDATE in
                    // handleResultFromPlatform, which performs the phase switch.
                    PlatformHelper.getInstance().requestCaptchaValidate(captcha);
                } else {
                    LogUtil.toast(this,
                            getString(R.string.egls_agp_sys_tip_11));
                }
            } else {// 已通过验证
                // 判断绑定的类型，是手机还是邮箱
                bindInfo = etInfoBindInputFirst.getText().toString();// 绑定的账户
                // The empty-input tip depends on clientAction. For an action outside the four bind
                // steps, the tip stays empty.
                if (TextUtils.isEmpty(bindInfo)) {
                    String tip = "";
                    if (clientAction == Step.BIND_MOBILE.ordinal() || clientAction == Step.REBIND_MOBILE.ordinal())
                        tip = getString(R.string.egls_agp_sys_tip_19);
                    else if (clientAction == Step.BIND_EMAIL.ordinal() || clientAction == Step.REBIND_EMAIL.ordinal())
                        tip = getString(R.string.egls_agp_sys_tip_20);
                    LogUtil.toast(this, tip);
                } else {
                    // Format is checked against the action. A mobile action needs a phone number
                    // and an email action needs an email address; a mismatch shows a tip and
                    // returns before any request is sent.
                    if (clientAction == Step.BIND_MOBILE.ordinal() || clientAction == Step.REBIND_MOBILE.ordinal()) {
                        if (!FormatUtil.isPhoneNumber(bindInfo)) {
                            LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_21));
                            return;
                        }
                    } else if ((clientAction == Step.BIND_EMAIL.ordinal() || clientAction == Step.REBIND_EMAIL.ordinal())
                            && !FormatUtil.isEmail(bindInfo)) {
                        LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_22));
                        return;
                    }

                    authCode = etInfoBindInputSecond.getText().toString();
                    if (!TextUtils.isEmpty(authCode)) {
                        if (clientAction == Step.BIND_MOBILE.ordinal() || clientAction == Step.REBIND_MOBILE.ordinal()) {
                            showProgress();
                            // Rebind requests send only the auth code and captcha, while plain
                            // bind requests also carry the new contact. The progress indicator
                            // shown here is hidden by the matching result handler.
                            if (isChangeBindMode) {
                                PlatformHelper.getInstance().requestMobileRebind(authCode, captcha);
                            } else {
                                PlatformHelper.getInstance().requestBindMobile(bindInfo, "", authCode, captcha);
                            }
                        } else if (clientAction == Step.BIND_EMAIL.ordinal() || clientAction == Step.REBIND_EMAIL.ordinal()) {
                            showProgress();
                            if (isChangeBindMode) {
                                PlatformHelper.getInstance().requestMailRebind(authCode, captcha);
                            } else {
                                PlatformHelper.getInstance().requestBindMail(bindInfo, "", authCode, captcha);
                            }
                        }
                    } else {
                        LogUtil.toast(this,
                                getString(R.string.egls_agp_sys_tip_11));
                    }
                }
            }
        } else if (v.equals(asmstvInfoBindGetVerifyCode)) {
            if (!isPassCaptcha) {// 未通过验证
                EglsTester.printError("isChangeBindMode = " + isChangeBindMode);
                // First phase: the captcha goes to the existing contact in bindInfo. The channel
                // ("MOBILE" or "MAIL") and the request code come from its format, not from
                // clientAction.
                if (FormatUtil.isPhoneNumber(bindInfo)) {
                    // The countdown starts before the request is sent, so the button is locked
                    // even if the send later fails.
                    mBindInfoCDT.start();
                    if (isChangeBindMode) {
                        PlatformHelper.getInstance().requestCaptchaSend(bindInfo, "MOBILE", Request.CAPTCHA_SEND_FOR_MOBILE_REBIND.ordinal() + "");
                    } else {
                        PlatformHelper.getInstance().requestCaptchaSend(bindInfo, "MOBILE", Request.CAPTCHA_SEND_FOR_MOBILE_BIND.ordinal() + "");
                    }
                } else if (FormatUtil.isEmail(bindInfo)) {
                    mBindInfoCDT.start();
                    if (isChangeBindMode) {
                        PlatformHelper.getInstance().requestCaptchaSend(bindInfo, "MAIL", Request.CAPTCHA_SEND_FOR_MAIL_REBIND.ordinal() + "");
                    } else {
                        PlatformHelper.getInstance().requestCaptchaSend(bindInfo, "MAIL", Request.CAPTCHA_SEND_FOR_MAIL_BIND.ordinal() + "");
                    }
                }
            } else {// 已通过验证
                // 判断绑定的类型，是手机还是邮箱
                bindInfo = etInfoBindInputFirst.getText().toString();
                // Second phase: reads the new contact from the first input and validates its
                // format before requesting a code, so an invalid entry never starts the timer.
                if (!TextUtils.isEmpty(bindInfo)) {
                    if (clientAction == Step.BIND_MOBILE.ordinal() || clientAction == Step.REBIND_MOBILE.ordinal()) {
                        if (FormatUtil.isPhoneNumber(bindInfo)) {
                            mBindInfoCDT.start();
                            PlatformHelper.getInstance().requestMobileVerifyForBind(bindInfo);
                        } else {
                            LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_21));
                        }
                    } else if (clientAction == Step.BIND_EMAIL.ordinal() || clientAction == Step.REBIND_EMAIL.ordinal()) {
                        if (FormatUtil.isEmail(bindInfo)) {
                            mBindInfoCDT.start();
                            PlatformHelper.getInstance().requestMailVerifyForBind(bindInfo);
                        } else {
                            LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_22));
                        }
                    }
                } else {
                    String tip = "";
                    if (clientAction == Step.BIND_MOBILE.ordinal() || clientAction == Step.REBIND_MOBILE.ordinal())
                        tip = getString(R.string.egls_agp_sys_tip_19);
                    else if (clientAction == Step.BIND_EMAIL.ordinal() || clientAction == Step.REBIND_EMAIL.ordinal())
                        tip = getString(R.string.egls_agp_sys_tip_20);
                    LogUtil.toast(this, tip);
                }
            }
        } else if (v.equals(ibInfoBindClose)) {
            // The onPressCross call below sets the result again, but when isBindFinished is false
            // it uses the same BIND_CANCEL code.
            setResult(Step.BIND_CANCEL.ordinal());
            onPressCross(false);
        }
    }

    /**
     * Routes each asynchronous platform reply by the request code it answers. Send replies only
     * toast the server message. Validation replies switch phases. Bind and rebind successes
     * persist the change and close the screen.
     */
    @Override
    protected void handleResultFromPlatform(int state, int requestAction, int responseAction, String message) {
        if (requestAction == Request.CAPTCHA_VALIDATE.ordinal()) {
            if (responseAction == Response.SUCCESS.ordinal()) {
                isPassCaptcha = true;
                // CountDownTimer.cancel does not call onFinish, so it is called directly to unlock
                // the get-code button for the second phase.
                mBindInfoCDT.cancel();
                mBindInfoCDT.onFinish();
                // Redraws the screen in second-phase mode and clears the typed captcha from the
                // second input.
                changeUI(null);
            } else {// 验证失败
                // A failed validation keeps the screen in the first phase; the user can type the
                // captcha again or request a new one.
                isPassCaptcha = false;
                LogUtil.toast(this, message);
            }
        } else if (requestAction == Request.CAPTCHA_SEND_FOR_MOBILE_BIND.ordinal() || requestAction == Request.CAPTCHA_SEND_FOR_MOBILE_REBIND.ordinal()) {
            if (responseAction == Response.SUCCESS.ordinal()) {// 成功
                LogUtil.toast(this, message);
            } else {// 失败
                LogUtil.toast(this, message);
            }
        } else if (requestAction == Request.CAPTCHA_SEND_FOR_MAIL_BIND.ordinal() || requestAction == Request.CAPTCHA_SEND_FOR_MAIL_REBIND.ordinal()) {
            if (responseAction == Response.SUCCESS.ordinal()) {// 成功
                LogUtil.toast(this, message);
            } else {// 失败
                LogUtil.toast(this, message);
            }
        } else if (requestAction == Request.SEND_MOBILE_AUTH_CODE.ordinal()) {// 发送手机验证码
            if (responseAction == Response.SUCCESS.ordinal()) {// 成功
                LogUtil.toast(this, message);
            } else {// 失败
                LogUtil.toast(this, message);
            }
        } else if (requestAction == Request.SEND_MAIL_AUTH_CODE.ordinal()) {// 发送邮箱验证码
            if (responseAction == Response.SUCCESS.ordinal()) {// 成功
                LogUtil.toast(this, message);
            } else {// 失败
                LogUtil.toast(this, message);
            }
        } else if (requestAction == Request.BIND_MOBILE.ordinal()) {// 绑定手机号码
            if (responseAction == Response.SUCCESS.ordinal()) {// 成功
                // 更新用户信息
                String eglsAccount = PlatformHelper.getInstance().getCachedAccount().getEglsAccount();
                // The in-memory user is updated first, then the row with this egls_account.
                // The extra_1 column takes the stored bind mobile as returned by the user object.
                PlatformHelper.getInstance().getCachedAccount().setMobile(bindInfo, true);

                // Writes the value read back from the cached account, not bindInfo itself, into
                // the extra_1 column of the player rows whose egls_account matches.
                ContentValues values = new ContentValues();
                values.put("extra_1", PlatformHelper.getInstance().getCachedAccount().getMobile());
                DatabaseManager dm = new DatabaseManager(this);
                dm.updatePlayer(values, "egls_account", new String[]{eglsAccount});
                // Each handler opens its own DatabaseManager and closes it straight after the
                // single update.
                dm.close();
                setResult(Step.BIND_MOBILE_SUCCESS.ordinal());
                hideProgress();
                LogUtil.toast(this, message);
                finish();
            } else {// 失败
                hideProgress();
                LogUtil.toast(this, message);
            }

        } else if (requestAction == Request.MOBILE_REBIND.ordinal()) {// 变更/重新绑定手机
            if (responseAction == Response.SUCCESS.ordinal()) {// 成功
                ContentValues values = new ContentValues();

                // 更新用户信息
                String eglsAccount = PlatformHelper.getInstance().getCachedAccount().getEglsAccount();
                // The stored user account is decoded before comparison, because it is compared
                // with the plain bindInfo.
                String userAccount = AppUtil.deCode(PlatformHelper.getInstance().getCachedAccount().getUserAccount());
                // If the login account is itself a phone number and differs from the new one, the
                // account name and nickname follow the new number. For example, someone who logged
                // in with the old number is then stored under the new number in user_account and
                // extra_3.
                if (FormatUtil.isPhoneNumber(userAccount) && !userAccount.equals(bindInfo)) {
                    PlatformHelper.getInstance().getCachedAccount().setUserAccount(bindInfo, true);
                    values.put("user_account", PlatformHelper.getInstance().getCachedAccount().getUserAccount());
                    PlatformHelper.getInstance().getCachedAccount().setNickname(bindInfo);
                    values.put("extra_3", PlatformHelper.getInstance().getCachedAccount().getNickname());
                }

                // The mobile is always updated, whether or not the account name changed above. All
                // changed columns then go out in one updatePlayer call.
                PlatformHelper.getInstance().getCachedAccount().setMobile(bindInfo, true);
                values.put("extra_1", PlatformHelper.getInstance().getCachedAccount().getMobile());
                DatabaseManager dm = new DatabaseManager(this);
                dm.updatePlayer(values, "egls_account", new String[]{eglsAccount});
                dm.close();
                setResult(Step.REBIND_MOBILE_SUCCESS.ordinal());
                hideProgress();
                LogUtil.toast(this, message);
                finish();
            } else {// 失败
                hideProgress();
                LogUtil.toast(this, message);
            }
        } else if (requestAction == Request.BIND_MAIL.ordinal()) {// 绑定邮箱
            if (responseAction == Response.SUCCESS.ordinal()) {// 成功
                // 更新用户信息
                String eglsAccount = PlatformHelper.getInstance().getCachedAccount().getEglsAccount();
                // Same pattern as the mobile bind: the cached account is updated first, then
                // extra_2 gets the value read back from it.
                PlatformHelper.getInstance().getCachedAccount().setMail(bindInfo, true);

                ContentValues values = new ContentValues();
                values.put("extra_2", PlatformHelper.getInstance().getCachedAccount().getMail());
                DatabaseManager dm = new DatabaseManager(this);
                dm.updatePlayer(values, "egls_account", new String[]{eglsAccount});
                dm.close();
                setResult(Step.BIND_EMAIL_SUCCESS.ordinal());
                hideProgress();
                LogUtil.toast(this, message);
                finish();
            } else {// 失败
                hideProgress();
                LogUtil.toast(this, message);
            }
        } else if (requestAction == Request.MAIL_REBIND.ordinal()) {// 变更/重新绑定邮箱
            if (responseAction == Response.SUCCESS.ordinal()) {// 成功
                ContentValues values = new ContentValues();

                // 更新用户信息
                String eglsAccount = PlatformHelper.getInstance().getCachedAccount().getEglsAccount();
                String userAccount = AppUtil.deCode(PlatformHelper.getInstance().getCachedAccount().getUserAccount());
                // The email counterpart of the mobile rule: an account whose login name is a
                // different email address is renamed to the new address.
                if (FormatUtil.isEmail(userAccount) && !userAccount.equals(bindInfo)) {
                    PlatformHelper.getInstance().getCachedAccount().setUserAccount(bindInfo, true);
                    values.put("user_account", PlatformHelper.getInstance().getCachedAccount().getUserAccount());
                    PlatformHelper.getInstance().getCachedAccount().setNickname(bindInfo);
                    values.put("extra_3", PlatformHelper.getInstance().getCachedAccount().getNickname());
                }

                PlatformHelper.getInstance().getCachedAccount().setMail(bindInfo, true);
                values.put("extra_2", PlatformHelper.getInstance().getCachedAccount().getMail());
                DatabaseManager dm = new DatabaseManager(this);
                dm.updatePlayer(values, "egls_account", new String[]{eglsAccount});
                dm.close();
                setResult(Step.REBIND_EMAIL_SUCCESS.ordinal());
                hideProgress();
                LogUtil.toast(this, message);
                finish();
            } else {// 失败
                hideProgress();
                LogUtil.toast(this, message);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Cancelling here stops later ticks from touching the button after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        mBindInfoCDT.cancel();
        super.onDestroy();
    }

    /**
     * Chooses the result from isBindFinished and clientAction. When it is set, BIND_MOBILE and
     * BIND_EMAIL report their success codes; otherwise BIND_CANCEL is reported. finish() runs in
     * every case.
     */
    @Override
    protected void onPressCross(boolean isBack) {
        if (isBindFinished) {
            if (clientAction == Step.BIND_MOBILE.ordinal()) {
                setResult(Step.BIND_MOBILE_SUCCESS.ordinal());
            } else if (clientAction == Step.BIND_EMAIL.ordinal()) {
                setResult(Step.BIND_EMAIL_SUCCESS.ordinal());
            }
        } else {
            setResult(Step.BIND_CANCEL.ordinal());
        }
        finish();
    }

    /**
     * Drives the get-code button: each tick locks it and shows the seconds left, and onFinish
     * restores it. The button's clickable state depends only on this timer.
     */
    private class BindInfoCDT extends CountDownTimer {

        public BindInfoCDT(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enables the button and restores its normal background and label.
            // handleResultFromPlatform also calls this directly after cancel.
            asmstvInfoBindGetVerifyCode.setClickable(true);
            asmstvInfoBindGetVerifyCode.setBackgroundResource(com.norlavex.support.R.drawable.egls_support_selector_common_button_r12);
            asmstvInfoBindGetVerifyCode.setText(getString(R.string.egls_agp_bindinfo_text_2));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            asmstvInfoBindGetVerifyCode.setClickable(false);
            asmstvInfoBindGetVerifyCode.setBackgroundResource(com.norlavex.support.R.drawable.egls_support_shape_r12_666666);
            // Remaining seconds use integer division, so 59400 ms shows as 59. The label is built
            // from two string resources around the number.
            asmstvInfoBindGetVerifyCode.setText(getString(R.string.egls_agp_sys_tip_34) + millisUntilFinished / 1000L + getString(R.string.egls_agp_sys_tip_35));
        }
    }

}
