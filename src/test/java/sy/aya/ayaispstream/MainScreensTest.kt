/*
 * Robolectric tests of the splash screen and the main screen. They cover the splash logo's slide
 * and its hand-off to MainActivity, leaving the splash with back, the tab titles and pages, the
 * two-press back exit, and the sport button's intent. Each test builds its own activity, and
 * waitUntil drives the main looper where a result comes later.
 */
package sy.aya.ayaispstream

import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatButton
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainScreensTest {

    /**
     * setup() takes the activity through create, start, resume and visible, so its views are laid
     * out when the test reads them.
     */
    private fun openMain() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun splashSlidesLogoThenOpensMainAndFinishes() {
        // With frames paused, one frame lays the screen out and starts the slide without ending it.
        ShadowChoreographer.setPaused(true)
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        // 20 ms of looper time is enough for one frame but far short of the 2000 ms slide, so no
        // activity has been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        val logo = splash.findViewById<ImageView>(R.id.splash_logo)
        assertNotNull(logo.drawable)
        assertTrue(logo.animation is TranslateAnimation)
        assertEquals(2000, logo.animation.duration)
        assertNull(shadowOf(splash).peekNextStartedActivity())

        // Waits up to the default five seconds for the splash to finish, then checks that what it
        // started is MainActivity.
        assertTrue(waitUntil { splash.isFinishing })
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun splashLeftWithBackOpensNothing() {
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup()
        splash.get().onBackPressed()
        splash.pause().stop().destroy()
        // Real time longer than the 2000 ms slide passes before checking that the destroyed splash
        // started nothing.
        Thread.sleep(2500)
        assertNull(shadowOf(splash.get()).nextStartedActivity)
    }

    @Test
    fun mainShowsSportThenMoviesTabs() {
        val main = openMain()
        assertNotNull(main.supportActionBar)
        val tabs = main.findViewById<TabLayout>(R.id.mainTabs)
        // Reads the tab labels in order, so the assertion also fixes the order: sport first, then
        // movies.
        val titles = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        assertEquals(listOf(main.getString(R.string.sport_channel), main.getString(R.string.movies_channel)), titles)
        // Any other adapter type makes this cast throw a ClassCastException and fail the test.
        val pages = main.findViewById<ViewPager>(R.id.mainViewpager).adapter as FragmentPagerAdapter
        assertTrue(pages.getItem(0) is SportFrag)
        assertTrue(pages.getItem(1) is MoviesFrag)
    }

    @Test
    fun backTwiceWithinTwoSecondsExits() {
        val main = openMain()
        main.onBackPressed()
        // Runs the posted work so the snackbar is in the view tree before its text is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Please click BACK again to exit", main.findViewById<TextView>(R.id.snackbar_text).text.toString())
        assertFalse(main.isFinishing)

        // Moving 2001 ms past the first press closes the two-second window. The next press
        // therefore counts as a first press again, and only the press after it, inside the new
        // window, finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001))
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun sportButtonPlaysSportStream() {
        val main = openMain()
        // The button is found from the activity because SportFrag is the pager's first page, which
        // is shown at start.
        main.findViewById<AppCompatButton>(R.id.SportButton).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(MoviesActivity::class.java.name, started.component!!.className)
        assertEquals("sport", started.getStringExtra("MoviesTV"))
    }
}
