/*
 * Runs the SDK side of account login, third-party channel binding, payment requests and activity
 * tracking as one process-wide object. Outgoing work goes through static EglsPlatformNativeHelper
 * calls; each stamps lastRequestTime and appends a line to EglsWatcher. Results return as
 * "com.norlavex.support.RECEIVER" broadcasts, which StateReceiver turns into
 * handleResultFromPlatform calls by reading the request action, response and message back from
 * EglsPlatformNativeHelper. initSdk has to run first: it restores the last saved account,
 * registers the receiver and requests the SDK profile, whose success sets the passport host that
 * later logins and retries rely on. EglsBaseActivity lifecycle calls keep currentActivity and
 * activityStack current, and most result handling acts on currentActivity.
 */
package com.norlavex.platform.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.norlavex.payment.adyen.AdyenHelper;
import com.norlavex.payment.components.EglsPaymentHelper;
import com.norlavex.platform.R;
import com.norlavex.platform.account.EglsChannelBindActivity;
import com.norlavex.platform.account.EglsCheckRulesActivity;
import com.norlavex.platform.account.EglsSignInActivity;
import com.norlavex.platform.db.DatabaseManager;
import com.norlavex.platform.model.AccountInfo;
import com.norlavex.platform.payment.EglsPayActivity;
import com.norlavex.support.appsflyer.AppsFlyerHelper;
import com.norlavex.support.base.Action;
import com.norlavex.support.base.Constants;
import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.components.EglsTester;
import com.norlavex.support.components.EglsWatcher;
import com.norlavex.support.crunchyroll.CrunchyRollHelper;
import com.norlavex.support.facebook.FacebookHelper;
import com.norlavex.support.facebook.FacebookLogger;
import com.norlavex.support.google.signin.GoogleSignInHelper;
import com.norlavex.support.interfaces.BaseInitProcessListener;
import com.norlavex.support.interfaces.OnSimpleActionCallback;
import com.norlavex.support.talkingdata.TalkingDataHelper;
import com.norlavex.support.tencent.TencentHelper;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FileUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.norlavex.support.utils.ResUtil;
import com.norlavex.support.utils.StringUtil;
import com.norlavex.support.wechat.WeChatSocialHelper;

import java.util.List;
import java.util.Stack;

import org.json.JSONObject;

/**
 * 平台API执行类
 * 用于参与平台数据处理
 */
public class PlatformHelper {

    /**
     * Created lazily by getInstance and never replaced afterwards, so every caller shares the same
     * fields below.
     */
    private static PlatformHelper instance = null;

    /**
     * Created and registered in initSdk once EglsBase reports a successful init; release
     * unregisters it and sets it back to null.
     */
    private StateReceiver stateReceiver = null;

    /**
     * Fetched again on each connectivity broadcast, not at init, so it stays null until the first
     * such broadcast arrives.
     */
    private ConnectivityManager connectivityManager;

    // 网络可用
    private boolean networkAvailable = false;
    // WIFI网络
    private boolean wifiConnected = false;
    // 3、4G网络
    private boolean mobileConnected = false;

    /**
     * Built only by initWebView, which initSdk calls when channel binding is required; loadPortal
     * and getWebView assume it exists.
     */
    private WebView webView;

    /**
     * Holds the last activity passed to onCreate, onStart, onResume or onActivityResult. Progress
     * dialogs, toasts and forwarded results go to it. onDestroy leaves it unchanged.
     */
    private EglsBaseActivity currentActivity;

    /**
     * Holds the account handed to login(); result handling fills in tokens and ids on this same
     * object and then persists it, and retryLogin resends it unchanged.
     */
    private AccountInfo loginAccount = null;

    /**
     * Restored from the last-login database row in initSdk and replaced through setCachedAccount
     * after a login or a guest bind; updateGameRole writes role data into it.
     */
    private AccountInfo cachedAccount = null;

    /**
     * Stored by setActionCallback and returned by getActionCallback; nothing in this class invokes
     * it.
     */
    private OnSimpleActionCallback actionCallback = null;

    /**
     * Stored and returned by its accessor pair only; this class does not call it.
     */
    private OnSimpleActionCallback notifyCallback = null;

    /**
     * Stored and returned by its accessor pair only; this class does not call it.
     */
    private OnSimpleActionCallback errorCallback = null;

    /**
     * Stored and returned by its accessor pair only; this class does not call it.
     */
    private OnSimpleActionCallback successCallback = null;

    //活动堆栈
    private Stack<EglsBaseActivity> activityStack = new Stack<>();

    /**
     * Passed to FloatBannerManager.showBanner when the post-login banner is shown.
     */
    private boolean sdkEnabled = false;

    /**
     * Read and written only through setLoginEnabled and isLoginEnabled.
     */
    private boolean loginEnabled = true;

    /**
     * Set just before each native request; handleResultFromPlatform subtracts it from the current
     * time to log how long the latest request took.
     */
    private long lastRequestTime = 0;

    /**
     * Raised by onStart and lowered by onStop, so it tracks how many tracked activities are
     * between those two callbacks.
     */
    private int startedCount = 0;

    /**
     * Set to true during initSdk when EglsBase reports a Korean publishment; read through
     * isKrPublishment.
     */
    private boolean krPublishment = false;

    /**
     * Only release writes this field in this class, setting it to false.
     */
    private boolean initialized = false;

    /**
     * Raised when the profile request fails or comes back with status 0 or 2, cleared on profile
     * success. While raised, a connectivity broadcast with a usable network re-requests the
     * profile if the passport host is still empty.
     */
    private boolean policyRejected = false;

    /**
     * Comes from initSdk; decides whether the WebView is built there and whether the portal page
     * is preloaded after the profile succeeds.
     */
    private boolean channelBindRequired = false;

    /**
     * Private so the only instance is the one getInstance creates.
     */
    private PlatformHelper() {

    }

    /**
     * The synchronized modifier makes the null check and the assignment one step, so two threads
     * calling at once cannot each build an instance.
     */
    public static synchronized PlatformHelper getInstance() {
        if (null == instance) {
            instance = new PlatformHelper();
        }
        return instance;
    }

    /**
     * 在预登录阶段发生错误时，重启登录方法
     */
    private void retryLogin(int requestAction, int responseAction) {

        // A retry is only meaningful on the sign-in screen; elsewhere a failed login result is
        // left to the normal result forwarding.
        if (null == currentActivity
                || !isSignInActivity()) {
            //不在登录页面时不重走登录流程
            return;
        }

        // Outside account type one or two and outside busy mode, the retry is abandoned: the user
        // sees a generic tip, the game gets a login error with all values null, and the progress
        // dialog is hidden.
        if (!SdkConfig.isAccountTypeOne()
                && !SdkConfig.isAccountTypeTwo()) {
            if (!SdkConfig.isBusy()) {
                if (EglsBase.isHaveSDKActionHandler()) {
                    LogUtil.toast(
                            currentActivity,
                            currentActivity.getString(
                                    R.string.egls_agp_sys_tip_5
                            )
                    );
                    EglsBase.getSDKActionHandler().onHandleLogin(
                            Constants.SDK_STATE_ERROR, null,
                            null, null, null
                    );
                }
                currentActivity.hideProgress();
                return;
            }
        }

        //还没有获取到通行证地址
        if (FormatUtil.isEmpty(Settings.passportHost)) {
            //重新请求配置
            PlatformHelper.getInstance().requestSdkProfile();
            // Only the profile is requested again on this path; no login is resent, so the user
            // has to start the login again once the profile result sets the passport host.
            return;
        }

        // loginAccount is set by login(), so it is null only when no login has been started since
        // the process began.
        if (null == currentActivity
                || null == loginAccount) {
            //当前上下文不存在 或 没有可执行的登录信息
            return;
        }

        //在原登录基础上再次触发登录
        if (requestAction == Action.Request.LOGIN_THIRD_CR.ordinal()) {
            // Each listed login action resends the same loginAccount with autoLogin and bindWanted
            // both false, so a third-party retry shows that channel's sign-in flow again rather
            // than a silent one; any other action falls through and nothing is sent.
            login(currentActivity,
                    false, false, loginAccount);
        } else if (requestAction == Action.Request.LOGIN_THIRD_FACEBOOK.ordinal()) {
            login(currentActivity,
                    false, false, loginAccount);
        } else if (requestAction == Action.Request.LOGIN_THIRD_GOOGLE.ordinal()) {
            login(currentActivity,
                    false, false, loginAccount);
        } else if (requestAction == Action.Request.LOGIN_THIRD_QQ.ordinal()) {
            login(currentActivity,
                    false, false, loginAccount);
        } else if (requestAction == Action.Request.LOGIN_THIRD_WE_CHAT.ordinal()) {
            login(currentActivity,
                    false, false, loginAccount);
        } else if (requestAction == Action.Request.LOGIN.ordinal()) {
            login(currentActivity,
                    false, false, loginAccount);
        } else if (requestAction == Action.Request.LOGIN_QUICK.ordinal()) {
            login(currentActivity,
                    false, false, loginAccount);
        }
    }

    /**
     * Shared end point for failed channel binds: hides progress, toasts the given text, reports
     * SDK_STATE_ERROR to the game and, in busy mode, closes the current activity. For
     * ACCOUNT_REPEAT, callers pass a channel-specific string instead of the server message.
     */
    private void handleChannelBindFailed(
            int status, int requestAction, int responseAction,
            String message) {

        EglsTester.printDebug(
                "EglsPlatformHelper -> handleChannelBindFailed():channel bind failed"
        );
        EglsWatcher.getInstance().appendText(
                "EglsPlatformHelper -> handleChannelBindFailed():channel bind failed"
        );
        // Every caller checks that currentActivity is non-null before calling this method.
        currentActivity.hideProgress();
        //绑定失败时弹出失败提示
        LogUtil.toast(
                currentActivity, message
        );
        if (EglsBase.isHaveSDKActionHandler()) {
            EglsBase.getSDKActionHandler().onHandleChannelBind(
                    Constants.SDK_STATE_ERROR, null, null);
        }
        if (SdkConfig.isBusy()) {
            currentActivity.finish();
        }
    }

    /**
     * After a successful bind, reads the last-login row from the local database and, if that row
     * is a guest account, copies its identifiers into loginAccount and stores it again as the last
     * player. The game is then told the new account type and nickname, and the result goes to the
     * current activity.
     */
    private void handleChannelBindSuccess(
            int status, int requestAction,
            int responseAction, String message) {

        //本地数据库拉取最后一次登录的信息
        DatabaseManager databaseManager =
                new DatabaseManager(currentActivity);
        // The cursor may be null or empty; in either case the database is left as it was and only
        // the notification and forwarding below run.
        Cursor cursor = databaseManager
                .queryPlayersWithLast();
        if (null != cursor
                && cursor.moveToFirst()) {
            String type = cursor.getString(
                    cursor.getColumnIndex(
                            "account_type"
                    )
            );
            // Account type "0" is the type that login() sends as a guest login; any other stored
            // type only produces the log lines in the else branch.
            if (type.equals("0")) {
                //游客账号绑定后更新原有数据
                String loginType = cursor.getString(
                        cursor.getColumnIndex(
                                "login_type"
                        )
                );
                loginAccount.setLoginType(loginType);
                String eglsAccount = cursor.getString(
                        cursor.getColumnIndex(
                                "egls_account"
                        )
                );
                loginAccount.setEglsAccount(eglsAccount);
                String eglsUid = cursor.getString(
                        cursor.getColumnIndex(
                                "egls_uid"
                        )
                );
                loginAccount.setEglsUid(eglsUid);
                String eglsToken = cursor.getString(
                        cursor.getColumnIndex(
                                "egls_token"
                        )
                );
                loginAccount.setEglsToken(eglsToken);
                //清除原有数据 保存最新数据
                databaseManager
                    .clearLast();
                databaseManager
                        .replaceLast(eglsAccount);
                //删除之前的游客账号
                databaseManager.deletePlayer(
                        "egls_account",
                        loginAccount.getEglsAccount()
                );
                databaseManager
                        .replacePlayer(loginAccount);
                //更新缓存账号信息
                PlatformHelper.getInstance()
                        .setCachedAccount(loginAccount);

                EglsTester.printDebug(
                        "EglsPlatformHelper -> handleChannelBindSuccessed():guest account has changed"
                );
                EglsWatcher.getInstance().appendText(
                        "EglsPlatformHelper -> handleChannelBindSuccessed():guest account has changed"
                );
            } else {
                EglsTester.printDebug(
                        "EglsPlatformHelper -> handleChannelBindSuccessed():channel account has added"
                );
                EglsWatcher.getInstance().appendText(
                        "EglsPlatformHelper -> handleChannelBindSuccessed():channel account has added"
                );
            }
        }
        if (null != cursor) {
            cursor.close();
        }
        databaseManager.close();
        //通知游戏当前登录账号情况
        if (EglsBase.isHaveSDKActionHandler()) {
            // For WeChat binds the nickname passed here is the one set from the WeChat user-info
            // reply just before this method runs.
            EglsBase.getSDKActionHandler()
                    .onHandleChannelBind(
                            Constants.SDK_STATE_SUCCESS, loginAccount.getAccountType(),
                            loginAccount.getNickname()
                    );
        }

        // Forwarded last, after the database and cache are updated, so the activity sees the new
        // cached account when it reacts.
        currentActivity.handleResultFromPlatform(
                status, requestAction,
                responseAction, message
        );
    }

