/*
 * Exposes the static entry points a game calls into the SDK: lifecycle forwarding, login, account
 * binding, payment, sharing, user center, floating menu and feature switches. Most methods either
 * build an Intent from EglsBase.gameActivity and start one of the SDK's own screens, or write
 * flags into SdkConfig and PlatformHelper for those screens to read later. Login and payment share
 * one static cooldown flag, so a second tap within about 1.5 seconds of the first is dropped.
 * Results such as share outcomes and the exit choice go back to the game through the
 * SDKActionHandler passed to initActivity. The game's Activity callbacks must be forwarded to the
 * matching on* methods for the floating menu, payment and base layers to follow the Activity
 * state.
 */
package com.norlavex.platform.components;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.norlavex.payment.components.EglsPaymentHelper;
import com.norlavex.payment.google.play.GooglePlayHelper;
import com.norlavex.payment.mycard.MyCardHelper;
import com.norlavex.payment.onestore.OneStoreHelperV5;
import com.norlavex.platform.R;
import com.norlavex.platform.account.EglsChannelBindActivity;
import com.norlavex.platform.account.EglsSignInActivity;
import com.norlavex.platform.db.DatabaseManager;
import com.norlavex.platform.others.EglsOperationActivity;
import com.norlavex.platform.payment.EglsPayActivity;
import com.norlavex.platform.usercenter.EglsUserCenterActivity;
import com.norlavex.support.base.Action;
import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.facebook.FacebookHelper;
import com.norlavex.support.facebook.FacebookLogger;
import com.norlavex.support.google.games.GoogleGamesHelper;
import com.norlavex.support.interfaces.OnDialogCallback;
import com.norlavex.support.interfaces.OnSimpleActionCallback;
import com.norlavex.support.interfaces.SDKActionHandler;
import com.norlavex.support.line.LINEHelper;
import com.norlavex.support.naver.NaverHelper;
import com.norlavex.support.sina.WeiBoHelper;
import com.norlavex.support.tencent.TencentHelper;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.DialogUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.norlavex.support.utils.PermissionUtil;
import com.norlavex.support.wechat.WeChatSocialHelper;

/**
 * - EGLS 平台对外接口类
 * - 该类主要提供 EGLS SDK 对外 API 接口
 */
@SuppressWarnings("unused")
public class EglsPlatform {

    /**
     * Shared gate read by eglsLogin, eglsLoginLightly and eglsPay; the cooldown timer below clears
     * it while counting down and sets it back when it finishes. Because it is static, a login tap
     * also blocks a payment started right after it, and the other way round.
     */
    private static boolean isCanOperate = true;
    /**
     * One shared timer of 1500 ms total with a 1000 ms tick interval. It is started by every call
     * that passes the isCanOperate check.
     */
    private static OperationCooldownTimer mOperationCDT = new OperationCooldownTimer(1500, 1000);

    /**
     * - 操作冷却计时器，计时期间禁止重复操作
     */
    private static class OperationCooldownTimer extends CountDownTimer {

        /**
         * Both arguments go straight to CountDownTimer: the total run time and the spacing between
         * onTick calls, in milliseconds.
         */
        public OperationCooldownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Runs when the countdown ends and reopens the gate, so the next login or payment call is
         * accepted again.
         */
        @Override
        public void onFinish() {
            isCanOperate = true;
        }

        /**
         * Keeps the gate closed on each tick while the countdown runs; the remaining time is not
         * used.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            isCanOperate = false;
        }
    }

    /**
     * - 转义 JavaScript 单引号字符串中的特殊字符
     */
    private static String escapeJsString(String value) {
        // Escapes text so it can sit inside a single-quoted JavaScript literal in a javascript:
        // URL. Backslashes are doubled first, so the backslashes added later for quotes and line
        // breaks are not doubled again. For example, a\b becomes a\\b, and it's becomes it\'s.
        // String.valueOf turns a null argument into the four-character text null rather than
        // throwing.
        return String.valueOf(value)
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    /**
     * - 添加 flavors 基础包名
     * - @param basePackage -> flavors base package
     */
    public static void addFlavorsBasePackage(String basePackage) {
        // Only forwards the base package to PlatformHelper; nothing is checked here, so an empty
        // or null value is passed on as is.
        PlatformHelper.getInstance().setFlavorsPackage(basePackage);
    }

    /**
     * - 添加必要的授权，类似于 READ_PHONE_STATE 权限
     * - @param permission -> permission name
     */
    public static void addNecessaryPermission(String permission) {
        // Empty or null names are dropped silently, so the list only receives named permissions.
        if (FormatUtil.isEmpty(permission)) return;
        // WRITE_EXTERNAL_STORAGE and SYSTEM_ALERT_WINDOW are filtered out here and never reach the
        // necessary-permission list, even when the game asks for them.
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) return;
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) return;
        // Appends to the list held by PlatformHelper without a duplicate check here, so adding the
        // same name twice depends on how that list handles repeats.
        PlatformHelper.getInstance().getNecPermList().add(permission);
    }

