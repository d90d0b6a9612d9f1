/*
 * Hosts the bottom-tab navigation: onCreate loads the tabs, selects the first and hides the bar
 * when config turns it off, while the title property and the action-item switch wrap the support
 * action bar.
 */
package com.subsplash.thechurchapp

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.navigation.BottomTabController
import com.subsplash.util.ApplicationInstance

class MainActivity : AppCompatActivity() {
    lateinit var tabController: BottomTabController

    /**
     * Without a support action bar, reads give null and writes are dropped.
     */
    var actionBarTitle: CharSequence?
        get() = supportActionBar?.title
        set(value) { supportActionBar?.title = value }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        tabController = BottomTabController(this, findViewById<View>(android.R.id.content)!!)
        tabController.refreshTabs()
        tabController.selectTab(0)
        if (!ApplicationInstance.getCurrentInstance().displayOptions.showBottomBar) {
            tabController.bottomBar?.visibility = View.GONE
        }
    }

    // The title is the action bar's one item.
    fun setActionItemsVisible(visible: Boolean) {
        supportActionBar?.setDisplayShowTitleEnabled(visible)
    }
}
