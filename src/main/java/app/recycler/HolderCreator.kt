/*
 * Pairs a holder class with an optional setup action run on each holder created from it.
 */
package app.recycler

class HolderCreator<T : DataViewHolder<*, *>>(
    var holderClass: Class<DataViewHolder<*, *>>,
    var holderInitializer: ((T) -> Unit)? = null
)
