/*
 * Base activity that logs fragment view creation and reports page-show analytics events. In
 * onCreate it registers one callback object with the support fragment manager, recursively, so
 * nested child fragments are covered too. In onDestroy it unregisters that same object. The
 * callback sends a page_show event named by pageName only for fragments implementing
 * BudgetPageListener, and logs every fragment view creation.
 */
package com.valdavo.koiaccounting.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.valdavo.koi.base.ui.base.KoiBaseActivity
import com.umeng.analytics.MobclickAgent
import accounting.user.feature.PendingChangeManager
import com.valdavo.koiaccounting.core.log.AppLogger
import analytics.BudgetPageListener

open class KoiBaseAppActivity : KoiBaseActivity() {

    /**
     * Read once when the activity object is constructed, so it does not follow later account
     * switches.
     */
    val accountKey: String = PendingChangeManager.getInstance().currentAccountKey
    private val fragmentLifecycleCallbacks: FragmentLifecycleLogger =
        FragmentLifecycleLogger()

    class FragmentLifecycleLogger : FragmentManager.FragmentLifecycleCallbacks() {

        override fun onFragmentViewCreated(
            fm: FragmentManager,
            f: Fragment,
            v: View,
            savedInstanceState: Bundle?
        ) {
            if (f is BudgetPageListener) {
                AppLogger.logger("fragment").info("page show onFragmentViewCreated ${f.pageName}")
                MobclickAgent.onEvent(f.context, f.pageName, "page_show")
            }
            AppLogger.logger("fragment").info("fragmentLifecycleCallbacks onFragmentViewCreated $f")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportFragmentManager.registerFragmentLifecycleCallbacks(
            fragmentLifecycleCallbacks,
            true
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        supportFragmentManager.unregisterFragmentLifecycleCallbacks(
            fragmentLifecycleCallbacks
        )
    }

}
