package sy.aya.ayaispstream

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.Toast
import android.widget.VideoView

class MoviesActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Hide navigation and status bar for new activity
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Puts the immersive flags back whenever the system bars become visible again.
            window
                    .decorView
                    .setOnSystemUiVisibilityChangeListener { visibility ->
                        // Note that system bars will only be "visible" if none of the
                        // LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
                        if (visibility == 0) {
                            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    // Set the content to appear under the system bars so that the
                                    // content doesn't resize when the system bars hide and show.
                                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) // hide nav bar
                        }
                    }
            // The listener only runs on a change, so run it once now to hide the bars from the start.
            window.decorView.dispatchSystemUiVisibilityChanged(0)
        }else{
            // Below KITKAT, only the plain fullscreen window flag is used.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

        // Hidden so the video screen shows no action bar.
        supportActionBar?.hide()
        setContentView(R.layout.activity_movies)
        Toast.makeText(this, "هذه الخدمة تعمل حصراً على اشتراكات مزود خدمة الإنترنت نور", Toast.LENGTH_LONG).show()

        //Setup video player
        val vView = findViewById<VideoView>(R.id.myVideo)
        val moviesProgressBar = findViewById<ProgressBar>(R.id.movies_progressbar)
        // The MoviesTV extra is appended to the URL path. If it is absent, the template inserts
        // the text "null".
        vView.setVideoURI(Uri.parse("http://stream.example/vod/${intent.getStringExtra("MoviesTV")}"))
        val mediaController = MediaController(this)
        mediaController.setAnchorView(vView)
        vView.setMediaController(mediaController)
        // The progress bar stays up until the video is prepared. The listener then hides it and
        // starts playback again.
        vView.start()
        moviesProgressBar.visibility = View.VISIBLE
        vView.setOnPreparedListener {
            moviesProgressBar.visibility = View.GONE
            it.start()
        }
    }
}
