/*
 * Builds the item lists for a five-column category picker grid as flows that run on the IO
 * dispatcher and emit once. When a selected category has a parent, that parent is looked up,
 * marked selected and expanded, and given the selected child. The expanded parent is then passed
 * to the repository's list builder. While building, the builder calls computeSpan, which writes
 * the column bounds into a shared Rect and returns where the current row ends.
 */
package com.valdavo.koiaccounting.feature.addaccounting

import accounting.repo.AccountCategoryRepo
import android.app.Application
import android.graphics.Rect
import app.ui.BaseViewModel
import com.valdavo.koiaccounting.App
import com.valdavo.koiaccounting.data.model.AccountingCategorySubWrapper
import com.valdavo.koiaccounting.data.room.entity.AccountingBook
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import com.valdavo.koiaccounting.core.log.AppLogger
import kotlin.math.floor

class CategoryGridListViewModel(application: Application) : BaseViewModel(application) {

    private val repository = AccountCategoryRepo()

    /**
     * Builds the grid item list for a type, restoring any selection carried in [idProvider].
     */
    fun categoryListByType(
        type: String?,
        parentCid: String?,
        idProvider: (() -> String?)? = null,
    ): Flow<List<Any>> = flow {
        // A non-blank parentCid replaces the current book id as the scope passed to every
        // repository lookup below.
        val res = if (!parentCid.isNullOrBlank()) parentCid else currentBookId()
        AppLogger.tag("category").log("categoryListByType $type")
        // The provider is invoked inside the flow block, so the id is read when the flow is
        // collected, not when it is created.
        val selectedCid = idProvider?.invoke()
        val originalCategory = selectedCid?.let {
            repository.findCategory(currentUid(), res, it)?.also { category -> category.isSelected = true }
        }
        var dest: AccountingCategory? = null
        // Only a selected subcategory leads to a parent lookup; for a top-level selection, or none
        // at all, dest stays null and no sub list is expanded.
        if (originalCategory?.parentId != null) {
            dest = repository.findCategory(currentUid(), res, originalCategory.parentId ?: "")?.also {
                it.isSelected = true
                it.isShowSub = true
                it.subCategorySelected = originalCategory
            }
        }
        // One Rect is reused across every computeSpan call, so after building it holds the bounds
        // from the last call, and that value becomes the wrapper's parentRect.
        val rect = Rect()
        val list = repository.buildCategoryList(currentUid(), res, type, dest) { index, size ->
            computeSpan(rect, index, size)
        }
        // With an expanded parent, selection is marked on the wrapper's children by cid; otherwise
        // top-level categories are marked, and only the one whose cid matches is selected.
        for (item in list) {
            if (dest != null) {
                if (item is AccountingCategorySubWrapper) {
                    for (s in item.subList) {
                        s.isSelected = s.cid == selectedCid
                    }
                    item.parentRect = rect
                }
            } else if (item is AccountingCategory) {
                item.isSelected = item.cid == selectedCid
            }
        }
        emit(list)
    }.flowOn(Dispatchers.IO)

    /**
     * Wraps the parent's cid, name and type together with its child categories from the parent's
     * own book.
     */
    fun getSubCategory(parent: AccountingCategory): Flow<AccountingCategorySubWrapper> = flow {
        val sub = AccountingCategorySubWrapper(
            parent.cid,
            parent.name,
            parent.type,
            repository.getSubCategories(currentUid(), parent.bookId, parent.cid)
        )
        emit(sub)
    }.flowOn(Dispatchers.IO)

    /**
     * Builds the grid item list for a given book, marking [selectedCategory] and its parent as selected.
     */
    fun updateCategoryListByBook(
        book: AccountingBook,
        type: String?,
        selectedCategory: AccountingCategory?,
    ): Flow<List<Any>> = flow {
        // Follows the same steps as categoryListByType, except the book comes from the argument
        // and the selection is a category object rather than an id.
        if (selectedCategory != null) {
            var dest: AccountingCategory? = null
            if (selectedCategory.parentId != null) {
                dest = repository.findCategory(currentUid(), book.bookId, selectedCategory.parentId ?: "")?.also {
                    it.isSelected = true
                    it.isShowSub = true
                    it.subCategorySelected = selectedCategory
                }
            }
            val selectedCid = selectedCategory.cid
            val rect = Rect()
            val list = repository.buildCategoryList(currentUid(), book.bookId, type, dest) { index, size ->
                computeSpan(rect, index, size)
            }
            for (item in list) {
                if (dest != null) {
                    if (item is AccountingCategorySubWrapper) {
                        for (s in item.subList) {
                            s.isSelected = s.cid == selectedCid
                        }
                        item.parentRect = rect
                    }
                } else if (item is AccountingCategory) {
                    item.isSelected = item.cid == selectedCid
                }
            }
            emit(list)
        } else {
            // With no selection, the list is built with no expanded parent and no selection flags
            // set.
            emit(repository.buildCategoryList(currentUid(), book.bookId, type))
        }
    }.flowOn(Dispatchers.IO)

    /**
     * Places [rect] at the item's column in a five-column row and returns the end
     * index of that row, capped at [size].
     */
    private fun computeSpan(rect: Rect, index: Int, size: Int): Int {
        // For example, with a 1080-pixel-wide screen, index 7 and size 12: the column is 7 % 5 = 2
        // and the item width is 216. The rect spans 432 to 648, and the row end is floor(1.4) * 5
        // + 5 = 10.
        val span = 5
        val left = index / span.toFloat()
        val itemWidth = (getApplication<App>().resources.displayMetrics.widthPixels) / span.toFloat()
        val left1 = (index % span) * itemWidth
        val right = left1 + itemWidth
        rect.left = left1.toInt()
        rect.right = right.toInt()

        val newSize = floor(left).toInt() * span + span
        // The cap keeps a partial last row from pointing past the list, so size 8 with index 7
        // returns 8.
        return if (newSize > size) size else newSize
    }
}
