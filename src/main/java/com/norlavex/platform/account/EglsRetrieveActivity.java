/*
 * Runs a password-reset flow across three pages of one layout, with the current page held as an
 * Action.Page ordinal in action. changeUI shows the page that matches action, and onPressCross
 * steps back from a verify page to the base chooser before closing. On a verify page, the verify
 * button checks the account format, starts VerifyViewCDT and asks PlatformHelper to send a
 * captcha. The confirm button checks both inputs and asks for the reset itself. Results come back
 * through handleResultFromPlatform, and a successful reset blanks the stored password for that
 * account in the local database before closing.
 */
package com.norlavex.platform.account;

import android.content.ContentValues;
import android.database.Cursor;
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
import com.norlavex.platform.components.EglsBaseActivity;
import com.norlavex.platform.components.PlatformHelper;
import com.norlavex.platform.components.SdkConfig;
import com.norlavex.platform.db.DatabaseManager;
import com.norlavex.support.base.Action;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.norlavex.support.views.EglsAutoScaleMinSizeTextView;

public class EglsRetrieveActivity extends EglsBaseActivity implements View.OnClickListener {

    /**
     * Current page as an Action.Page ordinal. It starts at 0, is set to RETRIEVE_BASE in initData,
     * and is read by changeUI, onPressCross and onClick.
     */
    private int action = 0;

    private ImageButton ibRetrieveClose;

    private TextView tvRetrieveTitle;
    private TextView tvRetrieveTip;
    private ImageView btnRetrieveMobile;
    private ImageView ivRetrieveMobile;
    private EglsAutoScaleMinSizeTextView asmstvRetrieveMobile;
    private ImageView btnRetrieveEmail;
    private ImageView ivRetrieveEmail;
    private EglsAutoScaleMinSizeTextView asmstvRetrieveEmail;

    private ImageView ivRetrieveAccount;
    private EditText etRetrieveAccount;
    private ImageView ivRetrieveVerify;
    private EditText etRetrieveVerify;
    private EglsAutoScaleMinSizeTextView asmstvRetrieveVerify;
    private Button btnRetrieveConfirm;

    /**
     * Last account typed, kept so handleResultFromPlatform can find the matching local row once
     * the reset response arrives.
     */
    private String userAccount = "";
    /**
     * Created in initData and cancelled in onDestroy.
     */
    private VerifyViewCDT mVerifyViewCDT;

    /**
     * Countdown that locks the verify button while it runs and shows the remaining seconds, then
     * makes the button clickable again with its normal background and text.
     */
    private class VerifyViewCDT extends CountDownTimer {

        private boolean isStarted = false;