    /**
     * - 调用 WebView JavaScript 方法(json 字符串传参)
     * - @param functionName -> function name
     * - @param jsonStr -> json string
     */
    public static void callJSMethodWithJsonStr(String functionName, String jsonStr) {
        // Does nothing unless PlatformHelper reports isChannelBindRequired() as true, so this only
        // works while that state is set.
        if (!PlatformHelper.getInstance().isChannelBindRequired()) return;
        if (FormatUtil.isEmpty(functionName)) return;
        // A null or empty JSON string calls the function with no arguments. Otherwise the whole
        // string is escaped and passed as one single-quoted argument, e.g. fn('{"a":1}').
        if (jsonStr == null || jsonStr.length() == 0)
            PlatformHelper.getInstance().getWebView().loadUrl("javascript:" + functionName + "()");
        else
            PlatformHelper.getInstance().getWebView().loadUrl("javascript:" + functionName + "('" + escapeJsString(jsonStr) + "')");
    }

    /**
     * - 调用 WebView JavaScript 方法(多参数)
     * - @param functionName -> function name
     * - @param params -> params[]
     */
    public static void callJSMethodWithParams(String functionName, String[] params) {
        // Uses the same isChannelBindRequired() and empty-name guards as callJSMethodWithJsonStr
        // before touching the WebView.
        if (!PlatformHelper.getInstance().isChannelBindRequired()) return;
        if (FormatUtil.isEmpty(functionName)) return;
        // A null or empty array produces a call with no arguments, e.g. javascript:fn().
        if (params == null || params.length == 0)
            PlatformHelper.getInstance().getWebView().loadUrl("javascript:" + functionName + "()");
        else {
            // Each element is escaped, wrapped in single quotes and followed by a comma. For
            // params {"a", "b'c"} this builds 'a','b\'c', (with a trailing comma); a null element
            // becomes 'null' through escapeJsString.
            String parameters = "";
            for (int i = 0; i < params.length; i++) {
                parameters += "'" + escapeJsString(params[i]) + "',";
            }
            // Removes the final comma. This is only reached when the array has at least one
            // element, so the string is never empty here.
            parameters = parameters.substring(0, parameters.length() - 1);
            PlatformHelper.getInstance().getWebView().loadUrl("javascript:" + functionName + "(" + parameters + ")");
        }
    }

    /**
     * - EGlS 平台绑定扩展账号
     * - 备注：此接口会打开绑定扩展账号界面
     */
    public static void eglsBind() {
        // A null cached account means nobody is signed in, so binding is skipped with no feedback.
        if (PlatformHelper.getInstance().getCachedAccount() == null) return;
        // The bind screen opens only for guest accounts and only when a game Activity is set;
        // other accounts return without any callback.
        if (PlatformHelper.getInstance().getCachedAccount().isGuest() && EglsBase.gameActivity != null) {
            // Clears the busy flag, unlike eglsBindLightly, which sets it. The bind screen can
            // read this flag to tell the two entry paths apart.
            SdkConfig.setBusy(false);
            Intent intent = new Intent(EglsBase.gameActivity, EglsChannelBindActivity.class);
            EglsBase.gameActivity.startActivity(intent);
        }
    }

    /**
     * - EGlS 平台绑定扩展账号
     * - 备注：此接口将传入的 accountType 值传给绑定界面
     */
    public static void eglsBindLightly(String accountType) {
        // Unlike eglsBind, this path has no guest check: any signed-in account can reach the bind
        // screen.
        if (PlatformHelper.getInstance().getCachedAccount() == null) return;
        if (EglsBase.gameActivity != null) {
            // Sets the busy flag and passes the caller's accountType string to the bind screen as
            // the "accountType" extra.
            SdkConfig.setBusy(true);
            Intent intent = new Intent(EglsBase.gameActivity, EglsChannelBindActivity.class);
            intent.putExtra("accountType", accountType);
            EglsBase.gameActivity.startActivity(intent);
        }
    }

