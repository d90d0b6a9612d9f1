/*
 * Picks scrollable or fixed tab mode; a null tab layout is ignored.
 */
package com.subsplash.util

import com.google.android.material.tabs.TabLayout

object ViewUtils {
    fun styleTabs(tabLayout: TabLayout?, scrollable: Boolean) {
        tabLayout?.tabMode = if (scrollable) TabLayout.MODE_SCROLLABLE else TabLayout.MODE_FIXED
    }
}
