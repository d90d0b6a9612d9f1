/*
 * Parses config tabs: each gets a name, an optional icon and images, and a handler holding its
 * action items, which is a SubtabsHandler with recursively parsed child tabs when subtabs is
 * present.
 */
package app.navigation

import com.subsplash.thechurchapp.handlers.subtabs.SubtabsHandler
import org.json.JSONArray
import org.json.JSONObject

class Tab(json: JSONObject) {
    val name: String = json.getString("name")
    /**
     * optString yields an empty string for a missing key, which becomes null here.
     */
    val icon: String? = json.optString("icon").ifEmpty { null }
    val images = json.optJSONArray("images")?.let { Images(it) }
    val navigationHandler = (json.optJSONArray("actionItems") ?: JSONArray()).let { items ->
        val actionItems = List(items.length()) { items.getString(it) }
        json.optJSONArray("subtabs")?.let { SubtabsHandler(actionItems, list(it)) } ?: NavigationHandler(actionItems)
    }

    companion object {
        fun list(json: JSONArray) = List(json.length()) { Tab(json.getJSONObject(it)) }
    }
}

class Images(private val json: JSONArray) {
    /** The smallest image at least this large, else the largest. */
    fun getOptimalUrlString(width: Int, height: Int, defaultUrl: String?): String? {
        val bySize = List(json.length()) { json.getJSONObject(it) }.sortedBy { it.getInt("width") * it.getInt("height") }
        // Candidates are sorted by area: for 16, 40 and 100 square images, a 32x32 request gets 40
        // and a 200x200 one falls back to 100; an empty array gives defaultUrl.
        val best = bySize.firstOrNull { it.getInt("width") >= width && it.getInt("height") >= height } ?: bySize.lastOrNull()
        return best?.getString("url") ?: defaultUrl
    }
}
