/*
 * Drives a screen that adds a new accounting category or edits one passed in the fragment
 * arguments. onViewCreated wires the views and callbacks, then picks edit mode when a "category"
 * parcelable is present and add mode otherwise. Icon list refreshes go through setLinearData or
 * setEmojiData, which remember the chosen group in the view model and ask the icon selector to
 * filter by the search text held in viewModel.searchText. Picking an icon stores it in the view
 * model and fills the name field. Saving either updates the passed category or creates a new one,
 * and each success shows the emitted message and finishes the activity.
 */
package com.valdavo.koiaccounting.feature.category.add

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.valdavo.koi.base.ui.widget.edittext.KoiInputTextView
import com.valdavo.koi.base.ui.widget.selector.KoiTypeSelectorView
import com.valdavo.koi.imagecache.fresco.KoiDraweeView
import com.valdavo.koiaccounting.R
import com.valdavo.koiaccounting.base.KoiBaseAppFragment
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import com.valdavo.koiaccounting.feature.category.icon.CategoryIconType
import app.ui.launchInFragment
import icons.CategoryIcon
import icons.iconPath
import icons.type
import assets.TextUtils2
import kotlinx.coroutines.flow.FlowCollector
import app.ui.immersive.StatusBarHelper as StatusBarUtil
import app.ui.ToastUtils
import com.valdavo.koiaccounting.feature.category.add.CategoryAddFragment2ViewModel as CategoryAddViewModel

/**
 * Open so subclasses can override saveCategory, the only other open member.
 */
open class CategoryAddFragment2 : KoiBaseAppFragment() {

    /**
     * Fragment-scoped view model holding the picked icon, the search text and the group last
     * chosen in each tab, which the methods below read back as defaults.
     */
    val viewModel: CategoryAddViewModel by viewModels()

    private lateinit var mCategoryInputTextView: KoiInputTextView

    lateinit var categoryAddTitle: TextView
    private lateinit var mCategoryIconSelectView: CategoryIconSelectView
    private lateinit var mCategoryIconImage: KoiDraweeView

    private lateinit var mSearchInputTextView: KoiInputTextView

