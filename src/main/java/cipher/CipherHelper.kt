package cipher

import java.security.MessageDigest

/**
 * Hashing for keys derived from user data (KoiAccountingUser.userPrefKey).
 */
object CipherHelper {
    val hasher = Hasher()

    class Hasher {
        /** SHA-256 of the UTF-8 bytes, as lower-case hex. */
        fun hash(value: String): String =
            MessageDigest.getInstance("SHA-256").digest(value.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
