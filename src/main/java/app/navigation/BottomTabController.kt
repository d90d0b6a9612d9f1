/*
 * Drives an activity's bottom navigation bar and a ViewPager2 from the tab list held by
 * TabController, and serves as both the pager's adapter and the bar's item-selected listener.
 * refreshTabs rebuilds the menu in two steps: it first resizes the menu to the tab count with
 * blank items, then binds titles and icons. Icons are either loaded remotely through Glide into
 * MenuIconTarget or looked up as drawable resources by name. Tapping an item either runs the
 * reload command or selects the tab whose index equals the item id, and onPageSelected then
 * updates the page, the action bar title and action item visibility.
 */
package app.navigation

import android.graphics.drawable.Drawable
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.MenuItemCompat
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import com.subsplash.thechurchapp.MainActivity
import com.subsplash.thechurchapp.R
import com.subsplash.thechurchapp.TheChurchApp
import com.subsplash.thechurchapp.dataObjects.Constants
import com.subsplash.thechurchapp.handlers.app.AppHandler
import com.subsplash.util.ApplicationInstance
import java.lang.ref.WeakReference
import image.GlideApp
import image.ImageLoader

class BottomTabController(hostActivity: MainActivity, contentView : View) : TabController(hostActivity), NavigationBarView.OnItemSelectedListener {
    /**
     * Held weakly so the controller does not keep the activity alive; each use checks get() and
     * skips its work when the activity is gone.
     */
    private val hostActivityRef = WeakReference(hostActivity)

    val bottomBar : BottomNavigationView? = contentView.findViewById(R.id.bottom_tabbar)
    private val viewPager: ViewPager2? = contentView.findViewById(R.id.viewPager)

    init {
        bottomBar?.setOnItemSelectedListener(this)

        viewPager?.offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT

        viewPager?.adapter = this

        // Swiping is off, so pages change only through the bottom bar.
        viewPager?.isUserInputEnabled = false
    }

    private fun loadTabIcon(iconName : String?) : Drawable? {
        val activity = hostActivityRef.get() ?: return null

        var resId = R.drawable.icon_tabbar_blank
        if (iconName != null) {
            // getIdentifier returns 0 when no drawable has that name; e.g. iconName "home" looks
            // up icon_tabbar_home and keeps the blank icon if it is missing.
            val resIdentity = activity.resources.getIdentifier("icon_tabbar_$iconName", "drawable", activity.packageName)
            if (resIdentity != 0) {
                resId = resIdentity
            }
        }

        return ContextCompat.getDrawable(activity, resId)
    }

    private fun adjustMenuItems() {
        if (viewPager == null ||  bottomBar == null) return
        if (tabs == null) return

        val menu = bottomBar.menu
        val tabCount = tabs?.count() ?: menu.size()
        // A positive diff means surplus menu items and a negative one means missing items; e.g. 5
        // items and 3 tabs give 2, while 2 items and 4 tabs give -2.
        val diff = menu.size() - tabCount
        val max = 5

        // We can only have a max of 5 on the bottom tabbar.
        if (diff > 0) {
            // Remove excess tabs
            for (idx in menu.size()-1 downTo menu.size() - diff) {
                // removeItem takes an item id, not a position; with 5 items and diff 2 the range 4
                // downTo 3 removes the items whose ids are 4 and 3.
                menu.removeItem(idx)
            }
        } else if (diff < 0) {
            // Add some blank tabs
            for (idx in menu.size() until menu.size() + (diff * -1) ) {
                // The range was fixed when the loop began, so growth is capped here instead; with
                // 4 items and 3 missing, only one item is added.
                if (menu.size() >= max) {
                    break
                }

                // Id and order both equal the position, which lets onNavigationItemSelected pass
                // the id straight to selectTab.
                menu.add(0, idx, idx, "").setIcon(R.drawable.icon_tabbar_blank)
            }
        }
    }

    private fun bindMenuItems() {
        if (viewPager == null  ||  bottomBar == null) return
        if (tabs == null) return

        var idx = 0
        val max = 5
        // The return below exits bindMenuItems itself because forEach is inline, so tabs past the
        // fifth are ignored; getItem relies on adjustMenuItems having sized the menu first.
        tabs?.forEach { tab ->
            if (idx >= max) return

            val menuItem = bottomBar.menu.getItem(idx)
            MenuItemCompat.setContentDescription(menuItem, tab.name)
            menuItem.title = tab.name

            val imageUrl = tab.images?.getOptimalUrlString(iconSize, iconSize, null)
            val activity = hostActivityRef.get()
            // A remote icon takes priority over a named resource; the blank drawable shows until
            // Glide delivers, and a missing activity falls back to the resource icon.
            if (imageUrl != null && activity != null) {
                val requestManager = GlideApp.with(activity)
                val builder = ImageLoader.load(imageUrl, requestManager)
                builder.placeholder(R.drawable.icon_tabbar_blank)
                    .into(MenuIconTarget(menuItem))
            } else {
                menuItem.icon = loadTabIcon(tab.icon)
            }

            idx ++
        }
    }

    // ViewPager Child
    override fun onPageSelected(position: Int) {
        // false skips the smooth-scroll animation.
        viewPager?.setCurrentItem(position, false)

        if (ApplicationInstance.getCurrentInstance().displayOptions.showBottomBar) {
            val hostActivity = hostActivityRef.get()
            if (hostActivity != null) {
                // The title is set only when the bottom bar is shown; a missing tab or name gives
                // an empty title.
                hostActivity.actionBarTitle = tabs?.get(position)?.name ?: ""
            }
        }

        val navigationHandler = tabs?.get(position)?.navigationHandler
        if (navigationHandler != null) {
            val hostActivity = hostActivityRef.get()
            if (hostActivity != null) {
                // With no navigation handler the current action item visibility is left as it was.
                hostActivity.setActionItemsVisible( navigationHandler.supportsActionItem(
                    Constants.ACTIONBAR_TITLE_ID) )
            }
        }

        super.onPageSelected(position)
    }

    // TabController
    override fun refreshTabs() {
        super.refreshTabs()

        // super.refreshTabs runs first so that tabs is current before the menu is sized and bound.
        tabs ?: return

        if (ApplicationInstance.getCurrentInstance().displayOptions.showBottomBar) {
            // Resizing must precede binding, because bindMenuItems reads menu items by position.
            adjustMenuItems()
            bindMenuItems()
        }
    }

    // NavigationBarView.OnItemSelectedListener
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Returning false tells NavigationBarView not to show the item as selected.
        tabs ?: return false

        val tabId = item.itemId
        if (tabId == getReloadId()) {
            val appHandler = AppHandler()
            appHandler.command = "reloadActiveScreenWithInitialContent"
            // The reload id sends the command through AppHandler with the host activity, which may
            // be null here, and does not select a tab.
            appHandler.navigate(hostActivityRef.get())
        } else {
            selectTab(tabId)
        }

        return true
    }

    // Target to handle async loading of image
    class MenuIconTarget(private val item: MenuItem) : CustomTarget<Drawable?>() {

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {
            item.icon = resource
        }

        /**
         * Glide calls this when the request is cleared, so the item falls back to the blank icon
         * instead of keeping the released drawable.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
            item.setIcon(R.drawable.icon_tabbar_blank)
        }
    }

    companion object {
        /**
         * Icon dimension in pixels, truncated to Int and read once from the application context;
         * it is used as both the width and the height of the requested image.
         */
        private val iconSize = TheChurchApp.getAppContext().resources.getDimension(R.dimen.bottom_tab_icon_size).toInt()
    }
}
