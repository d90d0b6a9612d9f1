/*
 * Wraps an OkHttp CookieJar that can be set or cleared at any time; with none set, requests get no
 * cookies and responses save nothing.
 */
package app.navigation

import android.util.Log
import network.ExternalCookieJar
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.Headers
import okhttp3.HttpUrl

class CookieJarAdapter : ExternalCookieJar {
    private var cookieJar: CookieJar? = null

    override fun clear() {
        cookieJar = null
    }

    override fun setCookieJar(cookieJar: CookieJar) {
        this.cookieJar = cookieJar
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val jar = cookieJar ?: return emptyList()

        val cookies = jar.loadForRequest(url)
        val validCookies = mutableListOf<Cookie>()
        cookies.forEach { cookie ->
            try {
                // Headers.Builder.add throws IllegalArgumentException for names or values not
                // allowed in a header, so such cookies are dropped rather than breaking the
                // request.
                Headers.Builder().add(cookie.name, cookie.value)
                validCookies.add(cookie)
            } catch (e: IllegalArgumentException) {
            }
        }
        return validCookies
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        try {
            cookieJar?.saveFromResponse(url, cookies)
        } catch (e:Throwable) {
            // Any failure from the wrapped jar is only logged at debug level, so saving never
            // throws back to OkHttp.
            Log.d("OkHttp", e.message ?: "Failed to save from response in react cookie jar")
        }
    }
}