    private lateinit var mKoiTypeSelectorView: KoiTypeSelectorView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarUtil.setStatusBarTransparent(requireActivity(), true)
        StatusBarUtil.setStatusBarTextDark(requireActivity())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_category_add, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.backPressed).setOnClickListener(::onBackClicked)

        categoryAddTitle = view.findViewById(R.id.categoryAddTitle)

        mCategoryIconImage = view.findViewById(R.id.categoryIconImage)
        mCategoryInputTextView = view.findViewById(R.id.categoryInputTextView)

        mSearchInputTextView = view.findViewById(R.id.searchInputTextView)

        mCategoryIconSelectView = view.findViewById(R.id.categoryIconSelectView)
        mCategoryIconSelectView.onIconGroupItemClickCallback = ::onIconGroupSelected
        mCategoryIconSelectView.onCategoryIconItemClickCallback = ::onCategoryIconSelected

        mKoiTypeSelectorView = view.findViewById(R.id.koiTypeSelectorView)
        mKoiTypeSelectorView.setLeftClickCallback(::onLeftClick)
        mKoiTypeSelectorView.setRightClickCallback(::onRightClick)

        view.findViewById<View>(R.id.saveImageView).setOnClickListener(::onSaveClick)

        // Placeholder image shown until an icon is bound; edit mode replaces it straight away
        // through bindIcon.
        mCategoryIconImage.setImageResource(R.drawable.ic_affiliation_amount)

        // The same argument check runs again in onSaveClick, so a screen opened for editing always
        // updates and never inserts.
        val category = getCategoryArgument()
        if (category != null) {
            showEditMode(category)
        } else {
            showAddMode()
        }

        // search input
        mSearchInputTextView.setEditClearCallback(::onSearchClearClick)

        // Only an emptied field refreshes the list at once; other text is just stored and applied
        // when the keyboard's search or done action fires. Typing "fo" stores "fo" without a
        // refresh, while deleting back to "" refreshes with "".
        mSearchInputTextView.editText.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int){ }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int){ }

            override fun afterTextChanged(s: Editable?){
                viewModel.searchText = s.toString()

                if (viewModel.searchText.isEmpty()){
                    searchCategories("")
                }
            }
        })

        mSearchInputTextView.editText.setOnEditorActionListener(::onSearchEditorAction)
    }

    private fun onBackClicked(v: View) {
        activity?.finish()
    }

    private fun getCategoryArgument(): AccountingCategory? {
        return arguments?.getParcelable("category")
    }

    /**
     * A missing type argument yields "", which then reaches both the title text and the save call.
     */
    private fun getCategoryTypeOf(): String{
        return arguments?.getString("type") ?: ""
    }

    private fun showAddMode() {

        categoryAddTitle.text = getString(R.string.category_add_title, AccountingCategory.getCategoryTypeText(getCategoryTypeOf()))

        setLinearData()
    }

    private fun showEditMode(category: AccountingCategory) {

        categoryAddTitle.text = "修改类别"

        // iconOf may return null, in which case nothing is marked selected and bindIcon clears the
        // image and the name.
        val icon = TextUtils2.iconOf(category.icon)

        icon?.selected = true

        bindIcon(icon)

        // Must follow bindIcon, which writes the icon's own name into the field; this restores the
        // stored category name.
        mCategoryInputTextView.setText(category.name)

        // A null icon or any other type leaves the tab selector and the icon list untouched.
        when (icon?.type()) {
            CategoryIconType.LINEAR_ICON -> {
                mKoiTypeSelectorView.selectLeft()
                setLinearData()
            }
            CategoryIconType.EMOJI_ICON -> {
                mKoiTypeSelectorView.selectRight()
                setEmojiData()
            }
            else -> {
            }
        }
    }

    /**
     * A group click filters the list of whichever tab is active, keeping the current search text.
     */
    private fun onIconGroupSelected(iconGroup: IconGroup?) {
        if (mKoiTypeSelectorView.isLeftSelected()) {
            setLinearData(iconGroup = iconGroup)
        } else {
            setEmojiData(iconGroup = iconGroup)
        }
    }

    private fun onCategoryIconSelected(icon: CategoryIcon?) {
        bindIcon(icon)
    }

    private fun bindIcon(icon: CategoryIcon?) {
        viewModel.icon = icon
        mCategoryIconImage.setImageURI(TextUtils2.uriOf(icon?.iconPath()))
        // Picking an icon replaces whatever name the user has typed with the icon's name.
        mCategoryInputTextView.setText(icon?.name())
    }

    /**
     * Each tab restores the group last chosen in it, because setLinearData stores into
     * viewModel.category and setEmojiData into viewModel.parentCategory.
     */
    private fun onLeftClick(){
        setLinearData(iconGroup=viewModel.category)
    }

    private fun onRightClick(){
        setEmojiData(iconGroup=viewModel.parentCategory)
    }

    private fun onSaveClick(v: View) {
        val category = getCategoryArgument()
        if (category != null) {
            updateCategory(category)
        } else {
            // A new category takes its name from the text field and its type from the arguments.
            saveCategory(mCategoryInputTextView.text)
        }
    }

    /**
     * Only resets the stored text; this method does not refresh the list itself.
     */
    private fun onSearchClearClick() {
        viewModel.searchText = ""
    }

    /**
     * Returning true consumes the search and done actions; any other action falls through to
     * default handling.
     */
    private fun onSearchEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            searchCategories(mSearchInputTextView.text)
            return true
        }

        return false
    }

    /**
     * The group defaults to null, so calling this without one also clears the group remembered for
     * the linear tab.
     */
    private fun setLinearData(searchText: String = viewModel.searchText, iconGroup: IconGroup? = null) {
        viewModel.category = iconGroup
        mCategoryIconSelectView.updateIconSearch(searchText, iconGroup)
    }

    private fun setEmojiData(searchText: String = viewModel.searchText, iconGroup: IconGroup? = null) {
        viewModel.parentCategory = iconGroup
        mCategoryIconSelectView.updateGroupSearch(searchText, iconGroup)
    }

    /**
     * launchInFragment runs the collection, and anything thrown is handed to onSaveError; each
     * emitted string reaches SaveResultCollector.
     */
    open fun saveCategory(categoryName:String){
        launchInFragment {
            viewModel.save(categoryName, getCategoryTypeOf()).collect(SaveResultCollector(this@CategoryAddFragment2))

        }.onError(::onSaveError)
    }

    /**
     * Holds the fragment to reach its context and activity; activity?.finish() is skipped when the
     * fragment is no longer attached.
     */
    private class SaveResultCollector(private val fragment: CategoryAddFragment2) :
        FlowCollector<String> {

        override suspend fun emit(value: String) {
            collectSaveResult(value)
        }

        private suspend fun collectSaveResult(data: String) {
            ToastUtils.show(fragment.context, data)

            fragment.activity?.finish()
        }
    }

    private fun onSaveError(throwable: Throwable) {
        // The view model refuses a missing name or icon with the screen's own message.
        if (throwable is IllegalStateException) ToastUtils.show(context, throwable.message)
        else ToastUtils.showError(context, throwable)
    }

    private fun updateCategory(category: AccountingCategory) {
        // The name is written straight onto the argument object before it is passed to the view
        // model.
        category.name = mCategoryInputTextView.text

        launchInFragment {

            viewModel.update(category).collect(UpdateResultCollector(this@CategoryAddFragment2))

        }.onError(::onUpdateError)
    }

    private class UpdateResultCollector(private val userFragment: CategoryAddFragment2) :
        FlowCollector<String> {

        override suspend fun emit(value: String) {

            collectUpdateResult(value)
        }

        private suspend fun collectUpdateResult(data: String) {

            ToastUtils.show(userFragment.context, data)

            userFragment.activity?.finish()
        }

    }

    /**
     * Unlike saving, every update error goes through showError with no special message case.
     */
    private fun onUpdateError(throwable: Throwable) {
        ToastUtils.showError(context, throwable)
    }


    /**
     * Stores the text first so the default arguments of setLinearData and setEmojiData pick it up;
     * since no group is passed, the active tab's remembered group is reset to null.
     */
    private fun searchCategories(searchText:String){
        viewModel.searchText = searchText

        if (mKoiTypeSelectorView.isLeftSelected()) {
            setLinearData()
        } else {
            setEmojiData()
        }
    }
}
