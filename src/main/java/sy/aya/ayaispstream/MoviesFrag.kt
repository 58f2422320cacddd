/*
 * Fills three movie buttons with titles fetched as JSON in the background, and turns a button
 * press into a video path for MoviesActivity. When online, a click stores a path prefix in
 * moviesURL and opens a quality dialog. The choice made there appends a resolution file name and
 * starts the player. moviesURL is the state shared between onClick and the dialog callback, so it
 * must be set before moviesQualityDialog runs.
 */
package sy.aya.ayaispstream

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatButton
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.gson.GsonBuilder

import java.net.URL

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import sy.aya.ayaispstream.LovelyDialog.LovelyChoiceDialog

class MoviesFrag : Fragment(), View.OnClickListener {

    var ds:String? = null
    /**
     * Path prefix of the chosen film, set by onClick and read when a quality is picked; it is null
     * until the first connected click.
     */
    var moviesURL:String? = null
    val url = "http://api.example/mobi/index.php/welcome/get_films_det"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The download runs off the main thread, where Android forbids network access. uiThread
        // queues the label update on the main thread, so it only runs after this method has
        // returned and view is set.
        doAsync {
            val data = fetchFilms()
            // With no films there is no first entry to label the buttons from, so they keep theirs.
            if (data.data.films.isEmpty()) return@doAsync
            uiThread {
                // The safe calls on view make the update do nothing if the view is gone when the
                // download ends; only films[0] supplies all three labels.
                view?.findViewById<AppCompatButton>(R.id.FirstButton)?.text = data.data.films[0].first_film
                view?.findViewById<AppCompatButton>(R.id.SecondButton)?.text = data.data.films[0].second_film
                view?.findViewById<AppCompatButton>(R.id.ThirdButton)?.text = data.data.films[0].third_film
            }
        }

        val v = inflater.inflate(R.layout.movies_frag, container, false)

        v.findViewById<AppCompatButton>(R.id.FirstButton).setOnClickListener(this)
        v.findViewById<AppCompatButton>(R.id.SecondButton).setOnClickListener(this)
        v.findViewById<AppCompatButton>(R.id.ThirdButton).setOnClickListener(this)

        return v
    }

    /**
     * Reads the whole response into one string and lets Gson map it onto MoviesData; network and
     * parse errors are thrown to the doAsync block.
     */
    internal fun fetchFilms(): MoviesData {

        val json: String = URL(url).readText()

        Log.i("Json", json)

        val gson = GsonBuilder().create()
        return gson.fromJson(json, MoviesData::class.java)
    }

    override fun onClick(clickedView: View?) {
        // Buttons are matched by reference against the views in this fragment's root; view!!
        // assumes the click arrives while that view exists.
        if (clickedView == view!!.findViewById<AppCompatButton>(R.id.FirstButton)) {
            if (isNetworkConnectionAvailable()) {
                moviesURL = "movie1"
                moviesQualityDialog()
            } else {
                // Offline, a red Snackbar anchored to the pressed button appears instead of the
                // dialog.
                val snackBar = Snackbar.make(view!!.findViewById(R.id.FirstButton), resources.getString(R.string.checkInternetConnection), Snackbar.LENGTH_LONG)
                snackBar.view.setBackgroundColor(resources.getColor(R.color.red))
                snackBar.show()
            }
        } else if (clickedView == view!!.findViewById<AppCompatButton>(R.id.SecondButton)) {
            if (isNetworkConnectionAvailable()) {
                moviesURL = "movie2"
                moviesQualityDialog()
            } else {
                val snack = Snackbar.make(view!!.findViewById(R.id.SecondButton), resources.getString(R.string.checkInternetConnection), Snackbar.LENGTH_SHORT)
                snack.view.setBackgroundColor(resources.getColor(R.color.red))
                val textView = snack.view.findViewById<TextView>(R.id.snackbar_text)
                // Only the second button's message is centred: with textAlignment from Android M
                // on, and with horizontal gravity before that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
                else
                    textView.gravity = Gravity.CENTER_HORIZONTAL
                snack.show()
            }
        } else if (clickedView == view!!.findViewById<AppCompatButton>(R.id.ThirdButton)) {
            if (isNetworkConnectionAvailable()) {
                moviesURL = "movie3"
                moviesQualityDialog()
            } else {
                val snackBar = Snackbar.make(view!!.findViewById(R.id.ThirdButton), resources.getString(R.string.checkInternetConnection), Snackbar.LENGTH_SHORT)
                snackBar.view.setBackgroundColor(resources.getColor(R.color.red))
                snackBar.show()
            }
        }

    }

    /**
     * The order high, medium, low fixes the position that onItemSelected receives.
     */
    private fun moviesQualityDialog() {
        val qualities = ArrayList<String>()
        qualities.add(resources.getString(R.string.high_tv_text))
        qualities.add(resources.getString(R.string.medium_tv_text))
        qualities.add(resources.getString(R.string.low_tv_text))


        LovelyChoiceDialog(context)
                .setTopColorRes(R.color.colorPrimary)
                .setTitle("اختر الدقة المطلوبة")
                .setTitleGravity(Gravity.START)
                .setIcon(R.drawable.ic_live_tv_white_24dp)
                .setItems(qualities, object : LovelyChoiceDialog.OnItemSelectedListener<String> {
                    override fun onItemSelected(position: Int, item: String) {
                        val intent = Intent(context, MoviesActivity::class.java)
                        // Position picks the file appended to the prefix: 0 gives 720.mp4, 1 gives
                        // 480.mp4 and 2 gives 360.mp4. For example, movie1 with position 0 is sent
                        // as movie1/720.mp4 under MoviesTV.
                        when (position) {
                            0 -> {
                                intent.putExtra("MoviesTV", moviesURL + "/720.mp4")
                                startActivity(intent)
                            }
                            1 -> {
                                moviesURL += "/480.mp4"
                                intent.putExtra("MoviesTV", moviesURL)
                                startActivity(intent)
                            }
                            2 -> {
                                moviesURL += "/360.mp4"
                                intent.putExtra("MoviesTV", moviesURL)
                                startActivity(intent)
                            }
                        }
                    }
                })
                .show()
    }

    /**
     * Connected and connecting states both count as available, and no active network counts as
     * offline; activity!! throws if the fragment is detached.
     */
    private fun isNetworkConnectionAvailable(): Boolean {
        val cm = activity!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        if (info == null) return false
        val netstate = info.state
        return netstate == NetworkInfo.State.CONNECTED || netstate == NetworkInfo.State.CONNECTING
    }
}
