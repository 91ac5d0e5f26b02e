/*
 * Shows an account center with three panels held in one layout and switched by visibility: a
 * security panel for bound mobile, mailbox, channel account and identity status, a recharge-record
 * list, and a change-password form. The int field action holds the current page as an Action.Page
 * ordinal. Click handlers and server callbacks set action and then call changeUI, which hides the
 * other panels before showing the chosen one. On creation a logged-in account is queried, and the
 * QUERY_ACCOUNT result fills the bind fields and opens the security panel that reads them. Bind
 * and identity steps run in activities started for result, with the root frame hidden until
 * onActivityResult shows it again and, on success, re-queries the account.
 */
package com.norlavex.platform.usercenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlavex.platform.R;
import com.norlavex.platform.adapter.RechargeRecordAdapter;
import com.norlavex.platform.components.EglsBaseActivity;
import com.norlavex.platform.components.EglsPlatformNativeHelper;
import com.norlavex.platform.components.PlatformHelper;
import com.norlavex.platform.components.SdkConfig;
import com.norlavex.platform.db.DatabaseManager;
import com.norlavex.support.base.Action;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.components.EglsTester;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.norlavex.support.views.EglsAutoScaleMinSizeTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Account center: account security, recharge records and password change.
 */
public class EglsUserCenterActivity extends EglsBaseActivity implements View.OnClickListener {

    /**
     * Root frame of the page
     */
    private ConstraintLayout clUserCenterFrame;
    /**
     * Close button
     */
    private ImageButton ibUserCenterClose;
    /**
     * User head
     */
    private ImageView ivUserCenterHead;
    /**
     * Guidance rules
     */
    private ImageView ivUserCenterGuide;
    /**
     * SDK version number
     */
    private TextView tvUserCenterVersion;
    /**
     * NickName
     */
    private TextView tvUserCenterNickname;
    /**
     * Account security
     */
    private EglsAutoScaleMinSizeTextView asmstvUserCenterSecurity;
    /**
     * Recharge record
     */
    private EglsAutoScaleMinSizeTextView asmstvUserCenterRechargeRecord;
    /**
     * Top dividing line
     */
    private ImageView ivUserCenterTopLine;
    /**
     * Bottom tips
     */
    private TextView tvUserCenterBottomTip;
    /**
     * Bottom dividing line
     */
    private ImageView ivUserCenterBottomLine;
    /**
     * Change password button
     */
    private ImageButton ibUserCenterBottomModify;
    /**
     * Contact us button
     */
    private ImageButton ibUserCenterBottomContact;
    /**
     * Mobile bind icon
     */
    private ImageView ivSecurityInfoBindMobileIcon;
    /**
     * Mobile binding tip
     */
    private EglsAutoScaleMinSizeTextView asmstvSecurityInfoBindMobileTip;
    /**
     * Mobile binding content, bound, is mobile number, not bound, is "not bound"
     */
    private EglsAutoScaleMinSizeTextView asmstvSecurityInfoBindMobileContent;
    /**
     * Mobile bind button
     */
    private ImageButton ibSecurityInfoBindMobile;
    /**
     * Mobile bind frame
     */
    private ImageView ivSecurityInfoBindMobileFrame;
    /**
     * Mailbox binding frame
     */
    private ImageView ivSecurityInfoBindMailFrame;
    /**
     * Mailbox bind icon
     */
    private ImageView ivSecurityInfoBindMailIcon;
    /**
     * Mailbox binding tip
     */
    private EglsAutoScaleMinSizeTextView asmstvSecurityInfoBindMailTip;
    /**
     * Mailbox binding content, bound, is mailbox number, not bound, is "not bound"
     */
    private EglsAutoScaleMinSizeTextView asmstvSecurityInfoBindMailContent;
    /**
     * Mailbox binding button
     */
    private ImageButton ibSecurityInfoBindMail;
    /**
     * Channel account binding frame
     */
    private ImageView ivSecurityInfoBindChannelFrame;
    /**
     * Channel account bind icon
     */
    private ImageView ivSecurityInfoBindChannelIcon;
    /**
     * Channel account binding tip
     */
    private EglsAutoScaleMinSizeTextView asmstvSecurityInfoBindChannelTip;

    /**
     * Identity authentication frame
     */
    private ImageView ivSecurityIdentityFrame;
    /**
     * Identity authentication icon
     */
    private ImageView ivSecurityIdentityIcon;
    /**
     * Identity authentication tip
     */
    private EglsAutoScaleMinSizeTextView asmstvSecurityIdentityTip;
    /**
     * Identity authentication content
     */
    private EglsAutoScaleMinSizeTextView asmstvSecurityIdentityContent;
    /**
     * Identity authentication button, shown while no identity number is set
     */
    private ImageButton ibSecurityIdentity;

