// Stand-in for the WeChat Open SDK's WXAPIFactory, and for the WeChat app it talks to. Like WeChat,
// it answers a request by starting the app's <package>.wxapi.WXEntryActivity (sign-in, share) or
// <package>.wxapi.WXPayEntryActivity (pay) with the answer in the intent, which handleIntent reads.
// Sign-in answers one test user's code (TEST_AUTH_CODE) with the request's state; shares are done;
// pay is cancelled by the user unless a test sets userPays.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {
    public static final String TEST_AUTH_CODE = "wx-test-user-code";

    /** Set only by tests: the user pays instead of cancelling. */
    public static boolean userPays = false;

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return id != null && id.length() > 0;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Intent answer = new Intent();
                answer.putExtra("wx_type", req.getType());
                answer.putExtra("wx_transaction", req.transaction);
                String entry = ".wxapi.WXEntryActivity";
                int err = BaseResp.ErrCode.ERR_OK;
                if (req instanceof SendAuth.Req) {
                    answer.putExtra("wx_code", TEST_AUTH_CODE);
                    answer.putExtra("wx_state", ((SendAuth.Req) req).state);
                } else if (req instanceof PayReq) {
                    entry = ".wxapi.WXPayEntryActivity";
                    err = userPays ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
                } else if (req instanceof SendMessageToWX.Req) {
                    System.out.println("[WeChat] shared " + ((SendMessageToWX.Req) req).message);
                }
                answer.putExtra("wx_err", err);
                answer.setClassName(context.getPackageName(), context.getPackageName() + entry);
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                System.out.println("[WeChat] request type " + req.getType() + " -> " + entry + " errCode " + err);
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("wx_type")) {
                    return false;
                }
                final int type = intent.getIntExtra("wx_type", 0);
                BaseResp resp;
                if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("wx_code");
                    auth.state = intent.getStringExtra("wx_state");
                    resp = auth;
                } else {
                    resp = new BaseResp() {
                        @Override
                        public int getType() {
                            return type;
                        }
                    };
                }
                resp.errCode = intent.getIntExtra("wx_err", BaseResp.ErrCode.ERR_COMM);
                resp.errStr = resp.errCode == BaseResp.ErrCode.ERR_OK ? "" : "errCode " + resp.errCode;
                handler.onResp(resp);
                return true;
            }
        };
    }
}
