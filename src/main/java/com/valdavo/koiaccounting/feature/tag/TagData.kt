/*
 * Holds a single tag name as the bound item for the add-tag row.
 */
package com.valdavo.koiaccounting.feature.tag

class TagData(
    val name: String
)
