/*
 * Runs app-level commands: only reloadActiveScreenWithInitialContent acts, reloading the selected
 * bottom tab's page, and only when the context is a MainActivity.
 */
package com.subsplash.thechurchapp.handlers.app

import android.content.Context
import app.navigation.NavigationHandler
import com.subsplash.thechurchapp.MainActivity

class AppHandler : NavigationHandler(emptyList()) {
    var command: String? = null

    fun navigate(context: Context?) {
        if (command == "reloadActiveScreenWithInitialContent") (context as? MainActivity)?.tabController?.reloadSelectedTab()
    }
}
