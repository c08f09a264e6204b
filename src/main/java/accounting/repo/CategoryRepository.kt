package accounting.repo

/**
 * Implemented by every repository; the id helpers in KoiIdsKt.kt (newBKey, newCKey, ...) are its
 * extensions.
 */
interface CategoryRepository
