// Stand-in for Umeng U-Share's UMShareAPI (not served; sign-in services are not rebuilt). It answers as a device
// without WeChat installed: getPlatformInfo reports onError. Only a test's own call to installWeixinProfile makes
// it answer onComplete with the profile the test gave.
package com.umeng.socialize

import android.app.Activity
import android.content.Context
import com.umeng.socialize.bean.SHARE_MEDIA

class UMShareAPI private constructor() {

    /**
     * Answers before returning, unlike U-Share, which answers after WeChat authorizes.
     */
    fun getPlatformInfo(activity: Activity?, platform: SHARE_MEDIA, listener: UMAuthListener) {
        listener.onStart(platform)
        val profile = installedProfile
        if (profile == null) {
            listener.onError(platform, ACTION_GET_PROFILE, IllegalStateException("$platform is not installed"))
        } else {
            listener.onComplete(platform, ACTION_GET_PROFILE, HashMap(profile))
        }
    }

    companion object {
        const val ACTION_GET_PROFILE = 2
        private val instance = UMShareAPI()
        private var installedProfile: Map<String, String>? = null

        fun get(context: Context?): UMShareAPI = instance

        /** For tests only: pretend WeChat is installed and authorizes with this profile (null: not installed). */
        fun installWeixinProfile(profile: Map<String, String>?) {
            installedProfile = profile
        }
    }
}
