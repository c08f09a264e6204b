/*
 * Caches one AccountingBook per user as Gson JSON in private SharedPreferences, under a key made
 * of KEY plus the uid, so users on one device keep separate entries. Both methods default the
 * context to App.app and the uid to PendingChangeManager's current uid.
 */
package com.valdavo.koiaccounting.feature.book

import android.content.Context
import com.google.gson.Gson
import com.valdavo.koiaccounting.App
import com.valdavo.koiaccounting.data.room.entity.AccountingBook
import accounting.user.feature.PendingChangeManager

class BookLocalStore {

    companion object {
        const val PREF_NAME = "koi_book_cache_pref"
        const val KEY = "koi_book_cache_key"
    }

    fun loadBook(context: Context = App.app,
                 uid :String = PendingChangeManager.instance.getUid()): AccountingBook? {
        val pref = context
            .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val bookStr = pref
            .getString("$KEY-${uid}", "")

        // A missing or blank entry yields null; a malformed string makes Gson throw.
        return if (bookStr.isNullOrBlank()) {
            null
        } else {
            Gson().fromJson(bookStr, AccountingBook::class.java)
        }
    }

    fun saveBook(context: Context = App.app,
                 uid :String = PendingChangeManager.instance.getUid(), book: AccountingBook ) {
        val bookStr = Gson().toJson(book)
        context
            .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString("$KEY-${uid}", bookStr)
            .apply()
    }
}
