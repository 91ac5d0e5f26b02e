package com.norlavex.platform.model;

import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;

import java.io.Serializable;

/**
 * Serializable holder for account and order results returned by the platform. Every field starts
 * null or 0 until it is set.
 */
public class AccountInfo implements Serializable {

    private int flags = 0;

    private int resultCode;

    private String token;

    private int level;

    private String userId;

    private String password;

    private String channel;

    private String sessionKey;

    private String mobile;

    private String email;

    private String signature;

    private String nickname;

    private String extra;

    private String status;

    private String deviceId;

    private String message;

    private int retryCount;

    private String url;

    private String title;

    private String callbackUrl;

    private String remark;

    public String getStatus() {
        return status;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getToken() {
        return token;
    }

    public int getVipLevel() {
        return level;
    }

    public String getUserId() {
        return userId;
    }

    public String getEncodedPassword() {
        return password;
    }

    public String getChannel() {
        return channel;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getSignature() {
        return signature;
    }

    public String getNickname() {
        return nickname;
    }

    public String getExtra() {
        return extra;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getMessage() {

        // Anything FormatUtil.isEmpty reports as empty comes back as "", so callers can show the
        // message directly.
        return FormatUtil.isEmpty(message)?"":message;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * With isEncrypt true, the AppUtil.enCode result is stored and getToken() returns that encoded
     * form. The caller must know which form was stored. The password, session key and signature
     * setters below follow the same rule.
     */
    public void setToken(String token, boolean isEncrypt) {
        if (isEncrypt) {
            this.token = AppUtil.enCode(token);
        } else {
            this.token = token;
        }
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPassword(String password, boolean isEncrypt) {
        if (isEncrypt) {
            this.password = AppUtil.enCode(password);
        } else {
            this.password = password;
        }

    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setSessionKey(String sessionKey, boolean isEncrypt) {
        if (isEncrypt) {
            this.sessionKey = AppUtil.enCode(sessionKey);
        } else {
            this.sessionKey = sessionKey;
        }
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSignature(String signature, boolean isEncrypt) {
        if (isEncrypt) {
            this.signature = AppUtil.enCode(signature);
        } else {
            this.signature = signature;
        }
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRetryCount(int count) {
        this.retryCount = count;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Status codes: "0" success, "1" pending, "2" failed, "3" timeout, "4" closed, "5" refunded,
     * "6" unknown. Status must be set before any of these checks, because a null status throws
     * NullPointerException.
     */
    public boolean isSuccess() {
        return status.equals("0");
    }

    public boolean isPending() {
        return status.equals("1");
    }

    public boolean isClosed() {

        return status.equals("4");
    }

    public boolean isRefunded() {
        return status.equals("5");
    }

    public boolean isFailed() {
        return status.equals("2");
    }

    public boolean isTimeout() {
        return status.equals("3");
    }

    public boolean isUnknown() {
        return status.equals("6");
    }

}
