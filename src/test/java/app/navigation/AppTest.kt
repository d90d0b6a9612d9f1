/*
 * Robolectric tests that drive MainActivity end to end: each loads a JSON config, launches, and
 * checks the bottom bar, action bar, pages, subtab styling, image icons fetched from a
 * MockWebServer, and cookie handling. The main looper is paused, so posted work runs only when
 * idle is called.
 */
package app.navigation

import android.graphics.drawable.*
import android.os.Looper
import androidx.appcompat.app.ActionBar
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.subsplash.thechurchapp.MainActivity
import com.subsplash.thechurchapp.R
import com.subsplash.thechurchapp.handlers.subtabs.SubtabsFragment
import com.subsplash.util.ApplicationInstance
import java.awt.image.BufferedImage
import javax.imageio.ImageIO
import okhttp3.*
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.mockwebserver.*
import okio.Buffer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val server = MockWebServer()

    private fun launch(tabs: String? = null, showBottomBar: Boolean = true): MainActivity {
        // Without tabs the config already loaded is kept; the subtabBar palette colours are what
        // the subtab test checks.
        tabs?.let { ApplicationInstance.load("""{"displayOptions":{"showBottomBar":$showBottomBar, "palettes":{"subtabBar":
            {"primaryColor":"#102030","primaryAccentColor":"#F0E0D0","secondaryAccentColor":"#808080"}}}, "tabs":[$it]}""") }
        // setup drives the activity to resumed and visible, and idling then runs the work it
        // posted.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private val MainActivity.bar get() = tabController.bottomBar!!

    private fun MainActivity.item(index: Int) = bar.menu.getItem(index)

    private fun MainActivity.titles() = (0 until bar.menu.size()).joinToString(" ") { "${item(it).title}" }

    @Test
    fun startShowsOneBottomItemPerConfiguredTab() {
        assertEquals("Home Media Events", launch().titles())
    }

    @Test
    fun barHasAtMostFiveItemsAndBlankIconsForUnknownOrNoIcon() {
        // Six tabs go in and five items come out; the unknown icon name none and a missing icon
        // both map to the blank drawable.
        val activity = launch("""{"name":"A","icon":"home"},{"name":"B","icon":"none"},{"name":"C"},{"name":"D"},{"name":"E"},{"name":"F"}""")
        assertEquals("A B C D E", activity.titles())
        val blank = R.drawable.icon_tabbar_blank
        assertEquals(listOf(R.drawable.icon_tabbar_home, blank, blank), (0..2).map { shadowOf(activity.item(it).icon).createdFromResId })
    }

    @Test
    fun choosingAnItemSwitchesPageTitleAndActionItems() {
        val activity = launch("""{"name":"A"},{"name":"B","actionItems":["title"]}""")
        val titleShown = { activity.supportActionBar!!.displayOptions and ActionBar.DISPLAY_SHOW_TITLE != 0 }
        // Tab A lists no action items, so the title starts hidden.
        assertFalse(titleShown())
        // Selecting item 1 should move the pager, take B's name as the title, and show it because
        // B lists the title action item.
        activity.bar.selectedItemId = 1
        idle()
        assertEquals(1, activity.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem)
        assertEquals("B", activity.actionBarTitle)
        assertTrue(titleShown())
    }

    @Test
    fun choosingTheShownItemReloadsItsPage() {
        val activity = launch()
        val shownPage = { activity.supportFragmentManager.fragments.single { it.isResumed } }
        val page = shownPage()
        // Reselecting the item already shown must replace its page fragment with a new instance.
        activity.bar.selectedItemId = 0
        idle()
        assertNotSame(page, shownPage())
    }

    @Test
    fun hiddenBottomBarIsLeftAsItIs() {
        val activity = launch("""{"name":"A","actionItems":["title"]}""", showBottomBar = false)
        // With the bar hidden, no items are built and the title stays App instead of A.
        assertFalse(activity.bar.isShown)
        assertEquals("", activity.titles())
        assertEquals("App", activity.actionBarTitle)
    }

    private fun subtabScreen() =
        launch("""{"name":"A","subtabs":[{"name":"X"},{"name":"Y"}]}""").supportFragmentManager.fragments.single() as SubtabsFragment

    @Test
    fun subtabScreenShowsNamesInPaletteColours() {
        val tabLayout = subtabScreen().findViewById(R.id.tab_layout) as TabLayout
        assertEquals("X Y", "${tabLayout.getTabAt(0)!!.text} ${tabLayout.getTabAt(1)!!.text}")
        // parseColor gives full alpha, hence the FF prefix: the background comes from
        // primaryColor, unselected text from secondaryAccentColor and selected text from
        // primaryAccentColor.
        assertEquals(0xFF102030.toInt(), (tabLayout.background as ColorDrawable).color)
        assertEquals(0xFF808080.toInt(), tabLayout.tabTextColors!!.defaultColor)
        assertEquals(0xFFF0E0D0.toInt(), tabLayout.tabTextColors!!.getColorForState(intArrayOf(android.R.attr.state_selected), 0))
        assertEquals(TabLayout.MODE_SCROLLABLE, tabLayout.tabMode)
    }

    @Test
    fun choosingSubtabSwitchesPageAndLeavingDetaches() {
        val screen = subtabScreen()
        val pager = screen.findViewById(R.id.viewPager) as ViewPager2
        val controller = pager.adapter!!
        (screen.findViewById(R.id.tab_layout) as TabLayout).getTabAt(1)!!.select()
        idle()
        assertEquals(1, pager.currentItem)
        // Removing the fragment runs onDestroyView, whose detach should drop the adapter and its
        // observers.
        screen.parentFragmentManager.beginTransaction().remove(screen).commitNow()
        assertNull(pager.adapter)
        assertFalse(controller.hasObservers())
    }

    /**
     * The body is a square PNG of the given side, so the decoded bitmap width shows which image
     * arrived.
     */
    private fun image(size: Int) = MockResponse().setBody(Buffer().also { ImageIO.write(BufferedImage(size, size, 1), "png", it.outputStream()) })

    private fun imageTab(vararg sizes: Int) =
        """{"name":"A","images":[${sizes.joinToString { """{"url":"${server.url("/$it")}","width":$it,"height":$it}""" }}]}"""

    // Waits up to four seconds for the expected width.
    private fun MainActivity.iconWidth(expected: Int): Int {
        val width = { (item(0).icon as BitmapDrawable).bitmap.width }
        // Idling between checks lets Glide's main-thread callbacks set the icon.
        repeat(200) { if (width() != expected) idle().also { Thread.sleep(20) } }
        return width()
    }

    @Test
    fun tabWithImagesGetsTheBestFittingFetchedIcon() {
        server.enqueue(image(40))
        // Of sizes 16, 100 and 40, the one expected to fit is 40, and only one response is queued.
        assertEquals(40, launch(imageTab(16, 100, 40)).iconWidth(40))
        assertEquals("/40", server.takeRequest().path)
    }

    @Test
    fun cookieSetByOneImageResponseIsSentWithTheNext() {
        server.enqueue(image(30).addHeader("Set-Cookie", "session=1"))
        server.enqueue(image(31))
        assertEquals(30, launch(imageTab(30)).iconWidth(30))
        launch(imageTab(31))
        // Skips the first request; the second must carry the cookie the first response set.
        server.takeRequest()
        assertEquals("session=1", server.takeRequest().getHeader("Cookie"))
    }

    @Test
    fun cookieJarAdapterDropsCookiesAHeaderCannotCarryAndSurvivesAFailingJar() {
        val url = "http://a.test/".toHttpUrl()
        val good = Cookie.parse(url, "a=b")!!
        val adapter = CookieJarAdapter()
        // With no jar set, loading gives an empty list.
        assertEquals(listOf<Cookie>(), adapter.loadForRequest(url))
        adapter.setCookieJar(object : CookieJar {
            // The second cookie's value is non-ASCII, which a Cookie header cannot carry.
            override fun loadForRequest(url: HttpUrl) = listOf(good, Cookie.Builder().name("c").value("\u00e9").domain("a.test").build())
            override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) = throw IllegalStateException()
        })
        assertEquals(listOf(good), adapter.loadForRequest(url))
        // The jar's throwing save must not escape the adapter.
        adapter.saveFromResponse(url, listOf(good))
        // After clear, nothing is loaded even though the delegate jar was set.
        adapter.clear()
        assertEquals(listOf<Cookie>(), adapter.loadForRequest(url))
    }
}
