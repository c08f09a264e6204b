// Stand-in for the vendor security SDK com.valdavo.security.TLBaymax (not served): RequestSigner.refreshSignValue
// hands detime its sign value, a timestamp and a digest head; here nothing is transformed or decoded, and the sign
// value comes back as it was given.
package com.valdavo.security

import android.content.Context

object TLBaymax {
    fun detime(context: Context, sign: String, time: String, head: String): String = sign
}
