// Stand-in for the Umeng analytics start-up (Umeng's SDK is not served): it lets App and SplashActivity
// run their consent-gated init calls; no analytics are collected or sent.
package analytics

import android.content.Context

object UmengInit {
    /** Before privacy consent: Umeng's pre-init, which collects nothing. */
    fun preInit(context: Context, channel: String) = Unit

    /** After privacy consent: Umeng's full init. */
    fun init(context: Context, channel: String) = Unit
}
