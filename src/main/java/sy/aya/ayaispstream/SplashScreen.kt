/*
 * Slides a logo up into place while a background thread waits two seconds, then opens MainActivity
 * and finishes the splash. onDestroy interrupts the thread to cancel that hand-off.
 */
package sy.aya.ayaispstream

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.animation.TranslateAnimation
import android.widget.ImageView

class SplashScreen : AppCompatActivity() {

    // Kept so that leaving the splash early (back, rotation) stops it from opening the main screen.
    private var splashThread: Thread? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)


        // post defers until layout, when the height is known; the logo starts one height lower and
        // slides up over 2000 ms, matching the wait.
        findViewById<ImageView>(R.id.splash_logo).post {
            val logo = findViewById<ImageView>(R.id.splash_logo)
            val top = logo.height.toFloat()
            val animation = TranslateAnimation(0f, 0f, top, 0f)
            animation.duration = 2000
            logo.startAnimation(animation)
        }


        splashThread = object : Thread() {
            override fun run() {
                try {
                    // An interrupt from onDestroy ends the sleep with an exception that the empty
                    // catch swallows, so neither startActivity nor finish runs.
                    Thread.sleep(2000)
                    startActivity(Intent(this@SplashScreen, MainActivity::class.java))
                    finish()
                } catch (e: Exception) {
                }

            }
        }.apply { start() }
    }

    override fun onDestroy() {
        splashThread?.interrupt()
        super.onDestroy()
    }
}
