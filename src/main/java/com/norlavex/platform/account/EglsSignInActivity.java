/*
 * Runs a sign-in screen with several pages inside one activity. A stack of page ordinals decides
 * which group of views is visible, and the close or back action pops it. initData picks the first
 * page and may hand off to EglsCheckRulesActivity; initViews binds the views; onCreate may start
 * an automatic login; changeUI redraws by hiding every page group and then showing the one on top
 * of the stack. Clicks fill the shared mAGPPlayer with an account type and pass it to
 * PlatformHelper for login or registration. Results come back in handleResultFromPlatform, which
 * shows toasts, changes pages, redraws or closes the activity, while a CountDownTimer subclass
 * locks the verification-code button during a code request.
 */
package com.norlavex.platform.account;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norlavex.platform.R;
import com.norlavex.platform.adapter.PlayerListAdapter;
import com.norlavex.platform.db.DatabaseManager;
import com.norlavex.platform.components.EglsBaseActivity;
import com.norlavex.platform.components.EglsPlatformNativeHelper;
import com.norlavex.platform.components.FloatBannerManager;
import com.norlavex.platform.components.PlatformHelper;
import com.norlavex.platform.components.SdkConfig;
import com.norlavex.platform.model.AccountInfo;
import com.norlavex.platform.usercenter.EglsAuthenticationActivity;
import com.norlavex.support.base.Action;
import com.norlavex.support.base.Constants;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.components.EglsTracker;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.norlavex.support.views.EglsAutoScaleMinSizeTextView;

import java.util.ArrayList;
import java.util.Stack;

public class EglsSignInActivity extends EglsBaseActivity implements View.OnClickListener
{
    /**
     * View fields are looked up only in initViews, and only when isNeedCheckRules is false, so
     * after a redirect to the rules screen they all stay null. Several views belong to more than
     * one page group, such as ivSignInConfirm, tvSignInConfirm, btnSignInChannel and
     * btnSignInRegister. Their final visibility and text therefore depend on which setSignInUI4
     * method runs last in changeUI.
     */
    private LinearLayout        llSigninRoot;
    private ConstraintLayout    clSignInFrame;
    private ImageButton         ibSignInClose;
    private ImageView           ivSignInConfirm;
    private TextView            tvSignInConfirm;
    private Button              btnSignInChannel;
    private TextView            tvSignInHyphen1;
    private Button              btnSignInRegister;
    private TextView            tvSignInHyphen2;
    private Button              btnSignInForget;
    private Button              btnSignInGoogle;
    private Button              btnSignInFacebook;
    private TextView            tvSignInTip;
    private ImageButton         ibSignInGuest;
    private ImageButton         ibSignInEgls;
    private ImageButton         ibSignInGoogle;
    private ImageButton         ibSignInFacebook;
    private ImageButton         ibSignInCR;
    private ImageView           ivSignInInput1;
    private EditText            etSignInInput1;
    private ImageView           ivSignInInput2;
    private EditText            etSignInInput2;
    private EglsAutoScaleMinSizeTextView asmstvSignInGetVerifyCode;
    private ImageView           ivSignInInput3;
    private EditText            etSignInInput3;
    private LinearLayout        llSignInAgreement;
    private ImageButton         ibSignInCheck;
    private TextView            tvSignInAgreement2;
    private ImageView           ivSignInHead;
    private TextView            tvSignInNickName;
    private ListView            lvSignInList;
    private Button              btnSignInAdd;
    private ImageView           ivSignInAdd;

    /**
     * Only the CN branches make the WeChat and QQ buttons and the divider pieces around tvSignInOR
     * visible. ivSignInGuest is also shown on the base page of publishments other than KR.
     */
    private ImageButton         ibSignInWeChat;
    private ImageButton         ibSignInQQ;
    private ImageView           ivSignInLineLeft;
    private ImageView           ivSignInLineRight;
    private TextView            tvSignInOR;
    private ImageView           ivSignInGuest;

    /**
     * Only the KR branch of setSignInUI4Base makes these visible. onClick handles btnSignInGuestKR
     * the same way as ibSignInGuest, with an account type "0" login.
     */
    private Button              btnSignInGuestKR;
    private ImageView           ivSignInLineKR;
    private TextView            tvSignInWarningKR;

    /**
     * Holds the saved accounts read from the database in initData. It stays null under KR with a
     * cached account, when there is no cached account, and when the query returns no rows. While
     * it is null, ibSignInEgls opens the account form instead of the list, and
     * setSignInUI4PlayerList does nothing.
     */
    private ArrayList<AccountInfo> eglsAgpPlayerList = null;
    /**
     * Most clicks hand this account to PlatformHelper.login. Its account type is overwritten
     * before each login, and the registration path replaces the whole object, so
     * getLoginRequestAction reads whatever the last click or registration left here.
     */
    private AccountInfo         mAGPPlayer           = null;

    /**
     * Set only when initData sends the user to EglsCheckRulesActivity.
     */
    private Intent              checkRulesIntent     = null;
    /**
     * When true, changeUI keeps the root visible and setSignInUI4Egls refills the account field
     * from PlatformHelper's login account. A LOGIN authentication failure or setPasswordChanged
     * sets it, and closeSelf clears it.
     */
    private boolean             isPasswordChanged    = false;
    /**
     * Mirrors the agreement checkbox, and registration is refused while it is false. Each page
     * switch in changeUI resets it to true, because setSignInUI4RegisterVerify runs in every
     * branch.
     */
    private boolean             isAgreementChecked   = true;
    /**
     * Stays true until initData decides this activity shows its own pages. While it is true,
     * initViews and changeUI do nothing, and onCreate skips the automatic login for the case with
     * no cached account.
     */
    private boolean             isNeedCheckRules     = true;

    /**
     * initData creates this as its first step, before any early return, so onDestroy always has an
     * object to cancel.
     */
    private VerifyViewCDT       mVerifyViewCDT       = null;
    /**
     * Holds Action.Page ordinals with the current page on top. initData pushes the first page,
     * clicks and setAction push more, and onPressCross pops until one entry remains. Stack.peek
     * throws EmptyStackException on an empty stack, so getAction and the click handlers depend on
     * initData having pushed a page.
     */
    private Stack<Integer>      pageActionStack      = new Stack<>();

    /**
     * Clears isPasswordChanged and the shared notice-shown flag before finishing. The next
     * instance then starts without the refilled account form and without the visible root that a
     * failed login forces.
     */
    private void closeSelf()
    {
        isPasswordChanged = false;
        SdkConfig.setNoticeShown(false);
        finish();
    }

    /**
     * Picks the header icon from the cached account's type, using the same "0" to "6" codes that
     * getLoginRequestAction maps to login requests. Any other type, or no cached account, leaves
     * the current image unchanged.
     */
    private void setHeadImage()
    {
        if (PlatformHelper.getInstance().getCachedAccount() != null)
        {
            String status = PlatformHelper.getInstance().getCachedAccount().getAccountType();
            if ("0".equals(status))
            {
                ivSignInHead.setImageResource(R.drawable.kr_76);
            }
            else if ("1".equals(status))
            {
                ivSignInHead.setImageResource(R.drawable.kr_75);
            }
            else if ("4".equals(status))
            {
                ivSignInHead.setImageResource(R.drawable.kr_111);
            }
            else if ("5".equals(status))
            {
                ivSignInHead.setImageResource(R.drawable.kr_102);
            }
            else if ("2".equals(status))
            {
                ivSignInHead.setImageResource(R.drawable.kr_70_1);
            }
            else if ("3".equals(status))
            {
                ivSignInHead.setImageResource(R.drawable.kr_69);
            }
            else if ("6".equals(status))
            {
                ivSignInHead.setImageResource(R.drawable.kr_136);
            }
        }
    }

    /**
     * Shows the cached account's nickname and falls back to the decoded user account when the
     * nickname is empty. A value that matches the email or phone-number format goes through the
     * matching FormatUtil hide helper before it is shown; any other value is shown as it is.
     */
    private void setNickName()
    {
        if (PlatformHelper.getInstance().getCachedAccount() != null)
        {
            String name = PlatformHelper.getInstance().getCachedAccount().getNickname();
            if (FormatUtil.isEmpty(name))
            {
                name = AppUtil.deCode(PlatformHelper.getInstance().getCachedAccount().getUserAccount());
            }
            if (FormatUtil.isEmail(name))
            {
                name = FormatUtil.hideEmail(name);
            }
            else if (FormatUtil.isPhoneNumber(name))
            {
                name = FormatUtil.hidePhoneNumber(name);
            }
            tvSignInNickName.setText(name);
        }
    }

