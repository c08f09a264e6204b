// Stand-in for Umeng U-Share's authorization callback (not served), with the four calls the login screen implements.
package com.umeng.socialize

import com.umeng.socialize.bean.SHARE_MEDIA

interface UMAuthListener {
    fun onStart(share_media: SHARE_MEDIA?)
    fun onComplete(share_media: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?)
    fun onError(share_media: SHARE_MEDIA?, action: Int, t: Throwable?)
    fun onCancel(share_media: SHARE_MEDIA?, action: Int)
}
