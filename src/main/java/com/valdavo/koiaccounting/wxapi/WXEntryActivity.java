package com.valdavo.koiaccounting.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

import r1.a0_2;

/**
 * Carries no code of its own; all behaviour comes from the WXCallbackActivity base class.
 */
@a0_2(parameters = 1)
public final class WXEntryActivity extends WXCallbackActivity {

    public static final int $stable = 0;

}
