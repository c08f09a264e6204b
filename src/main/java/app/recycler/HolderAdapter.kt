/*
 * Builds RecyclerView rows for mixed item types by reflection, using view types taken from class
 * hash codes. Holders are registered under their data type, but a registered HolderDataMap can
 * instead pick a holder class for each item. getItemViewType returns the chosen key, and
 * onCreateViewHolder builds the item view and holder from that key's creator. onBindViewHolder
 * then hands the item to the holder's bind.
 */
package app.recycler

import android.annotation.SuppressLint
import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.lang.reflect.ParameterizedType

/**
 * 创建一个Adapter，用于通用、快速的处理recycler中的条目
 *
 */
@Suppress("UNCHECKED_CAST", "unused")
open class HolderAdapter(
    val mContext: Context
) : RecyclerView.Adapter<DataViewHolder<*, *>>() {
    /**
     * Stays null until setItems is first called; getItemViewType and onBindViewHolder assume it
     * has been set.
     */
    var items: ArrayList<Any>? = null
        private set

    private var holderDataMaps: HashMap<Class<*>, HolderDataMap<*>?> = HashMap()

    /**
     * Keys are class hash codes: the data type's for holders from registerHolder, and the holder
     * class's for holders chosen by a HolderDataMap.
     */
    var holderCreators: SparseArray<HolderCreator<out DataViewHolder<*, *>>> = SparseArray()

    /**
     * The holder class must directly extend DataViewHolder with concrete type arguments, because
     * its first type argument, the data type, is read as the key.
     */
    fun <T : DataViewHolder<*, *>> registerHolder(holderClass: Class<T>, holderInitializer: ((T) -> Unit)? = null) {
        val type = holderClass.genericSuperclass
        val typeArguments = (type as ParameterizedType).actualTypeArguments
        // Registering another holder for the same data type replaces the earlier creator.
        holderCreators.put(typeArguments[0].hashCode(), HolderCreator(
            holderClass = holderClass as Class<DataViewHolder<*, *>>,
            holderInitializer = holderInitializer
        ))
    }

    fun registerHolderDataMap(holderDataMap: HolderDataMap<*>) {
        holderDataMaps[holderDataMap.dataClass] = holderDataMap
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        val item = items!![position]
        // The lookup uses the exact runtime class, so a map registered for a superclass does not
        // match its subclasses.
        if (holderDataMaps.containsKey(item.javaClass)) {
            val holderClass = holderDataMaps[item.javaClass]?.let {
                it as HolderDataMap<Any>
            }?.holderClassFor(item)
            if (holderClass != null) {
                // A mapped view type is the holder class's hash, while creators are stored by
                // data-type hash; a creator is added under this key when none is registered.
                val code = holderClass.hashCode()
                // Adds a creator for the chosen holder class, reusing the data type's initializer,
                // so onCreateViewHolder builds that class.
                if (holderCreators.get(code) == null) {
                    val dataCreator = holderCreators.get(item.javaClass.hashCode()) as HolderCreator<DataViewHolder<*, *>>?
                    holderCreators.put(code, HolderCreator(
                        holderClass = holderClass as Class<DataViewHolder<*, *>>,
                        holderInitializer = dataCreator?.holderInitializer
                    ))
                }
                return code
            }
        }
        // Items with no map, or whose map returns null, use the data class's hash, which matches
        // the key that registerHolder stored.
        return item.javaClass.hashCode()
    }

    fun getItem(position: Int): Any? {
        return items?.get(position)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: List<Any>?) {
        // The input is copied into a new list, so later changes to the caller's list are not seen;
        // a null input gives an empty list.
        items = ArrayList()
        if (list != null) {
            items!!.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: DataViewHolder<*, *>, position: Int) {
        holder.bind(items!![position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataViewHolder<*, *> {
        val creator = holderCreators.get(viewType) as HolderCreator<DataViewHolder<*, *>>

        val creatorHolderClass = creator.holderClass
        // The holder's second type argument must be a concrete view class with a public
        // constructor taking Context. The holder itself needs a public constructor taking exactly
        // that view class.
        val itemViewClass = (creatorHolderClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<*>
        val itemViewConstructor = itemViewClass.getConstructor(Context::class.java)
        val itemView = itemViewConstructor.newInstance(mContext)
        val instance = creatorHolderClass.getConstructor(itemViewClass).newInstance(itemView)
        // The initializer runs once for each created holder, before any bind.
        creator.holderInitializer?.let { it(instance) }
        return instance
    }
}
