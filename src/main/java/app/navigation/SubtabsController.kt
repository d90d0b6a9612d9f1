/*
 * Ties a fragment's TabLayout to a ViewPager2 over the tab list from TabController, which also
 * serves as the pager's adapter. TabLayoutMediator fills each tab's text from the tab name at that
 * position, and selecting a tab calls selectTab with its position. Colors come from the subtabBar
 * palette of the theming instance, and detach undoes the listener, mediator and adapter wiring.
 */
package app.navigation

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayout.Tab
import com.google.android.material.tabs.TabLayoutMediator
import androidx.viewpager2.widget.ViewPager2
import com.subsplash.thechurchapp.R
import com.subsplash.thechurchapp.handlers.subtabs.SubtabsFragment
import com.subsplash.util.ApplicationInstance
import com.subsplash.util.ViewUtils

class SubtabsController(hostFragment: SubtabsFragment) : TabController(hostFragment), OnTabSelectedListener {
    private val tabLayout: TabLayout? = hostFragment.findViewById(R.id.tab_layout) as TabLayout
    private val viewPager: ViewPager2? = hostFragment.findViewById(R.id.viewPager) as ViewPager2?
    private var mediator: TabLayoutMediator? = null

    init {
        viewPager?.adapter = this

        viewPager?.offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT

        tabLayout?.addOnTabSelectedListener(this)

        // Swiping is off, so only tab taps change the page.
        viewPager?.isUserInputEnabled = false

        if (tabLayout != null && viewPager != null) {
            // The mediator keeps tab titles in step with the adapter's positions; a missing tab
            // leaves the text null.
            mediator = TabLayoutMediator(tabLayout, viewPager) { tab: Tab, position: Int ->
                tab.text = tabs?.get(position)?.name
            }.apply { attach() }
        }

        // Sync up tabBar colors from style
        val activeDO = ApplicationInstance.getInstanceForTheming()!!.displayOptions
        val palette = activeDO.getPalette("subtabBar")
        val background = palette.primaryColor
        val foreground = palette.primaryAccentColor
        tabLayout?.setBackgroundColor(background)
        // Unselected tab text uses the secondary accent, while the selected tab text and the
        // indicator use the primary accent.
        tabLayout?.setTabTextColors(palette.secondaryAccentColor, foreground)
        tabLayout?.setSelectedTabIndicatorColor(foreground)
        ViewUtils.styleTabs(tabLayout, true)
    }

    override fun onPageSelected(position: Int) {
        // false skips the smooth-scroll animation between pages.
        viewPager?.setCurrentItem(position, false)

        super.onPageSelected(position)
    }

    override fun detach() {
        super.detach()

        tabLayout?.removeOnTabSelectedListener(this)
        tabLayout?.setupWithViewPager(null)
        mediator?.detach()
        // Clearing the adapter releases this controller from the pager once the tabs are unwired.
        viewPager?.adapter = null
    }

    // OnTabSelectedListener
    override fun onTabSelected(tab: Tab?) {
        tabs ?: return
        tab ?: return

        // The tab's position in the layout is used directly as the tab index.
        selectTab(tab.position)
    }

    override fun onTabUnselected(tab: Tab?) {}

    override fun onTabReselected(tab: Tab?) {}
}
