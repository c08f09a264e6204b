/*
 * Shows the accounting tags in a list, lets the user filter it by typing, add tags from the list
 * or from a dialog, and delete a tag after a confirm dialog. onViewCreated binds the views,
 * installs the adapter with its two holder callbacks, attaches the text watcher and starts the
 * first load. Loading and searching both go through listJob, a single collector in the view
 * lifecycle scope that writes into the adapter while the fragment is at least STARTED. Adds and
 * deletes call the view model on the IO dispatcher, then switch back to Main for the toast and a
 * fresh full load.
 */
package com.valdavo.koiaccounting.feature.tag

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdavo.koi.base.ui.base.KoiBaseConfirmDialog
import app.recycler.DividerDecoration
import app.recycler.HolderAdapter as HFAdapter
import com.valdavo.koiaccounting.base.KoiBaseAppFragment
import com.valdavo.koiaccounting.data.room.entity.AccountingTag
import com.valdavo.router.annotation.Router
import app.util.DensityUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import com.valdavo.koiaccounting.R
import app.ui.immersive.StatusBarHelper as StatusBarUtils

/**
 * 标签列表
 */
@Router("koi://tag")
class TagManagerFragment : KoiBaseAppFragment() {
    private lateinit var tagQueryTextView: EditText
    private var emptyView: View? = null
    private lateinit var recyclerView: RecyclerView
    private val viewModel: TagViewModel by viewModels()
    /**
     * Casts whatever adapter the RecyclerView holds, so reading it before onViewCreated installs
     * the adapter throws.
     */
    private val getTagAdapter: HFAdapter
        get() = recyclerView.adapter as HFAdapter
    /** The one list load or search running; a new one cancels it, so an older result never lands last. */
    private var listJob: Job? = null

    private fun initData() {
        // Cancels any running search or load first, so only this full list feeds the adapter.
        listJob?.cancel()
        listJob = viewLifecycleOwner.lifecycleScope.launch {
            val listFlow = viewModel.getTags()
            listFlow.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED).flowOn(Dispatchers.Main).collect { tags ->
                Log.e("TagManager", "collect run on ${Thread.currentThread().name}")
                getTagAdapter.setItems(tags)
            }

        }
    }

    /**
     * Each call replaces the running collector in the view lifecycle scope.
     */
    private fun refreshList() {
        initData()
    }

    fun addTag(content: String?) {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // Null or blank input returns before the view model is touched, so nothing is added
            // and no toast or refresh happens.
            if (content.isNullOrBlank()) {
                return@launch
            }
            viewModel.addTag(content)
            // UI work has to leave the IO coroutine, so the inner launch runs on Main once the
            // viewModel.addTag call has finished.
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                // Clearing the field fires the text watcher, which starts a search for the now
                // empty text. The refreshList call two lines down then cancels that job and
                // replaces it with the full list.
                tagQueryTextView.text.clear()
                Toast.makeText(context, "标签添加成功", Toast.LENGTH_SHORT).show()
                refreshList()
            }
        }

    }

    fun deleteTag(accountingTag: AccountingTag?) {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            viewModel.deleteTag(accountingTag)
            // The toast and the reload run only after the viewModel.deleteTag call on IO has
            // finished.
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                Toast.makeText(context, "标签「${accountingTag?.name}」已删除", Toast.LENGTH_SHORT).show()
                refreshList()
            }
        }

    }

    fun setupPlaceholder() {

    }

    fun addQueryListener() {
        tagQueryTextView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(c: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(c: CharSequence?, start: Int, before: Int, count: Int) {

                Log.e("TagManager", "start:$start before:$before count:$count")
                // Logged only when a change removes more characters than its start offset and
                // inserts none. For example, select-all and delete on "abc" gives start 0, before
                // 3, count 0 and is logged. Deleting just the last character gives start 2, before
                // 1 and is not logged.
                if (before > start && count == 0) {
                    Log.e("TagManager", "输入框被清空了")
                }
                // Every edit, including clearing the field, restarts the search through queryTag.
                queryTag(c)
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    fun queryTag(c: CharSequence?) {
        // Cancelling first keeps a slower, older search from overwriting the result for the newest
        // text.
        listJob?.cancel()
        listJob = viewLifecycleOwner.lifecycleScope.launch {
            viewModel.searchTags(c.toString()).flowWithLifecycle(lifecycle, Lifecycle.State.STARTED).flowOn(Dispatchers.Main).collect { tags ->
                if (tags.isEmpty()) {
                    getTagAdapter.setItems(listOf(TagData(c.toString())))
                } else {
                    getTagAdapter.setItems(tags)
                }
            }
        }
    }

    /**
     * 确认弹窗
     */
    fun confirmDelete(tag: AccountingTag?) {
        KoiBaseConfirmDialog().apply {
            setMessage("确定要删除标签吗？")
            setConfirmText("确认删除")
            setOnConfirm {
                // The dialog closes before the delete starts. dismissAllowingStateLoss lets the
                // dismissal go through even after the fragment's state has been saved.
                dismissAllowingStateLoss()
                deleteTag(tag)
            }
        }.also { it.show(childFragmentManager, "delete_confirm") }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setLightStatusBar(requireActivity(), true)
        StatusBarUtils.setTransparentStatusBar(requireActivity())

        // ADJUST_NOTHING keeps the window from resizing or panning when the keyboard opens.
        activity?.window?.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tag_manager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tagQueryTextView = view.findViewById(R.id.tag_query_edit_text)
        emptyView = view.findViewById(R.id.empty_view)
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DividerDecoration().apply {
            setFirstItemTop(DensityUtils.dp(5))
            setDividerSize(DensityUtils.dp(10))
            setDividerBottom(DensityUtils.dp(90))
        })
        // The adapter must be set here, before initData runs below, because getTagAdapter casts
        // it.
        recyclerView.adapter = HFAdapter(requireContext()).apply {
            //render add item
            registerHolder(TagManagerAddItemViewHolder::class.java) {
                it.mItemView.onAddItemClickCallback = {
                    addTag(it)
                }
            }
            //render tag list
            registerHolder(TagManagerItemViewHolder::class.java) {
                it.mItemView.onTagItemClickCallback = { tag ->
                    confirmDelete(tag)
                }
            }
        }
        view.findViewById<View>(R.id.add_button).setOnClickListener {
            TagAddDialog().also {
                it.onConfirmCallback = {
                    addTag(it)
                }
            }.show(childFragmentManager, "tag_add_dialog")
        }
        // Registering the watcher does not fire onTextChanged, so the first list comes from
        // initData.
        addQueryListener()
        initData()
        setupPlaceholder()
    }

}
