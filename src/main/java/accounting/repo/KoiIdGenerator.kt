package accounting.repo

import java.util.UUID

/** The generated part of record ids ("koi_<type>_<generated>"): unique per call. */
object KoiIdGenerator {
    /**
     * 32 hex characters: a random UUID with its four hyphens removed.
     */
    fun next(): String = UUID.randomUUID().toString().replace("-", "")
}
