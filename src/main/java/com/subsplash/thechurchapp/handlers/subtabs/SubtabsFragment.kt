/*
 * Shows a nested set of tabs: SubtabsHandler creates the fragment and sets its handler, whose
 * subtabs the controller reads. The controller is built once the view exists and detached before
 * the view is destroyed.
 */
package com.subsplash.thechurchapp.handlers.subtabs

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.navigation.NavigationHandler
import app.navigation.SubtabsController
import app.navigation.Tab
import com.subsplash.thechurchapp.R

class SubtabsFragment : Fragment(R.layout.fragment_subtabs) {
    var handler: SubtabsHandler? = null
    private var controller: SubtabsController? = null

    /**
     * Returns null before the view is created or after it is destroyed.
     */
    fun findViewById(id: Int): View? = view?.findViewById(id)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        controller = SubtabsController(this).apply { refreshTabs() }
    }

    override fun onDestroyView() {
        controller?.detach()
        super.onDestroyView()
    }
}

class SubtabsHandler(actionItems: List<String>, val subtabs: List<Tab>) : NavigationHandler(actionItems) {
    override fun createFragment(): Fragment = SubtabsFragment().also { it.handler = this }
}
