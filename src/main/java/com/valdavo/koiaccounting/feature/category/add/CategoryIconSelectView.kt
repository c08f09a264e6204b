/*
 * Shows icon groups in a vertical list and the icons of one group in a grid, and lets callers
 * filter both by a text query. There are two parallel searches: one over ElleLin emoji items by
 * category and one over IconCategories icons. Each search rebuilds a map from group name to
 * matching items, plus a group list with its first entry marked selected. The update methods push
 * that list to the adapter and the chosen group's items to the grid. Clicks from the adapter and
 * the grid are only relayed to the public callbacks.
 */
package com.valdavo.koiaccounting.feature.category.add

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdavo.koiaccounting.R
import categoryicon.CategoryIconData
import ellelin.ElleLin
import ellelin.EmojiItem
import app.icons.IconCategories
import app.icons.IconItem

class CategoryIconSelectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val iconRecyclerView: RecyclerView
    private val iconGridView: CategoryIconGridView
    /**
     * Both callbacks are optional; while one is null, clicks of that kind are dropped.
     */
    var onIconGroupItemClickCallback: ((IconGroup?) -> Unit)? = null
    var onCategoryIconItemClickCallback: ((CategoryIconData?) -> Unit)? = null

    private var allIconGroups = arrayListOf(
        IconGroup("餐饮", true),
        IconGroup("物品"),
        IconGroup("财务"),
        IconGroup("服饰"),
        IconGroup("交通"),
        IconGroup("医疗"),
        IconGroup("运动"),
        IconGroup("活动"),
        IconGroup("动物"),
        IconGroup("自然"),
        IconGroup("旅行"),
        IconGroup("家庭"),
        IconGroup("人物"),
        IconGroup("笑脸"),
        IconGroup("符号")
    )
    /**
     * This initializer runs before the one for iconsByGroupSearch, but the empty-query branch of
     * searchIconGroups assigns that map itself before using it.
     */
    private var groupSearchResults = searchIconGroups()
    private var allIconsByGroup: LinkedHashMap<String, ArrayList<IconItem>> = IconCategories.getCategories()
    private var iconsByGroupSearch: LinkedHashMap<String, List<EmojiItem>> =
        ElleLin.instance.itemsByCategory
    private var iconSearchResults = searchIcons()

    init {
        inflate(context, R.layout.view_category_icon_select, this)
        iconRecyclerView = findViewById(R.id.icon_group_list)
        iconGridView = findViewById(R.id.icon_grid)
        iconGridView.onCategoryIconItemClickCallback = {
            forwardCategoryIconClick(it)
        }
        iconRecyclerView.layoutManager = LinearLayoutManager(context)
        // The list starts out with the IconCategories groups from searchIcons, not with the emoji
        // groups.
        iconRecyclerView.adapter = IconGroupAdapter(context, iconSearchResults).apply {
            onItemClickCallback = { forwardIconGroupClick(it) }
        }
    }

    private fun forwardIconGroupClick(group: IconGroup?) {
        onIconGroupItemClickCallback?.invoke(group)
    }

    private fun forwardCategoryIconClick(data: CategoryIconData?) {
        onCategoryIconItemClickCallback?.invoke(data)
    }

    private fun getIconGroupAdapter(): IconGroupAdapter? {
        return iconRecyclerView.adapter as? IconGroupAdapter
    }

    /**
     * An empty query resets to the full emoji map; any other query keeps items whose name contains
     * it. Example: with groups A=[cat, dog] and B=[bird], the query "ca" drops B and narrows A to
     * [cat].
     */
    private fun searchIconGroups(query: String = ""): List<IconGroup> {
        val map = if (query.isEmpty()) {
            iconsByGroupSearch = ElleLin.instance.itemsByCategory
            ElleLin.instance.itemsByCategory
        } else {
            // Keep only groups with a matching item, each narrowed down to its matches
            iconsByGroupSearch =
                ElleLin.instance.itemsByCategory
                    .filter { group -> group.value.any { it.name().contains(query) } }
                    .toMap(LinkedHashMap<String, List<EmojiItem>>())
                    .apply {
                        // Replacing the values of keys already present is not a structural change,
                        // so writing while iterating the entries does not throw.
                        entries.forEach { result ->
                            put(result.key, ArrayList(result.value.filter { it.name().contains(query) }))
                        }
                    }
            iconsByGroupSearch
        }

        // For an empty query, first() throws if the source map has no groups. A non-empty query
        // with no matches gives an empty list with nothing selected.
        return map.keys.map { IconGroup(it) }.apply {
            if (query.isEmpty()) {
                first().apply {
                    selected = true
                }
            } else {
                firstOrNull()?.apply {
                    selected = true
                }
            }
        }.toList()
    }

    /**
     * With no group given, this returns the name of the currently selected result. With a group,
     * it returns that name only if the group is still among the results; otherwise it returns an
     * empty string.
     */
    private fun resolveGroupName(group: IconGroup? = null): String {
        return if (group == null) {
            groupSearchResults.firstOrNull { it.selected }?.name ?: ""
        } else {
            groupSearchResults.firstOrNull { it.name == group.name }?.name ?: ""
        }
    }

    /**
     * Same filtering and selection rules as searchIconGroups, but over IconCategories, with the
     * filtered map stored in allIconsByGroup.
     */
    private fun searchIcons(query: String = ""): List<IconGroup> {
        val map = if (query.isEmpty()) {
            allIconsByGroup = IconCategories.getCategories()
            IconCategories.getCategories()
        } else {
            // Keep only groups with a matching item, each narrowed down to its matches
            allIconsByGroup = IconCategories.getCategories()
                .filter { group -> group.value.any { it.name().contains(query) } }
                .toMap(LinkedHashMap<String, ArrayList<IconItem>>())
                .apply {
                    entries.forEach { result ->
                        put(result.key, ArrayList(result.value.filter { it.name().contains(query) }))
                    }
                }
            allIconsByGroup
        }

        return map.keys.map { IconGroup(it) }.apply {
            if (query.isEmpty()) {
                first().apply {
                    selected = true
                }
            } else {
                firstOrNull()?.apply {
                    selected = true
                }
            }
        }.toList()
    }

    /**
     * Same lookup as resolveGroupName, but checked against the icon search results.
     */
    private fun resolveIconGroupName(group: IconGroup? = null): String {
        return if (group == null) {
            iconSearchResults.firstOrNull { it.selected }?.name ?: ""
        } else {
            iconSearchResults.firstOrNull { it.name == group.name }?.name ?: ""
        }
    }

    /**
     * Marks the entry with the same name as selected in the adapter's list and redraws it; a null
     * group clears every selection.
     */
    fun selectIconGroup(group: IconGroup?) {
        getIconGroupAdapter()?.selectGroup(group)
    }

    /**
     * The search must run first so that iconsByGroupSearch and groupSearchResults are current when
     * the grid looks up the group's items. An explicit group is then marked selected in place of
     * the default first entry.
     */
    fun updateGroupSearch(query: String = "", group: IconGroup? = null) {
        groupSearchResults = searchIconGroups(query)
        getIconGroupAdapter()?.setGroups(groupSearchResults)
        if (groupSearchResults.isEmpty()) {
            iconGridView.setData(null)
        } else {
            iconGridView.setData(iconsByGroupSearch[resolveGroupName(group)])
            group?.apply { selectIconGroup(this) }
        }
    }

    /**
     * Same steps as updateGroupSearch, but against allIconsByGroup and iconSearchResults.
     */
    fun updateIconSearch(query: String = "", group: IconGroup? = null) {
        iconSearchResults = searchIcons(query)
        getIconGroupAdapter()?.setGroups(iconSearchResults)
        if (iconSearchResults.isEmpty()) {
            iconGridView.setData(null)
        } else {
            iconGridView.setData(allIconsByGroup[resolveIconGroupName(group)])
            group?.apply { selectIconGroup(this) }
        }
    }
}