    /**
     * Recharge record list
     */
    private ListView lvRechargeRecordList;
    /**
     * 充值记录适配器
     */
    private RechargeRecordAdapter mEglsRechargeRecordAdapter;

    /**
     * Change password lock
     */
    private ImageView ivModifyLock;
    /**
     * Title of Modify Password
     */
    private TextView tvModifyTitle;
    /**
     * Top dividing line of Modify Password
     */
    private ImageView ivModifyTopLine;
    /**
     * The original password input box of "Change Password"
     */
    private EditText etModifyOldPassword;
    /**
     * New password input box of "Change Password"
     */
    private EditText etModifyNewPassword;
    /**
     * Input box for repeat password of "change password"
     */
    private EditText etModifyRecheckPassword;
    /**
     * "Modify Password" Submit Button
     */
    private Button btnModifySubmit;
    /**
     * "Modify Password" tip
     */
    private TextView tvModifyTip;

    /**
     * Whether the mobile number has been tied
     */
    private boolean isBindMobile = false;
    /**
     * Is the mailbox tied?
     */
    private boolean isBindMail = false;
    /**
     * Binded mobile number
     */
    private String bindMobile;
    /**
     * Binded mailbox
     */
    private String bindEmail;
    /**
     * Current page, an ordinal of Action.Page
     */
    private int action = 0;

    /**
     * Ends the activity. Used when closing from the record or security page and after a successful
     * password change.
     */
    private void closeSelf() {
        finish();
    }

    /**
     * Toggles the shared header (close button, guide, head, both tab labels, top line, version and
     * nickname) to the given visibility. The version and nickname text are written even when
     * hiding, so each call re-reads the cached account.
     */
    private void setUserCenterUI4Base(int visibility) {
        ibUserCenterClose.setVisibility(visibility);
        ivUserCenterGuide.setVisibility(visibility);
        ivUserCenterHead.setVisibility(visibility);
        asmstvUserCenterSecurity.setVisibility(visibility);
        asmstvUserCenterRechargeRecord.setVisibility(visibility);
        ivUserCenterTopLine.setVisibility(visibility);
        tvUserCenterVersion.setVisibility(visibility);
        tvUserCenterVersion.setText("V4.7.43");
        tvUserCenterNickname.setVisibility(visibility);
        // The nickname falls back to the decoded user account when the cached nickname is empty.
        // The phone check runs before the email check, and a matching value is masked by the
        // FormatUtil helper, so an account name is masked the same way as a nickname.
        String nickname;
        if (FormatUtil.isEmpty(PlatformHelper.getInstance().getCachedAccount().getNickname())) {
            nickname = AppUtil.deCode(PlatformHelper.getInstance().getCachedAccount().getUserAccount());
        } else {
            nickname = PlatformHelper.getInstance().getCachedAccount().getNickname();
        }
        if (FormatUtil.isPhoneNumber(nickname)) {
            nickname = FormatUtil.hidePhoneNumber(nickname);
        } else if (FormatUtil.isEmail(nickname)) {
            nickname = FormatUtil.hideEmail(nickname);
        }
        tvUserCenterNickname.setText(nickname);
    }

    /**
     * Toggles only the password form and the close button. The header is left alone, so changeUI
     * hides it separately with setUserCenterUI4Base(GONE) when it opens this page.
     */
    private void setUserCenterUI4Modify(int visibility) {
        ibUserCenterClose.setVisibility(visibility);
        ivModifyLock.setVisibility(visibility);
        tvModifyTitle.setVisibility(visibility);
        ivModifyTopLine.setVisibility(visibility);
        etModifyOldPassword.setVisibility(visibility);
        etModifyNewPassword.setVisibility(visibility);
        etModifyRecheckPassword.setVisibility(visibility);
        btnModifySubmit.setVisibility(visibility);
        tvModifyTip.setVisibility(visibility);
    }

