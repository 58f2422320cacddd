/*
 * Inflates the sport tab's layout and makes its button start MoviesActivity with the string extra
 * MoviesTV set to "sport".
 */
package sy.aya.ayaispstream

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatButton
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** The sport channel tab: its button opens the player on the sport stream. */
class SportFrag : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val v = inflater.inflate(R.layout.sport_frag, container, false)
        v.findViewById<AppCompatButton>(R.id.SportButton).setOnClickListener {
            startActivity(Intent(context, MoviesActivity::class.java).putExtra("MoviesTV", "sport"))
        }
        return v
    }
}
