/*
 * Keeps the parsed app config in one process-wide instance; load must run before
 * getCurrentInstance, which otherwise throws, and each load replaces the previous config. Missing
 * displayOptions or tabs make load throw.
 */
package com.subsplash.util

import app.navigation.DisplayOptions
import app.navigation.Tab
import org.json.JSONObject

/** The app config, assets/app.json. */
class ApplicationInstance(json: JSONObject) {
    val displayOptions = DisplayOptions(json.getJSONObject("displayOptions"))
    val tabs = Tab.list(json.getJSONArray("tabs"))

    companion object {
        private lateinit var currentInstance: ApplicationInstance

        fun load(configText: String) {
            currentInstance = ApplicationInstance(JSONObject(configText))
        }

        fun getCurrentInstance() = currentInstance

        fun getInstanceForTheming(): ApplicationInstance? = currentInstance
    }
}
