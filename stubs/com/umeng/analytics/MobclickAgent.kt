// Stand-in for Umeng's MobclickAgent (not served): page and click events are accepted and dropped.
package com.umeng.analytics

import android.content.Context

object MobclickAgent {
    fun onEvent(context: Context?, eventId: String?, label: String?) = Unit
}
