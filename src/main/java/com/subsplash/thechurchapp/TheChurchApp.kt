/*
 * Runs at process start, before any activity: keeps itself for getAppContext, loads
 * assets/app.json into ApplicationInstance and gives the shared HTTP cookie jar an in-memory
 * java.net CookieManager.
 */
package com.subsplash.thechurchapp

import android.app.Application
import com.subsplash.util.ApplicationInstance
import java.net.CookieManager
import network.HttpClient
import okhttp3.JavaNetCookieJar

class TheChurchApp : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
        ApplicationInstance.load(assets.open("app.json").bufferedReader().readText())
        HttpClient.cookieJar.setCookieJar(JavaNetCookieJar(CookieManager()))
    }

    companion object {
        private lateinit var instance: TheChurchApp

        fun getAppContext() = instance
    }
}
