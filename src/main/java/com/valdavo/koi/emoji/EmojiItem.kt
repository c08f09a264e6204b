/*
 * Holds one emoji record as immutable fields, with arrays for the extra short names and texts.
 * toString prints only the name, unified, category, subcategory and sort_order fields.
 */
package com.valdavo.koi.emoji

class EmojiItem(
    val name: String,
    val unified: String,
    val non_qualified: String,
    val docomo: String,
    val au: String,
    val softbank: String,
    val google: String,
    val image: String,
    val short_name: String,
    val short_names: Array<String>,
    val text: String,
    val texts: Array<String>,
    val category: String,
    val subcategory: String,
    val sort_order: Int,
    val added_in: String,
    val sheet_x: Int,
    val sheet_y: Int
) {
    override fun toString() =
        "EmojiItem(name='$name', unified='$unified', category='$category', subcategory='$subcategory', sort_order='$sort_order')"
}
