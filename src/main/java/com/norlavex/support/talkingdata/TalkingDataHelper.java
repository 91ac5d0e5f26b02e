/*
 * Wraps the TalkingData game-analytics SDK behind a single shared instance that reads its settings
 * from the app's manifest metadata. initApplication must run first: it sets the enable flag from
 * "talkingdata_enable" and marks the helper ready only when both an app id and a channel id are
 * present, in which case it starts the SDK. setAccount and trackEventCustom then do nothing while
 * disabled, and while enabled but not ready they only log a "not ready" error. Each call is
 * written both to the debug log and to the EglsWatcher text output.
 */
package com.norlavex.support.talkingdata;

import android.app.Application;

import com.norlavex.support.components.EglsWatcher;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.Map;

/**
 * Until initApplication has run, isEnable is false, so every other method is a silent no-op.
 */
public class TalkingDataHelper {

    private static TalkingDataHelper instance = null;
    /**
     * Set only by initApplication from the "talkingdata_enable" metadata flag, defaulting to false
     * when the key is absent.
     */
    private boolean isEnable = false;
    /**
     * True only after initApplication found both ids non-empty and called TalkingDataGA.init; it
     * stays false when the feature is disabled.
     */
    private boolean checkState = false;

    private TalkingDataHelper() {

    }

    public static TalkingDataHelper getInstance() {
        if (instance == null) {
            instance = new TalkingDataHelper();
        }
        return instance;
    }

    public void initApplication(Application application) {
        isEnable = AppUtil.getAppMeta(application).getBoolean("talkingdata_enable", false);
        if (isEnable) {
            final String tdAppId = AppUtil.getAppMeta(application).getString("talkingdata_app_id", "");
            LogUtil.debug("TalkingDataHelper -> initApplication():tdAppId = " + tdAppId);
            final String tdChannelId = AppUtil.getAppMeta(application).getString("talkingdata_channel_id", "");
            LogUtil.debug("TalkingDataHelper -> initApplication():tdChannelId = " + tdChannelId);
            // Either id missing leaves the SDK uninitialised, so later calls log "not ready"
            // rather than reach the SDK.
            if (FormatUtil.isEmpty(tdAppId) || FormatUtil.isEmpty(tdChannelId)) {
                checkState = false;
            } else {
                checkState = true;
                TalkingDataGA.init(application, tdAppId, tdChannelId);
            }
        }
    }

    public boolean isReady() {
        return checkState;
    }

    /**
     * Registers uid with the SDK and maps accountType "0" to ANONYMOUS and "1" through "6" to
     * TYPE1 through TYPE6; any other string registers the account without setting a type.
     */
    public void setAccount(String accountType, String uid) {
        if (isEnable) {
            if (isReady()) {
                TDGAAccount tdgaAccount = TDGAAccount.setAccount(uid);
                if (accountType.equals("0")) {
                    tdgaAccount.setAccountType(TDGAAccount.AccountType.ANONYMOUS);
                } else if (accountType.equals("1")) {
                    tdgaAccount.setAccountType(TDGAAccount.AccountType.TYPE1);
                } else if (accountType.equals("2")) {
                    tdgaAccount.setAccountType(TDGAAccount.AccountType.TYPE2);
                } else if (accountType.equals("3")) {
                    tdgaAccount.setAccountType(TDGAAccount.AccountType.TYPE3);
                } else if (accountType.equals("4")) {
                    tdgaAccount.setAccountType(TDGAAccount.AccountType.TYPE4);
                } else if (accountType.equals("5")) {
                    tdgaAccount.setAccountType(TDGAAccount.AccountType.TYPE5);
                } else if (accountType.equals("6")) {
                    tdgaAccount.setAccountType(TDGAAccount.AccountType.TYPE6);
                }
                LogUtil.debug("TalkingDataHelper -> setAccount(" + accountType + "," + uid + ")");
                EglsWatcher.getInstance().appendText("TalkingDataHelper -> setAccount(" + accountType + "," + uid + ")");
            } else {
                LogUtil.error("TalkingDataHelper -> setAccount(" + accountType + "," + uid + "):not ready");
                EglsWatcher.getInstance().appendText("TalkingDataHelper -> setAccount(" + accountType + "," + uid + "):not ready");
            }
        }
    }

    public void trackEventCustom(String event, Map<String, Object> data) {
        if (isEnable) {
            if (isReady()) {
                // A null or empty map takes the else branch and sends the event with no
                // parameters; otherwise each key and value is logged before the whole map is sent
                // in one call.
                if ((data != null && data.size() > 0)) {
                    for (Map.Entry<String, Object> entry : data.entrySet()) {
                        LogUtil.debug("TalkingDataHelper -> trackEventCustom(" + event + "):" + entry.getKey() + " = " + entry.getValue());
                        EglsWatcher.getInstance().appendText("TalkingDataHelper -> trackEventCustom(" + event + "):" + entry.getKey() + " = " + entry.getValue());
                    }
                    TalkingDataGA.onEvent(event, data);
                } else {
                    LogUtil.debug("TalkingDataHelper -> trackEventCustom(" + event + ")");
                    EglsWatcher.getInstance().appendText("TalkingDataHelper -> trackEventCustom(" + event + ")");
                    TalkingDataGA.onEvent(event);
                }
            } else {
                LogUtil.error("TalkingDataHelper -> trackEventCustom(" + event + "):not ready");
                EglsWatcher.getInstance().appendText("TalkingDataHelper -> trackEventCustom(" + event + "):not ready");
            }
        }
    }
}
