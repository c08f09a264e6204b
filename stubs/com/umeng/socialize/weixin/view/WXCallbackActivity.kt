// Stand-in for Umeng U-Share's WeChat callback screen (not served): WeChat never calls back on this device, so
// the screen only closes itself.
package com.umeng.socialize.weixin.view

import android.app.Activity
import android.os.Bundle

open class WXCallbackActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
