/*
 * Produces request signatures as five hex characters of an MD5 taken over sorted key=value pairs
 * followed by the stored signValue. refreshSignValue hashes the current value together with a
 * millisecond timestamp. It then passes the value, the timestamp and the uppercased digest to
 * TLBaymax.detime, whose result becomes the signValue used by later signParams and signBuilder
 * calls.
 */
package app.share

import android.content.Context
import com.valdavo.security.TLBaymax
import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.util.Locale

object RequestSigner {

    /**
     * Mutable and shared: every signature appends whatever value this holds at the time of the
     * call.
     */
    var signValue: String = "8/EYjLhQYOv7NmR+mt3e5S4AmDnNFRnuwEJjj7vtRJE="

    fun refreshSignValue(context: Context) {
        val transTime = System.currentTimeMillis().toString()
        val sourceSign = StringBuilder(signValue).append(transTime)
        val transSign = signValue

        val md5digest = toMD5Digest(sourceSign)
        val signHead5 = md5digest.uppercase(Locale.ROOT)
        signValue =
            TLBaymax.detime(context, transSign, transTime, signHead5)
    }

    fun toMD5Digest(sortStr: StringBuilder): String {
        val md5digest: String
        try {
            // 创建一个提供信息摘要算法的对象，初始化为md5算法对象
            val md5 = MessageDigest.getInstance("MD5")
            val kip = sortStr.toString().toByteArray()
            md5.update(kip)
            val bs = md5.digest()
            // 把数组每一字节（一个字节占八位）换成16进制连成md5字符串
            var digestHexStr = ""
            var i = 0
            while (i < bs.size) {
                // Each byte is masked to 0..255 and padded to two hex digits, so 0x0A gives "0a"
                // rather than "a" and the full string has 32 characters.
                var temp = bs[i].toInt() and 0xFF
                var stmp = Integer.toHexString(temp)
                if (stmp.length == 1) {
                    digestHexStr += "0"
                }
                digestHexStr += stmp
                i++
            }
            // 只取十六进制串下标 2 到 6 的五个字符
            md5digest = digestHexStr.substring(2, 7)
        } catch (e: Exception) {
            e.printStackTrace()
            // Callers get an empty signature instead of an exception.
            return ""
        }

        return md5digest
    }

    fun signParams(args: Map<String, String>): String {
        // Keys are sorted so the same map always yields the same text; {b=2, a=1} becomes
        // "a=1&b=2&" before signValue is appended.
        val keyList = args.keys.toMutableList().apply { sort() }
        val stringBuilder = StringBuilder()
        for (p in keyList) {
            try {
                val value = args[p] ?: ""
                stringBuilder.append(p)
                stringBuilder.append("=$value&")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        }

        return signBuilder(stringBuilder)
    }

    fun signBuilder(sb: StringBuilder): String {
        // append changes the caller's builder in place, so it ends with signValue afterwards.
        return toMD5Digest(sb.append(signValue))
    }


}
