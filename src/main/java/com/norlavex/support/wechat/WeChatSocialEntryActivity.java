/*
 * Receives WeChat SDK callback intents and turns them into calls on the sign-in or share callback
 * held by the WeChatSocialHelper singleton. Both onCreate and onNewIntent hand the intent to the
 * helper's IWXAPI, which calls back onReq or onResp on this page. onResp sends auth responses to
 * onSignInResponse and every other response type to onShareResponse, then closes the page. The
 * helper must already have created its API object and stored a callback before WeChat returns
 * here, because both are read from the singleton at that moment.
 */
package com.norlavex.support.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norlavex.support.utils.LogUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信社交系统回调入口页面
 */

public class WeChatSocialEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the SDK does not recognise the intent, no callback will follow, so the page closes at
        // once instead of staying open and empty.
        if (!WeChatSocialHelper.getInstance().getIWXAPI().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent() below return the new one; otherwise the
        // SDK would read again the intent this page was first started with.
        setIntent(intent);
        if (!WeChatSocialHelper.getInstance().getIWXAPI().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Only logs the type; no request type gets any handling in the switch below.
        LogUtil.debug("WeChatSocialEntryActivity -> onReq():type = " + baseReq.getType());
        switch (baseReq.getType()) {
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtil.debug("WeChatSocialEntryActivity -> onResp():type = " + baseResp.getType());
        // Only COMMAND_SENDAUTH counts as sign-in; any other response type is reported through the
        // share callback.
        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:

                onSignInResponse(baseResp);

                break;

            default:

                onShareResponse(baseResp);

                break;
        }

        // Closes the page after each response, whatever its type, so it does not stay on top of
        // the app once the result has been passed on.
        finish();
    }

    private void onSignInResponse(BaseResp baseResp) {
        // The cast holds because onResp calls this method only for COMMAND_SENDAUTH responses.
        SendAuth.Resp resp = ((SendAuth.Resp) baseResp);
        LogUtil.debug("WeChatSocialEntryActivity -> onSignInResponse():errCode = " + baseResp.errCode);
        LogUtil.debug("WeChatSocialEntryActivity -> onSignInResponse():authCode = " + resp.code);
        // Error codes outside the cases listed below fall through the switch, and the callback
        // gets no call at all.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // The stored state is read and cleared even when no callback is set, so each login
                // request can be matched at most once.
                boolean stateMatched = WeChatSocialHelper.getInstance().checkSignInState(resp.state);
                if (WeChatSocialHelper.getInstance().getWeChatSignInCallback() != null) {
                    if (stateMatched) {
                        WeChatSocialHelper.getInstance().getWeChatSignInCallback().onSuccess(resp.code);
                    } else {
                        // A success whose state differs from the one sent by requestLogin is
                        // reported as ERR_AUTH_DENIED, and the auth code is not handed out.
                        WeChatSocialHelper.getInstance().getWeChatSignInCallback().onError(BaseResp.ErrCode.ERR_AUTH_DENIED, baseResp.errStr);
                    }
                }
                break;

            // These failures pass WeChat's own errCode and errStr through unchanged.
            case BaseResp.ErrCode.ERR_COMM:
            case BaseResp.ErrCode.ERR_SENT_FAILED:
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_UNSUPPORT:
            case BaseResp.ErrCode.ERR_BAN:
                if (WeChatSocialHelper.getInstance().getWeChatSignInCallback() != null) {
                    WeChatSocialHelper.getInstance().getWeChatSignInCallback().onError(baseResp.errCode, baseResp.errStr);
                }
                break;

            // A user cancel maps to onCancel, not to onError.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (WeChatSocialHelper.getInstance().getWeChatSignInCallback() != null) {
                    WeChatSocialHelper.getInstance().getWeChatSignInCallback().onCancel();
                }
                break;
        }
    }

    private void onShareResponse(BaseResp baseResp) {
        LogUtil.debug("WeChatSocialEntryActivity -> onShareResponse():errCode = " + baseResp.errCode);
        // This uses the same mapping as sign-in, but onSuccess carries no data; codes not listed
        // produce no callback.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (WeChatSocialHelper.getInstance().getWeChatShareCallback() != null) {
                    WeChatSocialHelper.getInstance().getWeChatShareCallback().onSuccess();
                }
                break;

            case BaseResp.ErrCode.ERR_COMM:
            case BaseResp.ErrCode.ERR_SENT_FAILED:
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_UNSUPPORT:
            case BaseResp.ErrCode.ERR_BAN:
                if (WeChatSocialHelper.getInstance().getWeChatShareCallback() != null) {
                    WeChatSocialHelper.getInstance().getWeChatShareCallback().onError(baseResp.errCode, baseResp.errStr);
                }
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (WeChatSocialHelper.getInstance().getWeChatShareCallback() != null) {
                    WeChatSocialHelper.getInstance().getWeChatShareCallback().onCancel();
                }
                break;
        }
    }
}