    /**
     * - EGlS 平台提供的显示退出弹框
     */
    public static void eglsExit() {
        // Reads the dialog texts straight from EglsBase.gameActivity with no null check, so a game
        // Activity must already be set before calling this.
        final String title = EglsBase.gameActivity.getString(R.string.egls_support_dialog_text_1);
        final String positive = EglsBase.gameActivity.getString(R.string.egls_support_dialog_text_2);
        final String negative = EglsBase.gameActivity.getString(R.string.egls_support_dialog_text_3);
        String content = EglsBase.gameActivity.getString(R.string.egls_agp_sys_tip_67);
        // The dialog is built with true for its fourth argument. The positive button reports true
        // to the handler and the negative button reports false.
        DialogUtil.showDialog(EglsBase.gameActivity, title, content, true, positive, new OnDialogCallback() {
            @Override
            public void dialogCallBack(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Both buttons dismiss the dialog first. The handler is only told the choice if
                // one was registered; without a handler the choice is lost.
                if (EglsBase.isHaveSDKActionHandler()) {
                    EglsBase.getSDKActionHandler().onHandleExit(true);
                }
            }
        }, negative, new OnDialogCallback() {
            @Override
            public void dialogCallBack(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (EglsBase.isHaveSDKActionHandler()) {
                    EglsBase.getSDKActionHandler().onHandleExit(false);
                }
            }
        });
    }

    /**
     * - EGlS 平台登录
     * - @param accountType -> 账号类型
     */
    public static void eglsLogin(int accountType) {
        // Drops the call while the shared cooldown is running, so a double tap cannot open the
        // sign-in screen twice.
        if (!isCanOperate) return;
        // Starts the cooldown before any other step, so even a call that fails later still blocks
        // repeats for about 1.5 seconds.
        mOperationCDT.start();
        // The floating menu is initialised only when nobody is logged in yet; a re-login while
        // already logged in skips it.
        if (!EglsPlatformNativeHelper.isLogin()) {
            FloatMenuManager.getInstance().init();
        }
        // The integer account type is stored in SdkConfig for the sign-in screen, and the busy
        // flag is cleared. eglsLoginLightly instead sets busy and passes a string extra.
        SdkConfig.setBusy(false);
        SdkConfig.setAccountType(accountType);
        Intent intent = new Intent(EglsBase.gameActivity, EglsSignInActivity.class);
        EglsBase.gameActivity.startActivity(intent);
    }

    /**
     * - EGlS 平台登录
     * - @param accountType -> 账号类型
     * - 备注：此接口将传入的 accountType 值传给登录界面
     */
    public static void eglsLoginLightly(String accountType) {
        // Same cooldown and floating-menu steps as eglsLogin. It differs in setting the busy flag
        // and passing accountType as an Intent extra instead of through SdkConfig.
        if (!isCanOperate) return;
        mOperationCDT.start();
        if (!EglsPlatformNativeHelper.isLogin()) {
            FloatMenuManager.getInstance().init();
        }
        SdkConfig.setBusy(true);
        Intent intent = new Intent(EglsBase.gameActivity, EglsSignInActivity.class);
        intent.putExtra("accountType", accountType);
        EglsBase.gameActivity.startActivity(intent);
    }

    /**
     * - EGlS 平台通知账号登出
     */
    public static void eglsLogout() {
        // Only sets the notice-shown flag in SdkConfig; no screen is opened and the cached account
        // is not touched here.
        SdkConfig.setNoticeShown(true);
    }

    /**
     * - EGlS 平台发起支付
     * - @param amount -> 商品价格(必传参数)
     * - @param productId -> 商品 ID(根据计费点设置的 ID)
     * - @param productName -> 商品名称
     * - @param cpOrderInfo -> CP 方透传信息
     */
    @Deprecated
    public static void eglsPay(String amount, String productId, String productName, String cpOrderInfo) {
        // Passes an empty flag, so this overload behaves exactly like the five-argument version
        // with flag "".
        eglsPay(amount, productId, productName, cpOrderInfo, "");
    }

