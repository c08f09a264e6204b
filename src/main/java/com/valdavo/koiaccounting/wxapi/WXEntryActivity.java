/*
 * Declares an activity that takes all its behavior from the Umeng WeChat callback activity and
 * adds no code of its own.
 */
package com.valdavo.koiaccounting.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class WXEntryActivity extends WXCallbackActivity {

    public static final int $stable = 0;

}
