/*
 * Shows the splash screen, asks for privacy consent if it has not yet been given, and then sends
 * the user to the login or main screen. Control starts in onCreate, which either shows
 * PrivacyDialog or calls next() at once. next() checks the login state. A logged-out user is
 * routed to login. For a logged-in user, initBook runs on an IO coroutine, and its callback goes
 * through openMain back to the main dispatcher, where navigateToMain opens the main screen. Every
 * path to another screen finishes this activity.
 */
package com.valdavo.koiaccounting.feature.splash

import accounting.init.feature.InitFlagStore
import accounting.user.feature.PendingChangeManager
import analytics.UmengInit
import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.valdavo.koiaccounting.R
import app.ui.immersive.StatusBarHelper
import com.valdavo.koiaccounting.feature.book.BookManager
import com.valdavo.koiaccounting.feature.privacy.PrivacyDialog
import com.valdavo.router.HFRouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivity : AppCompatActivity() {
    private val countDownTimer: CountDownTimer = object : CountDownTimer(500, 500) {
        override fun onTick(millisUntilFinished: Long) = Unit
        override fun onFinish() {
            next()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        StatusBarHelper.setLightStatusBar(this, true)
        StatusBarHelper.setFullScreen(this)
        StatusBarHelper.setTransparent(this)

        // The early return holds off next() until the user decides. Accepting records consent,
        // initialises Umeng analytics with a fixed channel string, then continues; rejecting
        // closes the splash without navigating anywhere.
        if (!PrivacyDialog.isAccepted()) {
            PrivacyDialog().apply {
                onAccept {
                    PrivacyDialog.accept()
                    UmengInit.init(this@SplashActivity, "huawei")
                    next()
                }
                onReject {
                    finish()
                }
            }.show(supportFragmentManager, "privacy_dialog")
            return
        }

        next()
    }

    private fun next() {
        if (!PendingChangeManager.getInstance().isLoggedIn()) {
            HFRouter.build("koi://login").navigation(this)
            finish()
            // overrideActivityTransition exists only from API 34, so older devices fall back to
            // the deprecated overridePendingTransition with the same enter and exit animations.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                overrideActivityTransition(
                    Activity.OVERRIDE_TRANSITION_OPEN,
                    R.anim.transition_enter,
                    R.anim.transition_exit
                )
            } else {
                @Suppress("DEPRECATION")
                overridePendingTransition(R.anim.transition_enter, R.anim.transition_exit)
            }
        } else {
            // The uid is read before the IO coroutine starts. Both coroutines belong to
            // lifecycleScope, so they are cancelled if the activity is destroyed before initBook
            // calls back.
            val uid = PendingChangeManager.getInstance().getUid()
            lifecycleScope.launch(Dispatchers.IO) {
                BookManager.getInstance().initBook {
                    openMain(uid)
                }
            }
        }
    }

    private fun openMain(uid: String?) {
        // Navigation and finish() are moved onto the main dispatcher, since the initBook callback
        // is invoked from inside an IO coroutine.
        lifecycleScope.launch(Dispatchers.Main) {
            navigateToMain(uid)
        }
    }

    private fun navigateToMain(uid: String?) {
        // need_init is computed from the uid captured in next(); a null uid is passed to
        // InitFlagStore.needInit unchanged.
        HFRouter.build("koi://main")
            .putBoolean("need_init", InitFlagStore.needInit(uid))
            .navigation(this)
        finish()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_OPEN,
                R.anim.transition_enter,
                R.anim.transition_exit
            )
        } else {
            @Suppress("DEPRECATION")
            overridePendingTransition(R.anim.transition_enter, R.anim.transition_exit)
        }
    }
}
