/*
 * Keeps the current accounting book in a lazily created singleton reached through getInstance.
 * initBook fills it from BookLocalStore, or else fetches it from the repository using the book id
 * remembered per user in shared preferences. setCurrentBook updates memory, that remembered id and
 * the local store together. getBookOrDefault falls back to a built-in default book while none is
 * set.
 */
package com.valdavo.koiaccounting.feature.book

import accounting.repo.AccountingBookRepo
import android.content.Context
import com.valdavo.koiaccounting.data.room.entity.AccountingBook
import com.valdavo.koiaccounting.data.room.entity.AccountingBookKt
import accounting.user.feature.PendingChangeManager
import util.AppContextHolder

class BookManager private constructor(){
    private val repository: AccountingBookRepo = AccountingBookRepo()
    private val localStore: BookLocalStore = BookLocalStore()
    /**
     * Null until initBook or setCurrentBook assigns a book, and still null if the repository fetch
     * returns null.
     */
    private var currentBook = null as AccountingBook?
    fun getCurrentBookId(): String =AccountingBookKt.getBookId(currentBook)

    suspend fun initBook(function: () -> Unit) {
        val book = localStore.loadBook()
        if(book != null){
            currentBook = book
        }else{
            selectBook(PendingChangeManager.getInstance().getUserId())
        }
        // The callback runs after either path, even when no book was found.
        function()
    }

    private suspend fun selectBook(userId: String) {
        val book = repository.fetchBook(userId,getSelectedBookId(userId))
        currentBook = book
        book?.let {
            localStore.saveBook(book = book)
        }
    }

    fun setCurrentBook(book: AccountingBook?){
        // A null book is ignored, leaving the current book, the remembered id and the local store
        // unchanged.
        book?.let {
            saveSelectedBookId(book.bookId)
            currentBook = book
        }
        book?.let {
            localStore.saveBook(book = it)
        }
    }


    fun getBookOrDefault(userId: String = PendingChangeManager.getInstance().getUserId()): AccountingBook {
        return currentBook ?: AccountingBook("koi_b_def001","默认账本","","",null,userId)
    }

    companion object {
        private val instance: Lazy<BookManager> = lazy { BookManager() }
        fun getInstance() = instance.value
        const val PREFS_NAME = "koi_book_selected_pref" // 你的偏好设置文件名

        fun getSelectedBookId(uid: String, context: Context = AppContextHolder.context): String {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            // Gives an empty string when this user has no remembered id.
            return prefs.getString(uid, "")?:""
        }

        fun saveSelectedBookId(bookId: String, uid: String = PendingChangeManager.getInstance().getUserId(), context: Context = AppContextHolder.context) {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            prefs.edit().putString(uid, bookId).apply()
        }
    }
}