    /**
     * Shows or hides the landing page for the current publishment. visibleState is applied only to
     * provider buttons whose sign-in is enabled; disabled ones are left untouched and keep
     * whatever visibility they already had. On KR and CN the link-row buttons are forced GONE
     * whatever visibleState is. This works because the page method that changeUI calls last sets
     * those buttons again.
     */
    private void setSignInUI4Base(int visibleState)
    {
        if (EglsBase.isKRPublishment())
        {
            if (SdkConfig.googleSignInEnabled)
            {
                btnSignInGoogle.setVisibility(visibleState);
            }
            if (SdkConfig.facebookSignInEnabled)
            {
                btnSignInFacebook.setVisibility(visibleState);
            }
            if (SdkConfig.guestSignInEnabled)
            {
                btnSignInGuestKR.setVisibility(visibleState);
            }
            else
            {
                // A disabled guest sign-in is made INVISIBLE rather than GONE, so the KR row still
                // keeps its space.
                btnSignInGuestKR.setVisibility(View.INVISIBLE);
            }
            ivSignInLineKR.setVisibility(visibleState);
            tvSignInWarningKR.setVisibility(visibleState);
            btnSignInChannel.setVisibility(View.GONE);
            tvSignInHyphen1.setVisibility(View.GONE);
            btnSignInRegister.setVisibility(View.GONE);
            tvSignInHyphen2.setVisibility(View.GONE);
            btnSignInForget.setVisibility(View.GONE);
        }
        else if (EglsBase.isCNPublishment())
        {
            tvSignInTip.setVisibility(visibleState);
            ibSignInEgls.setVisibility(visibleState);
            if (SdkConfig.weChatSignInEnabled)
            {
                ibSignInWeChat.setVisibility(visibleState);
            }
            if (SdkConfig.qqSignInEnabled)
            {
                ibSignInQQ.setVisibility(visibleState);
            }
            ivSignInLineLeft.setVisibility(visibleState);
            ivSignInLineRight.setVisibility(visibleState);
            tvSignInOR.setVisibility(visibleState);
            ivSignInConfirm.setVisibility(visibleState);
            tvSignInConfirm.setText(R.string.egls_agp_index_text_1);
            ivSignInGuest.setVisibility(visibleState);
            // The label stays VISIBLE whatever visibleState is. Each page that shows the confirm
            // button sets its own text on it.
            tvSignInConfirm.setVisibility(View.VISIBLE);
            btnSignInChannel.setVisibility(View.GONE);
            tvSignInHyphen1.setVisibility(View.GONE);
            btnSignInRegister.setVisibility(View.GONE);
            tvSignInHyphen2.setVisibility(View.GONE);
            btnSignInForget.setVisibility(View.GONE);
        }
        else
        {
            if (SdkConfig.googleSignInEnabled)
            {
                btnSignInGoogle.setVisibility(visibleState);
            }
            if (SdkConfig.facebookSignInEnabled)
            {
                btnSignInFacebook.setVisibility(visibleState);
            }
            ivSignInConfirm.setVisibility(visibleState);
            tvSignInConfirm.setText(R.string.egls_agp_index_text_1);
            ivSignInGuest.setVisibility(visibleState);
            tvSignInConfirm.setVisibility(View.VISIBLE);
            // On this generic publishment, btnSignInChannel opens the account form from the base
            // page, and btnSignInRegister starts the account type "6" login when crSignInEnabled
            // is set, as handled in onClick.
            btnSignInChannel.setVisibility(visibleState);
            btnSignInChannel.setText(getString(R.string.egls_agp_index_text_2));
            if (SdkConfig.crSignInEnabled)
            {
                tvSignInHyphen1.setVisibility(visibleState);
                btnSignInRegister.setVisibility(visibleState);
                btnSignInRegister.setText(getString(R.string.egls_agp_index_text_6));
            }
            else
            {
                btnSignInRegister.setVisibility(View.GONE);
            }
            tvSignInHyphen2.setVisibility(View.GONE);
            btnSignInForget.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the provider chooser that is reached from the player-info page. Without a cached
     * account nothing is changed at all, either shown or hidden. The guest button is offered only
     * when the cached account is not already a guest.
     */
    private void setSignInUI4ChannelSelect(int visibleState)
    {
        if (PlatformHelper.getInstance().getCachedAccount() != null)
        {
            tvSignInTip.setVisibility(visibleState);
            if (!PlatformHelper.getInstance().getCachedAccount().isGuest())
            {
                ibSignInGuest.setVisibility(visibleState);
            }
            ibSignInEgls.setVisibility(visibleState);
            if (EglsBase.isCNPublishment())
            {
                if (SdkConfig.weChatSignInEnabled)
                {
                    ibSignInWeChat.setVisibility(visibleState);
                }
                if (SdkConfig.qqSignInEnabled)
                {
                    ibSignInQQ.setVisibility(visibleState);
                }
            }
            else if (EglsBase.isKRPublishment())
            {
                if (SdkConfig.googleSignInEnabled)
                {
                    ibSignInGoogle.setVisibility(visibleState);
                }
                if (SdkConfig.facebookSignInEnabled)
                {
                    ibSignInFacebook.setVisibility(visibleState);
                }
            }
            else
            {
                if (SdkConfig.googleSignInEnabled)
                {
                    ibSignInGoogle.setVisibility(visibleState);
                }
                if (SdkConfig.facebookSignInEnabled)
                {
                    ibSignInFacebook.setVisibility(visibleState);
                }
                if (SdkConfig.crSignInEnabled)
                {
                    ibSignInCR.setVisibility(visibleState);
                }
            }
        }
    }

    /**
     * Account-and-password form. Only input1 and input3 are used; input2 and the code button are
     * always hidden. The field text is reset even when the page is being hidden. In changeUI this
     * method runs before the visible page's method, so a later method can still refill those
     * fields.
     */
    private void setSignInUI4Egls(int visibleState)
    {
        ivSignInInput1.setVisibility(visibleState);
        etSignInInput1.setVisibility(visibleState);
        // After an authentication failure, the account the platform last logged in with is typed
        // back in and the cursor is placed at its end. The user then only has to retype the
        // password. getLoginAccount must return an object in this case, because getUserAccount is
        // called on it.
        if (isPasswordChanged)
        {
            etSignInInput1.setText(AppUtil.deCode(PlatformHelper.getInstance().getLoginAccount().getUserAccount()));
            etSignInInput1.setFocusable(true);
            etSignInInput1.requestFocus();
            etSignInInput1.setSelection(etSignInInput1.getText().toString().length());
        }
        else
        {
            etSignInInput1.setText("");
        }
        ivSignInInput2.setVisibility(View.GONE);
        etSignInInput2.setVisibility(View.GONE);
        asmstvSignInGetVerifyCode.setVisibility(View.GONE);
        ivSignInInput3.setVisibility(visibleState);
        etSignInInput3.setVisibility(visibleState);
        etSignInInput3.setText("");
        ivSignInConfirm.setVisibility(visibleState);
        tvSignInConfirm.setText(getString(R.string.egls_agp_accountLogin_text_1));

        if (PlatformHelper.getInstance().getCachedAccount() != null)
        {
            btnSignInChannel.setVisibility(View.GONE);
            tvSignInHyphen1.setVisibility(View.GONE);
            btnSignInRegister.setVisibility(visibleState);
            tvSignInHyphen2.setVisibility(visibleState);
            btnSignInForget.setVisibility(visibleState);
        }
        else
        {
            btnSignInChannel.setVisibility(View.GONE);
            tvSignInHyphen1.setVisibility(View.GONE);
            btnSignInRegister.setVisibility(visibleState);
            tvSignInHyphen2.setVisibility(visibleState);
            btnSignInForget.setVisibility(visibleState);
        }
    }

    /**
     * Page for an existing cached account: its icon and nickname, a confirm button that logs that
     * account in, and link buttons relabelled with the player-info captions. From this page,
     * onClick sends btnSignInChannel to the channel chooser and btnSignInRegister to
     * register-verify.
     */
    private void setSignInUI4PlayerInfo(int visibleState)
    {
        setHeadImage();
        ivSignInHead.setVisibility(visibleState);
        setNickName();
        tvSignInNickName.setVisibility(visibleState);
        ivSignInConfirm.setVisibility(visibleState);
        tvSignInConfirm.setText(getString(R.string.egls_agp_newaccount_text_7));
        btnSignInChannel.setVisibility(visibleState);
        btnSignInChannel.setText(R.string.egls_agp_loggedin_text_2);
        tvSignInHyphen1.setVisibility(visibleState);
        btnSignInRegister.setVisibility(visibleState);
        btnSignInRegister.setText(R.string.egls_agp_loggedin_text_3);
    }

    /**
     * Lists the saved accounts loaded in initData. A new adapter and click listener are attached
     * on every call, including calls that hide the list. Nothing happens while the list is null.
     */
    private void setSignInUI4PlayerList(int visibleState)
    {
        if (eglsAgpPlayerList != null)
        {
            lvSignInList.setVisibility(visibleState);
            PlayerListAdapter playerListAdapter = new PlayerListAdapter(this, eglsAgpPlayerList);
            lvSignInList.setAdapter(playerListAdapter);
            lvSignInList.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long rowID)
                {
                    // Tapping a row logs that stored record in directly, using PlatformHelper's
                    // top activity rather than this one. For example, position 2 selects the third
                    // saved record.
                    if (eglsAgpPlayerList != null)
                    {
                        Intent intent = new Intent();
                        intent.putExtra("position", position);
                        mAGPPlayer = eglsAgpPlayerList.get(position);
                        if (mAGPPlayer != null)
                        {
                            PlatformHelper.getInstance().login(PlatformHelper.getInstance().getTopActivity(), SdkConfig.isNoticeShown(), false, mAGPPlayer);
                        }
                    }
                }
            });
            btnSignInAdd.setVisibility(visibleState);
            ivSignInAdd.setVisibility(visibleState);
        }
    }

    /**
     * Register-info page: only the password field and the confirm button are shown. Input1 and
     * input2 are always hidden, and the password text is cleared.
     */
    private void setSignInUI4RegisterInfo(int visibleState)
    {
        ivSignInInput1.setVisibility(View.GONE);
        etSignInInput1.setVisibility(View.GONE);
        ivSignInInput2.setVisibility(View.GONE);
        etSignInInput2.setVisibility(View.GONE);
        asmstvSignInGetVerifyCode.setVisibility(View.GONE);
        ivSignInInput3.setVisibility(visibleState);
        etSignInInput3.setVisibility(visibleState);
        etSignInInput3.setText("");
        ivSignInConfirm.setVisibility(visibleState);
        tvSignInConfirm.setText(getString(R.string.egls_agp_newaccount_text_7));
    }

    /**
     * Registration form with the account, the verification code and its request button, the
     * password and the agreement row. Input1 and input2 are cleared on every call, whether the
     * page is shown or hidden. The password field is not cleared here, but changeUI's earlier
     * calls to setSignInUI4Egls and setSignInUI4RegisterInfo clear it. If the mode is neither zero
     * nor one, the agreement caption is left as it was.
     */
    private void setSignInUI4RegisterVerify(int visibleState)
    {
        ivSignInInput1.setVisibility(visibleState);
        etSignInInput1.setVisibility(visibleState);
        etSignInInput1.setText("");
        ivSignInInput2.setVisibility(visibleState);
        etSignInInput2.setVisibility(visibleState);
        etSignInInput2.setText("");
        asmstvSignInGetVerifyCode.setVisibility(visibleState);
        ivSignInInput3.setVisibility(visibleState);
        etSignInInput3.setVisibility(visibleState);
        ivSignInConfirm.setVisibility(visibleState);
        tvSignInConfirm.setText(getString(R.string.egls_agp_register_text_4));
        llSignInAgreement.setVisibility(visibleState);
        if (SdkConfig.isModeZero())
        {
            tvSignInAgreement2.setText(getString(R.string.egls_agp_newaccount_text_5));
        }
        else if (SdkConfig.isModeOne())
        {
            tvSignInAgreement2.setText(getString(R.string.egls_agp_newaccount_text_11));
        }
        isAgreementChecked = true;
        ibSignInCheck.setImageResource(R.drawable.kr_40);
    }

    /**
     * Redraws the screen for the page on top of pageActionStack; the view argument is not used.
     * Each branch hides every other page group first and shows the top one last, because shared
     * views keep whatever the last call set. Hiding a group is not neutral: it also clears text
     * fields and re-checks the agreement box.
     */
    @Override
    protected void changeUI(View view)
    {
        if (!isNeedCheckRules)
        {
            // A failed login marks the notice as shown, and a password prompt sets
            // isPasswordChanged. Either one forces the root visible so the user can act.
            if (SdkConfig.isNoticeShown() || isPasswordChanged)
            {
                llSigninRoot.setVisibility(View.VISIBLE);
            }
            else
            {
                // Otherwise, under account type two or the busy state, and under account type one
                // with a cached account, the root is hidden and no page is drawn. onCreate starts
                // an automatic login in exactly these cases.
                if (SdkConfig.isAccountTypeTwo() || SdkConfig.isBusy())
                {
                    llSigninRoot.setVisibility(View.GONE);
                    return;
                }
                if (SdkConfig.isAccountTypeOne() && PlatformHelper.getInstance().getCachedAccount() != null)
                {
                    llSigninRoot.setVisibility(View.GONE);
                    return;
                }
            }

            // The top entry is compared with Action.Page ordinals. An ordinal that is not listed
            // here leaves the views as they were.
            if (pageActionStack.size() > 0)
            {
                if (pageActionStack.peek() == Action.Page.SIGN_IN_BASE.ordinal())
                {
                    setSignInUI4Egls(View.GONE);
                    setSignInUI4RegisterVerify(View.GONE);
                    setSignInUI4RegisterInfo(View.GONE);
                    setSignInUI4PlayerInfo(View.GONE);
                    setSignInUI4ChannelSelect(View.GONE);
                    setSignInUI4PlayerList(View.GONE);
                    setSignInUI4Base(View.VISIBLE);
                }
                else if (pageActionStack.peek() == Action.Page.SIGN_IN_EGLS.ordinal())
                {
                    // setSignInUI4RegisterVerify clears input1 before setSignInUI4Egls runs last
                    // and refills it when isPasswordChanged is set. If the order were reversed,
                    // the refilled account would be wiped.
                    setSignInUI4Base(View.GONE);
                    setSignInUI4RegisterVerify(View.GONE);
                    setSignInUI4RegisterInfo(View.GONE);
                    setSignInUI4PlayerInfo(View.GONE);
                    setSignInUI4ChannelSelect(View.GONE);
                    setSignInUI4PlayerList(View.GONE);
                    setSignInUI4Egls(View.VISIBLE);
                }
                else if (pageActionStack.peek() == Action.Page.SIGN_IN_REGISTER_VERIFY.ordinal())
                {
                    setSignInUI4Base(View.GONE);
                    setSignInUI4Egls(View.GONE);
                    setSignInUI4RegisterInfo(View.GONE);
                    setSignInUI4PlayerInfo(View.GONE);
                    setSignInUI4ChannelSelect(View.GONE);
                    setSignInUI4PlayerList(View.GONE);
                    setSignInUI4RegisterVerify(View.VISIBLE);
                }
                else if (pageActionStack.peek() == Action.Page.SIGN_IN_REGISTER_INFO.ordinal())
                {
                    setSignInUI4Base(View.GONE);
                    setSignInUI4Egls(View.GONE);
                    setSignInUI4RegisterVerify(View.GONE);
                    setSignInUI4PlayerInfo(View.GONE);
                    setSignInUI4ChannelSelect(View.GONE);
                    setSignInUI4PlayerList(View.GONE);
                    setSignInUI4RegisterInfo(View.VISIBLE);
                }
                else if (pageActionStack.peek() == Action.Page.SIGN_IN_PLAYER_INFO.ordinal())
                {
                    setSignInUI4Egls(View.GONE);
                    setSignInUI4RegisterVerify(View.GONE);
                    setSignInUI4RegisterInfo(View.GONE);
                    setSignInUI4Base(View.GONE);
                    setSignInUI4ChannelSelect(View.GONE);
                    setSignInUI4PlayerList(View.GONE);
                    setSignInUI4PlayerInfo(View.VISIBLE);
                }
                else if (pageActionStack.peek() == Action.Page.SIGN_IN_CHANNEL_SELECT.ordinal())
                {
                    setSignInUI4Egls(View.GONE);
                    setSignInUI4RegisterVerify(View.GONE);
                    setSignInUI4RegisterInfo(View.GONE);
                    setSignInUI4Base(View.GONE);
                    setSignInUI4PlayerInfo(View.GONE);
                    setSignInUI4PlayerList(View.GONE);
                    setSignInUI4ChannelSelect(View.VISIBLE);
                }
                else if (pageActionStack.peek() == Action.Page.SIGN_IN_PLAYER_LIST.ordinal())
                {
                    setSignInUI4Egls(View.GONE);
                    setSignInUI4RegisterVerify(View.GONE);
                    setSignInUI4RegisterInfo(View.GONE);
                    setSignInUI4Base(View.GONE);
                    setSignInUI4PlayerInfo(View.GONE);
                    setSignInUI4ChannelSelect(View.GONE);
                    setSignInUI4PlayerList(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Returns the current page ordinal from the top of the stack. The stack must not be empty.
     */
    public int getAction()
    {
        return pageActionStack.peek();
    }

    /**
     * Maps the account type stored in mAGPPlayer to the matching Action.Request ordinal. For
     * example, "3" gives LOGIN_THIRD_FACEBOOK and "0" gives LOGIN_QUICK, and any other code
     * returns 0. The type must be set, because equals is called on it.
     */
    public int getLoginRequestAction()
    {
        String status = mAGPPlayer.getAccountType();
        return status.equals("0") ? Action.Request.LOGIN_QUICK.ordinal() :
               status.equals("1") ? Action.Request.LOGIN.ordinal() :
               status.equals("2") ? Action.Request.LOGIN_THIRD_GOOGLE.ordinal() :
               status.equals("3") ? Action.Request.LOGIN_THIRD_FACEBOOK.ordinal() :
               status.equals("4") ? Action.Request.LOGIN_THIRD_WE_CHAT.ordinal() :
               status.equals("5") ? Action.Request.LOGIN_THIRD_QQ.ordinal() :
               status.equals("6") ? Action.Request.LOGIN_THIRD_CR.ordinal() : 0;
    }

    /**
     * States 0 and 2 take the short path at the bottom. Every other state is dispatched first on
     * the request ordinal and then on the response ordinal. A failed login marks the notice as
     * shown and redraws, unless the state is busy. Other login outcomes close the screen only
     * under account type one or two or the busy state.
     */
    @Override
    protected void handleResultFromPlatform(int state, int request, int response, String message)
    {
        if (state != 0 && state != 2)
        {
            // If a code request fails, the countdown is ended early so the button can be used
            // again. onFinish is called directly because CountDownTimer.cancel does not run it.
            if (request == Action.Request.SEND_MOBILE_REGISTER_AUTH_CODE.ordinal())
            {
                if (response == Action.Response.SUCCESS.ordinal())
                {
                    LogUtil.toast(this, message);
                }
                else
                {
                    mVerifyViewCDT.onFinish();
                    mVerifyViewCDT.cancel();
                    LogUtil.toast(this, message);
                }
            }
            else if (request == Action.Request.SEND_MAIL_REGISTER_AUTH_CODE.ordinal())
            {
                if (response == Action.Response.SUCCESS.ordinal())
                {
                    LogUtil.toast(this, message);
                }
                else
                {
                    mVerifyViewCDT.onFinish();
                    mVerifyViewCDT.cancel();
                    LogUtil.toast(this, message);
                }
            }
            else if (request == Action.Request.REGISTER_MOBILE.ordinal())
            {
                // Registration results. A wrong code clears the code field and focuses it so the
                // code can be typed again. Any other failure only hides the progress indicator and
                // shows the message.
                if (response == Action.Response.SUCCESS.ordinal())
                {
                    // mAGPPlayer was rebuilt with the typed account and password when registration
                    // was submitted. Account type "1" then logs it in as an account login, matching
                    // LOGIN in getLoginRequestAction.
                    mAGPPlayer.setMobile(mAGPPlayer.getUserAccount(), true);
                    mAGPPlayer.setAccountType("1");
                    PlatformHelper.getInstance().login(this, false, false, mAGPPlayer);
                }
                else if (response == Action.Response.AUTH_CODE_WRONG.ordinal())
                {
                    hideProgress();
                    etSignInInput2.setFocusable(true);
                    etSignInInput2.requestFocus();
                    etSignInInput2.setText("");
                    etSignInInput2.setSelection(0);
                    LogUtil.toast(this, message);
                }
                else
                {
                    hideProgress();
                    LogUtil.toast(this, message);
                }
            }
            else if (request == Action.Request.REGISTER_MAIL.ordinal())
            {
                // Handled like mobile registration, except that the account is recorded as a mail
                // address.
                if (response == Action.Response.SUCCESS.ordinal())
                {
                    mAGPPlayer.setMail(mAGPPlayer.getUserAccount(), true);
                    mAGPPlayer.setAccountType("1");
                    PlatformHelper.getInstance().login(this, false, false, mAGPPlayer);
                }
                else if (response == Action.Response.AUTH_CODE_WRONG.ordinal())
                {
                    hideProgress();
                    etSignInInput2.setFocusable(true);
                    etSignInInput2.requestFocus();
                    etSignInInput2.setText("");
                    etSignInInput2.setSelection(0);
                    LogUtil.toast(this, message);
                }
                else
                {
                    hideProgress();
                    LogUtil.toast(this, message);
                }
            }
            else if (request == Action.Request.LOGIN_QUICK.ordinal())
            {
                // A failed quick login sets the notice flag, so changeUI shows the root instead of
                // hiding it and the user can pick another way in. In the busy state the screen
                // closes instead.
                if (response == Action.Response.LOGIN_FAIL.ordinal())
                {
                    SdkConfig.setNoticeShown(true);
                    if (SdkConfig.isBusy())
                    {
                        closeSelf();
                    }
                    else
                    {
                        changeUI(null);
                    }
                }
                else
                {
                    // Any other response, including success, closes the screen only under account
                    // type one or two or the busy state. Otherwise the activity stays open.
                    if (SdkConfig.isAccountTypeOne() || SdkConfig.isAccountTypeTwo() || SdkConfig.isBusy())
                    {
                        closeSelf();
                    }
                }
            }
            else if (request == Action.Request.LOGIN.ordinal())
            {
                // A rejected password sends the user to the account form. If the form is already
                // on top, only the platform message is shown; otherwise a fixed tip is shown and
                // the form page is pushed. isPasswordChanged is set before changeUI so that the
                // root becomes visible and the account field is refilled.
                if (response == Action.Response.AUTHENTICATION_FAIL.ordinal())
                {
                    if (pageActionStack.peek() == Action.Page.SIGN_IN_EGLS.ordinal())
                    {
                        LogUtil.toast(this, message);
                    }
                    else
                    {
                        LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_9));
                        pageActionStack.push(Action.Page.SIGN_IN_EGLS.ordinal());
                    }
                    isPasswordChanged = true;
                    changeUI(null);
                }
                else if (response == Action.Response.LOGIN_FAIL.ordinal())
                {
                    SdkConfig.setNoticeShown(true);
                    if (SdkConfig.isBusy())
                    {
                        closeSelf();
                    }
                    else
                    {
                        changeUI(null);
                    }
                }
                else
                {
                    if (SdkConfig.isAccountTypeOne() || SdkConfig.isAccountTypeTwo() || SdkConfig.isBusy())
                    {
                        closeSelf();
                    }
                }
            }
            else if (request == Action.Request.LOGIN_THIRD_WE_CHAT.ordinal())
            {
                // The WeChat, QQ, Google, Facebook and CR results below are handled exactly like
                // LOGIN_QUICK: a failure sets the notice flag and redraws or closes, and any other
                // response closes under the same conditions.
                if (response == Action.Response.LOGIN_FAIL.ordinal())
                {
                    SdkConfig.setNoticeShown(true);
                    if (SdkConfig.isBusy())
                    {
                        closeSelf();
                    }
                    else
                    {
                        changeUI(null);
                    }
                }
                else
                {
                    if (SdkConfig.isAccountTypeOne() || SdkConfig.isAccountTypeTwo() || SdkConfig.isBusy())
                    {
                        closeSelf();
                    }
                }
            }
            else if (request == Action.Request.LOGIN_THIRD_QQ.ordinal())
            {
                if (response == Action.Response.LOGIN_FAIL.ordinal())
                {
                    SdkConfig.setNoticeShown(true);
                    if (SdkConfig.isBusy())
                    {
                        closeSelf();
                    }
                    else
                    {
                        changeUI(null);
                    }
                }
                else
                {
                    if (SdkConfig.isAccountTypeOne() || SdkConfig.isAccountTypeTwo() || SdkConfig.isBusy())
                    {
                        closeSelf();
                    }
                }
            }
            else if (request == Action.Request.LOGIN_THIRD_GOOGLE.ordinal())
            {
                // Google results come from account type "2" logins, which btnSignInGoogle and
                // ibSignInGoogle start.
                if (response == Action.Response.LOGIN_FAIL.ordinal())
                {
                    SdkConfig.setNoticeShown(true);
                    if (SdkConfig.isBusy())
                    {
                        closeSelf();
                    }
                    else
                    {
                        changeUI(null);
                    }
                }
                else
                {
                    if (SdkConfig.isAccountTypeOne() || SdkConfig.isAccountTypeTwo() || SdkConfig.isBusy())
                    {
                        closeSelf();
                    }
                }
            }
            else if (request == Action.Request.LOGIN_THIRD_FACEBOOK.ordinal())
            {
                if (response == Action.Response.LOGIN_FAIL.ordinal())
                {
                    SdkConfig.setNoticeShown(true);
                    if (SdkConfig.isBusy())
                    {
                        closeSelf();
                    }
                    else
                    {
                        changeUI(null);
                    }
                }
                else
                {
                    if (SdkConfig.isAccountTypeOne() || SdkConfig.isAccountTypeTwo() || SdkConfig.isBusy())
                    {
                        closeSelf();
                    }
                }
            }
            else if (request == Action.Request.LOGIN_THIRD_CR.ordinal())
            {
                // CR results come from account type "6" logins, which ibSignInCR starts, and
                // btnSignInRegister on the base page when crSignInEnabled is set.
                if (response == Action.Response.LOGIN_FAIL.ordinal())
                {
                    SdkConfig.setNoticeShown(true);
                    if (SdkConfig.isBusy())
                    {
                        closeSelf();
                    }
                    else
                    {
                        changeUI(null);
                    }
                }
                else
                {
                    if (SdkConfig.isAccountTypeOne() || SdkConfig.isAccountTypeTwo() || SdkConfig.isBusy())
                    {
                        closeSelf();
                    }
                }
            }
            else if (request == Action.Request.QUERY_ACCOUNT.ordinal())
            {
                // Progress is hidden for every account-query response. On success, an empty
                // identity number under CN with the government setting opens
                // EglsAuthenticationActivity with its background shown, and the screen closes in
                // every success case. A token failure closes the screen only under account type
                // one or two or the busy state, and any other response leaves it open.
                hideProgress();
                if (response == Action.Response.SUCCESS.ordinal())
                {
                    if (FormatUtil.isEmpty(EglsPlatformNativeHelper.getIdentityNumber()))
                    {
                        if (EglsBase.isCNPublishment())
                        {
                            if (SdkConfig.isGovernment())
                            {
                                Intent intent = new Intent(this, EglsAuthenticationActivity.class);
                                intent.putExtra("isHideRootBG", false);
                                startActivity(intent);
                            }
                        }
                    }
                    closeSelf();
                }
                else if (response == Action.Response.TOKEN_FAIL.ordinal())
                {
                    if (SdkConfig.isAccountTypeOne() || SdkConfig.isAccountTypeTwo() || SdkConfig.isBusy())
                    {
                        closeSelf();
                    }
                }
            }
        }
        else
        {
            // States 0 and 2 skip the per-request handling. An empty passport host triggers a new
            // SDK profile request.
            if (FormatUtil.isEmpty(EglsPlatformNativeHelper.getPassportHost()))
            {
                PlatformHelper.getInstance().requestSdkProfile();
            }
            // After a possible profile request, the same close rule as the login branches applies.
            if (SdkConfig.isAccountTypeOne() || SdkConfig.isAccountTypeTwo() || SdkConfig.isBusy())
            {
                closeSelf();
            }
        }
    }

    /**
     * Chooses the first page and loads the saved accounts. With a cached account, KR starts on the
     * base page and every other publishment starts on player-info with the default players read
     * through DatabaseManager. Without one, the rules screen may take over; if it does not, the
     * base page is pushed. Every path that does not redirect leaves isNeedCheckRules false.
     */
    @Override
    protected void initData()
    {
        // Countdown lasts verifyCountdownSeconds seconds with one tick per second. For example,
        // verifyCountdownSeconds 60 gives 60000 ms, and the label starts near 59.
        mVerifyViewCDT = new VerifyViewCDT(SdkConfig.verifyCountdownSeconds * 1000, 1000L);
        // onCreate calls mAGPPlayer.setAccountType after super.onCreate, so this object must already
        // exist by then; the click and result handlers rely on it too.
        mAGPPlayer = new AccountInfo();
        if (PlatformHelper.getInstance().getCachedAccount() != null)
        {
            isNeedCheckRules = false;
            if (EglsBase.isKRPublishment())
            {
                pageActionStack.push(Action.Page.SIGN_IN_BASE.ordinal());
            }
            else
            {
                pageActionStack.push(Action.Page.SIGN_IN_PLAYER_INFO.ordinal());
                // Each row becomes an AccountInfo, with the nickname taken from column extra_3 and
                // the channel extra from extra_4. The list is created only when moveToFirst
                // succeeds, so an empty result leaves eglsAgpPlayerList null. The cursor is closed
                // whether or not it had rows.
                DatabaseManager dbManager = new DatabaseManager(EglsBase.gameActivity);
                Cursor cursor = dbManager.queryDefaultPlayers();
                if ((cursor != null) && (cursor.moveToFirst()))
                {
                    eglsAgpPlayerList = new ArrayList<>();
                    do
                    {
                        AccountInfo accountInfo = new AccountInfo();
                        accountInfo.setAccountType(cursor.getString(cursor.getColumnIndex("account_type")));
                        accountInfo.setLoginType(cursor.getString(cursor.getColumnIndex("login_type")));
                        accountInfo.setUserAccount(cursor.getString(cursor.getColumnIndex("user_account")), false);
                        accountInfo.setEglsAccount(cursor.getString(cursor.getColumnIndex("egls_account")));
                        accountInfo.setPassword(cursor.getString(cursor.getColumnIndex("user_password")), false);
                        accountInfo.setEglsUid(cursor.getString(cursor.getColumnIndex("egls_uid")));
                        accountInfo.setChannelUid(cursor.getString(cursor.getColumnIndex("channel_uid")));
                        accountInfo.setEglsToken(cursor.getString(cursor.getColumnIndex("egls_token")));
                        accountInfo.setChannelToken(cursor.getString(cursor.getColumnIndex("channel_token")));
                        accountInfo.setNickname(cursor.getString(cursor.getColumnIndex("extra_3")));
                        accountInfo.setChannelExtra(cursor.getString(cursor.getColumnIndex("extra_4")));
                        eglsAgpPlayerList.add(accountInfo);
                    }
                    while (cursor.moveToNext());
                }
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        else
        {
            // Without a cached account and outside the busy state, the rules screen comes first
            // unless the agreement was accepted; KR also needs the policy accepted. The redirect
            // leaves pageActionStack empty and isNeedCheckRules true, so initViews, changeUI and
            // the automatic login in onCreate do nothing.
            if (!SdkConfig.isBusy())
            {
                if (EglsBase.isKRPublishment())
                {
                    if (!SdkConfig.agreementAccepted || !SdkConfig.policyAccepted)
                    {
                        isNeedCheckRules = true;
                        checkRulesIntent = new Intent(this, EglsCheckRulesActivity.class);
                        if (SdkConfig.isBusy())
                        {
                            String accountType = getIntent().getStringExtra("accountType");
                            checkRulesIntent.putExtra("accountType", accountType);
                        }
                        startActivity(checkRulesIntent);
                        finish();
                        return;
                    }
                }
                else if (!SdkConfig.agreementAccepted)
                {
                    isNeedCheckRules = true;
                    checkRulesIntent = new Intent(this, EglsCheckRulesActivity.class);
                    if (SdkConfig.isBusy())
                    {
                        String accountType = getIntent().getStringExtra("accountType");
                        checkRulesIntent.putExtra("accountType", accountType);
                    }
                    startActivity(checkRulesIntent);
                    finish();
                    return;
                }
            }
            // Reached in the busy state, or once the required acceptances are in place, and the
            // base page is then the starting page.
            isNeedCheckRules = false;
            pageActionStack.push(Action.Page.SIGN_IN_BASE.ordinal());
        }
    }

    /**
     * Binds the views and click listeners only when no rules redirect is pending, and CN uses its
     * own layout. Every view that the setSignInUI4 methods use is looked up here, so this has to
     * run before changeUI draws anything.
     */
    @Override
    protected void initViews()
    {
        if (!isNeedCheckRules)
        {
            // The floating banner is dismissed before the sign-in layout is set.
            FloatBannerManager.getInstance().dismiss();
            if (EglsBase.isCNPublishment())
            {
                setContentView(R.layout.egls_agp_signin_cn_layout);
            }
            else
            {
                setContentView(R.layout.egls_agp_signin_layout);
            }
            llSigninRoot = findViewById(R.id.ll_signin_root);
            clSignInFrame = findViewById(R.id.cl_signin_frame);
            ibSignInClose = findViewById(R.id.ib_signin_close);
            ibSignInClose.setOnClickListener(this);
            ivSignInConfirm = findViewById(R.id.iv_signin_confirm);
            ivSignInConfirm.setOnClickListener(this);
            ivSignInGuest = findViewById(R.id.iv_signin_guest);
            tvSignInConfirm = findViewById(R.id.tv_signin_confirm);
            btnSignInChannel = findViewById(R.id.btn_signin_channel);
            btnSignInChannel.setOnClickListener(this);
            tvSignInHyphen1 = findViewById(R.id.tv_signin_hyphen1);
            btnSignInRegister = findViewById(R.id.btn_signin_register);
            btnSignInRegister.setOnClickListener(this);
            tvSignInHyphen2 = findViewById(R.id.tv_signin_hyphen2);
            btnSignInForget = findViewById(R.id.btn_signin_forget);
            btnSignInForget.setOnClickListener(this);
            btnSignInGoogle = findViewById(R.id.btn_signin_google);
            btnSignInGoogle.setOnClickListener(this);
            btnSignInFacebook = findViewById(R.id.btn_signin_facebook);
            btnSignInFacebook.setOnClickListener(this);
            tvSignInTip = findViewById(R.id.tv_signin_tip);
            ibSignInGuest = findViewById(R.id.ib_signin_guest);
            ibSignInGuest.setOnClickListener(this);
            ibSignInEgls = findViewById(R.id.ib_signin_egls);
            ibSignInEgls.setOnClickListener(this);
            ibSignInGoogle = findViewById(R.id.ib_signin_google);
            ibSignInGoogle.setOnClickListener(this);
            ibSignInFacebook = findViewById(R.id.ib_signin_facebook);
            ibSignInFacebook.setOnClickListener(this);
            ibSignInCR = findViewById(R.id.ib_signin_cr);
            ibSignInCR.setOnClickListener(this);
            lvSignInList = findViewById(R.id.lv_signin_list);
            btnSignInAdd = findViewById(R.id.btn_signin_add);
            btnSignInAdd.setOnClickListener(this);
            ivSignInAdd = findViewById(R.id.iv_signin_add);
            ivSignInInput1 = findViewById(R.id.iv_signin_input1);
            etSignInInput1 = findViewById(R.id.et_signin_input1);
            if (EglsBase.isCNPublishment())
            {
                // On CN, the icons beside the account and code fields follow what is typed. A
                // phone number and an email each set their own pair of icons. Anything else
                // changes only the account icon and leaves the code icon as it was.
                etSignInInput1.addTextChangedListener(new TextWatcher()
                {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {
                    }

                    @Override
                    public void onTextChanged(CharSequence sequence, int start, int before, int count)
                    {
                        if (sequence != null)
                        {
                            // The watcher is attached before ivSignInInput2 is looked up further
                            // down, so text changes that arrive before then are ignored.
                            if (ivSignInInput2 != null)
                            {
                                if (FormatUtil.isPhoneNumber(sequence.toString()))
                                {
                                    ivSignInInput1.setImageResource(R.drawable.kr_117_1);
                                    ivSignInInput2.setImageResource(R.drawable.kr_112_1);
                                }
                                else if (FormatUtil.isEmail(sequence.toString()))
                                {
                                    ivSignInInput1.setImageResource(R.drawable.kr_114_1);
                                    ivSignInInput2.setImageResource(R.drawable.kr_118_1);
                                }
                                else
                                {
                                    ivSignInInput1.setImageResource(R.drawable.kr_115_1);
                                }
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable sequence)
                    {
                    }
                });
            }
            ivSignInInput2 = findViewById(R.id.iv_signin_input2);
            etSignInInput2 = findViewById(R.id.et_signin_input2);
            asmstvSignInGetVerifyCode = findViewById(R.id.asmstv_signin_getverifycode);
            asmstvSignInGetVerifyCode.setOnClickListener(this);
            ivSignInInput3 = findViewById(R.id.iv_signin_input3);
            etSignInInput3 = findViewById(R.id.et_signin_input3);
            llSignInAgreement = findViewById(R.id.ll_signin_agreement);
            ibSignInCheck = findViewById(R.id.ib_signin_check);
            ibSignInCheck.setOnClickListener(this);
            tvSignInAgreement2 = findViewById(R.id.tv_signin_agreement2);
            tvSignInAgreement2.setOnClickListener(this);
            ivSignInHead = findViewById(R.id.iv_signin_head);
            tvSignInNickName = findViewById(R.id.tv_signin_nickname);
            ibSignInWeChat = findViewById(R.id.ib_signin_wechat);
            ibSignInWeChat.setOnClickListener(this);
            ibSignInQQ = findViewById(R.id.ib_signin_qq);
            ibSignInQQ.setOnClickListener(this);
            ivSignInLineLeft = findViewById(R.id.iv_signin_line_left);
            ivSignInLineRight = findViewById(R.id.iv_signin_line_right);
            tvSignInOR = findViewById(R.id.tv_signin_or);

            btnSignInGuestKR = findViewById(R.id.btn_signin_guest_kr);
            btnSignInGuestKR.setOnClickListener(this);
            ivSignInLineKR = findViewById(R.id.iv_signin_line_kr);
            tvSignInWarningKR = findViewById(R.id.tv_signin_warning_kr);
        }
    }

    /**
     * Only forwards to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dispatches on the clicked view. Page navigation pushes onto pageActionStack and redraws.
     * Login buttons set an account type on mAGPPlayer and call PlatformHelper.login. For
     * third-party buttons, the second login argument is true when a cached account exists and is
     * otherwise the notice-shown flag.
     */
    @Override
    public void onClick(View view)
    {
        if (view.equals(ibSignInClose))
        {
            // The close button goes through onPressCross, so on deeper pages it steps back one
            // page instead of closing.
            onPressCross(false);
        }
        else if (view.equals(ibSignInEgls))
        {
            // The saved-account list is preferred when initData found stored accounts; otherwise
            // the account form opens.
            if (eglsAgpPlayerList != null)
            {
                pageActionStack.push(Action.Page.SIGN_IN_PLAYER_LIST.ordinal());
            }
            else
            {
                pageActionStack.push(Action.Page.SIGN_IN_EGLS.ordinal());
            }
            changeUI(view);
        }
        else if (view.equals(btnSignInChannel))
        {
            // From the base page this opens the account form, and from player-info it opens the
            // channel chooser. On any other page nothing is pushed and changeUI only redraws the
            // current page.
            if (pageActionStack.peek() == Action.Page.SIGN_IN_BASE.ordinal())
            {
                pageActionStack.push(Action.Page.SIGN_IN_EGLS.ordinal());
            }
            else if (pageActionStack.peek() == Action.Page.SIGN_IN_PLAYER_INFO.ordinal())
            {
                pageActionStack.push(Action.Page.SIGN_IN_CHANNEL_SELECT.ordinal());
            }
            changeUI(view);
        }
        else if (view.equals(btnSignInRegister))
        {
            // On the base page this button starts an account type "6" login, and only when crSignInEnabled
            // is set. On any other page it opens the register-verify page.
            if (pageActionStack.peek() == Action.Page.SIGN_IN_BASE.ordinal())
            {
                if (SdkConfig.crSignInEnabled)
                {
                    mAGPPlayer.setAccountType("6");
                    // The second login argument follows the same cached-account rule as the other
                    // third-party buttons.
                    if (PlatformHelper.getInstance().getCachedAccount() != null)
                    {
                        PlatformHelper.getInstance().login(this, true, false, mAGPPlayer);
                    }
                    else
                    {
                        PlatformHelper.getInstance().login(this, SdkConfig.isNoticeShown(), false, mAGPPlayer);
                    }
                }
            }
            else
            {
                pageActionStack.push(Action.Page.SIGN_IN_REGISTER_VERIFY.ordinal());
                changeUI(view);
            }
        }
        else if (view.equals(btnSignInForget))
        {
            // Opens EglsRetrieveActivity on top, and this screen stays underneath.
            Intent retrieveIntent = new Intent(this, EglsRetrieveActivity.class);
            startActivity(retrieveIntent);
        }
        else if (view.equals(ibSignInCheck))
        {
            // Toggles the agreement flag and its check icon. The next page switch in changeUI sets
            // both back to checked.
            if (isAgreementChecked)
            {
                isAgreementChecked = false;
                ibSignInCheck.setImageResource(R.drawable.kr_39);
            }
            else
            {
                isAgreementChecked = true;
                ibSignInCheck.setImageResource(R.drawable.kr_40);
            }
        }
        else if (view.equals(tvSignInAgreement2))
        {
            // Opens the agreement text with its root background hidden. The checkbox is not
            // changed.
            Intent intent = new Intent(this, EglsAgreementActivity.class);
            intent.putExtra("isHideRootBG", true);
            startActivity(intent);

        }
        else if (view.equals(asmstvSignInGetVerifyCode))
        {
            // Ignored while a countdown runs, so no second code can be requested until onFinish
            // enables the button again. An empty account shows a tip that depends on the
            // publishment. CN accepts a phone number or an email and sends the matching request,
            // and other publishments accept only an email. The countdown starts before the
            // request, and a failed result in handleResultFromPlatform ends it.
            if (!mVerifyViewCDT.isStarted())
            {
                String account = etSignInInput1.getText().toString();

                // The first else pairs with the inner CN check and the second one with the
                // empty-account check.
                if (TextUtils.isEmpty(account))
                    if (EglsBase.isCNPublishment())
                    {
                        LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_73));
                    }
                    else
                    {
                        LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_18));
                    }
                else
                {
                    boolean isPhoneNumber = FormatUtil.isPhoneNumber(account);
                    boolean isEmail = FormatUtil.isEmail(account);

                    if (EglsBase.isCNPublishment())
                    {
                        if ((isPhoneNumber) || (isEmail))
                        {
                            mVerifyViewCDT.start();
                            if (isPhoneNumber)
                            {
                                PlatformHelper.getInstance().requestMobileVerifyForRegister(account);
                            }
                            else if (isEmail)
                            {
                                PlatformHelper.getInstance().requestMailVerifyForRegister(account);
                            }
                        }
                        else
                        {
                            LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_74));
                        }
                    }
                    else if (isEmail)
                    {
                        mVerifyViewCDT.start();
                        PlatformHelper.getInstance().requestMailVerifyForRegister(account);
                    }
                    else
                    {
                        LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_22));
                    }
                }
            }
        }
        else if (view.equals(btnSignInAdd))
        {
            // Opens an empty account form on top of the list, so a further account can be entered.
            pageActionStack.push(Action.Page.SIGN_IN_EGLS.ordinal());
            changeUI(view);
        }
        else if (view.equals(ivSignInConfirm))
        {
            // The confirm button does something different on each page: guest login on base, login
            // of the cached account on player-info, account-and-password login on the form, and
            // registration on register-verify. Other pages ignore it.
            if (pageActionStack.peek() == Action.Page.SIGN_IN_BASE.ordinal())
            {
                mAGPPlayer.setAccountType("0");
                PlatformHelper.getInstance().login(this, SdkConfig.isNoticeShown(), false, mAGPPlayer);
            }
            else if (pageActionStack.peek() == Action.Page.SIGN_IN_PLAYER_INFO.ordinal())
            {
                // Logs in the cached account object itself rather than mAGPPlayer.
                PlatformHelper.getInstance().login(this, SdkConfig.isNoticeShown(), false, PlatformHelper.getInstance().getCachedAccount());
            }
            else if (pageActionStack.peek() == Action.Page.SIGN_IN_EGLS.ordinal())
            {
                String account = etSignInInput1.getText().toString();
                String password = etSignInInput3.getText().toString();
                if (FormatUtil.isEmpty(account))
                {
                    LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_1));
                }
                else
                {
                    // Whitespace inside the account is removed. If the split yields the pieces
                    // "ab", "c" and "d", the account becomes "abcd" and that text is written back
                    // into the field. A single piece leaves the text as typed.
                    String[] array = FormatUtil.spliteWithSpace(account);
                    if (array.length > 1)
                    {
                        account = "";
                        for (int i = 0; i < array.length; i++)
                        {
                            account = account + array[i];
                        }
                        account = account.trim();
                        etSignInInput1.setText(account);
                    }
                    // Only an empty password is rejected here. The account and password are stored
                    // with the true flag and sent as an account type "1" login.
                    if ((password == null) || (password.equals("")))
                    {
                        LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_2));
                    }
                    else
                    {
                        mAGPPlayer.setUserAccount(account, true);
                        mAGPPlayer.setPassword(password, true);
                        mAGPPlayer.setAccountType("1");
                        PlatformHelper.getInstance().login(this, SdkConfig.isNoticeShown(), false, mAGPPlayer);
                    }
                }
            }
            else if (pageActionStack.peek() == Action.Page.SIGN_IN_REGISTER_VERIFY.ordinal())
            {
                String account = etSignInInput1.getText().toString();
                String verifyCode = etSignInInput2.getText().toString();
                String password = etSignInInput3.getText().toString();
                if (TextUtils.isEmpty(account))
                {
                    if (EglsBase.isCNPublishment())
                    {
                        LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_73));
                    }
                    else
                    {
                        LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_18));
                    }
                }
                else
                {
                    // The checks run in order and stop at the first failure: account format,
                    // verification code, password, then the agreement checkbox. CN allows a phone
                    // number or an email, and other publishments allow only an email.
                    boolean isPhoneNumber = FormatUtil.isPhoneNumber(account);
                    boolean isEmail = FormatUtil.isEmail(account);
                    if (EglsBase.isCNPublishment())
                    {
                        if ((!isPhoneNumber) && (!isEmail))
                        {
                            LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_74));
                            return;
                        }
                    }
                    else if (!isEmail)
                    {
                        LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_22));
                        return;
                    }
                    if (TextUtils.isEmpty(verifyCode))
                    {
                        LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_11));
                    }
                    else if (TextUtils.isEmpty(password))
                    {
                        LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_2));
                    }
                    else if (!isAgreementChecked)
                    {
                        LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_27));
                    }
                    else
                    {
                        showProgress();
                        // A fresh AccountInfo drops any account type left from earlier clicks. The
                        // success result sets account type "1" before logging in.
                        mAGPPlayer = new AccountInfo();
                        mAGPPlayer.setUserAccount(account, true);
                        mAGPPlayer.setPassword(password, true);
                        // The phone-number test comes first, so a value that matches both formats
                        // is registered through the mobile path.
                        if (isPhoneNumber)
                        {
                            PlatformHelper.getInstance().registerMobile(account, password, verifyCode);
                        }
                        else if (isEmail)
                        {
                            PlatformHelper.getInstance().registerMail(account, password, verifyCode);
                        }
                    }
                }
            }
        }
        else if (view.equals(ibSignInGuest) || view.equals(btnSignInGuestKR))
        {
            // Guest login uses account type "0", the code that getLoginRequestAction maps to
            // LOGIN_QUICK.
            mAGPPlayer.setAccountType("0");
            PlatformHelper.getInstance().login(this, SdkConfig.isNoticeShown(), false, mAGPPlayer);
        }
        else if (view.equals(ibSignInWeChat))
        {
            // WeChat login uses account type "4".
            mAGPPlayer.setAccountType("4");
            if (PlatformHelper.getInstance().getCachedAccount() != null)
            {
                PlatformHelper.getInstance().login(this, true, false, mAGPPlayer);
            }
            else
            {
                PlatformHelper.getInstance().login(this, SdkConfig.isNoticeShown(), false, mAGPPlayer);
            }
        }
        else if (view.equals(ibSignInQQ))
        {
            // QQ login uses account type "5".
            mAGPPlayer.setAccountType("5");
            if (PlatformHelper.getInstance().getCachedAccount() != null)
            {
                PlatformHelper.getInstance().login(this, true, false, mAGPPlayer);
            }
            else
            {
                PlatformHelper.getInstance().login(this, SdkConfig.isNoticeShown(), false, mAGPPlayer);
            }
        }
        else if (view.equals(btnSignInGoogle) || view.equals(ibSignInGoogle))
        {
            // Both Google buttons use account type "2".
            mAGPPlayer.setAccountType("2");
            if (PlatformHelper.getInstance().getCachedAccount() != null)
            {
                PlatformHelper.getInstance().login(this, true, false, mAGPPlayer);
            }
            else
            {
                PlatformHelper.getInstance().login(this, SdkConfig.isNoticeShown(), false, mAGPPlayer);
            }
        }
        else if (view.equals(btnSignInFacebook) || view.equals(ibSignInFacebook))
        {
            // Both Facebook buttons use account type "3".
            mAGPPlayer.setAccountType("3");
            if (PlatformHelper.getInstance().getCachedAccount() != null)
            {
                PlatformHelper.getInstance().login(this, true, false, mAGPPlayer);
            }
            else
            {
                PlatformHelper.getInstance().login(this, SdkConfig.isNoticeShown(), false, mAGPPlayer);
            }
        }
        else if (view.equals(ibSignInCR))
        {
            // CR login uses account type "6", the same type that btnSignInRegister sets on the
            // base page.
            mAGPPlayer.setAccountType("6");
            if (PlatformHelper.getInstance().getCachedAccount() != null)
            {
                PlatformHelper.getInstance().login(this, true, false, mAGPPlayer);
            }
            else
            {
                PlatformHelper.getInstance().login(this, SdkConfig.isNoticeShown(), false, mAGPPlayer);
            }
        }
    }

    /**
     * After the base setup, this may start an automatic login. With a cached account in the busy
     * state, it logs in the cached account, or a mAGPPlayer carrying the intent's accountType
     * extra when one is given. Under account type one or two, it logs in the cached account only
     * if the notice has not been shown. In these same cases changeUI hides the root and draws no
     * page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (PlatformHelper.getInstance().getCachedAccount() != null)
        {
            if (SdkConfig.isBusy())
            {
                String status = getIntent().getStringExtra("accountType");
                if (FormatUtil.isEmpty(status))
                {
                    PlatformHelper.getInstance().login(this, SdkConfig.isNoticeShown(), false, PlatformHelper.getInstance().getCachedAccount());
                }
                else
                {
                    mAGPPlayer.setAccountType(status);
                    PlatformHelper.getInstance().login(this, SdkConfig.isNoticeShown(), false, mAGPPlayer);
                }
            }
            else
            {
                if (SdkConfig.isAccountTypeTwo())
                {
                    // The notice flag is false inside this check, so the second login argument
                    // passed here is always false.
                    if (!SdkConfig.isNoticeShown())
                    {
                        PlatformHelper.getInstance().login(this, SdkConfig.isNoticeShown(), false, PlatformHelper.getInstance().getCachedAccount());
                    }
                }
                else if (SdkConfig.isAccountTypeOne())
                {
                    if (!SdkConfig.isNoticeShown())
                    {
                        PlatformHelper.getInstance().login(this, SdkConfig.isNoticeShown(), false, PlatformHelper.getInstance().getCachedAccount());
                    }
                }
            }
        }
        else
        {
            // Without a cached account, the tracker event and the automatic login happen only when
            // initData did not redirect. The busy state uses the intent's accountType, or guest
            // type "0" when none is given. Account type two logs in as a guest when the notice has
            // not been shown, and account type one leaves the pages for the user.
            if (!isNeedCheckRules)
            {
                EglsTracker.getInstance().trackEventCustom("event_one_call_login", null);
                if (SdkConfig.isBusy())
                {
                    String status = getIntent().getStringExtra("accountType");
                    if (FormatUtil.isEmpty(status))
                    {
                        mAGPPlayer.setAccountType("0");
                        PlatformHelper.getInstance().login(this, SdkConfig.isNoticeShown(), false, mAGPPlayer);
                    }
                    else
                    {
                        mAGPPlayer.setAccountType(status);
                        PlatformHelper.getInstance().login(this, SdkConfig.isNoticeShown(), false, mAGPPlayer);
                    }
                }
                else
                {
                    if (SdkConfig.isAccountTypeTwo())
                    {
                        if (!SdkConfig.isNoticeShown())
                        {
                            mAGPPlayer.setAccountType("0");
                            PlatformHelper.getInstance().login(this, SdkConfig.isNoticeShown(), false, mAGPPlayer);
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops the countdown so it no longer updates the code button once the activity is being
     * destroyed.
     */
    @Override
    protected void onDestroy()
    {
        mVerifyViewCDT.cancel();
        super.onDestroy();
    }

    /**
     * When only the first page is left, the press tells the SDK action handler, if one is
     * registered, that login was cancelled, and then closes the screen; both publishment branches
     * do the same. Deeper pages pop back one level and redraw. isBack is not used.
     */
    @Override
    protected void onPressCross(boolean isBack)
    {
        if (pageActionStack.size() == 1)
        {
            if (EglsBase.isKRPublishment())
            {
                if (EglsBase.isHaveSDKActionHandler())
                {
                    EglsBase.getSDKActionHandler().onHandleLogin(Constants.SDK_STATE_CANCEL, null, null, null, null);
                }
                closeSelf();
            }
            else
            {
                if (EglsBase.isHaveSDKActionHandler())
                {
                    EglsBase.getSDKActionHandler().onHandleLogin(Constants.SDK_STATE_CANCEL, null, null, null, null);
                }
                closeSelf();
            }
        }
        else
        {
            pageActionStack.pop();
            changeUI(ibSignInClose);
        }
    }

    /**
     * Pushes a page from outside and redraws at once. The value must be an Action.Page ordinal
     * that changeUI handles, or nothing is drawn for it.
     */
    public void setAction(int action)
    {
        pageActionStack.push(action);
        changeUI(null);
    }

    /**
     * Only stores the flag. It takes effect at the next changeUI, and closeSelf clears it.
     */
    public void setPasswordChanged(boolean isPasswordChanged)
    {
        this.isPasswordChanged = isPasswordChanged;
    }

    /**
     * Countdown for the verification-code button. isStarted becomes true on the first tick and
     * false again in onFinish, which also restores the button. handleResultFromPlatform calls
     * onFinish directly to end the countdown early.
     */
    private class VerifyViewCDT extends CountDownTimer
    {
        private boolean isStarted = false;

        public VerifyViewCDT(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        public boolean isStarted()
        {
            return isStarted;
        }

        @Override
        public void onFinish()
        {
            asmstvSignInGetVerifyCode.setClickable(true);
            asmstvSignInGetVerifyCode.setBackgroundResource(com.norlavex.support.R.drawable.egls_support_selector_common_button_r12);
            asmstvSignInGetVerifyCode.setText(getString(R.string.egls_agp_newaccount_text_3));
            this.isStarted = false;
        }

        /**
         * Shows the remaining whole seconds between two fixed strings; with 45300 ms left, 45300 /
         * 1000 gives 45. The button stays unclickable and greyed while ticking. A tick that finds
         * no bound button changes nothing.
         */
        @Override
        public void onTick(long millisUntilFinished)
        {
            if (asmstvSignInGetVerifyCode != null)
            {
                this.isStarted = true;
                asmstvSignInGetVerifyCode.setClickable(false);
                asmstvSignInGetVerifyCode.setBackgroundResource(com.norlavex.support.R.drawable.egls_support_shape_r12_666666);
                asmstvSignInGetVerifyCode.setText(getString(R.string.egls_agp_sys_tip_34) + millisUntilFinished / 1000L + getString(R.string.egls_agp_sys_tip_35));
            }
        }
    }
}