    /**
     * - EGlS 平台发起支付
     * - @param amount -> 商品价格(必传参数)
     * - @param productId -> 商品 ID(根据计费点设置的 ID)
     * - @param productName -> 商品名称
     * - @param cpOrderInfo -> CP 方透传信息
     * - @param flag -> 扩展参数
     */
    public static void eglsPay(String amount, String productId,
                               String productName, String cpOrderInfo, String flag) {
        // Cooldown comes before every other check, so a rejected payment still blocks another
        // attempt for about 1.5 seconds.
        if (!isCanOperate) return;
        mOperationCDT.start();
        // With no cached account the call returns with no toast and no callback.
        if (PlatformHelper.getInstance().getCachedAccount() == null) return;
        // Every rejection below shows the same tip text, so the caller cannot tell from the toast
        // which check failed.
        if (EglsBase.isNonePay()) {
            LogUtil.toast(EglsBase.gameActivity, EglsBase.gameActivity.getString(R.string.egls_agp_sys_tip_45));
            return;
        }
        // Compares exact strings: only empty, "0", "0.0" and "0.00" are rejected. Other spellings
        // such as "0.000" or "00" pass this check, and the amount is not parsed as a number here.
        if (FormatUtil.isEmpty(amount) || amount.equals("0")
                || amount.equals("0.0") || amount.equals("0.00")) {
            LogUtil.toast(EglsBase.gameActivity, EglsBase.gameActivity.getString(R.string.egls_agp_sys_tip_45));
            return;
        }
        if (FormatUtil.isEmpty(productId)) {
            LogUtil.toast(EglsBase.gameActivity, EglsBase.gameActivity.getString(R.string.egls_agp_sys_tip_45));
            return;
        }
        if (FormatUtil.isEmpty(productName)) {
            LogUtil.toast(EglsBase.gameActivity, EglsBase.gameActivity.getString(R.string.egls_agp_sys_tip_45));
            return;
        }
        // cpOrderInfo is only required when EglsBase.isCPGame() is true; otherwise an empty value
        // goes through.
        if (EglsBase.isCPGame()) {
            if (FormatUtil.isEmpty(cpOrderInfo)) {
                LogUtil.toast(EglsBase.gameActivity, EglsBase.gameActivity.getString(R.string.egls_agp_sys_tip_45));
                return;
            }
        }
        // Sandbox mode and the extra parameter come from the app's manifest metadata keys
        // EGLS_PAY_IS_SANDBOX and EGLS_PAY_OTHER_PARAM, with false and "" as defaults.
        boolean isSandboxMode = AppUtil.getAppMeta(EglsBase.gameActivity).getBoolean("EGLS_PAY_IS_SANDBOX", false);
        String otherParam = AppUtil.getAppMeta(EglsBase.gameActivity).getString("EGLS_PAY_OTHER_PARAM", "");
        Bundle bundle = new Bundle();
        bundle.putString("amount", amount);
        bundle.putString("productId", productId);
        bundle.putString("productName", productName);
        bundle.putString("cpOrderInfo", cpOrderInfo);
        // The currency is not a parameter; it is read from Settings.eglsPayCurrency at call time.
        bundle.putString("payUnit", Settings.eglsPayCurrency);
        bundle.putBoolean("isSandboxMode", isSandboxMode);
        bundle.putString("otherParam", otherParam);
        bundle.putString("flag", flag);
        // Server, role and level values come from the cached account, so setRoleInfo should run
        // before paying to give the payment screen current role data.
        bundle.putString("serverId", PlatformHelper.getInstance().getCachedAccount().getServerId());
        bundle.putString("roleId", PlatformHelper.getInstance().getCachedAccount().getRoleId());
        bundle.putInt("roleLevel", PlatformHelper.getInstance().getCachedAccount().getRoleLevel());
        bundle.putInt("vipLevel", PlatformHelper.getInstance().getCachedAccount().getVipLevel());
        Intent intent = new Intent(EglsBase.gameActivity, EglsPayActivity.class);
        intent.putExtras(bundle);
        EglsBase.gameActivity.startActivity(intent);
    }

