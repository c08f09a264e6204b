// Stand-in for Umeng U-Share's PlatformConfig (not served): it accepts the WeChat app id, secret and file
// provider authority that App.onCreate hands it; nothing here talks to WeChat.
package com.umeng.socialize

object PlatformConfig {
    fun setWeixin(appId: String, appSecret: String) = Unit

    fun setWXFileProvider(authority: String) = Unit
}
