package com.valdavo.koiaccounting.feature.book

// Names the book screens use for classes that stand in this package under their fuller names.
typealias BookManagerViewModel = BookManagerFragmentViewModel
typealias BookArchiveViewModel = BookArchiveListFragmentViewModel
typealias BookItemHolder = BookItemViewHolder
/**
 * Within this package, Color means BookColorState, so android.graphics.Color is written out in
 * full.
 */
typealias Color = BookColorState
