package com.norlavex.support.facebook;

/**
 * Facebook 好友信息
 */
public class FacebookUserFriend extends FacebookUser {
}
