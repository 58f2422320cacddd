/*
 * Builds the main screen with a toolbar, a ViewPager of two fragment pages and a TabLayout whose
 * tab labels come from the pager adapter. Exiting needs a second back press within two seconds of
 * the first.
 */
package sy.aya.ayaispstream

import android.os.Bundle
import android.os.Handler
import android.support.design.widget.Snackbar
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView so the layout inflates with this theme.
        setTheme(R.style.MyMaterialTheme)
        setContentView(R.layout.activity_main)

        //Setup toolbar for main activity
        val mainToolbar = findViewById<Toolbar>(R.id.mainToolbar)
        setSupportActionBar(mainToolbar)

        //Setup view pager for fragments in main activity
        val mainViewPager = findViewById<ViewPager>(R.id.mainViewpager)
        mainSetupViewPager(mainViewPager)

        //Setup tabs for fragments in main activity
        val mainTabLayout = findViewById<TabLayout>(R.id.mainTabs)
        mainTabLayout.setupWithViewPager(mainViewPager)
    }

    private fun mainSetupViewPager(viewPager: ViewPager) {
        val adapter = ViewPagerAdapter(supportFragmentManager)
        // Insertion order sets page and tab order: SportFrag is position 0 and MoviesFrag is
        // position 1.
        adapter.addFragment(SportFrag(), getString(R.string.sport_channel))
        adapter.addFragment(MoviesFrag(), getString(R.string.movies_channel))
        viewPager.adapter = adapter
    }

    /**
     * Keeps fragments and titles in two parallel lists, so one position indexes both lists.
     */
    internal inner class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
        private val mFragmentList = ArrayList<Fragment>()
        private val mFragmentTitleList = ArrayList<String>()

        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        fun addFragment(fragment: Fragment, title: String) {
            // Both lists grow together here, which keeps their sizes and positions matched for
            // getItem and getPageTitle.
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mFragmentTitleList[position]
        }
    }

    /**
     * Set by the first back press and cleared 2000 ms later by the posted runnable.
     */
    internal var doubleBackToExitPressedOnce: Boolean = false
    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
            return
        }

        this.doubleBackToExitPressedOnce = true
        Snackbar.make(findViewById(R.id.mainViewpager), "Please click BACK again to exit", Snackbar.LENGTH_LONG).show()
        // Example: first press at 0 s, second at 1.5 s exits; a second press at 2.5 s only shows
        // the snackbar again.
        Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
    }
}
