package cipher

import java.security.MessageDigest
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Hashing for keys derived from user data (KoiAccountingUser.userPrefKey); encrypt/decrypt for the debug page.
 */
object CipherHelper {
    val hasher = Hasher()

    /**
     * toByteArray defaults to UTF-8, so equal strings always hash alike on every device.
     */
    class Hasher {
        /** SHA-256 of the UTF-8 bytes, as lower-case hex. */
        fun hash(value: String): String =
            MessageDigest.getInstance("SHA-256").digest(value.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    /**
     * copyOf(16) keeps the first 16 hex characters of the digest as bytes, which makes a 128-bit
     * AES key.
     */
    private val key = SecretKeySpec(hasher.hash("com.valdavo.koiaccounting").toByteArray().copyOf(16), "AES")

    /**
     * A new Cipher for every call, because a Cipher instance is not thread-safe; malformed Base64
     * or bad padding makes decrypt throw.
     */
    private fun cipher(mode: Int) = Cipher.getInstance("AES/ECB/PKCS5Padding").apply { init(mode, key) }

    /** AES of the UTF-8 bytes, as Base64. */
    fun encrypt(value: String): String = Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(value.toByteArray()))

    /** The text that encrypt turned into [value]. */
    fun decrypt(value: String): String = String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(value)))
}
