package com.selrerex.fxeg.wxapi;

import com.norlavex.support.wechat.WeChatSocialEntryActivity;

/**
 * 微信登陆分享回调Activity
 */
public class WXEntryActivity extends WeChatSocialEntryActivity {

}
