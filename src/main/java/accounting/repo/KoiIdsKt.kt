/*
 * Extension functions give any CategoryRepository a set of id builders, each passing a fixed type
 * code to newTypedKey so ids for different kinds differ by that code.
 */
package accounting.repo

fun CategoryRepository.newBKey(): String {
    return newTypedKey("b")
}

fun CategoryRepository.newBudgetKey(): String {
    return newTypedKey("budget")
}

fun CategoryRepository.newCKey(): String {
    return newTypedKey("c")
}

fun CategoryRepository.newDKey(): String {
    return newTypedKey("d")
}

/**
 * Builds an id of the form "koi_<type>_<generated part>".
 */
fun CategoryRepository.newTypedKey(type: String): String {
    return "koi_${type}_${KoiIdGenerator.next()}"
}

/**
 * createTag in AccountingTagRepo uses this, giving ids that start with "koi_t_".
 */
fun CategoryRepository.newTagKey(): String {
    return newTypedKey("t")
}

fun CategoryRepository.newUKey(): String {
    return newTypedKey("u")
}
