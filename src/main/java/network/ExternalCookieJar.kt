/*
 * Declares a swappable, clearable cookie jar and builds one shared OkHttp client whose cookies all
 * go through one adapter.
 */
package network

import app.navigation.CookieJarAdapter
import okhttp3.CookieJar
import okhttp3.OkHttpClient

interface ExternalCookieJar : CookieJar {
    fun clear()

    fun setCookieJar(cookieJar: CookieJar)
}

object HttpClient {
    val cookieJar = CookieJarAdapter()
    val client = OkHttpClient.Builder().cookieJar(cookieJar).build()
}
