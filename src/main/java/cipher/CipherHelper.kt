package cipher

import java.security.MessageDigest
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.GCMParameterSpec

/**
 * Hashing for keys derived from user data (KoiAccountingUser.userPrefKey); encrypt/decrypt for the debug page.
 */
object CipherHelper {
    val hasher = Hasher()

    class Hasher {
        /** SHA-256 of the UTF-8 bytes, as lower-case hex. */
        fun hash(value: String): String =
            MessageDigest.getInstance("SHA-256").digest(value.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    /** A random key for this run of the app, so only this run can decrypt what it encrypted. */
    private val key = KeyGenerator.getInstance("AES").apply { init(256) }.generateKey()

    private fun cipher(mode: Int, iv: ByteArray? = null) = Cipher.getInstance("AES/GCM/NoPadding").apply {
        if (iv == null) init(mode, key) else init(mode, key, GCMParameterSpec(128, iv))
    }

    /** AES-GCM of the UTF-8 bytes under a fresh 12-byte IV, as Base64 of the IV and the result. */
    fun encrypt(value: String): String =
        Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).let { it.iv + it.doFinal(value.toByteArray()) })

    /** The text that encrypt turned into [value]; an empty value stays empty, as it did under ECB. */
    fun decrypt(value: String): String = Base64.getDecoder().decode(value).let {
        if (it.isEmpty()) "" else String(cipher(Cipher.DECRYPT_MODE, it.copyOf(12)).doFinal(it, 12, it.size - 12))
    }
}