        public VerifyViewCDT(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public boolean isStarted() {
            return isStarted;
        }

        @Override
        public void onFinish() {
            asmstvRetrieveVerify.setClickable(true);
            asmstvRetrieveVerify.setBackgroundResource(com.norlavex.support.R.drawable.egls_support_selector_common_button_r12);
            asmstvRetrieveVerify.setText(getString(R.string.egls_agp_newaccount_text_3));
            isStarted = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Guards against a tick arriving with no verify view; isStarted turns true only once a
            // tick has run.
            if (asmstvRetrieveVerify != null) {
                isStarted = true;
                asmstvRetrieveVerify.setClickable(false);
                asmstvRetrieveVerify.setBackgroundResource(com.norlavex.support.R.drawable.egls_support_shape_r12_666666);
                // Whole seconds by integer division. For example, 59400 ms left shows tip_34 +
                // "59" + tip_35.
                asmstvRetrieveVerify.setText(getString(R.string.egls_agp_sys_tip_34) + String.valueOf(millisUntilFinished / 1000) + getString(R.string.egls_agp_sys_tip_35));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so they no longer update the verify view after the activity is
        // destroyed. This relies on initData having created the timer.
        mVerifyViewCDT.cancel();
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.egls_agp_retrieve_layout);

        ibRetrieveClose = findViewById(R.id.ib_retrieve_close);
        ibRetrieveClose.setOnClickListener(this);

        tvRetrieveTitle = findViewById(R.id.tv_retrieve_title);
        tvRetrieveTip = findViewById(R.id.tv_retrieve_tip);
        btnRetrieveMobile = findViewById(R.id.btn_retrieve_mobile);
        btnRetrieveMobile.setOnClickListener(this);
        ivRetrieveMobile = findViewById(R.id.iv_retrieve_mobile);
        asmstvRetrieveMobile = findViewById(R.id.asmstv_retrieve_mobile);
        btnRetrieveEmail = findViewById(R.id.btn_retrieve_email);
        btnRetrieveEmail.setOnClickListener(this);
        ivRetrieveEmail = findViewById(R.id.iv_retrieve_email);
        asmstvRetrieveEmail = findViewById(R.id.asmstv_retrieve_email);

        ivRetrieveAccount = findViewById(R.id.iv_retrieve_account);
        etRetrieveAccount = findViewById(R.id.et_retrieve_account);
        ivRetrieveVerify = findViewById(R.id.iv_retrieve_verify);
        etRetrieveVerify = findViewById(R.id.et_retrieve_verify);
        asmstvRetrieveVerify = findViewById(R.id.asmstv_retrieve_verify);
        asmstvRetrieveVerify.setOnClickListener(this);
        btnRetrieveConfirm = findViewById(R.id.btn_retrieve_confirm);
        btnRetrieveConfirm.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Every visit starts on the base chooser page.
        action = Action.Page.RETRIEVE_BASE.ordinal();
        // For example, a verifyCountdownSeconds of 60 gives a 60000 ms countdown ticking every 1000 ms.
        mVerifyViewCDT = new VerifyViewCDT(SdkConfig.verifyCountdownSeconds * 1000, 1000);
    }

    @Override
    protected void changeUI(View view) {
        // Each branch hides the other pages first and shows the current one last. The email and
        // mobile helpers share the title, input and confirm views and both set their icons, so
        // calling the visible page last leaves those shared views shown with that page's icons.
        if (action == Action.Page.RETRIEVE_BASE.ordinal()) {
            setRetrieveUI4Email(View.GONE);
            setRetrieveUI4Mobile(View.GONE);
            setRetrieveUI4Base(View.VISIBLE);
        } else if (action == Action.Page.RETRIEVE_VERIFY_MOBILE.ordinal()) {
            setRetrieveUI4Email(View.GONE);
            setRetrieveUI4Base(View.GONE);
            setRetrieveUI4Mobile(View.VISIBLE);
        } else if (action == Action.Page.RETRIEVE_VERIFY_EMAIL.ordinal()) {
            setRetrieveUI4Mobile(View.GONE);
            setRetrieveUI4Base(View.GONE);
            setRetrieveUI4Email(View.VISIBLE);
        }
    }

    @Override
    protected void handleResultFromPlatform(int state, int request, int response, String msg) {
        // A captcha send result is only shown as a toast. The countdown was already started when
        // the request was made.
        if (request == Action.Request.CAPTCHA_SEND_FOR_PASSWORD_RESET.ordinal()) {
            LogUtil.toast(EglsRetrieveActivity.this, msg);
        } else if (request == Action.Request.RESET_PASSWORD_MAIL.ordinal()) {
            // Only on success is the screen closed. Other responses dismiss the progress dialog
            // and show the server message, leaving the form open.
            if (response == Action.Response.SUCCESS.ordinal()) {
                // The account may be stored in any of three columns, so each is tried in turn:
                // user_account, then extra_1, then extra_2. The first column with a matching row
                // becomes the key.
                Cursor cursor;
                String key = null;
                DatabaseManager databaseManager = new DatabaseManager(EglsRetrieveActivity.this);

                // find the column holding the account, then clear its stored password
                if (key == null) {
                    // The account is matched in its AppUtil.enCode form, the same form used in the
                    // update below.
                    cursor = databaseManager.queryPlayer("user_account", AppUtil.enCode(userAccount));
                    if (cursor != null && cursor.moveToFirst()) {
                        key = "user_account";
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                if (key == null) {
                    cursor = databaseManager.queryPlayer("extra_1", AppUtil.enCode(userAccount));
                    if (cursor != null && cursor.moveToFirst()) {
                        key = "extra_1";
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                if (key == null) {
                    cursor = databaseManager.queryPlayer("extra_2", AppUtil.enCode(userAccount));
                    if (cursor != null && cursor.moveToFirst()) {
                        key = "extra_2";
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // Clears the saved password of the matched row by writing an empty string to
                // user_password.
                ContentValues cv = new ContentValues();
                cv.put("user_password", "");
                databaseManager.updatePlayer(cv, key, new String[]{AppUtil.enCode(userAccount)});
                databaseManager.close();
                // The database is closed before the progress dialog is dismissed, the server
                // message is shown and the screen closes.
                hideProgress();
                LogUtil.toast(EglsRetrieveActivity.this, msg);
                closeSelf();
            } else {
                hideProgress();
                LogUtil.toast(EglsRetrieveActivity.this, msg);
            }
        }
    }

    @Override
    protected void onPressCross(boolean isBack) {
        // Only the base page closes the activity. A verify page returns to the base page and
        // redraws it instead.
        if(action==Action.Page.RETRIEVE_BASE.ordinal()){
            closeSelf();
        }else if(action==Action.Page.RETRIEVE_VERIFY_MOBILE.ordinal()){
            action=Action.Page.RETRIEVE_BASE.ordinal();
            changeUI(ibRetrieveClose);
        }else if(action==Action.Page.RETRIEVE_VERIFY_EMAIL.ordinal()){
            action=Action.Page.RETRIEVE_BASE.ordinal();
            changeUI(ibRetrieveClose);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(btnRetrieveConfirm)) {
            // The account is re-read from the input on every confirm, so userAccount always
            // matches what was last submitted.
            userAccount = etRetrieveAccount.getText().toString();
            String verifyCode = etRetrieveVerify.getText().toString();
            if (TextUtils.isEmpty(userAccount)) {
                LogUtil.toast(EglsRetrieveActivity.this, getString(R.string.egls_agp_sys_tip_10));
            } else if (TextUtils.isEmpty(verifyCode)) {
                LogUtil.toast(EglsRetrieveActivity.this, getString(R.string.egls_agp_sys_tip_11));
            } else {
                // A valid email sends the reset and returns at once. An invalid one shows tip_22,
                // and the mobile check below does not match because action is still the email
                // page.
                if (action == Action.Page.RETRIEVE_VERIFY_EMAIL.ordinal()) {
                    if (FormatUtil.isEmail(userAccount)) {
                        PlatformHelper.getInstance().requestPasswordReset(userAccount, verifyCode);
                        showProgress();
                        return;
                    } else {
                        LogUtil.toast(EglsRetrieveActivity.this, getString(R.string.egls_agp_sys_tip_22));
                    }
                }
                // On the mobile page the number must pass FormatUtil.isPhoneNumber, otherwise
                // tip_21 is shown and nothing is sent.
                if (action == Action.Page.RETRIEVE_VERIFY_MOBILE.ordinal()) {
                    if (FormatUtil.isPhoneNumber(userAccount)) {
                        PlatformHelper.getInstance().requestPasswordReset(userAccount, verifyCode);
                        showProgress();
                    } else {
                        LogUtil.toast(EglsRetrieveActivity.this, getString(R.string.egls_agp_sys_tip_21));
                    }
                }
            }
        } else if (view.equals(asmstvRetrieveVerify)) {
            // Unlike confirm, the verify button needs only the account and not the code.
            userAccount = etRetrieveAccount.getText().toString();
            if (TextUtils.isEmpty(userAccount)) {
                LogUtil.toast(EglsRetrieveActivity.this, getString(R.string.egls_agp_sys_tip_10));
            } else {
                if (action == Action.Page.RETRIEVE_VERIFY_EMAIL.ordinal()) {
                    if (FormatUtil.isEmail(userAccount)) {
                        // The timer starts before the request is made, so the button locks even if
                        // sending the captcha fails.
                        mVerifyViewCDT.start();
                        // Channel "MAIL" plus the request ordinal passed as text, the same request
                        // id that handleResultFromPlatform checks.
                        PlatformHelper.getInstance().requestCaptchaSend(userAccount, "MAIL", Action.Request.CAPTCHA_SEND_FOR_PASSWORD_RESET.ordinal() + "");
                    } else {
                        LogUtil.toast(EglsRetrieveActivity.this, getString(R.string.egls_agp_sys_tip_22));
                    }
                }
                if (action == Action.Page.RETRIEVE_VERIFY_MOBILE.ordinal()) {
                    if (FormatUtil.isPhoneNumber(userAccount)) {
                        mVerifyViewCDT.start();
                        // Same request as the email branch, but on the "MOBILE" channel.
                        PlatformHelper.getInstance().requestCaptchaSend(userAccount, "MOBILE", Action.Request.CAPTCHA_SEND_FOR_PASSWORD_RESET.ordinal() + "");
                    } else {
                        LogUtil.toast(EglsRetrieveActivity.this, getString(R.string.egls_agp_sys_tip_21));
                    }
                }
            }
        } else if (view.equals(btnRetrieveEmail)) {
            // Switches to the email page and redraws it.
            action = Action.Page.RETRIEVE_VERIFY_EMAIL.ordinal();
            changeUI(view);
        } else if (view.equals(btnRetrieveMobile)) {
            // Switches to the mobile page; this option is offered only under CN publishing.
            action = Action.Page.RETRIEVE_VERIFY_MOBILE.ordinal();
            changeUI(view);
        } else if (view.equals(ibRetrieveClose)) {
            onPressCross(false);
        }
    }

    private void closeSelf() {
        finish();
    }

    /**
     * Sets this page's icons whatever visible is, so whichever page changeUI shows last decides
     * the icons.
     */
    private void setRetrieveUI4Email(int visible) {
        tvRetrieveTitle.setVisibility(visible);
        ivRetrieveAccount.setVisibility(visible);
        ivRetrieveAccount.setImageResource(R.drawable.kr_114_1);
        etRetrieveAccount.setVisibility(visible);
        ivRetrieveVerify.setVisibility(visible);
        ivRetrieveVerify.setImageResource(R.drawable.kr_118_1);
        etRetrieveVerify.setVisibility(visible);
        asmstvRetrieveVerify.setVisibility(visible);
        asmstvRetrieveVerify.setVisibility(visible);
        btnRetrieveConfirm.setVisibility(visible);
        btnRetrieveConfirm.setVisibility(visible);
    }

    /**
     * Same shared views as the email page, with the mobile icons.
     */
    private void setRetrieveUI4Mobile(int visible) {
        tvRetrieveTitle.setVisibility(visible);
        ivRetrieveAccount.setVisibility(visible);
        ivRetrieveAccount.setImageResource(R.drawable.kr_117_1);
        etRetrieveAccount.setVisibility(visible);
        ivRetrieveVerify.setVisibility(visible);
        ivRetrieveVerify.setImageResource(R.drawable.kr_112_1);
        etRetrieveVerify.setVisibility(visible);
        asmstvRetrieveVerify.setVisibility(visible);
        asmstvRetrieveVerify.setVisibility(visible);
        btnRetrieveConfirm.setVisibility(visible);
        btnRetrieveConfirm.setVisibility(visible);
    }

    private void setRetrieveUI4Base(int visible) {
        tvRetrieveTitle.setVisibility(visible);
        tvRetrieveTip.setVisibility(visible);
        // The mobile option is offered only under CN publishing. Elsewhere it stays GONE even when
        // visible is VISIBLE, while its icon and label still follow visible.
        if (EglsBase.isCNPublishment()) {
            btnRetrieveMobile.setVisibility(visible);
        } else {
            btnRetrieveMobile.setVisibility(View.GONE);
        }
        ivRetrieveMobile.setVisibility(visible);
        asmstvRetrieveMobile.setVisibility(visible);
        btnRetrieveEmail.setVisibility(visible);
        ivRetrieveEmail.setVisibility(visible);
        asmstvRetrieveEmail.setVisibility(visible);
    }
}
