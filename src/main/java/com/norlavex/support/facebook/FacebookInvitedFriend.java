package com.norlavex.support.facebook;

/**
 * Facebook 已邀请的好友信息
 */
public class FacebookInvitedFriend extends FacebookUser {
}