    //处理平台返回结果
    private void handleResultFromPlatform(int status, int requestAction, int responseAction, String message) {
        //打印日志
        EglsTester.printDebug("EglsPlatformHelper -> handleResultFromPlatform("
                + status + "," + requestAction
                + "," + responseAction
                + (FormatUtil.isEmpty(message) ? "" : ("," + message)) + ")");

        //监控信息
        EglsWatcher.getInstance().appendText("EglsPlatformHelper -> handleResultFromPlatform("
                + status + "," + requestAction
                + "," + responseAction
                + (FormatUtil.isEmpty(message) ? "" : ("," + message)) + ")");
        // Measures from the most recent request stamp. For example, a request stamped at 1000 ms
        // and a broadcast handled at 1350 ms log "consuming time -> 350ms"; if a second request
        // went out between them, the figure is measured from the second.
        EglsWatcher.getInstance().appendText("consuming time -> " + (System.currentTimeMillis() - lastRequestTime) + "ms\n");

        //消息分发
        if (status == 2 || status == 0) {
            // Status 0 or 2 is treated as a failed round trip. For the profile request the
            // rejection flag is raised, so a later connectivity broadcast can request the profile
            // again.
            if (requestAction == Action.Request.REQUEST_POLICY.ordinal()) {
                policyRejected = true;
                if (null != currentActivity
                        && isSignInActivity()) {
                    //重新登录
                    //登录过程中出现问题
                    retryLogin(requestAction, Action.Response.FAIL.ordinal());
                }
            } else if (requestAction == Action.Request.LOGIN_THIRD_CR.ordinal()) {
                // Each login request action takes the same retry path; retryLogin itself checks
                // again that the sign-in screen is showing.
                retryLogin(requestAction, Action.Response.FAIL.ordinal());
            } else if (requestAction == Action.Request.LOGIN_THIRD_FACEBOOK.ordinal()) {
                retryLogin(requestAction, Action.Response.FAIL.ordinal());
            } else if (requestAction == Action.Request.LOGIN_THIRD_GOOGLE.ordinal()) {
                retryLogin(requestAction, Action.Response.FAIL.ordinal());
            } else if (requestAction == Action.Request.LOGIN_THIRD_QQ.ordinal()) {
                retryLogin(requestAction, Action.Response.FAIL.ordinal());
            } else if (requestAction == Action.Request.LOGIN_THIRD_WE_CHAT.ordinal()) {
                retryLogin(requestAction, Action.Response.FAIL.ordinal());
            } else if (requestAction == Action.Request.LOGIN.ordinal()) {
                retryLogin(requestAction, Action.Response.FAIL.ordinal());
            } else if (requestAction == Action.Request.LOGIN_QUICK.ordinal()) {
                retryLogin(requestAction, Action.Response.FAIL.ordinal());
            } else if (null != currentActivity) {
                LogUtil.toast(
                        currentActivity,
                        currentActivity.getString(
                                R.string.egls_agp_sys_tip_5
                        )
                );
            } else {
                LogUtil.toast(
                        EglsBase.gameActivity,
                        EglsBase.gameActivity.getString(
                                R.string.egls_agp_sys_tip_5
                        )
                );
            }
            // On the sign-in screen the progress and outcome are left to retryLogin; on any other
            // screen the progress is closed here and the failure is forwarded.
            if (null != currentActivity
                    && !isSignInActivity()) {
                currentActivity.hideProgress();
                currentActivity.handleResultFromPlatform(
                        status,
                        requestAction,
                        responseAction,
                        message
                );
            }
            // Returning here keeps a status 0 or 2 result out of the per-action success and
            // failure handling below.
            return;
        }
        //策略请求
        if (requestAction == Action.Request.REQUEST_POLICY.ordinal()) {
            // A successful profile reply carries the passport host, publish type, agreement and
            // policy URIs and the portal URL, all read from EglsPlatformNativeHelper at this
            // point.
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                policyRejected = false;
                //获取登录参数
                Settings.passportHost = EglsPlatformNativeHelper.getPassportHost();
                FileUtil.setSPString(
                        EglsBase.gameActivity,
                        "egls_passport_host",
                        Settings.passportHost
                );
                SdkConfig.publishType = EglsPlatformNativeHelper.getClientVersionStatus();

                //获取协议链接
                SdkConfig.agreementUri = EglsPlatformNativeHelper.getAgreementURI();
                // The mode is picked by substring: a URI containing "egls" gives 0, else one
                // containing "elive" gives 1, else 0. Because "egls" is tested first, a URI
                // containing both words gives 0. An empty URI leaves the previous mode in place.
                if (!TextUtils.isEmpty(SdkConfig.agreementUri)) {
                    if (SdkConfig.agreementUri.contains("egls")) {
                        SdkConfig.mode = 0;
                    } else if (SdkConfig.agreementUri.contains("elive")) {
                        SdkConfig.mode = 1;
                    } else {
                        //未知
                        SdkConfig.mode = 0;
                    }
                }
                //加载用户协议
                StringUtil.uriToString(
                        "http://" + Settings.passportHost + SdkConfig.agreementUri,
                        new StringUtil.OnLoadStringCallback() {
                            @Override
                            public void onLoaded(String result) {
                                // The loaded text is stored before the broadcast goes out, so
                                // StateReceiver can let an open EglsCheckRulesActivity refresh
                                // from SdkConfig.agreementText.
                                SdkConfig.agreementText = result;
                                Intent intent = new Intent(
                                        "com.norlavex.support.RECEIVER_LOADED_AGREEMENT"
                                );
                                EglsBase.gameActivity.sendBroadcast(intent);
                            }
                        });
                SdkConfig.policyUri = EglsPlatformNativeHelper.getPolicyURI();
                //加载运营政策
                StringUtil.uriToString(
                        "http://" + Settings.passportHost + SdkConfig.policyUri,
                        new StringUtil.OnLoadStringCallback() {
                            @Override
                            public void onLoaded(String result) {
                                SdkConfig.policyText = result;
                                Intent intent = new Intent(
                                        "com.norlavex.support.RECEIVER_LOADED_POLICY"
                                );
                                EglsBase.gameActivity.sendBroadcast(intent);
                            }
                        });

                // The SDK activity data is requested with an empty code right after the profile
                // arrives, and its result comes back through this same method as SDK_ACTIVITY.
                requestSdkActivity("");

                //开启中心页面预加载
                if (PlatformHelper.getInstance().isChannelBindRequired()) {
                    // The portal is preloaded only when channel binding is required, which is also
                    // the only case in which initSdk builds the WebView that loadPortal uses.
                    Settings.portalURL =
                            EglsPlatformNativeHelper.getPortalURL();
                    if (!FormatUtil.isEmpty(Settings.portalURL)) {
                        PlatformHelper.getInstance().loadPortal();
                    }
                }
            } else {
                // On rejection the server's message is toasted on the game activity; if the
                // sign-in screen is open, the login it was running is retried, and that retry
                // fetches the profile again while the host is still empty.
                policyRejected = true;
                String passportMessage = EglsPlatformNativeHelper.getPassportMessage();
                Toast.makeText(EglsBase.gameActivity, passportMessage, Toast.LENGTH_SHORT).show();
                if (null != currentActivity
                        && isSignInActivity()) {
                    retryLogin(
                            ((EglsSignInActivity) currentActivity).getLoginRequestAction(),
                            Action.Response.FAIL.ordinal()
                    );
                }
            }

            return;
        }
        if (requestAction == Action.Request.SDK_ACTIVITY.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
            }
        } else if (requestAction == Action.Request.REAL_NAME_AUTHENTICATION.ordinal()) {
            // After a successful real-name check, the account is queried again with the cached
            // token, and the refreshed data comes back as a QUERY_ACCOUNT result. A cachedAccount
            // is therefore required here.
            if (null != currentActivity) {
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    currentActivity.handleResultFromPlatform(
                            status,
                            requestAction,
                            responseAction,
                            message
                    );
                    //认证成功后重新查询账号
                    requestAccountQuery(
                            PlatformHelper.getInstance()
                                    .getCachedAccount().getEglsToken()
                    );
                } else {
                    currentActivity.handleResultFromPlatform(
                            status,
                            requestAction,
                            responseAction,
                            message
                    );
                }
            }
        } else if (requestAction == Action.Request.QUERY_ACCOUNT.ordinal()) {
            // Every successful login branch below ends in requestAccountQuery, so this branch is
            // where a login actually completes.
            if (null != currentActivity) {
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    // Credentials are saved and the game notified only while the sign-in screen is
                    // current; on other screens a successful query is just forwarded.
                    if (isSignInActivity()) {
                        //保存登录信息
                        String eglsToken = EglsPlatformNativeHelper.getLoginToken();
                        loginAccount.setEglsToken(eglsToken);
                        String eglsUid = EglsPlatformNativeHelper.getLoginPassportAccountId();
                        loginAccount.setEglsUid(eglsUid);
                        String eglsAccount = EglsPlatformNativeHelper.getLoginPassportAccount();
                        loginAccount.setEglsAccount(eglsAccount);

                        String mobile = EglsPlatformNativeHelper.getAccountMobile();
                        loginAccount.setMobile(mobile, true);
                        String mail = EglsPlatformNativeHelper.getAccountMail();
                        loginAccount.setMail(mail, true);

                        // The last-login marker is reset and the player row replaced before the
                        // cache is updated, so a restart through initSdk restores this account.
                        DatabaseManager databaseManager = new DatabaseManager(currentActivity);
                        databaseManager.clearLast();
                        databaseManager.replaceLast(loginAccount.getEglsAccount());
                        databaseManager.replacePlayer(loginAccount);
                        databaseManager.close();
                        PlatformHelper.getInstance().setCachedAccount(loginAccount);

                        //登录成功后 直接隐藏当前进度对话框
                        currentActivity.hideProgress();

                        // The banner name is the nickname when set, otherwise the decoded user
                        // account. An email or phone number is then masked by FormatUtil before
                        // display.
                        String name;
                        if (!FormatUtil.isEmpty(
                                PlatformHelper.getInstance().getCachedAccount().getNickname()
                        )) {
                            name = PlatformHelper.getInstance()
                                    .getCachedAccount().getNickname();
                        } else {
                            name = AppUtil.deCode(
                                    PlatformHelper.getInstance().getCachedAccount().getUserAccount()
                            );
                        }
                        if (FormatUtil.isEmail(name)) {
                            name = FormatUtil.hideEmail(name);
                        } else if (FormatUtil.isPhoneNumber(name)) {
                            name = FormatUtil.hidePhoneNumber(name);
                        }

                        String content =
                                EglsBase.gameActivity.getString(R.string.egls_agp_sys_tip_72) +
                                        name;
                        // The banner shows when the SDK is in neither account type two nor busy
                        // mode, or when the "isEnableShowBanner" preference is "true". Example:
                        // the first login in busy mode finds the preference at its "false" default
                        // and shows nothing, then the next block stores "true", so every later
                        // login shows it.
                        if ((!SdkConfig.isAccountTypeTwo()
                                && !SdkConfig.isBusy())
                                || Boolean.parseBoolean(FileUtil
                                .getSPString(
                                        EglsBase.gameActivity,
                                        "isEnableShowBanner", "false"
                                ))) {
                            FloatBannerManager.getInstance()
                                    .showBanner(content, sdkEnabled);
                        }
                        if (SdkConfig.isAccountTypeTwo()
                                || SdkConfig.isBusy()) {
                            FileUtil.setSPString(
                                    EglsBase.gameActivity, "isEnableShowBanner", "true"
                            );
                        }

                        //通知游戏端登录成功
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsWatcher.getInstance().appendText("AGPLoginProcessListener -> onLoginProcess("
                                    + responseAction + ","
                                    + loginAccount.getEglsToken()
                                    + "," + loginAccount.getEglsUid() + "," + loginAccount.getAccountType()
                                    + "," + loginAccount.getNickname() + ")");
                            // The game receives the token, uid, account type and nickname; the
                            // AppsFlyer customer id is set only when a handler exists, while
                            // TalkingData below always receives the account.
                            EglsBase.getSDKActionHandler().onHandleLogin(
                                    Constants.SDK_STATE_SUCCESS, loginAccount.getEglsToken(),
                                    loginAccount.getEglsUid(),
                                    loginAccount.getAccountType(), loginAccount.getNickname());
                            AppsFlyerHelper.getInstance()
                                    .setCustomerUserId(loginAccount.getEglsUid());
                        }
                        TalkingDataHelper.getInstance().setAccount(
                                loginAccount.getAccountType(), loginAccount.getEglsUid());
                    }
                    currentActivity.handleResultFromPlatform(
                            status,
                            requestAction,
                            responseAction,
                            message
                    );
                } else {
                    // A failed query hides progress and toasts the server message; the game gets a
                    // login error only when the query was part of a sign-in.
                    currentActivity.hideProgress();
                    if (isSignInActivity()) {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleLogin(
                                    Constants.SDK_STATE_ERROR, null, null, null, null
                            );
                        }
                    }
                    LogUtil.toast(currentActivity, message);
                    currentActivity.handleResultFromPlatform(
                            status,
                            requestAction,
                            responseAction,
                            message
                    );
                }
            }
        } else if (requestAction == Action.Request.BIND_THIRD_CR.ordinal()) {
            if (null != currentActivity) {
                // Clearing the notice flag on a bind success affects the progress background that
                // login() picks on its next run.
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    SdkConfig.setNoticeShown(false);
                    handleChannelBindSuccess(
                            status, requestAction,
                            responseAction, message
                    );
                } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                    handleChannelBindFailed(
                            status, requestAction,
                            responseAction, message
                    );
                } else if (responseAction == Action.Response.ACCOUNT_REPEAT.ordinal()) {
                    // The CR, Facebook, Google, QQ and WeChat bind branches share this shape; only
                    // the ACCOUNT_REPEAT text differs, each channel using its own string resource
                    // instead of the server message.
                    handleChannelBindFailed(
                            status, requestAction, responseAction,
                            currentActivity.getString(
                                    R.string.egls_agp_sys_tip_77
                            )
                    );
                } else {
                    handleChannelBindFailed(
                            status, requestAction, responseAction,
                            message
                    );
                }
            }
        } else if (requestAction == Action.Request.BIND_THIRD_FACEBOOK.ordinal()) {
            if (null != currentActivity) {
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    SdkConfig.setNoticeShown(false);
                    handleChannelBindSuccess(
                            status, requestAction,
                            responseAction, message
                    );
                } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                    handleChannelBindFailed(
                            status, requestAction,
                            responseAction, message
                    );
                } else if (responseAction == Action.Response.ACCOUNT_REPEAT.ordinal()) {
                    handleChannelBindFailed(
                            status, requestAction, responseAction,
                            currentActivity.getString(
                                    R.string.egls_agp_sys_tip_32
                            )
                    );
                } else {
                    handleChannelBindFailed(
                            status, requestAction, responseAction,
                            message
                    );
                }
            }
        } else if (requestAction == Action.Request.BIND_THIRD_GOOGLE.ordinal()) {
            if (null != currentActivity) {
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    SdkConfig.setNoticeShown(false);
                    handleChannelBindSuccess(
                            status, requestAction,
                            responseAction, message
                    );
                } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                    handleChannelBindFailed(
                            status, requestAction,
                            responseAction, message
                    );
                } else if (responseAction == Action.Response.ACCOUNT_REPEAT.ordinal()) {
                    handleChannelBindFailed(
                            status, requestAction, responseAction,
                            currentActivity.getString(
                                    R.string.egls_agp_sys_tip_31
                            )
                    );
                } else {
                    handleChannelBindFailed(
                            status, requestAction,
                            responseAction, message
                    );
                }
            }
        } else if (requestAction == Action.Request.BIND_THIRD_QQ.ordinal()) {
            if (null != currentActivity) {
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    SdkConfig.setNoticeShown(false);
                    handleChannelBindSuccess(
                            status, requestAction,
                            responseAction, message
                    );
                } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                    handleChannelBindFailed(
                            status, requestAction, responseAction,
                            message
                    );
                } else if (responseAction == Action.Response.ACCOUNT_REPEAT.ordinal()) {
                    handleChannelBindFailed(
                            status, requestAction, responseAction,
                            currentActivity.getString(
                                    R.string.egls_agp_sys_tip_66
                            )
                    );
                } else {
                    handleChannelBindFailed(
                            status, requestAction,
                            responseAction, message
                    );
                }
            }
        } else if (requestAction == Action.Request.BIND_THIRD_WE_CHAT.ordinal()) {
            if (null != currentActivity) {
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    // Both values start empty; if the account extension is not valid JSON, the
                    // exception is printed and the user-info request still goes out with empty
                    // strings.
                    String accessToken = "", openId = "";
                    try {
                        String extra = EglsPlatformNativeHelper.getAccountExt();
                        JSONObject jsonObject = new JSONObject(extra);
                        accessToken = jsonObject.optString("accessToken", "");
                        openId = jsonObject.optString("openId", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    WeChatSocialHelper.getInstance().requestUserInfo(
                            accessToken,
                            openId,
                            new WeChatSocialHelper.RequestUserInfoCallback() {

                                // The bind success is held back until WeChat returns user info, so
                                // the nickname reported to the game is the reply's result string.
                                @Override
                                public void onResponse(String result, int errCode, String errMsg) {
                                    SdkConfig.setNoticeShown(false);
                                    loginAccount.setNickname(result);
                                    handleChannelBindSuccess(
                                            status, requestAction,
                                            responseAction, message
                                    );
                                }
                            }
                    );
                } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                    handleChannelBindFailed(
                            status, requestAction,
                            responseAction, message
                    );
                } else if (responseAction == Action.Response.ACCOUNT_REPEAT.ordinal()) {
                    handleChannelBindFailed(
                            status, requestAction,
                            responseAction,
                            currentActivity.getString(
                                    R.string.egls_agp_sys_tip_60
                            )
                    );
                } else {
                    handleChannelBindFailed(
                            status, requestAction,
                            responseAction, message
                    );
                }
            }
        } else if (requestAction == Action.Request.LOGIN_THIRD_CR.ordinal()) {
            if (null != currentActivity) {
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    SdkConfig.setNoticeShown(false);

                    // A registration event is logged with the channel label only when the isNew
                    // value parses to 0; an empty value skips the parse.
                    String isNew = EglsPlatformNativeHelper.getIsNew();
                    if (!FormatUtil.isEmpty(isNew)
                            && Integer.parseInt(isNew) == 0) {
                        FacebookLogger.getInstance()
                                .logCompletedRegistrationEvent("crunchyroll");
                    }

                    //登录成功后查询账号信息
                    requestAccountQuery(
                            EglsPlatformNativeHelper.getLoginToken()
                    );
                } else {
                    // On any failure the progress closes first. LOGIN_FAIL sets the notice flag,
                    // toasts a message built from tip 3, the channel name and tip 4, and calls
                    // onHandleTokenFailure; other responses toast the server message and report a
                    // login error instead.
                    currentActivity.hideProgress();
                    if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                        // This flag is what login() later reads to choose the semi-transparent
                        // progress background rather than the transparent one.
                        SdkConfig.setNoticeShown(true);
                        String text = currentActivity.getString(R.string.egls_agp_sys_tip_3)
                                + currentActivity.getString(R.string.egls_agp_text_cr);
                        text += currentActivity.getString(R.string.egls_agp_sys_tip_4);
                        LogUtil.toast(currentActivity, text);
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleTokenFailure();
                        }
                        currentActivity.handleResultFromPlatform(
                                status, requestAction,
                                responseAction, message
                        );
                    } else {
                        LogUtil.toast(currentActivity, message);
                        //通知游戏当前没有可用登录 游戏自行处理
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleLogin(
                                    Constants.SDK_STATE_ERROR, null, null, null, null);
                        }
                        currentActivity.handleResultFromPlatform(
                                status, requestAction,
                                responseAction, message
                        );
                    }
                }
            }
        } else if (requestAction == Action.Request.LOGIN_THIRD_FACEBOOK.ordinal()) {
            if (null != currentActivity) {
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    SdkConfig.setNoticeShown(false);

                    // Same flow as the CR branch with the "facebook" label and the Facebook
                    // channel name in the failure text.
                    String isNew = EglsPlatformNativeHelper.getIsNew();
                    if (!FormatUtil.isEmpty(isNew)
                            && Integer.parseInt(isNew) == 0) {
                        FacebookLogger.getInstance()
                                .logCompletedRegistrationEvent("facebook");
                    }

                    requestAccountQuery(
                            EglsPlatformNativeHelper.getLoginToken()
                    );
                } else {
                    currentActivity.hideProgress();
                    if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                        SdkConfig.setNoticeShown(true);
                        String text = currentActivity.getString(R.string.egls_agp_sys_tip_3)
                                + currentActivity.getString(R.string.egls_agp_text_facebook);
                        text += currentActivity.getString(R.string.egls_agp_sys_tip_4);
                        LogUtil.toast(currentActivity, text);
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleTokenFailure();
                        }
                        currentActivity.handleResultFromPlatform(
                                status, requestAction,
                                responseAction, message
                        );
                    } else {
                        LogUtil.toast(currentActivity, message);
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleLogin(
                                    Constants.SDK_STATE_ERROR, null, null, null, null);
                        }
                        currentActivity.handleResultFromPlatform(
                                status, requestAction,
                                responseAction, message
                        );
                    }
                }
            }
        } else if (requestAction == Action.Request.LOGIN_THIRD_GOOGLE.ordinal()) {
            if (null != currentActivity) {
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    SdkConfig.setNoticeShown(false);

                    // Same flow as the CR branch with the "google" label and the Google channel
                    // name in the failure text.
                    String isNew = EglsPlatformNativeHelper.getIsNew();
                    if (!FormatUtil.isEmpty(isNew)
                            && Integer.parseInt(isNew) == 0) {
                        FacebookLogger.getInstance()
                                .logCompletedRegistrationEvent("google");
                    }

                    requestAccountQuery(
                            EglsPlatformNativeHelper.getLoginToken()
                    );
                } else {
                    currentActivity.hideProgress();
                    if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                        SdkConfig.setNoticeShown(true);
                        String text = currentActivity.getString(R.string.egls_agp_sys_tip_3)
                                + currentActivity.getString(R.string.egls_agp_text_google);
                        text += currentActivity.getString(R.string.egls_agp_sys_tip_4);
                        LogUtil.toast(currentActivity, text);
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleTokenFailure();
                        }
                        currentActivity.handleResultFromPlatform(
                                status, requestAction,
                                responseAction, message
                        );
                    } else {
                        LogUtil.toast(currentActivity, message);
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleLogin(
                                    Constants.SDK_STATE_ERROR, null, null, null, null);
                        }
                        currentActivity.handleResultFromPlatform(
                                status, requestAction,
                                responseAction, message
                        );
                    }
                }
            }
        } else if (requestAction == Action.Request.LOGIN_THIRD_QQ.ordinal()) {
            if (null != currentActivity) {
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    // Unlike the other channels, a QQ login logs no registration event before the
                    // account query.
                    SdkConfig.setNoticeShown(false);
                    //登录成功后查询账号信息
                    requestAccountQuery(
                            EglsPlatformNativeHelper.getLoginToken()
                    );
                } else {
                    currentActivity.hideProgress();
                    if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                        SdkConfig.setNoticeShown(true);
                        String text = currentActivity.getString(R.string.egls_agp_sys_tip_3)
                                + currentActivity.getString(R.string.egls_agp_text_qq);
                        text += currentActivity.getString(R.string.egls_agp_sys_tip_4);
                        LogUtil.toast(currentActivity, text);
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleTokenFailure();
                        }
                        currentActivity.handleResultFromPlatform(
                                status, requestAction,
                                responseAction, message
                        );
                    } else {
                        LogUtil.toast(currentActivity, message);
                        //通知游戏当前没有可用登录 游戏自行处理
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleLogin(
                                    Constants.SDK_STATE_ERROR, null, null, null, null);
                        }
                        currentActivity.handleResultFromPlatform(
                                status, requestAction,
                                responseAction, message
                        );
                    }
                }
            }
        } else if (requestAction == Action.Request.LOGIN_THIRD_WE_CHAT.ordinal()) {
            if (null != currentActivity) {
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    SdkConfig.setNoticeShown(false);

                    // The token and openId come from the account extension JSON; a parse failure
                    // leaves both empty and the user-info call is still made.
                    String accessToken = "", openId = "";
                    try {
                        String extra = EglsPlatformNativeHelper.getAccountExt();
                        JSONObject jsonObject = new JSONObject(extra);
                        accessToken = jsonObject.optString("accessToken", "");
                        openId = jsonObject.optString("openId", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    WeChatSocialHelper.getInstance().requestUserInfo(
                            accessToken,
                            openId,
                            new WeChatSocialHelper.RequestUserInfoCallback() {

                                @Override
                                public void onResponse(String result, int errCode, String errMsg) {
                                    // The nickname and the forced account type "4" are set before
                                    // the account query, so the database row and the game
                                    // notification carry them.
                                    loginAccount.setNickname(result);
                                    //标记为微信账号类型
                                    loginAccount.setAccountType("4");
                                    requestAccountQuery(
                                            EglsPlatformNativeHelper.getLoginToken()
                                    );
                                }
                            }
                    );
                } else {
                    currentActivity.hideProgress();
                    if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                        SdkConfig.setNoticeShown(true);
                        String text = currentActivity.getString(R.string.egls_agp_sys_tip_3)
                                + currentActivity.getString(R.string.egls_agp_text_wechat);
                        text += currentActivity.getString(R.string.egls_agp_sys_tip_4);
                        LogUtil.toast(currentActivity, text);
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleTokenFailure();
                        }
                        currentActivity.handleResultFromPlatform(
                                status, requestAction,
                                responseAction, message
                        );
                    } else {
                        LogUtil.toast(currentActivity, message);
                        //通知游戏当前没有可用登录 游戏自行处理
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleLogin(
                                    Constants.SDK_STATE_ERROR, null, null, null, null);
                        }
                        currentActivity.handleResultFromPlatform(
                                status, requestAction,
                                responseAction, message
                        );
                    }
                }
            }
        } else if (requestAction == Action.Request.LOGIN.ordinal()) {
            if (null != currentActivity) {
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    // A password login success follows the channel pattern with the "egls"
                    // registration label.
                    SdkConfig.setNoticeShown(false);

                    String isNew = EglsPlatformNativeHelper.getIsNew();
                    if (!FormatUtil.isEmpty(isNew)
                            && Integer.parseInt(isNew) == 0) {
                        FacebookLogger.getInstance()
                                .logCompletedRegistrationEvent("egls");
                    }

                    //登录成功后查询账号信息
                    requestAccountQuery(
                            EglsPlatformNativeHelper.getLoginToken()
                    );
                } else if (responseAction == Action.Response.AUTHENTICATION_FAIL.ordinal()) {
                    // AUTHENTICATION_FAIL only closes the progress and forwards, with no toast and
                    // no game notification, so the activity decides what to show.
                    currentActivity.hideProgress();
                    currentActivity.handleResultFromPlatform(
                            status, requestAction,
                            responseAction, message
                    );
                } else {
                    currentActivity.hideProgress();
                    if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                        SdkConfig.setNoticeShown(true);
                        String text = currentActivity.getString(R.string.egls_agp_sys_tip_3)
                                + currentActivity.getString(R.string.egls_agp_text_egls);
                        text += currentActivity.getString(R.string.egls_agp_sys_tip_4);
                        LogUtil.toast(currentActivity, text);
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleTokenFailure();
                        }
                        currentActivity.handleResultFromPlatform(
                                status, requestAction,
                                responseAction, message
                        );
                    } else {
                        LogUtil.toast(currentActivity, message);
                        //通知游戏当前没有可用登录 游戏自行处理
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleLogin(
                                    Constants.SDK_STATE_ERROR, null, null, null, null);
                        }
                        currentActivity.handleResultFromPlatform(
                                status, requestAction,
                                responseAction, message
                        );
                    }
                }
            }
        } else if (requestAction == Action.Request.LOGIN_QUICK.ordinal()) {
            if (null != currentActivity) {
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    // A guest login success follows the same pattern with the "guest" registration
                    // label and the guest name in the failure text.
                    SdkConfig.setNoticeShown(false);

                    String isNew = EglsPlatformNativeHelper.getIsNew();
                    if (!FormatUtil.isEmpty(isNew)
                            && Integer.parseInt(isNew) == 0) {
                        FacebookLogger.getInstance()
                                .logCompletedRegistrationEvent("guest");
                    }

                    //登录成功后查询账号信息
                    requestAccountQuery(
                            EglsPlatformNativeHelper.getLoginToken()
                    );
                } else {
                    currentActivity.hideProgress();
                    if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                        SdkConfig.setNoticeShown(true);
                        String text = currentActivity.getString(R.string.egls_agp_sys_tip_3)
                                + currentActivity.getString(R.string.egls_agp_text_guest);
                        text += currentActivity.getString(R.string.egls_agp_sys_tip_4);
                        LogUtil.toast(currentActivity, text);
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleTokenFailure();
                        }
                        currentActivity.handleResultFromPlatform(
                                status, requestAction,
                                responseAction, message
                        );
                    } else {
                        LogUtil.toast(currentActivity, message);
                        //通知游戏当前没有可用登录 游戏自行处理
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleLogin(
                                    Constants.SDK_STATE_ERROR, null, null, null, null);
                        }
                        currentActivity.handleResultFromPlatform(
                                status, requestAction,
                                responseAction, message
                        );
                    }
                }
            }
        } else {
            // Actions without their own branch, such as the account and captcha requests, go
            // straight to the current activity with their raw values.
            if (null != currentActivity) {
                currentActivity.handleResultFromPlatform(
                        status,
                        requestAction,
                        responseAction,
                        message
                );
            }
        }
    }

    //根据配置关闭指定页面
    private void finishLoginActivities() {
        // Called from each third-party cancel or error callback. In busy mode either the sign-in
        // or the channel bind screen is closed; otherwise only the sign-in screen is closed, and
        // only in account type one or two.
        if (SdkConfig.isBusy()) {
            if (null != currentActivity) {
                if (currentActivity instanceof EglsSignInActivity) {
                    currentActivity.finish();
                } else if (currentActivity instanceof EglsChannelBindActivity) {
                    currentActivity.finish();
                }
            }
        } else {
            if (SdkConfig.isAccountTypeOne()
                    || SdkConfig.isAccountTypeTwo()) {
                if (null != currentActivity
                        && currentActivity instanceof EglsSignInActivity) {
                    currentActivity.finish();
                }
            }
        }
    }

    /**
     * The instanceof check is false for null, so both helpers return false when no activity is
     * tracked.
     */
    private boolean isChannelBindActivity() {
        return currentActivity instanceof EglsChannelBindActivity;
    }

    private boolean isSignInActivity() {
        return currentActivity instanceof EglsSignInActivity;
    }

    /**
     * Card payment entry: checks order info, product and amount, then card number and password,
     * each failure showing a warning and sending nothing. The cast to EglsPayActivity in the
     * warning paths means the caller must pass that activity type.
     */
    public void startPayment(
            Activity activity, int type, String productId,
            String amount, String cpOrderInfo,
            String cardNum, final String cardPwd) {
        if (null == activity) {
            return;
        }
        if (EglsBase.isCPGame()
                && FormatUtil.isEmpty(cpOrderInfo)) {
            ((EglsPayActivity) activity).showWarningToast();
            return;
        }
        if (FormatUtil.isEmpty(productId)
                || FormatUtil.isEmpty(amount)) {
            ((EglsPayActivity) activity).showWarningToast();
            return;
        }
        if (FormatUtil.isEmpty(cardNum)) {
            LogUtil.toast(activity,
                    activity.getString(R.string.egls_agp_sys_tip_46)
            );
            return;
        }
        if (FormatUtil.isEmpty(cardPwd)) {
            LogUtil.toast(activity,
                    activity.getString(R.string.egls_agp_sys_tip_47)
            );
            return;
        }
        String channel = "";
        // The step enum maps to a one-letter channel code; a type outside these four leaves the
        // code empty and the request is still sent.
        if (type == Action.Step.MOBILE_PAY.ordinal()) {
            channel = "m";
        } else if (type == Action.Step.UNICOM_PAY.ordinal()) {
            channel = "u";
        } else if (type == Action.Step.TELECOM_PAY.ordinal()) {
            channel = "t";
        } else if (type == Action.Step.J_CARD_PAY.ordinal()) {
            channel = "j";
        }
        payByCard(productId, amount, cpOrderInfo, channel,
                cardNum, cardPwd);
    }

    /**
     * 使用Adyen支付
     */
    public void startAdyenPay(
            final Activity activity, final String productId,
            final String amount,
            final String cpOrderInfo) {
        // The payment session comes from AdyenHelper first; only an errorCode of 0 sends the
        // purchase with the serialized session data, country and locale, and any other code is
        // reported through the notify handler's onHandleError.
        AdyenHelper.getInstance().requestPurchase(
                activity,
                new AdyenHelper.OnRequestPaymentSessionHandler() {
                    @Override
                    public void onRequestPaymentSession(int errorCode,
                                                        String serializedPaymentData,
                                                        String paymentMethod) {
                        if (errorCode == 0) {
                            lastRequestTime = System.currentTimeMillis();
                            EglsPlatformNativeHelper.adyenPay(
                                    productId, amount, cpOrderInfo,
                                    Settings.country, Settings.locale,
                                    serializedPaymentData, paymentMethod
                            );
                            EglsWatcher.getInstance().appendText("EglsPlatformHelper -> aydenPay("
                                    + productId + "," + amount + "," + cpOrderInfo + "," + serializedPaymentData +
                                    "," + paymentMethod + ")");
                        } else {
                            if (EglsBase.isHaveSDKNotifyHandler()) {
                                EglsBase.getSDKNotifyHandler().onHandleError();
                            }
                        }
                    }
                });
    }

    /**
     * Validates like startPayment, shows progress, then sends the order through the first pay mode
     * EglsBase reports. payType selects a sub-method within a mode; for example, Google mode with
     * "TYPE_FLAG_EC" calls payByEc, while any other value falls through to payByGoogle.
     */
    public void startPay(Activity activity, final String productId, final String productName,
                         final String amount, final String cpOrderInfo, String payType) {
        if (null == activity) {
            return;
        }
        if (EglsBase.isCPGame()
                && FormatUtil.isEmpty(cpOrderInfo)) {
            ((EglsPayActivity) activity).showWarningToast();
            return;
        }
        if (FormatUtil.isEmpty(productId)
                || FormatUtil.isEmpty(amount)) {
            ((EglsPayActivity) activity).showWarningToast();
            return;
        }
        ((EglsPayActivity) activity).showProgress();

        // The modes are tested in a fixed order, so if EglsBase reported more than one, the
        // earliest branch here wins.
        if (EglsBase.isEglsPay()) {
            if (payType.equals("TYPE_FLAG_ALI")) {
                payByAli(productId, amount, cpOrderInfo);
            } else if (payType.equals("TYPE_FLAG_WECHAT")) {
                payByWeChat(productId, amount, cpOrderInfo);
            }
        } else if (EglsBase.isGooglePay()) {
            if (payType.equals("TYPE_FLAG_MYCARD_WEB")) {
                // MyCard gets payMode "2" when reached from Google mode and "1" in MyCard mode.
                payByMyCard(productId, amount, cpOrderInfo, productName,
                        "2", "false");
            } else if (payType.equals("TYPE_FLAG_EC")) {
                payByEc(productId, amount, cpOrderInfo);
            } else {
                payByGoogle(productId, amount, cpOrderInfo);
            }
        } else if (EglsBase.isMycardPay()) {
            payByMyCard(productId, amount, cpOrderInfo, productName,
                    "1", "false");

        } else if (EglsBase.isOneStorePay()) {
            payByOneStore(productId, amount, cpOrderInfo);

        } else if (EglsBase.isGashPay()) {
            // Gash orders are always sent in "TWD" along with the device's IPv4 address.
            payByGash(productId, amount, cpOrderInfo, "TWD",
                    AppUtil.getDeviceIPv4());
        } else if (EglsBase.isAdyenPay()) {
            // The Adyen path runs its own session request and does not hide the progress shown
            // above.
            startAdyenPay(activity, productId, amount, cpOrderInfo);
        }
    }

    //初始化参数
    public void initSdk(final Activity activity, String clientVersion, boolean channelBindRequired) {
        // With a null activity nothing is stored and no init runs, so the later calls that rely on
        // EglsBase.gameActivity have nothing to work with.
        if (null != activity) {
            Settings.clientVersion = clientVersion;
            setChannelBindRequired(channelBindRequired);
            EglsBase.initActivity(
                    activity,
                    86868,
                    new BaseInitProcessListener() {
                        @Override
                        public void onInitProcess(int result) {
                            // Result 0 continues setup, result 2 closes the game activity, and any
                            // other result leaves the SDK uninitialised without notice.
                            switch (result) {
                                case 0:
                                    // 初始化集成支付
                                    EglsPaymentHelper.getInstance().initActivity(activity);
                                    //初始化游戏配置
                                    SdkConfig.initSdk(Settings.clientVersion);

                                    FloatBannerManager.getInstance().update();

                                    //查询最后一次登录游戏账号
                                    DatabaseManager databaseManager =
                                            new DatabaseManager(EglsBase.gameActivity);
                                    // The cached account is rebuilt only when a last-login marker
                                    // exists; without one, cachedAccount stays null until a login
                                    // succeeds.
                                    if (databaseManager.hasLastData()) {
                                        cachedAccount = new AccountInfo();
                                        Cursor cursor = databaseManager.queryPlayersWithLast();
                                        // The columns are read into cachedAccount one by one;
                                        // extra_3 holds the nickname and extra_4 the channel
                                        // extra, matching what the account-type "6" login reuses.
                                        if (cursor.moveToFirst()) {
                                            String accountType = cursor.getString(
                                                    cursor.getColumnIndex("account_type"));
                                            cachedAccount.setAccountType(accountType);
                                            String loginType = cursor.getString(
                                                    cursor.getColumnIndex("login_type"));
                                            cachedAccount.setLoginType(loginType);
                                            String userAccount = cursor.getString(
                                                    cursor.getColumnIndex("user_account"));
                                            cachedAccount.setUserAccount(userAccount, false);
                                            String eglsAccount = cursor.getString(
                                                    cursor.getColumnIndex("egls_account"));
                                            cachedAccount.setEglsAccount(eglsAccount);
                                            String password = cursor.getString(
                                                    cursor.getColumnIndex("user_password"));
                                            cachedAccount.setPassword(password, false);
                                            String eglsUid = cursor.getString(
                                                    cursor.getColumnIndex("egls_uid"));
                                            cachedAccount.setEglsUid(eglsUid);
                                            String channelUid = cursor.getString(
                                                    cursor.getColumnIndex("channel_uid"));
                                            cachedAccount.setChannelUid(channelUid);
                                            String eglsToken = cursor.getString(
                                                    cursor.getColumnIndex("egls_token"));
                                            cachedAccount.setEglsToken(eglsToken);
                                            String channelToken = cursor.getString(
                                                    cursor.getColumnIndex("channel_token"));
                                            cachedAccount.setChannelToken(channelToken);
                                            String nickname = cursor.getString(
                                                    cursor.getColumnIndex("extra_3"));
                                            cachedAccount.setNickname(nickname);
                                            String channelExtra = cursor.getString(
                                                    cursor.getColumnIndex("extra_4"));
                                            cachedAccount.setChannelExtra(channelExtra);
                                        }
                                        if (null != cursor) {
                                            cursor.close();
                                        }
                                    }
                                    databaseManager.close();

                                    if (EglsBase.isKRPublishment()) {
                                        //韩国发布版本标识
                                        setKrPublishment(true);
                                    }

                                    //初始化广播
                                    stateReceiver = new StateReceiver();
                                    // One receiver handles platform results, the two text-loaded
                                    // notices sent after the profile loads, and system
                                    // connectivity changes.
                                    IntentFilter stateFilter = new IntentFilter();
                                    stateFilter.addAction(
                                            "com.norlavex.support.RECEIVER");
                                    stateFilter.addAction(
                                            "com.norlavex.support.RECEIVER_LOADED_AGREEMENT");
                                    stateFilter.addAction(
                                            "com.norlavex.support.RECEIVER_LOADED_POLICY");
                                    stateFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                                    // targetSdkVersion 34 要求注册时声明是否导出, 状态广播只来自本应用
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                        EglsBase.gameActivity.registerReceiver(stateReceiver, stateFilter, Context.RECEIVER_NOT_EXPORTED);
                                    } else {
                                        EglsBase.gameActivity.registerReceiver(stateReceiver, stateFilter);
                                    }

                                    EglsTester.printDebug("EglsPlatformHelper -> continueInit():eglsAppId = " + Settings.eglsAppId);
                                    EglsTester.printDebug("EglsPlatformHelper -> continueInit():eglsPublishmentArea = " + Settings.eglsPublishmentArea);
                                    EglsTester.printDebug("EglsPlatformHelper -> continueInit():eglsPlatformServer = " + Settings.eglsPlatformServer);
                                    EglsTester.printDebug("EglsPlatformHelper -> continueInit():eglsPayChannel = " + Settings.eglsPayChannel);
                                    EglsTester.printDebug("EglsPlatformHelper -> continueInit():devicePhysicalWidth = " + Settings.devicePhysicalWidth);
                                    EglsTester.printDebug("EglsPlatformHelper -> continueInit():devicePhysicalHeight = " + Settings.devicePhysicalHeight);

                                    // The WebView is built before the profile request goes out, so
                                    // that request's success path can load the portal into it.
                                    if (channelBindRequired) {
                                        initWebView();
                                    }
                                    // This first profile request starts the chain: its
                                    // REQUEST_POLICY result sets the passport host, the agreement
                                    // and policy texts and the portal URL.
                                    requestSdkProfile();
                                    break;
                                case 2:
                                    exitGame();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
            );
        }
    }

    /**
     * Starts a login or, with bindWanted, a channel bind for the given account. The account type
     * string selects the path: "0" guest device login, "1" account and password, then Google,
     * Facebook, WeChat, Tencent and CrunchyRoll for "2" to "6". Progress is shown on
     * currentActivity, which must therefore be non-null.
     */
    public void login(final Activity activity, boolean autoLogin,
                      final boolean bindWanted, final AccountInfo accountInfo) {
        EglsTester.printDebug("EglsPlatformHelper -> handleLogin("
                + autoLogin + "," + bindWanted
                + "):accountType = " + accountInfo.getAccountType());
        // Stored first, so that the result handlers, callbacks and retryLogin all act on this same
        // object.
        loginAccount = accountInfo;
        // The background is chosen only on the sign-in screen, in account type one or two, with
        // app meta EGLS_AGP_PROGRESS_THEME set to 1: semi-transparent black after a LOGIN_FAIL has
        // set the notice flag, otherwise transparent.
        if (isSignInActivity()) {
            //根据进度主题设置进度背景
            if (SdkConfig.isAccountTypeOne()
                    || SdkConfig.isAccountTypeTwo()) {
                if (AppUtil.getAppMeta(EglsBase.gameActivity).getInt(
                        "EGLS_AGP_PROGRESS_THEME", 0) == 1) {
                    if (SdkConfig.isNoticeShown()) {
                        currentActivity.setProgressRootBgColor(Color.parseColor("#66000000"));
                    } else {
                        currentActivity.setProgressRootBgColor(Color.TRANSPARENT);
                    }
                }
            }
        }
        currentActivity.showProgress();

        String accountType = this.loginAccount.getAccountType();
        if (accountType.equals("0")) {
            this.loginAccount.setNickname(activity.getString(R.string.egls_agp_text_guest));
            // The device id sent for a guest login is the serial number followed by the unique
            // number, joined as strings with no separator.
            requestGuestLogin(Settings.deviceSerialNumber + Settings.deviceUniqueNumber);
        } else if (accountType.equals("1")) {
            // Without a saved encoded password no request is sent: progress closes, tip 9 is
            // toasted, and the sign-in screen is marked as password-changed and switched to the
            // account sign-in page.
            if (this.loginAccount.getEncodedPassword() == null
                    || this.loginAccount.getEncodedPassword().length() == 0) {
                currentActivity.hideProgress();
                Toast.makeText(activity,
                        activity.getString(R.string.egls_agp_sys_tip_9),
                        Toast.LENGTH_SHORT)
                        .show();
                if (isSignInActivity()) {
                    ((EglsSignInActivity) currentActivity).setPasswordChanged(true);
                    ((EglsSignInActivity) currentActivity).setAction(
                            Action.Page.SIGN_IN_EGLS.ordinal()
                    );
                }
            } else {
                if (isSignInActivity()) {
                    ((EglsSignInActivity) currentActivity).setPasswordChanged(false);
                }
                //保存昵称
                this.loginAccount.setNickname(
                        AppUtil.deCode(
                                this.loginAccount.getUserAccount()
                        )
                );
                // The stored account and password are kept encoded and are decoded only here,
                // right before the request.
                requestAccountLogin(
                        AppUtil.deCode(this.loginAccount.getUserAccount()),
                        AppUtil.deCode(this.loginAccount.getEncodedPassword())
                );
            }
        } else if (accountType.equals("2")) {
            // Cancel and error close the progress and may close login screens. Success stores the
            // Google token, uid and account name, clears the user account, and then sends a bind
            // or a channel auth. Note the differing argument order: bind takes token then uid,
            // auth takes uid then token.
            GoogleSignInHelper.getInstance().requestLogin(
                    activity,
                    autoLogin,
                    new GoogleSignInHelper.GoogleSignInCallback() {

                        @Override
                        public void onCancel() {
                            EglsTester.printDebug(
                                    "GoogleSignInCallback -> onCancel()");
                            currentActivity.hideProgress();
                            finishLoginActivities();
                        }

                        @Override
                        public void onError() {
                            EglsTester.printDebug(
                                    "GoogleSignInCallback -> onError()");
                            currentActivity.hideProgress();
                            finishLoginActivities();
                        }

                        @Override
                        public void onSuccess(String data,
                                              String uid, String accName) {
                            EglsTester.printDebug("GoogleSignInCallback -> onSuccess():uid = " + uid);
                            EglsTester.printDebug(
                                    "GoogleSignInCallback -> onSuccess():data = "
                                            + data);

                            loginAccount.setChannelToken(data);
                            loginAccount.setChannelUid(uid);
                            loginAccount.setNickname(accName);
                            loginAccount.setUserAccount("", false);
                            if (bindWanted) {
                                requestChannelBind(
                                        Action.Request.BIND_THIRD_GOOGLE.ordinal() + "", data, uid);
                            } else {
                                requestChannelAuth(
                                        Action.Request.LOGIN_THIRD_GOOGLE.ordinal() + "", uid, data, ""
                                );
                            }
                        }
                    }
            );
        } else if (accountType.equals("3")) {
            // Same pattern as Google, with the Facebook token, uid and user name, and the Facebook
            // bind or login action.
            FacebookHelper.getInstance().requestLogin(
                    activity,
                    autoLogin,
                    new FacebookHelper.FacebookSignInCallback() {

                        @Override
                        public void onCancel() {
                            EglsTester.printDebug(
                                    "FacebookSignInCallback -> onCancel()");
                            currentActivity.hideProgress();
                            finishLoginActivities();
                        }

                        @Override
                        public void onError() {
                            EglsTester.printDebug(
                                    "FacebookSignInCallback -> onError()");
                            currentActivity.hideProgress();
                            finishLoginActivities();
                        }

                        @Override
                        public void onSuccess(String token,
                                              String uid, String userName) {
                            EglsTester.printDebug("FacebookSignInCallback -> onSuccess():uid = " + uid);
                            EglsTester.printDebug(
                                    "FacebookSignInCallback -> onSuccess():token = "
                                            + token);

                            loginAccount.setChannelToken(token);
                            loginAccount.setChannelUid(uid);
                            loginAccount.setNickname(userName);
                            loginAccount.setUserAccount("", false);
                            if (bindWanted) {
                                requestChannelBind(
                                        Action.Request.BIND_THIRD_FACEBOOK.ordinal() + "",
                                        token, uid);
                            } else {
                                requestChannelAuth(
                                        Action.Request.LOGIN_THIRD_FACEBOOK.ordinal() + "", uid, token, ""
                                );
                            }
                        }
                    }
            );
        } else if (accountType.equals("4")) {
            // WeChat returns only an authorisation code, so the channel uid is sent empty and the
            // code goes in the token position; this helper takes no autoLogin flag.
            WeChatSocialHelper.getInstance().requestLogin(
                    activity,
                    new WeChatSocialHelper.WeChatSignInCallback() {

                        @Override
                        public void onCancel() {
                            EglsTester.printDebug(
                                    "WeChatSignInCallback -> onCancel()");
                            currentActivity.hideProgress();
                            finishLoginActivities();
                        }

                        @Override
                        public void onError(int errCode, String message) {
                            EglsTester.printDebug(
                                    "WeChatSignInCallback -> onError():errCode = " + errCode);
                            EglsTester.printDebug(
                                    "WeChatSignInCallback -> onError():message = " + message);
                            currentActivity.hideProgress();
                            finishLoginActivities();
                        }

                        @Override
                        public void onSuccess(String code) {
                            EglsTester.printDebug(
                                    "WeChatSignInCallback -> onSuccess():data = "
                                            + code);

                            loginAccount.setChannelToken(code);
                            loginAccount.setChannelUid("");
                            loginAccount.setUserAccount("", false);
                            if (bindWanted) {
                                requestChannelBind(
                                        Action.Request.BIND_THIRD_WE_CHAT.ordinal() + "",
                                        code, "");
                            } else {
                                requestChannelAuth(
                                        Action.Request.LOGIN_THIRD_WE_CHAT.ordinal() + "", "", code, ""
                                );
                            }
                        }
                    }
            );
        } else if (accountType.equals("5")) {
            // Tencent's openId plays the uid role in both the bind and the auth request.
            TencentHelper.getInstance().requestLogin(activity, autoLogin,
                    new TencentHelper.TencentSignInCallback() {

                        @Override
                        public void onCancel() {
                            EglsTester.printDebug(
                                    "TencentSignInCallback -> onCancel()");
                            currentActivity.hideProgress();
                            finishLoginActivities();
                        }

                        @Override
                        public void onError() {
                            EglsTester.printDebug(
                                    "TencentSignInCallback -> onError()");
                            currentActivity.hideProgress();
                            finishLoginActivities();
                        }

                        @Override
                        public void onSuccess(String openId,
                                              String token, String nickname) {
                            EglsTester.printDebug("TencentSignInCallback -> onSuccess():openId = " + openId);
                            EglsTester.printDebug(
                                    "TencentSignInCallback -> onSuccess():token = "
                                            + token);

                            loginAccount.setChannelToken(token);
                            loginAccount.setChannelUid(openId);
                            loginAccount.setNickname(nickname);
                            loginAccount.setUserAccount("", false);
                            if (bindWanted) {
                                requestChannelBind(
                                        Action.Request.BIND_THIRD_QQ.ordinal() + "",
                                        token, openId);
                            } else {
                                requestChannelAuth(
                                        Action.Request.LOGIN_THIRD_QQ.ordinal() + "", openId, token, ""
                                );
                            }
                        }
                    }
            );
        } else if (accountType.equals("6")) {
            // A manual, non-bind CrunchyRoll login with saved uid, token and extra skips the
            // CrunchyRoll sign-in and authenticates straight from the stored values; otherwise the
            // full sign-in runs against the current passport host.
            if (!autoLogin
                    && !bindWanted
                    && !FormatUtil.isEmpty(this.loginAccount.getChannelUid())
                    && !FormatUtil.isEmpty(this.loginAccount.getChannelToken())
                    && !FormatUtil.isEmpty(this.loginAccount.getChannelExtra())) {
                //使用本地保存的信息直接登录
                String deviceId = this.loginAccount.getChannelUid();
                String token = this.loginAccount.getChannelToken();
                String extra = this.loginAccount.getChannelExtra();
                requestChannelAuth(
                        Action.Request.LOGIN_THIRD_CR.ordinal() + "", deviceId, token, extra
                );
            } else {
                CrunchyRollHelper.getInstance().requestLogin(
                        activity,
                        autoLogin,
                        EglsPlatformNativeHelper.getPassportHost(),
                        new CrunchyRollHelper.CRSignInCallback() {

                            @Override
                            public void onCancel() {
                                EglsTester.printDebug(
                                        "CRSignInCallback -> onCancel()");
                                currentActivity.hideProgress();
                                finishLoginActivities();
                            }

                            @Override
                            public void onError() {
                                EglsTester.printDebug(
                                        "CRSignInCallback -> onError()");
                                currentActivity.hideProgress();
                                finishLoginActivities();
                            }

                            @Override
                            public void onSuccess(String token, String deviceId, String extra) {
                                EglsTester.printDebug(
                                        "CRSignInCallback -> onSuccess()");

                                loginAccount.setChannelToken(token);
                                loginAccount.setChannelUid(deviceId);
                                // The nickname is a fixed label here, and the returned extra is
                                // kept on the account so later logins can take the direct path
                                // above.
                                loginAccount.setNickname("Crunchyroll Player");
                                loginAccount.setUserAccount("", false);
                                loginAccount.setChannelExtra(extra);
                                if (bindWanted) {
                                    requestChannelBind(
                                            Action.Request.BIND_THIRD_CR.ordinal() + "",
                                            token, deviceId);
                                } else {
                                    requestChannelAuth(
                                            Action.Request.LOGIN_THIRD_CR.ordinal() + "", deviceId, token, extra
                                    );
                                }
                            }
                        }
                );
            }
        }
    }

    /**
     * Passes the application straight to EglsBase.initApplication; it is meant to run before
     * initSdk in the application's setup.
     */
    public void initApplication(Application application) {
        EglsBase.initApplication(application);
    }

    /**
     * Only applied when a cached account exists. Missing keys fall back to "0" for server and role
     * id, "" for names and 0 for the numbers, and server id, role id, level and VIP level are also
     * pushed to the native helper as strings, so a missing roleLevel is sent as "0".
     */
    public void updateGameRole(Bundle data) {
        if (null != cachedAccount) {
            //服务器标识
            cachedAccount.setServerId(data.getString(
                            "serverId", "0"
                    )
            );
            EglsPlatformNativeHelper.setSubgame(
                    cachedAccount.getServerId()
            );
            //服务器名称
            cachedAccount.setServerName(data.getString(
                            "serverName", ""
                    )
            );
            //角色标识
            cachedAccount.setRoleId(data.getString(
                            "roleId", "0"
                    )
            );
            EglsPlatformNativeHelper.setRoleId(
                    cachedAccount.getRoleId()
            );
            //角色名称
            cachedAccount.setRoleName(data.getString(
                            "roleName", ""
                    )
            );
            //角色等级
            cachedAccount.setRoleLevel(data.getInt(
                            "roleLevel", 0
                    )
            );
            EglsPlatformNativeHelper.setLevel(
                    cachedAccount.getRoleLevel() + ""
            );
            //角色余额
            cachedAccount.setRoleBalance(data.getInt(
                            "roleBalance", 0
                    )
            );
            //角色VIP等级
            cachedAccount.setVipLevel(data.getInt(
                            "vipLevel", 0
                    )
            );
            EglsPlatformNativeHelper.setVipLevel(cachedAccount.getVipLevel() + "");
        }
    }

    /**
     * A null account is accepted and clears the cache. For account type "1" the egls account is
     * also saved under "egls_agp_account" in shared preferences before the cache is replaced.
     */
    public void setCachedAccount(AccountInfo accountInfo) {
        if (null != accountInfo
                && accountInfo.getAccountType().equals("1")) {
            FileUtil.setSPString(
                    EglsBase.gameActivity,
                    "egls_agp_account", accountInfo.getEglsAccount()
            );
        }
        cachedAccount = accountInfo;
    }

    /**
     * The activity becomes current and is pushed before its own setup runs, in the order initData,
     * initViews, changeUI(null), so those steps can reach this helper's state.
     */
    public void onCreate(EglsBaseActivity eglsBaseActivity) {
        if (null != eglsBaseActivity) {
            currentActivity = eglsBaseActivity;
            activityStack.push(eglsBaseActivity);
            EglsTester.printDebug("EglsPlatformHelper -> onCreate():"
                    + activityStack.peek().getClass().getSimpleName());
            eglsBaseActivity.initData();
            eglsBaseActivity.initViews();
            eglsBaseActivity.changeUI(null);
        }
    }

    /**
     * The result is handed to EglsBase only while the sign-in or channel bind screen is current,
     * since those are the screens that run the third-party sign-ins in login().
     */
    public void onActivityResult(EglsBaseActivity eglsBaseActivity,
                                  int requestCode, int resultCode, Intent data) {
        currentActivity = eglsBaseActivity;
        if (isSignInActivity()
                || isChannelBindActivity()) {
            EglsTester.printDebug("EglsPlatformHelper -> onActivityResult():"
                    + activityStack.peek().getClass().getSimpleName());
            EglsBase.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(
            final EglsBaseActivity activity,
            int requestCode, String[] permissions, int[] grantResults) {
    }

    public void setActionCallback(OnSimpleActionCallback onSimpleActionCallback) {
        actionCallback = onSimpleActionCallback;
    }

    public void setPermissionContent(String permissionContent) {
        Settings.permissionContent = permissionContent;
    }

    /**
     * Like every request method here, it stamps lastRequestTime, calls the native helper and logs
     * the call; the reply returns through StateReceiver.
     */
    public void requestMobileRebind(String mobile, String smsCaptcha) {
        lastRequestTime = System.currentTimeMillis();
        EglsPlatformNativeHelper.requestEglsMobileRebind(mobile, smsCaptcha);
        EglsWatcher.getInstance().appendText("EglsPlatformHelper -> requestEglsMobileRebind("
                + mobile + "," + smsCaptcha + ")");
    }

    /**
     * The watcher line masks the password as "******" but shows the mobile number and captcha.
     */
    public void registerMobile(String mobile, String password, String smsCaptcha) {
        lastRequestTime = System.currentTimeMillis();
        EglsPlatformNativeHelper.requestEglsMobileRegister(mobile, password, smsCaptcha);
        EglsWatcher.getInstance().appendText("EglsPlatformHelper -> requestEglsMobileRegister("
                + mobile + ",******," + smsCaptcha + ")");
    }

    /**
     * Only the password is masked in the watcher text; the mobile, SMS captcha and ID captcha
     * appear as given.
     */
    public void requestBindMobile(String mobile, String password, String smsCaptcha, String idCaptcha) {
        lastRequestTime = System.currentTimeMillis();
        EglsPlatformNativeHelper.requestEglsMobileBind(mobile, password, smsCaptcha, idCaptcha);
        EglsWatcher.getInstance().appendText("EglsPlatformHelper -> requestEglsMobileBind("
                + mobile + ",******," + smsCaptcha + "," +
                idCaptcha + ")");
    }

    /**
     * Sends a Gash order; startPay fixes the currency to "TWD" and passes the device IPv4 address.
     */
    public void payByGash(String productId, String amount, String cpOrderInfo,
                          String currencyCode, String ip) {
        lastRequestTime = System.currentTimeMillis();
        EglsPlatformNativeHelper.gashPay(productId, amount, cpOrderInfo, currencyCode, ip);
        EglsWatcher.getInstance().appendText("EglsPlatformHelper -> gashPay("
                + productId + "," + amount + "," + cpOrderInfo + "," + currencyCode + "," +
                ip + ")");
    }

    /**
     * The card number is logged and the card password is masked; the channel code comes from
     * startPayment's step mapping.
     */
    public void payByCard(String productId, String amount, String cpOrderInfo,
                          String channelId, String cardNum, String cardPwd) {
        lastRequestTime = System.currentTimeMillis();
        EglsPlatformNativeHelper.cardPay(productId, amount, cpOrderInfo, channelId, cardNum, cardPwd);
        EglsWatcher.getInstance().appendText("EglsPlatformHelper -> cardPay("
                + productId + "," + amount + "," + cpOrderInfo + "," + channelId + "," + cardNum +
                ",******)");
    }

    public void setKrPublishment(boolean krPublishment) {
        this.krPublishment = krPublishment;
    }

    /**
     * Finishing the game activity is all this does; the receiver stays registered unless release
     * is called.
     */
    public void exitGame() {
        EglsTester.printDebug("EglsPlatformHelper -> exitGame()");
        if (null != EglsBase.gameActivity) {
            EglsBase.gameActivity.finish();
        }
    }

    /**
     * An activity already in the stack but not on top is moved to the top. Stack.search counts
     * from the top starting at 1, so size minus that count is its index from the bottom: in [A, B,
     * C], search(A) is 3, so index 0 removes A and it is pushed again, giving [B, C, A].
     */
    public void onStart(EglsBaseActivity eglsBaseActivity) {
        if (null != eglsBaseActivity) {
            currentActivity = eglsBaseActivity;
            if (!activityStack.contains(eglsBaseActivity)) {
                activityStack.push(eglsBaseActivity);
            } else {
                //不在栈顶时移到栈顶
                if (!eglsBaseActivity.equals(activityStack.peek())) {
                    int index = activityStack.size() - activityStack.search(eglsBaseActivity);
                    activityStack.remove(index);
                    activityStack.push(eglsBaseActivity);
                }
            }
            EglsTester.printDebug("EglsPlatformHelper -> onStart():"
                    + activityStack.peek().getClass().getSimpleName());
            // Counted only for non-null activities, so onStop must receive the same activity for
            // the count to return to its earlier value.
            startedCount++;
        }
    }

    public void setNotifyCallback(OnSimpleActionCallback onSimpleActionCallback) {
        notifyCallback = onSimpleActionCallback;
    }

    public void setFlavorsPackage(String flavorsPackage) {
        ResUtil.setFlavorsBasePackage(flavorsPackage);
    }

    /**
     * Mail version of the rebind request; the captcha is logged in full.
     */
    public void requestMailRebind(String mail, String smsCaptcha) {
        lastRequestTime = System.currentTimeMillis();
        EglsPlatformNativeHelper.requestEglsMailRebind(mail, smsCaptcha);
        EglsWatcher.getInstance().appendText("EglsPlatformHelper -> requestEglsMailRebind("
                + mail + "," + smsCaptcha + ")");
    }

    /**
     * The password is masked in the watcher text; the mail address and captcha are shown.
     */
    public void registerMail(String mail, String password, String smsCaptcha) {
        lastRequestTime = System.currentTimeMillis();
        EglsPlatformNativeHelper.requestEglsMailRegister(mail, password, smsCaptcha);
        EglsWatcher.getInstance().appendText("EglsPlatformHelper -> requestEglsMailRegister("
                + mail + ",******," + smsCaptcha + ")");
    }

    /**
     * Same as requestBindMobile for mail, with only the password masked in the log.
     */
    public void requestBindMail(String mail, String password, String smsCaptcha, String idCaptcha) {
        lastRequestTime = System.currentTimeMillis();
        EglsPlatformNativeHelper.requestEglsMailBind(mail, password, smsCaptcha, idCaptcha);
        EglsWatcher.getInstance().appendText("EglsPlatformHelper -> requestEglsMailBind("
                + mail + ",******," + smsCaptcha + "," + idCaptcha + ")");
    }

    /**
     * The native call always receives "false" as its last argument, and the isCalledByCP value
     * appears only in the watcher text.
     */
    public void payByMyCard(String productId, String amount, String cpOrderInfo,
                            String productName, String payMode,
                            String isCalledByCP) {
        lastRequestTime = System.currentTimeMillis();
        EglsPlatformNativeHelper.myCardPay(productId, amount, cpOrderInfo, productName, payMode, "false");
        EglsWatcher.getInstance().appendText("EglsPlatformHelper -> mycardPay("
                + productId + "," + amount + "," + cpOrderInfo + "," + productName + "," + payMode + "," +
                isCalledByCP + ")");
    }

    public void setSdkEnabled(boolean sdkEnabled) {
        this.sdkEnabled = sdkEnabled;
    }

    /**
     * 创建浏览器
     */
    public void initWebView() {
        // The WebView is built on the game activity and the game activity itself is exposed to
        // page scripts as "EGLSH5Interface".
        webView = new WebView(EglsBase.gameActivity);

        WebSettings webSettings = webView.getSettings();
        webView.addJavascriptInterface(EglsBase.gameActivity, "EGLSH5Interface");
        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        // 支持window.open()自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持DOM存储
        webSettings.setDomStorageEnabled(true);
        // Page alerts are shown as a non-cancelable dialog with one dismissing button; returning
        // true tells the WebView the alert was handled here, so its default dialog is not shown.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                new AlertDialog.Builder(EglsBase.gameActivity)
                        .setTitle(com.norlavex.support.R.string.egls_support_dialog_text_1)
                        .setMessage(message)
                        .setPositiveButton((EglsBase.gameActivity.getString(com.norlavex.support.R.string.egls_support_dialog_text_2)),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();
                return true;
            }
        });
        // The WebView replaces the game activity's whole content view at this point.
        EglsBase.gameActivity.setContentView(webView);
    }

    /**
     * Same stack reordering as onStart, without changing startedCount.
     */
    public void onResume(EglsBaseActivity eglsBaseActivity) {
        if (null != eglsBaseActivity) {
            currentActivity = eglsBaseActivity;
            if (!activityStack.contains(eglsBaseActivity)) {
                activityStack.push(eglsBaseActivity);
            } else {
                //不在栈顶时移到栈顶
                if (!eglsBaseActivity.equals(activityStack.peek())) {
                    int index = activityStack.size() - activityStack.search(eglsBaseActivity);
                    activityStack.remove(index);
                    activityStack.push(eglsBaseActivity);
                }
            }
            EglsTester.printDebug("EglsPlatformHelper -> onResume():"
                    + activityStack.peek().getClass().getSimpleName());
        }
    }

    public void setErrorCallback(OnSimpleActionCallback onSimpleActionCallback) {
        errorCallback = onSimpleActionCallback;
    }

    /**
     * The ad source is passed to the native helper before the login request, as for the guest and
     * channel auth requests.
     */
    public void requestAccountLogin(String account, String password) {
        lastRequestTime = System.currentTimeMillis();
        EglsPlatformNativeHelper.setADFrom(Settings.adFrom);
        EglsPlatformNativeHelper.requestEglsAccountLogin(account, password);
        EglsWatcher.getInstance().appendText("EglsPlatformHelper -> requestEglsAccountLogin("
                + account + ",******)");
    }

    /**
     * Argument order here is type, token, uid; the result comes back as one of the BIND_THIRD
     * actions.
     */
    public void requestChannelBind(String type, String token, String uid) {
        lastRequestTime = System.currentTimeMillis();
        EglsPlatformNativeHelper.requestChannelBind(type, token, uid);
        EglsWatcher.getInstance().appendText("EglsPlatformHelper -> requestChannelBind("
                + type + "," + token + "," + uid + ")");
    }

    /**
     * Argument order here is type, uid, token, extra, which differs from requestChannelBind.
     */
    public void requestChannelAuth(String type, String uid, String token, String extra) {
        lastRequestTime = System.currentTimeMillis();
        EglsPlatformNativeHelper.setADFrom(Settings.adFrom);
        EglsPlatformNativeHelper.requestChannelAuth(type, uid, token, extra);
        EglsWatcher.getInstance().appendText("EglsPlatformHelper -> requestChannelAuth("
                + type + "," + uid + "," + token + "," + extra + ")");
    }

    public void setChannelBindRequired(boolean channelBindRequired) {
        this.channelBindRequired = channelBindRequired;
    }

    /**
     * Returns true unless the major version is above 4 or the version is 4 with a minor above 7.
     * For example "4.7" and "3.9" give true, while "4.8" and "5.0" give false. The input needs at
     * least two dot-separated numeric parts for the two parses to succeed.
     */
    public boolean isOverVersion(String android) {
        boolean result = true;
        String[] splits = android.split("[.]");
        int major = Integer.parseInt(splits[0]);
        int minor = Integer.parseInt(splits[1]);
        if (4 < major || (4 == major && 7 < minor)) {
            result = false;
        }
        EglsTester.printDebug(
                "EglsPlatformHelper -> isOverVersion(" + android + "):result = " + result
        );
        return result;
    }

    /**
     * Needs the WebView from initWebView and the portal URL set in the profile success path.
     */
    public void loadPortal() {
        webView.loadUrl(Settings.portalURL);
    }

    /**
     * The activity must already be in activityStack: search returns -1 otherwise, and the index
     * size + 1 lies outside the stack. Passing 0 twice turns off the transition animation.
     */
    public void onPause(EglsBaseActivity eglsBaseActivity) {
        if (null != eglsBaseActivity) {
            int index = activityStack.size() - activityStack.search(eglsBaseActivity);
            EglsTester.printDebug("EglsPlatformHelper -> onPause():"
                    + activityStack.elementAt(index).getClass().getSimpleName());
            eglsBaseActivity.overridePendingTransition(0, 0);
        }
    }

    public void setSuccessCallback(OnSimpleActionCallback onSimpleActionCallback) {
        successCallback = onSimpleActionCallback;
    }

    /**
     * The mobile number is sent as the target of a registration code; the result is forwarded to
     * the current activity.
     */
    public void requestMobileVerifyForRegister(String mobile) {
        lastRequestTime = System.currentTimeMillis();
        EglsPlatformNativeHelper.requestEglsMobileVerifyForRegister(mobile);
        EglsWatcher.getInstance().appendText("EglsPlatformHelper -> requestEglsMobileVerifyForRegister("
                + mobile + ")");
    }

    /**
     * The account and captcha are sent and logged together.
     */
    public void requestPasswordReset(String account, String smsCaptcha) {
        lastRequestTime = System.currentTimeMillis();
        EglsPlatformNativeHelper.requestEglsPasswordReset(account, smsCaptcha);
        EglsWatcher.getInstance().appendText("EglsPlatformHelper -> requestEglsPasswordReset("
                + account + "," + smsCaptcha + ")");
    }

    /**
     * The type and action strings are passed through unchanged to the native helper.
     */
    public void requestCaptchaSend(String account, String type, String action) {
        lastRequestTime = System.currentTimeMillis();
        EglsPlatformNativeHelper.requestEglsCaptchaSend(account, type, action);
        EglsWatcher.getInstance().appendText("EglsPlatformHelper -> requestEglsCaptchaSend("
                + account + "," + type + "," + action + ")");
    }

    public void setLoginEnabled(boolean loginEnabled) {
        this.loginEnabled = loginEnabled;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * The count is lowered before the index lookup, and the lookup has the same precondition as
     * onPause: the activity must still be in the stack.
     */
    public void onStop(EglsBaseActivity eglsBaseActivity) {
        if (null != eglsBaseActivity) {
            startedCount--;
            int index = activityStack.size() - activityStack.search(eglsBaseActivity);
            EglsTester.printDebug("EglsPlatformHelper -> onStop():"
                    + activityStack.elementAt(index).getClass().getSimpleName());
        }
    }

    /**
     * Sends the mobile number for a bind verification code; the result takes the general
     * forwarding path.
     */
    public void requestMobileVerifyForBind(String mobile) {
        lastRequestTime = System.currentTimeMillis();
        EglsPlatformNativeHelper.requestEglsMobileVerifyForBind(mobile);
        EglsWatcher.getInstance().appendText("EglsPlatformHelper -> requestEglsMobileVerifyForBind("
                + mobile + ")");
    }

    /**
     * Both passwords are masked in the watcher text.
     */
    public void requestPasswordModify(String oldPassword, String newPassword) {
        lastRequestTime = System.currentTimeMillis();
        EglsPlatformNativeHelper.requestEglsPasswordModify(oldPassword, newPassword);
        EglsWatcher.getInstance().appendText("EglsPlatformHelper -> requestEglsPasswordModify(******,******)");
    }

    /**
     * Sent only from the egls pay mode in startPay when payType is "TYPE_FLAG_ALI".
     */
    public void payByAli(String productId, String amount, String cpOrderInfo) {
        lastRequestTime = System.currentTimeMillis();
        EglsPlatformNativeHelper.aliPay(productId, amount, cpOrderInfo);
        EglsWatcher.getInstance().appendText("EglsPlatformHelper -> aliPay("
                + productId + "," + amount + "," + cpOrderInfo + ")");
    }

    /**
     * The activity is removed by its index from the bottom, computed as in onStart;
     * currentActivity is not changed here.
     */
    public void onDestroy(EglsBaseActivity eglsBaseActivity) {
        if (null != eglsBaseActivity) {
            int index = activityStack.size() - activityStack.search(eglsBaseActivity);
            EglsTester.printDebug("EglsPlatformHelper -> onDestroy():"
                    + activityStack.elementAt(index).getClass().getSimpleName());
            activityStack.remove(index);
        }
    }

    /**
     * Mail version of the registration code request.
     */
    public void requestMailVerifyForRegister(String mail) {
        lastRequestTime = System.currentTimeMillis();
        EglsPlatformNativeHelper.requestEglsMailVerifyForRegister(mail);
        EglsWatcher.getInstance().appendText("EglsPlatformHelper -> requestEglsMailVerifyForRegister("
                + mail + ")");
    }

    /**
     * The name and number are logged in full; after a success the account is queried again through
     * the REAL_NAME_AUTHENTICATION branch.
     */
    public void requestIdentityCardVerify(String idName, String idNum) {
        lastRequestTime = System.currentTimeMillis();
        EglsPlatformNativeHelper.requestEglsIdentityCardVerify(idName, idNum);
        EglsWatcher.getInstance().appendText("EglsPlatformHelper -> requestEglsIdentityCardVerify("
                + idName + "," + idNum + ")");
    }

    /**
     * Sent only from the egls pay mode in startPay when payType is "TYPE_FLAG_WECHAT".
     */
    public void payByWeChat(String productId, String amount, String cpOrderInfo) {
        lastRequestTime = System.currentTimeMillis();
        EglsPlatformNativeHelper.wxPay(productId, amount, cpOrderInfo);
        EglsWatcher.getInstance().appendText("EglsPlatformHelper -> wxPay("
                + productId + "," + amount + "," + cpOrderInfo + ")");
    }

    public boolean isKrPublishment() {
        return krPublishment;
    }

    public AccountInfo getCachedAccount() {
        return cachedAccount;
    }

    /**
     * Mail version of the bind code request.
     */
    public void requestMailVerifyForBind(String mail) {
        lastRequestTime = System.currentTimeMillis();
        EglsPlatformNativeHelper.requestEglsMailVerifyForBind(mail);
        EglsWatcher.getInstance().appendText("EglsPlatformHelper -> requestEglsMailVerifyForBind("
                + mail + ")");
    }

    /**
     * The fallback of the Google pay mode in startPay for any payType other than the MyCard web
     * and EC flags.
     */
    public void payByGoogle(String productId, String amount, String cpOrderInfo) {
        lastRequestTime = System.currentTimeMillis();
        EglsPlatformNativeHelper.googlePay(productId, amount, cpOrderInfo);
        EglsWatcher.getInstance().appendText("EglsPlatformHelper -> googlePay("
                + productId + "," + amount + "," + cpOrderInfo + ")");
    }

    public AccountInfo getLoginAccount() {
        return loginAccount;
    }

    /**
     * The ad source is set before the guest request, as for the other login requests.
     */
    public void requestGuestLogin(String deviceId) {
        lastRequestTime = System.currentTimeMillis();
        EglsPlatformNativeHelper.setADFrom(Settings.adFrom);
        EglsPlatformNativeHelper.requestEglsGuestLogin(deviceId);
        EglsWatcher.getInstance().appendText("EglsPlatformHelper -> requestEglsGuestLogin("
                + deviceId + ")");
    }

    /**
     * Sent from the OneStore pay mode in startPay.
     */
    public void payByOneStore(String productId, String amount, String cpOrderInfo) {
        lastRequestTime = System.currentTimeMillis();
        EglsPlatformNativeHelper.oneStorePay(productId, amount, cpOrderInfo);
        EglsWatcher.getInstance().appendText("EglsPlatformHelper -> oneStorePay("
                + productId + "," + amount + "," + cpOrderInfo + ")");
    }

    /**
     * Returns the list object held by EglsBase directly, so changes to it are seen by both.
     */
    public List<String> getNecPermList() {
        return EglsBase.necPermList;
    }

    /**
     * The captcha is logged in full.
     */
    public void requestCaptchaValidate(String captcha) {
        lastRequestTime = System.currentTimeMillis();
        EglsPlatformNativeHelper.requestEglsCaptchaValidate(captcha);
        EglsWatcher.getInstance().appendText("EglsPlatformHelper -> requestEglsCaptchaValidate("
                + captcha + ")");
    }

    /**
     * Reached from the Google pay mode in startPay when payType is "TYPE_FLAG_EC".
     */
    public void payByEc(String productId, String amount, String cpOrderInfo) {
        lastRequestTime = System.currentTimeMillis();
        EglsPlatformNativeHelper.ecPay(productId, amount, cpOrderInfo);
        EglsWatcher.getInstance().appendText("EglsPlatformHelper -> ecPay("
                + productId + "," + amount + "," + cpOrderInfo + ")");
    }

    /**
     * Unregisters the receiver and nulls it, so a second release skips the unregister; it relies
     * on EglsBase.gameActivity being the activity the receiver was registered on.
     */
    public void release() {
        EglsTester.printDebug("EglsPlatformHelper -> release()");
        if (null != stateReceiver) {
            EglsBase.gameActivity.unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
        initialized = false;
    }

    /**
     * The token comes from the latest login reply or the cached account; the result completes a
     * login in the QUERY_ACCOUNT branch.
     */
    public void requestAccountQuery(String token) {
        lastRequestTime = System.currentTimeMillis();
        EglsPlatformNativeHelper.requestEglsAccountQuery(token);
        EglsWatcher.getInstance().appendText("EglsPlatformHelper -> requestEglsAccountQuery("
                + token + ")");
    }

    public OnSimpleActionCallback getActionCallback() {
        return actionCallback;
    }

    /**
     * Called with an empty code right after the profile succeeds.
     */
    public void requestSdkActivity(String code) {
        lastRequestTime = System.currentTimeMillis();
        EglsPlatformNativeHelper.requestEglsSdkActivity(code);
        EglsWatcher.getInstance().appendText("EglsPlatformHelper -> requestEglsSdkActivity("
                + code + ")");
    }

    public OnSimpleActionCallback getNotifyCallback() {
        return notifyCallback;
    }

    public OnSimpleActionCallback getErrorCallback() {
        return errorCallback;
    }

    public OnSimpleActionCallback getSuccessCallback() {
        return successCallback;
    }

    public boolean isChannelBindRequired() {
        return channelBindRequired;
    }

    public EglsBaseActivity getTopActivity() {
        return null != activityStack && !activityStack.empty()
                ? activityStack.peek() : null;
    }

    /**
     * The server setting is turned into a string by concatenation before the native call.
     */
    public void requestSdkProfile() {
        lastRequestTime = System.currentTimeMillis();
        EglsPlatformNativeHelper.requestEglsSdkProfile("" + Settings.eglsPlatformServer);
        EglsWatcher.getInstance().appendText("EglsPlatformHelper -> requestEglsSdkProfile("
                + Settings.eglsPlatformServer + ")");
    }

    /**
     * Opens the bind screen only outside busy mode and only for a guest cached account;
     * cachedAccount must be set, which holds after initSdk restored one or a login succeeded.
     */
    public void openChannelBind() {
        if (!SdkConfig.isBusy()
                && PlatformHelper.getInstance().getCachedAccount().isGuest()) {
            Intent intent = new Intent(EglsBase.gameActivity, EglsChannelBindActivity.class);
            EglsBase.gameActivity.startActivity(intent);
        }
    }

    public boolean isLoginEnabled() {
        return loginEnabled;
    }

    /**
     * Receives only broadcasts for the four actions registered in initSdk and turns them into the
     * handling above.
     */
    private class StateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent
                    && null != intent.getAction()) {
                if (intent.getAction().equals("com.norlavex.support.RECEIVER")) {
                    // Only the status travels in the intent; if the "state" extra is missing it
                    // defaults to 0, which handleResultFromPlatform treats as a failure.
                    int state = intent.getIntExtra("state", 0);
                    int requestAction = EglsPlatformNativeHelper.getPassportRequestAction();
                    int responseAction = EglsPlatformNativeHelper.getPassportResponse();
                    String message = EglsPlatformNativeHelper.getPassportMessage();
                    handleResultFromPlatform(state, requestAction, responseAction, message);
                } else if (intent.getAction().equals("com.norlavex.support.RECEIVER_LOADED_AGREEMENT")) {
                    // The text-loaded notices refresh the rules screen only while it is the
                    // current activity; otherwise the text waits in SdkConfig.
                    if (currentActivity instanceof EglsCheckRulesActivity) {
                        ((EglsCheckRulesActivity) currentActivity).refreshAgreement();
                    }
                } else if (intent.getAction().equals("com.norlavex.support.RECEIVER_LOADED_POLICY")) {
                    if (currentActivity instanceof EglsCheckRulesActivity) {
                        if (currentActivity instanceof EglsCheckRulesActivity) {
                            ((EglsCheckRulesActivity) currentActivity).refreshOperationPolicy();
                        }
                    }
                } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // The three flags are reset and then set from the active network. A null
                    // network leaves all false, and any type other than Wi-Fi or mobile also
                    // leaves all false.
                    connectivityManager = (ConnectivityManager) EglsBase.gameActivity.getSystemService(
                            Context.CONNECTIVITY_SERVICE
                    );

                    //网络连接
                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                    networkAvailable = false;
                    wifiConnected = false;
                    mobileConnected = false;

                    if (info == null) {
                        networkAvailable = false;
                        wifiConnected = false;
                        mobileConnected = false;
                    } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        networkAvailable = true;
                        wifiConnected = true;
                    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        networkAvailable = true;
                        mobileConnected = true;
                    }

                    // The profile is requested again only if the network is usable, the last
                    // profile attempt was rejected, and no passport host has been stored yet.
                    if (networkAvailable) {
                        if (policyRejected) {
                            if (FormatUtil.isEmpty(Settings.passportHost)) {
                                //重新获取
                                PlatformHelper.getInstance().requestSdkProfile();
                            }
                        }
                    }
                }
            }
        }
    }
}
