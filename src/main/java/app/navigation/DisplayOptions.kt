/*
 * Reads the displayOptions config object: whether the bottom bar shows, and named colour palettes
 * parsed on request.
 */
package app.navigation

import android.graphics.Color
import org.json.JSONObject

class DisplayOptions(private val json: JSONObject) {
    val showBottomBar = json.optBoolean("showBottomBar", true)

    /**
     * Throws JSONException if palettes or the named entry is missing.
     */
    fun getPalette(name: String) = Palette(json.getJSONObject("palettes").getJSONObject(name))
}

class Palette(json: JSONObject) {
    val primaryColor = Color.parseColor(json.getString("primaryColor"))
    val primaryAccentColor = Color.parseColor(json.getString("primaryAccentColor"))
    val secondaryAccentColor = Color.parseColor(json.getString("secondaryAccentColor"))
}