    /**
     * The tab highlight swap runs for any visibility, hiding included. changeUI therefore calls
     * this before setUserCenterUI4Security(VISIBLE) when opening security, so the security tab
     * ends highlighted.
     */
    private void setUserCenterUI4Record(int visibility) {
        asmstvUserCenterRechargeRecord.setBackgroundColor(Color.parseColor("#ff6600"));
        asmstvUserCenterSecurity.setBackgroundColor(Color.TRANSPARENT);
        lvRechargeRecordList.setVisibility(visibility);
        // The bottom line, tip and contact button follow the given visibility only in CN
        // publishment. The change-password button is always set GONE here because it belongs to
        // the security page.
        if (EglsBase.isCNPublishment()) {
            ivUserCenterBottomLine.setVisibility(visibility);
            tvUserCenterBottomTip.setVisibility(visibility);
            ibUserCenterBottomModify.setVisibility(View.GONE);
            ibUserCenterBottomContact.setVisibility(visibility);

        }
        // Only showing the page starts a fetch. A progress indicator is shown, and queryPay runs
        // on a new thread so the request is not made on the UI thread. The QUERY_PAY branch of
        // handleResultFromPlatform builds the list from the result and hides the progress
        // indicator.
        if (visibility == View.VISIBLE) {
            showProgress();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    EglsPlatformNativeHelper.queryPay();
                }
            }).start();

        }
    }

    /**
     * Highlights the security tab and toggles the security rows. Accounts that pass isEglsAccount
     * get the mobile, mailbox and bottom password controls. Any other account gets only the
     * channel row, with a tip chosen by account type.
     */
    private void setUserCenterUI4Security(int visibility) {
        asmstvUserCenterSecurity.setBackgroundColor(Color.parseColor("#ff6600"));
        asmstvUserCenterRechargeRecord.setBackgroundColor(Color.TRANSPARENT);
        // For these accounts the bottom controls show the change-password button and always hide
        // the contact button, the reverse of the record page.
        if (PlatformHelper.getInstance().getCachedAccount().isEglsAccount()) {
            ivUserCenterBottomLine.setVisibility(visibility);
            tvUserCenterBottomTip.setVisibility(visibility);
            ibUserCenterBottomModify.setVisibility(visibility);
            ibUserCenterBottomContact.setVisibility(View.GONE);
            // The mobile row appears only in CN publishment. Inside that, when
            // SdkConfig.isGovernment() holds, the identity row follows the given visibility only
            // while getIdentityNumber is empty. Once a number is set, the row is forced GONE even
            // on a VISIBLE call.
            if (EglsBase.isCNPublishment()) {
                ivSecurityInfoBindMobileFrame.setVisibility(visibility);
                ivSecurityInfoBindMobileIcon.setVisibility(visibility);
                asmstvSecurityInfoBindMobileTip.setVisibility(visibility);
                asmstvSecurityInfoBindMobileContent.setVisibility(visibility);
                ibSecurityInfoBindMobile.setVisibility(visibility);
                if (SdkConfig.isGovernment()) {
                    if (FormatUtil.isEmpty(EglsPlatformNativeHelper.getIdentityNumber())) {
                        ivSecurityIdentityFrame.setVisibility(visibility);
                        ivSecurityIdentityIcon.setVisibility(visibility);
                        asmstvSecurityIdentityTip.setVisibility(visibility);
                        asmstvSecurityIdentityContent.setVisibility(visibility);
                        ibSecurityIdentity.setVisibility(visibility);
                    } else {
                        ivSecurityIdentityFrame.setVisibility(View.GONE);
                        ivSecurityIdentityIcon.setVisibility(View.GONE);
                        asmstvSecurityIdentityTip.setVisibility(View.GONE);
                        asmstvSecurityIdentityContent.setVisibility(View.GONE);
                        ibSecurityIdentity.setVisibility(View.GONE);
                    }
                }
            }
            // The mailbox row is toggled for every account that reaches this branch, whatever the
            // publishment.
            ivSecurityInfoBindMailFrame.setVisibility(visibility);
            ivSecurityInfoBindMailIcon.setVisibility(visibility);
            asmstvSecurityInfoBindMailTip.setVisibility(visibility);
            asmstvSecurityInfoBindMailContent.setVisibility(visibility);
            ibSecurityInfoBindMail.setVisibility(visibility);
            // The row text and button image come from isBindMobile and bindMobile as set by the
            // last QUERY_ACCOUNT result, and a bound number is shown masked. This runs even
            // outside CN publishment, where the mobile row itself stays hidden.
            if (isBindMobile) {
                String bindMobileContent = FormatUtil.hidePhoneNumber(bindMobile);
                asmstvSecurityInfoBindMobileContent.setText(bindMobileContent);
                ibSecurityInfoBindMobile.setImageResource(R.drawable.kr_132);
            } else {
                asmstvSecurityInfoBindMobileContent.setText(getString(R.string.egls_agp_text_unbind));
                ibSecurityInfoBindMobile.setImageResource(R.drawable.kr_131);
            }
            // Works the same way for the mailbox. A bound mailbox uses the same button image as a
            // bound mobile, but the unbound mailbox image differs from the unbound mobile one.
            if (isBindMail) {
                String bindMailContent = FormatUtil.hideEmail(bindEmail);
                asmstvSecurityInfoBindMailContent.setText(bindMailContent);
                ibSecurityInfoBindMail.setImageResource(R.drawable.kr_132);
            } else {
                asmstvSecurityInfoBindMailContent.setText(getString(R.string.egls_agp_text_unbind));
                ibSecurityInfoBindMail.setImageResource(R.drawable.kr_129);
            }
        } else {
            // The channel row is shown for any account that is not isEglsAccount. Its mobile,
            // mailbox and identity rows are not touched here.
            ivSecurityInfoBindChannelFrame.setVisibility(visibility);
            ivSecurityInfoBindChannelIcon.setVisibility(visibility);
            asmstvSecurityInfoBindChannelTip.setVisibility(visibility);
            // The first matching account-type check picks the tip string. If none matches, the tip
            // keeps whatever text it already had.
            if (PlatformHelper.getInstance().getCachedAccount().isGoogleAccount()) {
                asmstvSecurityInfoBindChannelTip.setText(getString(R.string.egls_agp_sys_tip_68));
            } else if (PlatformHelper.getInstance().getCachedAccount().isFacebookAccount()) {
                asmstvSecurityInfoBindChannelTip.setText(getString(R.string.egls_agp_sys_tip_69));
            } else if (PlatformHelper.getInstance().getCachedAccount().isWeChatAccount()) {
                asmstvSecurityInfoBindChannelTip.setText(getString(R.string.egls_agp_sys_tip_70));
            } else if (PlatformHelper.getInstance().getCachedAccount().isQQAccount()) {
                asmstvSecurityInfoBindChannelTip.setText(getString(R.string.egls_agp_sys_tip_71));
            } else if (PlatformHelper.getInstance().getCachedAccount().isCRAccount()) {
                asmstvSecurityInfoBindChannelTip.setText(getString(R.string.egls_agp_sys_tip_76));
            }
        }
    }

    /**
     * The view argument is not read; only action decides the page. For each page the other panels
     * are hidden first and the target panel is shown last. Views touched by several helpers (close
     * button, tab highlights, bottom controls) then end in the target page's state. For example,
     * on RECORD, Security(GONE) runs before Record(VISIBLE), so the record tab ends highlighted
     * with the contact button visible in CN publishment.
     */
    @Override
    protected void changeUI(View view) {
        // The password page hides the header as well as the record and security panels, so only
        // the form and the close button remain.
        if (action == Action.Page.USER_CENTER_MODIFY.ordinal()) {
            setUserCenterUI4Record(View.GONE);
            setUserCenterUI4Security(View.GONE);
            setUserCenterUI4Base(View.GONE);
            setUserCenterUI4Modify(View.VISIBLE);
        } else if (action == Action.Page.USER_CENTER_RECORD.ordinal()) {
            setUserCenterUI4Modify(View.GONE);
            setUserCenterUI4Security(View.GONE);
            setUserCenterUI4Base(View.VISIBLE);
            setUserCenterUI4Record(View.VISIBLE);
        } else if (action == Action.Page.USER_CENTER_SECURITY.ordinal()) {
            setUserCenterUI4Modify(View.GONE);
            setUserCenterUI4Record(View.GONE);
            setUserCenterUI4Base(View.VISIBLE);
            setUserCenterUI4Security(View.VISIBLE);
        } else if (action == Action.Page.USER_CENTER_BASE.ordinal()) {
            setUserCenterUI4Base(View.VISIBLE);
        }
    }

    /**
     * Dispatches server results by request action, comparing codes with Action enum ordinals. The
     * state argument is not read. Each QUERY_ACCOUNT and QUERY_PAY branch hides the progress
     * indicator, and that indicator is shown before each of those requests.
     */
    @Override
    protected void handleResultFromPlatform(int state, int requestAction, int responseCode,
                                            String serverResultDesc) {
        if (requestAction == Action.Request.QUERY_ACCOUNT.ordinal()) {
            if (responseCode == Action.Response.SUCCESS.ordinal()) {
                EglsPlatformNativeHelper.getLoginPassportAccountId();
                EglsPlatformNativeHelper.getAccountRegisterTime();
                EglsPlatformNativeHelper.getAccountDeviceId();
                // A mobile counts as bound only if it is non-empty and not the literal text
                // "null". For example, "null" gives isBindMobile false while bindMobile still
                // holds "null", and that value is later passed as an extra to the bind activity.
                bindMobile = EglsPlatformNativeHelper.getAccountMobile();
                if (TextUtils.isEmpty(bindMobile) || bindMobile.equals("null")) {
                    isBindMobile = false;
                } else {
                    isBindMobile = true;
                }
                // The mailbox gets the same test: empty or the text "null" means unbound.
                bindEmail = EglsPlatformNativeHelper.getAccountMail();
                if (TextUtils.isEmpty(bindEmail) || bindEmail.equals("null")) {
                    isBindMail = false;
                } else {
                    isBindMail = true;
                }
                // The page switches to security only after both bind flags are set, so its rows
                // render from the new values. This path also runs when a bind or identity step
                // re-queries the account from onActivityResult.
                hideProgress();
                action = Action.Page.USER_CENTER_SECURITY.ordinal();
                changeUI(asmstvUserCenterSecurity);
            } else if (responseCode == Action.Response.LOGIN_FAIL.ordinal()) {
                hideProgress();
                LogUtil.toast(this, serverResultDesc);
                if (EglsBase.isHaveSDKActionHandler()) {
                    EglsBase.getSDKActionHandler().onHandleTokenFailure();
                }
                finish();
            } else if (responseCode == Action.Response.TOKEN_FAIL.ordinal()) {
                hideProgress();
                LogUtil.toast(this, serverResultDesc);
                if (EglsBase.isHaveSDKActionHandler()) {
                    EglsBase.getSDKActionHandler().onHandleTokenFailure();
                }
                finish();
            } else {
                hideProgress();
                LogUtil.toast(this, serverResultDesc);
            }
        } else if (requestAction == Action.Request.QUERY_PAY.ordinal()) {
            if (responseCode == Action.Response.SUCCESS.ordinal()) {
                // The result is read as newline-separated records with comma-separated fields in
                // the order: order, date, cost, status. For example, "A1,d1,6,1\nX" gives two
                // rows; the second has all text fields empty because it has fewer than four
                // fields. Fields after the fourth are ignored, and every row gets channelType 1.
                String queryPayResult = EglsPlatformNativeHelper.getQueryPayResult();
                EglsTester.printDebug("pay result content = " + queryPayResult);
                if (!TextUtils.isEmpty(queryPayResult)) {
                    String[] queryPayArray = queryPayResult.split("\n");
                    if (queryPayArray != null) {
                        EglsTester.printDebug("pay result sum  = " + queryPayArray.length);
                    } else {
                        EglsTester.printDebug("pay result sum  = " + 0);
                    }

                    List<Map<String, Object>> queryPayList = new ArrayList<>();
                    for (int index = 0; index < queryPayArray.length; index++) {
                        Map<String, Object> queryPay = new HashMap<>();
                        String[] queryPayItem = queryPayArray[index].split(",");
                        if (queryPayItem.length >= 4) {
                            queryPay.put("channelType", 1);
                            queryPay.put("purchaseOrder", queryPayItem[0]);
                            queryPay.put("purchaseDate", queryPayItem[1]);
                            queryPay.put("purchaseCost", queryPayItem[2]);
                            queryPay.put("purchaseStatus", queryPayItem[3]);
                        } else {
                            queryPay.put("channelType", 1);
                            queryPay.put("purchaseOrder", "");
                            queryPay.put("purchaseDate", "");
                            queryPay.put("purchaseCost", "");
                            queryPay.put("purchaseStatus", "");
                        }
                        queryPayList.add(queryPay);
                    }
                    EglsTester.printDebug("pay result list  = " + queryPayList.size());
                    // An empty list shows the no-records tip. Otherwise a new adapter built from
                    // this result replaces any earlier one on the list view, so each query refills
                    // the whole list.
                    if (queryPayList.size() == 0) {
                        LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_59));
                    } else {
                        mEglsRechargeRecordAdapter = new RechargeRecordAdapter(this, queryPayList);
                        mEglsRechargeRecordAdapter.notifyDataSetChanged();
                        lvRechargeRecordList.setAdapter(mEglsRechargeRecordAdapter);
                    }
                } else {
                    // An empty result string shows the same no-records tip as an empty list.
                    LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_59));
                }
                // The progress indicator is hidden whichever way the result was parsed.
                hideProgress();
            } else {
                hideProgress();
                LogUtil.toast(this, serverResultDesc);
            }
        } else if (requestAction == Action.Request.CHANGE_PASSWORD.ordinal()) {
            // After a successful change, the cached password is cleared and the stored account
            // records are rewritten. Then onHandleTokenFailure is called if a handler is
            // registered, and the activity closes. A failure only shows the server text. Neither
            // path hides a progress indicator, because the submit path never shows one.
            if (responseCode == Action.Response.SUCCESS.ordinal()) {
                PlatformHelper.getInstance().getCachedAccount().setPassword("", false);
                // A DatabaseManager is created for this update only and closed when it is done.
                // clearLast runs before replaceLast, so the last-account entry ends holding only
                // this account.
                DatabaseManager eglsDatabaseManager = new DatabaseManager(this);
                eglsDatabaseManager.clearLast();
                eglsDatabaseManager
                        .replaceLast(PlatformHelper.getInstance().getCachedAccount().getEglsAccount());
                eglsDatabaseManager.replacePlayer(PlatformHelper.getInstance().getCachedAccount());
                eglsDatabaseManager.close();
                LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_53));
                if (EglsBase.isHaveSDKActionHandler()) {
                    EglsBase.getSDKActionHandler().onHandleTokenFailure();
                }
                closeSelf();
            } else {
                LogUtil.toast(this, serverResultDesc);
            }
        }
    }

    /**
     * The page starts as BASE. The account query sent in onCreate moves it to SECURITY when it
     * succeeds.
     */
    @Override
    protected void initData() {
        action = Action.Page.USER_CENTER_BASE.ordinal();
    }

    /**
     * Binds every view field and sets click listeners on the controls handled in onClick. Any view
     * that changeUI or the result handlers touch must be bound here first, or those calls would
     * dereference a null field.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.egls_agp_usercenter_layout);

        clUserCenterFrame = findViewById(R.id.cl_usercenter_frame);

        ibUserCenterClose = findViewById(R.id.ib_usercenter_close);
        ibUserCenterClose.setOnClickListener(this);
        ivUserCenterGuide = findViewById(R.id.iv_usercenter_guide);
        ivUserCenterHead = findViewById(R.id.iv_usercenter_head);
        asmstvUserCenterSecurity = findViewById(R.id.asmstv_usercenter_security);
        asmstvUserCenterSecurity.setOnClickListener(this);
        asmstvUserCenterRechargeRecord = findViewById(R.id.asmstv_usercenter_rechargerecord);
        asmstvUserCenterRechargeRecord.setOnClickListener(this);
        ivUserCenterTopLine = findViewById(R.id.iv_usercenter_topline);

        tvUserCenterVersion = findViewById(R.id.tv_usercenter_version);
        tvUserCenterNickname = findViewById(R.id.tv_usercenter_nickname);

        ivUserCenterBottomLine = findViewById(R.id.iv_usercenter_bottomline);
        tvUserCenterBottomTip = findViewById(R.id.tv_usercenter_bottomtip);
        ibUserCenterBottomModify = findViewById(R.id.ib_usercenter_bottommodify);
        ibUserCenterBottomModify.setOnClickListener(this);
        ibUserCenterBottomContact = findViewById(R.id.ib_usercenter_bottomcontact);
        ibUserCenterBottomContact.setOnClickListener(this);

        ivSecurityInfoBindMobileFrame = findViewById(R.id.iv_security_infobind_mobile_frame);
        ivSecurityInfoBindMobileIcon = findViewById(R.id.iv_security_infobind_mobile_icon);
        asmstvSecurityInfoBindMobileTip = findViewById(R.id.asmstv_security_infobind_mobile_tip);
        asmstvSecurityInfoBindMobileContent = findViewById(R.id.asmstv_security_infobind_mobile_content);
        ibSecurityInfoBindMobile = findViewById(R.id.ib_security_infobind_mobile);
        ibSecurityInfoBindMobile.setOnClickListener(this);

        ivSecurityInfoBindMailFrame = findViewById(R.id.iv_security_infobind_mail_frame);
        ivSecurityInfoBindMailIcon = findViewById(R.id.iv_security_infobind_mail_icon);
        asmstvSecurityInfoBindMailTip = findViewById(R.id.asmstv_security_infobind_mail_tip);
        asmstvSecurityInfoBindMailContent = findViewById(R.id.asmstv_security_infobind_mail_content);
        ibSecurityInfoBindMail = findViewById(R.id.ib_security_infobind_mail);
        ibSecurityInfoBindMail.setOnClickListener(this);

        ivSecurityInfoBindChannelFrame = findViewById(R.id.iv_security_infobind_channel_frame);
        ivSecurityInfoBindChannelIcon = findViewById(R.id.iv_security_infobind_channel_icon);
        asmstvSecurityInfoBindChannelTip = findViewById(R.id.asmstv_security_infobind_channel_tip);


        ivSecurityIdentityFrame = findViewById(R.id.iv_security_identity_frame);
        ivSecurityIdentityIcon = findViewById(R.id.iv_security_identity_icon);
        asmstvSecurityIdentityTip = findViewById(R.id.asmstv_security_identity_tip);
        asmstvSecurityIdentityContent = findViewById(R.id.asmstv_security_identity_content);
        ibSecurityIdentity = findViewById(R.id.ib_security_identity);
        ibSecurityIdentity.setOnClickListener(this);

        lvRechargeRecordList = findViewById(R.id.lv_rechargerecord_list);

        ivModifyLock = findViewById(R.id.iv_modify_lock);
        tvModifyTitle = findViewById(R.id.tv_modify_title);

        ivModifyTopLine = findViewById(R.id.iv_modify_topline);

        etModifyOldPassword = findViewById(R.id.et_modify_old_password);
        etModifyNewPassword = findViewById(R.id.et_modify_new_password);
        etModifyRecheckPassword = findViewById(R.id.et_modify_recheck_password);

        btnModifySubmit = findViewById(R.id.btn_modify_submit);
        btnModifySubmit.setOnClickListener(this);

        tvModifyTip = findViewById(R.id.tv_modify_tip);

    }

    /**
     * 【Mobile/Mailbox Binding/Change Bind, Identity Authentication】the result callback
     */
    @Override
    protected void onActivityResult(int clientAction, int resultCode, Intent intent) {
        // Each bind or identity flow hid the root frame when it started, and each success, cancel
        // or failure result handled here shows it again. A success also shows progress and, if the
        // user is logged in, re-queries the account. The QUERY_ACCOUNT result then refreshes the
        // bind flags and reopens the security panel.
        super.onActivityResult(clientAction, resultCode, intent);
        // Request codes and result codes are both Action.Step ordinals. The request code is the
        // step that onClick passed to startActivityForResult, so BIND and REBIND for the same item
        // share one branch.
        if (clientAction == Action.Step.BIND_EMAIL.ordinal() || clientAction == Action.Step.REBIND_EMAIL.ordinal()) {
            if (resultCode == Action.Step.BIND_EMAIL_SUCCESS.ordinal()
                    || resultCode == Action.Step.REBIND_EMAIL_SUCCESS.ordinal()) {
                clUserCenterFrame.setVisibility(View.VISIBLE);
                showProgress();
                if (EglsPlatformNativeHelper.isLogin()) {
                    PlatformHelper.getInstance().requestAccountQuery(
                            PlatformHelper.getInstance().getCachedAccount().getEglsToken());
                }
            } else if (resultCode == Action.Step.BIND_CANCEL.ordinal()) {
                clUserCenterFrame.setVisibility(View.VISIBLE);
            }
        } else if (clientAction == Action.Step.BIND_MOBILE.ordinal() || clientAction == Action.Step.REBIND_MOBILE.ordinal()) {
            if (resultCode == Action.Step.BIND_MOBILE_SUCCESS.ordinal()
                    || resultCode == Action.Step.REBIND_MOBILE_SUCCESS.ordinal()) {
                clUserCenterFrame.setVisibility(View.VISIBLE);
                showProgress();
                if (EglsPlatformNativeHelper.isLogin()) {
                    PlatformHelper.getInstance().requestAccountQuery(
                            PlatformHelper.getInstance().getCachedAccount().getEglsToken());
                }
            } else if (resultCode == Action.Step.BIND_CANCEL.ordinal()) {
                clUserCenterFrame.setVisibility(View.VISIBLE);
            }
        } else if (clientAction == Action.Step.REAL_NAME_AUTHENTICATION.ordinal()) {
            if (resultCode == Action.Step.REAL_NAME_AUTHENTICATION_SUCCESS.ordinal()) {
                clUserCenterFrame.setVisibility(View.VISIBLE);
                showProgress();
                if (EglsPlatformNativeHelper.isLogin()) {
                    PlatformHelper.getInstance().requestAccountQuery(
                            PlatformHelper.getInstance().getCachedAccount().getEglsToken());
                }
            } else if (resultCode == Action.Step.REAL_NAME_AUTHENTICATION_CANCEL.ordinal()) {
                clUserCenterFrame.setVisibility(View.VISIBLE);
            } else if (resultCode == Action.Step.REAL_NAME_AUTHENTICATION_FAILED.ordinal()) {
                clUserCenterFrame.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Dispatches clicks by comparing the view with the bound fields. Page changes set action
     * before calling changeUI, because changeUI reads only action.
     */
    @Override
    public void onClick(View view) {
        // The close button uses the same page-dependent logic as onPressCross, so from the
        // password form it returns to security instead of closing.
        if (view.equals(ibUserCenterClose)) {
            onPressCross(false);
        } else if (view.equals(asmstvUserCenterSecurity)) {
            action = Action.Page.USER_CENTER_SECURITY.ordinal();
            changeUI(asmstvUserCenterSecurity);
        } else if (view.equals(asmstvUserCenterRechargeRecord)) {
            action = Action.Page.USER_CENTER_RECORD.ordinal();
            changeUI(asmstvUserCenterRechargeRecord);
        } else if (view.equals(ibSecurityIdentity)) {
            Intent authenticationIntent = new Intent(this, EglsAuthenticationActivity.class);
            authenticationIntent.putExtra("isHideRootBG", true);
            startActivityForResult(authenticationIntent, Action.Step.REAL_NAME_AUTHENTICATION.ordinal());
            clUserCenterFrame.setVisibility(View.GONE);
        } else if (view.equals(ibSecurityInfoBindMobile)) {
            Intent mobileBindIntent = new Intent(this, EglsInfoBindActivity.class);
            // A bound mobile opens change-bind mode and uses REBIND_MOBILE as both the
            // clientAction extra and the request code; an unbound mobile uses BIND_MOBILE. Both
            // send the current mobile and mailbox, which are still null if no account query has
            // succeeded yet.
            if (isBindMobile) {
                mobileBindIntent.putExtra("clientAction", Action.Step.REBIND_MOBILE.ordinal());
                mobileBindIntent.putExtra("isChangeBindMode", true);
                mobileBindIntent.putExtra("bind_mobile", bindMobile);
                mobileBindIntent.putExtra("bind_email", bindEmail);
                startActivityForResult(mobileBindIntent, Action.Step.REBIND_MOBILE.ordinal());
            } else {
                mobileBindIntent.putExtra("clientAction", Action.Step.BIND_MOBILE.ordinal());
                mobileBindIntent.putExtra("isChangeBindMode", false);
                mobileBindIntent.putExtra("bind_mobile", bindMobile);
                mobileBindIntent.putExtra("bind_email", bindEmail);
                startActivityForResult(mobileBindIntent, Action.Step.BIND_MOBILE.ordinal());
            }
            clUserCenterFrame.setVisibility(View.GONE);
        } else if (view.equals(ibSecurityInfoBindMail)) {
            Intent emailBindIntent = new Intent(this, EglsInfoBindActivity.class);
            // Uses the same pattern for the mailbox: REBIND_EMAIL with change-bind mode when
            // bound, BIND_EMAIL otherwise. The request code matches the clientAction extra.
            if (isBindMail) {
                emailBindIntent.putExtra("clientAction", Action.Step.REBIND_EMAIL.ordinal());
                emailBindIntent.putExtra("isChangeBindMode", true);
                emailBindIntent.putExtra("bind_mobile", bindMobile);
                emailBindIntent.putExtra("bind_email", bindEmail);
                startActivityForResult(emailBindIntent, Action.Step.REBIND_EMAIL.ordinal());
            } else {
                emailBindIntent.putExtra("clientAction", Action.Step.BIND_EMAIL.ordinal());
                emailBindIntent.putExtra("isChangeBindMode", false);
                emailBindIntent.putExtra("bind_mobile", bindMobile);
                emailBindIntent.putExtra("bind_email", bindEmail);
                startActivityForResult(emailBindIntent, Action.Step.BIND_EMAIL.ordinal());
            }
            clUserCenterFrame.setVisibility(View.GONE);
        } else if (view.equals(ibUserCenterBottomModify)) {
            action = Action.Page.USER_CENTER_MODIFY.ordinal();
            changeUI(ibUserCenterBottomModify);
        } else if (view.equals(btnModifySubmit)) {
            String oldPassword = etModifyOldPassword.getText().toString();
            String newPassword = etModifyNewPassword.getText().toString();
            String recheckPassword = etModifyRecheckPassword.getText().toString();
            if (oldPassword == null || oldPassword.equals("")) {
                LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_49));
                return;
            }
            if (newPassword == null || newPassword.equals("")) {
                LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_50));
                return;
            }
            if (recheckPassword == null || recheckPassword.equals("")) {
                LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_52));
                return;
            }
            if (!recheckPassword.equals(newPassword)) {
                LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_56));
                return;
            }
            // The comparison uses the locally cached encoded password, so a wrong old password is
            // caught before any request is sent.
            String originalPassword = AppUtil
                    .deCode(PlatformHelper.getInstance().getCachedAccount().getEncodedPassword());
            if (!originalPassword.equals(oldPassword)) {
                LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_55));
                return;
            }
            PlatformHelper.getInstance().requestPasswordModify(oldPassword, newPassword);
        } else if (view.equals(ibUserCenterBottomContact)) {
            AppUtil.makePhoneCall(this, "4001234567");
        }
    }

    /**
     * After the base setup, a logged-in user gets a progress indicator and an account query with
     * the cached token. The result decides whether the security panel opens or the activity
     * closes. Without a login no query is sent and the page stays on BASE.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (EglsPlatformNativeHelper.isLogin()) {
            showProgress();
            PlatformHelper.getInstance()
                    .requestAccountQuery(PlatformHelper.getInstance().getCachedAccount().getEglsToken());
        }
    }

    /**
     * From the password form, goes back to the security page instead of closing; from the record
     * or security page, closes the activity. The isBack argument is not read.
     */
    @Override
    protected void onPressCross(boolean isBack) {
        if (action == Action.Page.USER_CENTER_MODIFY.ordinal()) {
            action = Action.Page.USER_CENTER_SECURITY.ordinal();
            changeUI(ibUserCenterClose);
        } else if (action == Action.Page.USER_CENTER_RECORD.ordinal()) {
            closeSelf();
        } else if (action == Action.Page.USER_CENTER_SECURITY.ordinal()) {
            closeSelf();
        }
    }
}
