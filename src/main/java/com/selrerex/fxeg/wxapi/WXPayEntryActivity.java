package com.selrerex.fxeg.wxapi;

import com.norlavex.payment.wechat.WeChatPayEntryActivity;

/**
 * 微信支付回调Activity
 */
public class WXPayEntryActivity extends WeChatPayEntryActivity {

}
