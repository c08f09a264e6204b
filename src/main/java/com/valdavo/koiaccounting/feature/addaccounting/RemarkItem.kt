/*
 * Holds the text of one remark row shown in RemarkListView.
 */
package com.valdavo.koiaccounting.feature.addaccounting

class RemarkItem(val text: String)
