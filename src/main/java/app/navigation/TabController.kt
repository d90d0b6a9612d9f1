/*
 * Adapts a list of tabs into ViewPager2 pages, reading top-level tabs from app config when hosted
 * by the activity, or the handler's subtabs when hosted by a SubtabsFragment. refreshTabs must run
 * before pages are requested; it resets the item ids that reloadSelectedTab later bumps to force a
 * fresh fragment.
 */
package app.navigation

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.subsplash.thechurchapp.MainActivity
import com.subsplash.thechurchapp.handlers.subtabs.SubtabsFragment
import com.subsplash.util.ApplicationInstance

abstract class TabController : FragmentStateAdapter {
    private val hostFragment: SubtabsFragment?
    var tabs: List<Tab>? = null
    private var selectedPosition = 0

    // A reloaded page gets a new item id, and so a new fragment.
    private var itemIds = mutableListOf<Long>()

    constructor(hostActivity: MainActivity) : super(hostActivity) {
        hostFragment = null
    }

    constructor(hostFragment: SubtabsFragment) : super(hostFragment) {
        this.hostFragment = hostFragment
    }

    open fun refreshTabs() {
        tabs = if (hostFragment != null) hostFragment.handler?.subtabs else ApplicationInstance.getCurrentInstance().tabs
        itemIds = MutableList(itemCount) { it.toLong() }
        notifyDataSetChanged()
    }

    open fun onPageSelected(position: Int) {
        selectedPosition = position
    }

    fun selectTab(id: Int) = onPageSelected(id)

    fun getReloadId() = selectedPosition

    open fun detach() {}

    fun reloadSelectedTab() {
        // Adding the count keeps each id equal to its position modulo the size, so ids never
        // collide: with three tabs, reloading position 0 turns 0 into 3, then 6.
        itemIds[selectedPosition] += itemIds.size
        notifyItemChanged(selectedPosition)
    }

    override fun getItemCount() = tabs?.size ?: 0

    override fun getItemId(position: Int) = itemIds[position]

    override fun containsItem(itemId: Long) = itemId in itemIds

    override fun createFragment(position: Int): Fragment = tabs!![position].navigationHandler.createFragment()
}