    /**
     * - EGlS 平台启动分享功能
     * - eglsShare(activity, type, title, text, imgUrl, linkUrl, isNativeSDK)
     * - @param activity -> Activity
     * - @param type -> 分享类型
     * - 1微信好友分享 2微博好友分享 3QQ好友分享 4Facebook好友分享 5LINE好友分享 6naver好友分享
     * - @param title -> 分享标题
     * - @param text -> 文字信息
     * - @param imgUrl -> 图片信息
     * - @param linkUrl -> URL 连接信息
     * - @param isNativeSDK -> 微信分享参数(仅微信分享使用)
     */
    public static void eglsShare(Activity activity, int type, String title,
                                 String text, String imgUrl, String linkUrl, boolean isNativeSDK) {
        // The type picks the social channel: 1 WeChat, 2 Weibo, 3 QQ, 4 Facebook, 5 LINE and 6
        // Naver. Any other value falls to default and does nothing, with no callback.
        switch (type) {
            case 1: {
                // The results are reported as the Action.Step ordinal, this share type and a
                // message. Only WeChat and Weibo forward the error message text; QQ, Facebook,
                // LINE and Naver send an empty message on error.
                WeChatSocialHelper.WeChatShareCallback weChatShareCallback = new WeChatSocialHelper.WeChatShareCallback() {
                    @Override
                    public void onSuccess() {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleShare(Action.Step.SUCCESS.ordinal(), 1, "");
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleShare(Action.Step.CANCEL.ordinal(), 1, "");
                        }
                    }

                    @Override
                    public void onError(int err, String message) {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleShare(Action.Step.ERROR.ordinal(), 1, message);
                        }
                    }
                };
                // Each channel uses the same priority: a non-empty link shares a link, otherwise a
                // non-empty image shares an image, otherwise non-empty text shares text. When all
                // three are empty, nothing is sent and no callback fires.
                if (FormatUtil.isEmpty(linkUrl)) {
                    if (FormatUtil.isEmpty(imgUrl)) {
                        if (!FormatUtil.isEmpty(text)) {
                            WeChatSocialHelper.getInstance().shareText(activity, text, isNativeSDK, weChatShareCallback);
                        }
                    } else {
                        WeChatSocialHelper.getInstance().shareImage(activity, imgUrl, isNativeSDK, weChatShareCallback);
                    }
                } else {
                    // A link share also sends title, text and image, so a thumbnail can go with
                    // the link.
                    WeChatSocialHelper.getInstance().shareLink(activity, title, text, imgUrl, linkUrl, isNativeSDK, weChatShareCallback);
                }
                break;
            }
            case 2: {
                WeiBoHelper.WeiBoShareCallback weiBoShareCallback = new WeiBoHelper.WeiBoShareCallback() {
                    @Override
                    public void onSuccess() {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleShare(Action.Step.SUCCESS.ordinal(), 2, "");
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleShare(Action.Step.CANCEL.ordinal(), 2, "");
                        }
                    }

                    @Override
                    public void onError(int err, String message) {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleShare(Action.Step.ERROR.ordinal(), 2, message);
                        }
                    }
                };
                if (FormatUtil.isEmpty(linkUrl)) {
                    if (FormatUtil.isEmpty(imgUrl)) {
                        if (!FormatUtil.isEmpty(text)) {
                            // Weibo text and image shares also send the title, unlike WeChat.
                            WeiBoHelper.getInstance().shareText(activity, title, text, weiBoShareCallback);
                        }
                    } else {
                        WeiBoHelper.getInstance().shareImage(activity, title, text, imgUrl, weiBoShareCallback);
                    }
                } else {
                    WeiBoHelper.getInstance().shareLink(activity, title, text, imgUrl, linkUrl, weiBoShareCallback);
                }
                break;
            }
            case 3: {
                TencentHelper.TencentShareCallback tencentShareCallback = new TencentHelper.TencentShareCallback() {
                    @Override
                    public void onSuccess() {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleShare(Action.Step.SUCCESS.ordinal(), 3, "");
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleShare(Action.Step.CANCEL.ordinal(), 3, "");
                        }
                    }

                    @Override
                    public void onError(int err, String message) {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleShare(Action.Step.ERROR.ordinal(), 3, "");
                        }
                    }
                };
                if (FormatUtil.isEmpty(linkUrl)) {
                    if (FormatUtil.isEmpty(imgUrl)) {
                        if (!FormatUtil.isEmpty(text)) {
                            // QQ text shares send title and text; QQ link shares send no image,
                            // only title, text and link.
                            TencentHelper.getInstance().shareText(activity, title, text, tencentShareCallback);
                        }
                    } else {
                        TencentHelper.getInstance().shareImage(activity, imgUrl, tencentShareCallback);
                    }
                } else {
                    TencentHelper.getInstance().shareLink(activity, title, text, linkUrl, tencentShareCallback);
                }
                break;
            }
            case 4: {
                FacebookHelper.FacebookShareCallback facebookShareCallback = new FacebookHelper.FacebookShareCallback() {
                    @Override
                    public void onSuccess() {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleShare(Action.Step.SUCCESS.ordinal(), 4, "");
                        }
                    }
                    @Override
                    public void onCancel() {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleShare(Action.Step.CANCEL.ordinal(), 4, "");
                        }
                    }
                    @Override
                    public void onError(int err, String message) {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleShare(Action.Step.ERROR.ordinal(), 4, "");
                        }
                    }
                };
                if (FormatUtil.isEmpty(linkUrl)) {
                    if (FormatUtil.isEmpty(imgUrl)) {
                        // Facebook has no text-only share, so text without a link or image returns
                        // here with no callback. The return leaves the method, just as break
                        // would.
                        if (FormatUtil.isEmpty(text)) return;
                    } else {
                        FacebookHelper.getInstance().shareImage(activity, imgUrl, facebookShareCallback);
                    }
                } else {
                    // Facebook link and image shares send only the URL; title and text are not
                    // passed.
                    FacebookHelper.getInstance().shareLink(activity, linkUrl, facebookShareCallback);
                }
                break;
            }
            case 5: {
                LINEHelper.LINEShareCallback lineShareCallback = new LINEHelper.LINEShareCallback() {
                    @Override
                    public void onSuccess() {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleShare(Action.Step.SUCCESS.ordinal(), 5, "");
                        }
                    }
                    @Override
                    public void onCancel() {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleShare(Action.Step.CANCEL.ordinal(), 5, "");
                        }
                    }
                    @Override
                    public void onError(int err, String message) {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleShare(Action.Step.ERROR.ordinal(), 5, "");
                        }
                    }
                };
                if (FormatUtil.isEmpty(linkUrl)) {
                    if (FormatUtil.isEmpty(imgUrl)) {
                        if (!FormatUtil.isEmpty(text)) {
                            LINEHelper.getInstance().shareText(activity, text, lineShareCallback);
                        }
                    } else {
                        LINEHelper.getInstance().shareImage(activity, imgUrl, lineShareCallback);
                    }
                } else {
                    // LINE link and image shares send only the URL; title and text are not used
                    // for them.
                    LINEHelper.getInstance().shareLink(activity, linkUrl, lineShareCallback);
                }
                break;
            }
            case 6: {
                NaverHelper.NaverShareCallback naverShareCallback = new NaverHelper.NaverShareCallback() {
                    @Override
                    public void onSuccess() {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleShare(Action.Step.SUCCESS.ordinal(), 6, "");
                        }
                    }
                    @Override
                    public void onCancel() {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleShare(Action.Step.CANCEL.ordinal(), 6, "");
                        }
                    }
                    @Override
                    public void onError(int err, String message) {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleShare(Action.Step.ERROR.ordinal(), 6, "");
                        }
                    }
                };
                if (FormatUtil.isEmpty(linkUrl)) {
                    if (FormatUtil.isEmpty(imgUrl)) {
                        if (!FormatUtil.isEmpty(text)) {
                            NaverHelper.getInstance().shareText(activity, title, text, naverShareCallback);
                        }
                    } else {
                        NaverHelper.getInstance().shareImage(activity, title, text, imgUrl, naverShareCallback);
                    }
                } else {
                    // Naver link shares go through shareText, with the link URL given in place of
                    // the text body.
                    NaverHelper.getInstance().shareText(activity, title, linkUrl, naverShareCallback);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * - EGlS 平台间接通知游戏切换账号
     */
    public static void eglsSwitch() {
        // Needs a cached account. It sets the notice-shown flag as eglsLogout does, then reopens
        // the sign-in screen so the player can pick another account.
        if (PlatformHelper.getInstance().getCachedAccount() == null) return;
        SdkConfig.setNoticeShown(true);
        Intent intent = new Intent(EglsBase.gameActivity, EglsSignInActivity.class);
        EglsBase.gameActivity.startActivity(intent);
    }

    /**
     * - EGlS 平台启动个人中心
     * - 备注：最近账号类型为 "0" 时打开绑定界面
     */
    public static void eglsUserCenter() {
        // Reads the most recent player row from the local database to decide which screen to open.
        DatabaseManager databaseManager = new DatabaseManager(EglsBase.gameActivity);
        Cursor cursor = databaseManager.queryPlayersWithLast();
        String accType = null;
        // accType stays null when the query gives no cursor or no rows; that case goes to the user
        // center, not the bind screen.
        if (cursor != null && cursor.moveToFirst()) {
            accType = cursor.getString(cursor.getColumnIndex("account_type"));
        }
        // The cursor and database are closed before any screen is started, so no database handle
        // stays open while the next Activity runs.
        if (cursor != null) {
            cursor.close();
        }
        databaseManager.close();
        // An account type of "0" opens the bind screen instead of the user center. Comparing from
        // the literal keeps a null accType from throwing.
        if ("0".equals(accType)) {
            Intent intent = new Intent(EglsBase.gameActivity, EglsChannelBindActivity.class);
            EglsBase.gameActivity.startActivity(intent);
        } else {
            Intent intent = new Intent(EglsBase.gameActivity, EglsUserCenterActivity.class);
            EglsBase.gameActivity.startActivity(intent);
        }
    }

    /**
     * - 获取谷歌游戏助手对象
     */
    public static GoogleGamesHelper getGoogleGamesHelper() {
        // Returns the shared GoogleGamesHelper instance so the game can call it directly; nothing
        // is set up here.
        return GoogleGamesHelper.getInstance();
    }

    /**
     * - 获取 Facebook 日志对象
     */
    public static FacebookLogger getFacebookLogger() {
        // Gives the game the shared FacebookLogger instance, with no extra setup done here.
        return FacebookLogger.getInstance();
    }

    /**
     * - 获取 Facebook 对象
     */
    public static FacebookHelper getFacebookHelper() {
        // Gives the game the same FacebookHelper singleton that the share code above uses.
        return FacebookHelper.getInstance();
    }

    /**
     * - 隐藏游戏悬浮按钮
     */
    public static void hideFloateMenu() {
        // Hiding only happens while logged in; before login the call has no effect.
        if (EglsPlatformNativeHelper.isLogin()) {
            FloatMenuManager.getInstance().hide();
        }
    }

    /**
     * - 游戏开发者初始化 SDK
     *
     * @param activity -> 游戏 Activity
     */
    public static void initActivity(Activity activity,
                                    String intent,
                                    SDKActionHandler handler) {
        // Defaults backExitEnable to false and delegates to the four-argument version.
        initActivity(activity, intent, false, handler);
    }

    /**
     * - 游戏开发者初始化 SDK
     *
     * @param activity -> 游戏 Activity
     */
    public static void initActivity(Activity activity,
                                    String intent,
                                    boolean backExitEnable,
                                    SDKActionHandler handler) {
        // Set SDK ActionHandler
        EglsBase.setSDKActionHandler(handler);
        // Init SDK
        PlatformHelper.getInstance().initSdk(activity, intent, backExitEnable);
    }

    /**
     * - 游戏开发者初始化 SDK (Application)
     */
    public static void initApplication(Application application) {
        // Setup at Application level, separate from initActivity; this class does not check which
        // one ran first.
        PlatformHelper.getInstance().initApplication(application);
    }

    /**
     * - Activity 重写方法处理
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result unchanged to EglsBase, where the helpers can pick up results from
        // the screens they started.
        EglsBase.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * - Activity 重写方法处理
     */
    public static void onDestroy() {
        // Tears down the native helper first, then PlatformHelper, the floating menu and payment,
        // and EglsBase last.
        EglsPlatformNativeHelper.destroy();
        PlatformHelper.getInstance().release();
        FloatMenuManager.getInstance().onDestroy();
        EglsPaymentHelper.getInstance().onDestroy();
        EglsBase.onDestroy();
    }

    /**
     * - 游戏登录成功应走此接口
     */
    public static void onEnterGame() {
        try {
            // All store-related steps are skipped for the CN publishment; only requestSdkActivity
            // runs there.
            if (!EglsBase.isCNPublishment()) {
                // Checks Google Play, MyCard and OneStore in turn for unfinished purchases each
                // time the game is entered.
                GooglePlayHelper.getInstance().checkUnFinishedPurchase();
                MyCardHelper.getInstance().checkUnFinishedPurchase();
                OneStoreHelperV5.getInstance().checkUnFinishedPurchase();
                // The Naver cafe request runs once per KR flag: the flag is cleared right after,
                // so later calls skip it until something sets it again.
                if (PlatformHelper.getInstance().isKrPublishment()) {
                    NaverHelper.getInstance().requestNaverCafe(EglsBase.gameActivity, 0,
                            EglsPlatformNativeHelper.getLoginPassportAccountId(), false, false);
                    PlatformHelper.getInstance().setKrPublishment(false);
                }
                // Google Games achievements are signed in for Google accounts and signed out for
                // all others. This reads the cached account with no null check.
                if (PlatformHelper.getInstance().getCachedAccount().isGoogleAccount()) {
                    GoogleGamesHelper.getInstance().signInAchievement();
                } else {
                    GoogleGamesHelper.getInstance().signOutAchievement();
                }
            }
            // Requests SDK activity data with an empty argument, after the store checks.
            PlatformHelper.getInstance().requestSdkActivity("");
        } catch (Exception e) {
            // Any exception is printed and swallowed, so a failure in one step skips every later
            // step, including requestSdkActivity, without telling the game.
            e.printStackTrace();
        }
    }

    /**
     *  Activity onNewIntent method handle
     */
    public static void onNewIntent(Intent intent) {
        // Stores the new Intent on the game Activity so later getIntent() calls see it; it is
        // ignored when either value is null.
        if (EglsBase.gameActivity == null) return;
        if (intent == null) return;
        EglsBase.gameActivity.setIntent(intent);
    }

    /**
     * Pauses the floating menu before EglsBase, mirroring onResume.
     */
    public static void onPause() {
        FloatMenuManager.getInstance().onPause();
        EglsBase.onPause();
    }

    /**
     * Passes the permission result on unchanged so PermissionUtil can finish any request it
     * started.
     */
    public static void onRequestPermissionsResult(Activity activity,
                                                  int requestCode,
                                                  String[] permissions,
                                                  int[] grantResults) {
        PermissionUtil.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * The menu resumes first and is then shown only when logged in; payment and base layers resume
     * after it.
     */
    public static void onResume() {
        FloatMenuManager.getInstance().onResume();
        if (EglsPlatformNativeHelper.isLogin()) {
            FloatMenuManager.getInstance().show();
        }
        EglsPaymentHelper.getInstance().onResume();
        EglsBase.onResume();
    }

    /**
     * - 开启 Facebook 运营界面
     * - @param enableJoin -> 是否允许加入
     * - @param enableShare -> 是否允许分享
     */
    public static void openFacebookOperation(Activity activity,
                                             boolean enableJoin,
                                             boolean enableShare,
                                             final OnSimpleActionCallback notifyCallback,
                                             final OnSimpleActionCallback errorCallback) {
        // Both callbacks are stored on the PlatformHelper singleton before the screen starts, so a
        // later call replaces the callbacks of an earlier one.
        PlatformHelper.getInstance().setNotifyCallback(notifyCallback);
        PlatformHelper.getInstance().setErrorCallback(errorCallback);
        // The activityType extra tells the shared operation screen which mode to show; here
        // Facebook with the join and share switches.
        Intent intent = new Intent(activity, EglsOperationActivity.class);
        intent.putExtra("activityType", "FACEBOOK_OPERATION");
        intent.putExtra("isEnableJoin", enableJoin);
        intent.putExtra("isEnableShare", enableShare);
        activity.startActivity(intent);
    }

    /**
     * - EGlS 平台提供的好评功能
     * - 备注：调用此接口将创建具备好评功能的 Activity
     * - @param activity -> 游戏 Activity
     */
    public static void openFiveStarReview(Activity activity, final OnSimpleActionCallback actionCallback) {
        // The callback is kept on PlatformHelper, and the same operation screen is opened in
        // APP_RATING mode.
        PlatformHelper.getInstance().setActionCallback(actionCallback);
        Intent intent = new Intent(activity, EglsOperationActivity.class);
        intent.putExtra("activityType", "APP_RATING");
        activity.startActivity(intent);
    }

    /**
     * - EGlS 平台提供的 LINE 推广功能
     * - 备注：调用此接口将创建 LINE 推广 Activity
     * - @param activity -> 游戏 Activity
     */
    public static void openLINEPromotion(Activity activity, final OnSimpleActionCallback lineCallback) {
        // The callback is stored as PlatformHelper's success callback, and the operation screen is
        // opened in LINE_PROMOTION mode.
        PlatformHelper.getInstance().setSuccessCallback(lineCallback);
        Intent intent = new Intent(activity, EglsOperationActivity.class);
        intent.putExtra("activityType", "LINE_PROMOTION");
        activity.startActivity(intent);
    }

    /**
     * Like the other setEnable* switches, this only writes a static SdkConfig flag; it takes
     * effect when a screen reads it later.
     */
    public static void setEnableAliPay(boolean enabled) {
        SdkConfig.aliPayEnabled = enabled;
    }

    /**
     * - 控制是否开启轮播
     */
    public static void setEnableBannerSwitch(boolean enabled) {
        // Despite the banner wording, this calls PlatformHelper.setSdkEnabled with the value.
        PlatformHelper.getInstance().setSdkEnabled(enabled);
    }

    /**
     * Writes the CR sign-in flag in SdkConfig for the sign-in screen to read.
     */
    public static void setEnableCRSignIn(boolean enabled) {
        SdkConfig.crSignInEnabled = enabled;
    }

    public static void setEnableFacebookSignIn(boolean enabled) {
        SdkConfig.facebookSignInEnabled = enabled;
    }

    public static void setEnableGoogleSignIn(boolean enabled) {
        SdkConfig.googleSignInEnabled = enabled;
    }

    /**
     * - 控制是否显示游客登录选项
     */
    public static void setEnableGuestSignIn(boolean enabled) {
        // Stores whether the guest option is offered; it affects sign-in screens opened after this
        // call.
        SdkConfig.guestSignInEnabled = enabled;
    }

    public static void setEnableQQSignIn(boolean enabled) {
        SdkConfig.qqSignInEnabled = enabled;
    }

    /**
     * - 控制游戏悬浮按钮是否需要显示
     */
    public static void setEnableShowFloateMenu(boolean enabled) {
        // Only records whether the menu may show; show and hide still depend on login state.
        FloatMenuManager.getInstance().setEnabled(enabled);
    }

    public static void setEnableWeChatPay(boolean enabled) {
        SdkConfig.weChatPayEnabled = enabled;
    }

    public static void setEnableWeChatSignIn(boolean enabled) {
        SdkConfig.weChatSignInEnabled = enabled;
    }

    /**
     * - 设置权限说明文字
     * - @param content -> 权限说明文件内容
     */
    public static void setPermissionContent(String content) {
        // Stores the explanation text shown with permission requests; no validation is done here.
        PlatformHelper.getInstance().setPermissionContent(content);
    }

    /**
     * - 设置角色数据
     * - @param bundle -> 角色信息
     */
    public static void setRoleInfo(Bundle bundle) {
        // A null bundle is ignored. Otherwise the role data updates the cached game role that
        // eglsPay later reads for server and role fields.
        if (bundle != null) PlatformHelper.getInstance().updateGameRole(bundle);
    }

    /**
     * - 开启游戏悬浮按钮
     */
    public static void showFloateMenu() {
        // Like hideFloateMenu, this acts only while logged in.
        if (EglsPlatformNativeHelper.isLogin()) {
            FloatMenuManager.getInstance().show();
        }
    }

}
