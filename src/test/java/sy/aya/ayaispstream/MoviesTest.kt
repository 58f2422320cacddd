/*
 * Robolectric tests of the movies tab. A local HTTP server stands in for the films API and
 * supplies the button titles. The tests also cover a missing network, the quality choice dialog,
 * and the player that a picked quality opens. main is lazy and is first built when a test touches
 * it, so the tests that serve films call serveFilms before that.
 */
package sy.aya.ayaispstream

import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatButton
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class MoviesTest {

    /**
     * Stays null unless serveFilms ran; stopServer then has nothing to stop.
     */
    private var server: HttpServer? = null
    private val main by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    private val buttons by lazy {
        listOf(R.id.FirstButton, R.id.SecondButton, R.id.ThirdButton).map { main.findViewById<AppCompatButton>(it) }
    }

    /** Answers the films API with [json], reached through Java's proxy settings as the README's start does. */
    private fun serveFilms(json: String) {
        // Port 0 lets the system pick a free port, which is read back for the proxy setting; a
        // backlog of 0 takes the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Only this path has a context, so requests for any other path get HttpServer's 404.
            createContext("/mobi/index.php/welcome/get_films_det") { exchange ->
                val body = json.toByteArray()
                // The exact length is sent ahead, and closing the body stream with use ends the
                // exchange.
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        // Requests made through this proxy carry the full URL in their request line, and the
        // server matches only its path.
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", server!!.address.port.toString())
    }

    @After
    fun stopServer() {
        server?.stop(0)
        // Cleared so that a later test does not send its requests to a server that is already
        // stopped.
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
    }

    private fun labels() = buttons.map { it.text.toString() }

    /**
     * button is an index from 0 to 2 into buttons. Idling runs the click's posted work so the
     * dialog exists before it is fetched.
     */
    private fun openQualityDialog(button: Int): AlertDialog {
        buttons[button].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun filmButtonsTakeTheFirstFilmsTitles() {
        serveFilms("""{"data":{"films":[
            {"film_id":"1","first_film":"Alpha","second_film":"Beta","third_film":"Gamma"},
            {"film_id":"2","first_film":"Delta","second_film":"Epsilon","third_film":"Zeta"}]}}""")
        // Only the first film's three titles should reach the buttons; the second film's are
        // ignored.
        assertTrue(waitUntil { labels() == listOf("Alpha", "Beta", "Gamma") })
    }

    @Test
    fun noFilmsLeavesTheLabels() {
        serveFilms("""{"data":{"films":[]}}""")
        val before = labels()
        // The empty list produces a log under the tag Json. The real sleep plus idle then lets any
        // late UI post run before the labels are compared.
        assertTrue(waitUntil { ShadowLog.getLogsForTag("Json").isNotEmpty() })
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(before, labels())
    }

    @Test
    fun noNetworkShowsRedSnackbarAndOpensNothing() {
        // With no active network, the app should treat the device as offline.
        shadowOf(main.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        buttons[1].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val text = main.findViewById<TextView>(R.id.snackbar_text)
        assertEquals(main.getString(R.string.checkInternetConnection), text.text.toString())
        assertEquals(View.TEXT_ALIGNMENT_CENTER, text.textAlignment)
        // The coloured background sits on the snackbar's layout, two levels up from its text view.
        assertEquals(main.getColor(R.color.red), ((text.parent.parent as View).background as ColorDrawable).color)
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun filmButtonOpensQualityDialog() {
        val dialog = openQualityDialog(0)
        assertTrue(dialog.isShowing)
        val items = dialog.listView.adapter
        assertEquals(listOf(R.string.high_tv_text, R.string.medium_tv_text, R.string.low_tv_text).map { main.getString(it) },
            (0 until items.count).map { items.getItem(it).toString() })
        val found = ArrayList<View>()
        // Finds the title by its text; single() fails the test if there are none or more than one.
        dialog.window!!.decorView.findViewsWithText(found, "اختر الدقة المطلوبة", View.FIND_VIEWS_WITH_TEXT)
        val title = found.single() as TextView
        // Masking with START compares only the horizontal start bits and ignores the vertical
        // ones.
        assertEquals(Gravity.START, title.gravity and Gravity.START)
        val top = title.parent as LinearLayout
        assertEquals(main.getColor(R.color.colorPrimary), (top.background as ColorDrawable).color)
        // The row's first child is the icon, and createdFromResId tells which drawable resource it
        // was made from.
        assertEquals(R.drawable.ic_live_tv_white_24dp, shadowOf((top.getChildAt(0) as ImageView).drawable).createdFromResId)
    }

    @Test
    fun pickedQualityPlaysThatFilm() {
        var intent: android.content.Intent? = null
        // The clicked item's position equals the button index. Button 0 takes the first quality
        // (movie1/720.mp4), 2 the third (movie3/360.mp4) and 1 the second (movie2/480.mp4). The
        // last intent, for movie2/480.mp4, is kept for the player checks below.
        for ((button, path) in listOf(0 to "movie1/720.mp4", 2 to "movie3/360.mp4", 1 to "movie2/480.mp4")) {
            val dialog = openQualityDialog(button)
            dialog.listView.performItemClick(null, button, 0)
            assertFalse(dialog.isShowing)
            intent = shadowOf(main).nextStartedActivity
            assertEquals(MoviesActivity::class.java.name, intent.component!!.className)
            assertEquals(path, intent.getStringExtra("MoviesTV"))
        }

        // Opens the player on the last intent from the loop, the one for movie2/480.mp4.
        val movies = Robolectric.buildActivity(MoviesActivity::class.java, intent).setup().get()
        assertNull(movies.supportActionBar)
        assertNotEquals(0, movies.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN)
        assertEquals("هذه الخدمة تعمل حصراً على اشتراكات مزود خدمة الإنترنت نور", ShadowToast.getTextOfLatestToast())
        val video = shadowOf(movies.findViewById<VideoView>(R.id.myVideo))
        assertEquals("http://stream.example/vod/movie2/480.mp4", video.videoURIString)
        val progress = movies.findViewById<ProgressBar>(R.id.movies_progressbar)
        assertEquals(View.VISIBLE, progress.visibility)
        // A provider that returns empty media info for any source lets ShadowMediaPlayer prepare
        // without throwing.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        val player = MediaPlayer().apply { setDataSource(video.videoURIString); prepare() }
        // Calls the activity's own prepared listener by hand, since nothing prepares the
        // VideoView's media under Robolectric.
        video.onPreparedListener.onPrepared(player)
        assertEquals(View.GONE, progress.visibility)
        assertTrue(player.isPlaying)
    }
}
