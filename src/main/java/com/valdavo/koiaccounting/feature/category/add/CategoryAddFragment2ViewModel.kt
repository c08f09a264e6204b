/*
 * Checks the input, then saves new top-level or sub categories or updates an existing category's
 * icon through AccountCategoryRepo. Each method returns a cold Flow, so its body runs on
 * Dispatchers.IO only when the Flow is collected. A failed check surfaces as an
 * IllegalStateException carrying a user-facing message, and success emits one message string. The
 * icon field must be set before save or update is collected, because its iconKey is read inside
 * the flow.
 */
package com.valdavo.koiaccounting.feature.category.add

import android.app.Application
import app.ui.BaseViewModel
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import icon.BaseIconItem
import com.valdavo.koiaccounting.feature.category.add.IconGroup as CategoryItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import accounting.repo.AccountCategoryRepo

class CategoryAddFragment2ViewModel(application: Application) : BaseViewModel(application) {
    private val repository = AccountCategoryRepo()

    var category: CategoryItem? = null
    var parentCategory: CategoryItem? = null
    var icon: BaseIconItem? = null

    var searchText: String = ""

    fun save(name: String?, type: String): Flow<String> {
        return flow {
            // The name is checked before the icon, so a missing name is reported first.
            if (name.isNullOrBlank())
                throw IllegalStateException("请输入类别名称")

            val iconKey = icon?.iconKey ?: throw IllegalStateException("请选择类别图标")

            AccountingCategory.create(name).apply {
                this.icon = iconKey
                this.type = type
                this.uid = this@CategoryAddFragment2ViewModel.uid
            }.let { category ->
                category.bookId = bookId
                repository.addCategory(category, uid, bookId)
            }

            emit("保存成功")
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Unlike save, a blank name is not rejected and a missing icon is stored as an empty key; uid
     * is passed only to the repository, not set on the entity.
     */
    fun saveCategorySub(name: String, parentId: String?, type: String?): Flow<String> {
        return flow {
            if (parentId == null || type == null) {
                throw IllegalStateException("没有父类别，无法保存")
            }

            val category = AccountingCategory.create(name).apply {
                this.parentId = parentId
                icon = this@CategoryAddFragment2ViewModel.icon?.iconKey ?: ""
                this.type = type
            }

            repository.addCategory(category, uid, bookId)

            emit("")
        }.flowOn(Dispatchers.IO)
    }

    fun searchCategoryIcon(query: String): Flow<String> {
        return flow {
            emit("")
        }
    }

    fun update(category: AccountingCategory): Flow<String> {
        return flow {
            // With no icon selected, the category's existing icon is overwritten with an empty
            // key.
            category.icon = icon?.iconKey ?: ""
            repository.updateCategory(category)

            emit("「${category.name}」已更新")
        }.flowOn(Dispatchers.IO)
    }
}
