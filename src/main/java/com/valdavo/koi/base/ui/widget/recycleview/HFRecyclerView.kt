/*
 * A vertical list that configures itself at construction: it sets a linear layout manager and
 * installs its own HolderAdapter as the adapter.
 */
package com.valdavo.koi.base.ui.widget.recycleview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.recycler.HolderAdapter

class HFRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    /**
     * Java callers reach this through getHFAdapter(); it is the same instance that init installs
     * as the adapter.
     */
    @get:JvmName("getHFAdapter")
    val hfAdapter = HolderAdapter(context)


    init {
        layoutManager = LinearLayoutManager(context)
        adapter = hfAdapter
    }
}
