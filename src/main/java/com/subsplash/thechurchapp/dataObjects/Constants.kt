/*
 * Holds the action item id that stands for the action bar title.
 */
package com.subsplash.thechurchapp.dataObjects

object Constants {
    const val ACTIONBAR_TITLE_ID = "title"
}
