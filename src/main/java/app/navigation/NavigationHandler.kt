package app.navigation

import androidx.fragment.app.Fragment

open class NavigationHandler(private val actionItems: List<String>) {
    /**
     * Ids match exactly, as in "title".
     */
    fun supportsActionItem(id: String) = id in actionItems

    // The screens' own content is not part of this app.
    open fun createFragment() = Fragment()
}
