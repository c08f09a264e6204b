/*
 * Application entry point that stores itself in a static holder, then initializes app-wide
 * services in sequence: logging, core, routing, service wiring, a login service registered under
 * the key "login", and the pending-change manager. After that it runs analytics setup chosen by
 * the privacy agreement state, then the WeChat sharing config. The companion also exposes a
 * main-thread coroutine scope for app-wide work.
 */
package com.valdavo.koiaccounting

import android.app.Application
import com.valdavo.koiaccounting.feature.privacy.PrivacyDialog
import com.valdavo.router.HFRouter
import com.umeng.socialize.PlatformConfig
import accounting.user.feature.PendingChangeManager
import re.ServiceInitializer
import com.valdavo.koiaccounting.core.log.AppLogger
import network.ServiceFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import analytics.UmengInit
import vf.LoginServiceImpl
import yf.CoreInitializer

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this

        AppLogger.init()
        CoreInitializer.init(this)
        HFRouter.init()
        ServiceInitializer.init(this)
        ServiceFactory.register(mapOf("login" to LoginServiceImpl()))
        PendingChangeManager.getInstance().init()
        // 未同意隐私政策时仅预初始化
        if (PrivacyDialog.isAgreed()) {
            UmengInit.init(this, "huawei") // 正式初始化
        } else {
            UmengInit.preInit(this, "huawei") // 预初始化
        }
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET")
        PlatformConfig.setWXFileProvider("${packageName}.fileprovider")
    }

    companion object {

        var instance: App? = null

        /**
         * Throws NullPointerException if read before onCreate assigns instance.
         */
        val app: App
            get() = instance!!

        var appScope: CoroutineScope = MainScope()
    }
}
