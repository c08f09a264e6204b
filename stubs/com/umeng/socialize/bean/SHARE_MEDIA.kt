// Stand-in for Umeng U-Share's platform names (not served): only the one platform the app asks for.
package com.umeng.socialize.bean

enum class SHARE_MEDIA {
    WEIXIN
}
