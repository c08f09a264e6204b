/*
 * Carries a single title string, the data type BookItemAddViewHolder is bound with.
 */
package com.valdavo.koiaccounting.feature.book

class BookTitleItem(val title: String) {}
