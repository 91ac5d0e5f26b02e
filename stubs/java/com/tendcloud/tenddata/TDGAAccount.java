// Stand-in for the TalkingData Game Analytics SDK's TDGAAccount (the player's account).
package com.tendcloud.tenddata;

/**
 * Instances come only from setAccount, and each call is recorded in TalkingDataGA.tracked.
 */
public class TDGAAccount {
    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        TalkingDataGA.keep("setAccount " + accountId);
        return new TDGAAccount(accountId);
    }

    public void setAccountType(AccountType type) {
        TalkingDataGA.keep("setAccountType " + accountId + " " + type);
    }

    public enum AccountType {
        ANONYMOUS, TYPE1, TYPE2, TYPE3, TYPE4, TYPE5, TYPE6
    }
}
