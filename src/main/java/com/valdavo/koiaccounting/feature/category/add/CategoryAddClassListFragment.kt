/*
 * Shows the emoji items of one class in a CategoryEmojiListView and forwards taps to a
 * caller-supplied callback. newInstance stores the class name in the arguments, and onViewCreated
 * uses it as the key into ElleLin.instance.itemsByCategory to fill the list. selectEmoji lets the
 * host mark an item selected once the view exists.
 */
package com.valdavo.koiaccounting.feature.category.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valdavo.koiaccounting.R
import com.valdavo.koiaccounting.base.KoiBaseAppFragment
import common.SelectableItem
import ellelin.ElleLin
import ellelin.EmojiItem

class CategoryAddClassListFragment : KoiBaseAppFragment() {


    var itemClickCallback: ((EmojiItem) -> Unit)? = null
    private lateinit var emojiListView: CategoryEmojiListView

    val className: String?
        get() = arguments?.getString("className")

    companion object {
        fun newInstance(className: String, click: ((EmojiItem) -> Unit)? = null): CategoryAddClassListFragment {
            val fragment = CategoryAddClassListFragment()
            // The callback is kept in a field rather than the arguments Bundle, so it is only set
            // on instances built here.
            fragment.itemClickCallback = click
            fragment.arguments = Bundle().apply {
                putString("className", className)
            }

            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_category_add_class_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emojiListView = view.findViewById(R.id.category_emoji_list_view)
        emojiListView.onCategoryEmojiItemClickCallback = { 
            itemClickCallback?.invoke(it)
        }
        // A missing class name or an absent key passes null to setData.
        emojiListView.setData(ElleLin.instance.itemsByCategory[className])
    }

    fun selectEmoji(item: SelectableItem?) {
        // Calls made before onViewCreated are ignored, so such a selection is not applied.
        if (::emojiListView.isInitialized) {
            emojiListView.markSelected(item)
        }
    }
}
