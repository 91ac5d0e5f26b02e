/*
 * Holds one player's login identity (account, password, mobile, mail, uid, tokens, nickname,
 * channel data) and current game role (server, role id and name, level, VIP level, balance) as a
 * Serializable bean. Setters store values and most getters return them as held. Four setters can
 * store the AppUtil.enCode form instead of the raw value, and the is...Account checks compare
 * accountType against fixed codes.
 */
package com.norlavex.platform.model;

import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;

import java.io.Serializable;

/**
 * Serializable holder for a player's account and game role. Every field starts null or 0 until it
 * is set.
 */
public class AccountInfo implements Serializable {

    private int flags = 0;

    private int roleLevel;

    private String userAccount;

    private int vipLevel;

    /**
     * loginType is stored separately from accountType and nothing in this class relates the two;
     * the is...Account checks below read only accountType.
     */
    private String loginType;

    /**
     * Holds either the raw or the AppUtil.enCode form, whichever setPassword last chose; no field
     * records which form it is.
     */
    private String password;

    private String eglsUid;

    private String mobile;

    private String eglsToken;

    private String channelToken;

    private String mail;

    /**
     * Unlike userAccount, this account string has no isEncrypt option and is always stored exactly
     * as passed in.
     */
    private String eglsAccount;

    private String nickname;

    private String accountType;

    private String channelUid;

    private String channelExtra;

    private int roleBalance;

    private String serverId;

    private String roleId;

    private String serverName;

    private String roleName;

    public String getAccountType() {
        return accountType;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public String getLoginType() {
        return loginType;
    }

    /**
     * Returns the field as stored, so if setPassword was last called with isEncrypt false, the
     * result is the plain password despite the method name.
     */
    public String getEncodedPassword() {
        return password;
    }

    public String getEglsUid() {
        return eglsUid;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEglsToken() {
        return eglsToken;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public String getMail() {
        return mail;
    }

    public String getEglsAccount() {
        return eglsAccount;
    }

    public String getNickname() {
        return nickname;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public String getChannelExtra() {

        // Anything FormatUtil.isEmpty reports as empty comes back as "", so callers can pass it on
        // directly.
        return FormatUtil.isEmpty(channelExtra)?"":channelExtra;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    /**
     * There is no range check: any int, negative included, is stored as given; the same holds for
     * vipLevel and roleBalance.
     */
    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    /**
     * With isEncrypt true, the AppUtil.enCode result is stored and getUserAccount() returns that
     * encoded form. The caller must know which form was stored. The password, mobile and mail
     * setters below follow the same rule.
     */
    public void setUserAccount(String userAccount, boolean isEncrypt) {
        // The flag is not remembered; each call simply overwrites the field, so a later call with
        // false replaces an encoded value with the raw one.
        if (isEncrypt) {
            this.userAccount = AppUtil.enCode(userAccount);
        } else {
            this.userAccount = userAccount;
        }
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setPassword(String password, boolean isEncrypt) {
        if (isEncrypt) {
            this.password = AppUtil.enCode(password);
        } else {
            this.password = password;
        }

    }

    public void setEglsUid(String eglsUid) {
        this.eglsUid = eglsUid;
    }

    public void setMobile(String mobile, boolean isEncrypt) {
        if (isEncrypt) {
            this.mobile = AppUtil.enCode(mobile);
        } else {
            this.mobile = mobile;
        }
    }

    public void setEglsToken(String eglsToken) {
        this.eglsToken = eglsToken;
    }

    public void setChannelToken(String channelToken) {
        this.channelToken = channelToken;
    }

    public void setMail(String mail, boolean isEncrypt) {
        if (isEncrypt) {
            this.mail = AppUtil.enCode(mail);
        } else {
            this.mail = mail;
        }
    }

    public void setEglsAccount(String eglsAccount) {
        this.eglsAccount = eglsAccount;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    /**
     * channelExtra is stored even when null or empty; the emptiness check happens only when it is
     * read.
     */
    public void setChannelExtra(String channelExtra) {
        this.channelExtra = channelExtra;
    }

    public void setRoleBalance(int roleBalance) {
        this.roleBalance = roleBalance;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * Account types: "0" guest, "1" EGLS account, "2" Google, "3" Facebook, "4" WeChat, "5" QQ,
     * "6" CR. The type must be set before any of these checks, because a null accountType throws
     * NullPointerException.
     */
    public boolean isGuest() {
        // Matching is exact and case-sensitive, so a type stored as "00" or " 0" matches no code:
        // all seven checks return false for it. For "4", only isWeChatAccount is true.
        return accountType.equals("0");
    }

    public boolean isEglsAccount() {
        return accountType.equals("1");
    }

    public boolean isWeChatAccount() {

        return accountType.equals("4");
    }

    public boolean isQQAccount() {
        return accountType.equals("5");
    }

    public boolean isGoogleAccount() {
        return accountType.equals("2");
    }

    public boolean isFacebookAccount() {
        return accountType.equals("3");
    }

    public boolean isCRAccount() {
        return accountType.equals("6");
    }

}
