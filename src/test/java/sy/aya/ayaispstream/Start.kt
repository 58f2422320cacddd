/*
 * Runs as a JUnit test so that Robolectric can host the activities. MainActivity is built from the
 * very intent the splash started. Nothing is asserted, so it passes even when the titles never
 * load.
 */
package sy.aya.ayaispstream

import android.support.design.widget.TabLayout
import android.support.v7.widget.AppCompatButton
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The README's start, not a test: opens the app at SplashScreen under Robolectric, follows it into
 * MainActivity and prints the tabs and the film buttons' labels once they load.
 * Run: mvn -B -q test -Dtest=Start -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<the films stand-in's port>
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun run() {
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        // The result is ignored; the next line takes whatever intent the splash has started by
        // then.
        waitUntil { splash.isFinishing }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        val tabs = main.findViewById<TabLayout>(R.id.mainTabs)
        for (i in 0 until tabs.tabCount) println("Tab $i: ${tabs.getTabAt(i)!!.text}")

        val buttons = listOf(R.id.FirstButton, R.id.SecondButton, R.id.ThirdButton).map { main.findViewById<AppCompatButton>(it) }
        // Waits up to ten seconds until no button still shows the placeholder film string; timing
        // out only prints a line.
        if (!waitUntil(10) { buttons.none { it.text == main.getString(R.string.film) } }) println("The film titles did not load.")
        // The resource entry name, such as FirstButton, labels each button's printed title.
        for (button in buttons) println("${main.resources.getResourceEntryName(button.id)}: ${button.text}")
    }
}
